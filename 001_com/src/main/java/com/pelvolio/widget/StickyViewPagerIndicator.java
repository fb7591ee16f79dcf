/*
 * Tab strip for a ViewPager. setTitles builds one equal-width TextView per title, and dispatchDraw
 * draws a short line under the tab slot at offsetX. onPageScrolled, fed with the pager's scroll
 * position, moves the line and recolors the tabs through highlightTab. Clicking a tab switches the
 * pager given to setStickyViewPager, and highlighting also shows or hides an optional bottom edit
 * view and posts an EventBus event.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;

import org.simple.eventbus.EventBus;

public class StickyViewPagerIndicator extends LinearLayout {

	/**
	 * Number of slots the width is divided into; it defaults to 3 and setTitles replaces it with
	 * the title count.
	 */
	private int tabCount = 3;

	private int indicatorColor = 0xFFFF0000;

	private ViewPager stickyViewPager;

	private View bottomEditLayout;

	/**
	 * Left edge of the current slot in pixels; onPageScrolled sets it and dispatchDraw applies it
	 * as a canvas translation.
	 */
	private float offsetX;

	private int tabWidth;
	private Paint paint;
	private boolean registered;

	public StickyViewPagerIndicator(Context context) {
		this(context, null);
	}

	public StickyViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		// Registered here and again after a reattach; the registered flag prevents a second
		// registration.
		EventBus.getDefault().register(this);
		registered = true;
		paint.setColor(indicatorColor);
		paint.setStrokeWidth(9.0f);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!registered) {
			EventBus.getDefault().register(this);
			registered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (registered) {
			EventBus.getDefault().unregister(this);
			registered = false;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Slot width used to center the line. For example, 1080 px over 3 tabs gives 360.
		tabWidth = w / tabCount;
	}

	private String[] titles;

	public void setTitles(String[] titles) {
		this.titles = titles;
		// Replaces all tabs; tabCount follows the array's length.
		tabCount = titles.length;
		buildTabs();
	}

	public void setIndicatorColor(int color) {
		this.indicatorColor = color;
		paint.setColor(color);
	}

	public int getmTabCount() {
		return tabCount;
	}

	public void setmTabCount(int mTabCount) {
		this.tabCount = mTabCount;
	}

	public View getBottomEditLayout() {
		return bottomEditLayout;
	}

	public void setBottomEditLayout(View bottomEditLayout) {
		this.bottomEditLayout = bottomEditLayout;
	}

	public ViewPager getStickyViewPager() {
		return stickyViewPager;
	}

	public void setStickyViewPager(ViewPager stickyViewPager) {
		this.stickyViewPager = stickyViewPager;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		canvas.save();
		// Drawn after the children, 2 px above the bottom edge, shifted to the current slot.
		canvas.translate(offsetX, getHeight() - 2);
		// The line spans 5 dp on each side of the slot's center. At density 3 with tabWidth 360,
		// size is 15 and the line runs from 165 to 195 before offsetX is added.
		int size = (int) (5 * getResources().getDisplayMetrics().density);
		int start = tabWidth / 2 - size;

		int end = tabWidth / 2 + size;
		canvas.drawLine(start, 0, end, 0, paint);
		canvas.restore();
	}

	public void onPageScrolled(int position, float positionOffset) {

		// The integer division happens first. For example, width 1080, 3 tabs, position 1 and
		// offset 0.5 give 360 * 1.5 = 540.
		offsetX = getWidth() / tabCount * (position + positionOffset);

		highlightTab(position);
	}

	private TextView tab0;
	private TextView tab1;
	private TextView tab2;

	/**
	 * Handles positions 0, 1 and 2: the chosen tab turns red and the others black, and the bottom
	 * edit view shows only for 2. Each of these posts true under the
	 * detail_comment_hide_soft_input tag; any other position only redraws.
	 */
	public void highlightTab(int position) {
		if (tab0 != null && position == 0) {
			tab0.setTextColor(getResources().getColor(R.color.kaola_red));
			if (tab1 != null) {
				tab1.setTextColor(getResources().getColor(R.color.alarmblack));
			}
			if (tab2 != null) {
				tab2.setTextColor(getResources().getColor(R.color.alarmblack));
			}
			if (bottomEditLayout != null) {
				bottomEditLayout.setVisibility(View.GONE);
			}
			EventBus.getDefault().post(true, "detail_comment_hide_soft_input");
		} else if (tab1 != null && position == 1) {
			tab1.setTextColor(getResources().getColor(R.color.kaola_red));
			if (tab0 != null) {
				tab0.setTextColor(getResources().getColor(R.color.alarmblack));
			}
			if (tab2 != null) {
				tab2.setTextColor(getResources().getColor(R.color.alarmblack));
			}
			if (bottomEditLayout != null) {
				bottomEditLayout.setVisibility(View.GONE);
			}
			EventBus.getDefault().post(true, "detail_comment_hide_soft_input");
		} else if (tab1 != null && position == 2) {
			if (tab0 != null) {
				tab0.setTextColor(getResources().getColor(R.color.alarmblack));
			}
			if (tab2 != null) {
				tab2.setTextColor(getResources().getColor(R.color.kaola_red));
			}
			tab1.setTextColor(getResources().getColor(R.color.alarmblack));
			if (bottomEditLayout != null) {
				bottomEditLayout.setVisibility(View.VISIBLE);
			}
			EventBus.getDefault().post(true, "detail_comment_hide_soft_input");
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 初始化标题
	 */
	private void buildTabs() {
		// Clears the old tabs so repeated setTitles calls don't stack them.
		if (getChildCount() > 0) {
			removeAllViews();
		}
		int length = titles.length;
		// The weight sum equals the tab count, and each tab has width 0 with weight 1, so all tabs
		// get equal widths.
		setWeightSum(length);
		for (int i = 0; i < length; i++) {
			TextView tab;
			if (i == 0) {
				tab = new TextView(getContext());
				tab0 = tab;
				tab.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks need setStickyViewPager to have been called first.
						stickyViewPager.setCurrentItem(0);

					}
				});
				tab.setBackgroundResource(R.drawable.shape_title_white_rectangle_bottom_line);
			} else if (i == 1) {
				tab = new TextView(getContext());
				tab1 = tab;
				tab.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						stickyViewPager.setCurrentItem(1);

					}
				});
				tab.setBackgroundResource(R.drawable.shape_title_white_rectangle_bottom_line);
			} else {
				// Every index from 2 up is stored in tab2 and selects page 2 when clicked.
				tab = new TextView(getContext());
				tab2 = tab;
				tab.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						stickyViewPager.setCurrentItem(2);

					}
				});
				tab.setBackgroundResource(R.drawable.shape_title_white_rectangle_bottom_line);
			}
			LinearLayout.LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
			params.weight = 1;
			tab.setGravity(Gravity.CENTER);
			tab.setTextColor(getResources().getColor(R.color.alarmblack));
			tab.setTextSize(32);
			tab.setText(titles[i]);
			// This dip size is the one that applies, replacing the size set two lines above.
			tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tab.setLayoutParams(params);
			addView(tab);
		}
	}
}
