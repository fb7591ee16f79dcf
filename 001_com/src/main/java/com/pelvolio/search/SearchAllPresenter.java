/*
 * Runs one search across all categories and turns the response into category tabs with
 * per-category counts, plus a mixed result list, for a SearchAllView. Each search rebuilds the
 * tabs from the tab name resource, paired by index with SearchTypeView.tabTypes, and then sends a
 * single request. The facet counts in the response are written into the matching tabs, and the "0"
 * tab receives their total. A sequence number drops callbacks that belong to older searches. The
 * view gets onCategoryResult for the tabs and onSearchAllResult for the list, and getTabPosition
 * maps a category type back to a tab index.
 */
package com.pelvolio.search;

import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.SearchDao;
import com.pelvolio.dao.bean.SearchCategoryBean;
import com.pelvolio.dao.model.FacetData;
import com.pelvolio.dao.model.SearchKeyWordsResultDataList;
import com.pelvolio.dao.model.SearchKeywordsResultData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class SearchAllPresenter extends BasePresenter<SearchAllView> {

    /**
     * Tabs for the current search. resetTabs clears and refills this list, and updateTabCounts
     * changes its entries in place; the view is given this same list instance, not a copy.
     */
    private ArrayList<SearchCategoryBean> tabs = new ArrayList<SearchCategoryBean>();
    private SearchDao searchDao;
    /**
     * Incremented once per search. Each callback compares the value it captured with this field,
     * so only the newest search reaches the view. Example: searching "a" (seq 1) and then "b" (seq
     * 2) means a late response for "a" sees 1 != 2 and returns without effect.
     */
    private int searchSeq;
    /**
     * Overwritten from the tab name resource by initTabs on every search; it stays null until the
     * first search runs.
     */
    public static String[] tabNames;

    public SearchAllPresenter() {
        searchDao = new SearchDao(KaolaApplication.appContext, getClass().getSimpleName());
    }

    /**
     * Returns the index of the first tab whose type equals searchType. It returns 0 when
     * searchType is empty, when no tab matches, or when no search has built any tabs yet.
     */
    public int getTabPosition(
            String searchType) {
        int pos = 0;
        if (!TextUtils.isEmpty(searchType)) {
            int size = tabs.size();
            for (int i = 0; i < size; i++) {
                SearchCategoryBean tabBean = tabs.get(i);
                if (StringUtils.isEqual(tabBean.type, searchType)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    public void search(
            final String keywords) {
        // Tabs are rebuilt before the request so that counts and "(n)" name suffixes from the
        // previous search do not pile up.
        resetTabs();
        // The value is captured before the asynchronous call, so both callbacks can later tell
        // whether a newer search has started since.
        final int seq = ++searchSeq;
        //全分类搜索
        SearchAllView searchResultAllInterface = getView();
        if (searchResultAllInterface != null) {
            searchResultAllInterface.showSearchAllLoading();
        }
        searchDao.getKeywordsSearchAllResult(keywords, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (seq != searchSeq) {
                    return;
                }
                if (obj instanceof SearchKeywordsResultData) {
                    // A response only counts as success when its facet list is non-empty and the
                    // first facet has a non-empty count map. Any other shape falls through to
                    // onSearchFailed(10000), which reports the category failure alone and sends no
                    // onSearchAllResult.
                    if (((SearchKeywordsResultData) obj).facet != null && ((SearchKeywordsResultData) obj).facet.size() > 0) {
                        FacetData facetData = ((SearchKeywordsResultData) obj).facet.get(0);
                        if (facetData.getFacetCountMap() != null && facetData.getFacetCountMap().size() != 0) {
                            updateTabCounts(facetData);
                            //update categories
                            ArrayList<SearchKeyWordsResultDataList> allDataList = ((SearchKeywordsResultData) obj).dataList;
                            SearchAllView searchResultAllInterface = getView();
                            if (searchResultAllInterface != null) {
                                if (allDataList != null && allDataList.size() > 0) {
                                    // Tabs are reported through updateTabCounts before the list
                                    // arrives. A response that has counts but no list items is
                                    // still reported to the view as a failed list.
                                    searchResultAllInterface.onSearchAllResult(keywords, true, tabs, allDataList, 10000, null);
                                } else {
                                    searchResultAllInterface.onSearchAllResult(keywords, false, null, null, 10000, "没有更多数据");
                                }
                            }
                            return;
                        }
                    }
                    onSearchFailed(10000);
                } else {
                    // A response of any other type is reported as a list failure with code -2, and
                    // no onCategoryResult is sent.
                    SearchAllView searchResultAllInterface = getView();
                    if (searchResultAllInterface != null) {
                        searchResultAllInterface.onSearchAllResult(keywords, false, null, null, -2, "数据类型不匹配");
                    }
                }

            }

            @Override
            public void onError(int resultCode, String resultDesc) {
                if (seq != searchSeq) {
                    return;
                }
                // Code 50604 also shows the server description as a long toast. The failure is
                // still reported to both view callbacks afterwards.
                if (50604 == resultCode) {
                    ToastUtil2.showToast(getContext(), resultDesc, Toast.LENGTH_LONG);
                }
                onSearchFailed(resultCode);

                SearchAllView searchResultAllInterface = getView();
                if (searchResultAllInterface != null) {
                    searchResultAllInterface.onSearchAllResult(keywords, false, null, null, resultCode, resultDesc);
                }
            }
        });
    }

    // 更新tabs的数量
    private void updateTabCounts(
            FacetData facetData) {
        // Each facet entry except key "0" is matched to the tab of the same type; that tab stores
        // the count and gets "(count)" appended to its name, and unmatched keys are ignored. The
        // "0" tab then receives the sum of all tab counts, which is correct only because resetTabs
        // left its own count at 0. Example: {"20000":3,"50000":2} gives "name(3)" and "name(2)",
        // and the "0" tab becomes "name(5)".
        StringBuilder sb = new StringBuilder();
        Map<String, Integer> facet = facetData.getFacetCountMap();
        Iterator<Map.Entry<String, Integer>> entries = facet.entrySet().iterator();
        String key = null;
        int value = 0;
        SearchCategoryBean tabBean;
        while (entries.hasNext()) {
            Map.Entry<String, Integer> next = entries.next();
            key = next.getKey();
            value = next.getValue();

            if ("0".equals(key)) {
                continue;
            }

            if (tabs == null || tabs.size() <= 0) {
                continue;
            }

            int count = tabs.size();
            for (int i = 0; i < count; i++) {
                tabBean = tabs.get(i);
                if (TextUtils.equals(tabBean.type, key)) {
                    tabBean.searchResultItemCount = value;
                    tabBean.name += sb.append("(").append(tabBean.searchResultItemCount).append(")").toString();
                    // The builder is shared across tabs, so it is emptied after each use; without
                    // that, the next suffix would carry the previous one.
                    sb.delete(0, sb.length());
                    break;
                }
            }
        }

        int searchResultTotalCount = 0;

        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            tabBean = tabs.get(i);
            searchResultTotalCount += tabBean.searchResultItemCount;
        }

        size = tabs.size();
        for (int i = 0; i < size; i++) {
            tabBean = tabs.get(i);
            if ("0".equals(tabBean.type)) {
                tabBean.searchResultItemCount = searchResultTotalCount;
                tabBean.name += sb.append("(").append(tabBean.searchResultItemCount).append(")").toString();
                sb.delete(0, sb.length());
                break;
            }
        }

        SearchAllView searchResultAllInterface = getView();
        if (searchResultAllInterface != null) {
            searchResultAllInterface.onCategoryResult(true, tabs, 10000, null);
        }

    }

    /**
     * Reports only the category failure. Callers decide separately whether the list failure also
     * goes to the view.
     */
    private void onSearchFailed(
            int resultCode) {
        SearchAllView searchResultAllInterface = getView();
        if (searchResultAllInterface != null) {
            searchResultAllInterface.onCategoryResult(false, null, resultCode, null);
        }
    }

    private void initTabs() {
        // Names are paired with tabTypes by index, so the resource must not have more entries than
        // the six in tabTypes, or this throws ArrayIndexOutOfBoundsException.
        tabNames = KaolaApplication.appContext.getResources().getStringArray(R.array.tab_search_list);
        SearchCategoryBean all;
        for (int i = 0; i < tabNames.length; i++) {
            all = new SearchCategoryBean();
            all.name = tabNames[i];
            all.type = SearchTypeView.tabTypes[i];
            all.searchResultItemCount = 0;
            tabs.add(all);
        }

    }

    private void resetTabs() {
        tabs.clear();
        initTabs();
    }
}
