/*
 * Shows the end-of-live dialog in one of five layouts chosen by the "reason" argument: live ended,
 * scheduled show not yet started, show delayed, live time too short, or certification needed. The
 * host builds it with newInstance and must call setLiveInfo before the view is created, because
 * initViews, setupContent and the click handlers read liveData and listener. setupContent fills
 * the views and may start a CountDownTimer2 that rewrites the state text on each tick. It also
 * wires the buttons, whose branches set resultCode, reason and postStopFlag. On dismissal,
 * onDismiss posts the stop-chat event only while postStopFlag is true, then reports reason and
 * resultCode to the listener.
 */
package com.pelvolio.home.live;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.ChatUserInfo;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.podcast.CountDownTimer2;
import com.pelvolio.presenter.UserCenterPresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import org.simple.eventbus.EventBus;

public class LiveStopDialogFragment extends DialogFragment
        implements UserCenterPresenter.OnOperationListener, UserManager.OnUserInfoChangedListener {

    /**
     * These are the "reason" values setupContent handles. Any other value makes it return before
     * any click listener is set.
     */
    private static final int REASON_LIVE_AUCHOR_STOP_LIVE       = 0;
    private static final int REASON_CHAT_PREVUE_AUCHOR_LIVE_NO  = 6; // 直播预览
    private static final int REASON_CHAT_DELAY_AUCHOR_LIVE_DELY = 7; // 直播延时
    private static final int REASON_CHAT_LIVING_TIME_SHORT      = 8; // 直播时长过短
    private static final int REASON_CHAT_LIVING_CERTIFICATION   = 9; // 需要认证，弹出认证对话框


    private FragmentNavigator mngrContext;

    private ChatUserInfo userInfoData;
    private LiveData liveData;

    private UniversalView userIcon;
    private TextView nameText;
    private TextView liveStateText;
    private TextView loveCountText;
    private TextView podcastLiveCountText;
    private Button leftButton;
    private Button rightButton;
    private ImageView closeButton;
    private TextView shortText;

    private RelativeLayout focusLayout;
    private TextView focusText;
    private ImageView focusFlag;
    private LinearLayout contentLayout;

    /**
     * onDismiss reads this to decide whether to post the stop-chat event. Every left and right
     * button branch clears it, as do close in the short case and a logged-out follow tap. The
     * delay and certification right-button branches set it back.
     */
    private boolean postStopFlag = true;
    private boolean canClose = false;

    private View loadingView;
    private CountDownTimer2 countdownTimer;

    private LiveStopStatusListener listener;
    private int heartCount;

    private UserCenterPresenter presenter;

    private int reason;
    /**
     * Sent to the listener on dismissal. It is 0 by default or for "go on playing", 1 for the
     * right button after a stop, 2 for the avatar after a stop, 3 for stop live and 4 for a follow
     * tap while logged out.
     */
    private int resultCode;

    // 是否正在直播中，状态需要在进入对话框等待的时候更新
    private boolean isRecording;

    /**
     * Only "reason" is read back, by initData during onCreate.
     */
    public static LiveStopDialogFragment newInstance(int num, int showDialogreason) {
        LiveStopDialogFragment df = new LiveStopDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("num", num);
        bundle.putInt("reason", showDialogreason);
        df.setArguments(bundle);
        return df;
    }

    public void setMngrContext(FragmentNavigator kaolaMngrContext) {
        this.mngrContext = kaolaMngrContext;
    }

    /**
     * 在使用之前设置上面的信息
     */
    public void setLiveInfo(LiveStopStatusListener liveStopStatusChangedListener,
            ChatUserInfo userInfoData, LiveData liveData, int heartCount) {
        // liveData must be non-null before onCreateView runs. The listener is called without a
        // null check in onDismiss and in several click branches.
        this.heartCount = heartCount;
        this.userInfoData = userInfoData;
        this.liveData = liveData;
        this.listener = liveStopStatusChangedListener;
    }

    /**
     * Read only when a countdown finishes, to decide whether the preview-to-delay event is posted.
     */
    public void setRecording(boolean recording) {
        this.isRecording = recording;
    }

    private void initData() {
        Bundle arg = getArguments();
        if (arg != null) {
            this.reason = arg.getInt("reason");
        }
        presenter = new UserCenterPresenter(getActivity());
        // Paired with removeListener in onDestroy(). Adding a second registration without a matching
        // removal leaves this fragment held by UserManager.
        UserManager.getInstance().addListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // Style 2 is DialogFragment.STYLE_NO_FRAME, so the dialog shows only the inflated layout
        // and the given theme.
        setStyle(2, R.style.chat_dialog_style);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupContent();
        // Runs after setupContent so the focus views already exist. A successful result comes back
        // through onTaskResult.
        presenter.loadUserInfo(liveData.getUid(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mngrContext = null;
        stopCountdown();
        countdownTimer = null;
        UserManager.getInstance().removeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_chat_stop_layout, null);
        // Both init methods run here, before onViewCreated, so the fields setupContent uses are
        // already bound.
        initViews(view);
        initLoadingView(view);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (postStopFlag) {
            // 只有在没有设置过抑制弹出标记的时候才会弹出
            EventBus.getDefault().post(true, "stop_chat_fragment_flag");
        }
        // Releases the timer so it stops ticking once the dialog is gone. A second release from
        // onDestroy() goes through the same null check.
        stopCountdown();
        // Runs on every dismissal, after the optional event post. It passes the reason and
        // resultCode left by the last click branch, which start as the argument reason and 0.
        listener.onDialogDismissed(reason, resultCode);
    }

    private void setupContent() {
        String userPic = liveData.getAvatar();
        String podcastName = liveData.getComperes();
        // Each case sets visibility and text for its own layout. Only the preview, delay and short
        // cases start a countdown, and each passes true for needDismissDialog, so the dialog
        // closes when its timer ends.
        switch (reason) {
            // 直播中主播点击结束直播
            case REASON_LIVE_AUCHOR_STOP_LIVE:
                // 注意焦点性判断是否与自己一致
                String uid = liveData.getUid();
                String localUid = UserManager.getInstance().getUserInfo().getUid();
                if (!TextUtils.isEmpty(uid) && !uid.equals(localUid)) {
                    focusLayout.setVisibility(View.VISIBLE);
                }
                // Drawn from the presenter state before loadUserInfo has answered. onTaskResult
                // redraws it on success.
                updateFocusButton();

                userIcon.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.VISIBLE);
                liveStateText.setVisibility(View.VISIBLE);
                loveCountText.setVisibility(View.VISIBLE);
                podcastLiveCountText.setVisibility(View.GONE);

                ImageOptions option = new ImageOptions(true);
                ImageLoader imageLoader = ImageLoader.getInstance();
                userIcon.setUri(userPic);
                userIcon.setOptions(option);
                imageLoader.display(userIcon);
                nameText.setText(podcastName);
                liveStateText.setText(getString(R.string.auchor_live_end));
                loveCountText.setText(String.format(getString(R.string.chat_people_count_text),
                        formatCount(liveData.getOnLineNum()),
                        formatCount(liveData.getProgramLikedNum())));
                leftButton.setText(R.string.look_share_text);
                rightButton.setText(R.string.look_history);

                // 锁定状态下取消分享功能
                if (liveData.getLockType() != 0) {
                    leftButton.setVisibility(View.GONE);
                }

                break;
            // 直播预览，进入房间时如果已经预约了房间但还没有开始直播
            case REASON_CHAT_PREVUE_AUCHOR_LIVE_NO:
                userIcon.setVisibility(View.GONE);
                nameText.setVisibility(View.INVISIBLE);
                liveStateText.setVisibility(View.VISIBLE);
                loveCountText.setVisibility(View.GONE);
                podcastLiveCountText.setVisibility(View.VISIBLE);

                leftButton.setText(R.string.now_play);
                rightButton.setText(R.string.look_share_text);

                startCountdown(true, liveStateText, R.string.chat_prevue_auchor_live_no_text,
                        liveData, true, REASON_CHAT_PREVUE_AUCHOR_LIVE_NO);
                podcastLiveCountText.setText(String.format(getString(R.string.podcast_live_count_text),
                        liveData.getProgramFollowedNum()));

                break;
            // 直播延时
            case REASON_CHAT_DELAY_AUCHOR_LIVE_DELY:
                userIcon.setVisibility(View.GONE);
                nameText.setVisibility(View.INVISIBLE);
                liveStateText.setVisibility(View.VISIBLE);
                loveCountText.setVisibility(View.GONE);
                podcastLiveCountText.setVisibility(View.VISIBLE);

                startCountdown(true, liveStateText, R.string.chat_delay_auchor_live_dely_text,
                        liveData, false, REASON_CHAT_DELAY_AUCHOR_LIVE_DELY);
                leftButton.setText(R.string.now_play);
                rightButton.setText(R.string.goback_text);

                podcastLiveCountText.setText(String.format(getString(R.string.podcast_live_count_text),
                        liveData.getProgramFollowedNum()));

                break;
            case REASON_CHAT_LIVING_TIME_SHORT:
                // 阻止弹出提示
                suppressStopFlag();
                userIcon.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.GONE);
                shortText.setVisibility(View.VISIBLE);
                shortText.setText(R.string.chat_living_time_short_text);

                startCountdown(true, liveStateText, R.string.chat_delay_auchor_live_dely_text,
                        liveData, false, REASON_CHAT_LIVING_TIME_SHORT);
                leftButton.setText(R.string.chat_living_time_short_go_on_playing);
                rightButton.setText(R.string.chat_living_time_short_stop);
                break;
            case REASON_CHAT_LIVING_CERTIFICATION:
                // 阻止弹出提示
                suppressStopFlag();
                userIcon.setVisibility(View.INVISIBLE);
                contentLayout.setVisibility(View.GONE);
                shortText.setVisibility(View.VISIBLE);
                shortText.setText(R.string.chat_living_certification_page_text);
                leftButton.setText(R.string.chat_living_later_certification);
                rightButton.setText(R.string.chat_living_still_certification);
                break;
            default:
                // For an unknown reason the close, focus, avatar and button views get no
                // listeners, and updateLockState is skipped.
                return;
        }

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close leaves resultCode unchanged, except in the short case, which resets it to
                // 0 and suppresses the stop event.
                switch (reason) {
                    case REASON_LIVE_AUCHOR_STOP_LIVE:
                        // 可以关闭
                        reason = REASON_LIVE_AUCHOR_STOP_LIVE;
                        dismiss();
                        break;
                    case REASON_CHAT_LIVING_TIME_SHORT:
                        // 阻止弹出提示
                        suppressStopFlag();
                        resultCode = 0;
                        // 可以关闭
                        dismiss();
                        break;
                    default:
                        // 可以关闭
                        dismiss();
                        break;
                }
            }
        });

        // 关注按钮
        focusLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network the tap does nothing further here.
                if (NetworkUtils.isNetworkAvailable(getActivity(), true)) {
                    if (!UserManager.getInstance().isUserLoggedIn()) {
                        // A logged-out user is handed back to the host as reason 3 with code 4
                        // through onDismiss, for example so the host can take over.
                        resultCode = 4;
                        reason = 3;
                        // 不弹出通知消息
                        suppressStopFlag();
                        // 可以关闭
                        dismiss();
                    } else {
                        // 已经登录
                        String anchorId = liveData.getUid();
                        String userId = UserManager.getInstance().getUserInfo().getUid();
                        // Toggles the follow state: 25 follows, 26 unfollows. Either success
                        // redraws the button through onTaskResult.
                        if (!presenter.isFollowed()) {
                            // 没有关注，马上开始关注
                            presenter.changeFollow(25, userId, anchorId, LiveStopDialogFragment.this);
                        } else {
                            presenter.changeFollow(26, userId, anchorId, LiveStopDialogFragment.this);
                        }
                    }
                }
            }
        });

        // 点击用户头像
        userIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 可以关闭
                dismiss();
                switch (reason) {
                    case REASON_LIVE_AUCHOR_STOP_LIVE:
                        resultCode = 2;
                        // 可以关闭
                        dismiss();
                        break;
                    default:
                        listener.onUserIconClicked();
                        break;
                }
            }
        });

        // 左侧按钮
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 阻止弹出提示
                suppressStopFlag();
                switch (reason) {
                    case REASON_LIVE_AUCHOR_STOP_LIVE:
                        listener.onShareLive();
                        break;
                    case REASON_CHAT_LIVING_TIME_SHORT:
                        // 继续播放
                        resultCode = 0;
                        // 可以关闭
                        dismiss();
                        break;
                    case REASON_CHAT_LIVING_CERTIFICATION:
                        // 稍后认证
                        dismiss();
                        break;
                    default:
                        listener.onDefaultAction();
                        // 可以关闭
                        dismiss();
                        break;
                }
            }
        });

        // 右侧按钮
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 阻止弹出提示
                suppressStopFlag();
                switch (reason) {
                    case REASON_LIVE_AUCHOR_STOP_LIVE:
                        resultCode = 1;
                        // 可以关闭
                        dismiss();
                        break;
                    case REASON_CHAT_LIVING_TIME_SHORT:
                        // 阻止弹出提示
                        suppressStopFlag();
                        // 结束播放
                        resultCode = 3;
                        listener.onStopLive();
                        // 可以关闭
                        dismiss();

                        break;
                    case REASON_CHAT_LIVING_CERTIFICATION:
                        enableStopFlag();
                        // 可以关闭
                        dismiss();
                        // The page opens on the home activity taken from ActivityStack, cast to
                        // KaolaBaseFragmentActivity to reach its navigator.
                        openStatusWebPage(ActivityStack.getInstance().getHomeActivity());
                        break;
                    case REASON_CHAT_PREVUE_AUCHOR_LIVE_NO:
                        listener.onShareLive();
                        break;
                    case REASON_CHAT_DELAY_AUCHOR_LIVE_DELY:
                        // 可以退出播放
                        enableStopFlag();
                        // 可以关闭
                        dismiss();
                        break;
                    default:
                        // 可以关闭
                        dismiss();
                        break;
                }

            }
        });
        // This must run after the listeners are set, because setOnClickListener makes a view
        // clickable again and would undo the setClickable(false) calls.
        updateLockState();
    }

    public void openStatusWebPage(Activity context) {
        Bundle bundle = SpecialFragment.newArguments("http://m.radio.example/client/v/status.html", false, null, null);
        ((KaolaBaseFragmentActivity)context).getNavigator().addFragment(SpecialFragment.class, bundle);
    }

    private void updateLockState() {
        // With a locked live, the stop layout disables its left (share) button and the preview
        // layout its right (share) button. Other reasons keep both buttons active. An unlocked
        // live makes both clickable.
        if (liveData.isLockLive()) {
            switch (reason) {
                case REASON_LIVE_AUCHOR_STOP_LIVE:
                    leftButton.setTextColor(CompatUtils.getThemeColorWithTheme(getActivity(), R.color.gray_6_color, null));
                    leftButton.setClickable(false);
                    break;
                case REASON_CHAT_PREVUE_AUCHOR_LIVE_NO:
                    rightButton.setTextColor(CompatUtils.getThemeColorWithTheme(getActivity(), R.color.gray_6_color, null));
                    rightButton.setClickable(false);
                    break;
                default:
                    break;
            }
        } else {
            leftButton.setClickable(true);
            rightButton.setClickable(true);
        }
    }

    private void suppressStopFlag() {
        postStopFlag = false;
    }

    private void enableStopFlag() {
        postStopFlag = true;
    }

    private void initLoadingView(View mParentView) {
        loadingView = mParentView.findViewById(R.id.dialog_loading_layout);
        loadingView.setVisibility(View.GONE);
    }


    private void initViews(View mParentView) {
        // Without liveData no view is bound and the dialog closes itself.
        if (liveData == null) {
            dismiss();
            return;
        }

        userIcon = (UniversalView) mParentView.findViewById(R.id.user_icon);
        nameText = (TextView) mParentView.findViewById(R.id.name);
        liveStateText = (TextView) mParentView.findViewById(R.id.live_state);
        loveCountText = (TextView) mParentView.findViewById(R.id.love_count);
        podcastLiveCountText = (TextView) mParentView.findViewById(R.id.podcast_live_count);
        leftButton = (Button) mParentView.findViewById(R.id.left_btn);
        rightButton = (Button) mParentView.findViewById(R.id.right_btn);
        closeButton = (ImageView) mParentView.findViewById(R.id.close);
        shortText = (TextView) mParentView.findViewById(R.id.short_text);
        contentLayout = (LinearLayout) mParentView.findViewById(R.id.content_ll);

        focusLayout = (RelativeLayout) mParentView.findViewById(R.id.focus_layout);
        focusFlag = (ImageView) mParentView.findViewById(R.id.focus_flag);
        focusText = (TextView) mParentView.findViewById(R.id.focus_text);
        // Hidden first. updateFocusVisibility then shows it only when the anchor uid is non-empty
        // and differs from the logged-in user's uid. An equal uid keeps it hidden, so a user
        // cannot follow themselves.
        focusLayout.setVisibility(View.GONE);

        contentLayout.setVisibility(View.VISIBLE);
        shortText.setVisibility(View.GONE);

        updateFocusVisibility();
    }

    /**
     * 不能关注自己
     */
    private void updateFocusVisibility() {
        String uid = liveData.getUid();
        UserCenterUserInfoData userInfoData = UserManager.getInstance().getUserInfo();
        String userUid = userInfoData.getUid();
        if (!TextUtils.isEmpty(uid) && !uid.equals(userUid)) {
            ViewUtils.setVisibility(focusLayout, View.VISIBLE);
        }
    }

    private void updateFocusButton() {
        // When followed, the grey "already" label shows without the flag icon on the unfocus
        // background. Otherwise the red label shows with the flag on the focus background.
        if (presenter.isFollowed()) {
            ViewUtils.setVisibility(focusFlag, View.GONE);
            focusText.setText(R.string.attention_already);
            focusText.setTextColor(CompatUtils.getThemeColorWithTheme(getContext(), R.color.gray_92_color, null));
            focusLayout.setBackgroundResource(R.drawable.unfocus_icon);
        } else {
            ViewUtils.setVisibility(focusFlag, View.VISIBLE);
            focusText.setText(R.string.attention);
            focusText.setTextColor(CompatUtils.getThemeColorWithTheme(getContext(), R.color.kaola_red, null));
            focusLayout.setBackgroundResource(R.drawable.focus_icon);
        }
    }

    /**
     * The liveData and reason parameters shadow the fields. The finish branch below switches on
     * the value passed in, not on the field.
     */
    private void startCountdown(final boolean needDismissDialog, final TextView liveStateTV,
            final int resourceFromatId, final LiveData liveData,
            final boolean isLessen, final int reason) {
        countdownTimer = new CountDownTimer2(getActivity());
        // Only the preview case passes true here. The delay and short cases pass false.
        countdownTimer.setReverse(isLessen);

        countdownTimer.setOnCountDownListener(new CountDownTimer2.OnCountDownListener() {

            @Override
            public void onTimeChanged(String liveTimeStr) {
                // A null string marks the end of the countdown. A non-null one is a formatted time
                // for the state text.
                if (liveTimeStr != null) {
                    liveStateTV.setText(String.format(getActivity().getString(resourceFromatId),
                            liveTimeStr));
                } else {
                    // 关闭计时器
                    stopCountdown();

                    if (needDismissDialog) {
                        dismiss();
                    }
                    // A preview that runs out while the live is not recording changes the stop
                    // event into the delay event, so the host switches to the delayed state.
                    if (!isRecording) {
                        switch (reason) {
                            case REASON_CHAT_PREVUE_AUCHOR_LIVE_NO:
                                // 关闭时不再发送停止通知，改为发送延时通知
                                postStopFlag = false;
                                EventBus.getDefault().post(true, "chat_delay_auchor_live_dely_flag");
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });

        // 开始计时
        countdownTimer.start(getElapsedSeconds(liveData));
        liveStateTV.setText(String.format(getActivity().getString(resourceFromatId),
                formatTime(liveData)));
    }

    /**
     * 获取逝去的秒数
     */
    private long getElapsedSeconds(LiveData liveData) {
        long currentTimeDely = liveData.getServeTime();
        long begainTimeDely = liveData.getStartTime();

        // Times are in milliseconds and the result is an absolute value. For example, server
        // 125000 and start 5000 give 120. A start still ahead, such as server 5000 and start
        // 65000, gives (5000 - 65000) / 1000 = -60, so 60.
        return Math.abs((currentTimeDely - begainTimeDely) / 1000);
    }

    private String formatTime(LiveData liveData) {
        // Uses the same elapsed seconds that seed the timer, so the first text matches the timer's
        // starting point.
        return TimeFormatter.formatSeconds((int) getElapsedSeconds(liveData));
    }

    private String formatCount(long count) {
        return PlayCountFormatter.formatListenCount(getActivity(), count);
    }

    /**
     * Can run more than once. It does not null the timer; only onDestroy() does that.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            // 释放计时器
            countdownTimer.release();
        }
    }

    private void showLoading() {
        Animation operatingAnim = RotateAnimUtil.getRotateAnimation(getActivity());
        // loadingView is bound in initLoadingView. The rotation runs until hideLoading clears it.
        loadingView.findViewById(R.id.img_login_loading).startAnimation(operatingAnim);
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.findViewById(R.id.img_login_loading).clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    private boolean operationSucceeded;
    private boolean hasPendingChange = true;

    @Override
    public void onActionResult(int actionType, String userid, boolean success, String data) {
        // Action 23 marks the operation done and closes the dialog. dismiss() can throw
        // IllegalStateException, for example after the host has saved its state, so it is caught
        // and printed. Any other action marks a change as pending.
        if (actionType == 23) {
             operationSucceeded = true;
             hasPendingChange = false;
             try {
                 dismiss();
             } catch (IllegalStateException ill) {
                 ill.printStackTrace();
             }
         } else {
             hasPendingChange = true;
         }
    }

    @Override
    public void onUserInfoChanged() {
    }

    @Override
    public void onTaskStart(String tip) {
        showLoading();
    }

    @Override
    public void onTaskResult(int operationType, boolean isSuccess, Object object, String msgExtra) {
        // Loading is hidden first on both success and failure. A success for 24, 25 or 26 redraws
        // the focus button, other codes change nothing, and any failure shows msgExtra as a toast.
        hideLoading();
        if (isSuccess) {
            switch (operationType) {
                case 24:
                    updateFocusButton();
                    break;
                case 25:
                    updateFocusButton();
                    break;
                case 26:
                    updateFocusButton();
                    break;
                default:
                    break;
            }
        } else {
            ToastUtil2.showShortToast(getActivity(), msgExtra);
        }
    }

    /**
     * The host implements this. onDialogDismissed fires on every dismissal, and the other methods
     * fire from specific click branches.
     */
    public interface LiveStopStatusListener {
        void onDialogDismissed(int reason, int code);
        void onStopLive();
        void onShareLive();
        void onDefaultAction();
        void onUserIconClicked();
    }
}
