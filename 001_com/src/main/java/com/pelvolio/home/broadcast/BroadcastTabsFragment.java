/*
 * One page of the category screen: a tab strip with one BroadcastTabFragment per category of a
 * single dimension. setCategories must be called with a non-empty list before loadData, which
 * turns that list into tab titles and child fragments. onTabChanged remembers which tab to restore
 * and records a statistics event, and onTabPageShown reapplies that tab for dimensions 1 and 2.
 */
package com.pelvolio.home.broadcast;

import android.support.v4.app.Fragment;
import android.view.View;

import com.pelvolio.dao.bean.BroadcastCategoryBean;
import com.pelvolio.home.indicatorviewpager.BaseIndicatorViewpagerFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.ListUtil;

import java.util.ArrayList;

public class BroadcastTabsFragment extends BaseIndicatorViewpagerFragment {


    private ArrayList<BroadcastCategoryBean> categoryList;
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    private ArrayList<String> tabTitles = new ArrayList<>();
    private int type;

    private int selectedPosition = 0;

    public void setCategories(ArrayList<BroadcastCategoryBean> categories) {
        // The dimension is taken from the first category only, so an empty list throws here and
        // all categories are treated as sharing it.
        this.type = categories.get(0).type;
        this.categoryList = categories;
    }

    public void onTabChanged(int position) {
        this.selectedPosition = position;
        // Every call sends a statistics event with the category id, including the preselection
        // made before the page is shown.
        sendCategoryStatistics(String.valueOf(categoryList.get(position).getId()));
    }

    /**
     * Asks the child tab at that index to reload; relies on loadData having built tabFragments.
     */
    @Override
    public void onTabSelected(int position) {
        ((BroadcastTabFragment) tabFragments.get(position)).refreshData();
    }

    @Override
    public void onTabReselected() {
        onRefresh();
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (!ListUtil.isEmpty(categoryList)) {
            // Both lists are cleared first, so a second loadData rebuilds the tabs instead of
            // appending duplicates.
            tabTitles.clear();
            tabFragments.clear();
            for (int i = 0; i < categoryList.size(); i++) {
                tabTitles.add(categoryList.get(i).getName());
                BroadcastTabFragment tabFragment = new BroadcastTabFragment();
                // Each child gets the shared dimension and its own category id, e.g. dimension 2
                // with category ids [5, 8] yields two children for (2, 5) and (2, 8).
                tabFragment.setDimensionAndCategory(type, categoryList.get(i).getId());
                tabFragments.add(tabFragment);
            }
            setTabs(getFragments(), getTabTitles());
        }
    }

    @Override
    public void onTabPageShown() {
        super.onTabPageShown();
        // Only dimensions 1 and 2 restore the remembered tab; any other value leaves the tab
        // selection unchanged.
        switch (type) {
            case 1:
                setCurrentTab(selectedPosition);
                break;
            case 2:
                setCurrentTab(selectedPosition);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected int getDefaultTabIndex() {
        return 0;
    }

    @Override
    protected ArrayList<Fragment> getFragments() {
        return tabFragments;
    }

    protected ArrayList<String> getTabTitles() {
        return tabTitles;
    }

    @Override
    protected void initTabs(View view) {
        initIndicator(false, view);
    }

    private void sendCategoryStatistics(String cid) {
        CommonEvent event = new CommonEvent(getActivity());
        event.setPageId("200041");
        event.setRefPageId("200041");
        event.setModelId(cid);

        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) event);
    }
}
