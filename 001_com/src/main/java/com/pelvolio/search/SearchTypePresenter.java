/*
 * Searches a single category by keyword, page by page, and gathers the results in one list. That
 * list also resolves click positions coming from the view. nextPage and hasNextPage carry the
 * paging state between loadData calls. When a first load comes back empty or fails, loadRecommend
 * replaces the list with a short unfiltered list for that category, delivered through
 * showSearchResult instead of showTypeList. A clicked item is routed by category type to an album
 * page, direct playback, a live program, a radio or the player fragment, and a statistics event
 * follows.
 */
package com.pelvolio.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.SearchDao;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.dao.model.SearchKeyWordsResultDataList;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;

public class SearchTypePresenter extends BasePresenter<SearchTypeView> {
    /**
     * The same list backs both keyword pages and recommendations. loadData appends to it and
     * loadRecommend clears it, so click positions always refer to whatever was loaded last.
     */
    private ArrayList<SearchResultBean> results = new ArrayList<SearchResultBean>();
    /**
     * The page to request next. It is reset to 1 on every first-page load and advanced only when
     * the server reports another page.
     */
    private int nextPage = 1;
    private SearchDao searchDao;
    private boolean hasNextPage = true;

    public SearchTypePresenter() {
        searchDao = new SearchDao(KaolaApplication.appContext, getClass().getSimpleName());
    }

    public void onItemClick(
            String searchType, int position, String keyWords) {
        // Clicks with an empty type or a position outside the loaded results are ignored.
        if (TextUtils.isEmpty(searchType) == false && position >= 0 && position < results.size()) {
            SearchTypeView resultInterface = getView();
            if (resultInterface != null) {
                SearchResultBean searchResultBean = results.get(position);
                CommonEvent commonEvent = new CommonEvent();
                if (TextUtils.equals(searchType, "20000")) {//进入专辑页
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_RESOURCE_TYPE", searchResultBean.type);
                    bundle.putString("KEY_RADIO_ID", searchResultBean.id);
                    // Albums open their album page keyed by the item's own id, with its pay type.
                    PayControlUtil.getInstance().openAlbumPage(getActivity(), bundle, searchResultBean.getPayType(), String.valueOf(searchResultBean.id), 0);
                } else if (TextUtils.equals(searchType, "30000")) {//付费内容进入专辑页，否则直接播放
                    // Paid items of type "30000" open the album page keyed by comeFromId instead
                    // of the item id; free ones play immediately by their own id and type.
                    if (PayControlUtil.getInstance().isPayType(searchResultBean.getPayType())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_RESOURCE_TYPE", searchResultBean.type);
                        bundle.putString("KEY_RADIO_ID", searchResultBean.comeFromId);
                        PayControlUtil.getInstance().openAlbumPage(getActivity(), bundle, searchResultBean.getPayType(), String.valueOf(searchResultBean.comeFromId), 0);
                    } else {
                        PlaybackHelper.playByType(Long.valueOf(searchResultBean.id), searchResultBean.type);
                    }
                } else if (TextUtils.equals(searchType, "40000")) {
                    ((HomeActivity) getActivity()).playLiveProgram(searchResultBean.id, false);
                } else if (TextUtils.equals(searchType, "50000")) {
                    // 播放电台
                    PlaybackHelper.playRadio(Long.valueOf(searchResultBean.id), null, null, null, null);
                } else if (TextUtils.equals(searchType, "60000")) {
                    Bundle bundle = new Bundle();
                    bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, searchResultBean.id);
                    // The view decides how to open the bundle; SearchRadioFragment pushes its
                    // player fragment.
                    resultInterface.openPlayer(bundle);
                } else {
                    // Unknown types return here, so no statistics event is sent for them.
                    return;
                }

                String eventTargetId = "0";
                if (TextUtils.equals(searchType, "0") == false) {
                    eventTargetId = searchResultBean.id;
                }

                // The event records the keywords, the item id, the category type, and fixed action
                // and page codes.
                commonEvent.setResult(keyWords);
                commonEvent.setEventId(eventTargetId);
                commonEvent.setActionCode("200044");
                commonEvent.setPageCode("300060");
                commonEvent.setEventType(searchType);
                StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent((StatisticsEvent) commonEvent);
            }
        }
    }

    public void loadData(
            final boolean isFirstEnter, final boolean isFirstPage, final String keyWords, final String searchType) {
        final SearchTypeView resultInterface = getView();
        if (resultInterface != null) {

            // When offline, no request is sent; the view shows its failure layout and the offline
            // error.
            if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {//获取网络状态
                resultInterface.showLoadFailed();
                resultInterface.showError(R.string.no_net_error_str);
                return;
            }

            // A first-page load starts paging over and empties the list before the new page
            // arrives. Example: a pull down after three pages of 20 requests page 1 and ends with
            // 20 items, not 80.
            if (isFirstPage) {
                nextPage = 1;
                if (results != null && results.size() > 0) {
                    results.clear();
                }
            } else {
                // Once the server has reported no further page, pull up only shows the "no more"
                // error and sends no request.
                if (!hasNextPage) {
                    resultInterface.showError(R.string.load_more_no_more);
                    return;
                }
            }

            if (isFirstEnter) {
                resultInterface.showSearchLoading();
            }

            int pageSize = 20;
            // Page size is 20, or 15 for types "50000" and "60000".
            if ("50000".equals(searchType)
                    || "60000".equals(searchType)) {
                pageSize = 15;
            }

            searchDao.getKeywordsSearchTypeResult(keyWords, searchType, nextPage, pageSize, new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (obj instanceof SearchKeyWordsResultDataList) {
                        // An empty or wrong-type response falls back to recommendations only on
                        // the first entry. On later pages it leaves the view unchanged.
                        if (((SearchKeyWordsResultDataList) obj).dataList == null || ((SearchKeyWordsResultDataList) obj).dataList.size() <= 0) {

                            handleLoadError(isFirstEnter, searchType);

                        } else {
                            // nextPage advances only while the server reports more pages; the new
                            // items are then appended. Example: page 1 returns 20 items and next
                            // page 2, so a pull up requests page 2, and the list grows to 40.
                            hasNextPage = ((SearchKeyWordsResultDataList) obj).haveNextPageData();
                            if (hasNextPage) {
                                nextPage = ((SearchKeyWordsResultDataList) obj).getNextPage();
                            }
                            results.addAll(((SearchKeyWordsResultDataList) obj).dataList);
                            SearchTypeView resultInterface = getView();
                            if (resultInterface != null) {
                                resultInterface.showTypeList(searchType, true, results);
                            }
                        }
                    } else {

                        handleLoadError(isFirstEnter, searchType);

                    }
                }

                @Override
                public void onError(int resultCode, String resultDesc) {
                    // Code 50604 shows the server description as a long toast, and nothing else is
                    // updated.
                    if (50604 == resultCode) {
                        ToastUtil2.showToast(getContext(), resultDesc, Toast.LENGTH_LONG);
                    } else if (!isFirstEnter && hasMoreData(searchType, results.size())) {//还有更多数据
                        SearchTypeView resultInterface = getView();
                        if (resultInterface != null) {
                            resultInterface.showLoadMoreFailed();
                        }
                    } else {
                        handleLoadError(isFirstEnter, searchType);
                    }
                }
            });
        }
    }

    /**
     * 不同返回结果的条目
     * TYPE为60000时条目不少于90才有更多数据
     * TYPE为50000时没有更多数据
     * 其他TYPE条目不少于1000才有更多数据
     */
    private boolean hasMoreData(
            String searchType, int resultSize) {
        // Example: for "60000", 90 loaded items gives true and 89 gives false. For "30000", true
        // requires 1000 or more.
        if ("60000".equals(searchType)) {
            if (resultSize >= 90) {
                return true;
            } else {
                return false;
            }
        } else if ("50000".equals(searchType)) {
            return false;
        } else {
            if (resultSize >= 1000) {
                return true;
            } else {
                return false;
            }
        }
    }

    private void handleLoadError(
            boolean isFirstEnter, String searchType) {
        // Only the first entry falls back to recommendations; failures of pull refreshes are
        // dropped here.
        if (isFirstEnter) {
            loadRecommend(searchType);
        }
    }

    /**
     * Requests page 1 of the category with an empty keyword, 5 items, or 9 for "50000" and
     * "60000". Any list earlier in the flow is cleared first, so clicks map onto the recommended
     * items.
     */
    public void loadRecommend(
            final String searchType) {
        SearchTypeView resultInterface = getView();
        if (resultInterface != null) {

            if (!NetworkUtils.isNetworkConnected(KaolaApplication.appContext)) {
                resultInterface.showLoadFailed();
                resultInterface.showError(R.string.no_net_error_str);
            } else {
                if (results != null && results.size() > 0) {
                    results.clear();
                }

                int searchSize = 5;
                if ("50000".equals(searchType)
                        || "60000".equals(searchType)) {
                    searchSize = 9;
                }

                // Every path through this callback reaches notifyView, so the view leaves its
                // loading state whether recommendations arrive or not.
                searchDao.getKeywordsSearchTypeResult("", searchType, 1, searchSize, new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof SearchKeyWordsResultDataList) {
                            if (((SearchKeyWordsResultDataList) obj).dataList == null || ((SearchKeyWordsResultDataList) obj).dataList.size() <= 0) {
                                notifyView(searchType, false, null);
                            } else {
                                results.addAll(((SearchKeyWordsResultDataList) obj).dataList);
                                notifyView(searchType, true, results);
                            }
                        } else {
                            notifyView(searchType, false, null);
                        }
                    }

                    @Override
                    public void onError(int resultCode, String resultDesc) {
                        if (50604 == resultCode) {
                            ToastUtil2.showToast(getContext(), resultDesc, Toast.LENGTH_LONG);
                        }
                        notifyView(searchType, false, null);
                    }
                });
            }
        }
    }

    /**
     * Routes the outcome to showSearchResult, which displays recommendations under the no-result
     * message. showTypeList is used for keyword pages instead.
     */
    private void notifyView(
            String searchType, boolean flag, ArrayList<SearchResultBean> results) {
        SearchTypeView resultInterface = getView();
        if (resultInterface != null) {
            resultInterface.showSearchResult(searchType, flag, results);
        }
    }

}
