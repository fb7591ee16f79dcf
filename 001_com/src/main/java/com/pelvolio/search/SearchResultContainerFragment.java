/*
 * Hosts the tabbed results for one search keyword. doSearch asks SearchAllPresenter for the
 * category list; onCategoryResult then shows an empty or retry state, or builds (first time) or
 * refreshes (later) one fragment and one tab label per category and hands each fragment the
 * keyword. onSearchAllResult forwards the combined results to the first tab when it is a
 * SearchAllResultFragment. The searching flag refuses new searches until a category result
 * arrives. Statistics events go out after each category load when enabled and on each tab
 * selection, using the type received over the event bus.
 */
package com.pelvolio.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.TabPagerAdapter;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.bean.SearchCategoryBean;
import com.pelvolio.dao.model.HorizontalItemBean;
import com.pelvolio.dao.model.SearchKeyWordsResultDataList;
import com.pelvolio.home.PlayerControl;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.SearchTopView;
import com.pelvolio.widget.viewpagerindicator.CategoryTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SearchResultContainerFragment extends PresenterFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener,
        SearchAllResultFragment.OnMoreClickListener, SearchAllView, PlayerControl {
    private TabPagerAdapter tabAdapter;
    /**
     * Parallel to tabItems: the same index holds a tab's fragment and its label. Both are filled
     * on the first category result and reused afterwards.
     */
    private ArrayList<Fragment> tabFragments = new ArrayList<Fragment>();
    private ArrayList<HorizontalItemBean> tabItems = new ArrayList<HorizontalItemBean>();
    private CategoryTabPageIndicator tabIndicator;
    private LinearLayout loadFailLayout;
    private View emptyView;
    private ViewPager viewPager;
    private View tabTitleView;
    /**
     * Set by doSearch and by the retry tap, and cleared only in onCategoryResult.
     */
    private boolean searching;
    private String searchKeywords;
    /**
     * Updated through the event bus tag REPORT_TYPE and sent as the event type in
     * reportSearchEvent.
     */
    private String reportType;
    /**
     * When false, reportSearchEvent sends nothing.
     */
    private boolean reportSearchResult;
    private SearchTopView searchTopView;

    @Override
    protected BasePresenter createPresenter() {
        return createSearchAllPresenter();
    }

    /**
     * Receives values only while registered, between onCreate and onDestroy; the log line uses
     * SearchAllResultFragment as its class tag.
     */
    @Subscriber(tag = "REPORT_TYPE")
    public void reportType(String type) {
        reportType = type;
        LogConfig.log(SearchAllResultFragment.class, "这次的类型是：{}", reportType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReadyHook();
        // Paired with unregister in onDestroy, so this instance stops receiving REPORT_TYPE once
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is wrapped in the Theme_TabPageIndicatorSearch style, so the inflated tab
        // indicator takes that theme.
        View parentView = ViewUtils.getThemedInflater(getActivity(), inflater, R.style.Theme_TabPageIndicatorSearch)
                .inflate(R.layout.fragment_search_container, container, false);
        // Called directly so every view field is bound before onViewCreated starts the search.
        onViewReady(parentView);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A search starts only when arguments were set; the keyword comes from the
        // "search_keywords" entry.
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchKeywords = bundle.getString("search_keywords");
            doSearch(searchKeywords);
        }
    }

    @Override
    protected void onViewReady(View view) {
        loadFailLayout = (LinearLayout) view.findViewById(R.id.layout_load_fail);
        loadFailLayout.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.search_view_pager);
        tabTitleView = view.findViewById(R.id.main_tab_title_view);
        tabIndicator = (CategoryTabPageIndicator) view.findViewById(R.id.search_tab_page_indicator);
        emptyView = view.findViewById(R.id.empty_view);
        ViewUtils.setVisibility(emptyView, View.GONE);
    }

    public void setSearchTopView(SearchTopView topView) {
        searchTopView = topView;
    }

    public void setReportSearchResult(boolean isReportSearchResul) {
        this.reportSearchResult = isReportSearchResul;
    }

    private void onTabsLoaded(ArrayList<SearchCategoryBean> tabListData) {
        setupTabs(tabListData);
        showTabs();
    }

    private void showResultState(boolean result, int resutCode) {
        if (!result) {
            // With no tabs, result code 10000 shows the empty view with no_search_content followed
            // by SearchAllPresenter.tabNames[1]; any other code shows the retry layout instead.
            if (resutCode == 10000) {
                ViewUtils.setVisibility(loadFailLayout, View.GONE);
                ViewUtils.setVisibility(viewPager, View.GONE);
                ViewUtils.setVisibility(tabIndicator, View.GONE);
                ViewUtils.setVisibility(emptyView, View.VISIBLE);
                if (emptyView != null) {
                    TextView tvSearchType = (TextView) emptyView.findViewById(R.id.no_result_textView);
                    String tips = getSafeContext().getString(R.string.no_search_content) + SearchAllPresenter.tabNames[1];
                    tvSearchType.setText(tips);
                }
            } else {
                ViewUtils.setVisibility(loadFailLayout, View.VISIBLE);
                ViewUtils.setVisibility(viewPager, View.GONE);
                ViewUtils.setVisibility(tabIndicator, View.GONE);
                ViewUtils.setVisibility(emptyView, View.GONE);
            }
        } else {
            ViewUtils.setVisibility(loadFailLayout, View.GONE);
            ViewUtils.setVisibility(viewPager, View.VISIBLE);
            ViewUtils.setVisibility(tabIndicator, View.VISIBLE);
            ViewUtils.setVisibility(emptyView, View.GONE);
        }
    }

    /**
     * Each tab name is read as text with a count in parentheses: for "Album(12)", "(" is at 5 so
     * firstIndex is 6, ")" is at 8, and substring(6, 8) gives "12". The counts at positions 1, 2
     * and 4 become the event's refer, remarks4 and remarks5.
     */
    private void reportSearchEvent(ArrayList<SearchCategoryBean> tabList) {
        if (reportSearchResult) {
            List<String> datas = new ArrayList<String>();
            if (!ListUtil.isEmpty(tabList)) {
                String count;
                int firstIndex;
                int secondIndex;
                for (SearchCategoryBean searchCategoryBean : tabList) {
                    count = searchCategoryBean.name;
                    firstIndex = count.indexOf("(") + 1;
                    secondIndex = count.indexOf(")");
                    datas.add(count.substring(firstIndex, secondIndex));
                }
            }
            CommonEvent commonEvent = new CommonEvent();
            commonEvent.setEventCode("100024");
            commonEvent.setPage("200044");
            commonEvent.setEventType(reportType);
            commonEvent.setResult(searchKeywords);
            commonEvent.setRefer(datas.get(1));
            commonEvent.setRemarks4(datas.get(2));
            commonEvent.setRemarks5(datas.get(4));
            StatisticsManager2.getInstance(getActivity()).logCommonEvent(commonEvent);
        }
    }

    private void setupTabs(ArrayList<SearchCategoryBean> tabListData) {
        SearchCategoryBean bean;
        Fragment fragment;
        // Reuses fragments by index and casts them by the new list's types, so the new list must
        // keep the first result's order of types and have no more entries than it.
        if (tabFragments.size() > 0) {
            for (int i = 0; i < tabListData.size(); i++) {
                bean = tabListData.get(i);
                String searchType = bean.type;
                fragment = tabFragments.get(i);
                if (TextUtils.equals(searchType, "0")) {
                    SearchAllResultFragment f = (SearchAllResultFragment) fragment;
                    f.setMoreClickListener(this);
                } else if (TextUtils.equals(searchType, "20000")) {
                    SearchAlbumFragment f = (SearchAlbumFragment) fragment;
                    f.search(bean.type, searchKeywords, !bean.hasData());
                } else if (TextUtils.equals(searchType, "30000")) {
                    SearchProgramFragment f = (SearchProgramFragment) fragment;
                    f.search(bean.type, searchKeywords, bean.hasData());
                } else if (TextUtils.equals(searchType, "40000")) {
                    SearchLiveFragment f = (SearchLiveFragment) fragment;
                    f.search(bean.type, searchKeywords, bean.hasData());
                } else if (TextUtils.equals(searchType, "50000")) {
                    SearchRadioFragment f = (SearchRadioFragment) fragment;
                    f.setSearchCondition(bean.type, searchKeywords);
                } else if (TextUtils.equals(searchType, "60000")) {
                    SearchAnchorsFragment f = (SearchAnchorsFragment) fragment;
                    f.setSearchParams(bean.type, searchKeywords);
                }
                HorizontalItemBean hBean = tabItems.get(i);
                hBean.setText(bean.name);
            }
            // Labels were changed in place, so the indicator is told to redraw.
            tabIndicator.notifyDataSetChanged();

        } else {
            HorizontalItemBean hBean;
            // First result: one fragment and one label per category, appended in list order so
            // indexes match.
            for (int i = 0; i < tabListData.size(); i++) {
                hBean = new HorizontalItemBean();
                bean = tabListData.get(i);
                String searchType = bean.type;
                fragment = null;
                if (TextUtils.equals(searchType, "0")) {
                    fragment = new SearchAllResultFragment();
                    SearchAllResultFragment f = (SearchAllResultFragment) fragment;
                    f.setMoreClickListener(this);
                } else if (TextUtils.equals(searchType, "20000")) {
                    fragment = new SearchAlbumFragment();
                    SearchAlbumFragment f = (SearchAlbumFragment) fragment;
                    f.search(bean.type, searchKeywords, !bean.hasData());
                } else if (TextUtils.equals(searchType, "30000")) {
                    fragment = new SearchProgramFragment();
                    SearchProgramFragment f = (SearchProgramFragment) fragment;
                    f.search(bean.type, searchKeywords, bean.hasData());
                } else if (TextUtils.equals(searchType, "40000")) {
                    fragment = new SearchLiveFragment();
                    SearchLiveFragment f = (SearchLiveFragment) fragment;
                    f.search(bean.type, searchKeywords, bean.hasData());
                } else if (TextUtils.equals(searchType, "50000")) {
                    fragment = new SearchRadioFragment();
                    SearchRadioFragment f = (SearchRadioFragment) fragment;
                    f.setSearchCondition(bean.type, searchKeywords);
                } else if (TextUtils.equals(searchType, "60000")) {
                    fragment = new SearchAnchorsFragment();
                    SearchAnchorsFragment f = (SearchAnchorsFragment) fragment;
                    f.setSearchParams(bean.type, searchKeywords);
                }
                tabFragments.add(fragment);
                hBean.setText(bean.name);
                tabItems.add(hBean);
            }
        }

        //上报搜索结果
        reportSearchEvent(tabListData);
    }

    private void showTabs() {
        // Skipped when detached, though setupTabs has already updated the lists. The adapter is
        // made once; later results only notify it.
        if (getActivity() != null && isAdded()) {
            if (tabAdapter == null) {
                tabAdapter = new TabPagerAdapter(getChildFragmentManager(), tabIndicator, viewPager, tabFragments, tabItems);
                viewPager.setAdapter(tabAdapter);
                // Keeps every other tab page alive, for example 5 with 6 tabs, so no tab page is
                // destroyed when switching tabs.
                viewPager.setOffscreenPageLimit(tabFragments.size() - 1);
                tabIndicator.setViewPager(viewPager);
                tabIndicator.setOnPageChangeListener(this);
            } else {
                tabAdapter.notifyDataSetChanged();
            }

            ViewUtils.setVisibility(tabTitleView, View.VISIBLE);
            // Each new result returns to the first tab and reports tabTypes[0] itself.
            tabIndicator.setCurrentItem(0);
            reportSearchTypeEvent(SearchTypeView.tabTypes[0]);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Indexes SearchTypeView.tabTypes by page position, so the tab order must match that
        // array.
        reportSearchTypeEvent(SearchTypeView.tabTypes[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    protected SearchAllPresenter createSearchAllPresenter() {
        return new SearchAllPresenter();
    }

    @Override
    public void showSearchAllLoading() {
        showLoading();
    }

    @Override
    public void onCategoryResult(boolean result, ArrayList<SearchCategoryBean> tabList, int resutCode, String msgExtra) {
        // Cleared before branching, so a retry or new search is allowed after either outcome.
        searching = false;
        hideLoading();
        // Only the list decides the state: a null or empty list counts as a failure and the result
        // flag is not read.
        if (ListUtil.isEmpty(tabList)) {
            showResultState(false, resutCode);
        } else {
            showResultState(true, resutCode);
            onTabsLoaded(tabList);
        }
    }

    @Override
    public void onSearchAllResult(String keyWords, boolean result, ArrayList<SearchCategoryBean> tabList, ArrayList<SearchKeyWordsResultDataList> dataList, int resultCode, String msgExtra) {
        // Only the first tab gets the combined results, and only if it is a
        // SearchAllResultFragment.
        if (!ListUtil.isEmpty(tabFragments)) {
            Fragment fragment = tabFragments.get(0);
            if (fragment instanceof SearchAllResultFragment) {
                SearchAllResultFragment f = (SearchAllResultFragment) fragment;
                f.showSearchResult(keyWords, tabList, dataList);
            }
        }
    }

    private void doSearch(String keyWords) {
        // A search while one is running is refused with a toast, not queued.
        if (searching) {
            showToast(R.string.searching_in_process_try_later);
        } else {
            searching = true;
            // 隐藏顶部输入框的键盘
            if (searchTopView != null) {
                searchTopView.hideKeyboard();
            }
            //记录搜索关键词
            AppPreferenceUtils.addRecentTag(getSafeContext(), keyWords);
            searchKeywords = keyWords;
            // tabAdapter is null before the first tabs are built, so the tab reset applies only to
            // later searches.
            if (tabAdapter != null) {
                tabIndicator.setCurrentItem(0);//全部tab
            }
            // Asks VolleyManager to cancel requests under this tag before the new category request
            // is sent.
            VolleyManager.getInstance(getActivity()).cancelAllRequest("SearchKeyWordsResultContainerFragment");
            //get search category
            ((SearchAllPresenter) presenter).search(keyWords);
        }
    }

    @Override
    public void setTitle(String word) {
        // Entry point for a new keyword, for example from the search box; it goes through the same
        // checks as every other search.
        doSearch(word);
    }

    @Override
    public int getPlayState() {
        // Always 0; show and release do nothing.
        return 0;
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
        // Leaves by the activity's back action; any exception thrown there is caught and dropped.
        try {
            getActivity().onBackPressed();
        } catch (Exception e) {
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onMoreClick(String searchType) {
        // Switches to the tab index that the presenter maps from searchType.
        tabIndicator.setCurrentItem(((SearchAllPresenter) presenter).getTabPosition(searchType));
    }

    @Override
    public void onClick(View v) {
        // Retries only from the fail layout and only when no search is running; it reuses the last
        // keyword and, unlike doSearch, neither records a recent tag nor cancels requests.
        if (v == loadFailLayout && !searching) {
            searching = true;
            //get search category
            ((SearchAllPresenter) presenter).search(searchKeywords);
        }
    }

    /**
     * 上报选Tab内容事件
     */
    private void reportSearchTypeEvent(String eventType) {
        // Uses 200044 as both event code and page, and goes out through dispatchEvent, while
        // reportSearchEvent uses logCommonEvent.
        CommonEvent event = new CommonEvent(getActivity());
        event.setEventCode("200044");
        event.setPage("200044");
        event.setEventType(eventType);
        StatisticsManager2.getInstance(getActivity()).dispatchEvent(event);
    }
}
