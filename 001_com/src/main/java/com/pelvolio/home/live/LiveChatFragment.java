/*
 * Shows the replay page for the program passed in as "playBackData", and on entry decides whether
 * the shared live player is already on that program; if it is not, a different stream is stopped
 * and this one is started a second later by a simulated play click. A FavorPoller feeds like
 * counts into heartTotal, and any rise above it becomes a timed burst of floating hearts driven by
 * the handler. Local taps raise the count at once and are batched into one favor request per
 * 3-second window. Player callbacks update the elapsed-time label and, when playback fails, show a
 * LiveEndDialog with follow, replay and navigation actions; dialogPending keeps that dialog owed
 * while the fragment is hidden. Order matters: onCreateView binds the views, onViewCreated sets
 * isPlayingThisLive before onFirstLoad, and onDestroyView and onDestroy stop the poller and
 * release the player hooks.
 */
package com.pelvolio.home.live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.FavorDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.LiveEndDialog;
import com.pelvolio.home.OtherLiveFragment;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.SwitchableFragment;
import com.pelvolio.home.polling.FavorPoller;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.LiveMenuHelper;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.PlayLiveStreamImgView;
import com.pelvolio.widget.favorLayout.FavorLayout;

/**
 * Playback page for a live program: header, like count with floating hearts, and an
 * end-of-playback dialog. It listens to the live player from onViewReady until onDestroy.
 */
public class LiveChatFragment extends SwitchableFragment
        implements View.OnClickListener, PlayerService.PlayerStateListener {
    /**
     * Shared by every instance, for both the header avatar and the end dialog cover.
     */
    private static ImageOptions avatarOptions = new ImageOptions(true);

    private ImageView bgImageView;
    private View vAnchorView;
    private TextView titleView;
    private View redPositionView;
    private UniversalView userLogo;
    private TextView stateView;
    private TextView liveTimeView;
    private TextView onlineNumView;
    private TextView likeCountView;
    private ViewGroup sendLayout;
    private PlayLiveStreamImgView playLiveStreamView;
    private ImageView detailButton;
    private ImageView backButton;
    private LiveData liveData;
    /**
     * Whether the viewer follows this program's anchor. It is set by the user-info lookup in
     * onAttach and by the follow and unfollow callbacks, and read when styling the end dialog.
     */
    private boolean isFollowing = false;
    private boolean fromTitle = false;
    /**
     * True when the live player was already on this program at entry. It decides whether
     * onFirstLoad and onViewCreated restore the current state or start playback afresh.
     */
    private boolean isPlayingThisLive = false;
    private UserCenterDao userCenterDao;
    private LiveEndDialog liveDialog;
    /**
     * isHidden mirrors onHiddenChanged. dialogPending records a playback failure, so the end
     * dialog can be shown once the fragment is visible again.
     */
    private boolean isHidden;
    private boolean dialogPending;
    private ImageView lockIcon;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // When arguments exist, "playBackData" must be among them, because its uid is read
        // straight away.
        Bundle arg = getArguments();
        if (arg != null) {
            liveData = arg.getParcelable("playBackData");
            fromTitle = arg.getBoolean("enterFromTitle", false);
            userCenterDao = new UserCenterDao(activity, simpleName);
            // A relation of "0" means not following, and any other value counts as following.
            // Errors and results of another type leave isFollowing at false.
            userCenterDao.getOtherUserInfo(liveData.getUid(), new JsonResultCallback() {
                @Override
                public void onResult(Object object) {
                    if (object != null) {
                        if (object instanceof UserCenterUserInfoData) {
                            if ("0".equals(((UserCenterUserInfoData) object).getRelation())) {
                                isFollowing = false;
                            } else {
                                isFollowing = true;
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayControllerManager.getInstance().slideOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat, container, false);
        // onFirstLoad runs in onViewCreated, after isPlayingThisLive has been set.
        onViewReady(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        playLiveStreamView.createPlayerListener();
        LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(getSafeContext());
        // Entry from history never counts as playing this live. Otherwise it counts when opened
        // from the title, or when the player is in live playback on the same program id.
        if (livePlayerManager.isFromHistory()) {
            isPlayingThisLive = false;
        } else {
            // 判断该页节目是否已在播放
            isPlayingThisLive = fromTitle || (livePlayerManager.isLivePlayback()
                    && livePlayerManager.getCurrentLive() != null && liveData != null
                    && livePlayerManager.getCurrentLive().getProgramId() == liveData.getProgramId());
        }
        onFirstLoad();
        // Resources are released first. Playback is then stopped only if the stream playing has a
        // different URL, so the same URL started elsewhere keeps running.
        if (!isPlayingThisLive) {
            livePlayerManager.releaseResources();
            if (livePlayerManager.isPlaying()) {
                // 正在播放的不是本节目时停止播放
                LiveData currentLiveData = LivePlayerManager.getInstance(getActivity()).getCurrentLive();
                if (currentLiveData == null || !StringUtils.isEqual(currentLiveData.getBackLiveUrl(),
                        liveData.getBackLiveUrl())) {
                    livePlayerManager.stopLivePlayback();
                }
            }
            // Logs a statistics event carrying this program's live, album and program ids.
            CommonEvent event = new CommonEvent(getSafeContext());
            event.setEventCode("200012");
            event.setLiveId(String.valueOf(liveData.getLiveId()));
            event.setPageId("200012");
            event.setAlbumId(String.valueOf(liveData.getAlbumId()));
            event.setProgramId(String.valueOf(liveData.getProgramId()));
            event.setRemark("1");
            StatisticsManager2.getInstance(
                    getActivity()).dispatchEvent(event);
        }

        // One second after entry the runnable checks again and presses play unless the player is
        // already playing this same URL. The isAdded check skips this if the fragment has left in
        // the meantime.
        if (isAdded() && !isPlayingThisLive) {
            // 延时1秒，若本节目仍未播放则触发播放
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) {
                        return;
                    }
                    LivePlayerManager tempLivePlayerManager = LivePlayerManager.getInstance(getActivity());
                    LiveData currentLiveData = tempLivePlayerManager.getCurrentLive();
                    if (currentLiveData == null || !StringUtils.isEqual(currentLiveData.getBackLiveUrl(), liveData.getBackLiveUrl())
                            || !tempLivePlayerManager.isPlaying()) {
                        playLiveStreamView.performPlayClick();
                    }
                }
            }, 1000);
            CommonEvent event = new CommonEvent(getActivity());
            event.setEventCode("101016");
            event.setLiveId(String.valueOf(liveData.getLiveId()));
            event.setPageId("200012");
            event.setAlbumId(String.valueOf(liveData.getAlbumId()));
            event.setProgramId(String.valueOf(liveData.getProgramId()));
            StatisticsManager2.getInstance(getActivity()).dispatchEvent(event);
        }
    }

    @Override
    protected void onViewReady(View v) {
        bgImageView = (ImageView) v.findViewById(R.id.chat_room_main_bg);
        // Decoding the default background can run out of memory. The error is caught, so the rest
        // of the view still binds without the background.
        try {
            bgImageView.setBackgroundResource(R.drawable.player_default_bg);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        ViewUtils.setVisibility(v.findViewById(R.id.chat_top_prop_layout), View.GONE);
        // Every view below is bound only when liveData is non-null, and later methods such as
        // onFirstLoad and onProgress use these fields directly, so the rest of the fragment relies
        // on liveData being set.
        if (liveData != null) {
            //是否显示认证图标
            vAnchorView = v.findViewById(R.id.chat_head_is_v_anchor_imageView);
            if (liveData.isVAnchor()) {
                ViewUtils.setVisibility(vAnchorView, View.VISIBLE);
            }
            lockIcon = (ImageView) v.findViewById(R.id.lock_iv);
            titleView = (TextView) v.findViewById(R.id.chat_title);
            redPositionView = v.findViewById(R.id.red_position_view);
            ViewUtils.setVisibility(redPositionView, View.GONE);
            titleView.setText(liveData.getProgramName());
            userLogo = (UniversalView) v.findViewById(R.id.chat_user_logo);
            userLogo.setUri(liveData.getAvatar());
            userLogo.setOptions(avatarOptions);
            userLogo.setOnClickListener(this);
            detailButton = (ImageView) v.findViewById(R.id.img_show_detail);
            detailButton.setOnClickListener(this);
            backButton = (ImageView) v.findViewById(R.id.img_back);
            backButton.setImageResource(R.drawable.btn_white_back);
            backButton.setOnClickListener(this);
            ImageLoader.getInstance().display(userLogo);

            stateView = (TextView) v.findViewById(R.id.tv_live_state);
            stateView.setText(getString(R.string.reply));
            liveTimeView = (TextView) v.findViewById(R.id.live_time);
            onlineNumView = (TextView) v.findViewById(R.id.chat_online_num);
            onlineNumView
                    .setText(PlayCountFormatter.formatListenCount(getActivity(), liveData.getOnLineNum
                            ()));
            likeCountView = (TextView) v.findViewById(R.id.people_count);
            likeCountView.setText(PlayCountFormatter
                    .formatListenCount(getActivity(), liveData.getProgramLikedNum()));
            sendLayout = (ViewGroup) v.findViewById(R.id.layout_send_layout);
            sendLayout.setVisibility(View.INVISIBLE);

            // The playback controls sit in a ViewStub, which must be inflated before
            // layout_play_live_stream can be found.
            ViewStub sb = (ViewStub) v.findViewById(R.id.layout_playback_stub);
            sb.inflate();

            playLiveStreamView = (PlayLiveStreamImgView) v.findViewById(R.id.layout_play_live_stream);
            playLiveStreamView.initView(2);
            // The play button starts out selected whenever the shared player is playing, whatever
            // item it holds.
            playLiveStreamView.getPlayButton().setSelected(
                    LivePlayerManager.getInstance(getActivity()).isPlaying());
            // Registers this fragment for player callbacks. onDestroy unbinds it.
            LivePlayerManager.getInstance(getActivity()).addPlayerListener(this);

            favorLayout = (FavorLayout) v.findViewById(R.id.favor);
            favorLayout.setOnClickListener(this);
            likeCountView.setOnClickListener(this);

            // 宽高相等控制
            likeCountView.measure(0, 0);
            int realSize = Math.max(likeCountView.getMeasuredWidth(), likeCountView.getMeasuredHeight());
            likeCountView.setHeight(realSize);
            likeCountView.setWidth(realSize);
        }
    }


    @Override
    protected void onFirstLoad() {
        // 没网络时进行提示
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showNetErrorDialog();
        } else {
            LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(getActivity());
            // For the program already loaded, when the player is stopped on this program the end
            // dialog is shown and the control is reset with liveData. Otherwise only the progress
            // bar is restored from the player's position and duration, both cast to int.
            if (isPlayingThisLive) {
                if (!livePlayerManager.isPlaying()) {
                    if (livePlayerManager.isCurrentProgram(liveData.getProgramId())) {
                        showLiveDialog();
                        playLiveStreamView.setLiveData(liveData);
                    } else {
                        int position = (int) livePlayerManager.getPosition();
                        int duration = (int) livePlayerManager.getDuration();
                        playLiveStreamView.updateProgress(position, duration);
                    }
                }
            } else {
                // For a different program the control gets this liveData, and anything playing
                // from another URL is paused, except on entry from history.
                playLiveStreamView.setLiveData(liveData);
                if (!livePlayerManager.isFromHistory()) {
                    LiveData currentLiveData = LivePlayerManager.getInstance(getActivity()).getCurrentLive();
                    if (currentLiveData == null ||
                            !StringUtils.isEqual(currentLiveData.getBackLiveUrl(), liveData.getBackLiveUrl())) {
                        livePlayerManager.pauseIfPlaying();
                    }
                }
            }
            // These run only when the network is available. The no-network path reaches them again
            // through the dialog's confirm button.
            updateLockIcon();
            loadHeartCount();
        }
    }

    /**
     * On confirm, onFirstLoad runs again if the network is back, or this dialog is shown again. On
     * cancel the fragment is removed from the stack. Nothing is shown once the fragment is
     * detached.
     */
    private void showNetErrorDialog() {
        if (isAdded()) {
            CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
            commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
                @Override
                public void onConfirm() {
                    if (isAdded()) {
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            onFirstLoad();
                        } else {
                            showNetErrorDialog();
                        }
                    } else {
                        onFirstLoad();
                    }
                }

                @Override
                public void onCancel() {
                    if (isAdded()) {
                        getFragmentStack().removeFragment(LiveChatFragment.this);
                    }
                }
            });
            commonDialogUtil.showTextDialog(getActivity(),
                    getResources().getString(R.string.no_net_error_str), R.string.try_again, R.string.got_it);
        }
    }

    /**
     * Message codes for the handler below: one floating heart, and the batched favor request.
     */
    private final int MSG_HEART = 9;
    private final int MSG_SEND_FAVOR = 10;

    /**
     * 延时多少ms发送一次赞。
     */
    private final int SEND_DELAY_MS = 3000;

    /**
     * 动画是否开启。
     */
    private boolean heartEnabled = true;

    /**
     * 动画总时长基数(秒)。每个heart的延时为 heartDelayBase * 1000 / heartCount 毫秒。
     */
    private int heartDelayBase = 2;

    /**
     * 相邻两个heart消息之间的延时(毫秒)。
     */
    private int heartDelay = 0;

    /**
     * 记录总heart数。当有爱心动画需要绘制时，通过此数据与新拿到的heartCount做比较，
     * 得到需要绘制的爱心数目。
     */
    private int heartTotal = 0;

    /**
     * True until the poller's first count arrives. That first count only sets heartTotal, so likes
     * that already exist are not animated.
     */
    private boolean needInitialHearts = true;

    /**
     * Taps not yet sent to the server. It is reset after each batched request.
     */
    private int pendingHearts = 0;

    /**
     * True while an MSG_SEND_FAVOR is scheduled, so taps inside that window add to pendingHearts
     * instead of scheduling another request.
     */
    private boolean favorRequestPending = false;

    private FavorLayout favorLayout;

    /**
     * Only one poller runs at a time, because loadHeartCount stops the previous one before
     * replacing it.
     */
    private FavorPoller heartCountLoader;

    /**
     * 负责刷新节目heart
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler uses the Looper of the thread that created the fragment, so
            // both messages are handled there. MSG_HEART adds one heart while animation is
            // enabled. MSG_SEND_FAVOR sends all pending taps for this program id as one request
            // and reopens the batching window.
            switch (msg.what) {
                case MSG_HEART:
                    if (heartEnabled) {
                        favorLayout.addHeart();
                    }
                    break;
                case MSG_SEND_FAVOR:
                    sendFavor(String.valueOf(removeSelf()), pendingHearts);
                    pendingHearts = 0;
                    favorRequestPending = false;
                    break;
            }
        }
    };

    /**
     * 执行heart的飘升动画
     *
     * @param diff 需要飘升的heart数量，最多20个
     */
    private void animateHearts(int diff) {
        if (heartEnabled) {
            // 增加的heart数量过多，需要限制
            diff = diff > 20 ? 20 : diff;
            // 设置了一个延时基数，用于这里做的除法
            heartDelay = (heartDelayBase * 1000) / diff;
            // diff must be positive because it is a divisor. The hearts are spread over
            // heartDelayBase seconds: diff 5 gives 2000 / 5 = 400 ms steps, at 0, 400, 800, 1200
            // and 1600 ms. diff 30 is capped at 20, giving 100 ms steps that end at 1900 ms.
            int base = 0;
            for (int i = 0; i < diff; i++) {
                LogConfig.log(getClass(), "heart 延迟时间：{}, 当前延迟是：{}", heartDelay, base);
                handler.sendEmptyMessageDelayed(MSG_HEART, base);
                base += heartDelay;
            }
        } else {
            // With animation off, any heart messages still pending are dropped.
            handler.removeMessages(MSG_HEART);
        }
    }

    private void updateHearts(int heartCount) {
        // Only a rise animates, and only by the difference: with heartTotal at 10 and a polled 13,
        // the label shows 13 and 3 hearts float. Equal or lower counts, including counts still
        // below local taps, change nothing.
        if (heartCount > heartTotal) {
            // 更新点赞数目
            showListenNum(heartCount);
            // 点赞动画
            animateHearts(heartCount - heartTotal);
            heartTotal = heartCount;
        }
    }

    private void sendFavor(String programId, int count) {
        FavorDao favorDao = new FavorDao(getActivity(), simpleName);
        // The result and any error are ignored, because the count on screen was already raised at
        // tap time.
        favorDao.getFavor(programId, false, count, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof StatusResultData) {
                    StatusResultData statusBean = (StatusResultData) obj;
                    if (statusBean.isSuccess()) {
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    private void loadHeartCount() {
        if (liveData != null) {
            // The old poller is stopped first, so repeated calls never leave two pollers running.
            if (heartCountLoader != null) {
                heartCountLoader.stopPolling();
            }
            heartCountLoader = new FavorPoller();
            heartCountLoader.setBroadcastMode(false);
            heartCountLoader.setListener(new FavorPoller.FavorListener() {

                @Override
                public void onFavorCount(int count) {
                    // Negative counts are ignored. The first valid count seeds heartTotal and the
                    // label, so updateHearts then sees no rise and draws no hearts.
                    if (count >= 0) {
                        if (needInitialHearts) {
                            heartTotal = count;
                            needInitialHearts = false;
                            showListenNum(heartTotal);
                        }
                        updateHearts(count);
                    }
                }

            });
            heartCountLoader.start(getActivity(), removeSelf());
        }
    }

    private void updateLockIcon() {
        liveData.getLockType();
        // lockIcon exists only if liveData was set in onViewReady. The icon is shown only for
        // locked lives.
        if (lockIcon != null) {
            if (liveData.isLockLive()) {
                lockIcon.setVisibility(View.VISIBLE);
            } else {
                lockIcon.setVisibility(View.GONE);
            }
        }
    }

    public long removeSelf() {
        // Returns the program id, or 0 when there is no liveData. It serves as the id for polling
        // and for favor requests.
        return liveData == null ? 0 : liveData.getProgramId();
    }

    private void showListenNum(int num) {
        // Negative values are shown as 0.
        final int num1 = num < 0 ? 0 : num;
        likeCountView.setText(PlayCountFormatter.formatListenCount(getActivity(), num1));
    }

    @Override
    public void onClick(View v) {
        // Clicks from the header, the like badge and the LiveEndDialog all arrive here. The dialog
        // cases close the dialog before navigating.
        switch (v.getId()) {
            case R.id.dialog_live_img: {
                //跳转到个人中心
                dismissLiveDialog();
                Bundle bundle = new Bundle();
                bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, liveData.getUid());
                startFragment(PersonalHomeFragment.class, bundle, false);
                break;
            }
            case R.id.dialog_live_close: {
                dismissLiveDialog();
                break;
            }
            case R.id.dialog_live_focus_layout: {
                if (liveData != null) {
                    // checkLogin opens the login page and returns true when nobody is logged in,
                    // and in that case the dialog is only closed. Otherwise the follow state is
                    // toggled.
                    if (checkLogin()) {
                        //跳转到登录页面
                        dismissLiveDialog();
                    } else if (isFollowing) {
                        userCenterDao.unfollowUser(liveData.getUid(), new JsonResultCallback() {
                            @Override
                            public void onResult(Object object) {
                                // Callbacks can arrive after the fragment has left its activity,
                                // so the UI is touched only while getActivity() is non-null.
                                if (getActivity() != null) {
                                    isFollowing = false;
                                    updateFollowState(false);
                                    showToast(R.string.unfollow_success);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if (getActivity() != null) {
                                    showToast(R.string.unfollow_error);
                                }
                            }
                        });
                    } else {
                        userCenterDao.followUser(liveData.getUid(), new JsonResultCallback() {
                            @Override
                            public void onResult(Object object) {
                                if (getActivity() != null) {
                                    isFollowing = true;
                                    updateFollowState(true);
                                    showToast(R.string.follow_success);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                if (getActivity() != null) {
                                    showToast(R.string.follow_error);
                                }
                            }
                        });
                    }
                }
                break;
            }
            case R.id.dialog_live_bottom_left_txt: {
                //重播
                dismissLiveDialog();
                // Replay goes through the play control's own click path.
                playLiveStreamView.performPlayClick();
                break;
            }
            case R.id.dialog_live_bottom_right_txt: {
                //跳转到他人直播页面
                dismissLiveDialog();
                Bundle bundle = new Bundle();
                bundle.putString("uid", liveData.getUid());
                startFragment(OtherLiveFragment.class, bundle, false);
                break;
            }
            case R.id.img_back: {
                getActivity().onBackPressed();
                break;
            }
            case R.id.img_show_detail: {
                if (liveData != null) {
                    LiveMenuHelper chatFragmentUtil = new LiveMenuHelper();
                    // The album id is set to 0 on this fragment's liveData before the menu sees
                    // it, and the change stays on that object.
                    liveData.setAlbumId(0);
                    chatFragmentUtil.showLiveMoreDialogFromFragment(
                            LiveChatFragment.this, liveData, null);
                }

                break;
            }
            case R.id.chat_user_logo: {
                if (liveData != null) {
                    showPersonalDialog(liveData.getUid(), liveData);
                }
                break;
            }
            case R.id.people_count: {
                // 界面刷新点赞
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    if (liveData != null) {
                        // A tap raises the count and adds a heart at once, and the first tap in a
                        // window schedules one request 3000 ms later. Four taps within that time
                        // send a single request with count 4. heartTotal moves ahead, so the
                        // poller will not animate these likes again.
                        heartTotal++;
                        pendingHearts++;
                        favorLayout.addHeart();
                        showListenNum(heartTotal);
                        if (!favorRequestPending) {
                            favorRequestPending = true;
                            handler.sendEmptyMessageDelayed(MSG_SEND_FAVOR, SEND_DELAY_MS);
                        }
                    }
                } else {
                    // Offline taps only show a toast, and nothing is counted.
                    ToastUtil2.showShortToast(getActivity(), getString(R.string.no_net_error_str));
                }
            }
            break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // dismissLiveDialog clears dialogPending only when the dialog has already been built. A
        // failure recorded while no dialog existed stays pending.
        dismissLiveDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LivePlayerManager.getInstance(getSafeContext()).removePlayerListener(this);
        playLiveStreamView.stopPlayback();
        // Pairs with slideOut in onCreate.
        PlayControllerManager.getInstance().slideIn();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with onFirstLoad, which starts the poller again with a new view.
        if (heartCountLoader != null) {
            heartCountLoader.stopPolling();
        }
    }

    private void dismissLiveDialog() {
        if (liveDialog != null) {
            liveDialog.cancel();
            dialogPending = false;
        }
    }

    private void showLiveDialog() {
        // The dialog is built once and reused, with its click targets routed to onClick.
        // updateFollowState needs liveDialog, so it runs only after construction. The texts below
        // are refreshed on every call.
        if (liveDialog == null) {
            liveDialog = new LiveEndDialog(getActivity());
            liveDialog.getCoverView().setOptions(avatarOptions);
            liveDialog.getCoverView().setOnClickListener(this);

            liveDialog.getFocusLayout().setOnClickListener(this);
            updateFollowState(isFollowing);

            liveDialog.getBottomLeftText().setOnClickListener(this);
            liveDialog.getBottomRightText().setOnClickListener(this);
            liveDialog.findViewById(R.id.dialog_live_close).setOnClickListener(this);
        }
        if (liveData != null) {
            liveDialog.getCoverView().setUri(liveData.getAvatar());
            ImageLoader.getInstance().display(liveDialog.getCoverView());
            liveDialog.getNameText().setText(liveData.getComperes());
            // The listen and praise totals go through PlayCountFormatter and are placed into their
            // string resource templates.
            liveDialog.getListenNumText().setText(String.format(
                    getString(R.string.live_total_listen_num), PlayCountFormatter
                            .formatListenCount(getActivity(), liveData.getOnLineNum())));
            liveDialog.getPraiseNumText().setText(String.format(
                    getString(R.string.live_total_praise_num), PlayCountFormatter
                            .formatListenCount(getActivity(), liveData.getProgramLikedNum())));
            liveDialog.show();
        }
    }

    private void updateFollowState(boolean isFollow) {
        if (liveData != null) {
            // The follow button is hidden when the anchor is the logged-in user, and the styling
            // below still runs.
            if (UserManager.getInstance().isUserLoggedIn() && liveData.getUid() != null &&
                    (liveData.getUid()).equals(UserManager.getInstance().getUserInfo().getUid())) {
                liveDialog.getFocusLayout().setVisibility(View.GONE);
            }
        }
        // When followed, the flag is hidden and the label is gray follow_two on the unfocus
        // background. When not followed, the flag is shown and the label is red follow on the
        // focus background.
        if (isFollow) {
            liveDialog.getFocusFlag().setVisibility(View.GONE);
            liveDialog.getFocusText().setText(getString(R.string.follow_two));
            liveDialog.getFocusText().setTextColor(
                    getResources().getColor(R.color.gray_92_color));
            liveDialog.getFocusLayout().setBackgroundResource(R.drawable.ic_unfocus);
        } else {
            liveDialog.getFocusFlag().setVisibility(View.VISIBLE);
            liveDialog.getFocusText().setText(getString(R.string.follow));
            liveDialog.getFocusText().setTextColor(
                    getResources().getColor(R.color.kaola_red));
            liveDialog.getFocusLayout().setBackgroundResource(R.drawable.ic_focus);
        }
    }

    private boolean checkLogin() {
        boolean needLogin = false;
        if (!UserManager.getInstance().isUserLoggedIn()) {
            needLogin = true;
            if (isAdded()) {
                startFragmentWithAnims(LoginFragment.class, null,
                        FragmentNavigator.AnimConfig.fadeAnims, false);
            }
        }
        return needLogin;
    }

    public void showPersonalDialog(String uid, LiveData liveData) {
        // A network connection and a uid are required. An existing "dialog" fragment is removed in
        // its own committed transaction, and then a fresh transaction shows the card under the
        // same tag.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToastMessage(getString(R.string.no_net_error_str));
            return;
        }

        if (uid == null) {
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
            ft.commit();
            ft = getChildFragmentManager().beginTransaction();
        }

        UserInfoCardDialog newFragment = UserInfoCardDialog.newInstance(1, false,
                uid, liveData, false, false);
        newFragment.setMngrContext(getFragmentStack());

        // Anything thrown while showing the card is caught and printed, so it does not propagate
        // out of the click.
        try {
            newFragment.show(ft, "dialog");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        // A failure that happened while the fragment was hidden is shown once it becomes visible.
        if (!isHidden && dialogPending) {
            showLiveDialog();
        }
    }

    @Override
    public void onItemChanged(PlayItem playItem) {

    }

    @Override
    public void onPlayStart(PlayItem playItem) {

    }

    @Override
    public void onPlaying(PlayItem playItem) {

    }

    @Override
    public void onPaused(PlayItem playItem) {

    }

    @Override
    public void onProgress(String url, int ms, int buff, boolean completed) {
        // Of the progress values, only the reported milliseconds are used, to update the
        // elapsed-time label.
        liveTimeView.setText(TimeFormatter.format(ms));

    }

    @Override
    public void onPlayError(PlayItem item, int state, int error) {

    }

    @Override
    public void onPlayFailed(PlayItem playItem) {
        // The end dialog appears now only if the fragment is visible, and dialogPending keeps it
        // owed for onHiddenChanged. The control is reset only when this program was the one
        // playing.
        if (!isHidden) {
            showLiveDialog();
        }
        dialogPending = true;
        if (isPlayingThisLive) {
            playLiveStreamView.setLiveData(liveData);
        }
    }

    @Override
    public void onBufferingStarted(String url) {

    }

    @Override
    public void onDnsResolved(PlayItem url) {

    }

    @Override
    public void onRetry(PlayItem url) {

    }

    @Override
    public void onBufferingStopped(String url) {

    }
}
