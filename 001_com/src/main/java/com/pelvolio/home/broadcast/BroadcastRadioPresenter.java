/*
 * Keeps one in-memory album list for the broadcast tab and fills it from one of two sources: a
 * paged broadcast search (10 items per page) or a recommended list that arrives in one response.
 * loadByRadioType picks the source for the first load. finishRefresh handles later loads: it
 * cancels pending requests, then either asks for nextPage or updates the list footer. Both loaders
 * clear or replace the list, push it to the adapter, and share the same empty and error handling.
 * onItemOperation reads the same list by position to record the playing radio, send a click event
 * and start playback. attachView must run before any load because it creates the DAOs, and
 * setCategory must run before paged loads because it supplies their ids.
 */
package com.pelvolio.home.broadcast;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ListAdapter;

import com.mivanix.library.RefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PublicRadioListDao;
import com.pelvolio.dao.SearchDao;
import com.pelvolio.dao.model.CommonRadioAlbum;
import com.pelvolio.dao.model.MyRadioData;
import com.pelvolio.dao.model.RecommendData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.ReportParams;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A concrete presenter for loading broadcast radios for BroadcastTabFragment.
 * This presenter has handled load/refresh for radio list.
 */
public class BroadcastRadioPresenter extends BasePresenter<BroadcastListView> {
    /**
     * searchDao serves the paged broadcast search and radioListDao the recommended list; both stay
     * null until attachView finds a fragment.
     */
    private SearchDao searchDao;
    private PublicRadioListDao radioListDao;

    /**
     * Ids stored as strings by setCategory; they go into every page request, the click event and
     * the playing-radio report.
     */
    private String categoryType;
    private String classifyId;
    /**
     * nextPage is replaced by the server's next page after each non-empty page; hasMore is true
     * only while the last such page reported more data.
     */
    private int nextPage = 1;
    private boolean hasMore = false;

    /**
     * The same list instance is handed to the adapter, so the positions passed to onItemOperation
     * index straight into it.
     */
    private ArrayList<CommonRadioAlbum> albums = new ArrayList<>();

    @Override
    public void attachView(BroadcastListView view) {
        // super runs first so getFragment and getContext resolve against the attached view.
        super.attachView(view);
        Fragment fragment = getFragment();
        if (fragment != null) {
            // Both DAOs get the fragment's tag and the context; if there is no fragment they are
            // left null.
            String tag = fragment.getTag();
            // Initialize DAO instances
            searchDao = new SearchDao(getContext(), tag);
            radioListDao = new PublicRadioListDao(getContext(), tag);
        }
    }

    /**
     * Set category of broadcast
     *
     * @param categoryId Type of broadcast category
     * @param classifyId Broadcast catalog ID
     */
    public void setCategory(int categoryId, int classifyId) {
        // Ints are kept as decimal strings, e.g. 5 becomes "5"; sendClickStatistics parses
        // categoryType back with Integer.parseInt.
        this.categoryType = String.valueOf(categoryId);
        this.classifyId = String.valueOf(classifyId);
    }

    /**
     * Called at the start of finishRefresh, so requests still pending on either DAO are cancelled
     * before the next page is requested.
     */
    private void cancelRequests() {
        searchDao.cancelAllRequest();
        radioListDao.cancelAllRequest();
    }

    /**
     * main method to load different kinds of broadcast radio according to radioType
     *
     * @param radioType   Type of broadcast radio, -1 loads the recommended list.
     */
    public void loadByRadioType(int radioType) {
        // -1 loads the recommended list; every other value, including the explicit 0, 1 and 2,
        // starts the paged search at page 1.
        switch (radioType) {
            case -1:
                loadRecommendList(1);
                break;
            case 0:
            case 1:
            case 2:
                loadRadioPage(1);
                break;
            default:
                loadRadioPage(1);
        }
    }

    /**
     * Load-more entry point: the recommended list (-1) has no further pages, so hasMore is forced
     * false before deciding; then nextPage is requested, or the footer is hidden for an empty
     * list, or it shows the no-more footer. A detached view skips all three.
     */
    public void finishRefresh(int currentRadioType) {
        cancelRequests();

        BroadcastListView broadcastTabInterface = getView();
        if (currentRadioType == -1) {
            hasMore = false;
        }

        if (broadcastTabInterface != null) {
            BroadcastTabFragment.BroadcastAdapter adapter = (BroadcastTabFragment.BroadcastAdapter) broadcastTabInterface.getAdapter();

            if (hasMore) {
                // request for next page
                loadRadioPage(nextPage);
            } else if (adapter.isEmpty()) {
                // Hide footer when there has no data in list.
                RefreshListView refreshListView = getRefreshListView();
                if (refreshListView != null) {
                    refreshListView.hideFooter();
                }
            } else {
                // Show 'No more data' in footer
                RefreshListView refreshListView = getRefreshListView();
                if (refreshListView != null) {
                    refreshListView.showNoMoreFooter();
                }
            }
        }
    }

    /**
     * load broadcast radio data by the specified page number
     *
     * @param pageNum Page to load.
     */
    private void loadRadioPage(final int pageNum) {
        // The full-screen loader appears only while nothing is listed yet; later pages rely on the
        // list footer.
        if (ListUtil.isEmpty(albums)) {
            showFragmentLoading();
        }

        // The session city code is sent with each request, and the page size is fixed at 10.
        String cityCode = UserManager.getInstance().getSessionState().getCityCode();
        searchDao.getBroadcastRadio(categoryType, classifyId,
                null, cityCode, pageNum, 10,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        // Loading and refresh indicators are stopped before the result is
                        // inspected, so every outcome below starts from a stopped footer.
                        hideFragmentLoading();

                        stopRefreshing();
                        if (o instanceof MyRadioData) {
                            MyRadioData dr = (MyRadioData) o;
                            if (!ListUtil.isEmpty(dr.getDataList())) {
                                BroadcastListView view = getView();
                                if (view != null) {
                                    // Page 1 clears albums before appending, so a fresh load
                                    // replaces the list, while page 3 appends to what is shown;
                                    // nextPage and hasMore come from this response for the next
                                    // finishRefresh.
                                    boolean firstPage = pageNum == 1;
                                    if (firstPage) {
                                        // clear for next round of loading
                                        albums.clear();
                                    }
                                    hasMore = dr.haveNextPageData();
                                    nextPage = dr.getNextPage();
                                    albums.addAll(dr.getDataList());

                                    // showLoadingView and hideLoadingView bracket the adapter
                                    // update and the scroll.
                                    view.showLoadingView();

                                    ListAdapter adapter = view.getAdapter();
                                    if (adapter instanceof BroadcastTabFragment.BroadcastAdapter) {
                                        ((BroadcastTabFragment.BroadcastAdapter) adapter).setData(albums);//刷新列表
                                    }
                                    RefreshListView refreshListView = view.getListView();
                                    if (firstPage && refreshListView != null) {
                                        // Only the first page scrolls the list back to the top.
                                        ViewUtils.scrollToPosition(refreshListView, 0);//滚动到最顶端
                                    }
                                    view.hideEmptyView();
                                    view.hideLoadingView();
                                }
                            } else {
                                // An empty page sets hasMore false and shows the empty view, even
                                // on a later page; albums are left untouched.
                                onNoMoreData();
                            }
                        } else {
                            // A result of any other type is handled as code -3, which takes the
                            // default branch of handleError.
                            handleError(-3, null);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        handleError(i, s);
                    }
                });
    }

    /**
     * load broadcast radio list.
     *
     * @param pageNum Not used, the whole list is loaded at once.
     */
    public void loadRecommendList(int pageNum) {
        if (ListUtil.isEmpty(albums)) {
            showFragmentLoading();
        }

        // An empty or null session category is replaced by "-1".
        String reportCategoryId = UserManager.getInstance().getSessionState().getCategoryId();
        if (TextUtils.isEmpty(reportCategoryId)) {
            reportCategoryId = String.valueOf(-1);
        }
        radioListDao.getPublicRadioList(reportCategoryId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                hideFragmentLoading();

                BroadcastListView tabInterface = getView();
                stopRefreshing();

                if (obj instanceof RecommendData) {
                    RecommendData data = (RecommendData) obj;
                    // Only the first group's items are used, and they replace albums wholesale; a
                    // detached view takes the same path as empty data.
                    if (!ListUtil.isEmpty(data.getDataList()) && tabInterface != null) {
                        albums.clear();
                        List<CommonRadioAlbum> recommendItems = data.getDataList().get(0).getDataList();
                        albums.addAll(recommendItems);

                        tabInterface.showLoadingView();
                        ((BroadcastTabFragment.BroadcastAdapter) tabInterface.getAdapter()).setData(albums);
                        RefreshListView refreshListView = getRefreshListView();
                        if (refreshListView != null) {
                            ViewUtils.scrollToPosition(refreshListView, 0);
                        }
                        tabInterface.hideEmptyView();
                        tabInterface.hideLoadingView();
                    } else {
                        onNoMoreData();
                    }
                } else {
                    handleError(-3, null);
                }
            }


            @Override
            public void onError(int errCode, String errMsg) {
                handleError(errCode, errMsg);
            }
        });
    }

    /**
     * Clearing hasMore stops finishRefresh from requesting another page.
     */
    private void onNoMoreData() {
        hasMore = false;
        BroadcastListView view = getView();
        if (view != null) {
            view.showEmptyView();
        }
    }

    /**
     * Codes 22 and 23 only hide the loader. For -1, a network-error toast appears only when items
     * are already listed, and then the load fails. Any other code fails the load and toasts
     * errMsg.
     */
    private void handleError(int errCode, String errMsg) {
        hideFragmentLoading();

        switch (errCode) {
            case 22:
            case 23:
                break;
            case -1:
                if (!isListEmpty()) {
                    ToastUtil2.showShortToast(getContext(), getContextSafe().getString(R.string.no_net_error_str));
                }
                onLoadFailed();
                break;
            default:
                onLoadFailed();
                ToastUtil2.showShortToast(getContext(), errMsg);
                break;
        }
    }

    /**
     * With an empty list, the retry view replaces the list; otherwise the footer shows a
     * tap-to-reload error. Nothing happens when there is no list view.
     */
    private void onLoadFailed() {
        RefreshListView refreshListView = getRefreshListView();
        if (refreshListView != null) {
            refreshListView.refreshComplete();
            if (isListEmpty()) {
                getView().showRetryView();
            } else if (null != getContext()) {
                refreshListView.setFooterInfoError(getContext().getResources().getString(R.string.load_error_click_to_reload));
            }
        }
    }

    /**
     * A detached view or missing adapter counts as not empty, so handleError still shows the -1
     * toast in that case.
     */
    private boolean isListEmpty() {
        BroadcastListView tabInterface = getView();
        if (tabInterface != null && tabInterface.getAdapter() != null) {
            return tabInterface.getAdapter().isEmpty();
        }

        return false;
    }

    private void stopRefreshing() {
        RefreshListView refreshListView = getRefreshListView();
        if (refreshListView != null) {
            refreshListView.hideFooter();
            refreshListView.refreshComplete();
        }
    }

    /**
     * Returns null once the view is detached; every caller checks for it.
     */
    private RefreshListView getRefreshListView() {
        BroadcastListView viewInterface = getView();
        return viewInterface == null ? null : viewInterface.getListView();
    }

    /**
     * Positions outside albums and null entries are ignored. Operation 0 records the playing
     * radio, sends the click event and plays; 1 only plays; any other value does nothing.
     */
    public void onItemOperation(int operation, int position) {
        if (position < 0 || position >= albums.size()) {
            return;
        }

        CommonRadioAlbum data = albums.get(position);
        if (null == data) {
            return;
        }

        switch (operation) {
            case 0:
                savePlayingRadio(data);
                sendClickStatistics(data);
                jumpToDetail(data);
                break;
            case 1:
                jumpToDetail(data);
                break;
            default:
                break;
        }

    }

    private void sendClickStatistics(CommonRadioAlbum data) {
        CommonEvent commonEvent = new CommonEvent(getActivity());
        commonEvent.setEventCode("300024");
        commonEvent.setActionCode("300024");
        // categoryType is parsed back to an int here, so it must hold a number set by setCategory.
        commonEvent.setCategoryType(Integer.parseInt(categoryType));
        commonEvent.setClassifyId(String.valueOf(classifyId));
        commonEvent.setRadioId(String.valueOf(data.getId()));
        StatisticsManager2.getInstance(getActivity()).dispatchEvent(commonEvent);
    }

    private void savePlayingRadio(CommonRadioAlbum data) {
        String cityCode = UserManager.getInstance().getSessionState().cityCode;
        ReportParams playingRadioBean = new ReportParams();

        // The report stores category as dimension, classify id as secondary, city as tertiary and
        // album name as quaternary, then becomes UserManager's playing radio.
        playingRadioBean.dimension = String.valueOf(categoryType);
        playingRadioBean.secondary = String.valueOf(classifyId);
        playingRadioBean.quaternary = data.getName();
        playingRadioBean.tertiary = cityCode;
        playingRadioBean.playingRadioId = String.valueOf(data.getId());

        UserManager.getInstance().setPlayingRadio(playingRadioBean);
    }

    private void jumpToDetail(CommonRadioAlbum data) {
        if (data != null) {
            BroadcastListView view = getView();
            // Playback starts only when the attached view is a KaolaBaseFragment.
            if (view instanceof KaolaBaseFragment) {
                String type = String.valueOf(data.getType());
                // Type "3" is played by id and type alone; other types go through playRadio with
                // category, classify and city, and the city falls back to the broadcast area id
                // when the session city is empty.
                if ("3".equals(type)) {
                    PlaybackHelper.playByType(data.getId(), type);
                } else {
                    String cityCode = UserManager.getInstance().getSessionState().cityCode;
                    if (StringUtils.isEmpty(cityCode) && UserManager.getInstance().getBroadcastArea() != null) {
                        cityCode = UserManager.getInstance().getBroadcastArea().id;
                    }
                    PlaybackHelper.playRadio(data.getId(), this.classifyId,
                            this.categoryType, cityCode,
                            data.getName());
                }

            }
        }
    }
}
