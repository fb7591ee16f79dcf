/*
 * Sets up a page of tabs. onCreateView inflates the layout, binds the views with ButterKnife, and
 * then calls the subclass's initTabs followed by the loadData hook. setTabs reads the
 * categoryIndicator flag to decide which indicator receives the pager and the page-change
 * listener, so initIndicator has to run before setTabs for the category style to be wired. setTabs
 * then builds a FragmentStatePagerAdapter over the given page and title lists and moves to
 * getDefaultTabIndex. Selected pages reach the onTabSelected hook, and the bindings are released
 * in onDestroyView.
 */
package com.pelvolio.home.indicatorviewpager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.widget.viewpagerindicator.CategoryTabPageIndicator;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * A page of tabs: a tab indicator (the plain or the category style, chosen by initIndicator) over
 * a pager of the fragments that setTabs hands in. Subclasses build the tabs in loadData.
 */
public abstract class BaseIndicatorViewpagerFragment extends KaolaBaseFragment {

    LinearLayout mContentLayout;
    CategoryTabPageIndicator mCommonCategoryTabPageIndicator;
    TabPageIndicator mCommonTabPageIndicator;
    ViewPager mCommonViewPager;
    LinearLayout mCommonLayoutLoadFail;
    View main_tab_title_view;

    private Unbinder unbinder;
    /**
     * Set only by initIndicator and false until then, so setTabs and setCurrentTab drive the plain
     * TabPageIndicator unless initIndicator(true, ...) ran first.
     */
    private boolean categoryIndicator;
    /**
     * Starts empty so that setCurrentTab's bounds check works before setTabs. setTabs then
     * replaces this field with the caller's own list object.
     */
    private ArrayList<Fragment> pages = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_indicator_viewpager, container, false);
        // Must come before initTabs and loadData, which use the bound views. The Unbinder is kept
        // so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        initTabs(view);
        loadData();
        return view;
    }

    /** Shows the category style indicator when asked to, else the plain one. */
    protected void initIndicator(boolean useCategoryIndicator, View view) {
        categoryIndicator = useCategoryIndicator;
        mCommonCategoryTabPageIndicator.setVisibility(useCategoryIndicator ? View.VISIBLE : View.GONE);
        mCommonTabPageIndicator.setVisibility(useCategoryIndicator ? View.GONE : View.VISIBLE);
    }

    protected void loadData() {
        // The load-fail layout may be null, so it is checked before being hidden at the start of a
        // load.
        if (mCommonLayoutLoadFail != null) {
            mCommonLayoutLoadFail.setVisibility(View.GONE);
        }
    }

    protected void setTabs(ArrayList<Fragment> fragments, ArrayList<String> tabTitles) {
        pages = fragments;
        titles = tabTitles;
        // A new adapter is built on every setTabs call. getItem returns the caller's fragment
        // instances themselves, not new ones.
        mCommonViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // There may be fewer titles than pages. With 3 pages and 2 titles, position 2 gets
                // an empty title instead of an IndexOutOfBoundsException.
                return position < titles.size() ? titles.get(position) : "";
            }
        });
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }
        };
        // Only the indicator picked by initIndicator is attached to the pager, and the listener is
        // set on that indicator rather than directly on the pager.
        if (categoryIndicator) {
            mCommonCategoryTabPageIndicator.setViewPager(mCommonViewPager);
            mCommonCategoryTabPageIndicator.setOnPageChangeListener(listener);
        } else {
            mCommonTabPageIndicator.setViewPager(mCommonViewPager);
            mCommonTabPageIndicator.setOnPageChangeListener(listener);
        }
        setCurrentTab(getDefaultTabIndex());
    }

    protected void setCurrentTab(int position) {
        // Ignores calls when the pager is not bound, and any position outside 0..pages.size()-1.
        // For example, a default index of 3 with 3 pages does nothing.
        if (mCommonViewPager == null || position < 0 || position >= pages.size()) {
            return;
        }
        // ViewPager does not fire onPageSelected when moving to the page it already shows, so the
        // hook is called directly here. Otherwise the indicator moves the pager and the listener
        // fires.
        if (mCommonViewPager.getCurrentItem() == position) {
            onTabSelected(position);
        } else if (categoryIndicator) {
            mCommonCategoryTabPageIndicator.setCurrentItem(position);
        } else {
            mCommonTabPageIndicator.setCurrentItem(position);
        }
    }

    public void onTabSelected(int position) {
    }

    public void onTabReselected() {
    }

    /** Called when this page of tabs becomes the one the user sees. */
    public void onTabPageShown() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the views exist. In that case mCommonViewPager is still null
        // and onTabPageShown is not called.
        if (isVisibleToUser && mCommonViewPager != null) {
            onTabPageShown();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected abstract void onRefresh();

    protected abstract int getDefaultTabIndex();

    protected abstract ArrayList<Fragment> getFragments();

    protected abstract void initTabs(View view);
}
