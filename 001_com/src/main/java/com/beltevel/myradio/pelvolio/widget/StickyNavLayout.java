/*
 * Lets a header view scroll away above a pinned indicator and a ViewPager by scrolling this
 * vertical layout itself between 0 and the header's height. onInterceptTouchEvent uses the pinned
 * state and the current page's inner ScrollView or ListView to decide whether a vertical drag
 * belongs to this layout. onTouchEvent then moves the layout with scrollBy and starts an
 * OverScroller fling on release, which computeScroll replays frame by frame. Every position change
 * passes through scrollTo, which clamps it, updates isPinned and fades the shared HomeViews title
 * bar. lastTouchY and isDragging are shared by both touch handlers.
 */
package com.beltevel.myradio.pelvolio.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.h;
import android.support.v4.app.i;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.home.HomeViews;

public class StickyNavLayout extends LinearLayout {
	private View indicatorView;
	private ViewPager viewPager;

	/**
	 * 顶部view的高度
	 */
	private int topViewHeight;
	/**
	 * 是否已经黏贴
	 */
	private boolean isPinned = false;
	private int touchSlop;
	private float lastTouchY;
	private boolean isDragging;

	private OverScroller scroller;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private View topView;
	/**
	 * viewPager中当前展示的ScrollView
	 */
	private ViewGroup innerScrollView;

	public StickyNavLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);

        scroller = new OverScroller(context);
        velocityTracker = VelocityTracker.obtain();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	/**
	 * 加载完仓布局文件
	 * <p>
	 * 需要获取直接子布局的子布局，HeaderView和navigation
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		topView = findViewById(R.id.id_stickynavlayout_topview);
		indicatorView = findViewById(R.id.id_stickynavlayout_indicator);

		View view = findViewById(R.id.id_stickynavlayout_viewpager);
		// The pager id must name a ViewPager or inflation fails. The top view and indicator are
		// looked up without checks and used later during measuring and sizing.
		if (!(view instanceof ViewPager)) {
			throw new RuntimeException(
					"id_stickynavlayout_viewpager show used by ViewPager !");
		}
		viewPager = (ViewPager) view;
	}

	/**
	 * ViewPager的高度等于布局高度减去指示器的高度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		// Once the header has scrolled fully away by topViewHeight, the indicator plus the pager
		// fill exactly the layout's height.
		params.height = getMeasuredHeight() - indicatorView.getMeasuredHeight();
	}

	/**
	 * 记录顶部View的高度
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This height is the upper bound for scrollTo and fling, so the header can scroll out
		// completely and no further.
		topViewHeight = topView.getMeasuredHeight();
	}

	// ---------------------------------以下为动态的滚动处理---------------------------------------------

	/**
	 * 事件分发，NavigationLayout作为HeaderView跟ViewPager的壳，对事件的传递分发至关重要
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		final float y = ev.getY();

		boolean intercept = false;

		switch (action) {
        case MotionEvent.ACTION_DOWN:
        	lastTouchY = y;
            break;
        case MotionEvent.ACTION_MOVE:
        	float dy = y - lastTouchY;
        	getCurrentScrollView();
        	// Example: with a touch slop of 8 px, a 10 px move starts dragging. The inner view is
        	// looked up again on each move, so it follows page changes. When it is neither a
        	// ScrollView nor a ListView, the event is never intercepted here.
        	if (Math.abs(dy) > touchSlop) {
        		isDragging = true;
        		// 未黏贴时拦截；已黏贴时仅在内部视图位于顶部且向下拉时拦截
        		if (innerScrollView instanceof ScrollView) {
        			if (!isPinned || (innerScrollView.getScrollY() == 0
        					&& isPinned && dy > 0)) {
        				intercept = true;
        			}
        		} else if (innerScrollView instanceof ListView) {
        			ListView lv = (ListView) innerScrollView;
        			// The child at the first visible position is checked; if that lookup gives
        			// null, only an unpinned layout intercepts.
        			View c = lv.getChildAt(lv.getFirstVisiblePosition());
        			if (!isPinned || (c != null && c.getTop() == 0
        					&& isPinned && dy > 0)) {
        				intercept = true;
        			}
        		}
        	}
            break;
		}
        
		return intercept ? true : super.onInterceptTouchEvent(ev);
	}

	private void getCurrentScrollView() {
		int currentItem = viewPager.getCurrentItem();
		PagerAdapter adapter = viewPager.getAdapter();
		// For adapter types h and i, the inner view is found by id in the view of the current
		// item's Fragment. Any other adapter leaves the previous innerScrollView in place.
		if (adapter instanceof h) {
			h fadapter = (h) adapter;
			Fragment item = fadapter.a(currentItem);
			innerScrollView = (ViewGroup) (item.getView().findViewById(
							R.id.id_stickynavlayout_innerscrollview));
		} else if (adapter instanceof i) {
			i fsAdapter = (i) adapter;
			Fragment item = fsAdapter.a(currentItem);
			innerScrollView = (ViewGroup) (item.getView().findViewById(
							R.id.id_stickynavlayout_innerscrollview));
		}
	}

	/**
	 * 处理接收的触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		velocityTracker.addMovement(event);
		final int action = event.getAction();
		final float y = event.getY();

		switch (action) {
        case MotionEvent.ACTION_DOWN:
        	if (!scroller.isFinished()) {
        		scroller.abortAnimation();
        	}
        	velocityTracker.clear();
        	velocityTracker.addMovement(event);
        	lastTouchY = y;
        	// Returning true on down keeps the following moves and the release coming to this
        	// handler.
        	return true;
        case MotionEvent.ACTION_MOVE:
        	float dy = y - lastTouchY;
        	if (!isDragging && Math.abs(dy) > touchSlop) {
        		isDragging = true;
        	}
        	if (isDragging) {
        		// 滑动中
        		scrollBy(0, (int) -dy);
        		// lastTouchY moves only while dragging, so small moves add up until they pass the
        		// slop. Dragging down gives a positive dy and a negative scroll, which brings the
        		// header back.
        		lastTouchY = y;
        	}
            break;
        case MotionEvent.ACTION_UP:
        	isDragging = false;
        	// Velocity is in pixels per second, capped at the maximum. The sign is flipped because
        	// upward finger motion is negative but must raise the scroll position; for example, a
        	// release at -2000 px/s calls fling(2000).
        	velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        	final int velocityY = (int) velocityTracker.getYVelocity();
        	if (Math.abs(velocityY) > minFlingVelocity) {
        		// 开始滑翔
        		fling(-velocityY);
        	}
        	velocityTracker.clear();
            break;
        case MotionEvent.ACTION_CANCEL:
        	isDragging = false;
        	if (!scroller.isFinished()) {
        		scroller.abortAnimation();
        	}
            break;
		}
		
		return super.onTouchEvent(event);
	}

	/*
	 * 执行fling操作，根据速度滚动
	 */
	public void fling(int velocityY) {
		// The fling is bounded between 0 and topViewHeight. invalidate leads to computeScroll,
		// which applies each step through scrollTo.
		scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, topViewHeight);
		invalidate();
	}

	@Override
	public void scrollTo(int x, int y) {
		// View.scrollBy also lands here, so drags are clamped the same way as flings.
		if (y < 0) {
			y = 0;
		}
		if (y > topViewHeight) {
			y = topViewHeight;
		}
		if (y != getScrollY()) {
			super.scrollTo(x, y);
		}
		isPinned = (getScrollY() == topViewHeight);
		// Example: topViewHeight 400 and scroll 100 give scale 0.25 and alpha 63. The static
		// HomeViews views are read on each call, so they must exist before the first scroll.
		float scale = (float) getScrollY() / (float) topViewHeight;
		HomeViews.titleBarView.getBackground().setAlpha((int) (scale * 255));
		if (getScrollY() >= topViewHeight) {
			HomeViews.pinnedTitleView.setVisibility(View.VISIBLE);
		} else {
			HomeViews.pinnedTitleView.setVisibility(View.GONE);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}
}
