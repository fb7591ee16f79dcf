/*
 * Pairs an ExtendedTabGroup of radio-button tabs with a ViewPager and keeps the two in step. Each
 * tab's view ID is its page index plus one: toggling a tab moves the pager to that ID minus one,
 * and selecting a page checks tab pos plus one and passes the index to an optional listener.
 * setPagerAdapter installs the adapter and rebuilds one tab per page, titled with getPageTitle.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.beltevel.myradio.R;

/** 根据ExtendedTabGroup实现的PagerTabs */
public class TabFragmentPager extends LinearLayout {
	// fields --------------------------------------------
	private ExtendedTabGroup tabGroup;
	private ViewPager pager;
	private PagerAdapter adapter;

	// construct------------------------------------------
	public TabFragmentPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabFragmentPager(Context context) {
		super(context);
	}

	// hooks--------------------------------------
	@Override
	public void onFinishInflate() {
		// Both children are looked up by id and wired to the listeners below, so the inflated
		// layout must contain them.
		tabGroup = (ExtendedTabGroup) findViewById(R.id.layout_pager_tabs);
		tabGroup.setToggleListener(toggleListener);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(pageChangeListener);
	}
	
	public void setPagerAdapter(PagerAdapter adapter) {
		pager.setAdapter(adapter);

		// Cleared first, so a null adapter leaves no earlier adapter behind and buildTabs makes
		// zero tabs.
		this.adapter = null;
		int count = 0;

		if (adapter != null) {
			count = adapter.getCount();
			this.adapter = adapter;
		}

		buildTabs(count);
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	// methods--------------------------------------------------
	public void buildTabs(int count) {
		tabGroup.removeAllViews();
		// Sets the offscreen page limit to the page count, so pages are not released when they
		// move off screen.
		pager.setOffscreenPageLimit(count);

		Context context = getContext();
		Resources res = context.getResources();
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		int dividerWidth = res.getDimensionPixelSize(R.dimen.divider_width);
		int padding = res.getDimensionPixelOffset(R.dimen.padding_divider);
		for (int index = 0; index < count; index++) {
			// A divider image goes before every tab except the first.
			if (index != 0) {
				ImageView v = new ImageView(context);

				v.setLayoutParams(new LinearLayout.LayoutParams(dividerWidth,
						ViewGroup.LayoutParams.MATCH_PARENT));
				
				v.setPadding(0, padding, 0, padding);
				v.setScaleType(ImageView.ScaleType.FIT_XY);
				
				v.setImageResource(R.drawable.bg_cut);;
				tabGroup.addView(v);
			}
			CompoundButton button;
			
			// The inflated button must be a RadioButton. Its view ID becomes index plus one, which
			// the toggle listener maps back to the page index.
			button = (RadioButton) layoutInflater.inflate(R.layout.compound_button_tab, null);
				
				
			// set ID.
			button.setId(index+1);
			
			// set layout param.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LayoutParams.MATCH_PARENT,1);	
			
			// set button text.
			button.setText(adapter.getPageTitle(index));
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabGroup.addView(button, params);
		}
		// After a rebuild, the tab with ID 1 (page 0) is checked.
		tabGroup.toggle(1);
	}


	// listeners------------------------------------------------
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pos) {
			// Page pos maps to tab ID pos + 1, the reverse of the toggle listener below.
			tabGroup.setChecked(pos + 1);
			if (onPageSelectedListener != null) {
				onPageSelectedListener.onPageSelected(pos);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**  tableGroup 的点击切换监听器。 */
	private ExtendedTabGroup.OnToggleListener toggleListener = new ExtendedTabGroup.OnToggleListener() {

		@Override
		public void onToggle(View v) {
			// Tab ID minus one is the page index; the page change is animated.
			int pos = v.getId() - 1;
			pager.setCurrentItem(pos, true);
		}

	};

	
	/** Told the index of each page the pager settles on. */
	public interface OnPageSelectedListener {
		void onPageSelected(int index);
	}

	private OnPageSelectedListener onPageSelectedListener;

	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
		onPageSelectedListener = listener;
	}

	// public method for settings,gettings.----------------------------------------------
	public int getCurrentPageItem(){
		return pager.getCurrentItem();
	}
	public void setCurrentPageItem(int index){
		// Ignores indexes outside 0..count-1 and the page already shown; otherwise it toggles tab
		// index + 1. An adapter must be set first.
		if(index<0||index>=adapter.getCount()|| pager.getCurrentItem() == index)
			return;
		tabGroup.toggle(index+1);
	}
}
