/*
 * Runs the live-room screen in one of three modes picked from the launch extras: an anchor pushing
 * microphone audio (isPodcast), a listener of a broadcast radio chat (broadcastMode), or a
 * listener of an anchor's live. onCreate reads the extras, registers with the event bus, network
 * monitor, user manager and live player, then joins the chat room through ChatManager and starts
 * pollers for live status, online users and like counts. Chat messages, connection results,
 * listening reports, hearts and timed auto-stop all go through one Handler keyed by message codes.
 * Anchor mode adds a start request, an AudioRecorder session, heartbeat and permission pollers and
 * periodic bitrate reports, with mute, phone-call and network-loss handling. The overridden finish
 * calls releaseResources, which undoes those registrations.
 */
package com.pelvolio.home;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.auto.pelvolio.misc.EmptyMarker;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.adapter.ChatMessageAdapter;
import com.pelvolio.adapter.LiveOnlineAdapter;
import com.pelvolio.chat.PanelManager;
import com.pelvolio.chat.EmojiFragment;
import com.pelvolio.chat.SendPicFragment;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.ListenSetting;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.NetworkMonitor;
import com.pelvolio.dao.bean.BroadcastChatBean;
import com.pelvolio.dao.bean.ChatUserInfo;
import com.pelvolio.dao.bean.LiveOnlineBean;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.MessageBean;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.home.live.LiveChatFragment;
import com.pelvolio.home.live.LiveStopDialogFragment;
import com.pelvolio.home.live.UserInfoCardDialog;
import com.pelvolio.home.livepreview.LivePreviewDialogFragment;
import com.pelvolio.home.polling.AnchorPermissionPoller;
import com.pelvolio.home.polling.BasePoller;
import com.pelvolio.home.polling.BroadcastChatPoller;
import com.pelvolio.home.polling.FavorPoller;
import com.pelvolio.home.polling.LiveStatusManager;
import com.pelvolio.home.polling.HeartbeatPoller;
import com.pelvolio.home.polling.OnlineCountPoller;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.podcast.KaoLaRecordCore;
import com.pelvolio.podcast.KaolaCoreNative;
import com.pelvolio.podcast.AudioRecorder;
import com.pelvolio.podcast.CountDownTimer2;
import com.pelvolio.podcast.SliderView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.presenter.UserCenterPresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.ActionReporter;
import com.pelvolio.util.AnimationUtil;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.ChatFragmentUtil;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.KeyboardUtil;
import com.pelvolio.util.LoadingAnimUtil;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.SingleClickListener;
import com.pelvolio.util.SoftKeyboardStateHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.share.ShareDialogHelper;
import com.pelvolio.widget.MarqueeText;
import com.pelvolio.widget.BaseDialog;
import com.pelvolio.widget.HorizontalListView;
import com.pelvolio.widget.favorLayout.FavorLayout;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 直播的聊天页面
 */
public class ChatActivity extends ChatBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        UserCenterPresenter.OnOperationListener, PlayListListener, LiveStopDialogFragment.LiveStopStatusListener,
        UserManager.OnUserInfoChangedListener, PlayerService.PlayerStateListener, CountDownTimer2.OnCountDownListener,
        SoftKeyboardStateHelper.SoftKeyboardStateListener {

    static {
        // Runs once when the class is first loaded: loads the live-audio pusher (kaolaCore), here
        // its stand-in.
        KaolaCoreNative.load();
    }

    /**
     * 背景图片的标签
     */
    public static String backgroundBitmapTag = "BackgroundBitmap";
    /**
     * 是否为主播直播模式
     */
    public static boolean isPodcast = false;
    /**
     * 刷新 delay毫秒数
     */
    public static int refreshDelayMs = 1000;
    /**
     * 是否进入后直接播放
     */
    public static boolean showPlayerFirst = true;

    /**
     * Anchor plan id from the KEY_AUCHOR1 extra. loadPodcast, startLiveInternal and stopLive parse
     * it with Long.valueOf, and each of them treats an empty value or the literal text "null" as
     * no id.
     */
    private String anchorId;
    /**
     * Broadcast id used to build the BroadcastChatPoller. That poller is only started when this is
     * non-empty, and the value must then parse as a long.
     */
    private String broadcastId;
    /**
     * Text shown in liveTimeText in broadcast mode. It starts from the launch extra and is
     * replaced by the current play item's title in onPlayItemChanged.
     */
    private String broadcastTitle;
    private ImageView attentionIcon;
    private TextView attentionText;
    private ListView messageList;
    private EmojiconEditText inputEdit;
    private TextView sendButton;
    private TextView peopleCountText;
    private TextView liveTimeText;
    private ImageView muteIcon;
    private RelativeLayout muteLayout;
    private ImageView progressImage;
    private ImageView favorHeartImage;
    private RelativeLayout livingLayout;
    /**
     * Reason last given to showDialogByReason. stopLive and the login result (case 24 of
     * onTaskResult) reuse it, so the end dialog reopens with the same reason after the user logs
     * in.
     */
    private int showDialogReason;
    private UserCenterPresenter attentionManager;
    private ImageView sendPicBtn;
    private SliderView sliderView;
    private ImageView lockIcon;
    private LinearLayout sendLayout;

    // 支持语音
    private AudioRecorder recorder;
    private CountDownTimer2 countdownTimer;
    private BaseDialog permissionDialog;
    private LivePreviewDialogFragment broadcastDialog;

    // 操作等待
    private boolean operationPending;
    private BaseDialog pendingDialog;
    /**
     * The end-of-live dialog. While it is non-null and added, showDialogByReason refuses to show a
     * second one. onDialogDismissed clears it, and setRecordingUi forwards the recording state to
     * it.
     */
    private LiveStopDialogFragment rewardDialog;
    private LivePlayerManager playerManager;
    /**
     * Live key in the form liveId_programId. It is set only when the live data has a pull address;
     * for example liveId 42 and programId 7 give "42_7". startRecording refuses to push audio
     * while this is empty.
     */
    private String liveKey;
    private TextView accountBanText;
    private LinearLayout titleLayout;
    private ViewGroup emojiLayout;
    /**
     * Like and online-user pollers are stopped before a new one replaces them. The heartbeat and
     * permission pollers are stopped in stopLive and in releaseResources.
     */
    private FavorPoller likeFetcher;
    private OnlineCountPoller onlineFetcher;
    private HeartbeatPoller liveStateFetcher;
    private AnchorPermissionPoller tokenChecker;
    private CountDownTimer2 secondTimer;
    private StatisticsManager2 statsReporter;

    /**
     * 表情与图片面板
     */
    private PanelManager emojiPanel;

    /**
     * 广播聊天室数据请求
     */
    private BroadcastChatPoller broadcastPlayer;

    // ************UI**************
    private FavorLayout favorLayout;
    private UniversalView avatarView;
    private HorizontalListView horizontalList;
    private LinearLayout headImageLayout;
    private LinearLayout warningLayout;
    private TextView warningBigText;
    private TextView warningSmallText;
    private TextView anchorLiveTitle;
    private ImageView headVirtualBg;
    private AnimationDrawable headAnimation;
    // 加载图片
    private Bitmap smallImage;
    private LiveData liveData;
    private MarqueeText titleText;
    private View sendCover;
    private ImageView podcastRecordBtn;
    private ImageView livePlayBtn;
    private ImageView loadingImage;
    private ImageView showDetailBtn;
    private ImageView backBtn;
    private TextView liveStateText;
    private View loginInfoLayout;
    private Button loginRetryBtn;
    private SoftKeyboardStateHelper keyboardHelper;
    private ImageView emojiBtn;
    private ImageView emojiPodcastBtn;
    private TextView onlineNumText;

    // 聊天相关
    private ChatMessageAdapter messageAdapter;
    private LiveOnlineAdapter giftAdapter;
    private ArrayList<LiveOnlineBean> onlineUsers;
    /**
     * Guard that makes stopLive do its work only once per activity instance. Later calls, for
     * example from the end dialog or the permission dialog, return without effect.
     */
    private boolean stopping;

    /**
     * Heart taps not yet sent to the server. The batch report (handler message 10) sends the sum
     * and resets it to zero.
     */
    private int heartClickCount = 0;
    /**
     * Spacing between queued heart animations, recomputed by each showHearts call.
     */
    private int heartDelay = 0;
    /**
     * Like total shown on screen. It is set once from the first server count, raised by local taps
     * and by larger server counts, and passed to the end dialog.
     */
    private int likeCount = 0;
    /**
     * voiceCount and voiceSum collect microphone level samples. voiceDB averages them every third
     * call.
     */
    private int voiceCount = 0;
    private int voiceSum = 0;
    /**
     * Raw recorded bytes since the last bitrate report. byteData adds to it and reportRateStats
     * reads it and resets it to zero.
     */
    private long byteCount = 0;
    /**
     * Taps counted on the live-number view. The sixth and later taps switch on debugMode.
     */
    private int liveNumberTaps = 0;
    /**
     * Set by handler message 11 when a phone call has lasted 10 minutes. phoneHangup then ends the
     * live instead of resuming the recording.
     */
    private boolean callPending = false;
    /**
     * True while a batch like report (message 10) is queued, so further taps within the 3-second
     * window only add to heartClickCount.
     */
    private boolean heartReportPending = false;
    private boolean stoppedFlag = false;
    boolean hasStoppedRecording = false;
    private final String defaultPushHost = "media.radio.example/live";
    /**
     * Anchor input toggle state. true means the next record-button tap switches to the microphone
     * layout and opens the keyboard; switchToKeyboard sets it back.
     */
    private boolean keyboardMode = true;
    /**
     * From the launch extra. When true, setupPodcastLive starts pushing right away instead of
     * showing the status dialog. beginPodcastStart clears it unless the live should start at once.
     */
    private boolean podcastPlaying = false;
    /**
     * From the launch extra. It picks warning type 4 over 3 when streaming begins, and when false
     * it also clears podcastPlaying.
     */
    private boolean liveAtOnce = false;
    private boolean emojiShown = false;
    /**
     * Turned on by six taps on the live-number view. startRecording then calls flushRecording to
     * enable the recorder's logs.
     */
    private boolean debugMode = false;
    /**
     * True between a successful startRecording and stopRecording. Mute taps, call handling, back
     * handling and network changes only act on the recorder while it is set.
     */
    private boolean recording = false;
    /**
     * Cleared when the platform refuses the microphone and set again by startLiveInternal. Mute
     * taps and the slider recentering in the stop dialog require it.
     */
    private boolean micAllowed = true;
    /**
     * One-shot flag shared by initLiveUi, setupPodcastLive and setupBroadcastLive. Whichever runs
     * first with non-null data clears it, and the others then skip their setup.
     */
    private boolean needsInit = true;
    private boolean muted = false;
    /**
     * Whether heart animations play. Four taps on the title flip it, and when it is false
     * showHearts drops any queued hearts.
     */
    private boolean heartEffect = true;
    private int titleTapCount = 0;
    /**
     * Set when a call arrives during recording, so phoneHangup only resumes or ends a live that
     * the call itself paused.
     */
    private boolean ringingPaused = false;
    /**
     * When true, the next like count from the server replaces likeCount without animating hearts.
     * onRecordRecovered sets it again.
     */
    private boolean needLikeSync = true;
    /**
     * Remembers that the heartbeat reported a failure, so onNetworkLost runs once per outage and
     * recovery runs once when beats succeed again.
     */
    private boolean networkLost = false;
    private boolean messageFlushPending = false;
    private boolean keepAliveFlag = false;
    /**
     * autoScroll is passed to refreshListBottom when queued messages are flushed. The first
     * scroll-state change by the user clears both this and firstScroll, and nothing sets them
     * back.
     */
    private boolean autoScroll = true;
    private boolean firstScroll = true;
    boolean hasWindowFocus = false;
    /**
     * When true, initCountdown starts the timer from zero instead of from the server-minus-start
     * difference. onDefaultAction sets it and restartCountdown clears it.
     */
    private boolean countdownReset = false;
    /**
     * Broadcast radio chat mode, from the broadcast_radio_flag extra. It selects PlayerController
     * over the live player manager for play state and toggling.
     */
    private boolean broadcastMode = false;
    private boolean visibleFlag = true;
    private int retryCountValue = 0;
    /**
     * Message list shared with messageAdapter. The handler trims it to 100 entries before new
     * incoming messages are appended, while sent text and picture messages are added to it
     * directly.
     */
    private ArrayList<MessageBean> messageList2 = new ArrayList<MessageBean>();
    /**
     * Incoming messages waiting for the delayed flush in handler message 2. They are batched so
     * that a burst of messages refreshes the list once.
     */
    private ArrayList<MessageBean> pendingMessages = new ArrayList<MessageBean>();

    /**
     * Main dispatcher for timed and cross-thread work, keyed by msg.what. 1 is a repeating
     * listening report, 2 an incoming chat message, 3 and 4 the chat connect result, 7 hides a
     * warning, 8 is the mute auto-stop, 9 one heart animation, 10 the batched like report, 11 the
     * call timeout and 12 the repeating bitrate report.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Listening report. It is only logged when live data exists, but it reschedules
                // itself either way.
                case 1:// 上报收听
                    LogConfig.info(ChatActivity.class, "report listening");
                    if (liveData != null) {
                        StatisticsManager2.getInstance(activityContext).logPlayEvent(activityContext, "101015",
                                String.valueOf(getLiveId()),
                                String.valueOf(liveData.getAlbumId()),
                                String.valueOf(getProgramId()),
                                String.valueOf(10));
                    }

                    // Because it re-queues itself, the report repeats every 5 seconds once
                    // started. onPaused, onPlayerIdle, onPlayStart (before re-queueing) and
                    // releaseResources remove message 1 to stop the cycle.
                    handler.sendMessageDelayed(
                            handler.obtainMessage(1), 5 * 1000);
                    break;
                case 2://刷新消息列表
                    // Drops the oldest entries until at most 100 remain. For example, 103 messages
                    // lose the first three before this batch is considered.
                    while (null != messageList2 && messageList2.size() > 100) {
                        messageList2.remove(0);
                        messageAdapter.setData(messageList2);
                    }
                    MessageBean data = (MessageBean) msg.obj;
                    // Messages that ChatManager reports as repeats are dropped here, before they
                    // reach the pending queue.
                    if (!ChatManager.getInstance(activityContext).isRepeatMessage(data)) {
                        pendingMessages.add(data);
                    }
                    // Every incoming message posts its own flush after refreshDelayMs. The first
                    // flush to run moves all pending messages into the list, and later flushes
                    // find the queue empty.
                    messageFlushPending = true;
                    if (messageFlushPending) {
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                messageList2.addAll(pendingMessages);
                                pendingMessages.clear();
                                messageFlushPending = false;
                                // The user's scroll choice decides whether the list keeps
                                // following new messages.
                                refreshListBottom(messageList, autoScroll);
                            }

                        }, refreshDelayMs);
                    }
                    break;
                case 3:// 聊天室连接成功
                    hideHeadAnimation();
                    // msg.obj carries the isRetry flag from onConnected, so the "connected" toast
                    // appears only on a reconnect and not on the first join.
                    if ((Boolean) msg.obj == true) {
                        showToast(activityContext.getResources().getString(R.string.chat_connect));
                    }
                    hideLoading();
                    ViewUtils.setVisibility(accountBanText, View.GONE);
                    ViewUtils.setVisibility(loginInfoLayout, View.GONE);
                    ViewUtils.setVisibility(messageList, View.VISIBLE);
                    // Sending stays disabled from setupViews until the chat room reports a
                    // connection.
                    sendButton.setEnabled(true);

                    break;
                case 4:// 聊天室连接失败
                    showHeadAnimation();
                    hideLoading();

                    // arg1 holds the failure code from onConnectFailed. Code 1 shows the login
                    // retry panel and code 2 the account-banned text; either way the message list
                    // is hidden.
                    switch (msg.arg1) {
                        case 1:

                            ViewUtils.setVisibility(loginInfoLayout, View.VISIBLE);
                            ViewUtils.setVisibility(messageList, View.INVISIBLE);

                            break;
                        case 2:

                            ViewUtils.setVisibility(accountBanText, View.VISIBLE);
                            ViewUtils.setVisibility(loginInfoLayout, View.GONE);
                            ViewUtils.setVisibility(messageList, View.INVISIBLE);

                            break;
                    }

                    break;
                // Sent 3 seconds after showWarning with autoHide true.
                case 7:
                    hideWarningLayout();
                    break;
                // Queued by scheduleAutoClose 10 minutes after muting. If endMute has not
                // cancelled it by then, the live is ended.
                case 8:
                    hideWarningLayout();
                    stopLive();
                    break;
                case 9:// 飘心
                    // Each message 9 adds one heart. showHearts queues several with increasing
                    // delays to make a burst.
                    if (heartEffect) {
                        favorLayout.addHeart();
                    }
                    break;
                case 10:
                    // 发送点赞信息到服务器
                    LogConfig.debug(ChatActivity.class, "当前累计点赞数是：{}, 发出请求了", heartClickCount);
                    sendFavor(broadcastMode, "" + getProgramId(), heartClickCount);
                    // Resets the batch so taps after this report start a new 3-second window.
                    heartClickCount = 0;
                    heartReportPending = false;
                    break;
                case 11:// 来电超时
                    // Only marks the timeout. phoneHangup reads the flag when the call ends and
                    // stops the live then.
                    callPending = true;
                    break;
                case 12:
                    // Re-queued before reporting, so the bitrate report repeats every 5 seconds
                    // until stopLikeSync removes message 12.
                    handler.sendEmptyMessageDelayed(12, 5 * 1000);
                    reportRateStats();
                    break;
            }
        }

    };

    /**
     * Receives LiveStatusManager updates for the program. Anchors get the people count, status
     * text and program name refreshed, and the live is ended when status is 0. Viewers also get
     * the stored live data replaced, the preview dialog shown for any not-yet-live status, and
     * playback torn down when status is 0.
     */
    private LiveStatusManager.LiveStatusListener liveStatusListener = new LiveStatusManager.LiveStatusListener() {

        @Override
        public void onLiveData(LiveData liveData) {
            LogConfig.info(ChatActivity.class, "LiveData updata---> {}", liveData.toString());
            // 更新观众人数
            showPeopleCount(getOnlineNum(liveData));
            // 更新直播状态
            int status = liveData.getStatus();
            liveStateText.setText(ChatFragmentUtil.getLiveStatusText(activityContext,
                    status));

            // Once the live is running or finished, the elapsed time is shown. If the preview
            // dialog was up, it is dismissed and the countdown and playback restart from fresh
            // data.
            if (status == LiveData.LiveStatusType.TYPE_LIVING.getIndex() || status == LiveData.LiveStatusType.TYPE_FINISH.getIndex()) {
                liveTimeText.setVisibility(View.VISIBLE);
                if (null != broadcastDialog && broadcastDialog.isAdded()) {
                    broadcastDialog.dismiss();
                    restartCountdown();
                    if (ChatActivity.this.liveData != null) {
                        startLivePlayback();
                    }
                }
            } else {
                liveTimeText.setVisibility(View.GONE);
            }

            // 更新节目名称
            refreshProgramName();

            // Anchor branch. Status 0 releases the countdown, ends the live and unsubscribes this
            // listener, and the data still goes to updateLiveData before returning.
            if (isPodcast) {
                if (status == 0) {
                    if (null != countdownTimer) {
                        countdownTimer.release();
                    }
                    progressImage.setVisibility(View.GONE);
                    stopLive();
                    LiveStatusManager.getInstance().removeListener(liveStatusListener);

                }
                updateLiveData(liveData);
                return;
            }

            // Viewer branch. The newest data replaces the stored copy, and initLiveUi acts only on
            // its first call that has data.
            ChatActivity.this.liveData = liveData;
            initLiveUi();

            // Future, today, tomorrow, after-tomorrow and not-live statuses all show the preview
            // dialog; other statuses leave it alone.
            LiveData.LiveStatusType index = LiveData.LiveStatusType.getIndex(status);
            switch (index) {
                case TYPE_FUTURE_LIVE:
                case TYPE_TODAY_LIVE:
                case TYPE_TOMORROW:
                case TYPE_AFTER_TOMORROW_LIVE:
                case TYPE_LIVE_NOT:
                    showBroadcastDialog();
                    break;
                default:
                    break;
            }

            // Status 0 is handled as the live being over. The preview dialog is closed, the end
            // dialog is shown with reason 0, playback is paused and marked complete, and the
            // player's resources are released.
            if (status == 0) {
                if (null != broadcastDialog && broadcastDialog.isVisible()) {
                    // dismissAllowingStateLoss is used and any failure is only logged, so a status
                    // update that arrives after the state is saved does not crash the screen.
                    try {
                        broadcastDialog.dismissAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogConfig.error(ChatActivity.class, "dismiss Dialog failed {}", e.toString());
                    }
                }
                countdownTimer.release();
                showDialogReason = 0;
                showDialogByReason(0);
                playerManager.pauseIfPlaying();
                playerManager.setLiveComplete(true);
                releasePlayer();

                if (!isPodcast) {
                    showLiveState();
                }
            }

        }

        // A status request failure only hides the spinner and shows the network-break toast;
        // polling itself is not touched here.
        @Override
        public void onLiveError(int errorCode) {
            hideLoading();

            ToastUtil.showToastRes(activityContext, R.string.podcast_warning_network_break_off, Toast.LENGTH_SHORT);
        }

    };

    // 表情监听器
    private EmojiFragment.OnEmojiClickListener emojiClickListener = new EmojiInsertListener();

    /**
     * Result of the picture panel. A null bitmap means the photo could not be read. Otherwise
     * ChatManager builds an image message, which is added to the shared list at once without the
     * incoming-message delay.
     */
    private SendPicFragment.OnPicSelectedListener pictureListener = new SendPicFragment.OnPicSelectedListener() {

        @Override
        public void onPicSelected(String url, Bitmap bitmap) {
            if (null == bitmap) {
                showToast(getSafeResources()
                        .getString(R.string.get_photo_fail));
            } else {
                MessageBean data = ChatManager.getInstance(activityContext).createImageMessage(url, bitmap);
                messageList2.add(data);
                messageAdapter.setData(messageList2);
                messageAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Registered with PlayerController only in broadcast mode (see readIntentExtras). It mirrors
     * that player's state onto the play button.
     */
    private PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onPaused(PlayItem playItem) {
            showPausedState();
        }

        @Override
        public void onPlayStart(PlayItem playItem) {

        }

        @Override
        public void onPlaying(PlayItem playItem) {
            showPlayingState();
        }

        @Override
        public void onDnsResolved(PlayItem playItem) {
        }

        @Override
        public void onRetry(PlayItem playItem) {
        }

        @Override
        public void onItemChanged(PlayItem playItem) {
        }

        public void onPlayerIdle(PlayItem playItem) {
            showPausedState();
        }

        @Override
        public void onProgress(String url, int position, int duration, boolean isPreDownloadComplete) {

        }

        @Override
        public void onPlayError(PlayItem playItem, int what, int extra) {
            // With what == -10000, extra 901 shows the playing state and returns, while 900 and
            // any other code end in the paused state.
            if (what == -10000) {
                switch (extra) {
                    case 900:
                        showPausedState();
                        break;
                    case 901:
                        showPlayingState();
                        return;
                    default:
                        break;
                }
            }
            showPausedState();
        }

        @Override
        public void onPlayFailed(PlayItem playItem) {
            showPausedState();
        }

        public void onDownloadFinished(String url) {

        }

        @Override
        public void onBufferingStarted(String url) {

        }

        @Override
        public void onBufferingStopped(String url) {

        }
    };

    // 输入框字数限制
    TextWatcher inputWatcher = new TextWatcher() {
        int startIndex;
        int changeCount;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            startIndex = start;
            changeCount = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box shows the picture button instead of the send button. Text up to 140
            // characters shows the send button.
            if (s.toString().isEmpty()) {
                sendPicBtn.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            } else if (s.length() > 140) {
                inputEdit.removeTextChangedListener(this);
                KeyEvent event = new KeyEvent(0, 0, 0,
                        KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.KEYCODE_ENDCALL);
                inputEdit.dispatchKeyEvent(event);
                showToast(getString(R.string.chat_text_overflow));
                inputEdit.addTextChangedListener(this);
            } else {
                sendPicBtn.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            }
        }
    };

    // 播放控制
    private SingleClickListener playToggleListener = new SingleClickListener(this) {
        // Single-click wrapper so a double tap does not toggle play twice.
        @Override
        public void onSingleClick(View v) {
            togglePlay();
        }
    };

    // 网络监听
    NetworkMonitor.OnNetworkStatusChangedListener networkListener = new NetworkMonitor.OnNetworkStatusChangedListener() {

        // Network status from NetworkMonitor, where 0 is handled as offline and 1 or 2 as online.
        @Override
        public void onStatusChanged(int status, int statusBefore) {
            // On any reconnect, unsent messages are resent if the list is non-empty and the chat
            // session is rebuilt through refreshUserSession.
            if (status == 2 || status == 1) {
                if (messageList2.size() > 0) {
                    ChatManager.getInstance(activityContext).resendMessages();
                }
                refreshUserSession();
            }
            logInfo("onStatusChanged---> {} --->net = {}", playerManager.isPlaying(),
                    NetworkUtils.isNetworkAvailable(KaolaApplication.appContext));

            switch (status) {
                // Offline stops live-status updates and disconnects the chat, so nothing polls
                // while there is no network.
                case 0:
                    logDebug("OnNetworkStatusChangedListener： removeLiveStatusListener");
                    LiveStatusManager.getInstance().removeListener(liveStatusListener);
                    ChatManager.getInstance(activityContext).disconnect();

                    break;

                // Online restarts status polling for the current program, refetches online users
                // and restores the live header.
                default:
                    logDebug("OnNetworkStatusChangedListener： addLiveStatusListener");
                    LiveStatusManager.getInstance().addListener(liveStatusListener);
                    LiveStatusManager.getInstance().start(activityContext, getProgramId());
                    fetchOnlineUsers();
                    showLiveState();
                    showLoading(false);
                    break;
            }

            // Only while the anchor is recording. 2 runs the mobile-data listening-setting check
            // and then resumes, 1 resumes through resumeFromNetwork, and 0 pauses the push as a
            // network loss.
            if (isPodcast && recording) {
                if (status == 2) {
                    checkNetwork3g();
                    showWarning(3, true);
                    hideWarningLayout();
                    endMute();

                    sliderView.resume();
                } else if (status == 1) {
                    resumeFromNetwork();
                } else if (status == 0) {
                    onNetworkLost();
                }
            }
        }

    };

    /**
     * Bridges ChatManager's message callback to handler message 2, so the list is only changed on
     * the handler's thread.
     */
    ChatManager.OnMessageListener messageListener = new ChatManager.OnMessageListener() {
        @Override
        public void onMessage(MessageBean messageData) {
            Message msg = handler.obtainMessage(2);
            msg.obj = messageData;
            handler.sendMessage(msg);
        }
    };

    /**
     * Connection results go to handler messages 3 and 4, with the retry flag in obj and the
     * failure code in arg1.
     */
    ChatManager.OnConnectListener chatListener = new ChatManager.OnConnectListener() {
        @Override
        public void onConnected(boolean isRetry) {
            handler.sendMessage(handler.obtainMessage(3, isRetry));
        }

        @Override
        public void onConnectFailed(int code) {
            Message msg = handler.obtainMessage(4);
            msg.arg1 = code;
            handler.sendMessage(msg);
        }

        @Override
        public void onDisconnected() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // getSafeResources may throw IllegalStateException, and the disconnect toast
                    // is then skipped.
                    try {
                        showToast(getSafeResources().getString(R.string.chat_disconnect));
                    } catch (IllegalStateException e) {
                    }
                }
            });
        }
    };

    // 分享
    private SingleClickListener shareListener = new SingleClickListener(this) {
        @Override
        public void onSingleClick(View v) {
            shareLiveContent();
        }
    };

    /**
     * A new launch intent clears the fragments pushed on this screen and rereads the extras into
     * the fields. The views and pollers set up in onCreate are left as they are.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getNavigator().clearFragments();
        readIntentExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters. The extras must be read before playerManager, the views and setupViews,
        // because the mode flags and liveData they set decide which layout and pollers are used.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_chat);
        EventBus.getDefault().register(this);
        ActivityStack.getInstance().addActivity(ChatActivity.this);
        FragmentNavigator fm = getNavigator();
        fm.setTabContainer(R.id.main_content);
        fm.setSecondContainer(R.id.second_tab_content);

        // Also registers the broadcast player listeners when the extras select broadcast mode.
        readIntentExtras();

        playerManager = LivePlayerManager.getInstance(activityContext);
        // Clears the completed flag a previous live screen may have left on the shared player
        // manager.
        playerManager.setLiveComplete(false);

        attentionManager = new UserCenterPresenter(activityContext);

        statsReporter = StatisticsManager2.getInstance(activityContext);
        // 注册网络监听
        NetworkMonitor.getInstance(activityContext).registerNetworkStatusChangeListener(networkListener);

        // Cast picks the user-info listener interface, because this class implements several
        // listener types.
        UserManager.getInstance().addListener((UserManager.OnUserInfoChangedListener) this);

        // PanelManager shows the emoji and picture panels inside emojiLayout through the support
        // fragment manager.
        emojiPanel = new PanelManager(getSupportFragmentManager());

        // initViews must run before bindListeners and setupViews, because both dereference the
        // view fields it fills.
        initViews();
        bindListeners();
        setupViews();

        // This activity itself receives live player callbacks (onPaused, onPlaying and the rest
        // below). releaseResources removes it again.
        playerManager.addPlayerListener(this);
    }

    /**
     * Focus is moved to the play button so the input box does not pull up the keyboard on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inputEdit.clearFocus();
        livePlayBtn.requestFocus();
        // A viewer coming back to a live whose status is 0 gets the end dialog again, unless that
        // dialog is still showing.
        if (!broadcastMode) {
            if (liveData != null && liveData.getStatus() == 0) {
                showDialogByReason(0);
            }
        }
    }

    private void initViews() {

        titleLayout = (LinearLayout) findViewById(R.id.header_title_ll_layout);
        accountBanText = (TextView) findViewById(R.id.chat_account_baned_textView);
        backBtn = (ImageView) findViewById(R.id.img_back);
        lockIcon = (ImageView) findViewById(R.id.lock_iv);
        inputEdit = (EmojiconEditText) findViewById(R.id.editMessage);
        sendButton = (TextView) findViewById(R.id.btn_send);
        sendCover = findViewById(R.id.view_send_cover);
        livePlayBtn = (ImageView) findViewById(R.id.img_live_play);
        loadingImage = (ImageView) findViewById(R.id.player_loading_imageView);
        podcastRecordBtn = (ImageView) findViewById(R.id.img_podcast_record);
        loginInfoLayout = findViewById(R.id.layout_login_info);
        loginRetryBtn = (Button) findViewById(R.id.login_retry_btn);
        showDetailBtn = (ImageView) findViewById(R.id.img_show_detail);
        emojiLayout = (ViewGroup) findViewById(R.id.layout_emoji_pisc);
        emojiBtn = (ImageView) findViewById(R.id.emoji_btn);
        emojiPodcastBtn = (ImageView) findViewById(R.id.emoji_podcast_btn);
        onlineNumText = (TextView) findViewById(R.id.chat_online_num);
        sendPicBtn = (ImageView) findViewById(R.id.btn_send_pic);
        livingLayout = (RelativeLayout) findViewById(R.id.living_layout);
        sendLayout = (LinearLayout) findViewById(R.id.layout_send);
        sliderView = (SliderView) findViewById(R.id.slider_view_layout);
        messageList = (ListView) findViewById(R.id.listView);
        favorLayout = (FavorLayout) findViewById(R.id.favor);
        favorHeartImage = (ImageView) findViewById(R.id.favorHeart);
        peopleCountText = (TextView) findViewById(R.id.people_count);
        headVirtualBg = (ImageView) findViewById(R.id.chat_head_virtual_bg);
        horizontalList = (HorizontalListView) findViewById(R.id.horizontal_listView);
        anchorLiveTitle = (TextView) findViewById(R.id.chat_anchor_live_title);
        warningLayout = (LinearLayout) findViewById(R.id.chat_waning_layout);
        warningBigText = (TextView) findViewById(R.id.chat_waring_big_text);
        warningSmallText = (TextView) findViewById(R.id.chat_waring_small_text);
        headImageLayout = (LinearLayout) findViewById(R.id.fragment_chat_head_image_layout);
        avatarView = (UniversalView) findViewById(R.id.chat_user_logo);

        titleText = (MarqueeText) findViewById(R.id.chat_title);
        liveStateText = (TextView) findViewById(R.id.tv_live_state);
        liveTimeText = (TextView) findViewById(R.id.live_time);
        progressImage = (ImageView) findViewById(R.id.image_progress_show);
        muteIcon = (ImageView) findViewById(R.id.muteIV_progress);
        muteLayout = (RelativeLayout) findViewById(R.id.mute_new_rl);
    }

    /**
     * Wires clicks. The play and share buttons use single-click wrappers, and the other buttons go
     * to onClick, switched on view id.
     */
    private void bindListeners() {
        titleLayout.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        inputEdit.addTextChangedListener(inputWatcher);
        sendButton.setOnClickListener(this);
        sendCover.setOnClickListener(this);
        livePlayBtn.setOnClickListener(playToggleListener);
        loginRetryBtn.setOnClickListener(this);
        showDetailBtn.setOnClickListener(shareListener);
        emojiBtn.setOnClickListener(this);
        emojiPodcastBtn.setOnClickListener(this);
        sendPicBtn.setOnClickListener(this);
        horizontalList.setOnItemClickListener(this);
        podcastRecordBtn.setOnClickListener(this);
        muteIcon.setOnClickListener(this);

        // 用户首次滑动后不再自动滑到底
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The first scroll-state change of any kind turns off following new messages for
                // the rest of the session.
                if (firstScroll) {
                    firstScroll = false;
                    autoScroll = false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        // Heart taps are only wired for viewers, so an anchor cannot like their own live.
        if (!isPodcast) {
            favorLayout.setOnClickListener(this);
            favorHeartImage.setOnClickListener(this);
        }
    }

    /**
     * The spinner is shown as soon as the window exists and is hidden by the chat connect result
     * or the player callbacks.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showLoading();

    }

    /**
     * 初始化View
     **/
    private void setupViews() {
        // Chat setup must come before the adapters so the message and connect listeners are in
        // place when the room is joined later.
        setupChatManager();
        setupMessageAdapter();
        setupKeyboardHelper();
        setupGiftAdapter();

        // Sending stays disabled and the login cover stays up until the chat connects and the
        // login state is known.
        sendButton.setEnabled(false);
        sendCover.setVisibility(View.VISIBLE);
        emojiLayout.setVisibility(View.GONE);
        liveStateText.setVisibility(View.GONE);
        progressImage.setVisibility(View.GONE);

        // Anchor layout shows the record button, the emoji panel toggle and the level meter, and
        // starts live-status polling for anchorId.
        if (isPodcast) {
            podcastRecordBtn.setVisibility(View.VISIBLE);
            livePlayBtn.setVisibility(View.GONE);
            emojiBtn.setVisibility(View.GONE);
            emojiPodcastBtn.setVisibility(View.VISIBLE);
            livingLayout.setVisibility(View.GONE);
            progressImage.setVisibility(View.VISIBLE);
            sliderView.setVisibility(View.GONE);
            muteLayout.setVisibility(View.VISIBLE);
            backBtn.setImageResource(R.drawable.btn_live_back_selector);
            initPodcastPage();
        } else if (broadcastMode) {
            podcastRecordBtn.setVisibility(View.GONE);
            livePlayBtn.setVisibility(View.VISIBLE);
            sliderView.setVisibility(View.GONE);
            muteLayout.setVisibility(View.GONE);
            emojiBtn.setVisibility(View.VISIBLE);
            emojiPodcastBtn.setVisibility(View.GONE);
            livingLayout.setVisibility(View.VISIBLE);
            muteIcon.setSelected(false);
            backBtn.setImageResource(R.drawable.btn_back);
            broadcastPlayer = new BroadcastChatPoller(broadcastId, activityContext);
            broadcastPlayer.setStatusListener(new BasePoller.StatusListener() {

                @Override
                public void onStatusChanged(Object obj) {
                    if (obj instanceof BroadcastChatBean) {
                        BroadcastChatBean broadcastBean = (BroadcastChatBean) obj;
                        LiveData liveData = broadcastBean.convertLiveData(broadcastBean);
                        LogConfig.debug(ChatActivity.class, "LiveData updata--->", liveData.toString());
                        ChatActivity.this.liveData = liveData;
                        if (ChatActivity.this.liveData != null) {
                            setupBroadcastLive(ChatActivity.this.liveData);

                            showPeopleCount(getOnlineNum(liveData));
                            showAvatar(ChatActivity.this.liveData);
                            refreshProgramName();
                        }
                    }
                }

            });

            if (!TextUtils.isEmpty(broadcastId)) {
                broadcastPlayer.start(activityContext, Long.valueOf(broadcastId));
            }

        } else {
            podcastRecordBtn.setVisibility(View.GONE);
            livePlayBtn.setVisibility(View.VISIBLE);
            sliderView.setVisibility(View.GONE);
            muteLayout.setVisibility(View.GONE);
            emojiBtn.setVisibility(View.VISIBLE);
            emojiPodcastBtn.setVisibility(View.GONE);
            livingLayout.setVisibility(View.VISIBLE);
            liveStateText.setVisibility(View.VISIBLE);
            muteIcon.setSelected(false);
            backBtn.setImageResource(R.drawable.btn_back);
            fetchOnlineUsers();
            fetchLikeCount();
            showAvatar(liveData);
            refreshChatUser();
            initLiveState();
        }

        // Other players are stopped unless in broadcast mode, where PlayerController keeps playing
        // the radio.
        if (!broadcastMode) {
            playerManager.stopOtherPlayers();
        }
    }

    /**
     * ChatManager is shared. It is marked not released and re-initialised here because
     * releaseResources released it when a previous screen closed.
     */
    private void setupChatManager() {
        ChatManager chatManager = ChatManager.getInstance(activityContext);
        chatManager.setReleased(false);
        chatManager.init();
        chatManager.addMessageListener(messageListener);
        chatManager.setConnectListener(chatListener);
    }

    private void setupMessageAdapter() {
        messageAdapter = new ChatMessageAdapter(activityContext, getNavigator(), loadingView2, imageLoader,
                messageList2);
        messageList.setVisibility(View.VISIBLE);
        // Always-scroll transcript mode until refreshListBottom decides otherwise.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        messageList.setAdapter(messageAdapter);
        // Touching the list hides the keyboard and the emoji panel. Returning false lets the list
        // still scroll.
        messageList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard();
                emojiPanel.hidePanel(emojiLayout);
                return false;
            }

        });

        if (liveData != null) {
            messageAdapter.setLiveData(liveData);
        }
    }

    private void setupKeyboardHelper() {
        keyboardHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        keyboardHelper.addSoftKeyboardStateListener(this);
    }

    private void setupGiftAdapter() {
        giftAdapter = new LiveOnlineAdapter(activityContext);

        horizontalList.setAdapter(giftAdapter);
    }

    /**
     * Copies all launch extras into fields, including the static isPodcast and showPlayerFirst.
     * Missing keys fall back to non-anchor, play-first defaults. Without any extras, the fields
     * keep their previous values.
     */
    private void readIntentExtras() {
        Bundle mBundle = getIntent().getExtras();
        if (null != mBundle) {
            broadcastMode = mBundle.getBoolean("broadcast_radio_flag", false);
            broadcastId = mBundle.getString("broadcast_id_flag");
            broadcastTitle = mBundle.getString("broadcast_radio_title_flag");
            liveData = mBundle.getParcelable("KEY_LIVE_DATA");
            showPlayerFirst = mBundle.getBoolean("KEY_LIVE_SHOW_PLAYER_FIRST", true);
            isPodcast = mBundle.getBoolean("PODCAST_FLAG", false);
            podcastPlaying = mBundle.getBoolean("podcast_living_playing_flag", false);
            liveAtOnce = mBundle.getBoolean("podcast_live_at_once_flag", false);
            anchorId = mBundle.getString("KEY_AUCHOR1");
            // Broadcast mode follows PlayerController and the radio play list. releaseResources
            // removes both listeners.
            if (broadcastMode) {
                PlayerController.getInstance(activityContext).addPlayerListener(playerListener);
                BroadcastRadioListManager.getInstance(activityContext).addPlayItemListener(ChatActivity.this);
            }
        }
    }

    /**
     * Incoming call while the anchor is recording. Recording stops and message 11 is queued for 10
     * minutes later, so a long call ends the live when it hangs up.
     */
    @Subscriber(tag = "CALL_STATE_RINGING")
    public void phoneRinging(boolean isPhoneComing) {
        LogConfig.debug(ChatActivity.class, "ChatFragment: 来 电话了");
        // 来电话了
        if (isPodcast) {
            if (recording) {
                ringingPaused = true;
                stopRecording();
                // 10 分钟后标记为需要结束直播
                handler.sendEmptyMessageDelayed(11,
                        10 * 60 * 1000);
            }
        }
    }

    /**
     * Shows the lock badge for locked lives. With needShowLockPage it also closes this screen and
     * opens the secret-key page.
     */
    private void updateLockIcon(boolean needShowLockPage) {
        if (liveData != null && liveData.isLockLive()) {
            lockIcon.setVisibility(View.VISIBLE);
            if (needShowLockPage) {
                showLockPage();
            }
        } else {
            lockIcon.setVisibility(View.GONE);
        }
    }

    private void showLockPage() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_LIVE_DATA", liveData);
        // closeChat calls finish, which releases this screen's resources before the secret-key
        // fragment is added.
        closeChat();
        getNavigator().addFragmentWithAnims(SecretKeyFragment.class, bundle, FragmentNavigator.AnimConfig.slideAnims);
    }

    /**
     * Only acts when a call paused recording. Message 11 is cancelled; if the 10 minutes had
     * already passed the live is stopped, otherwise recording restarts with the "recovered"
     * warning.
     */
    @Subscriber(tag = "CALL_STATE_HANGUP")
    public void phoneHangup(boolean isPhoneHangup) {
        LogConfig.debug(ChatActivity.class, "ChatFragment: 挂断 电话了");
        if (isPodcast) {
            if (ringingPaused) {
                ringingPaused = false;
                handler.removeMessages(11);
                if (callPending) {
                    callPending = false;
                    stopLive();
                } else {
                    showWarning(3, true);
                    startRecording();
                }
            }
        }
    }

    /**
     * Chat join event. If the joiner is the anchor, only the header state changes. Otherwise a
     * user not already listed is put at the front of a new list, which replaces onlineUsers.
     */
    @Subscriber(tag = "tag_user_coming_room")
    public void commingRoom(ChatUserInfo info) {
        if (null == onlineUsers || null == info) {
            return;
        }
        ArrayList<LiveOnlineBean> onlineUsers2 = new ArrayList<LiveOnlineBean>();
        String uid = info.getUid();
        boolean iStartThis = handleUidJoin(uid, true);
        if (iStartThis) {
            return;
        }
        // Duplicate check by uid, so a rejoin does not add the same user twice.
        for (int i = 0; i < onlineUsers.size(); i++) {
            LiveOnlineBean item = onlineUsers.get(i);
            if (!TextUtils.isEmpty(uid) && uid.equals(item.getUid())) {

                return;
            }
        }
        LiveOnlineBean user = new LiveOnlineBean();
        LogConfig.debug(ChatActivity.class, "commingRoom, 当前的OpenFire用户是：{}，uid是{}, 用户的 图片地址：{}",
                info.getNickName(), info.getUid(), info.getAvatar());
        user.setUid(info.getUid());
        user.setUig(info.getAvatar());
        onlineUsers2.add(user);
        onlineUsers2.addAll(onlineUsers);
        onlineUsers = onlineUsers2;
        refreshOnlineAdapter();
    }

    /**
     * Chat leave event. The anchor leaving switches the header to offline; for anyone else, the
     * first online entry with the same uid is removed.
     */
    @Subscriber(tag = "tag_user_left_room")
    public void leftRoom(ChatUserInfo info) {

        if (null != info) {
            boolean iStartThis = handleUidJoin(info.getUid(), false);
            if (iStartThis) {
                return;
            }
        }

        if (null == onlineUsers) {
            return;
        }

        for (int i = 0; i < onlineUsers.size(); i++) {
            LiveOnlineBean item = onlineUsers.get(i);
            String uid = item.getUid();
            LogConfig.debug(ChatActivity.class, "leftRoom, 当前的OpenFire用户是：{}，uid是{}, 用户的 Avatar图片地址：{}",
                    info.getNickName(), info.getUid(), info.getAvatar());
            if (info.getUid().equals(uid)) {
                onlineUsers.remove(i);
                break;
            }
        }
        refreshOnlineAdapter();
    }

    /**
     * Running byte total for the bitrate report. reportRateStats turns it into a rate every 5
     * seconds.
     */
    @Subscriber(tag = "tag_record_byte_data")
    public void byteData(byte[] data) {
        byteCount += data.length;
        LogConfig.debug(ChatActivity.class, "当前的统计的直播原始数据是：byteData: {}, 累计长度byteDataLength是：{}",
                data.length, byteCount);

    }

    /**
     * Level meter for anchors. Two samples are summed, and the third call averages them, halves
     * the result, clamps it to 1–41 and discards its own sample. For example, 50 and 54 average to
     * 52 and show level 26.
     */
    @Subscriber(tag = "tag_voice_db")
    public void voiceDB(int db) {
        if (!isPodcast) {
            return;
        }
        if (voiceCount >= 2) {
            int average = voiceSum / voiceCount;
            voiceSum = 0;
            voiceCount = 0;
            int voiceResource = average / 2;
            if (voiceResource < 1) {
                voiceResource = 1;
            } else if (voiceResource > 41) {
                voiceResource = 41;
            }
            showVoiceLevel(voiceResource);
        } else {
            voiceSum += db;
            voiceCount++;
        }
    }

    /**
     * The microphone was refused. The session is stopped, the mute icon stays selected, further
     * mute toggles are blocked and the screen closes.
     */
    @Subscriber(tag = "tag_mic_forbid_state")
    public void micForbidSate(String message) {
        LogConfig.debug(ChatActivity.class, "录音被拒绝：{}", message);
        ToastUtil.showToast(activityContext, message);
        micAllowed = false;
        hideWarningLayout();
        muteIcon.setSelected(true);
        if (null != recorder) {
            recorder.stopSession();
        }
        closeChat();
    }

    /**
     * Switches the like-count text between white and grey. Resource failures are only logged.
     */
    @Subscriber(tag = "change_people_count_text_color")
    public void changePeopleCountText(boolean change) {
        if (change) {
            try {
                peopleCountText.setTextColor(getResources().getColor(R.color.white));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Throwable e1) {
                e1.printStackTrace();
            }

        } else {
            try {
                peopleCountText.setTextColor(getResources().getColor(R.color.gray_7f_color));
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Player start and stop events toggle the header between live and anchor-offline states.
     */
    @Subscriber(tag = "ijk_play_state")
    public void switchPodcastState(boolean start) {
        if (start) {
            showLiveState();
        } else {
            showOfflineState();
        }
    }

    @Subscriber(tag = "listview_scroll_bottom")
    private void listviewScrollBottom(boolean isKeyboardShow) {
        refreshListBottom(messageList, false);
    }

    /**
     * Builds a share thumbnail from the cached live picture on a background task. Any failure
     * leaves the bitmap null, and sharing still proceeds without it.
     */
    private void shareSmallImage() {
        new KaolaTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    String url = liveData.getLivePic();
                    String path = ImageLoader.getInstance().getPath(url);
                    Bitmap source = BitmapFactory.decodeFile(path);
                    smallImage = BitmapUtil.createSmallThumbnail(source);

                } catch (Exception e) {
                    LogConfig.info(ChatActivity.class, "saveSmallImgBitmap Exception: {}" + e.toString());
                    smallImage = null;
                }
                return smallImage;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                ChatFragmentUtil chatFragmentUtil = new ChatFragmentUtil();
                liveData.setAddLivingAddress(false);
                chatFragmentUtil.shareLive(ChatActivity.this, liveData, (Bitmap) o);
            }
        }.execute();
    }

    /**
     * Regaining focus hides the keyboard for the input box.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogConfig.debug(ChatActivity.class, "onHiddenChanged--->", hasFocus);
        hasWindowFocus = hasFocus;
        if (hasFocus) {
            DeviceInfo.hideKeyboardForView(ChatActivity.this, inputEdit);
        }
    }

    /**
     * Hides the radio mini-player in broadcast mode only.
     */
    @Subscriber(tag = "HIDDEN_BROADCAST_PLAYER")
    private void hiddenBroadcastRadioPlayer(boolean flag) {
        FragmentNavigator fm = getNavigator();
        if (fm != null) {
            if (broadcastMode) {
                fm.hideRadioPlayer();
            }
        }
    }

    /**
     * Keeps the list following new items only when the user is near the bottom or has just sent a
     * message. For example, with 50 items and the last visible at 47, the gap of 3 is under 4, so
     * it keeps scrolling; at position 40 it freezes.
     */
    private void refreshListBottom(ListView listView, boolean isKeyboardShow) {
        boolean scrollBottom = false;
        int bottom = listView.getLastVisiblePosition();
        if (listView.getAdapter().getCount() - bottom < 4) {
            scrollBottom = true;
        }
        if (scrollBottom == true || isKeyboardShow) {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        } else {
            listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        }
        // The adapter gets the shared list again so it redraws with the latest messages.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter instanceof ChatMessageAdapter) {
            ChatMessageAdapter chatAdapter = (ChatMessageAdapter) listAdapter;
            chatAdapter.setData(messageList2);
        }
    }

    /**
     * Returns true when uid is the anchor's. A viewer's header switches to live on join or offline
     * on leave, and callers then skip the online-list update.
     */
    private boolean handleUidJoin(String uid, boolean coming) {
        String podcastUid = liveData.getUid();
        if (!TextUtils.isEmpty(podcastUid) && podcastUid.equals(uid)) {
            // 主播进出房间
            if (coming && !isPodcast) {
                showLiveState();
            } else if (!coming && !isPodcast) {
                showOfflineState();
            }
            LogConfig.debug(ChatActivity.class, "进来了 uid:{}, 当前的人uid是{}", uid, podcastUid);
            return true;
        }
        return false;
    }

    /**
     * Picks the drawable named ic_chat_progress_ plus the level, so levels 1 to 41 map to images
     * with those suffixes.
     */
    private void showVoiceLevel(int level) {
        int id = getResources().getIdentifier(
                "ic_chat_progress_" + level, "drawable",
                activityContext.getPackageName());
        progressImage.setImageResource(id);
    }

    /**
     * After 500 ms, starts pushing and shows warning 4 when the live starts at once, or warning 3
     * otherwise, clearing podcastPlaying in that case.
     */
    private void beginPodcastStart() {
        liveStateText.setText(R.string.auchor_live_ing);
        sliderView.postDelayed(new Runnable() {

            @Override
            public void run() {
                startLiveStream();
                int type = 4;
                if (!liveAtOnce) {
                    type = 3;
                    podcastPlaying = false;
                }
                showWarning(type, true);
            }

        }, 500);
    }

    private void startLiveStream() {
        startLiveWithNetworkCheck();
    }

    /**
     * Restarts the placeholder head animation from its first frame each time.
     */
    private void showHeadAnimation() {
        headVirtualBg.setVisibility(View.VISIBLE);
        stopHeadAnimation();
        headVirtualBg.setImageResource(R.drawable.chat_head_vir_animation);
        headAnimation = (AnimationDrawable) headVirtualBg.getDrawable();
        headAnimation.start();
    }

    private void hideHeadAnimation() {
        stopHeadAnimation();
        if (null != headVirtualBg) {
            headVirtualBg.setVisibility(View.GONE);
        }
    }

    /**
     * stop is only called on a running animation. hideHeadAnimation calls this before hiding the
     * view.
     */
    private void stopHeadAnimation() {
        if (null != headAnimation && headAnimation.isRunning()) {
            headAnimation.stop();
            headAnimation.clearColorFilter();
        }
    }

    /**
     * The dismiss listener is cleared first so closing the dialog here runs none of its callbacks.
     */
    private void dismissPendingDialog() {
        if (null != pendingDialog) {
            pendingDialog.setOnDismissListener(null);
            pendingDialog.dismiss();
            pendingDialog = null;
        }
    }

    /**
     * Shows the end dialog for the given reason, but only when there is live data, no pending
     * operation, no fragment back stack and no end dialog already added. The reason is stored
     * either way, for later reuse.
     */
    private void showDialogByReason(int reason) {
        showDialogReason = reason;
        if (null != liveData && !operationPending && !getNavigator().hasBackStack()
                && (rewardDialog == null || !rewardDialog.isAdded())) {

            try {
                android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = null;
                // The framework fragment manager is checked for an existing "dialog" tag; on older
                // platforms prev stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    prev = getFragmentManager().findFragmentByTag(
                            "dialog");
                }
                if (prev != null) {
                    ft.commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction();
                }
                liveData.setAddLivingAddress(false);
                rewardDialog = LiveStopDialogFragment.newInstance(1, reason);
                rewardDialog.setMngrContext(getNavigator());
                rewardDialog.setLiveInfo(this, null, liveData, likeCount);
                rewardDialog.show(getSupportFragmentManager(),
                        "dialog");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the anchor avatar as a circle with a default placeholder. Without live data the
     * bundled default image is drawn rounded instead.
     */
    private void showAvatar(LiveData liveData) {
        if (liveData != null) {
            ImageOptions option = new ImageOptions();
            option.setCircle(true);
            option.setLoadingRes(R.drawable.ic_default_user_img);
            ImageLoader imageLoader = ImageLoader.getInstance();
            LogConfig.info(ChatActivity.class, "当前用户相关的数据，用户图像是：{}", liveData.getAvatar());
            avatarView.setUri(liveData.getAvatar());
            avatarView.setOptions(option);
            imageLoader.display(avatarView);
        } else {
            showDefaultAvatar(avatarView);
        }
    }

    private void showDefaultAvatar(ImageView imageView) {

        Bitmap bitmap = LocalBitmapCache.getInstance().getBitmap(R.drawable.ic_default_user_img, activityContext);
        // A radius of half the width rounds a square bitmap into a circle.
        imageView.setImageBitmap(BitmapUtil.toRoundedCorners(bitmap, bitmap.getWidth() / 2f));

    }

    /**
     * Anchor entry point. With a usable anchorId, live-status polling starts for that id, and
     * liveStatusListener then drives the rest of the setup.
     */
    public void loadPodcast() {
        if (!TextUtils.isEmpty(anchorId) && !anchorId.equals("null")) {
            // 请求主播直播状态
            long programId = Long.valueOf(anchorId);

            LiveStatusManager.getInstance().addListener(liveStatusListener);
            LiveStatusManager.getInstance().start(activityContext, programId);
        }
    }

    /**
     * Anchor path for each status update. The adapter gets the data only if it had none, the
     * stored copy is replaced, and setupPodcastLive runs its one-time setup.
     */
    private void updateLiveData(LiveData data) {
        if (null != liveData && null != messageAdapter && messageAdapter.getLiveData() == null) {
            messageAdapter.setLiveData(data);
        }
        liveData = data;
        LogConfig.debug(ChatActivity.class, "当前用户相关的数据是：{}", data.toString());

        setupPodcastLive(data);
        // 更新观众人数
        showPeopleCount(getOnlineNum(data));

        // 更新直播状态
        showLiveStatus(data);
    }

    private void showLiveStatus(LiveData data) {
        String textstate = ChatFragmentUtil.getLiveStatusText(activityContext, data.getStatus());
        liveStateText.setText(textstate);
    }

    /**
     * Creates and starts the live timer only when none exists. The start value is (server time −
     * start time) / 1000, floored at 0, or 0 after onDefaultAction; for example 1,065,000 and
     * 1,000,000 give 65. If a timer already exists it is only released, so restartCountdown nulls
     * it first.
     */
    private void initCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new CountDownTimer2(this);
            countdownTimer.release();
            countdownTimer.setOnCountDownListener(this);
            long time = 0;
            if (!countdownReset) {
                time = liveData.getServeTime() - liveData.getStartTime();
            }
            LogConfig.debug(ChatActivity.class, "时间：{}, ServeTime:{}, StartTime{}", time, liveData.getServeTime(), liveData.getStartTime());
            if (time < 0) {
                time = 0;
            }
            countdownTimer.start(time / 1000);
        } else {
            countdownTimer.release();
        }
    }

    /**
     * Enter-room event with type 1, using the live id and the anchor plan id.
     */
    private void reportEnter(LiveData data) {
        // 上报进入直播间
        String anthorRoom = getLiveId() + "";
        int reportType = 1;
        statsReporter.logAudioEventWithType(data.getAlbumId() + "", anthorRoom,
                anchorId, reportType);

        LogConfig.debug(ChatActivity.class, "reportEnter1: 主播电台房间ID:{}, 主播计划ID:{},type:{}", anthorRoom, anchorId, reportType);
    }

    private void reportStartLiving() {
        if (liveData != null) {
            String anthorRoom = getLiveId() + "";
            statsReporter.logAudioEventSub(liveData.getAlbumId() + "", anthorRoom, anchorId);
            LogConfig.debug(ChatActivity.class, "reportStartLiving: 主播电台房间ID:{}, 主播计划ID:{}", anthorRoom, anchorId);
        }
    }

    /**
     * Called with 2 on mute and 1 on unmute.
     */
    private void reportSwitch(int typeId) {
        if (liveData != null) {
            String anthorRoom = getLiveId() + "";
            statsReporter.logAudioEventTyped(liveData.getAlbumId() + "", anthorRoom, anchorId, typeId);
            LogConfig.debug(ChatActivity.class, "reportSwitchLiving: 主播电台房间ID: {}, 主播计划ID:{}, type:{}", anthorRoom, anchorId, typeId);
        }
    }

    /**
     * Opens the share dialog. When a share type is picked, an event with the live and program ids
     * and that type's code is reported.
     */
    private void shareLive() {
        ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(activityContext);
        shareUtil.setShareListener(new ShareDialogHelper.OnShareClickListener() {

            @Override
            public void onShareTypeSelected(ShareEntry.ShareType shareType) {
                if (liveData != null) {
                    CommonEvent shareData = new CommonEvent(activityContext);
                    shareData.setRemarks(ShareDialogHelper.shareTypeToCode(shareType));
                    shareData.setEventCode("300008");
                    shareData.setAlbumId(String.valueOf(liveData.getLiveId()));
                    shareData.setAudioId(String.valueOf(liveData.getProgramId()));
                    shareData.setPosition("4");
                    StatisticsManager.getInstance(activityContext).reportCommonEvent(shareData);
                }
            }

        });
        shareUtil.showLiveShareDialog(this, 1, liveData, null);
    }

    /**
     * Restarts the like poller for the current program. The first non-negative count replaces
     * likeCount without hearts; later counts go to updateLikes, which animates only growth.
     */
    private void fetchLikeCount() {
        if (null != liveData) {
            if (null != likeFetcher) {
                likeFetcher.stopPolling();
            }
            likeFetcher = new FavorPoller();
            likeFetcher.setBroadcastMode(broadcastMode);
            likeFetcher.setListener(new FavorPoller.FavorListener() {

                @Override
                public void onFavorCount(int count) {
                    LogConfig.debug(ChatActivity.class, "服务器返回的赞的总数 {}", count);

                    if (count >= 0) {
                        if (needLikeSync) {
                            ChatActivity.this.likeCount = count;
                            needLikeSync = false;
                            showListenCount(ChatActivity.this.likeCount);
                        }
                        updateLikes(count);
                    }
                }

            });

            likeFetcher.start(activityContext, getProgramId());
        }
    }

    /**
     * Shows the anchor-offline title with the animated placeholder. It does nothing if the title
     * is already visible.
     */
    private void showOfflineState() {
        if (anchorLiveTitle.getVisibility() != View.VISIBLE) {
            anchorLiveTitle.setVisibility(View.VISIBLE);
            warningLayout.setVisibility(View.GONE);
            headImageLayout.setVisibility(View.GONE);
            showHeadAnimation();
        }
    }

    /**
     * Shows the anchor's head image and hides the offline title and warnings. It does nothing if
     * the head image is already visible.
     */
    private void showLiveState() {
        if (null == headImageLayout || headImageLayout.getVisibility() != View.VISIBLE) {
            ViewUtils.setVisibility(anchorLiveTitle, View.GONE);
            ViewUtils.setVisibility(warningLayout, View.GONE);
            ViewUtils.setVisibility(headImageLayout, View.VISIBLE);
            hideHeadAnimation();
        }
    }

    /**
     * Viewer one-time setup. It runs on the first call with data, then needsInit blocks it. The
     * preview dialog and countdown are created only if no preview dialog exists yet.
     */
    private void initLiveUi() {
        if (needsInit) {
            if (liveData != null) {
                needsInit = false;
                updateLockIcon(false);
                showAvatar(liveData);
                if (null == broadcastDialog) {
                    broadcastDialog = LivePreviewDialogFragment.newInstance(liveData.getProgramId());
                    initCountdown();
                }
            }
        }
    }

    /**
     * Anchor one-time setup. It pauses any playback, builds liveKey, joins the chat as the
     * logged-in user or anonymously, then either shows the status dialog or starts pushing at
     * once, depending on podcastPlaying.
     */
    private void setupPodcastLive(LiveData liveData) {
        if (!isPodcast) {
            return;
        }

        if (!needsInit) {
            return;
        }
        if (liveData == null) {
            return;
        }
        if (liveData != null) {
            playerManager.pauseIfPlaying();
            needsInit = false;
            updateLockIcon(false);
            String key = "";
            String pullAddress = liveData.getLiveUrl();
            // Without a pull address liveKey stays unset, and startRecording later refuses to
            // push.
            if (!TextUtils.isEmpty(pullAddress)) {
                key = liveData.getLiveId() + "_" + liveData.getProgramId();
                liveKey = key;
            }
            liveStateText.setVisibility(View.VISIBLE);
            refreshChatUser();
            showAvatar(liveData);
            reportEnter(liveData);
            fetchOnlineUsers();
            fetchLikeCount();

            if (UserManager.getInstance().isUserLoggedIn()) {
                sendCover.setVisibility(View.GONE);
                ChatManager.getInstance(activityContext).login(UserManager.getInstance().getUserInfo().getUid(),
                        UserManager.getInstance().getUserInfo().getAvatar(), getUserName(),
                        chatRoomName(liveData));
                inputEdit.setHint(R.string.chat_input_tips);
            } else {
                sendCover.setVisibility(View.VISIBLE);
                ChatManager.getInstance(activityContext).loginAnonymous(chatRoomName(liveData));
                inputEdit.setHint(R.string.chat_login_registe_tips);
            }

            // Not already live: the dialog for the current status is shown and pushing waits for
            // the user to start it (onDefaultAction).
            if (!podcastPlaying) {
                showDialogReason = liveData.getStatus();
                showDialogByReason(liveData.getStatus());
            } else {
                beginPodcastStart();
                LiveStatusManager.getInstance().start(activityContext, getProgramId());

            }
        }
    }

    /**
     * Broadcast one-time setup. It fills the header, joins the chat room, syncs the play button
     * and reports page entry. Listening reports start only if something is already playing.
     */
    private void setupBroadcastLive(LiveData broadcastData) {
        if (!broadcastMode) {
            return;
        }

        if (!needsInit) {
            return;
        }
        if (broadcastData == null) {
            return;
        }

        if (broadcastData != null) {
            needsInit = false;
            liveTimeText.setText("");
            liveTimeText.setTextColor(getSafeResources().getColor(R.color.white));
            liveStateText.setVisibility(View.VISIBLE);
            liveStateText.setText(getSafeResources().getText(R.string.programme_status_living));
            if (!TextUtils.isEmpty(broadcastTitle)) {
                liveTimeText.setVisibility(View.VISIBLE);
                liveTimeText.setText(broadcastTitle);
            }
            if (null != messageAdapter) {
                messageAdapter.setLiveData(broadcastData);
            }
            refreshChatUser();
            showAvatar(broadcastData);
            fetchOnlineUsers();
            fetchLikeCount();
            if (UserManager.getInstance().isUserLoggedIn()) {
                sendCover.setVisibility(View.GONE);
                ChatManager.getInstance(activityContext).login(UserManager.getInstance().getUserInfo().getUid(),
                        UserManager.getInstance().getUserInfo().getAvatar(), getUserName(),
                        chatRoomName(broadcastData));
                inputEdit.setHint(R.string.chat_input_tips);
            } else {
                sendCover.setVisibility(View.VISIBLE);
                ChatManager.getInstance(activityContext).loginAnonymous(chatRoomName(broadcastData));
                inputEdit.setHint(R.string.chat_login_registe_tips);
            }

            // broadcastMode is always true here, so the button mirrors PlayerController without
            // starting playback.
            if (broadcastMode) {
                syncPlayState();
            } else if (StringUtils.isEqual(broadcastData.getLiveUrl(), playerManager.getLiveUrl())
                    && playerManager.isPlaying()) {
                syncPlayState();
            } else {
                showPausedState();
                playerManager.playLiveData(broadcastData);
            }

            CommonEvent lddData = new CommonEvent(activityContext);
            lddData.setEventCode("200012");
            lddData.setRadioId(getLiveId() + "");
            lddData.setPageId("200012");
            lddData.setAlbumId(String.valueOf(broadcastData.getAlbumId()));
            lddData.setAudioId(String.valueOf(getProgramId()));
            lddData.setRemarks("0");
            StatisticsManager.getInstance(activityContext).reportCommonEvent(lddData);
            if (playerManager.isPlaying()) {
                handler.sendMessage(handler
                        .obtainMessage(1));
            }
        }
    }

    /**
     * Mirrors the active player onto the button: PlayerController in broadcast mode, the live
     * player manager otherwise.
     */
    private void syncPlayState() {
        boolean playing = false;
        if (broadcastMode) {
            playing = PlayerController.getInstance(activityContext).isPlaying();
        } else {
            playing = playerManager.isPlaying();
        }
        if (playing) {
            showPlayingState();
        } else {
            showPausedState();
        }
    }

    private void initPodcastPage() {
        loadPodcast();
    }

    /**
     * Warns when the mobile-data listening setting is off.
     */
    private void checkNetwork3g() {
        boolean switchOn = ListenSetting.is3gListenOn(activityContext);
        if (!switchOn) {
            ToastUtil.showToast(activityContext,
                    activityContext.getString(R.string.switch_3g_offline_warning_tips));
        }
    }

    /**
     * Opens the anchor's personal page in the home activity's navigator and closes this screen.
     */
    public void openPersonalPage() {
        FragmentNavigator fragmentMgr = ActivityStack.getInstance().getHomeActivity().getNavigator();
        Bundle bundle = new Bundle();
        bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, liveData.getUid());
        fragmentMgr.startFragment(
                PersonalHomeFragment.class,
                bundle);
        finish();
    }

    private void openUserCenter() {
        Bundle bundle = null;
        getNavigator().addFragmentWithAnims(LoginFragment.class, bundle, FragmentNavigator.AnimConfig.slideAnims);
    }

    private void setRecordingUi(boolean recording) {
        if (null != rewardDialog) {
            rewardDialog.setRecording(recording);
        }
    }

    /**
     * Pauses both the slider and the recorder session without ending the live.
     */
    private void pauseRecording() {
        sliderView.pause();
        if (null != recorder) {
            recorder.pauseSession();
        }
    }

    /**
     * Compact people count. Up to 10000 is shown as is, above that in units of ten thousand with
     * one decimal and a "w" suffix, and from 1,000,000 up it is capped. For example 12345 gives
     * "1.2w", 10000 gives "10000" and 2,000,000 gives "99w+".
     */
    private void showPeopleCount(long peopleCount) {
        String countString = "";
        if (peopleCount > 10000) {
            if (peopleCount < 1000000) {
                DecimalFormat df = new DecimalFormat("#.0");
                countString = df.format(peopleCount / 10000.0);
                countString = countString + "w";
            } else {
                countString = "99w+";
            }
        } else {
            countString = peopleCount + "";
        }
        onlineNumText.setText(countString);
    }

    /**
     * 初始化直播UI相关工作
     */
    private void initLiveState() {
        // Viewer start. Playback begins from the launch data, then status polling starts so later
        // updates reach liveStatusListener.
        if (null != liveData) {
            LiveData.LiveStatusType type = LiveData.LiveStatusType.getIndex(liveData.getStatus());
            startLivePlayback();

            LiveStatusManager.getInstance().addListener(liveStatusListener);
            LiveStatusManager.getInstance().start(activityContext, getProgramId());
        }
    }

    /**
     * With showPlayerFirst, playback starts immediately and the button waits in the paused state
     * until onPlaying; otherwise the button only mirrors the current player.
     */
    private void startLivePlayback() {
        if (showPlayerFirst) {
            showPausedState();
            playerManager.playLiveData(liveData);
        } else {
            syncPlayState();
        }
        showLiveStatus(liveData);

        CommonEvent lddData = new CommonEvent(activityContext);
        lddData.setEventCode("200012");
        lddData.setRadioId(getLiveId() + "");
        lddData.setPageId("200012");
        lddData.setAlbumId(String.valueOf(liveData.getAlbumId()));
        lddData.setAudioId(String.valueOf(getProgramId()));
        lddData.setRemarks("0");
        StatisticsManager.getInstance(activityContext).reportCommonEvent(lddData);
        // Listening reports (message 1) begin right away only if already playing; otherwise
        // onPlayStart starts them.
        if (playerManager.isPlaying()) {
            handler.sendMessage(handler
                    .obtainMessage(1));
        }
    }

    /**
     * 格式化
     */
    private String formatCount(long count) {
        return PlayCountFormatter.formatListenCount(activityContext, count);
    }

    /**
     * 刷新节目名称
     */
    private void refreshProgramName() {
        // setText is skipped when the title is unchanged.
        if (liveData != null) {
            String newTitle = liveData.getProgramName();
            if (!titleText.getText().equals(newTitle)) {
                titleText.setText(newTitle);
            }
        }
    }

    /*****************
     * 播放相关
     ***********************/
    private void releasePlayer() {
        playerManager.releaseResources();
    }

    /**
     * 显示为播放状态
     */
    private void showPlayingState() {
        if (null != livePlayBtn) {
            livePlayBtn.setSelected(true);
            livePlayBtn.setImageResource(R.drawable.chat_pause_selector);
        }
    }

    /**
     * 显示为暂停状态
     */
    private void showPausedState() {
        if (null != livePlayBtn) {
            livePlayBtn.setSelected(false);
            livePlayBtn.setImageResource(R.drawable.chat_play_selector);
        }
    }

    /**
     * Countdown tick. The formatted elapsed time goes into the time label.
     */
    @Override
    public void onTimeChanged(String time) {
        if (liveTimeText != null) {
            liveTimeText.setText(time);
        }
    }

    /**
     * Tapping an avatar in the online strip opens that user's card.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == horizontalList) {
            String account = giftAdapter.getItem(position).getUid();
            showUserCard(isPodcast, account, null, liveData);
        }
    }

    @Override
    public void onStopLive() {
        stopLive();
    }

    @Override
    public void onShareLive() {
        shareLive();
    }

    /**
     * The user chose to go live from the status dialog. countdownReset makes the timer start at
     * zero.
     */
    @Override
    public void onDefaultAction() {
        countdownReset = true;
        startLiveStream();
    }

    @Override
    public void onUserIconClicked() {
        showUserCard(isPodcast, liveData.getUid(), null, liveData);
    }

    /**
     * End dialog closed. Reason 0 closes the screen unless type 3 asked to stop the live. Type
     * then picks the follow-up: 1 the personal page, 2 the user detail, 3 stop and show the end
     * dialog, 4 login.
     */
    @Override
    public void onDialogDismissed(int reason, int type) {
        rewardDialog = null;
        switch (reason) {

            case 0:
                if (type != 3) {
                    closeChat();
                }
                break;
            default:
                break;
        }
        switch (type) {
            case 1:
                openPersonalPage();
                break;
            case 2:
                openUserDetail(liveData.getUid());
                break;
            case 3:
                stopLive();
                showDialogByReason(0);
                break;
            case 4:
                openUserCenter();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the user card. It is refused without network, or when uid is null or not a number, and
     * a toast explains why.
     */
    public void showUserCard(boolean isPodcast, String uid,
                             ChatUserInfo chatUserInfo, LiveData liveData) {
        liveData.setAddLivingAddress(false);
        if (!NetworkUtils.isNetworkAvailable(activityContext)) {
            showToast(getString(R.string.error_json_request_http_error));
            return;
        }
        if (uid == null) {
            showToast(getSafeResources().getString(R.string.toast_get_user_info_error));
            LogConfig.warn(ChatActivity.class, "uid为空------------");
            return;
        } else {
            // Parsed only as a check; the card still receives the string.
            try {
                Long.parseLong(uid);
            } catch (Exception e) {
                showToast(getSafeResources().getString(R.string.toast_get_user_info_error));
                LogConfig.warn(ChatActivity.class, "catch exception uid 数据类型不合法，应该是数字串");
                return;
            }
        }

        getSupportFragmentManager().beginTransaction();

        HomeActivity mainActivity = ActivityStack.getInstance().getHomeActivity();
        UserInfoCardDialog dialog = UserInfoCardDialog.newInstance(1, isPodcast, uid, liveData, broadcastMode, false);
        dialog.setMngrContext(getNavigator());
        // The home navigator is passed when present so the card can open pages there.
        if (mainActivity != null) {
            dialog.setFragmentMgr(mainActivity.getNavigator());
        }
        dialog.setChatUserInfo(chatUserInfo);
        try {
            dialog.show(getSupportFragmentManager(), "dialog");
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private void openUserDetail(String userId) {
        LogConfig.debug(ChatMessageAdapter.class, "发送的 account_id:{}", userId);
        HomeActivity mainActivity = ActivityStack.getInstance().getHomeActivity();
        FragmentNavigator fragmentManager = mainActivity.getNavigator();
        Bundle bundle = new Bundle();
        bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, userId);
        fragmentManager.startFragment(PersonalHomeFragment.class,
                bundle);
    }

    /**
     * Login-gated task result. 24 retries the end dialog with the stored reason, 25 and 26 refresh
     * the follow state, and a failed login shows the error text.
     */
    @Override
    public void onTaskResult(int result, boolean login, Object liveData, String error) {
        hideLoading();
        if (login) {
            switch (result) {
                case 24:
                    try {
                        showDialogByReason(showDialogReason);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case 25:
                    updateAttentionState();
                    break;
                case 26:
                    updateAttentionState();
                    break;
                default:
                    break;
            }
        } else {
            ToastUtil.showToast(activityContext, error);
        }
    }

    /**
     * Radio play list moved to a new item, whose title goes into the time label.
     */
    @Override
    public void onPlayItemChanged(PlayItem playItem) {
        if (null != playItem) {
            broadcastTitle = playItem.getTitle();
            liveTimeText.setText(broadcastTitle);
        }
    }

    @Override
    public void onPlayListEmpty() {

    }

    @Override
    public void onPlayListLoaded(List<PlayItem> list) {

    }

    /**
     * Mute for the anchor. The level meter drops to 1 after 500 ms, the session pauses, warning 1
     * stays up, and the 10-minute auto-stop (message 8) is rescheduled from now.
     */
    public void startMute() {
        LogConfig.class.getName();
        LogConfig.debug(ChatActivity.class, "dev-->开始静音");
        muted = true;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showVoiceLevel(1);
            }

        }, 500);

        muteIcon.setSelected(true);
        sliderView.setIsMuteState(true);
        reportSwitch(2);
        if (null != recorder) {
            recorder.pauseSession();
        }
        showWarning(1, false);
        handler.removeMessages(7);
        cancelAutoClose();
        scheduleAutoClose();
    }

    /**
     * Unmute cancels the auto-stop, resumes the session and shows the short-lived "recovered"
     * warning.
     */
    public void endMute() {
        LogConfig.debug(ChatActivity.class, "dev-->恢复静音");
        muted = false;
        cancelAutoClose();
        reportSwitch(1);
        muteIcon.setSelected(false);
        sliderView.setIsMuteState(false);
        if (null != recorder) {
            recorder.resumeSession();
        }
        showWarning(3, true);
    }

    private void cancelAutoClose() {
        if (handler != null) {
            handler.removeMessages(8);
        }
    }

    private void scheduleAutoClose() {
        sendDelayedMessage(8, 10 * 60 * 1000);
    }

    private void sendDelayedMessage(int msgWhat, int delay) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(msgWhat, delay);
        }
    }

    /**
     * Confirm dialog for stopping. Stop ends the live with reason 0; tapping the background or
     * cancel only closes it, and cancel also recenters the slider when the mic is allowed.
     */
    private void showStopDialog() {
        final BaseDialog dialog = new BaseDialog(activityContext,
                R.style.chat_dialog_style);
        dialog.showCenterDialog(activityContext, R.layout.dialog_podcast_layout);
        dialog.setCanceledOnTouchOutside(true);
        // 停止直播
        dialog.findViewById(R.id.stopLiveBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showDialogReason = 0;
                        stopLive();
                    }
                });
        // 取消停止
        dialog.findViewById(R.id.root_dialog_ll).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.findViewById(R.id.cancelLiveBtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (micAllowed) {
                            sliderView.setScrollCenterPosition(sliderView);
                        }

                    }
                });
        dialog.show();
    }

    /**
     * Ends the anchor live once. It shows the end dialog, resets the layout, freezes the slider,
     * stops the bitrate reports, recording and pollers, then sends the stop request when anchorId
     * is usable.
     */
    private void stopLive() {
        if (!stopping) {
            stopping = true;
            showDialogByReason(showDialogReason);
            switchToMic();
            podcastRecordBtn.setVisibility(View.GONE);
            showWarning(5, true);
            // countdownTimer exists only once initCountdown has run, which an anchor's recording
            // does.
            if (null != countdownTimer) {
                countdownTimer.release();
            }
            sliderView.stop();
            sliderView.setForbidState(true);
            stopLikeSync();
            stopRecording();
            if (!TextUtils.isEmpty(anchorId)) {
                if (liveStateFetcher != null) {
                    liveStateFetcher.stopPolling();
                }
                if (tokenChecker != null) {
                    tokenChecker.stopPolling();
                }
                // The literal string "null" is a missing id, as in loadPodcast: no live was started.
                if (anchorId.equals("null")) {
                    return;
                }
                // 请求结束直播
                LiveDao liveDao = new LiveDao(activityContext, TAG);
                // Only success is reflected, as the "ended" status text; errors are logged.
                liveDao.getStopLiveRequest(Long.valueOf(anchorId), new JsonResultCallback() {

                    @Override
                    public void onResult(Object obj) {
                        if (obj != null) {
                            LiveData data = (LiveData) obj;
                            if (data != null) {
                                liveStateText.setText(R.string.auchor_end);
                            }

                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        LogConfig.info(ChatActivity.class, "request data error {}", error);
                    }

                    @Override
                    public void onTokenInvalid() {

                    }

                });

            }
        }
    }

    /**
     * Stops the repeating bitrate report (message 12).
     */
    private void stopLikeSync() {
        handler.removeMessages(12);
    }

    /**
     * Also cancels the mute auto-stop, so a stopped session is not ended again 10 minutes later.
     */
    public void stopRecording() {
        hasStoppedRecording = true;
        recording = false;
        setRecordingUi(recording);
        cancelAutoClose();
        if (null != recorder) {
            recorder.stopSession();
        }
    }

    /**
     * Follow or login operation result. 23 marks an operation pending and closes the waiting
     * dialog; 20 and 21 clear it, add the user to the online strip and rebuild the chat login.
     */
    @Override
    public void onActionResult(int operationId, String uid, boolean success, String error) {
        hideLoading();
        if (operationId == 23) {
            operationPending = true;
            dismissPendingDialog();
        } else if (operationId == 20 || operationId == 21) {
            operationPending = false;

            UserManager userSetting = UserManager.getInstance();
            UserCenterUserInfoData data = userSetting.getUserInfo();
            addUserToOnline(data);

            refreshLoginUi();
        }
    }

    @Override
    public void onUserInfoChanged() {

    }

    /**
     * The keyboard and emoji panel share the space, so opening the keyboard closes the panel.
     */
    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        emojiPanel.hidePanel(emojiLayout);
    }

    @Override
    public void onSoftKeyboardClosed() {

    }

    // ****************直播相关************************
    private void flushRecording() {
        if (null != recorder) {
            recorder.enableLogs();
        }
    }

    /**
     * Keyboard layout for the anchor: level meter shown, chat input hidden.
     */
    private void switchToKeyboard() {
        podcastRecordBtn.setImageResource(R.drawable.chat_podcast_keyboard_selector);
        livingLayout.setVisibility(View.GONE);
        muteLayout.setVisibility(View.VISIBLE);
        keyboardMode = true;
    }

    /**
     * Chat layout: input shown, level meter hidden. keyboardMode is left to the caller.
     */
    private void switchToMic() {
        podcastRecordBtn.setImageResource(R.drawable.chat_podcast_mic_selector);
        livingLayout.setVisibility(View.VISIBLE);
        muteLayout.setVisibility(View.GONE);
    }

    // 退出聊天室
    private void exitChat() {
        closeChat();
    }

    // 播放控制
    public void togglePlay() {
        // Broadcast: pausing never needs a network check, but starting does. Viewer: the cached
        // state decides, and starting replays the current live data after the network check
        // passes.
        if (broadcastMode) {
            PlayerController mPlayer = PlayerController.getInstance(activityContext);
            if (mPlayer.isPlaying() || NetworkUtils.checkNetwork(activityContext, true)) {
                mPlayer.togglePlayPause();
            }
        } else {
            boolean playing = playerManager.isPlayingCached();
            if (playing) {
                playerManager.pauseIfPlaying();
            } else {
                if (NetworkUtils.checkNetwork(activityContext, true)) {
                    playerManager.playLiveData(liveData);
                }
            }
        }
    }

    private void hideKeyboard() {
        DeviceInfo.hideKeyboard(ChatActivity.this);
    }

    private void showKeyboard() {
        if (null != activityContext) {
            InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        }
    }

    // 飘心动画
    private void showHearts(int heartCount) {
        // Queues one message 9 per heart, capped at 20, spaced evenly by heartDelay. For example,
        // 4 hearts are queued at 0, d, 2d and 3d. With hearts off, the queued ones are removed.
        if (heartEffect) {
            int delay = 0;
            if (heartCount > 20) {
                heartCount = 20;
            }
            heartDelay = favorType * 1000 / heartCount;
            for (int j = 0; j < heartCount; j++) {
                LogConfig.debug(ChatActivity.class, "heart 延迟时间：{}, 当前延迟是：{}", heartDelay, delay);
                handler.sendEmptyMessageDelayed(9, delay);
                delay += heartDelay;
            }
        } else {
            handler.removeMessages(9);
        }

    }

    /**
     * Only growth is animated. From 100 to 103, three hearts play and 103 becomes the new total; a
     * lower count is ignored.
     */
    private void updateLikes(int newLikes) {
        if (newLikes > likeCount) {
            showListenCount(newLikes);
            showHearts(newLikes - likeCount);
            likeCount = newLikes;
        }
    }

    private void doNothing() {
    }

    @Override
    public void onTaskStart(String uid) {
        showLoading();
    }

    private void updateAttentionState() {
        if (attentionManager.isFollowed()) {
            attentionIcon.setVisibility(View.GONE);
            attentionText.setText(R.string.attention_already);
            attentionText
                    .setTextColor(getResources().getColor(
                            R.color.gray_9_color));
        } else {
            attentionIcon.setVisibility(View.VISIBLE);
            attentionText.setText(R.string.attention);
            attentionText.setTextColor(getResources().getColor(R.color.kaola_red));
        }
    }

    /**
     * Skipped while the spinner shows, so a rejoin already in progress is not started twice.
     * Otherwise it leaves the room, unmarks release and logs in and joins again.
     */
    private void refreshUserSession() {
        // Skipped while the loading view is visible, so a rejoin already in progress is not
        // started twice.
        if (!isLoadingShowing()) {
            showLoading();
            ViewUtils.setVisibility(loginInfoLayout, View.GONE);
            ChatManager.getInstance(activityContext).leaveRoom();
            ChatManager.getInstance(activityContext).setReleased(false);
            refreshChatUser();
        }
    }

    /**
     * Logs in with the current identity before joining the room.
     */
    private void refreshChatUser() {
        refreshUserName();
        ChatManager.getInstance(activityContext).joinRoom();

    }

    /**
     * Logged-in users join under their uid, avatar and nickname and get the send box; others join
     * anonymously behind the login cover.
     */
    private void refreshUserName() {
        String conferenceName = "";

        if (liveData != null) {
            conferenceName = chatRoomName(liveData);
        }

        if (UserManager.getInstance().isUserLoggedIn()) {
            sendCover.setVisibility(View.GONE);

            String username = getUserName();
            String uid = UserManager.getInstance().getUserInfo().getUid();
            String userPhotoUrl = UserManager.getInstance().getUserInfo().getAvatar();
            ChatManager.getInstance(activityContext).login(uid,
                    userPhotoUrl, username, conferenceName);
            logDebug("进入聊天室的用户信息是：uid:{}, username:{}, conferenceName:{}, userPhotoUrl:{}", uid, username,
                    conferenceName, userPhotoUrl);
            inputEdit.setHint(R.string.chat_input_tips);

        } else {
            sendCover.setVisibility(View.VISIBLE);
            ChatManager.getInstance(activityContext).loginAnonymous(conferenceName);
            inputEdit.setHint(R.string.chat_login_registe_tips);
        }

    }

    /**
     * Room name is the current live id followed by a fixed conference suffix. The argument only
     * decides between that and an empty name.
     */
    private String chatRoomName(final LiveData liveData) {
        String conferenceName = "";

        if (liveData != null) {
            conferenceName = getLiveId() + "@conference.chat.radio.example";
        }
        return conferenceName;
    }

    /**
     * Both id getters return 0 when there is no live data.
     */
    private long getLiveId() {
        return liveData == null ? 0 : liveData.getLiveId();
    }

    public long getProgramId() {
        return liveData == null ? 0 : liveData.getProgramId();
    }

    private String getUserName() {
        String username = UserManager.getInstance().getUserInfo().getNickName();
        return username;
    }

    /**
     * Releases and drops the old timer, so initCountdown builds a new one from the
     * server-minus-start difference.
     */
    private void restartCountdown() {

        countdownTimer.release();
        countdownTimer = null;
        countdownReset = false;
        initCountdown();
    }

    private long getOnlineNum(LiveData liveData) {

        return liveData.getOnLineNum();
    }

    // ----------------------------------------
    private void setupNetworkFetcher() {
        // Anchor heartbeat. A -1 result pauses the push once per outage; a later success resumes
        // only when the live status is still 1, and only then clears networkLost.
        liveStateFetcher = new HeartbeatPoller();
        liveStateFetcher.setListener(new HeartbeatPoller.HeartbeatListener() {

            @Override
            public void onHeartbeatStatus(int status) {
                if (status == -1) {
                    // network error
                    if (!networkLost) {
                        onNetworkLost();
                        networkLost = true;
                    }
                } else {
                    // success
                    if (networkLost) {
                        // 仍在直播中则恢复推流
                        if (liveData != null && liveData.getStatus() == 1) {
                            resumeFromNetwork();
                            networkLost = false;
                        }
                    }
                }
            }

        });

        liveStateFetcher.start(activityContext, anchorId);
    }

    /**
     * Resuming needs a network. It shows the recover warning, unmutes and resumes the slider;
     * without a network only a toast appears.
     */
    private void resumeFromNetwork() {
        if (NetworkUtils.isNetworkAvailable(activityContext)) {
            showWarning(3, true);
            hideWarningLayout();
            endMute();
            sliderView.resume();
        } else {
            ToastUtil.showToast(activityContext, activityContext.getString(R.string.no_network));
        }
    }

    /**
     * Pauses without ending. The meter drops to level 1 after 500 ms and the network warning stays
     * until recovery.
     */
    private void onNetworkLost() {
        pauseRecording();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showVoiceLevel(1);
            }

        }, 500);
        showWarning(2, false);
        LogConfig.debug(ChatActivity.class, "直播断网了");
    }

    /**
     * Shown only when not already visible and no fragment is stacked. Close leaves the screen, and
     * expiry of the preview restarts the timer and playback. Any playback is paused while it
     * shows.
     */
    private void showBroadcastDialog() {
        if (broadcastDialog.isVisible() || getNavigator().hasBackStack()) {
            return;
        }
        broadcastDialog.setFragmentManager(getNavigator());
        broadcastDialog.setDismissListener(new LivePreviewDialogFragment.DismissListener() {

            @Override
            public void onClose() {
                if (null != broadcastDialog && broadcastDialog.isVisible()) {
                    broadcastDialog.dismiss();
                }

                closeChat();
            }

            @Override
            public void onExpired() {
                restartCountdown();
                if (liveData != null) {
                    startLivePlayback();
                }
            }
        });
        broadcastDialog.show(getSupportFragmentManager(), ChatActivity.class.getSimpleName());
        showPlayingState();
        playerManager.pauseIfPlaying();
    }

    /**
     * Restarts the online-user poller with a fresh list. Each result replaces the list; a
     * logged-in viewer missing from it is put first, and a non-list result leaves only the viewer.
     */
    private void fetchOnlineUsers() {
        if (liveData != null) {
            onlineUsers = new ArrayList<LiveOnlineBean>();
            if (null != onlineFetcher) {
                onlineFetcher.stopPolling();
            }
            onlineFetcher = new OnlineCountPoller();
            onlineFetcher.listener = new BasePoller.StatusListener() {

                @Override
                public void onStatusChanged(Object users) {
                    onlineUsers.clear();
                    UserManager userSetting = UserManager.getInstance();
                    UserCenterUserInfoData userInfo = userSetting.getUserInfo();
                    String uid = userInfo.getUid();
                    if (users instanceof ArrayList) {
                        ArrayList<LiveOnlineBean> onlines = (ArrayList<LiveOnlineBean>) users;
                        boolean isMe = false;
                        for (int i = 0; i < onlines.size(); i++) {
                            LiveOnlineBean bean = onlines.get(i);
                            String mUid = bean.getUid();
                            if (!TextUtils.isEmpty(mUid) && mUid.equals(uid)) {
                                isMe = true;
                            }
                            LogConfig.debug(ChatActivity.class, "requestOpenfireOnline, 当前的OpenFire用户是：{}，uid是{}", bean.getUig(), bean.getUid());
                        }
                        if (!isMe) {
                            addSelfToOnline(userSetting, userInfo);
                        }

                        onlineUsers.addAll(onlines);
                        LogConfig.info(ChatActivity.class, "Openfire 返回的人数是： {}", onlineUsers.size());
                    } else {
                        addSelfToOnline(userSetting, userInfo);
                    }
                    refreshOnlineAdapter();
                }

            };

            onlineFetcher.start(activityContext, getProgramId());
        }
    }

    /**
     * Adds the logged-in viewer's avatar to the strip. Anchors are never added.
     */
    private void addSelfToOnline(UserManager userSetting,
                                 UserCenterUserInfoData userInfo) {
        if (userSetting.isUserLoggedIn() && !isPodcast) {
            LiveOnlineBean myAccount = new LiveOnlineBean();
            myAccount.setUid(userInfo.getUid());
            myAccount.setUig(userInfo.getAvatar());
            onlineUsers.add(myAccount);
        }
    }

    /**
     * Pushes the current list into the strip's adapter.
     */
    private void refreshOnlineAdapter() {
        if (giftAdapter != null && activityContext != null) {
            giftAdapter.setData(onlineUsers);
        }
    }

    /**
     * Negative counts show as 0; the rest go through the listen-count formatter.
     */
    private void showListenCount(int count) {
        int newCount = count;
        if (count < 0) {
            newCount = 0;
        }
        peopleCountText.setText(formatCount(newCount));
    }

    /**
     * Anchor permission poller. Result 1 ends the live and shows the permission dialog; 50313
     * stops recording and asks to log in again, closing the screen either way.
     */
    private void setupTokenChecker() {
        tokenChecker = new AnchorPermissionPoller();
        tokenChecker.setListener(new AnchorPermissionPoller.PermissionListener() {

            @Override
            public void onPermissionState(int result) {
                if (result == 1) {
                    // 无权限，停止直播
                    stopLive();
                    showPermissionDialog();
                } else if (result == 50313) {
                    // token invalid
                    stopRecording();
                    CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
                    commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
                        @Override
                        public void onConfirm() {
                            closeChat();
                            getNavigator().removeFragment(LiveChatFragment.class);
                            if (activityContext instanceof KaolaBaseFragmentActivity) {
                                ((KaolaBaseFragmentActivity) activityContext).getNavigator()
                                        .addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.slideAnims);
                            }

                        }

                        @Override
                        public void onCancel() {
                            closeChat();
                            getNavigator().removeFragment(LiveChatFragment.class);
                        }


                    });
                    commonDialogUtil.showResourceDialog(
                            activityContext,
                            R.string.anchor_token_invalid_str,
                            R.string.anchor_relogin_str,
                            R.string.cancel);


                }
            }

        });
        tokenChecker.start(activityContext);
    }

    /**
     * Every exit goes through finish, which releases resources.
     */
    private void closeChat() {
        finish();
    }

    @Subscriber(tag = "stop_chat_fragment_flag")
    private void removeChatFragment(boolean isBack) {
        if (isBack) {
            closeChat();
        }
    }

    @Subscriber(tag = "show_user_info_card_dialog")
    public void showUserInfoCardDialog(ChatUserInfo chatUserInfo) {
        showUserCard(isPodcast, chatUserInfo.getUid(), chatUserInfo,
                liveData);
    }

    @Subscriber(tag = "start_Image_fragment_flag")
    private void startImageFragment(Bundle bundle) {
        getNavigator().addFragmentWithAnims(PhotoViewerFragment.class, bundle, FragmentNavigator.AnimConfig.zoomAnims);
    }

    /**
     * Created once and reused. Its only button posts the no-permission event, ends the live and
     * leaves.
     */
    private void showPermissionDialog() {
        if (null == permissionDialog) {
            permissionDialog = new BaseDialog(activityContext,
                    R.style.ExitAppDialog);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.showCenterDialog(activityContext, R.layout.anchor_permiession_dialog_layout);
            permissionDialog.findViewById(R.id.tv_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(
                                    activityContext.getString(R.string.no_anchor_permission),
                                    "NO_ANCHOR_PERMISSION");
                            stopLive();
                            exitChat();
                            permissionDialog.dismiss();
                        }
                    });

        }
        permissionDialog.show();
    }

    /**
     * Runs on the UI thread. For a logged-in user it logs out and back in as that user, resends
     * unsent messages and rebuilds the room session.
     */
    private void refreshLoginUi() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (UserManager.getInstance().isUserLoggedIn()) {
                    sendCover.setVisibility(View.GONE);
                    sendButton.setEnabled(true);
                    ChatManager.getInstance(activityContext).logout();
                    ChatManager.getInstance(activityContext).login(UserManager.getInstance().getUserInfo().getUid(),
                            UserManager.getInstance().getUserInfo().getAvatar(), getUserName(),
                            chatRoomName(liveData));
                    if (messageList2.size() > 0) {
                        ChatManager.getInstance(activityContext).resendMessages();
                    }
                    refreshUserSession();
                    inputEdit.setHint(R.string.chat_input_tips);
                }
            }

        });

    }

    /**
     * Undoes everything registered for this screen: dialogs, listeners, event bus, network
     * monitor, pollers, recorder, chat session and handler messages. finish calls it.
     */
    private void releaseResources() {
        if (null != broadcastDialog && broadcastDialog.isVisible()) {
            try {
                broadcastDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                LogConfig.error(ChatActivity.class, "dismiss Dialog failed {}", e.toString());
            }

        }
        broadcastDialog = null;
        if (broadcastMode) {
            PlayerController.getInstance(activityContext).removePlayerListener(playerListener);
            BroadcastRadioListManager.getInstance(activityContext).removePlayItemListener(ChatActivity.this);
        }
        EventBus.getDefault().unregister(this);
        // 取消注册网络监听
        NetworkMonitor.getInstance(activityContext).removeNetworkStatusChangeListener(networkListener);
        stopHeadAnimation();
        if (broadcastPlayer != null) {
            broadcastPlayer.stopPolling();
        }
        if (null != countdownTimer) {
            countdownTimer.release();
        }
        if (null != emojiPanel) {
            emojiPanel.release();
        }
        // 清除主播直播资源
        if (isPodcast) {
            stopLikeSync();
            if (null != recorder) {
                recorder.finalizeRecordCore();
            }

            if (null != liveStateFetcher) {
                liveStateFetcher.stopPolling();
            }
            if (tokenChecker != null) {
                tokenChecker.stopPolling();
            }
            if (null != recorder) {
                recorder.releaseAudioRecord();
            }
            // isPodcast is static, so it is cleared here to stop the next screen from inheriting
            // anchor mode.
            isPodcast = false;
        }

        if (null != likeFetcher) {
            likeFetcher.stopPolling();
        }

        if (null != onlineFetcher) {
            onlineFetcher.stopPolling();
        }

        playerManager.removePlayerListener(ChatActivity.this);

        releaseChatManager();
        // The chat session is left, logged out, disconnected and released here; setupChatManager
        // undoes the release on the next open.
        ChatManager chatManager = ChatManager.getInstance(this);
        chatManager.leaveRoom();
        chatManager.logout();
        chatManager.disconnect();
        chatManager.release();
        chatManager.removeMessageListener(messageListener);

        handler.removeMessages(9);

        UserManager.getInstance().removeListener(this);

        handler.removeMessages(1);

        hideLoading();
        getNavigator().removeFragment(LiveChatFragment.class);
        LiveStatusManager.getInstance().removeListener(liveStatusListener);

        if (keyboardHelper != null) {
            keyboardHelper.removeSoftKeyboardStateListener(this);
        }
    }

    private void releaseChatManager() {
        if (null != secondTimer) {
            secondTimer.release();
        }
    }

    /**
     * Live player callbacks for this activity. A pause stops the listening reports.
     */
    @Override
    public void onPaused(PlayItem playItem) {
        showPausedState();
        handler.removeMessages(1);
    }

    /**
     * Start restarts the listening-report cycle from now, so only one cycle runs.
     */
    @Override
    public void onPlayStart(PlayItem playItem) {
        showLoading(true);
        handler.removeMessages(1);
        handler.sendMessage(handler.obtainMessage(1));
    }

    /**
     * Playing clears the spinner and, for viewers, shows the anchor as live.
     */
    @Override
    public void onPlaying(PlayItem playItem) {
        showPlayingState();
        showLoading(false);
        if (!isPodcast) {
            showLiveState();
        }
    }

    @Override
    public void onDnsResolved(PlayItem playItem) {
    }

    @Override
    public void onRetry(PlayItem playItem) {
    }

    @Override
    public void onItemChanged(PlayItem playItem) {
    }

    public void onPlayerIdle(PlayItem playItem) {
        showPausedState();
        handler.removeMessages(1);
    }

    @Override
    public void onProgress(String url, int position, int duration, boolean isPreDownloadComplete) {
        showLoading(false);
    }

    @Override
    public void onPlayError(PlayItem playItem, int what, int extra) {
        // For what == -10000: 400 and 900 show paused with the spinner; 503 shows a viewer the
        // offline header and then paused, while an anchor returns with no change; 901 shows
        // playing and returns. Anything else ends paused.
        if (what == -10000) {
            switch (extra) {
                case 400:
                case 900:
                    showPausedState();
                    showLoading(true);
                    break;
                case 503:
                    if (!isPodcast) {
                        showOfflineState();
                        break;
                    }
                    return;
                case 901:
                    showLoading(false);
                    showPlayingState();
                    return;
                default:
                    break;
            }
        }
        showPausedState();
    }

    @Override
    public void onPlayFailed(PlayItem playItem) {
        showLoading(false);
    }

    @Override
    public void onBufferingStarted(String url) {
        showLoading(true);
    }

    @Override
    public void onBufferingStopped(String url) {
        showLoading(false);
    }

    public void onDownloadFinished(String url) {
        showLoading(false);
    }

    /**
     * The spinner exists only for viewers. Showing starts a 2-second rotation restarted by
     * LoadingAnimUtil when it ends; any other case hides it and clears the animation.
     */
    private void showLoading(boolean show) {
        if (show && !isPodcast) {
            if (null != loadingImage
                    && loadingImage.getVisibility() != View.VISIBLE) {
                loadingImage.setVisibility(View.VISIBLE);
                Animation rotate = AnimationUtil.getRotateAnimation(activityContext);
                rotate.setDuration(2000);
                rotate.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        LoadingAnimUtil.restart(loadingImage);
                    }
                });
                loadingImage.startAnimation(rotate);
            }
        } else {
            if (null != loadingImage && loadingImage.getVisibility() == View.VISIBLE) {
                loadingImage.setVisibility(View.GONE);
                loadingImage.clearAnimation();
            }
        }
    }

    /**
     * An anchor with a fragment on top lets the system pop it. Otherwise back first closes the
     * emoji panel; the permission dialog, if created, leaves the screen, and an anchor without an
     * open panel goes through handleBackPress.
     */
    @Override
    public void onBackPressed() {
        if (isPodcast && getNavigator().getTopFragment() != null
                && getNavigator().getTopFragment().isAdded()) {
            super.onBackPressed();
        } else {
            boolean backHandled = false;
            try {
                backHandled = emojiPanel.hidePanel(emojiLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (null != permissionDialog) {
                permissionDialog.dismiss();
                exitChat();
            } else if (!backHandled && isPodcast) {
                handleBackPress();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * removeActivity and releaseResources run after super.finish, on every finish call.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityStack.getInstance().removeActivity(ChatActivity.this);
        releaseResources();
    }

    /**
     * Anchor recording with a network: under 60 of elapsed (server − start) / 1000 shows end
     * reason 8, otherwise the stop confirm. Without a network, when not recording, or for viewers,
     * it just leaves.
     */
    private void handleBackPress() {
        if (isPodcast) {
            if (recording) {
                if (NetworkUtils.isNetworkAvailable(activityContext)) {
                    int current = (int) ((liveData.getServeTime() - liveData
                            .getStartTime()) / 1000);
                    if (current < 60) {
                        showDialogReason = 8;
                        showDialogByReason(8);
                    } else {
                        showStopDialog();
                    }
                } else {
                    exitChat();
                }
            } else {
                exitChat();
            }
        } else {
            exitChat();
        }
    }

    /**
     * Posted to the handler. Type picks the texts: 1 mute, 2 network break, 3 recovered, 4
     * started, 5 stopped, 6 retrying. Small text is hidden when empty, and autoHide queues message
     * 7 after 3 seconds.
     */
    public void showWarning(final int type, final boolean autoHide) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                String bigText = "";
                String smallText = "";
                switch (type) {
                    case 1:
                        bigText = activityContext
                                .getString(R.string.podcast_warning_microphone_mute);
                        smallText = activityContext
                                .getString(R.string.podcast_warning_mute_stop_live);
                        break;
                    case 2:
                        bigText = activityContext
                                .getString(R.string.podcast_warning_network_break_off);
                        smallText = activityContext
                                .getString(R.string.podcast_warning_stop_live_break_off);
                        break;
                    case 3:
                        bigText = activityContext
                                .getString(R.string.podcast_warning_recover_record);
                        break;
                    case 4:
                        bigText = activityContext.getString(R.string.podcast_warning_start);
                        break;
                    case 5:
                        bigText = activityContext.getString(R.string.podcast_warning_stop);
                        break;
                    case 6:
                        bigText = activityContext.getString(R.string.podcast_warning_retry);
                        smallText = activityContext
                                .getString(R.string.podcast_warning_retry_stop);
                        break;
                }

                showWarningLayout();
                warningBigText.setText(bigText);
                if (!TextUtils.isEmpty(smallText)) {
                    warningSmallText.setText(smallText);
                    warningSmallText.setVisibility(View.VISIBLE);
                } else {
                    warningSmallText.setVisibility(View.GONE);
                }
                if (autoHide) {
                    sendDelayedMessage(7, 3000);
                }
            }
        });

    }

    public void showWarningLayout() {
        warningLayout.setVisibility(View.VISIBLE);
    }

    public void hideWarningLayout() {
        warningLayout.setVisibility(View.GONE);
    }

    /**
     * No network resets the slider with a toast. Mobile data with the listening setting off asks
     * through NetworkChecker first; otherwise the live starts directly.
     */
    public void startLiveWithNetworkCheck() {
        if (NetworkUtils.isNetworkAvailable(activityContext)) {
            boolean switchOn = ListenSetting.is3gListenOn(activityContext);
            if (NetworkUtils.isMobile(activityContext) && !switchOn) {
                NetworkChecker networkManager = NetworkChecker.create(this);
                networkManager.checkNetwork(new NetworkChecker.OnNetworkCheckListener() {

                    @Override
                    public void onNetworkStateEnable() {
                        startLiveInternal();
                    }

                    @Override
                    public void onNetworkStateDisable() {
                        hideWarningLayout();
                    }
                });

            } else {
                startLiveInternal();
            }
        } else {
            ToastUtil.showToast(activityContext, activityContext.getResources().getString(R.string.live_play_error_str));
            sliderView.reset();
            hideWarningLayout();
        }
    }

    /**
     * start anchor live.
     */
    private void startLiveInternal() {
        // Start order: timer, start report, "started" warning, permission and heartbeat pollers,
        // bitrate reports every 5 seconds, the start request and then recording. A failed start
        // request closes the screen.
        micAllowed = true;
        initCountdown();
        reportStartLiving();
        showWarning(4, true);
        setupTokenChecker();
        setupNetworkFetcher();
        handler.sendEmptyMessageDelayed(12, 5 * 1000);
        if (!TextUtils.isEmpty(anchorId) && !anchorId.equals("null")) {
            // request start live.
            LiveDao liveDao = new LiveDao(activityContext, TAG);
            liveDao.getStartLiveRequest(Long.valueOf(anchorId),
                    new JsonResultCallback() {

                        @Override
                        public void onResult(Object callbackObj) {
                            if (callbackObj != null) {
                                LiveData data = (LiveData) callbackObj;
                                liveStateText.setText(R.string.auchor_live_ing);
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            LogConfig.info(ChatActivity.class, "request data {error {}", error);

                            closeChat();
                            ToastUtil.showToast(activityContext, activityContext.getString(R.string.chat_living_errot));
                        }

                    });
        }

        startRecording();
    }

    /**
     * Frame-count event. While muted it reports remarks "1" and value "10" instead of the actual
     * count.
     */
    private void reportFrames(int frames) {
        CommonEvent frameMonitor = new CommonEvent(activityContext);
        frameMonitor.setAction("900");
        frameMonitor.setRadioId(liveData.getLiveId() + "_" + liveData.getProgramId());
        frameMonitor.setEventCode("1010");
        if (muted) {
            frameMonitor.setRemarks("1");
            frameMonitor.setValue("10");

        } else {
            frameMonitor.setRemarks("");
            frameMonitor.setValue(String.valueOf(frames));

        }
        StatisticsManager.getInstance(activityContext).reportCommonEvent(frameMonitor);
    }

    /**
     * Bytes since the last report divided by 4096; for example 40960 bytes report 10. The counter
     * resets each time and the mute state goes in the remarks.
     */
    private void reportRateStats() {
        long byteDataLength = byteCount;
        byteCount = 0;
        long rateSize = byteDataLength / 4096;
        LogConfig.debug(ChatActivity.class, "当前的统计的直播数据是：byteDataLength: {}, rateSize是：{}", byteDataLength, rateSize);

        CommonEvent bitrate = new CommonEvent(activityContext);
        bitrate.setAction("900");
        bitrate.setEventCode("1000");
        bitrate.setRadioId(liveData.getLiveId() + "_" + liveData.getProgramId());
        bitrate.setValue(String.valueOf(rateSize));
        String muteState = "";
        if (muted) {
            muteState = "1";
        }
        bitrate.setRemarks(muteState);
        StatisticsManager.getInstance(activityContext).reportCommonEvent(bitrate);
    }

    /**
     * Needs liveKey and live data. A missing push host falls back to the default one. A new
     * recorder is built each time, and a refused session closes the screen with a toast.
     */
    private void startRecording() {
        LogConfig.debug(ChatActivity.class, "获取到的直播Id是：{}", liveKey);
        if (!TextUtils.isEmpty(liveKey) && !liveKey.equals("null") && null != liveData) {
            String host = liveData.getPushHost();
            if (TextUtils.isEmpty(host)) {
                host = defaultPushHost;
            }
            muteIcon.setSelected(false);
            recording = true;
            setRecordingUi(recording);
            recorder = new AudioRecorder(activityContext, host, String.valueOf(liveData.getLiveId()), String.valueOf(liveData.getProgramId()), liveData.getAccessKey());
            if (debugMode) {
                flushRecording();
            }

            setRecordCallback();
            boolean canRecord = recorder.startSession();
            if (canRecord) {
                recorder.start();
            } else {
                ToastUtil.showToast(this, "麦克风权限被占用，建议重启手机解决");
                closeChat();
            }

        } else {
            sliderView.reset();
            hideWarningLayout();
            showWarning(5, true);
            ToastUtil.showToast(activityContext, activityContext.getString(R.string.podcast_start_error));
        }
    }

    /**
     * Recorder callbacks. Error-type events are routed by info1: -13 recovers or shows the retry
     * warning depending on info2, -11 and -2 show the blocking dialog, and the listed codes go to
     * handleRecordError.
     */
    private void setRecordCallback() {
        recorder.setErrorListener(new AudioRecorder.ErrorListener() {

            @Override
            public void onError(int type, int iUser, int info1, int info2) {
                LogConfig.debug(ChatActivity.class, "返回的异常错误是：backType：{}, 错误码: {}, 状态：{}", type, info1, info2);
                if (type == KaoLaRecordCore.CallBackEnum.ERROR_CODE_TYPE.getValue()) {

                    switch (info1) {

                        case -16:

                        case -15:

                        case -14:
                            handleRecordError(info2);
                            break;
                        case -13:
                            if (KaoLaRecordCore.CallStatus.E_STATUS_NORMAL.getValue() == info2) {
                                onRecordRecovered();
                            } else {
                                showRetryWarning();
                            }
                            break;
                        case -12:
                            handleRecordError(info2);
                            break;
                        case -11:
                            showRecordErrorDialog(true);
                            break;
                        case -10:
                        case -9:
                        case -8:
                        case -7:
                        case -6:
                        case -5:
                        case -4:
                        case -3:
                            handleRecordError(info2);
                            break;
                        case -2:
                            showRecordErrorDialog(false);
                            break;
                        case -1:
                            handleRecordError(info2);
                            break;
                        default:
                            break;

                    }
                } else {
                    // Non-error events with info2 == 1 carry a frame count in info1, which is
                    // reported.
                    if (info2 == 1) {
                        LogConfig.debug(ChatActivity.class, "当前发送的 帧数 是: {}", info1);
                        // 上报发送的帧数
                        reportFrames(info1);
                    }
                }
            }

        });
    }

    /**
     * After login, adds the user to the front of a new online list unless their uid is already
     * listed.
     */
    private void addUserToOnline(UserCenterUserInfoData data) {
        if (null != onlineUsers) {
            ArrayList<LiveOnlineBean> onlineUsers2 = new ArrayList<LiveOnlineBean>();
            String username = data.getUid();
            for (int i = 0; i < onlineUsers.size(); i++) {
                LiveOnlineBean item = onlineUsers.get(i);
                if (!TextUtils.isEmpty(username) && username.equals(item.getUid())) {

                    return;
                }
            }
            LiveOnlineBean user = new LiveOnlineBean();
            LogConfig.debug(ChatActivity.class, "commingRoom, 等会或是注册后当前的OpenFire用户是：{}，uid是{}, 用户的 地址：{}",
                    data.getUserName(), data.getUid(), data.getAvatar());
            user.setUid(data.getUid());
            user.setUig(data.getAvatar());
            onlineUsers2.add(user);
            onlineUsers2.addAll(onlineUsers);
            onlineUsers = onlineUsers2;
            refreshOnlineAdapter();
        }

    }

    /**
     * Blocking error dialog whose only button ends the live. true selects the memory-clear text
     * and false the account-error text.
     */
    private void showRecordErrorDialog(boolean isAccountError) {
        try {
            String err = isAccountError ? activityContext.getString(R.string.living_memory_clear) : activityContext.getString(R.string.living_account_error);
            final BaseDialog mCustomerDialog = new BaseDialog(activityContext, R.style.ExitAppDialog);
            mCustomerDialog.setCanceledOnTouchOutside(false);
            mCustomerDialog.showCenterDialog(activityContext, R.layout.anchor_permiession_dialog_layout);
            TextView tv = (TextView) mCustomerDialog.findViewById(R.id.anchor_permission_content);
            tv.setText(err);
            mCustomerDialog.findViewById(R.id.tv_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            stopLive();
                            mCustomerDialog.dismiss();
                        }
                    });

            mCustomerDialog.show();
        } catch (Throwable e1) {

            e1.printStackTrace();
        }
    }

    private void handleRecordError(int state) {
        showRecordWarning(null, state);
    }

    /**
     * Only a not-started status acts: it shows the given message or a default error, then stops
     * recording. Other states are ignored.
     */
    private void showRecordWarning(String errorMessage, int state) {
        if (KaoLaRecordCore.CallStatus.E_STATUS_NO_START.getValue() == state) {
            String errMessage = TextUtils.isEmpty(errorMessage) ? activityContext
                    .getString(R.string.living_error) : errorMessage;
            ToastUtil.showToast(activityContext, errMessage);
            stopRecording();
        }
    }

    private void showRetryWarning() {
        showWarning(6, false);
    }

    /**
     * Recovery clears the mute auto-stop and asks the next like poll to resync the total.
     */
    private void onRecordRecovered() {
        retryCountValue = 0;
        needLikeSync = true;
        handler.removeMessages(8);
        showWarning(3, true);
    }

    /**
     * Event-bus marker. Anchors end the live with reason 0; viewers pause playback if playing.
     */
    @Subscriber
    public void onEventMainThread(EmptyMarker event) {
        if (isPodcast) {
            showDialogReason = 0;
            stopLive();
        } else {
            boolean playing = playerManager.isPlayingCached();
            if (playing) {
                playerManager.pauseIfPlaying();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_state: {

                doNothing();
                break;
            }

            // Sends non-blank text through ChatManager, appends it locally at once, clears the box
            // and forces the list to follow.
            case R.id.btn_send: {
                String message = inputEdit.getText().toString();
                if (!StringUtils.isBlank(message)) {
                    MessageBean data = ChatManager.getInstance(activityContext).sendTextMessage(message);
                    messageList2.add(data);
                    inputEdit.setText("");
                    refreshListBottom(messageList, true);
                    if (liveData != null) {
                        //单个直播间消息发送的次数统计
                        new ActionReporter(activityContext).report(10002, String.valueOf(liveData.getLiveId()), false, TAG);
                    }

                }
                break;
            }

            case R.id.btn_send_pic: {
                emojiPanel.showGiftPanel(emojiLayout, pictureListener);
                hideKeyboard();
                break;
            }
            // Toggles between the chat input with keyboard and the mic layout.
            case R.id.img_podcast_record: {
                if (keyboardMode) {
                    switchToMic();
                    showKeyboard();
                    inputEdit.requestFocus();
                    keyboardMode = false;
                } else {
                    hideKeyboard();
                    switchToKeyboard();
                }

                break;
            }

            // Anchor emoji toggle. The icon flips between emoji and keyboard to show what the next
            // tap opens.
            case R.id.emoji_podcast_btn: {
                if (emojiShown) {
                    emojiShown = false;
                    inputEdit.requestFocus();
                    showKeyboard();
                    emojiPanel.hidePanel(emojiLayout);
                    emojiPodcastBtn.setImageResource(R.drawable.selector_emoji_btn);
                } else {
                    emojiShown = true;
                    hideKeyboard();
                    emojiPanel
                            .showEmojiPanel(emojiLayout, emojiClickListener);
                    emojiPodcastBtn.setImageResource(R.drawable.ic_podcast_keyboard_normal);
                }

                break;
            }
            case R.id.emoji_btn: {
                hideKeyboard();
                emojiPanel
                        .showEmojiPanel(emojiLayout, emojiClickListener);
                break;
            }

            // Cover over the send box for logged-out users; a tap opens login with referrer "1".
            case R.id.view_send_cover: {
                hideLoading();
                DeviceActivator.getInstance(activityContext).setLoginRefer("1");
                getNavigator().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.slideAnims);
                break;
            }

            case R.id.img_back:
                hideKeyboard();
                if (isPodcast) {
                    handleBackPress();
                } else {
                    exitChat();
                }
                break;

            case R.id.chat_user_logo:
                if (!broadcastMode) {
                    showUserCard(isPodcast, liveData.getUid(), null, liveData);
                }
                break;
            // Each fourth title tap flips the heart effect and resets the tap count.
            case R.id.header_title_ll_layout:
                titleTapCount++;
                if (titleTapCount > 3) {
                    if (heartEffect) {
                        ToastUtil.showToast(activityContext, "暂时关闭飘赞效果", Toast.LENGTH_LONG);
                        heartEffect = false;
                    } else {
                        ToastUtil.showToast(activityContext, "已经开启飘赞效果", Toast.LENGTH_LONG);
                        heartEffect = true;
                    }
                    titleTapCount = 0;
                }
                break;

            // A tap counts and animates locally at once. The first tap in a window queues the
            // batch report 3 seconds later, so 5 taps within it send a single report of 5.
            case R.id.favorHeart:
                if (NetworkUtils.isNetworkAvailable(activityContext)) {
                    if (liveData != null) {
                        likeCount++;
                        heartClickCount++;
                        favorLayout.addHeart();
                        showListenCount(likeCount);
                        LogConfig.debug(ChatActivity.class, "累计点赞数: {}, 只统计点赞", heartClickCount);
                        if (!heartReportPending) {
                            heartReportPending = true;
                            handler.sendEmptyMessageDelayed(10, 3 * 1000);
                        }
                    }

                } else {
                    ToastUtil.showToast(activityContext, getString(R.string.no_network));
                }

                break;
            case R.id.login_retry_btn:
                if (!NetworkUtils.isNetworkAvailable(activityContext)) {
                    showToast(getSafeResources()
                            .getString(R.string.no_network));
                    return;
                }
                refreshUserSession();
                break;
            case R.id.in_live_number:
                liveNumberTaps++;
                if (liveNumberTaps >= 6) {
                    debugMode = true;
                    ToastUtil.showToast(activityContext, "您已经处与Debug模式，已经为您开启直播调试流");
                }
                break;

            // Mute toggles only while recording with the mic allowed; the icon's selected state
            // tracks mute.
            case R.id.muteIV_progress:
                if (recording && micAllowed) {
                    if (muteIcon.isSelected()) {
                        endMute();
                    } else {
                        startMute();
                    }
                }
                break;
            // For web images, "_origin" is inserted before the extension to open the full size;
            // for example a uri ending in pic.jpg opens pic_origin.jpg.
            case R.id.img_message:
                hideKeyboard();
                String uri = (String) v.getTag();
                Bundle bundle = new Bundle();
                if (uri.startsWith("http://")) {
                    String str = uri.substring(uri.lastIndexOf("."));
                    String origin = uri.replace(str, "_origin" + str);

                    bundle.putString("uri", origin);
                } else {
                    bundle.putString("uri", uri);
                }

                getNavigator().addFragmentWithAnims(PhotoViewerFragment.class, bundle, FragmentNavigator.AnimConfig.zoomAnims);
                break;
        }
    }

    /**
     * Anchors share with the live key and anchor id; viewers share with a thumbnail built in the
     * background. Broadcast shares set share type "11" first.
     */
    private void shareLiveContent() {
        if (null != liveData) {
            ChatFragmentUtil chatFragmentUtil = new ChatFragmentUtil();
            if (broadcastMode) {
                liveData.setShareType("11");
            }
            if (isPodcast) {
                liveData.setAddLivingAddress(false);
                chatFragmentUtil.shareAnchorLive(this, liveData, liveData.getAlbumId()
                        + "", liveKey, anchorId);
            } else {
                shareSmallImage();
            }
        }
    }

    /**
     * Inserts the tapped emoji at the cursor, replacing any selection.
     */
    private class EmojiInsertListener implements EmojiFragment.OnEmojiClickListener {

        @Override
        public void onEmojiClick(Emojicon emojicon) {
            if (emojicon.getValue() == '\uffff') {
                KeyEvent event = new KeyEvent(0, 0, 0,
                        KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.KEYCODE_ENDCALL);
                inputEdit.dispatchKeyEvent(event);
            } else {
                int start = inputEdit.getSelectionStart();
                int end = inputEdit.getSelectionEnd();
                if (start < 0) {
                    inputEdit.append(emojicon.getEmoji());
                } else {
                    inputEdit
                            .getText()
                            .replace(Math.min(start, end),
                                    Math.max(start, end), emojicon.getEmoji(),
                                    0, emojicon.getEmoji().length());
                }
            }
        }

    }

}
