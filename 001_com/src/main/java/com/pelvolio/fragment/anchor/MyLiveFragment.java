/*
 * Shows the user's live programs in a pull-to-refresh list whose pages are requested through
 * MyLivePresenter, and handles every reply in onDataResult, which picks an action by a numeric
 * type: fill the list, open a live room, or report a delete. A countdown controller shared through
 * CountDownThreadHolder is taken or created when the view is built and when the fragment is shown
 * again, handed to MyLiveAdapter, and paused and cleared when it is hidden or destroyed. While
 * shown, the fragment is registered with UserManager, and on actions 24 or 20 it asks
 * AttestationClickListener to show its dialog. The isLoading flag blocks overlapping refreshes,
 * and hasNextPage gates onLoadMore.
 */
package com.pelvolio.fragment.anchor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.adapter.MyLiveAdapter;
import com.pelvolio.adapter.base.BaseListAdapter;
import com.pelvolio.adapter.base.CommonViewHolder;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.bean.MyLiveListViewItemBean;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.base.RefreshListFragment;
import com.pelvolio.podcast.CountDownTimer2;
import com.pelvolio.presenter.MyLivePresenter;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AttestationClickListener;
import com.pelvolio.util.CountDownThreadHolder;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyLiveFragment extends RefreshListFragment implements MyLivePresenter.OnGetDataListener, UserManager.OnUserInfoChangedListener {

    private MyLivePresenter presenter;

    /**
     * Tag passed to VolleyManager.cancelAllRequest in onRefresh; it is the runtime class's simple
     * name, so a subclass gets its own tag.
     */
    public final String simpleName2 = getClass().getSimpleName();
    /**
     * The same list instance is handed to MyLiveAdapter in createAdapter, so results are written
     * into it in place and followed by notifyDataSetChanged rather than assigning a new list.
     */
    private List<MyLiveListViewItemBean> liveList = new ArrayList<>();
    /**
     * Set by onRefresh and cleared only by a type 1 result; while it is true, further onRefresh
     * calls do nothing. onRetry and onLoadMore neither check it nor set it.
     */
    private boolean isLoading;
    /**
     * One-based page index: onRefresh and onRetry reset it to 1, and onLoadMore increments it.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    /**
     * True only when the last type 1 result carried extra "1".
     */
    private boolean hasNextPage = false;
    /**
     * Null while the fragment is hidden or after onDestroy; otherwise the controller currently
     * held by CountDownThreadHolder.
     */
    private CountDownTimer2 podcastManager;

    private AttestationClickListener viewStateHelper;

    View layoutView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_refresh_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Visibility 0 is View.VISIBLE. The NullPointerException is swallowed so the call still
     * returns when no fragment stack is attached.
     */
    public void resetView() {
        ViewUtils.setVisibility(layoutView, 0);
        try {
            this.getFragmentStack().removeFragment(MyLiveFragment.class);
        } catch (NullPointerException ignored) {

        }
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        layoutView = contentView.findViewById(R.id.view_layout);
        // Setting a click listener makes the view clickable, so taps on it are consumed here
        // instead of reaching views below; the handler only logs.
        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogConfig.info(MyLiveFragment.class, "---||||||-----");
            }
        });
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        // No request is sent here: the first load comes from onRefresh in onResume, which the
        // fragment lifecycle runs after onViewCreated and therefore after presenter is set.
        showLoading();
        UserManager.getInstance().addListener(this);
        presenter = new MyLivePresenter(getActivity());
        presenter.setListener(this);
        // An existing shared controller is reused so the adapter and other screens drive the same
        // countdown; a new one is created and published only when the holder is empty.
        podcastManager = CountDownThreadHolder.getCountDownThread();
        if (podcastManager == null) {
            // 当倒计时控制器没有初始化的时候，Fragment需要初始化播放控制器
            podcastManager = new CountDownTimer2(getActivity());
            CountDownThreadHolder.setCountDownThread(podcastManager);
        }
        // The adapter must be created after presenter and podcastManager are set, because
        // createAdapter passes both in.
        listAdapter = createAdapter();
        bindAdapter(listAdapter);
        refreshListView.setOnItemClickListener(itemClickListener);
        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the start of a finger-driven scroll hides the keyboard and clears the
                // focused view; fling and idle states are ignored.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    DeviceInfo.hideKeyboard(getActivity());
                    try {
                        Activity activity = getActivity();
                        if (activity != null) {
                            View focusedView = activity.getCurrentFocus();
                            if (focusedView != null) {
                                focusedView.clearFocus();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Created last, but onHiddenChanged and onActionResult dereference it, so neither may run
        // before onViewCreated.
        viewStateHelper = new AttestationClickListener(this);
    }


    @Override
    protected void onEnterAnimationEnd(boolean open, Animation animation) {
        super.onEnterAnimationEnd(open, animation);
        // The page view is logged only when the enter animation opens the page, not when it closes
        // it.
        if (open) {
            trackPageView();
        }
    }

    @Override
    public void onDestroy() {
        // Tear-down matches the hide branch of onHiddenChanged: stop user callbacks, pause the
        // shared controller and empty the holder so it keeps no controller owned by this fragment,
        // then stop adapter playback.
        UserManager.getInstance().removeListener(this);
        KaolaApplication application = (KaolaApplication) getActivity()
                .getApplication();
        if (podcastManager != null) {
            podcastManager.pause();
            CountDownThreadHolder.clearCountDownThread();
            podcastManager = null;
        }

        DeviceInfo.hideKeyboard(getActivity());
        ((MyLiveAdapter) listAdapter).getPlaybackListener().stopPlayback();
        if (listAdapter != null)
            ((MyLiveAdapter) listAdapter).getPlaybackListener().unregister();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again the list reloads from page 1, the dialog check reruns and the
        // controller is fetched again, because the hide branch cleared the holder.
        if (!hidden) {
            UserManager.getInstance().addListener(this);
            DeviceInfo.hideKeyboard(getActivity());
            setLoadingTouchable(false);
            showLoading();
            onRefresh();
            viewStateHelper.checkAndShowDialog();
            podcastManager = CountDownThreadHolder.getCountDownThread();
            // The adapter gets the controller in use, whether found in the holder or newly created.
            if (podcastManager == null) {
                // 当倒计时控制器没有初始化的时候，Fragment需要初始化播放控制器
                podcastManager = new CountDownTimer2(getActivity());
                CountDownThreadHolder.setCountDownThread(podcastManager);
            }
            ((MyLiveAdapter) listAdapter).setCountDownThread(podcastManager);
            trackPageView();

            if (listAdapter != null)
                ((MyLiveAdapter) listAdapter).getPlaybackListener().register();
        } else {
            // When hidden, user callbacks and the playback listener are unregistered and the
            // shared controller is paused and dropped.
            UserManager.getInstance().removeListener(this);
            if (podcastManager != null) {
                podcastManager.pause();
                CountDownThreadHolder.clearCountDownThread();
                podcastManager = null;
            }
            if (listAdapter != null)
                ((MyLiveAdapter) listAdapter).getPlaybackListener().unregister();
        }
    }


    @Override
    public void onRefresh() {
        // Ignored while a refresh is pending. Otherwise pending requests under simpleName2 are
        // cancelled before page 1 is requested.
        if (!this.isLoading) {
            pageNum = 1;
            VolleyManager.getInstance(getActivity()).cancelAllRequest(simpleName2);
            isLoading = true;
            presenter.loadData(this, pageNum, pageSize);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads page 1, unless a refresh is still pending.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Example: after a type 1 result with extra "1" and pageNum 1, this requests page 2 with
        // size 20 and clears hasNextPage, so reaching the end again before a new result sends
        // nothing.
        if (hasNextPage) {
            pageNum++;
            presenter.loadData(this, pageNum, pageSize);
            hasNextPage = false;
        } else {
            // With no next page, an empty list hides the footer and a non-empty one shows the
            // no-more footer.
            if (refreshListView.getAdapter().isEmpty()) {
                refreshListView.hideFooter();
            } else {
                refreshListView.showNoMoreFooter();
            }
        }
    }

    @Override
    protected boolean showPlayButton() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_live_living_title);
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // The list is cleared without notifying the adapter; the view updates when the page 1
        // result arrives.
        liveList.clear();
        pageNum = 1;
        showLoading();
        presenter.loadData(this, pageNum, pageSize);
    }

    @Override
    public void onDataResult(boolean success, List<MyLiveListViewItemBean> listValue, String extra, int type) {
        // Every branch runs inside a Throwable catch, so an exception here, such as a null
        // listValue in case 6, is printed instead of ending the app.
        try {
            switch (type) {
                case 1:
                    // isLoading is cleared whether or not the request succeeded, so the next
                    // onRefresh can run.
                    isLoading = false;
                    if (success) {
                        hideLoading();
                        liveList.clear();
                        for (MyLiveListViewItemBean temp : listValue) {
                            liveList.add(temp);
                        }
                        listAdapter.notifyDataSetChanged();
                        // The next-page flag comes from extra, and only the exact string "1"
                        // enables onLoadMore.
                        hasNextPage = TextUtils.equals(extra, "1");
                    } else {
                        showErrorView();
                        hideLoading();
                    }
                    refreshListView.refreshComplete();
                    break;

                case 2:
                    // On success, extra is the program id: the live room opens with the living and
                    // start-at-once flags both true, and the adapter's players are then paused.
                    if (success) {
                        trackDeleteStat();
                        //打开主播间
                        openChat(getSafeContext(), extra, true, true);
                        //暂停在线节目
                        ((MyLiveAdapter) listAdapter).pausePlayer();
                        //暂停直播节目
                        ((MyLiveAdapter) listAdapter).pauseLivePlayer();
                    }
                    break;

                case 3:
                    if (success) {
                        // After a successful delete the list reloads through onRefresh, which is
                        // skipped if a refresh is already pending.
                        showToastMessage(getActivity().getResources().getString(R.string.auchor_delete_ok));
                        onRefresh();
                    } else {
                        showToastMessage(getActivity().getResources().getString(R.string.auchor_delete_fail));
                    }
                    break;

                //刷新直播节目
                case 6:
                    // Unlike case 1, success is not checked and neither isLoading nor hasNextPage
                    // changes.
                    hideLoading();
                    liveList.clear();
                    for (MyLiveListViewItemBean temp : listValue) {
                        liveList.add(temp);
                    }
                    listAdapter.notifyDataSetChanged();
                    refreshListView.refreshComplete();
                    break;
                // Shows extra as a toast but, unlike the default branch, leaves the loading view
                // as it is.
                case 50330:
                    showToastMessage(extra);
                    break;
                default:
                    hideLoading();
                    showToastMessage(extra);

            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //关闭软键盘
            DeviceInfo.hideKeyboard(getActivity());

            // Only rows built from item_live_anchor_lock_living react; any other row, or a view
            // without a holder tag, is ignored.
            CommonViewHolder holder = (CommonViewHolder) view.getTag(R.id.viewholder_convertview);

            if (holder != null && holder.getLayoutId() == R.layout.item_live_anchor_lock_living) {
                //暂停在线节目
                ((MyLiveAdapter) listAdapter).pausePlayer();
                //暂停直播节目
                ((MyLiveAdapter) listAdapter).pauseLivePlayer();
                // The adapter must have stored the program id as a Long tag on the subject text
                // view; for example, tag 42L gives programId "42".
                String programId = String.valueOf(((Long) holder.getView(R.id.item_live_subject_tv).getTag()).longValue());
                LogConfig.debug(MyLiveFragment.class, "MyLiveFragment jump to ChatFragment,program id is {}", programId);
                //打开主播间
                openChat(getSafeContext(), programId, true, false);
            }


        }
    };

    /**
     * Does nothing unless NetworkUtils reports a network. The value must be decimal digits for
     * Long.parseLong, for example "12345" gives program id 12345 with lock type 0, and context
     * must be the base fragment activity cast on the last line, whose navigator opens the room.
     */
    public static void openChat(Context context, String value, boolean flag, boolean flag1) {
        if (NetworkUtils.isNetworkAvailable(context, true)) {
            LogConfig.info(MyLiveFragment.class, "当前跳入 主播间 的信息是：直播模式(PODCAST_FLAG) -> {}, 直播中状态(PODCAST_LIVING_PLAYING_FLAG) -> {}, 立即开始主播(PODCAST_LIVE_AT_ONCE_FLAG) -> {}",
                    true, flag, flag1);
            Bundle bundle = new Bundle();
            bundle.putBoolean("PODCAST_FLAG", true);
            bundle.putString("KEY_AUCHOR1", value);
            bundle.putBoolean("podcast_living_playing_flag", flag);
            bundle.putBoolean("podcast_live_at_once_flag", flag1);
            LiveData liveData = new LiveData();
            liveData.setProgramId(Long.parseLong(value));
            liveData.setLockType(0);
            PageNavigator.openLiveRoom(context, ((KaolaBaseFragmentActivity) context).getNavigator(), bundle, liveData, true);
        }
    }

    private BaseListAdapter createAdapter() {
        // Uses whatever presenter and podcastManager hold at call time, so it must follow their
        // setup in onViewCreated.
        return new MyLiveAdapter(getActivity(), liveList, presenter,  podcastManager);
    }

    private void trackPageView() {
        StatisticsManager2.getInstance(getActivity()).logEvent(getActivity(), "200016");
    }

    private void trackDeleteStat() {
        StatisticsManager2.getInstance(getActivity()).logPageCodeEvent("300050", "200016");
    }

    @Override
    public void onActionResult(int action, String type, boolean result, String param) {
        // For action 24 or 20 the dialog is shown only if it is not already up, so repeated
        // actions don't stack dialogs.
        if (action == 24
                || action == 20) {
            if (!viewStateHelper.dialogShowing) {
                viewStateHelper.checkAndShowDialog();
            }
        }
    }

    @Override
    public void onUserInfoChanged() {

    }
}
