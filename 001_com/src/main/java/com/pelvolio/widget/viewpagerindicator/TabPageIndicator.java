/*
 * Registers itself as the bound ViewPager's page listener, builds one TextView tab per adapter
 * page in a horizontally scrolling row, and marks the current page's tab as selected. Page changes
 * from swiping arrive through onPageSelected, which updates the tabs before the outer listener is
 * told. A tap on a tab moves the pager, which then reports back the same way. setViewPager must
 * come before notifyDataSetChanged or setCurrentItem, because both use the pager.
 */
package com.pelvolio.widget.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of page titles above a ViewPager: the current page's tab is selected and scrolled into
 * view, and a tap on a tab shows its page.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Protected so subclasses can configure the tab row, as the weight-mode subclass does.
     */
    protected final LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Index of the last selected tab; notifyDataSetChanged clamps it to the new page count.
     */
    private int selectedIndex;

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // A tab's index in the row is its page number, because tabs are added in page order;
            // -1 means the view is not in the row.
            int index = tabLayout.indexOfChild(view);
            if (viewPager != null && index >= 0) {
                viewPager.setCurrentItem(index);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again would add this listener a second time, so that case is
        // skipped.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Unhooks from the previous pager so it no longer drives these tabs.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        // The tabs come from the adapter, so a pager without one is rejected.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // 12 dp on each side, converted to pixels: at density 2 that is 24 px.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setText(title == null ? "" : title);
            tab.setFocusable(true);
            tab.setOnClickListener(tabClickListener);
            // Each tab gets new params from the overridable factory, so a subclass can change
            // width, weight or margins.
            tabLayout.addView(tab, createTabLayoutParams());
        }
        // Keeps the selection on an existing tab after pages are removed: 3 pages with index 5
        // selected gives 2, and no pages gives -1, which the max below turns into 0.
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        setCurrentItem(Math.max(selectedIndex, 0));
        requestLayout();
    }

    /**
     * Layout of each tab; tabs take their own width by default.
     */
    protected LinearLayout.LayoutParams createTabLayoutParams() {
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        // Keeps the pager in step when the call comes from code rather than from a page change.
        viewPager.setCurrentItem(item);
        int count = tabLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabLayout.getChildAt(i);
            boolean selected = i == item;
            child.setSelected(selected);
            if (selected) {
                scrollToTab(child);
            }
        }
    }

    private void scrollToTab(final View tab) {
        // Posted so the tab's position and widths are read after the new tabs have been laid out.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab: with a 400 px wide strip, a 100 px tab at left 500 scrolls to
                // 500 - 150 = 350, and the scroll view clamps this at both ends.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs update first, so the outer listener already sees the new tab selected.
        setCurrentItem(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }
}
