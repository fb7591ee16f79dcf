/*
 * Hosts the live discover page: it fetches page 106's content, turns each server section into one
 * or two typed rows for LiveDiscoverAdapter, and manages the loading overlay, pull-to-refresh and
 * a no-network view. onCreateView builds the adapter and wires the list and the floating live
 * button. onViewCreated then starts the first load and a server time request. The live button,
 * also reachable through an event bus tag, checks network, login and anchor permission in that
 * order before opening MyLiveFragment. Static fields share the server clock offset and a
 * live-active flag with other code.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.adapter.LiveDiscoverAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PageContentDao;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.bean.TimeResultBean;
import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.dao.model.PageContentDatas;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.fragment.anchor.MyLiveFragment;
import com.pelvolio.home.PlayerButtonAnimator;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.discover.BannerPageListener;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ScrollDirectionListener;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class LiveDiscoverFragment extends KaolaBaseFragment implements BannerPageListener {

    /**
     * Process-wide flag; this fragment only clears it, in onPause.
     */
    public static boolean isLiveActive = false;
    /**
     * Server time minus SystemClock.elapsedRealtime(), set by the first successful time response
     * while it is still 0, so adding elapsedRealtime gives an estimate of server time. Example:
     * server 1000000 and elapsed 400000 give an offset of 600000.
     */
    public static long timeOffset = 0;
    /**
     * Latest time from the server, overwritten on every successful response.
     */
    public static long serverTime;
    /**
     * Page id sent with every content request.
     */
    private final int pageType = 106;
    private RefreshListView discoverList;
    private LiveDiscoverAdapter adapter;
    /**
     * Rows for the adapter; cleared and rebuilt in full on each non-empty response.
     */
    private List<LiveDiscoverViewData> viewItems = new ArrayList<LiveDiscoverViewData>();
    /**
     * Last list received; updateErrorView uses it to decide whether a failure replaces the content
     * with the error view.
     */
    private List<PageContentData> pageDataList;
    private View liveButton;
    /**
     * Added to the button height so the hide animation moves the button by its height plus this
     * margin.
     */
    private int buttonMargin;
    /**
     * Created lazily on the first network error that finds a root view, then only shown or hidden.
     */
    private View netErrorView;
    /**
     * Last page index from onPageSelected, returned by getPosition.
     */
    private int bannerType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReadyHook();
        registerEventBus();
        buttonMargin = getAppResources()
                .getDimensionPixelOffset(R.dimen.standard_margin);
        PlayerButtonAnimator.getInstance(getSafeContext()).onDestroy();

    }

    /**
     * Forwarded only once the adapter exists; calls before onCreateView are dropped.
     */
    @Override
    public void setScrollEnabled(boolean canScroll) {
        if (adapter != null) {
            adapter.setCanScroll(canScroll);
        }
    }

    @Override
    public void onPageSelected(int pastPageSelected) {
        bannerType = pastPageSelected;
    }

    @Override
    public int getPosition() {
        return bannerType;
    }

    /**
     * The adapter is created here but attached to the list only after a non-empty load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_live_discover, container, false);
        onViewReady(mView);

        adapter = new LiveDiscoverAdapter(getActivity());
        adapter.setFragment(this);

        return mView;
    }

    @Override
    protected void onViewReady(View mView) {
        // The title bar in this layout is hidden on this page.
        mView.findViewById(R.id.layout_title).setVisibility(View.GONE);
        discoverList = (RefreshListView) mView.findViewById(R.id.live_discover_list);

        liveButton = mView.findViewById(R.id.live_discover_imageButton);
        liveButton.measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        liveButton.setOnClickListener(new ThrottledClickListener(this) {
            @Override
            public void onValidClick(View v) {
                liveButtonClick(null);
            }
        });
        // When offline, refreshComplete is still called before returning so the pull state ends;
        // online, the reload skips the loading overlay.
        discoverList.setOnRefreshListener(new RefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkUtils.isNetworkAvailable(getSafeContext(), true)) {
                    discoverList.refreshComplete();
                    return;
                }
                loadData(false);
            }

            // No paging: loading more does nothing.
            @Override
            public void onLoadMore() {

            }
        });

        // Scrolling up slides the live button down out of place, scrolling down slides it back.
        discoverList.setOnScrollListener(new ScrollDirectionListener() {
            @Override
            public void onScrollDirectionChanged(boolean isScrollUp) {
                animateLiveButton(!isScrollUp);
            }
        });

    }

    /**
     * Passes the inverted state on to the adapter.
     */
    public void setAdapterPaused(boolean start) {
        // The flag is inverted: onHiddenChanged passes hidden, so a hidden fragment sends false to
        // dispatchHiddenChanged and a visible one sends true.
        if (adapter != null) {
            adapter.dispatchHiddenChanged(!start);
        }

    }

    /**
     * tranUp true slides the button from its offset back to 0, false slides it from 0 down by
     * height plus margin; with a height of 120 and margin 30 it moves 150 pixels over 500 ms. A
     * new animator is built on each direction change.
     */
    private void animateLiveButton(boolean tranUp) {
        liveButton.clearAnimation();
        int height = liveButton.getHeight() + buttonMargin;
        int translationStartY;
        int translationEndY;
        if (tranUp) {
            translationStartY = height;
            translationEndY = 0;
        } else {
            translationStartY = 0;
            translationEndY = height;
        }
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(liveButton,
                "translationY", new float[]{translationStartY, translationEndY});
        objectAnimator.setDuration(500);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // On end the animator cancels itself and removes this listener so it is not called
            // again.
            @Override
            public void onAnimationEnd(Animator animation) {
                liveButton.clearAnimation();
                objectAnimator.cancel();
                objectAnimator.removeListener(this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                liveButton.clearAnimation();
                objectAnimator.removeListener(this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * On every show and hide: posts the flag under hidden_Flag, pauses or resumes the adapter, and
     * resets the player button animator's resources.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (eventBus != null) {
            eventBus.post(Boolean.valueOf(hidden), "hidden_Flag");
        }
        setAdapterPaused(hidden);
        PlayerButtonAnimator.getInstance(getSafeContext()).resetResources();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(true);
        requestServerTime();
    }

    /**
     * Errors are ignored; later responses only update serverTime, because the offset is computed
     * while it is still 0.
     */
    private void requestServerTime() {
        RecommendDao mRecommednDao = new RecommendDao(getActivity(), simpleName);
        mRecommednDao.getCurrentTimeFromServer(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof TimeResultBean) {
                    serverTime = ((TimeResultBean) obj).time;
                    if (LiveDiscoverFragment.timeOffset == 0) {
                        Long systemStartTime = SystemClock.elapsedRealtime();
                        timeOffset = serverTime - systemStartTime;
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * firstGetData chooses the loading overlay (first load or retry) over the pull-to-refresh
     * indicator (later reloads). Offline, the error view is shown at once and no request is sent.
     */
    private void loadData(final boolean firstGetData) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showNetError(true);
            return;
        }
        if (firstGetData) {
            showLoading();
        }

        PageContentDao mPageContentDao = new PageContentDao(getActivity(), simpleName);
        mPageContentDao.getPageData(pageType, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (firstGetData) {
                    hideLoading();
                }
                // Ends the refresh indicator on every successful callback, first loads included.
                discoverList.refreshComplete();
                if (obj instanceof PageContentDatas) {
                    pageDataList = ((PageContentDatas) obj).getDataList();
                    // An empty list keeps the previous rows on screen, but pageDataList now holds
                    // the empty list, so a later failure shows the error view.
                    if (ListUtil.isEmpty(pageDataList)) {
                        return;
                    }
                    viewItems.clear();
                    // Rows follow server section order; each listed component type calls its add
                    // method, and any other type adds nothing.
                    for (PageContentData bean : pageDataList) {

                        switch (bean.getComponentType()) {
                            case 13:
                                addBannerItem(bean);
                                break;
                            case 16:
                                addOperateItem(bean);
                                break;
                            case 18:
                                addAnchorItem(bean);
                                break;
                            case 14:
                                addLiveItem(bean);
                                break;
                            case 15:
                                addLiveListItems(bean);
                                break;
                            case 17:
                                addRecommendItems(bean);
                                break;
                            case 35:
                                addForeshowItems(bean);
                                break;
                            case 36:
                                addReplayItems(bean);
                                break;
                        }
                    }
                    adapter.setDiscoverData(viewItems);
                    adapter.notifyDataSetChanged();
                    // The list has no adapter until this first runs.
                    discoverList.setAdapter(adapter);
                } else {
                    // A result of another type is treated like an error, judged against the last
                    // data received.
                    updateErrorView(pageDataList);
                }
            }

            // A failure keeps the list when earlier content exists and shows the error view only
            // when nothing has loaded; for example, a failed refresh after a good first load
            // leaves the old rows visible.
            @Override
            public void onError(int code, String msg) {
                if (firstGetData) {
                    hideLoading();
                } else {
                    discoverList.refreshComplete();
                }
                updateErrorView(pageDataList);
            }
        });
    }

    private void updateErrorView(List<PageContentData> list) {
        if (list == null || list.size() == 0) {
            showNetError(true);
        } else {
            showNetError(false);
        }
    }

    /**
     * Clears the live-active flag and posts an empty payload under cancel_timer on every pause.
     */
    @Override
    public void onPause() {
        isLiveActive = false;
        if (eventBus != null) {
            eventBus.post("", "cancel_timer");
        }
        super.onPause();
    }

    /**
     * First error with a root view: builds the no-network view with a retry that hides it, shows
     * the list and calls loadData(true); if the root view is null nothing changes. Later errors
     * swap the existing view in for the list, and false shows the list and hides any error view.
     * Visibility is set only when it differs.
     */
    private void showNetError(boolean canShowNetError) {
        if (netErrorView == null && canShowNetError) {
            View mFragmentRootView = getView();
            if (mFragmentRootView != null) {
                netErrorView = new EmptyViewHelper()
                        .createNoNetView(mFragmentRootView,
                                new ThrottledClickListener(this) {
                                    @Override
                                    public void onValidClick(View v) {
                                        netErrorView.setVisibility(View.GONE);
                                        discoverList.setVisibility(View.VISIBLE);
                                        loadData(true);
                                    }
                                });
                netErrorView.setVisibility(View.VISIBLE);
                discoverList.setVisibility(View.GONE);
            }
        } else if (canShowNetError) {
            if (netErrorView != null && netErrorView.getVisibility() != View.VISIBLE) {
                netErrorView.setVisibility(View.VISIBLE);
            }
            if (discoverList.getVisibility() != View.GONE) {
                discoverList.setVisibility(View.GONE);
            }
        } else {
            if (netErrorView != null && netErrorView.getVisibility() != View.GONE) {
                netErrorView.setVisibility(View.GONE);
            }
            if (discoverList.getVisibility() != View.VISIBLE) {
                discoverList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each add method appends rows only when its section has data, and every row of a section
     * shares its PageContentData.
     */
    private void addOperateItem(PageContentData bean) {
        if (bean != null && !ListUtil.isEmpty(bean.getOperateListItems())) {
            LiveDiscoverViewData viewItem = new LiveDiscoverViewData();
            viewItem.setViewType(2);
            viewItem.setPageContent(bean);
            viewItems.add(viewItem);
        }
    }

    private void addAnchorItem(PageContentData bean) {
        if (bean != null && !ListUtil.isEmpty(bean.getAnchorItems())) {
            LiveDiscoverViewData viewItem = new LiveDiscoverViewData();
            viewItem.setViewType(3);
            viewItem.setPageContent(bean);
            viewItems.add(viewItem);
        }
    }

    /**
     * Added without a null or emptiness check, unlike the other sections.
     */
    private void addBannerItem(PageContentData bean) {
        LiveDiscoverViewData viewItem = new LiveDiscoverViewData();
        viewItem.setViewType(1);
        viewItem.setPageContent(bean);
        viewItems.add(viewItem);
    }

    private void addLiveItem(PageContentData bean) {
        if (bean != null && !ListUtil.isEmpty(bean.getLiveDatas())) {
            LiveDiscoverViewData viewItem = new LiveDiscoverViewData();
            viewItem.setViewType(4);
            viewItem.setPageContent(bean);
            viewItems.add(viewItem);
        }
    }

    /**
     * Live list, replay, recommend and foreshow sections each add two rows: their own view type,
     * then one of view type 8 with the same page content.
     */
    private void addLiveListItems(PageContentData bean) {

        if (bean != null && !ListUtil.isEmpty(bean.getLiveDatas())) {
            LiveDiscoverViewData viewItem = new LiveDiscoverViewData();
            viewItem.setViewType(5);
            viewItem.setPageContent(bean);
            viewItems.add(viewItem);

            LiveDiscoverViewData viewItemT = new LiveDiscoverViewData();
            viewItemT.setViewType(8);
            viewItemT.setPageContent(bean);
            viewItems.add(viewItemT);
        }

    }

    private void addReplayItems(PageContentData bean) {

        if (bean != null && !ListUtil.isEmpty(bean.getLiveDatas())) {
            LiveDiscoverViewData viewItem = new LiveDiscoverViewData();
            viewItem.setViewType(11);
            viewItem.setPageContent(bean);
            viewItems.add(viewItem);

            LiveDiscoverViewData viewItemT = new LiveDiscoverViewData();
            viewItemT.setViewType(8);
            viewItemT.setPageContent(bean);
            viewItems.add(viewItemT);
        }

    }

    private void addRecommendItems(PageContentData bean) {

        if (bean != null && !ListUtil.isEmpty(bean.getLiveDatas())) {
            LiveDiscoverViewData viewItem = new LiveDiscoverViewData();
            viewItem.setViewType(6);
            viewItem.setPageContent(bean);
            viewItems.add(viewItem);

            LiveDiscoverViewData viewItemT = new LiveDiscoverViewData();
            viewItemT.setViewType(8);
            viewItemT.setPageContent(bean);
            viewItems.add(viewItemT);
        }
    }

    /**
     * Checks the foreshow list rather than getLiveDatas.
     */
    private void addForeshowItems(PageContentData bean) {
        if (bean != null && !ListUtil.isEmpty(bean.getNewLiveForeShowResultList())) {
            LiveDiscoverViewData viewItem = new LiveDiscoverViewData();
            viewItem.setViewType(10);
            viewItem.setPageContent(bean);
            viewItems.add(viewItem);

            LiveDiscoverViewData viewItemT = new LiveDiscoverViewData();
            viewItemT.setViewType(8);
            viewItemT.setPageContent(bean);
            viewItems.add(viewItemT);
        }
    }

    /**
     * 校验主播权限
     */
    private void checkAnchorPermission() {
        // The loading overlay stays up until the permission answer arrives; each callback path
        // hides it.
        showLoading();
        RecommendDao recommendDao = new RecommendDao(getActivity(), simpleName);
        recommendDao.getAnchorPermission(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                StatusResultData user = (StatusResultData) obj;
                hideLoading();
                // Any nonzero status shows the permission dialog; 0 opens MyLiveFragment and
                // dispatches a statistics event with fixed event and page codes.
                if (user.getStatus() != 0) {
                    showAnchorDialog();
                } else {
                    getFragmentStack().addFragment(MyLiveFragment.class, null);
                    CommonEvent event = new CommonEvent(getActivity());
                    event.setEventCode("300046");
                    event.setPage("200011");
                    StatisticsManager2.getInstance(getActivity()).dispatchEvent(
                            event);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Error code 50327 sends the user to login with login refer "0", as
                // liveButtonClick does for a logged-out user; any other code shows the no-network
                // toast.
                if (code == 50327) {
                    hideLoading();
                    DeviceActivator.getInstance(getActivity()).setLoginRefer("0");
                    getFragmentStack().addFragmentWithAnims(LoginFragment.class,
                            null, FragmentNavigator.AnimConfig.fadeAnims);
                } else {
                    hideLoading();
                    showToast(R.string.no_net_error_str);
                }
            }
        });
    }

    /**
     * The confirm listener does nothing, so the dialog only informs.
     */
    private void showAnchorDialog() {
        Activity activity = getActivity();
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil
                .setSingleOperationListener(new CommonDialogUtil.SingleOperationListener() {
                    @Override
                    public void onConfirm() {
                    }
                });
        commonDialogUtil.showAnchorPermissionDialog(activity);
    }

    /**
     * Called directly by the live button with null and by event bus posts on
     * live_button_click_tag; the string is unused. Network, login and permission are checked in
     * that order, and each failure stops there.
     */
    @Subscriber(tag = "live_button_click_tag")
    public void liveButtonClick(String s) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtil2.showToastRes(getActivity(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
            return;
        }
        if (!UserManager.getInstance().isUserLoggedIn()) {
            DeviceActivator.getInstance(getActivity()).setLoginRefer("0");
            getFragmentStack().addFragmentWithAnims(LoginFragment.class, null,
                    FragmentNavigator.AnimConfig.fadeAnims);
            return;
        }
        checkAnchorPermission();
    }

    /**
     * Any follow event, whatever followFlag holds, reloads the page without the loading overlay;
     * offline, only a toast appears.
     */
    @Subscriber(tag = "operation_follow_user_flag")
    public void operateSubsribe(boolean followFlag) {
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastUtil2.showToastRes(getActivity(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
            return;
        }
        loadData(false);
    }
}
