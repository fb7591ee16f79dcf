/*
 * Links an ExtendedTabGroup of radio-button tabs to a ViewPager, giving each tab an id equal to
 * its page index plus one. A page change checks the matching tab, and a tab toggle moves the
 * pager, with smooth scrolling, to the page at the tab's id minus one. setPagerAdapter must be
 * called after inflation, since the tab group and pager are found in onFinishInflate.
 */
package com.beltevel.myradio.pelvolio.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.beltevel.myradio.R;

public class TabFragmentPager extends LinearLayout {
	private ExtendedTabGroup tabGroup;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	
	public TabFragmentPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TabFragmentPager(Context context) {
		super(context);
	}
	
	// 在LayoutInflater.inflater()中被调用
	@Override
	public void onFinishInflate() {
		tabGroup = (ExtendedTabGroup)findViewById(R.id.layout_pager_tabs);
		tabGroup.setToggleListener(tabToggleListener);

		viewPager = (ViewPager)findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	public void setPagerAdapter(PagerAdapter adapter) {
		viewPager.setAdapter(adapter);
		// The adapter is stored before setupTabs runs because the tab titles are read from it; a
		// null adapter builds no tabs.
		pagerAdapter = null;
		int count = 0;
		if(adapter!=null) {
			count = adapter.getCount();
			pagerAdapter = adapter;
		}
		setupTabs(count);
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	private ViewPager.e pageChangeListener = new ViewPager.e() {
		@Override
		public void a_(int pos) {
            // Example: a_ with position 2 checks the tab whose id is 3.
            tabGroup.setChecked(pos+1);
		}
		@Override
		public void a(int position, float offset, int offsetPixels) {
		}
		@Override
		public void b(int value) {
		}
	};
	
	private ExtendedTabGroup.OnToggleListener tabToggleListener = new ExtendedTabGroup.OnToggleListener() {
        @Override
        public void onToggle(View v) {
            int pos = v.getId()-1;
			viewPager.setCurrentItem(pos, true);
        }
    };
    
	@SuppressWarnings("deprecation")
	public void setupTabs(int tabCount) {
		tabGroup.removeAllViews();
		// Using the tab count as the limit keeps every page alive offscreen.
		viewPager.setOffscreenPageLimit(tabCount);
		for(int i=0; i<tabCount; i++) {
			// A divider image goes before each tab except the first, so n tabs get n-1 dividers.
			if (i!=0) {
				ImageView v = new ImageView(getContext());
				int width = getContext().getResources().getDimensionPixelSize(R.dimen.divider_width);
				LayoutParams params = new LayoutParams(width, -1);
				v.setLayoutParams(params);
				int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.padding_divider);
				v.setPadding(0, padding, 0, padding);
				v.setScaleType(ImageView.ScaleType.FIT_XY);
                v.setImageResource(R.drawable.bg_cut);
				tabGroup.addView(v);
			}
			RadioButton  button = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.compound_button_tab, null);
			button.setId(i+1);
			LayoutParams params = new LayoutParams(0, -1, 1.0f);
			button.setText(pagerAdapter.getPageTitle(i));
			tabGroup.addView(button, params);
		}
		// Tab 1 is toggled even when no tabs were added.
		tabGroup.toggle(1);
	}
	
	public int getCurrentPageItem() {
		return viewPager.getCurrentItem();
	}
	
	public void setCurrentPageItem(int item) {
	    // Requires an adapter to be set. An out-of-range or already-current item is ignored;
	    // otherwise the tab with id item+1 is toggled instead of the pager being set directly.
	    if (item >= 0 && item < pagerAdapter.getCount())
	        if (viewPager.getCurrentItem() != item)
	            tabGroup.toggle(item+1);
	}
}
