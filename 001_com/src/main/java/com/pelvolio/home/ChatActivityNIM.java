/*
 * Runs a chat room screen in one of three modes chosen by readIntentExtras: an anchor who records
 * and pushes audio (podcast), a broadcast radio channel, or a viewer of a live program. onCreate
 * binds views and registers with the event bus, the network monitor and the user manager, and then
 * setupLiveMode starts the poller, status subscription and chat room login that fit the mode.
 * LiveStatusManager, the pollers, the IM room manager and the players report back through the
 * listener fields. uiHandler runs timed work on the UI thread: batching received messages,
 * flushing like taps, the mute auto-stop and statistics reports. messageList and onlineUserMap
 * collect the room's data for the two adapters, and the static isPodcast and showPlayerFirst flags
 * are shared with any later instance.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.auto.pelvolio.misc.EmptyMarker;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.adapter.ChatMessageAdapter;
import com.pelvolio.adapter.LiveOnlineAdapter;
import com.pelvolio.bestow.BestowFragment;
import com.pelvolio.chat.EmojiFragment;
import com.pelvolio.chat.PanelManager;
import com.pelvolio.chat.SendPicFragment;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.NetworkMonitor;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.BroadcastChatBean;
import com.pelvolio.dao.bean.ChatUserInfo;
import com.pelvolio.dao.bean.GiftBean;
import com.pelvolio.dao.bean.LiveOnlineBean;
import com.pelvolio.dao.bean.NimRobotListBean;
import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.MessageBean;
import com.pelvolio.dao.model.ShareEntry;
import com.pelvolio.dao.model.StatusUserAuthentication;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.live.LiveChatFragment;
import com.pelvolio.home.live.LiveStopDialogFragment;
import com.pelvolio.home.live.UserInfoCardDialog;
import com.pelvolio.home.livepreview.LivePreviewDialogFragment;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.home.polling.AnchorPermissionPoller;
import com.pelvolio.home.polling.BasePoller;
import com.pelvolio.home.polling.BroadcastChatPoller;
import com.pelvolio.home.polling.FavorPoller;
import com.pelvolio.home.polling.HeartbeatPoller;
import com.pelvolio.home.polling.LiveStatusManager;
import com.pelvolio.home.polling.OnlineCountPoller;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.nim.module.CustomerAttachment;
import com.pelvolio.nim.module.NimChatRoomManager;
import com.pelvolio.nim.module.PraiseOrOnlineCustomerAttachment;
import com.pelvolio.nim.module.ResultCallback;
import com.pelvolio.nim.module.RewardCustomerAttachment;
import com.pelvolio.nim.module.RobotCustomerAttachment;
import com.pelvolio.nim.module.UserInfoCache;
import com.pelvolio.podcast.AudioRecorder;
import com.pelvolio.podcast.CountDownTimer2;
import com.pelvolio.podcast.KaoLaRecordCore;
import com.pelvolio.podcast.KaolaCoreNative;
import com.pelvolio.podcast.SliderView;
import com.pelvolio.presenter.UserCenterPresenter;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.usercenter.propertyaccount.PropertyPresenter;
import com.pelvolio.util.AccountDialogManager;
import com.pelvolio.util.AttestationClickListener;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.IntegralReporter;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.LiveMenuHelper;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.ScalingUtilities;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.share.ShareDialogHelper;
import com.pelvolio.widget.MarqueeText;
import com.pelvolio.widget.BaseDialog;
import com.pelvolio.widget.HorizontalListView;
import com.pelvolio.widget.KeyboardHelper;
import com.pelvolio.widget.RecordImageView;
import com.pelvolio.widget.favorLayout.FavorLayout;
import com.pelvolio.widget.propview.ChatPropTopAnimationView;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Chat room screen with three modes chosen from the intent extras: podcast (the anchor records and
 * pushes audio), broadcast radio, and live viewing. It holds the chat list, the online list,
 * likes, gifts and recording state. All cleanup runs from finish(), or from onDestroy when the
 * system destroys the room without finish, through releaseResources.
 */
@SuppressWarnings({"unchecked", "ObjectEquality"})
public class ChatActivityNIM extends ChatBaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, UserCenterPresenter.OnOperationListener,
        PlayListListener, LiveStopDialogFragment.LiveStopStatusListener,
        UserManager.OnUserInfoChangedListener, PlayerService.PlayerStateListener, CountDownTimer2.OnCountDownListener {
    /** The Volley tag of the requests made for this live room (pollers included). */
    public static final String REQUEST_TAG = ChatActivityNIM.class.getSimpleName();


    static {
        // Runs once, when the class is first initialised: loads the live-audio pusher (kaolaCore),
        // here its stand-in.
        KaolaCoreNative.load();
    }

    // What codes handled by uiHandler.handleMessage, one case each. Codes 1 and 12 re-post
    // themselves every 5 seconds until removed, codes 8 and 11 are 10-minute timers, and the
    // others act once per message.
    private static final int MESSAGE_REFRESH_LIVE_TIME = 1;
    private static final int MESSAGE_UPDATE_MESSAGE_QUEUE = 2;
    private static final int MESSAGE_LOGIN_STATE = 3;  // 登录IM服务器状态消息
    private static final int MESSAGE_INIT_FAILURE_ACTION = 4;  // ERROR
    private static final int MESSAGE_REMOVE_WARNING_TITLE = 7;
    private static final int MESSAGE_STOP_LIVE = 8;
    private static final int MESSAGE_HEARTBEAT_ANIME = 9;
    private static final int MESSAGE_SEND_HEART_EFFECTS = 10;
    private static final int MESSAGE_CALL_IN_COMES = 11;
    private static final int MESSAGE_REPORT_RECORD_DATA = 12;
    // Delay in milliseconds between a batch of received messages arriving and its flush into
    // messageList. It is public and static, so a change applies to every instance of the screen.
    public static int scrollDelayMs = 1000;

    // Static, so it keeps its value after the activity is gone and is read by whichever instance
    // is alive. readIntentExtras overwrites it from the PODCAST_FLAG extra, with false as the
    // default, on every create and every new intent that carries extras.
    public static boolean isPodcast = false;
    // Read by playLiveAndReport: true starts playback of currentLiveData, false only copies the
    // player's current state to the play button. It is set from an intent extra (default true) and
    // forced back to true when the preview countdown expires.
    public static boolean showPlayerFirst = true;

    // True for the radio mode. It selects PlayerController instead of livePlayer for play state
    // and toggling, and it keeps the viewer-only status dialog out of onResume.
    private boolean isBroadcastRadio = false;

    public static String backgroundBitmapKey = "BackgroundBitmap";

    // True from the moment startPodcastRecording accepts the live key until stopPodcastRecording.
    // Phone ringing, network status changes, the back handling and the mute button only act on
    // recording while it is set.
    private boolean podcastRecording = false;
    // Cleared when the microphone-forbidden event arrives and set again by startLiveRecording. The
    // mute button and the cancel button of the stop dialog only act while it is true.
    private boolean micEnabled = true;
    // One-shot guard shared by startLiveInfo, applyPodcastLive and applyBroadcastLive. Each runs
    // its setup only while the flag is true and then clears it, so the first LiveData that reaches
    // any of them does the setup and later status updates skip it.
    private boolean liveInfoPending = true;
    // 静音模式
    private boolean microphoneMuted = false;
    // Turned off and on by tapping the header title more than three times. While off, queued heart
    // animations are dropped and no new ones are added by handler code 9.
    private boolean likeEffectEnabled = true; // 是否开启点赞飘动的效果
    private boolean sendEnabled = false;
    // Set when a call rings during podcast recording and cleared on hang-up. phoneHangup acts only
    // while it is set, so a hang-up with no ring during recording does nothing.
    private boolean phoneCallActive = false;
    // True until FavorPoller delivers its first non-negative count. That first count seeds
    // likeLocalAccum without hearts, so joining a room with 500 likes does not start 500
    // animations. resetRecordState sets it back to true.
    private boolean firstCountPending = true;
    // Keeps each heartbeat outage to one pause and one resume: heartbeat state -1 pauses only
    // while this is false, and a later healthy beat resumes only while it is true and the live
    // status is 1.
    private boolean networkLost = false;
    private boolean messageFlushScheduled = false;
    private int recordRetryCount = 0;

    // Both start true and are cleared by the list's first scroll state change. Until then every
    // batched flush forces the transcript to the end; after it, a flush scrolls only when the user
    // is near the bottom.
    private boolean initialScroll = true;
    private boolean scrollToEnd = true;
    // When true, startPodcastRecording calls resumeSession on the newly created recorder before
    // its callbacks are bound and the session is started.
    private boolean returningFromRecord = false;
    // Makes startCountdown begin at zero instead of at server time minus start time.
    // onDefaultAction sets it before starting the live, and resetPodcastTimer clears it.
    private boolean countdownReset = false;

    /**
     * UI视图组件
     */
    // 登录检测提示
    @BindView(R.id.chat_account_baned_textView)
    TextView chatAccountBanedTextView;

    // 工具栏
    @BindView(R.id.img_podcast_record)
    ImageView podcastRecord;
    @BindView(R.id.emoji_podcast_btn)
    ImageView emojiPadcastBtn;

    @BindView(R.id.chat_leaf_count)
    TextView chatLeafCount;

    @BindView(R.id.chat_leaf_count_layout)
    LinearLayout chatLeafCountLayout;

    @BindView(R.id.mute_new_rl)
    RelativeLayout muteNewRelativeLayout;

    @BindView(R.id.muteIV)
    ImageView muteIV;

    @BindView(R.id.recIV)
    RecordImageView recIV;

    @BindView(R.id.recText)
    TextView recText;

    @BindView(R.id.smallWarningText)
    TextView smallWarningText;

    @BindView(R.id.player_loading_imageView)
    ImageView playerLoadingImageView;

    @BindView(R.id.stopPlayIV)
    ImageView stopPlayIV;

    @BindView(R.id.bigWarningText)
    TextView bigWarningText;

    // 播客音量显示
    @BindView(R.id.image_progress_show)
    ImageView imageProgressShow;

    // 麦克风模式
    @BindView(R.id.muteIV_progress)
    ImageView muteIVProgress;

    // 直播实时时间和标题
    @BindView(R.id.live_time)
    TextView liveTime;

    @BindView(R.id.chat_anchor_live_title)
    TextView anchorLiveTitle;

    @BindView(R.id.fragment_chat_head_image_layout)
    LinearLayout chatImageTitleLayout;

    @BindView(R.id.chat_waning_layout)
    LinearLayout chatWaningTitleLayout;        // 异常提示状态的布局

    @BindView(R.id.chat_waring_big_text)
    TextView warningBigText;

    @BindView(R.id.chat_waring_small_text)
    TextView warningSmallText;

    @BindView(R.id.chat_title)
    MarqueeText headTitle;               // 播客/直播标题

    @BindView(R.id.layout_listView)
    RelativeLayout layoutListView;

    // 直播状态
    @BindView(R.id.tv_live_state)
    TextView mLiveState;

    @BindView(R.id.live_state_layout)
    LinearLayout liveStateLayout;

    // 背景底图
    @BindView(R.id.chat_room_main_bg)
    ImageView chatRoomMainBg;

    @BindView(R.id.chat_user_logo)
    UniversalView chatUserLogo;

    @BindView(R.id.img_live_play)
    ImageView mLivePlay;

    @BindView(R.id.living_layout)
    RelativeLayout livingLayout;

    @BindView(R.id.img_show_detail)
    ImageView showAlbum;

    @BindView(R.id.img_back)
    ImageView mImgBack;

    @BindView(R.id.header_title_ll_layout)
    LinearLayout headerTitleLlLayout;

    @BindView(R.id.left_layout)
    RelativeLayout leftLayout;

    @BindView(R.id.lock_iv)
    ImageView mLockIV;

    @BindView(R.id.people_count)
    TextView heartPeople;

    //魔法表情
    @BindView(R.id.chat_prop_top)
    ChatPropTopAnimationView chatPropTop;

    @BindView(R.id.chat_prop_bottom)
    ChatPropTopAnimationView chatPropBottom;

    @BindView(R.id.chat_top_prop_layout)
    LinearLayout chatTopPropLayout;

    @BindView(R.id.favor)
    FavorLayout favor;

    // 实时消息
    @BindView(R.id.listView)
    ListView mListView;

    @BindView(R.id.layout_playback_stub)
    ViewStub layoutPlaybackStub;

    @BindView(R.id.live_room_guide_viewStub)
    ViewStub liveRoomGuideViewStub;

    // 登录状态
    @BindView(R.id.layout_login_info)
    RelativeLayout mLayoutLoginInfo;

    @BindView(R.id.chat_login_info_textView)
    TextView chat_login_info_textView;

    @BindView(R.id.img_login_retry)
    ImageView imgLoginRetry;

    @BindView(R.id.login_retry_btn)
    Button loginRetryBtn;

    @BindView(R.id.second_tab_content)
    FrameLayout secondTabContent;

    // 未登录过程中点击直接登录
    @BindView(R.id.view_send_cover)
    View mSendCover;

    @BindView(R.id.layout_login_retry1)
    LinearLayout layoutLoginRetry1;

    @BindView(R.id.people_count_layout)
    LinearLayout peopleCountLayout;

    @BindView(R.id.gift_layout)
    LinearLayout giftLayout;

    // 水平 listview 显示
    @BindView(R.id.horizontal_listView_layout)
    LinearLayout horizontalListViewStateLayout;

    @BindView(R.id.gift_textView)
    TextView giftTextView;

    // FIFO of gifts waiting for one of the two prop animation views. sendGiftTopEffect appends to
    // it, and popGiftEffect takes the head or merges it into the gift already playing.
    private LinkedList<GiftBean> giftQueue = new LinkedList<>();

    @BindView(R.id.horizontal_listView)
    HorizontalListView horizontalListView;

    @BindView(R.id.chat_online_num)
    TextView onLineCount;

    @BindView(R.id.chat_head_layout)
    LinearLayout chatHeadLayout;

    @BindView(R.id.chat_head_is_v_anchor_imageView)
    ImageView chatHeadIsVAnchorImageView;

    @BindView(R.id.chat_edit_layout)
    RelativeLayout sendEditStateLayout;

    @BindView(R.id.layout_send)
    LinearLayout layoutSend;

    @BindView(R.id.send_btn_layout)
    LinearLayout sendBtnLayout;

    @BindView(R.id.btn_send)
    TextView mButtonSend;

    @BindView(R.id.editMessage)
    EmojiconEditText mEditMessage;

    //表情，图片和加号经常点击的按钮
    @BindView(R.id.emoji_btn)
    ImageView emoji_btn;

    @BindView(R.id.btn_send_pic)
    ImageView send_pic;

    //主布局下的表情和图片
    @BindView(R.id.layout_emoji_pisc)
    FrameLayout emoji_pics_layout;

    @BindView(R.id.layout_attestation)
    RelativeLayout layoutAttestation;

    @BindView(R.id.iv_delete)
    ImageView ivDelete;

    @BindView(R.id.podcast_warning_layout)
    RelativeLayout podcastWarningLayout;

    @BindView(R.id.slider_view_layout)
    SliderView sliderView;

    @BindView(R.id.tv_open)
    TextView tvOpen;

    // The room's program. It is replaced by the intent extra, by status updates, by broadcast poll
    // results and by applyLiveData. currentLiveId and currentProgramId return 0 while it is null,
    // and many callers check for null before use.
    private LiveData currentLiveData;

    // Created anew by each call to startPodcastRecording that passes the key check, and null
    // before the first one. Mute, pause, resume and release act on whichever instance is current.
    private AudioRecorder audioRecorder;
    //集中点赞请求的队列
    private int pendingLikeClicks = 0;
    //本地点赞计数
    private int likeLocalAccum = 0;
    //点击标题的次数
    private int likeTapCount = 0;
    private int pendingTick = 0;
    //播客采集数据个数
    private int voiceSampleCount = 0;
    //播客麦克风分贝值
    private int voiceSampleSum = 0;
    private TextView attentionText;
    private ImageView attentionIcon;
    // Bytes counted from the tag_record_byte_data events. reportRecordBytes reads it and resets it
    // to zero every 5 seconds, so each report covers only the bytes of the last interval.
    private long recordedBytes = 0L;
    //点赞效果之间的延迟
    private int likeDelayMs = 0;
    // Largest like count shown so far. updateHeartText ignores any lower value, so the number on
    // screen does not drop when a poll or a room message carries an older count.
    int displayedListenNum = 0;

    /**
     * 录音过程中来电挂断标识
     */
    private boolean stopAfterCall = false;

    /**
     * 集中点赞请求完成标识
     */
    private boolean likeTimerRunning = false;

    // Thumbnail of the live picture, built on a background thread for the share dialog. It is set
    // to null when reading or decoding the picture throws, and the dialog is then shown with null.
    private Bitmap backgroundBitmap;

    private UserCenterPresenter userCenterPresenter;

    private boolean anchorPanelShown = false;
    boolean stopRequested = false;

    // Default push host. startPodcastRecording falls back to the same literal when the live data
    // gives no push host.
    private final String podcastHost = "media.pelvolio.com/pelvolio";

    /**
     * 主播id
     */
    private String anchorId;

    // The status dialog that is currently shown. onDialogDismissed sets it back to null, and
    // showLiveDialog returns early while it is still added, so at most one such dialog is open at
    // a time.
    private LiveStopDialogFragment liveStopDialog;

    // Countdown dialog for a program that has not started yet. startLiveInfo creates it once,
    // showDialogIfNeeded shows it for the upcoming statuses, and a living or finished status
    // dismisses it and starts playback.
    private LivePreviewDialogFragment livePreviewDialog;
    // Set by operation 23, which also shows the login cover, and cleared by operations 20 and 21.
    // While it is set, showLiveDialog records the reason but shows nothing.
    private boolean dialogSuppressed;
    private BaseDialog permissionDialog;
    private BaseDialog warningDialog;
    // Drives the liveTime text through onTimeChanged. startCountdown creates it lazily;
    // resetPodcastTimer releases it and creates a new one.
    private CountDownTimer2 podcastTimer;

    // Set the first time stopLive runs and not cleared afterwards. It turns later stopLive calls
    // from dialogs, pollers, timers or events into no-ops.
    private boolean liveStopping;
    // The reason last passed to showLiveDialog. stopLive and onTaskResult(24) reopen the dialog
    // with it; several paths set it to 0 or 8 before stopping.
    private int dialogReason;
    private LivePlayerManager livePlayer;
    // True only after onEnterSuccess. loginToIm and every failure callback clear it. The send,
    // picture and emoji buttons do nothing while it is false.
    private boolean roomJoined;

    /**
     * 播客
     */
    private boolean micMode = true;
    private boolean livingPlaying = false;
    // Copied from the intent. startAnchorLiveDelayed shows banner type 4 when it is true; when it
    // is false it uses type 3 and clears livingPlaying.
    private boolean liveAtOnce = false;
    // Makes the podcast emoji button alternate between opening the emoji panel and returning to
    // the keyboard, with its icon switched to match.
    private boolean emojiPanelOpen = false;
    private CountDownTimer2 podcastTimer2;
    // Built as liveId_programId, for example 88_1234, only when the live URL is not empty.
    // startPodcastRecording refuses to start while it is empty or the text "null". It is also
    // passed to the podcast share menu.
    private String podcastLiveKey;
    private FavorPoller favorPoller;
    // Set once the server reports authentication status 1. checkUserAuthentication then skips the
    // server query for the rest of this activity's life.
    private boolean authChecked = false;
    private OnlineCountPoller onlineCountPoller;
    private HeartbeatPoller heartbeatPoller;
    private AnchorPermissionPoller permissionPoller;
    private BroadcastChatPoller broadcastPoller;
    private StatisticsManager2 statsManager;

    // Shows and hides the emoji, picture and prop panels inside emoji_pics_layout. Back handling,
    // touches on the list and the keyboard listener all close panels through it.
    private PanelManager panelManager;

    // Radio channel id from the intent. When it is not empty it is parsed as a long to start
    // BroadcastChatPoller.
    private String broadcastId;
    // Room id as text, set by loginToIm from LiveData.getRoomId. Sends, history pulls, member
    // fetches and exitChatRoom all use it, so it stays null until a login attempt reaches the
    // room.
    private String chatRoomId;
    private String broadcastTitle;

    private ChatMessageAdapter chatAdapter;
    private LiveOnlineAdapter onlineUserAdapter;
    private boolean resumedOnce = true;
    // Created in onCreate. requestNetworkCheck uses it to ask before resuming playback on mobile
    // data, and onDestroy releases it through the static call.
    private NetworkChecker networkChecker;
    // Messages shown in the list, shared with chatAdapter through setData. handleMessage trims its
    // oldest entries to keep 120 before a new batch is added.
    private ArrayList<MessageBean> messageList = new ArrayList<>();
    // Receives each incoming batch until the delayed flush moves its contents into messageList.
    private ArrayList<MessageBean> pendingMessageList = new ArrayList<>();
    // Online users keyed by uid, so a member who enters twice replaces the earlier entry instead
    // of being listed twice. refreshOnlineList turns it into the sorted list that the horizontal
    // adapter shows.
    private Map<String, LiveOnlineBean> onlineUserMap = CompatUtils.newMapInstance();

    // Limits the history pull of 100 messages, and the adding of the user's own member entry, to
    // the first successful room entry. Later logins only re-register the message listener.
    private boolean firstJoin = true;
    boolean windowFocused = false;

    // Created while the activity is constructed, so its cases run on the UI thread. Listener
    // callbacks post or send to it to change views safely.
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Logs a play statistic when live data exists and re-posts itself after 5 seconds.
                // The chain runs until onPaused, onItemChanged or releaseResources removes it;
                // onPlayStart and onPlaying remove pending copies before starting it, so only one
                // chain runs.
                case MESSAGE_REFRESH_LIVE_TIME:
                    if (currentLiveData != null) {
                        //上报播放
                        StatisticsManager2.getInstance(activityContext).logPlayEvent(
                                activityContext, "101015", String.valueOf(currentLiveId()),
                                String.valueOf(currentLiveData.getAlbumId()), String.valueOf(currentProgramId()), "10");
                    }
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MESSAGE_REFRESH_LIVE_TIME), 5000L);
                    break;
                case MESSAGE_UPDATE_MESSAGE_QUEUE:
                    // Drops the oldest messages until at most 120 remain. With 125 messages, five
                    // removals leave 120. The trim runs before the new batch is added, so the list
                    // can hold more than 120 until the next batch arrives.
                    while (messageList != null && messageList.size() > 120) {
                        // 聊天消息最多保留120条
                        messageList.remove(0);
                        chatAdapter.setData(messageList);
                    }
                    // The batch is appended to pendingMessageList, and a flush is posted
                    // scrollDelayMs later that moves it into messageList and refreshes the adapter
                    // through scrollToLatest. Each non-empty batch posts its own flush; a flush
                    // that finds the pending list already drained by an earlier one adds nothing.
                    ArrayList<MessageBean> messageBeanList = (ArrayList<MessageBean>) msg.obj;
                    if (!ListUtil.isEmpty(messageBeanList)) {
                        int size = messageBeanList.size();
                        for (int i = 0; i < size; i++) {
                            MessageBean messageBean = messageBeanList.get(i);
                            pendingMessageList.add(messageBean);
                        }
                        messageFlushScheduled = true;
                        if (messageFlushScheduled) {
                            uiHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    messageFlushScheduled = false;
                                    messageList.addAll(pendingMessageList);
                                    pendingMessageList.clear();
                                    scrollToLatest(mListView, scrollToEnd);
                                }
                            }, scrollDelayMs);
                        }
                    }
                    break;
                // msg.obj carries the reLogin flag. Only a relogin shows the connected toast. Each
                // entry hides the loading view, the banned text and the login error, shows the
                // list and enables sending.
                case MESSAGE_LOGIN_STATE:
                    resetLiveHeader();
                    if ((Boolean) msg.obj) {
                        String progressStr = activityContext.getResources().getString(R.string.chat_connect);
                        showToast(progressStr);
                    }
                    hideLoading();
                    ViewUtils.setVisibility(chatAccountBanedTextView, View.GONE);
                    ViewUtils.setVisibility(mLayoutLoginInfo, View.GONE);
                    ViewUtils.setVisibility(mListView, View.VISIBLE);
                    mButtonSend.setEnabled(true);
                    break;
                // arg1 comes from postLoginResult: 1 shows the login error with msg.obj as text
                // and hides the list, 2 shows the banned notice instead. The callers here pass
                // false for isRevoked, so case 1 is the path they take.
                case MESSAGE_INIT_FAILURE_ACTION:
                    resetHeaderState();
                    hideLoading();
                    switch (msg.arg1) {
                        case 1:
                            ViewUtils.setVisibility(mLayoutLoginInfo, View.VISIBLE);
                            chat_login_info_textView.setText(String.valueOf(msg.obj));
                            ViewUtils.setVisibility(mListView, View.INVISIBLE);
                            break;
                        case 2:
                            ViewUtils.setVisibility(chatAccountBanedTextView, View.VISIBLE);
                            ViewUtils.setVisibility(mLayoutLoginInfo, View.GONE);
                            ViewUtils.setVisibility(mListView, View.INVISIBLE);
                            break;
                    }
                    break;
                case MESSAGE_REMOVE_WARNING_TITLE:
                    hideTitleWarning();
                    break;

                // Posted 10 minutes after a mute by scheduleStopLive. unmuteMicrophone,
                // stopPodcastRecording and resetRecordState remove it, so it fires only if the
                // microphone stays muted for the whole period.
                case MESSAGE_STOP_LIVE:
                    //停止直播
                    hideTitleWarning();
                    stopLive();
                    break;
                // Each message adds one floating heart. sendHeartEffects queues several with
                // growing delays to spread a burst over time.
                case MESSAGE_HEARTBEAT_ANIME:
                    if (likeEffectEnabled) {
                        favor.addHeart();
                    }
                    break;
                // Fires 3 seconds after the first tap of a burst and sends every tap counted since
                // then in one request. Seven taps within the window give one sendFavor with 7; the
                // counter and the running flag are then reset so the next tap opens a new window.
                case MESSAGE_SEND_HEART_EFFECTS:
                    sendFavor(isBroadcastRadio, String.valueOf(currentProgramId()), pendingLikeClicks);
                    pendingLikeClicks = 0;
                    likeTimerRunning = false;
                    break;
                // Posted 10 minutes after a ring during recording. If the call is still active
                // when it fires, the hang-up ends the live instead of restarting the recording.
                case MESSAGE_CALL_IN_COMES:
                    stopAfterCall = true;
                    break;
                // Re-posts before reporting, so the 5-second cycle continues until
                // cancelWarningRunnable removes the pending message.
                case MESSAGE_REPORT_RECORD_DATA:
                    uiHandler.sendEmptyMessageDelayed(MESSAGE_REPORT_RECORD_DATA, 5000L);
                    reportRecordBytes();
                    break;
                default:
                    break;
            }
        }
    };

    // Registered in onLoginSuccess. Entering and leaving members update onlineUserMap, except the
    // anchor, whose arrival and departure change the header instead.
    private NimChatRoomManager.RoomMemberChangedObserver roomMemberObserver = new NimChatRoomManager.RoomMemberChangedObserver() {
        @Override
        public void onMemberEnter(ChatUserInfo chatUserInfo) {
            addOnlineUser(chatUserInfo);
        }

        @Override
        public void onMemberExit(ChatUserInfo chatUserInfo) {
            removeOnlineUser(chatUserInfo);
        }
    };

    // Registered with LiveStatusManager by subscribeLiveData, startLiveSubscription or any network
    // status other than 0. It is removed on network status 0, on status 0 in podcast mode and in
    // releaseResources.
    private LiveStatusManager.LiveStatusListener liveStatusListener = new LiveStatusManager.LiveStatusListener() {
        @Override
        public void onLiveData(LiveData liveData) {
            if (liveData != null) {
                currentLiveData = liveData;
                int liveStatus = liveData.getStatus();
                mLiveState.setText(LiveMenuHelper.getStatusText(activityContext, liveStatus));
                // Living and finished statuses show the elapsed time. If the preview dialog is
                // still up, it is dismissed, the countdown restarts from server time and playback
                // starts, so a program that starts while the user waits begins playing.
                if (liveStatus == LiveData.LiveStatusType.TYPE_LIVING.getIndex()
                        || liveStatus == LiveData.LiveStatusType.TYPE_FINISH.getIndex()) {
                    ViewUtils.setVisibility(liveTime, View.VISIBLE);
                    // 精彩推荐的 dialog 正在显示时, 刷新页面就直接播放.
                    if (livePreviewDialog != null && livePreviewDialog.isAdded()) {
                        livePreviewDialog.dismiss();
                        resetPodcastTimer();
                        if (currentLiveData != null) {
                            playLiveAndReport();
                        }
                    }
                } else {
                    ViewUtils.setVisibility(liveTime, View.GONE);
                }

                updateHeadTitle();
                // Podcast mode hands the data to applyLiveData, whose setup runs only once. Other
                // modes run startLiveInfo once and show the preview dialog for the upcoming and
                // delayed statuses.
                if (ChatActivityNIM.isPodcast) {
                    // 播客设置结束
                    if (liveStatus == 0) {
                        // Status 0 is handled as the live having ended. The timer, which exists
                        // once recording has started, stops and this listener unsubscribes, so no
                        // further updates arrive here.
                        if (podcastTimer != null) {
                            podcastTimer.release();
                        }
                        ViewUtils.setVisibility(imageProgressShow, View.GONE);
                        stopLive();
                        LiveStatusManager.getInstance().removeListener(liveStatusListener);
                    }
                    applyLiveData(liveData);
                } else {
                    currentLiveData = liveData;
                    startLiveInfo();
                    LiveData.LiveStatusType statusType = LiveData.LiveStatusType.getIndex(liveStatus);
                    switch (statusType) {
                        case TYPE_FUTURE_LIVE:
                        case TYPE_TODAY_LIVE:
                        case TYPE_TOMORROW:
                        case TYPE_AFTER_TOMORROW_LIVE:
                        case TYPE_LIVE_NOT:
                        case TYPE_DELAY:
                            showDialogIfNeeded();
                            break;
                        default:
                            // 其他状态,不需要处理
                            break;
                    }
                    // Status 0 for a viewer: the preview dialog is dismissed, the timer released,
                    // the status dialog shown with reason 0, the player paused, marked complete
                    // and its service stopped, and the image header restored.
                    if (liveStatus == 0) {
                        if (livePreviewDialog != null && livePreviewDialog.isVisible()) {
                            try {
                                livePreviewDialog.dismissAllowingStateLoss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogConfig.error(ChatActivityNIM.class, "dismiss Dialog failed {}", e.toString());
                            }
                        }
                        podcastTimer.release();
                        dialogReason = 0;
                        showLiveDialog(0);
                        livePlayer.pauseIfPlaying();
                        livePlayer.setLiveComplete(true);
                        stopPlayback();
                        if (!ChatActivityNIM.isPodcast) {
                            showImageTitle();
                        }
                    }
                }
            }
        }

        @Override
        public void onLiveError(int errorCode) {
            hideLoading();
            LogConfig.debug(ChatActivityNIM.class, "podcast_warning_network_break_off------------->{}",
                    Integer.valueOf(errorCode));
            ToastUtil2.showToast(activityContext, R.string.podcast_warning_network_break_off, Toast.LENGTH_SHORT);
        }
    };

    // Used by fetchRobotMembers to load the robot users of the current room.
    private UserCenterDao userCenterDao = new UserCenterDao(this, TAG);

    // Orders users by birthTime, newest first, so real members added most recently lead and robots
    // with birthTime 0 come last. Times 500, 900 and 0 sort as 900, 500, 0.
    private Comparator<LiveOnlineBean> onlineComparator = new Comparator<LiveOnlineBean>() {
        @Override
        public int compare(LiveOnlineBean lhs, LiveOnlineBean rhs) {
            return (int) (rhs.getBirthTime() - lhs.getBirthTime());
        }
    };

    // Inserts the chosen emoji into the edit box, or deletes one character for the delete key.
    private EmojiFragment.OnEmojiClickListener emojiClickListener = new EmojiInsertListener();

    // A null bitmap shows the failure toast. Otherwise the file at path is sent as an image
    // message, and the returned bean is added to the list at once so it appears before sending
    // ends; both send callbacks only refresh the adapter.
    private SendPicFragment.OnPicSelectedListener picSelectedListener = new SendPicFragment.OnPicSelectedListener() {
        @Override
        public void onPicSelected(String path, Bitmap bm) {
            if (bm == null) {
                showToast(getSafeResources().getString(R.string.get_photo_fail));
            } else {
                NimChatRoomManager.SendChatMsgData sendChatMsgData = new NimChatRoomManager.SendChatMsgData();
                sendChatMsgData.roomId = chatRoomId;
                sendChatMsgData.file = new File(path);
                sendChatMsgData.sessionType = SessionTypeEnum.ChatRoom;
                MessageBean barrageBean = NimChatRoomManager.getInstance()
                        .sendImageMessage(sendChatMsgData, new NimChatRoomManager.SendMsgListener() {
                            @Override
                            public void onSendSuccess(MessageBean barrageBean) {
                                if (chatAdapter != null) {
                                    chatAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onSendFailed(MessageBean barrageBean) {
                                if (chatAdapter != null) {
                                    chatAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                messageList.add(barrageBean);
                chatAdapter.setData(messageList);
                chatAdapter.notifyDataSetChanged();
            }
        }
    };

    // Mirrors PlayerController state on the play button in radio mode. readIntentExtras registers
    // it for radio and releaseResources removes it.
    private PlayerService.PlayerStateListener broadcastPlayerListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onItemChanged(PlayItem playItem) {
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
        public void onPaused(PlayItem playItem) {
            showPausedState();
        }

        @Override
        public void onProgress(String url, int position, int duration, boolean isPreDownloadComplete) {
        }

        @Override
        public void onPlayError(PlayItem playItem, int what, int extra) {
            // For what -10000, extra 901 shows the playing icon and returns, while 900 and any
            // other extra fall through to the paused icon.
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

        @Override
        public void onBufferingStarted(String url) {
        }

        @Override
        public void onBufferingStopped(String url) {
        }

        @Override
        public void onDnsResolved(PlayItem playItem) {
        }

        @Override
        public void onRetry(PlayItem playItem) {
        }
    };

    /**
     * 监听文本输入更改
     */
    TextWatcher editTextWatcher = new TextWatcher() {
        int lastStart;
        int lastCount;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            lastStart = start;
            lastCount = count;
        }

        // An empty box shows the picture button instead of send. Text longer than 140 UTF-16 units
        // gets one delete key event and a toast; the watcher is detached around the delete so the
        // change it causes does not re-enter this method, and then reattached.
        @Override
        public void afterTextChanged(Editable s) {
            // 发送照片和文本之间状态是变换的
            if (s.toString().isEmpty()) {
                ViewUtils.setVisibility(send_pic, View.VISIBLE);
                mButtonSend.setVisibility(View.GONE);
                ViewUtils.setVisibility(mButtonSend, View.GONE);
            } else {
                if (s.length() > 140) {
                    mEditMessage.removeTextChangedListener(this);
                    KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    mEditMessage.dispatchKeyEvent(event);
                    showToast(getString(R.string.chat_text_overflow));
                    mEditMessage.addTextChangedListener(this);
                } else {
                    ViewUtils.setVisibility(send_pic, View.GONE);
                    ViewUtils.setVisibility(mButtonSend, View.VISIBLE);
                }
            }
        }
    };

    // Toggles playback for the clicks that ThrottledClickListener passes on to onValidClick.
    private ThrottledClickListener playClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            togglePlayback();
        }
    };

    // Status 2 first checks whether playback on mobile data must pause. Status 0 removes the live
    // status listener, and any other status re-adds it and restarts polling for the current
    // program. During podcast recording, 2 resumes with a mobile warning, 1 resumes through
    // resumeFromNetwork and 0 pauses the recording.
    NetworkMonitor.OnNetworkStatusChangedListener networkStatusListener = new NetworkMonitor.OnNetworkStatusChangedListener() {
        @Override
        public void onStatusChanged(int networkStatus, int lastNetworkStatus) {
            if (networkStatus == 2) {
                checkGprsOnNetworkChange();
            }
            logDebug("onStatusChanged---> {} --->net = {}", Boolean.valueOf(livePlayer.isPlaying()),
                    Boolean.valueOf(NetworkUtils.isNetworkConnected(KaolaApplication.appContext)));

            switch (networkStatus) {
                case 0:
                    logInfo("OnNetworkStatusChangedListener\uff1a removeLiveStatusListener", new Object[0]);
                    LiveStatusManager.getInstance().removeListener(liveStatusListener);
                    break;
                default:
                    logInfo("OnNetworkStatusChangedListener\uff1a addLiveStatusListener", new Object[0]);
                    LiveStatusManager.getInstance().addListener(liveStatusListener);
                    LiveStatusManager.getInstance().start(activityContext, currentProgramId());
                    showImageTitle();
                    showPlayerLoading(false);
                    break;
            }
            if (ChatActivityNIM.isPodcast && podcastRecording) {
                if (networkStatus == 2) {
                    warnIf3g();
                    showWarningBanner(3, true);
                    hideTitleWarning();
                    unmuteMicrophone();
                    sliderView.resume();
                } else if (networkStatus == 1) {
                    resumeFromNetwork();
                } else if (networkStatus == 0) {
                    pauseForNetworkLoss();
                }
            }
        }
    };

    // Forwards each batch to uiHandler, so the list is changed on the UI thread and in batches.
    private NimChatRoomManager.ChatMessageListener chatMessageListener = new NimChatRoomManager.ChatMessageListener() {
        @Override
        public void onChatMessagesReceived(ArrayList<MessageBean> barrageBeanList) {
            Message message = uiHandler.obtainMessage(MESSAGE_UPDATE_MESSAGE_QUEUE);
            message.obj = barrageBeanList;
            uiHandler.sendMessage(message);
        }
    };

    // Opens the share or more menu for the current mode through shareCurrentLive.
    private ThrottledClickListener showAlbumClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            shareCurrentLive();
        }
    };

    // Handles three attachment types. Praise messages update the online and like counts. Gift
    // messages always update the leaf count but play the top effect only for gifts from other
    // users, matched by uid. Robot messages add a robot to the online list, with nick and avatar
    // when the user info lookup returns them and with only its uid otherwise.
    private NimChatRoomManager.CustomerMsgListener customerMsgListener = new NimChatRoomManager.CustomerMsgListener() {
        @Override
        public void onCustomerAttachment(CustomerAttachment customerAttachment) {
            if (customerAttachment instanceof PraiseOrOnlineCustomerAttachment) {
                PraiseOrOnlineCustomerAttachment praiseOrOnlineCustomerAttachment = (PraiseOrOnlineCustomerAttachment) customerAttachment;
                handlePraiseAttachment(praiseOrOnlineCustomerAttachment);
            } else if (customerAttachment instanceof RewardCustomerAttachment) { //礼物消息，只处理别人赠送的礼物
                RewardCustomerAttachment rewardCustomerAttachment = (RewardCustomerAttachment) customerAttachment;
                GiftBean giftBean = GiftBean.rewardCustomerAttachment2GiftBean(rewardCustomerAttachment);
                UserCenterUserInfoData userCenterUserInfoData = UserManager.getInstance().getUserInfo();
                updateLeafCount(rewardCustomerAttachment.getLeafCount());
                if (userCenterUserInfoData != null) {
                    String selfUid = userCenterUserInfoData.getUid();
                    //如果是我送的不进行处理。
                    if (!TextUtils.isEmpty(selfUid) && selfUid.equals(giftBean.getUid())) {
                        return;
                    }
                }
                // 开始排队
                sendGiftTopEffect(giftBean);
            } else if (customerAttachment instanceof RobotCustomerAttachment) { // 机器人自定义消息
                ArrayList<String> accounts = new ArrayList<>(1);
                String accountId = ((RobotCustomerAttachment) customerAttachment).getTmpAccid();
                LogConfig.debug(ChatActivityNIM.class, "RobotCustomerAttachment------------->accountId = {}", accountId);
                accounts.add(accountId);
                if (accounts.size() == 1) {
                    final ArrayList<LiveOnlineBean> liveOnlineBeanArrayList = new ArrayList<LiveOnlineBean>(1);
                    LiveOnlineBean liveOnlineBean = new LiveOnlineBean();
                    liveOnlineBean.setUid(accountId);
                    liveOnlineBean.setRobotUser(true);
                    liveOnlineBeanArrayList.add(liveOnlineBean);
                    UserInfoCache.getInstance().fetchUsersInfo(accounts, new RequestCallback() {
                        // Each returned info becomes a robot entry with avatar, uid and nick. An
                        // empty result, a failure or an exception adds the placeholder entry that
                        // holds only the uid.
                        @Override
                        public void onSuccess(Object param) {
                            List<UserInfoCache.CachedUserInfo> nimUserInfos = (List<UserInfoCache.CachedUserInfo>) param;
                            if (ListUtil.isEmpty(nimUserInfos)) {
                                addOnlineBeans(liveOnlineBeanArrayList, false);
                                refreshOnlineList();
                            } else {
                                int size = nimUserInfos.size();
                                ArrayList<LiveOnlineBean> nimRobotBeans = new ArrayList<LiveOnlineBean>(size);
                                for (int i = 0; i < size; ++i) {
                                    UserInfoCache.CachedUserInfo nimUserInfo = nimUserInfos.get(i);
                                    if (nimUserInfo != null) {
                                        LiveOnlineBean liveOnlineBean = new LiveOnlineBean();
                                        liveOnlineBean.setAvatar(nimUserInfo.avatar);
                                        liveOnlineBean.setUid(nimUserInfo.account);
                                        liveOnlineBean.setNickName(nimUserInfo.nick);
                                        liveOnlineBean.setRobotUser(true);
                                        nimRobotBeans.add(liveOnlineBean);
                                    }
                                }
                                addOnlineBeans(nimRobotBeans, false);
                                refreshOnlineList();
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            addOnlineBeans(liveOnlineBeanArrayList, false);
                            refreshOnlineList();
                        }

                        @Override
                        public void onException(Throwable exception) {
                            addOnlineBeans(liveOnlineBeanArrayList, false);
                            refreshOnlineList();
                        }
                    });
                }
            }
        }
    };

    public ChatActivityNIM() {
    }

    // Replaces the intent, clears the screen's fragments and re-reads the extras; setupLiveMode is
    // not run again here.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        getNavigator().clearFragments();
        readIntentExtras();
    }

    // Closes any open share dialog when the screen loses the foreground.
    @Override
    protected void onPause() {
        super.onPause();
        ShareDialogHelper.getInstance(this).dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on both destroy paths, while the resource release below runs only when finish() has
        // not already done it.
        NetworkChecker.release();
        // Destroyed without finish (a configuration change): release what finish() releases.
        if (!isFinishing()) {
            releaseResources();
            ActivityStack.getInstance().removeActivity(this);
        }
    }

    // Closes the warning dialog, with its dismiss listener removed first, when the screen is no
    // longer visible.
    @Override
    protected void onStop() {
        super.onStop();
        dismissWarningDialog();
    }

    // Acts only while recording as the anchor: the recording stops, and a 10-minute timer starts
    // that decides what the hang-up will do.
    @Subscriber(tag = "CALL_STATE_RINGING")
    public void phoneRinging(boolean isPhoneComming) {
        if (isPodcast && podcastRecording) {
            phoneCallActive = true;
            stopPodcastRecording();
            uiHandler.sendEmptyMessageDelayed(MESSAGE_CALL_IN_COMES, 600000L);
        }
    }

    //设置锁图标显示
    private void updateLockIcon(boolean isShowSecretKeyPage) {
        // Shows the lock icon only for a locked live. The caller can also ask for the secret key
        // page, which then finishes this activity.
        if (currentLiveData != null && currentLiveData.isLockLive()) {
            mLockIV.setVisibility(View.VISIBLE);
            if (isShowSecretKeyPage) {
                openSecretKeyPage();
            }
        } else {
            mLockIV.setVisibility(View.GONE);
        }
    }

    private void openSecretKeyPage() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_LIVE_DATA", currentLiveData);
        // the key page lives on the home screen, which relaunches the room once the key is right
        ActivityStack.getInstance().getHomeActivity().getNavigator().addFragmentWithAnims(SecretKeyFragment.class, bundle, FragmentNavigator.AnimConfig.fadeAnims);
        exitChat();
    }

    // Acts only after a ring during podcast recording. If the 10-minute timer fired, the live is
    // stopped; otherwise the recovery banner is shown and recording restarts with a new recorder.
    @Subscriber(tag = "CALL_STATE_HANGUP")
    public void phoneHangup(boolean isPhoneHangup) {
        if (isPodcast && phoneCallActive) {
            phoneCallActive = false;
            uiHandler.removeMessages(MESSAGE_CALL_IN_COMES);
            if (stopAfterCall) {
                stopAfterCall = false;
                stopLive();
            } else {
                showWarningBanner(3, true);
                startPodcastRecording();
            }
        }
    }

    // Shows the text sent with the event, disables and marks the microphone, stops the recording
    // session and finishes the activity.
    @Subscriber(tag = "tag_mic_forbid_state")
    public void micForbidSate(String state) {
        ToastUtil2.showToast(activityContext, state);
        micEnabled = false;
        hideTitleWarning();
        muteIVProgress.setSelected(true);
        if (audioRecorder != null) {
            audioRecorder.stopSession();
        }
        // 禁麦
        exitChat();
    }

    @Subscriber(tag = "tag_record_byte_data")
    public void byteData(byte[] data) {
        recordedBytes += data.length;
    }

    // Averages decibel samples in pairs: two events are summed, and the third computes the
    // average, halves it and clamps it to 1..41 while its own value is dropped. Samples 40 and 50
    // give 45, halved to 22, so ic_chat_progress_22 is shown.
    @Subscriber(tag = "tag_voice_db")
    public void voiceDB(int voiceDBNumber) {
        if (isPodcast) {
            if (voiceSampleCount >= 2) {
                int i1 = voiceSampleSum / voiceSampleCount;
                voiceSampleSum = 0;
                voiceSampleCount = 0;
                int voice = i1 / 2;
                if (voice < 1) {
                    voice = 1;
                } else if (voice > 41) {
                    voice = 41;
                }
                showVoiceLevel(voice);
            } else {
                voiceSampleSum += voiceDBNumber;
                voiceSampleCount += 1;
            }
        }
    }

    // Switches the like count text between white and gray as the event asks; exceptions from the
    // resource lookup are only printed.
    @Subscriber(tag = "change_people_count_text_color")
    public void changePeopleCountText(boolean isChangeTextColor) {
        try {
            if (isChangeTextColor) {
                heartPeople.setTextColor(getResources().getColor(R.color.white));
            } else {
                heartPeople.setTextColor(getResources().getColor(R.color.gray_7f_color));
            }
        } catch (IllegalStateException ill) {
            ill.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Playing shows the image header and not playing shows the anchor title.
    @Subscriber(tag = "ijk_play_state")
    public void switchPodcastState(boolean isPlaying) {
        if (isPlaying) {
            showImageTitle();
        } else {
            showAnchorTitle();
        }
    }

    @Subscriber(tag = "listview_scroll_bottom")
    private void listviewScrollBottom(boolean forceSelect) {
        scrollToLatest(mListView, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout is set, so the network check is ready for listeners registered
        // below.
        networkChecker = NetworkChecker.create(this);
        setContentView(R.layout.fragment_chat);
        ButterKnife.bind(this);

        EventBus.getDefault().register(this);
        ActivityStack.getInstance().addActivity(this);

        FragmentNavigator fragmentMgr = getNavigator();
        fragmentMgr.setTabContainer(R.id.main_content);
        fragmentMgr.setSecondContainer(R.id.second_tab_content);
        // Must come before setupLiveMode, because the mode flags, the live data and the anchor id
        // all come from the extras.
        readIntentExtras();

        // The player has to exist before setupLiveMode, which plays and joins through it;
        // setLiveComplete(false) clears a completed flag left by an earlier room.
        livePlayer = LivePlayerManager.getInstance(activityContext);
        livePlayer.setLiveComplete(false);
        userCenterPresenter = new UserCenterPresenter(activityContext);
        statsManager = StatisticsManager2.getInstance(activityContext);
        NetworkMonitor.getInstance(activityContext).registerNetworkStatusChangeListener(networkStatusListener);
        UserManager.getInstance().addListener(this);
        panelManager = new PanelManager(getSupportFragmentManager());

        // Views and listeners are prepared first, then the mode setup starts polling and the IM
        // login that fill them.
        initViews();
        bindListeners();
        setupLiveMode();

        // At this point the edit box is empty, so no text is sent; for a logged-in user the call
        // still runs the forbidden check, which can block the input box.
        sendChatMessage();
        livePlayer.addPlayerListener(this);
    }

    /**
     * 查询主播收到的树叶数量
     */
    public void loadLiveOnlineList(long programId, String anchorUid) {
        // Asks the server for the program's count of property type TYPE_FOURTH for the anchor; a
        // UserPropertyInfo result is shown through updateLeafCount, and anything else is only
        // logged.
        UserPropertyAccountDao accountDao = new UserPropertyAccountDao(activityContext, TAG);
        accountDao.getPropertyCountByType(PropertyPresenter.TYPE_FOURTH, programId, anchorUid,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof UserPropertyInfo) {
                            updateLeafCount(String.valueOf(((UserPropertyInfo) obj).getCount()));
                        } else {
                            LogConfig.error(ChatActivityNIM.class, "obj !instanceof UserPropertyInfo");
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        LogConfig.error(ChatActivityNIM.class, "onError = {}", Integer.valueOf(error));
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 清除焦点
        mEditMessage.clearFocus();
        mLivePlay.requestFocus();

        // A non-radio room whose live data has status 0 shows the status dialog again on return.
        if (!isBroadcastRadio && currentLiveData != null && currentLiveData.getStatus() == 0) {
            showLiveDialog(0);
        }
    }

    private void initViews() {
        // Applies the theme colour to the leaf count, sets the retry icon, hides the leaf count
        // until a real count arrives and starts watching the keyboard.
        chatLeafCount.setTextColor(CompatUtils.getThemeColorWithTheme(this, R.color.tangerine, null));
        imgLoginRetry.setImageResource(R.drawable.no_net_error_chat_icon);
        resetLeafCount();
        listenKeyboard();
    }

    // Inserts emojis at the cursor. The char 0xFFFF is handled as backspace through a delete key
    // event; otherwise the selection is replaced, so a selection from 5 back to 2 is replaced over
    // 2..5, and with no cursor (start below 0) the emoji is appended.
    private class EmojiInsertListener implements EmojiFragment.OnEmojiClickListener {

        @Override
        public void onEmojiClick(Emojicon emojicon) {
            if (emojicon.getValue() == (char) 0xFFFF) {
                KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                        KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                mEditMessage.dispatchKeyEvent(event);
            } else {
                int start = mEditMessage.getSelectionStart();
                int end = mEditMessage.getSelectionEnd();
                if (start < 0) {
                    mEditMessage.append(emojicon.getEmoji());
                } else {
                    mEditMessage.getText().replace(Math.min(start, end), Math.max(start, end),
                            emojicon.getEmoji(), 0, emojicon.getEmoji().length());
                }
            }
        }
    }

    private void bindListeners() {
        mEditMessage.addTextChangedListener(editTextWatcher);
        mLivePlay.setOnClickListener(playClickListener);
        showAlbum.setOnClickListener(showAlbumClickListener);
        horizontalListView.setOnItemClickListener(this);

        // The first scroll state change clears the forced scroll-to-end. A touch scroll also
        // clears the current focus, which hides any caret in the edit box.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (initialScroll) {
                    initialScroll = false;
                    scrollToEnd = false;
                }
                if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    try {
                        View currFocusView = getCurrentFocus();
                        if (currFocusView != null) {
                            currFocusView.clearFocus();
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

        // Sizes the buttons after layout, since widths are 0 before then. In viewer modes the
        // largest side of the gift and like layouts becomes the square size of both buttons: gift
        // 80x60 and like 70x90 give 90, and the user row becomes the small margin plus 90 high.
        if (!ChatActivityNIM.isPodcast) {
            updateGiftVisibility();
            giftTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (peopleCountLayout == null || giftLayout == null) {
                        return;
                    }
                    int giftWidth = giftLayout.getWidth();
                    int giftHeight = giftLayout.getHeight();
                    int heartWidth = peopleCountLayout.getWidth();
                    int heartHeight = peopleCountLayout.getHeight();
                    int giftRealSize = Math.max(giftWidth, giftHeight);
                    int heartRealSize = Math.max(heartWidth, heartHeight);
                    int realSize = Math.max(giftRealSize, heartRealSize);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.horizontal_listView_layout).getLayoutParams();
                    layoutParams.height = getSafeResources().getDimensionPixelSize(R.dimen.standard_small_margin) + realSize;
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) heartPeople.getLayoutParams();
                    layoutParams1.width = realSize;
                    layoutParams1.height = realSize;
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) giftTextView.getLayoutParams();
                    layoutParams2.width = realSize;
                    layoutParams2.height = realSize;
                }
            });
        } else {
            // In podcast mode only the like button is made square, using the larger side of its
            // own layout.
            heartPeople.post(new Runnable() {
                @Override
                public void run() {
                    if (peopleCountLayout == null) {
                        return;
                    }
                    int heartWidth = peopleCountLayout.getWidth();
                    int heartHeight = peopleCountLayout.getHeight();
                    int realSize = Math.max(heartWidth, heartHeight);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) heartPeople.getLayoutParams();
                    layoutParams1.width = realSize;
                    layoutParams1.height = realSize;
                }
            });
        }
    }

    // Radio mode leaves these views as they are. Otherwise the gift button and V badge show only
    // for a V anchor viewed by someone other than the anchor; a non-V anchor or the anchor's own
    // device hides the gift button.
    private void updateGiftVisibility() {
        if (!isBroadcastRadio) {
            boolean isPodcastUser = false;
            UserCenterUserInfoData userCenterUserInfoData = UserManager.getInstance().getUserInfo();
            if (userCenterUserInfoData != null && currentLiveData != null) {
                isPodcastUser = TextUtils.equals(currentLiveData.getUid(), userCenterUserInfoData.getUid());
            }
            if (currentLiveData != null && currentLiveData.isVAnchor() && !isPodcastUser) {
                ViewUtils.setVisibility(giftTextView, View.VISIBLE);
                ViewUtils.setVisibility(chatHeadIsVAnchorImageView, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(giftTextView, View.GONE);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loading view stays up until a login result, a task result or a status dialog hides
        // it.
        showLoading();
    }

    private void setPropVisibility(int visible) {
        ViewUtils.setVisibility(chatPropTop, visible);
        ViewUtils.setVisibility(chatPropBottom, visible);
    }

    // Resets views to the logged-out, no-panel state, then starts the mode. Without a network it
    // shows a retry dialog whose confirm runs this method again. Viewer mode needs the
    // KEY_LIVE_DATA extra, because bindLiveHeader reads it before its null check.
    private void setupLiveMode() {
        setPropVisibility(View.GONE);
        setupChatList();
        setupHorizontalList();
        mButtonSend.setEnabled(false);
        mSendCover.setVisibility(View.VISIBLE);
        emoji_pics_layout.setVisibility(View.GONE);
        mLiveState.setVisibility(View.GONE);
        imageProgressShow.setVisibility(View.GONE);

        if (!NetworkUtils.isNetworkConnected(this)) {
            showNoNetDialog();
        } else {
            if (isPodcast) {
                podcastRecord.setVisibility(View.VISIBLE);
                mLivePlay.setVisibility(View.GONE);
                emoji_btn.setVisibility(View.GONE);
                emojiPadcastBtn.setVisibility(View.VISIBLE);
                livingLayout.setVisibility(View.GONE);

                //录制前
                imageProgressShow.setVisibility(View.VISIBLE);
                sliderView.setVisibility(View.GONE);
                muteNewRelativeLayout.setVisibility(View.VISIBLE);

                mImgBack.setImageResource(R.drawable.btn_live_back_selector);

                // The podcast setup waits for the first LiveData from LiveStatusManager, which
                // reaches applyPodcastLive through the listener.
                loadPodcastData();
            } else {
                if (isBroadcastRadio) {
                    podcastRecord.setVisibility(View.GONE);
                    mLivePlay.setVisibility(View.VISIBLE);
                    sliderView.setVisibility(View.GONE);
                    muteNewRelativeLayout.setVisibility(View.GONE);
                    emoji_btn.setVisibility(View.VISIBLE);
                    emojiPadcastBtn.setVisibility(View.GONE);
                    livingLayout.setVisibility(View.VISIBLE);
                    muteIVProgress.setSelected(false);
                    mImgBack.setImageResource(R.drawable.btn_white_back);
                    // In radio mode each poll result becomes LiveData; applyBroadcastLive sets up
                    // the room once, while the title is refreshed on every poll.
                    broadcastPoller = new BroadcastChatPoller(broadcastId, activityContext);
                    broadcastPoller.setStatusListener(new BasePoller.StatusListener() {
                        @Override
                        public void onStatusChanged(Object obj) {
                            if (obj instanceof BroadcastChatBean) {
                                BroadcastChatBean broadcastChatBean = (BroadcastChatBean) obj;
                                LiveData liveData = broadcastChatBean.convertLiveData(broadcastChatBean);
                                currentLiveData = liveData;
                                if (currentLiveData != null) {
                                    applyBroadcastLive(currentLiveData);
                                    updateHeadTitle();
                                }
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(broadcastId)) {
                        broadcastPoller.start(activityContext, Long.valueOf(broadcastId).longValue());
                    }
                } else {
                    podcastRecord.setVisibility(View.GONE);
                    mLivePlay.setVisibility(View.VISIBLE);
                    sliderView.setVisibility(View.GONE);
                    muteNewRelativeLayout.setVisibility(View.GONE);
                    emoji_btn.setVisibility(View.VISIBLE);
                    emojiPadcastBtn.setVisibility(View.GONE);
                    livingLayout.setVisibility(View.VISIBLE);
                    mLiveState.setVisibility(View.VISIBLE);
                    muteIVProgress.setSelected(false);
                    mImgBack.setImageResource(R.drawable.btn_white_back);
                    // Viewer mode starts the like poller, draws the header, logs in to the room
                    // and subscribes to status changes, which also starts playback.
                    initLeafCounter();
                    bindLiveHeader(currentLiveData);
                    refreshLoginAndJoin(false);
                    startLiveSubscription();
                }
            }
            if (!isBroadcastRadio) {
                // Any mode except radio joins the live player.
                livePlayer.join();
            }
        }
    }

    // Confirm checks the network again and either shows this dialog again or runs the mode setup;
    // cancel finishes the activity.
    private void showNoNetDialog() {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
            @Override
            public void onConfirm() {
                // 再次尝试
                if (!NetworkUtils.isNetworkConnected(ChatActivityNIM.this)) {
                    //还是没有网络，继续显示
                    showNoNetDialog();
                } else {
                    setupLiveMode();
                }
            }

            @Override
            public void onCancel() {
                exitChat();
            }
        });
        commonDialogUtil.showTextDialog(this, getResources().getString(R.string.no_net_error_str),
                R.string.try_again, R.string.got_it);
    }

    private long currentLiveId() {
        // Returns 0 when there is no live data, so statistics and reports still receive a value.
        return currentLiveData == null ? 0L : currentLiveData.getLiveId();
    }

    public long currentProgramId() {
        return currentLiveData == null ? 0L : currentLiveData.getProgramId();
    }

    private void resetLeafCount() {
        // An empty count hides the leaf count layout.
        updateLeafCount("");
    }

    private void updateLeafCount(String count) {
        // Shows the count only for a V anchor and a parsed value above 0: "12" shows 12, while
        // "0", an empty value or a non-V anchor hides the layout. A non-empty count for a V anchor
        // must consist of digits, since it goes to Integer.parseInt.
        if (chatLeafCount != null && !TextUtils.isEmpty(count)) {
            if (currentLiveData != null && currentLiveData.isVAnchor()) {
                // 如果是加V认证的话就展示打赏图等信息.
                int countNum = Integer.parseInt(count);
                if (countNum > 0) {
                    chatLeafCount.setText(count);
                    ViewUtils.setVisibility(chatLeafCount, View.VISIBLE);
                    ViewUtils.setVisibility(chatLeafCountLayout, View.VISIBLE);
                    return;
                }
            }
        }
        ViewUtils.setVisibility(chatLeafCountLayout, View.GONE);
    }

    private void setupChatList() {
        // The adapter starts with the same messageList instance that the handler trims and fills.
        chatAdapter = new ChatMessageAdapter(activityContext, getNavigator(), loadingView2, imageLoader, this.messageList);
        ViewUtils.setVisibility(mListView, View.VISIBLE);
        mListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        mListView.setAdapter(chatAdapter);
        // A touch on the list hides the keyboard, restores the input row if the prop panel was
        // open and closes any panel. Returning false leaves the touch to the list, so it still
        // scrolls.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                if (panelManager.isPropPanelShown()) {
                    switchInputPanel(true);
                }
                panelManager.hidePanel(emoji_pics_layout);
                return false;
            }
        });

        if (currentLiveData != null) {
            chatAdapter.setLiveData(currentLiveData);
        }
    }

    private void setupHorizontalList() {
        onlineUserAdapter = new LiveOnlineAdapter(activityContext);
        horizontalListView.setAdapter(onlineUserAdapter);
    }

    private void readIntentExtras() {
        // A missing bundle keeps all earlier values, including the static isPodcast. In radio mode
        // both player listeners are registered here and removed in releaseResources.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            isBroadcastRadio = mBundle.getBoolean("broadcast_radio_flag", false);
            broadcastId = mBundle.getString("broadcast_id_flag");
            broadcastTitle = mBundle.getString("broadcast_radio_title_flag");
            currentLiveData = (LiveData) mBundle.getParcelable("KEY_LIVE_DATA");
            showPlayerFirst = mBundle.getBoolean("KEY_LIVE_SHOW_PLAYER_FIRST", true);
            isPodcast = mBundle.getBoolean("PODCAST_FLAG", false);
            livingPlaying = mBundle.getBoolean("podcast_living_playing_flag", false);
            liveAtOnce = mBundle.getBoolean("podcast_live_at_once_flag", false);
            anchorId = mBundle.getString("KEY_AUCHOR1");
            if (isBroadcastRadio) {
                PlayerController.getInstance(activityContext).addPlayerListener(broadcastPlayerListener);
                BroadcastRadioListManager.getInstance(activityContext).addPlayItemListener(this);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
        if (hasFocus) {
            // Regaining window focus hides the soft keyboard for the edit box.
            DeviceInfo.hideKeyboardForView(this, mEditMessage);
        }
    }

    @Subscriber(tag = "HIDDEN_BROADCAST_PLAYER")
    private void hiddenBroadcastRadioPlayer(boolean flag) {
        FragmentNavigator fragmentMgr = getNavigator();
        // Hides the radio player only in radio mode.
        if (fragmentMgr != null && isBroadcastRadio) {
            fragmentMgr.hideRadioPlayer();
        }
    }

    // If the last visible row is within 4 of the end, or forceSelect is set, the list scrolls as
    // items arrive; otherwise scrolling stays off so the user's position holds. With 50 items and
    // row 47 visible, 3 < 4 turns scrolling on; with row 40, 10 turns it off.
    private void scrollToLatest(ListView listView, boolean forceSelect) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            boolean selectEnd = false;
            int position = listView.getLastVisiblePosition();
            if (listView.getAdapter().getCount() - position < 4) {
                selectEnd = true;
            }

            if (selectEnd || forceSelect) {
                listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            } else {
                listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            }

            if (listAdapter instanceof ChatMessageAdapter) {
                ChatMessageAdapter chatAdapter = (ChatMessageAdapter) listAdapter;
                chatAdapter.setData(messageList);
            }
        }
    }

    // Returns true when uid is the anchor's, which keeps the anchor out of the online list. For a
    // viewer the anchor's arrival shows the image header and their departure the anchor title.
    private boolean handlePodcastUser(String uid, boolean isComing) {
        boolean podcastContained = false;
        if (currentLiveData != null) {
            String podcastUid = currentLiveData.getUid();
            if (!TextUtils.isEmpty(podcastUid) && podcastUid.equals(uid)) {
                if (isComing && !isPodcast) {
                    // 主播进入
                    showImageTitle();
                } else if (!isComing && !isPodcast) {
                    showAnchorTitle();
                }
                podcastContained = true;
            }
        }
        return podcastContained;
    }

    /**
     * 关闭开播
     */
    public void stopPodcastRecording() {
        // The recording state is pushed to the status dialog and the mute auto-stop timer is
        // removed before the recording session stops.
        stopRequested = true;
        podcastRecording = false;
        notifyRecordingState(podcastRecording);
        cancelPlayerWarning();
        if (audioRecorder != null) {
            audioRecorder.stopSession();
        }
    }

    private void showVoiceLevel(int voice) {
        // The level is turned into a drawable name at runtime, so resources ic_chat_progress_1 to
        // ic_chat_progress_41 must exist for the clamped range used by voiceDB.
        int imageName = getResources().getIdentifier("ic_chat_progress_" + voice, "drawable", activityContext.getPackageName());
        imageProgressShow.setImageResource(imageName);
    }

    private void startAnchorLiveDelayed() {
        mLiveState.setText(R.string.auchor_live_ing);
        // After 500 ms the live is started, banner 4 is shown when the intent asked to go live at
        // once, and banner 3 otherwise, which also clears livingPlaying.
        sliderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNetworkAndStart();
                int stateType = 4;
                if (!liveAtOnce) {
                    stateType = 3;
                    livingPlaying = false;
                }
                showWarningBanner(stateType, true);
            }
        }, 500L);
    }

    private void checkNetworkAndStart() {
        // Delegates straight to startLiveAfterCheck, which checks the network type before
        // recording.
        startLiveAfterCheck();
    }

    private void resetHeaderState() {
    }

    private void resetLiveHeader() {
    }

    private void clearStateFlags() {
    }

    private void dismissWarningDialog() {
        // The dismiss listener is removed first, so closing the dialog here does not run its
        // handler.
        if (warningDialog != null) {
            warningDialog.setOnDismissListener(null);
            warningDialog.dismiss();
            warningDialog = null;
        }
    }

    @Subscriber(tag = "chat_delay_auchor_live_dely_flag")
    public void chatDelayAuchorLiveDely(boolean b) {
        // Reason 7 is shown through the same dialog path as the other live states.
        showLiveDialog(7);
    }

    /**
     * 显示直播状态弹窗
     *
     * @param showDialogReason
     */
    private void showLiveDialog(int showDialogReason) {
        // The reason is stored even when no dialog is shown, so onTaskResult and stopLive can reopen
        // the dialog with it later.
        this.dialogReason = showDialogReason;
        // Nothing is shown without live data, while suppressed, when a fragment is on the back
        // stack, or while a status dialog is already added.
        if (currentLiveData != null && !dialogSuppressed && !getNavigator().hasBackStack()) {
            if (liveStopDialog != null && liveStopDialog.isAdded()) {
                return;
            }

            try {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Fragment prev = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    prev = getFragmentManager().findFragmentByTag("dialog");
                }
                if (prev != null) {
                    ft.commitAllowingStateLoss();
                    getSupportFragmentManager().beginTransaction();
                }
                currentLiveData.setAddLivingAddress(false);
                // Created with the live data and the local like total, and shown under the tag
                // "dialog".
                liveStopDialog = LiveStopDialogFragment.newInstance(1, showDialogReason);
                liveStopDialog.setMngrContext(getNavigator());
                liveStopDialog.setLiveInfo(this, null, currentLiveData, likeLocalAccum);
                liveStopDialog.show(getSupportFragmentManager(), "dialog");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    private void bindLiveHeader(LiveData mLiveData) {
        // Dereferences mLiveData before the null check further down, so callers must pass a
        // non-null value.
        if (mLiveData.isVAnchor()) {
            //大V展示的bitmap
            ViewUtils.setVisibility(chatHeadIsVAnchorImageView, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(chatHeadIsVAnchorImageView, View.GONE);
        }

        ImageOptions option = new ImageOptions(true);
        ImageLoader imageLoader = ImageLoader.getInstance();
        chatUserLogo.setOptions(option);
        try {
            // Shows the default background first; an OutOfMemoryError while loading it is caught
            // and printed.
            chatRoomMainBg.setBackgroundResource(R.drawable.player_default_bg);
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
        }
        if (mLiveData != null) {
            chatUserLogo.setUri(mLiveData.getAvatar());
            chatUserLogo.setImageChangeListener(new UniversalView.OnImageChangeListener() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onComplete(View view, Bitmap bitmap, String imageUri) {
                    // Off the UI thread the avatar is cropped to 50x50 and blurred natively with
                    // radius 20; onPostExecute sets the result as the room background, and a
                    // failed blur leaves the default.
                    new KaolaTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            Bitmap bitmap1 = null;
                            if (bitmap != null && !bitmap.isRecycled()) {
                                // 压缩图片并进行模糊处理
                                Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(bitmap, 50, 50,
                                        ScalingUtilities.ScalingLogic.CROP);
                                try {
                                    bitmap1 = net.qiujuer.genius.app.BlurKit.blurNatively(scaledBitmap, 20, true);
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                            return bitmap1;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            if (o instanceof Bitmap) {
                                CompatUtils.setViewBackground(chatRoomMainBg, new BitmapDrawable(
                                        chatRoomMainBg.getResources(), (Bitmap) o));
                            }
                        }
                    }.execute();
                }
            });
        }
        imageLoader.display(chatUserLogo);
    }

    public void subscribeLiveData() {
        // The anchor id from the intent may be empty or the text "null", and then no status
        // subscription starts; otherwise it is parsed as a long and polled.
        if (!TextUtils.isEmpty(anchorId) && !anchorId.equals("null")) {
            long podcastId = Long.valueOf(anchorId);
            LiveStatusManager.getInstance().addListener(liveStatusListener);
            LiveStatusManager.getInstance().start(activityContext, podcastId);
        }
    }

    private void applyLiveData(LiveData mLiveData) {
        // The adapter receives live data only once, the first time it has none.
        if (currentLiveData != null && chatAdapter != null && chatAdapter.getLiveData() == null) {
            chatAdapter.setLiveData(mLiveData);
        }
        currentLiveData = mLiveData;
        applyPodcastLive(mLiveData);
        updateLiveState(mLiveData);
    }

    private void updateLiveState(LiveData mLiveData) {
        // Turns the numeric status into display text through LiveMenuHelper.
        String textstate = LiveMenuHelper.getStatusText(activityContext, mLiveData.getStatus());
        mLiveState.setText(textstate);
    }

    // The first call creates the timer and starts it at (server time - start time) / 1000 seconds,
    // clamped at 0: server 1,000,125,000 ms and start 1,000,000,000 ms give 125 seconds. When a
    // timer already exists, the call only releases it; resetPodcastTimer creates a new one.
    private void startCountdown() {
        if (podcastTimer == null) {
            podcastTimer = new CountDownTimer2(this);
            podcastTimer.release();
            podcastTimer.setOnCountDownListener(this);
            long countDown = 0L;
            if (!countdownReset && currentLiveData != null) {
                countDown = currentLiveData.getServeTime() - currentLiveData.getStartTime();
            }
            if (countDown < 0L) {
                countDown = 0L;
            }
            podcastTimer.start(countDown / 1000L);
        } else {
            podcastTimer.release();
        }
    }

    private void reportLiveEnter(LiveData mLiveData) {
        // Logs an enter statistic of type 1 for the album, live id and anchor.
        String liveId = String.valueOf(currentLiveId());
        statsManager.logAudioEventWithType(String.valueOf(mLiveData.getAlbumId()),
                liveId, anchorId, 1);
    }

    //开始直播上报
    private void reportLiveLeave() {
        // Reports the start of a live through logAudioEventSub when live data exists.
        if (currentLiveData != null) {
            String liveId = String.valueOf(currentLiveId());
            statsManager.logAudioEventSub(String.valueOf(currentLiveData.getAlbumId()),
                    liveId, anchorId);
        }
    }

    private void reportLiveEvent(int type) {
        // Type 2 is reported on mute and type 1 on unmute.
        if (currentLiveData != null) {
            String liveId = String.valueOf(currentLiveId());
            statsManager.logAudioEventTyped(String.valueOf(currentLiveData.getAlbumId()),
                    liveId, anchorId, type);
        }
    }

    private void checkShareForbidden() {
        // Asks the forbidden check about the anchor. Either callback opens the share dialog when
        // sharing is allowed and shows the not-allowed toast otherwise.
        if (currentLiveData != null) {
            UserForbiddenUtil.getInstance().checkUserForbidden(
                    new UserForbiddenUtil.UserForbiddenListener() {
                        @Override
                        public void onCanResult(boolean isCan) {
                            if (isCan) {
                                shareLive();
                            } else {
                                ToastUtil2.showToast(activityContext,
                                        activityContext.getString(R.string.user_is_forbidden_share_not_allow_str),
                                        Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onForbiddenResult(boolean isForbidden) {
                            if (isForbidden) {
                                ToastUtil2.showToast(activityContext,
                                        activityContext.getString(R.string.user_is_forbidden_share_not_allow_str),
                                        Toast.LENGTH_SHORT);
                            } else {
                                shareLive();
                            }
                        }
                    }, currentLiveData.getUid());
        }
    }

    private void shareLive() {
        ShareDialogHelper shareUtil = ShareDialogHelper.getInstance(activityContext);
        // Picking a share target logs an event with the target's code, the page and event codes,
        // and the live, album and program ids.
        shareUtil.setShareListener(new ShareDialogHelper.OnShareClickListener() {
            @Override
            public void onShareTypeSelected(ShareEntry.ShareType shareType) {
                if (currentLiveData != null) {
                    CommonEvent commonEvent = new CommonEvent(activityContext);
                    commonEvent.setResult(ShareDialogHelper.shareTypeToCode(shareType));
                    commonEvent.setPageCode("200012");
                    commonEvent.setEventCode("300008");
                    commonEvent.setLiveId(String.valueOf(currentLiveData.getLiveId()));
                    commonEvent.setAlbumId(String.valueOf(currentLiveData.getAlbumId()));
                    commonEvent.setProgramId(String.valueOf(currentLiveData.getProgramId()));
                    commonEvent.setSourceType(String.valueOf(5));
                    StatisticsManager2.getInstance(activityContext).dispatchEvent((StatisticsEvent) commonEvent);
                }
            }
        });
        shareUtil.showLiveShareDialog(this, 1, currentLiveData, null);
    }

    // 下载直播大图后弹出更多菜单
    private void loadShareImageAndShare() {
        // Decodes the cached live picture into a small thumbnail on a background thread, then
        // shows the more-menu with it. Any exception leaves the bitmap null, and the menu still
        // opens.
        new KaolaTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    String picUrl = currentLiveData.getLivePic();
                    String picPath = ImageLoader.getInstance().getPath(picUrl);
                    Bitmap pic = BitmapFactory.decodeFile(picPath);
                    backgroundBitmap = BitmapUtil.createSmallThumbnail(pic);
                } catch (Exception e) {
                    backgroundBitmap = null;
                }
                return backgroundBitmap;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);

                LiveMenuHelper chatFragmentUtil = new LiveMenuHelper();
                currentLiveData.setAddLivingAddress(false);
                chatFragmentUtil.showLiveMoreDialog(
                        ChatActivityNIM.this, currentLiveData, (Bitmap) result);
            }
        }.execute();
    }

    /**
     * 轮询服务器,获取点赞数量
     */
    private void initLeafCounter() {
        // Polls the like count for the current program. The first non-negative count only sets the
        // total and the text; later counts go through updateHeartCount, which animates the
        // increase.
        if (currentLiveData != null) {
            favorPoller = new FavorPoller();
            favorPoller.setBroadcastMode(isBroadcastRadio);
            favorPoller.setListener(new FavorPoller.FavorListener() {
                @Override
                public void onFavorCount(int count) {
                    if (count >= 0) {
                        if (firstCountPending) {
                            likeLocalAccum = count;
                            firstCountPending = false;
                            updateHeartText(likeLocalAccum);
                        }
                        updateHeartCount(count);
                    }
                }
            });
            favorPoller.start(activityContext, currentProgramId());
        }
    }

    // ***************播客******************
    private void showAnchorTitle() {
        // Switches the header to the anchor title only when that title is hidden, so repeated
        // calls change nothing.
        if (anchorLiveTitle.getVisibility() != View.VISIBLE) {
            anchorLiveTitle.setVisibility(View.VISIBLE);
            chatWaningTitleLayout.setVisibility(View.GONE);
            chatImageTitleLayout.setVisibility(View.GONE);
            resetHeaderState();
        }
    }

    private void showImageTitle() {
        // Switches the header to the image layout only when it is not already visible.
        if (chatImageTitleLayout == null || chatImageTitleLayout.getVisibility() != View.VISIBLE) {
            ViewUtils.setVisibility(anchorLiveTitle, View.GONE);
            ViewUtils.setVisibility(chatWaningTitleLayout, View.GONE);
            ViewUtils.setVisibility(chatImageTitleLayout, View.VISIBLE);
            resetLiveHeader();
        }
    }

    private void startLiveInfo() {
        // Runs once, for the first non-null live data. The countdown starts together with the
        // preview dialog the first time that dialog is created.
        if (liveInfoPending && currentLiveData != null) {
            liveInfoPending = false;
            updateLockIcon(false);
            updateGiftVisibility();
            updateOnlineCount(onlineNumOf(currentLiveData));
            bindLiveHeader(currentLiveData);
            resetLeafCount();
            loadLiveOnlineList(currentProgramId(), currentLiveData.getUid());
            if (livePreviewDialog == null) {
                livePreviewDialog = LivePreviewDialogFragment.newInstance(currentLiveData.getProgramId());
                startCountdown();
            }
        }
    }

    private void showLoginCover() {
        // Puts the login cover over the input and sets the login hint.
        ViewUtils.setVisibility(mSendCover, View.VISIBLE);
        if (mEditMessage != null) {
            mEditMessage.setHint(R.string.chat_login_registe_tips);
        }
    }

    private void applyPodcastLive(LiveData mLiveData) {
        // Runs once in podcast mode: pauses playback, fills the header and counts, logs in to the
        // room, reports entry and starts the like poller. If the intent asked to go live,
        // recording starts after 500 ms; otherwise the status dialog opens with the live status as
        // its reason.
        if (isPodcast && liveInfoPending && mLiveData != null) {
            livePlayer.pauseIfPlaying();

            updateOnlineCount(onlineNumOf(mLiveData));
            loadLiveOnlineList(currentProgramId(), mLiveData.getUid());
            liveInfoPending = false;
            resetLeafCount();
            updateLockIcon(false);
            new AttestationClickListener(this, layoutAttestation, ivDelete);
            String liveUrl = mLiveData.getLiveUrl();
            if (!TextUtils.isEmpty(liveUrl)) {
                podcastLiveKey = mLiveData.getLiveId() + "_" + mLiveData.getProgramId();
            }
            mLiveState.setVisibility(View.VISIBLE);
            refreshLoginAndJoin(false);
            bindLiveHeader(mLiveData);
            reportLiveEnter(mLiveData);
            initLeafCounter();
            if (UserManager.getInstance().isUserLoggedIn()) {
                ViewUtils.setVisibility(mSendCover, View.GONE);
                mEditMessage.setHint(R.string.chat_input_tips);
            } else {
                ViewUtils.setVisibility(mSendCover, View.VISIBLE);
                mEditMessage.setHint(R.string.chat_login_registe_tips);
            }

            if (livingPlaying) {//立即直播
                startAnchorLiveDelayed();
                LiveStatusManager.getInstance().start(activityContext, currentProgramId());
            } else {
                dialogReason = mLiveData.getStatus();
                showLiveDialog(mLiveData.getStatus());
            }

        }
    }

    private void applyBroadcastLive(LiveData mLiveData) {
        // Runs once in radio mode for the first poll result: sets the live label and the channel
        // title, joins the room as a relogin, starts the like poller, syncs the play button and
        // logs a page statistic.
        if (isBroadcastRadio && liveInfoPending && mLiveData != null) {
            liveInfoPending = false;
            liveTime.setText("");
            liveTime.setTextColor(getSafeResources().getColor(R.color.white));
            ViewUtils.setVisibility(mLiveState, View.VISIBLE);
            mLiveState.setText(getSafeResources().getText(R.string.programme_status_living));
            if (!TextUtils.isEmpty(broadcastTitle)) {
                ViewUtils.setVisibility(liveTime, View.VISIBLE);
                liveTime.setText(broadcastTitle);
            }
            if (chatAdapter != null) {
                chatAdapter.setLiveData(mLiveData);
            }

            updateOnlineCount(onlineNumOf(mLiveData));
            bindLiveHeader(mLiveData);

            refreshLoginAndJoin(true);
            initLeafCounter();

            if (UserManager.getInstance().isUserLoggedIn()) {
                ViewUtils.setVisibility(mSendCover, View.GONE);
                mEditMessage.setHint(R.string.chat_input_tips);
            } else {
                ViewUtils.setVisibility(mSendCover, View.VISIBLE);
                mEditMessage.setHint(R.string.chat_login_registe_tips);
            }

            if (isBroadcastRadio) {
                showCurrentPlayerState();
            } else {
                if (StringUtils.isEqual(mLiveData.getLiveUrl(), livePlayer.getLiveUrl())
                        && livePlayer.isPlaying()) {
                    //同一个流地址，而且正在播放的，不用再处理，直接显示播放状态
                    showCurrentPlayerState();
                } else { //否则播放新流地址
                    showPausedState();
                    livePlayer.playLiveData(mLiveData);
                }
            }

            CommonEvent commonEvent = new CommonEvent(activityContext);
            commonEvent.setEventCode("200012");
            commonEvent.setLiveId(String.valueOf(currentLiveId()));
            commonEvent.setPageCode("200012");
            commonEvent.setAlbumId(String.valueOf(mLiveData.getAlbumId()));
            commonEvent.setProgramId(String.valueOf(currentProgramId()));
            commonEvent.setResult("0");
            StatisticsManager2.getInstance(activityContext).dispatchEvent((StatisticsEvent) commonEvent);

            //如果正在播放，启动计时
            if (livePlayer.isPlaying()) {
                uiHandler.sendMessage(uiHandler.obtainMessage(MESSAGE_REFRESH_LIVE_TIME));
            }
        }
    }

    private void showCurrentPlayerState() {
        boolean isPlaying;
        // Radio reads PlayerController; the other modes read the live player.
        if (isBroadcastRadio) {
            isPlaying = PlayerController.getInstance(activityContext).isPlaying();
        } else {
            isPlaying = livePlayer.isPlaying();
        }

        if (isPlaying) {
            showPlayingState();
        } else {
            showPausedState();
        }
    }

    private void loadPodcastData() {
        // Podcast data arrives through the status subscription keyed by the anchor id.
        subscribeLiveData();
    }

    private void warnIf3g() {
        // Shows a mobile-data warning toast when listening on mobile data is not allowed in the
        // settings.
        boolean mobileAllowed = ListenSettings.isMobile4gListenAllowed(activityContext);
        if (!mobileAllowed) {
            ToastUtil2.showToast(activityContext, activityContext.getString(R.string.switch_3g_offline_warning_tips));
        }
    }

    /**
     * 其他直播
     */
    public void openOtherLive() {
        // Opens the anchor's other lives on the home screen and finishes this activity.
        if (currentLiveData != null) {
            FragmentNavigator fragmentMgr = ActivityStack.getInstance().getHomeActivity().getNavigator();
            Bundle bundle = new Bundle();
            bundle.putString("uid", currentLiveData.getUid());
            fragmentMgr.addFragmentWithAnims(OtherLiveFragment.class, bundle, null);
            finish();
        }
    }

    private void openUserCenter() {
        getNavigator().addFragmentWithAnims(LoginFragment.class,
                null, FragmentNavigator.AnimConfig.fadeAnims);
    }

    private void notifyRecordingState(boolean recordingState) {
        // Keeps the status dialog's recording flag in step when the dialog exists.
        if (liveStopDialog != null) {
            liveStopDialog.setRecording(recordingState);
        }
    }

    private void pausePodcast() {
        // Pauses the slider and the recording session without releasing the recorder.
        sliderView.pause();
        if (audioRecorder != null) {
            audioRecorder.pauseSession();
        }
    }

    // Counts above 10,000 are shown in units of ten thousand with one decimal and a w suffix, and
    // from 1,000,000 as 99w+. 12,345 shows as 1.2w, 15,000 as 1.5w, and exactly 10,000 stays
    // 10000.
    private void updateOnlineCount(long joinPeopleCount) {
        String countText;
        if (joinPeopleCount > 10000L) {
            if (joinPeopleCount < 1000000L) {
                DecimalFormat df = new DecimalFormat("#.0");
                countText = df.format(joinPeopleCount / 10000.0) + "w";
            } else {
                countText = "99w+";
            }
        } else {
            countText = String.valueOf(joinPeopleCount);
        }
        onLineCount.setText(countText);
    }

    private void startLiveSubscription() {
        // Starts playback first, then subscribes to status updates for the current program.
        if (currentLiveData != null) {
            playLiveAndReport();
            LiveStatusManager.getInstance().addListener(liveStatusListener);
            LiveStatusManager.getInstance().start(activityContext, currentProgramId());
        }
    }

    private void playLiveAndReport() {
        // Expects non-null live data. With showPlayerFirst it starts the stream; otherwise it only
        // reflects the player state. It then updates the status text, logs the page event and
        // starts the play statistics if the stream is already playing.
        if (showPlayerFirst) {
            showPausedState();
            livePlayer.playLiveData(currentLiveData);
        } else {
            showCurrentPlayerState();
        }

        updateLiveState(currentLiveData);
        CommonEvent commonEvent = new CommonEvent(activityContext);
        commonEvent.setEventCode("200012");
        commonEvent.setLiveId(String.valueOf(currentLiveId()));
        commonEvent.setPageCode("200012");
        commonEvent.setAlbumId(String.valueOf(currentLiveData.getAlbumId()));
        commonEvent.setProgramId(String.valueOf(currentProgramId()));
        commonEvent.setResult("0");
        StatisticsManager2.getInstance(activityContext).dispatchEvent((StatisticsEvent) commonEvent);
        if (livePlayer.isPlaying()) {
            uiHandler.sendMessage(uiHandler.obtainMessage(MESSAGE_REFRESH_LIVE_TIME));
        }
    }

    private String formatCountText(long count) {
        // Formats the like count through PlayCountFormatter.
        return PlayCountFormatter.formatListenCount(activityContext, count);
    }

    private void updateHeadTitle() {
        if (currentLiveData != null) {
            String programName = currentLiveData.getProgramName();
            // Sets the title only when it differs, so the marquee is not given the same text
            // again.
            if (!headTitle.getText().equals(programName)) {
                headTitle.setText(programName);
            }
        }
    }

    private void stopPlayback() {
        // Stops the live player's service.
        livePlayer.stopService();
    }

    private void showPlayingState() {
        // Selected state with the pause icon means playing; the paused variant below clears both.
        if (mLivePlay != null) {
            mLivePlay.setSelected(true);
            mLivePlay.setImageResource(R.drawable.chat_pause_selector);
        }
    }

    private void showPausedState() {
        if (mLivePlay != null) {
            mLivePlay.setSelected(false);
            mLivePlay.setImageResource(R.drawable.chat_play_selector);
        }
    }

    @Override
    public void onTimeChanged(String liveTimeStr) {
        if (liveTime != null) {
            liveTime.setText(liveTimeStr);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the user card for the tapped member, passing whether the member is a robot.
        if (parent == horizontalListView && currentLiveData != null) {
            LiveOnlineBean liveOnlineBean = onlineUserAdapter.getItem(position);
            if (liveOnlineBean != null) {
                String account = liveOnlineBean.getUid();
                openUserCard(isPodcast, account, null, currentLiveData, liveOnlineBean.isRobotUser());
            }
        }
    }

    @Override
    public void onStopLive() {
        stopLive();
    }

    @Override
    public void onShareLive() {
        // Sharing goes through the anchor's forbidden check first.
        checkShareForbidden();
    }

    @Override
    public void onDefaultAction() {
        // Starting from the dialog begins the countdown at zero rather than at the server-computed
        // elapsed time.
        countdownReset = true;
        checkNetworkAndStart();
    }

    @Override
    public void onUserIconClicked() {
        // Opens the anchor's user card.
        if (currentLiveData != null) {
            openUserCard(isPodcast, currentLiveData.getUid(), null, currentLiveData, false);
        }
    }

    @Override
    public void onDialogDismissed(int showDialogReason, int extraAction) {
        // Clears the field first, so a new dialog can be shown during the actions below.
        liveStopDialog = null;
        // Reason 0 finishes the activity unless the action is 3. Action 1 opens other lives, 2 the
        // anchor's home page, 3 stops the live and shows reason 0 again, and 4 the login page.
        switch (showDialogReason) {
            case 0:
                if (extraAction != 3) {
                    exitChat();
                }
                break;
            default:
                break;
        }
        switch (extraAction) {
            case 1:
                openOtherLive();
                break;
            case 2:
                if (currentLiveData != null) {
                    openPersonalHome(currentLiveData.getUid());
                }
                break;
            case 3:
                stopLive();
                showLiveDialog(0);
                break;
            case 4:
                openUserCenter();
                break;
            default:
                break;
        }
    }

    public void openUserCard(boolean isPodcastState, String personalId, ChatUserInfo chatUserInfo, LiveData liveData, boolean isRobotUser) {
        // liveData is used before any check, so it must not be null. The id must parse as a long,
        // and a null or non-numeric id shows an error toast. The card gets this screen's navigator
        // and, when present, the home screen's.
        liveData.setAddLivingAddress(false);
        if (NetworkUtils.checkNetwork(activityContext, true)) {
            if (personalId == null) {
                showToast(getSafeResources().getString(R.string.toast_get_user_info_error));
            } else {
                try {
                    Long.parseLong(personalId);
                } catch (Exception e) {
                    showToast(getSafeResources().getString(R.string.toast_get_user_info_error));
                    return;
                }
                HomeActivity homeActivity = ActivityStack.getInstance().getHomeActivity();

                UserInfoCardDialog newFragment = UserInfoCardDialog.newInstance(1, isPodcastState, personalId,
                        liveData, isBroadcastRadio, isRobotUser);

                newFragment.setMngrContext(getNavigator());
                if (homeActivity != null) {
                    newFragment.setFragmentMgr(homeActivity.getNavigator());
                }
                newFragment.setChatUserInfo(chatUserInfo);
                try {
                    newFragment.show(getSupportFragmentManager(), "dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void openPersonalHome(String account) {
        // Opens the personal home page on the home screen's navigator; the chat screen stays open.
        FragmentNavigator fragmentMgr = ActivityStack.getInstance().getHomeActivity().getNavigator();
        Bundle bundle = new Bundle();
        bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, account);
        fragmentMgr.addFragmentWithAnims(PersonalHomeFragment.class, bundle, null);
    }

    @Override
    public void onTaskResult(int operationType, boolean isSucess, Object object, String msgExtra) {
        // On failure the message from the task is shown as a toast. Operation 24 reopens the
        // status dialog with the stored reason, and 25 and 26 refresh the follow button.
        hideLoading();
        if (isSucess) {
            switch (operationType) {
                case 24:
                    try {
                        showLiveDialog(dialogReason);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    break;
                case 25:
                    refreshAttentionButton();
                    break;
                case 26:
                    refreshAttentionButton();
                    break;
                default:
                    break;
            }
        } else {
            ToastUtil2.showToast(activityContext, msgExtra);
        }
    }

    @Override
    public void onPlayItemChanged(PlayItem playItem) {
        // In radio mode a new item's title replaces the channel title under the header.
        if (playItem != null) {
            broadcastTitle = playItem.getTitle();
            liveTime.setText(broadcastTitle);
        }
    }

    @Override
    public void onPlayListEmpty() {
    }

    @Override
    public void onPlayListLoaded(List<PlayItem> newPlayItems) {
    }

    /**
     * 静音
     */
    public void muteMicrophone() {
        // Muting pauses the session, sets the button and slider to muted, shows the sticky mute
        // banner and starts the 10-minute auto-stop. The level image is set to 1 after 500 ms,
        // later than level events still in flight.
        microphoneMuted = true;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showVoiceLevel(1);
            }
        }, 500L);
        muteIVProgress.setSelected(true);
        sliderView.setIsMuteState(true);
        reportLiveEvent(2);
        if (audioRecorder != null) {
            audioRecorder.pauseSession();
        }
        showWarningBanner(1, false);
        uiHandler.removeMessages(MESSAGE_REMOVE_WARNING_TITLE);
        cancelPlayerWarning();
        scheduleStopLive();
    }

    public void unmuteMicrophone() {
        // Unmuting removes the auto-stop, resumes the session, clears the muted state and shows
        // the recovery banner for 3 seconds.
        microphoneMuted = false;
        cancelPlayerWarning();
        reportLiveEvent(1);
        muteIVProgress.setSelected(false);
        sliderView.setIsMuteState(false);
        if (audioRecorder != null) {
            audioRecorder.resumeSession();
        }
        showWarningBanner(3, true);
    }

    private void cancelPlayerWarning() {
        // Removes the pending auto-stop message.
        if (uiHandler != null) {
            uiHandler.removeMessages(MESSAGE_STOP_LIVE);
        }
    }

    // 静音10分钟后停止直播
    private void scheduleStopLive() {
        // 600,000 ms is 10 minutes; unmuting or stopping the recording removes the message first.
        sendDelayedMessage(MESSAGE_STOP_LIVE, 600000);
    }

    private void sendDelayedMessage(int what, int delayTime) {
        // Delays are in milliseconds.
        if (uiHandler != null) {
            uiHandler.sendEmptyMessageDelayed(what, delayTime);
        }
    }

    private void showStopLiveDialog() {
        // Stop ends the live with reason 0. Tapping the root just closes. Cancel closes and, while
        // the microphone is enabled, moves the slider back to its centre.
        final BaseDialog dialog = new BaseDialog(activityContext, R.style.chat_dialog_style);
        dialog.showCenterDialog(activityContext, R.layout.dialog_podcast_layout);
        dialog.setCanceledOnTouchOutside(true);
        dialog.findViewById(R.id.stopLiveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogReason = 0;
                stopLive();
            }
        });
        dialog.findViewById(R.id.root_dialog_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancelLiveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (micEnabled) {
                    sliderView.setScrollCenterPosition(sliderView);
                }
            }
        });
        dialog.show();
    }

    /**
     * 停止直播
     */
    private void stopLive() {
        // Runs once: shows the status dialog with the stored reason, restores the mic layout,
        // shows the end banner, stops the timer, slider, reports and recording, and sends the stop
        // request. A non-null reply sets the ended status text.
        if (!liveStopping) {
            liveStopping = true;
            showLiveDialog(dialogReason);
            showMicLayout();
            podcastRecord.setVisibility(View.GONE);
            showWarningBanner(5, true);
            if (podcastTimer != null) {
                podcastTimer.release();
            }

            sliderView.stop();
            sliderView.setForbidState(true);
            cancelWarningRunnable();
            stopPodcastRecording();
            // Without an anchor id (or the text "null"), no stop request is sent and the pollers
            // are left to releaseResources.
            if (!TextUtils.isEmpty(anchorId) && !anchorId.equals("null")) {
                if (heartbeatPoller != null) {
                    heartbeatPoller.stopPolling();
                }
                if (permissionPoller != null) {
                    permissionPoller.stopPolling();
                }
                new LiveDao(activityContext, TAG).getStopLiveRequest(Long.valueOf(anchorId), new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (obj != null) {
                            LiveData podcastBean = (LiveData) obj;
                            if (podcastBean != null) {
                                mLiveState.setText(R.string.auchor_end);
                            }
                        }
                    }

                    @Override
                    public void onError(int error, String processedMsg) {
                    }

                    @Override
                    public void onTokenInvalid() {
                    }
                });
            }
        }
    }

    private void cancelWarningRunnable() {
        // Stops the 5-second record-data report cycle.
        uiHandler.removeMessages(MESSAGE_REPORT_RECORD_DATA);
    }

    @Override
    public void onActionResult(int operationType, String requestType, boolean isSucess,
                                  String msgExtra) {
        hideLoading();
        // Operation 23 suppresses status dialogs and shows the login cover. Operations 20 and 21
        // allow dialogs again, add the user to the online list and enable sending.
        if (operationType == 23) {
            dialogSuppressed = true;
            dismissWarningDialog();
            showLoginCover();
        } else if (operationType == 20 || operationType == 21) {
            dialogSuppressed = false;
            UserManager userSetting = UserManager.getInstance();
            UserCenterUserInfoData userInfoData = userSetting.getUserInfo();
            addSelfOnline(userInfoData);
            refreshSendEnabled();
        }
    }

    @Override
    public void onUserInfoChanged() {

    }

    /**
     * 软键盘弹出时收起表情面板
     */
    private void listenKeyboard() {
        // Opening the soft keyboard closes any emoji or picture panel.
        new KeyboardHelper(this).setKeyboardListener((isShow, keyboardHeight) -> {
            if (isShow) {
                panelManager.hidePanel(emoji_pics_layout);
            }
        });
    }

    private void resumePodcast() {
        // Resumes the recording session when a recorder exists.
        if (audioRecorder != null) {
            audioRecorder.resumeSession();
        }
    }

    private void switchToKeyboardMode() {
        // Shows the keyboard icon and the mute area in place of the input row; the next tap on the
        // record button goes back to the input row.
        podcastRecord.setImageResource(R.drawable.chat_podcast_keyboard_selector);
        livingLayout.setVisibility(View.GONE);
        muteNewRelativeLayout.setVisibility(View.VISIBLE);
        micMode = true;
    }

    private void showMicLayout() {
        // Shows the mic icon and the input row, and hides the mute area.
        podcastRecord.setImageResource(R.drawable.chat_podcast_mic_selector);
        livingLayout.setVisibility(View.VISIBLE);
        muteNewRelativeLayout.setVisibility(View.GONE);
    }

    private void exitOnBack() {
        exitChat();
    }

    // Radio toggles PlayerController when it is playing or a network is available. Live mode
    // pauses when the cached state says playing, and otherwise replays currentLiveData if a
    // network is available.
    public void togglePlayback() {
        if (isBroadcastRadio) {
            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(activityContext);
            if (broadcastRadioPlayerManager.isPlaying() || NetworkUtils.isNetworkAvailable(activityContext, true)) {
                broadcastRadioPlayerManager.togglePlayPause();
            }
        } else {
            boolean isPlaying = livePlayer.isPlayingCached();
            //正在播放
            if (isPlaying) {
                livePlayer.pauseIfPlaying();
            } else if (NetworkUtils.isNetworkAvailable(activityContext, true)) {
                livePlayer.playLiveData(currentLiveData);
            }

        }
    }

    private void hideKeyboard() {
        DeviceInfo.hideKeyboard(this);
    }

    private void toggleKeyboard() {
        // toggleSoftInput opens the keyboard when it is closed and closes it when it is open.
        if (activityContext != null) {
            InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void sendHeartEffects(int heartCount) {
        // Caps a burst at 20 hearts and spaces them favorType * 1000 / count ms apart: with
        // favorType 3 and 6 hearts, they start at 0, 500 and so on up to 2500 ms. updateHeartCount
        // passes only positive differences, so count is at least 1.
        if (likeEffectEnabled) {
            int delayDefault = 0;
            if (heartCount > 20) {
                heartCount = 20;
            }
            likeDelayMs = favorType * 1000 / heartCount;
            for (int i = 0; i < heartCount; i++) {
                uiHandler.sendEmptyMessageDelayed(MESSAGE_HEARTBEAT_ANIME, delayDefault);
                delayDefault += likeDelayMs;
            }
        } else {
            uiHandler.removeMessages(MESSAGE_HEARTBEAT_ANIME);
        }
    }

    private void updateHeartCount(int hearts) {
        // Only an increase is shown and animated, by the difference from the local total. Local
        // 100 and server 104 give four hearts and a new total of 104.
        if (hearts > likeLocalAccum) {
            updateHeartText(hearts);
            sendHeartEffects(hearts - likeLocalAccum);
            likeLocalAccum = hearts;
        }
    }

    @Override
    public void onTaskStart(String loadingMsg) {
        showLoading();
    }

    private void refreshAttentionButton() {
        // Shows followed or not followed from the presenter's state.
        if (userCenterPresenter.isFollowed()) {
            attentionIcon.setVisibility(View.GONE);
            attentionText.setText(R.string.attention_already);
            attentionText.setTextColor(getResources().getColor(R.color.gray_92_color));
        } else {
            attentionIcon.setVisibility(View.VISIBLE);
            attentionText.setText(R.string.attention);
            attentionText.setTextColor(getResources().getColor(R.color.kaola_red));
        }
    }

    private void refreshLoginState() {
        // Skipped while loading is visible, so repeated taps do not start parallel logins;
        // otherwise it hides the error and rejoins as a relogin.
        if (!isLoadingShowing()) {
            showLoading();
            ViewUtils.setVisibility(mLayoutLoginInfo, View.GONE);
            refreshLoginAndJoin(true);
        }
    }

    @Subscriber(tag = "chat_login_to_room_flag")
    private void loginToIm(final boolean reLogin) {
        // Marks the room as not joined before any check, so sending stays disabled until a new
        // entry succeeds.
        roomJoined = false;

        if (!NetworkUtils.checkNetwork(ChatActivityNIM.this, true)) {
            postLoginResult(false, getString(R.string.no_net_error_str));
            return;
        }

        if (currentLiveData == null) {
            postLoginResult(false, getString(R.string.dose_not_chat_room_warning_str));
            NimChatRoomManager.getInstance().reportLoginEvent(
                    ChatActivityNIM.this, 50805,
                    null, false);
            return;
        }

        // Room ids of 0 or below mean there is no room: the failure is shown and a login event is
        // reported.
        long id = currentLiveData.getRoomId();
        if (id <= 0L) {
            postLoginResult(false, getString(R.string.dose_not_chat_room_warning_str));
            NimChatRoomManager.getInstance().reportLoginEvent(
                    ChatActivityNIM.this, 50805,
                    null, false);
            return;
        }

        // Joins only for the anchor, a living program or radio; a finished program just hides the
        // loading view.
        if (isPodcast || currentLiveData.isLiving() || isBroadcastRadio) {
            LogConfig.debug(ChatActivityNIM.class, "loginToIm----------->{}", Long.valueOf(id));

            chatRoomId = String.valueOf(id);
            final NimChatRoomManager nimManager = NimChatRoomManager.getInstance();
            nimManager.enterChatRoom(this, chatRoomId, new NimChatRoomManager.EnterChatRoomListener() {
                @Override
                public void onLoginException(Throwable throwable) {
                    roomJoined = false;
                    postLoginResult(false, getString(R.string.nim_exception_chat_room_warning_str));
                }

                @Override
                public void onLoginFailed(int errorCode) {
                    roomJoined = false;
                    postLoginResult(false,
                            String.format(Locale.getDefault(),
                                    getString(R.string.login_to_nim_server_error_warning_str),
                                    String.valueOf(errorCode)));
                }

                @Override
                public void onLoginSuccess(String account) {
                    // After login, custom attachments and member changes are listened to, and the
                    // current members are fetched.
                    nimManager.addCustomerMsgListener(customerMsgListener);
                    nimManager.addRoomMemberObserver(roomMemberObserver);
                    fetchOnlineMembers();
                }

                @Override
                public void onEnterSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                    // Entering the room allows sending and starts the message listener. The
                    // success message is sent whatever the result data holds, so the list and send
                    // button become ready.
                    roomJoined = true;
                    nimManager.addChatMessageListener(chatMessageListener);
                    // 初始化进入房间只请求一次历史消息
                    if (firstJoin) {
                        firstJoin = false;
                        NimChatRoomManager.PullMsgHistoryData pullMsgHistoryData = new NimChatRoomManager.PullMsgHistoryData();
                        pullMsgHistoryData.roomId = chatRoomId;
                        pullMsgHistoryData.limit = 100;
                        pullMsgHistoryData.time = 0L;
                        nimManager.pullMessageHistory(pullMsgHistoryData);
                        if (enterChatRoomResultData != null) {
                            ChatRoomMember chatRoomMember = enterChatRoomResultData.getMember();
                            if (chatRoomMember != null && !NimChatRoomManager.getInstance().isGuestAccount(chatRoomMember.getAccount())) {
                                LiveOnlineBean liveOnlineBean = new LiveOnlineBean();
                                String account = chatRoomMember.getAccount();
                                liveOnlineBean.setAvatar(chatRoomMember.getAvatar());
                                liveOnlineBean.setUid(account);
                                liveOnlineBean.setNickName(chatRoomMember.getNick());
                                onlineUserMap.put(account, liveOnlineBean);
                                refreshOnlineList();
                            }
                        }
                    }
                    if (enterChatRoomResultData == null) {
                        uiHandler.sendMessage(uiHandler.obtainMessage(MESSAGE_LOGIN_STATE, Boolean.valueOf(reLogin)));
                    } else {
                        ChatRoomMember myMember = enterChatRoomResultData.getMember();
                        if (myMember == null) {
                            uiHandler.sendMessage(uiHandler.obtainMessage(MESSAGE_LOGIN_STATE, Boolean.valueOf(reLogin)));
                        } else {
                            uiHandler.sendMessage(uiHandler.obtainMessage(MESSAGE_LOGIN_STATE, Boolean.valueOf(reLogin)));
                        }
                    }
                }

                @Override
                public void onEnterFailed(int errorCode) {
                    roomJoined = false;
                    // Error 415 shows the no-network text; any other code goes into the
                    // join-failure text.
                    if (415 == errorCode) {
                        postLoginResult(false,
                                getString(R.string.no_net_error_str));
                    } else {
                        postLoginResult(false,
                                String.format(Locale.getDefault(),
                                        getString(R.string.join_chat_room_error_warning_str),
                                        String.valueOf(errorCode)));
                    }
                }

                @Override
                public void onRegisterFailed(int errorCode) {
                    roomJoined = false;
                    // Code -1 shows the no-network text; any other code goes into the
                    // account-failure text.
                    if (errorCode == -1) {
                        postLoginResult(false,
                                getString(R.string.no_net_error_str));
                    } else {
                        postLoginResult(false,
                                String.format(Locale.getDefault(),
                                        getString(R.string.get_nim_account_from_server_error_warning_str),
                                        String.valueOf(errorCode)));
                    }
                }
            });
        } else {
            //已经停播，不登录聊天室
            hideLoading();
        }
    }

    private void refreshLoginAndJoin(boolean reLogin) {
        // Sets the input cover for the login state, then logs in to the room.
        refreshLoginCover();
        loginToIm(reLogin);
    }

    private void postLoginResult(boolean isRevoked, String msg) {
        // Turns a failure into handler code 4: true selects the banned layout (2), false the error
        // layout (1).
        Message message = uiHandler.obtainMessage(MESSAGE_INIT_FAILURE_ACTION);
        message.arg1 = isRevoked ? 2 : 1;
        message.obj = msg;
        uiHandler.sendMessage(message);
    }

    private void refreshLoginCover() {
        // Logged-in users get the input hint; others get the login cover and its hint.
        if (UserManager.getInstance().isUserLoggedIn()) {
            ViewUtils.setVisibility(mSendCover, View.GONE);
            mEditMessage.setHint(R.string.chat_input_tips);
        } else {
            ViewUtils.setVisibility(mSendCover, View.VISIBLE);
            mEditMessage.setHint(R.string.chat_login_registe_tips);

        }
    }

    private void refreshSendEnabled() {
        // Runs on the UI thread. For a logged-in user it removes the cover, enables sending and
        // rejoins the room.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserManager.getInstance().isUserLoggedIn()) {
                    mSendCover.setVisibility(View.GONE);
                    mButtonSend.setEnabled(true);
                    refreshLoginState();
                    mEditMessage.setHint(R.string.chat_input_tips);
                }
            }
        });
    }

    // 把自己加入在线用户列表
    private void addSelfOnline(UserCenterUserInfoData userInfoData) {
        // userInfoData must be non-null; its uid keys the entry, so a repeated call replaces it.
        LiveOnlineBean liveOnlineBean = new LiveOnlineBean();
        String uid = userInfoData.getUid();
        liveOnlineBean.setUid(uid);
        liveOnlineBean.setAvatar(userInfoData.getAvatar());
        onlineUserMap.put(uid, liveOnlineBean);
        refreshOnlineList();
    }

    private void resetPodcastTimer() {
        // Expects an existing timer; releasing it and setting it to null lets startCountdown build
        // a new one from server time, since the reset flag is cleared.
        podcastTimer.release();
        podcastTimer = null;
        countdownReset = false;
        startCountdown();
    }

    /**
     * 当前在线人数
     */
    private long onlineNumOf(LiveData liveData) {
        // Online number as delivered with the live data.
        return liveData.getOnLineNum();
    }

    private void startHeartbeatPoller() {
        // State -1 pauses the recording once; a later healthy beat while the live status is 1
        // resumes it, and networkLost keeps each outage to one pause and one resume.
        heartbeatPoller = new HeartbeatPoller();
        heartbeatPoller.setListener(new HeartbeatPoller.HeartbeatListener() {
            @Override
            public void onHeartbeatStatus(int state) {
                if (state == -1) {
                    if (!networkLost) {
                        pauseForNetworkLoss();
                        networkLost = true;
                    }
                } else if (networkLost && currentLiveData != null
                        && currentLiveData.getStatus() == 1) {
                    resumeFromNetwork();
                    networkLost = false;
                }
            }
        });
        heartbeatPoller.start(activityContext, anchorId);
    }

    private void addOnlineUser(ChatUserInfo chatUserInfo) {
        // A null user is ignored; the anchor is handled by the header instead of the list.
        if (chatUserInfo != null) {
            String uid = chatUserInfo.getUid();
            boolean podcastContained = handlePodcastUser(uid, true);
            if (!podcastContained) {
                LiveOnlineBean liveOnlineBean = new LiveOnlineBean();
                liveOnlineBean.setUid(uid);
                liveOnlineBean.setAvatar(chatUserInfo.getAvatar());
                onlineUserMap.put(uid, liveOnlineBean);
                refreshOnlineList();
            }
        }
    }

    private void fetchOnlineMembers() {
        // Up to 20 real members also pull robot members. A failed or empty member query pulls only
        // the robots.
        if (!TextUtils.isEmpty(chatRoomId)) {
            NimChatRoomManager.getInstance().getOnlineMembers(chatRoomId, new ResultCallback<ArrayList<LiveOnlineBean>>() {
                @Override
                public void onResult(boolean isSuccess, ArrayList<LiveOnlineBean> liveOnlineBeanArrayList) {
                    if (isSuccess && !ListUtil.isEmpty(liveOnlineBeanArrayList)) {
                        int size = liveOnlineBeanArrayList.size();
                        addOnlineBeans(liveOnlineBeanArrayList, false);
                        refreshOnlineList();
                        if (size <= 20) {
                            fetchRobotMembers();
                        }
                    } else {
                        fetchRobotMembers();
                    }
                }
            });
        }
    }

    private void fetchRobotMembers() {
        // Robots returned by the server are added with birthTime 0, so they sort after real
        // members; errors are ignored.
        userCenterDao.fetchRobotMember(chatRoomId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof NimRobotListBean) {
                    NimRobotListBean nimRobotListBean = (NimRobotListBean) obj;

                    ArrayList<LiveOnlineBean> nimRobotBeanArrayList = nimRobotListBean.getDataList();

                    if (!ListUtil.isEmpty(nimRobotBeanArrayList)) {
                        addOnlineBeans(nimRobotBeanArrayList, true);
                        refreshOnlineList();
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {

            }
        });
    }

    // Stamps each entry with elapsedRealtime, or 0 for server robots, and stores it by uid,
    // replacing an existing entry with the same uid.
    private void addOnlineBeans(ArrayList<LiveOnlineBean> liveOnlineBeanArrayList, boolean isRobotMember) {
        if (!ListUtil.isEmpty(liveOnlineBeanArrayList)) {
            int size = liveOnlineBeanArrayList.size();
            for (int i = 0; i < size; i++) {
                LiveOnlineBean liveOnlineBean = liveOnlineBeanArrayList.get(i);
                if (liveOnlineBean != null) {
                    long birthTime = isRobotMember ? 0L : SystemClock.elapsedRealtime();
                    liveOnlineBean.setBirthTime(birthTime);
                    onlineUserMap.put(liveOnlineBean.getUid(), liveOnlineBean);
                }
            }
        }
    }

    private void removeOnlineUser(ChatUserInfo chatUserInfo) {
        // A null user is ignored; the anchor is never removed from the map here.
        if (chatUserInfo == null) {
            return;
        }
        boolean podcastContained = handlePodcastUser(chatUserInfo.getUid(), false);
        if (!podcastContained) {
            onlineUserMap.remove(chatUserInfo.getUid());
            refreshOnlineList();
        }
    }

    private void refreshOnlineList() {
        // In podcast mode the logged-in user is dropped from the map, so the anchor does not see
        // themself. The rest is copied, sorted newest first and handed to the adapter.
        UserCenterUserInfoData selfInfo = UserManager.getInstance().getUserInfo();
        String uid = selfInfo == null ? null : selfInfo.getUid();
        if (isPodcast) {
            if (!TextUtils.isEmpty(uid) && onlineUserMap.containsKey(uid)) {
                onlineUserMap.remove(uid);
            }
        }

        if (onlineUserAdapter != null && activityContext != null) {
            ArrayList<LiveOnlineBean> onlineUserList = new ArrayList<>(onlineUserMap.size());
            Iterator<Map.Entry<String, LiveOnlineBean>> iterator = onlineUserMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, LiveOnlineBean> entry = iterator.next();
                onlineUserList.add(entry.getValue());
            }
            Collections.sort(onlineUserList, onlineComparator);
            onlineUserAdapter.setData(onlineUserList);
        }
    }

    private void updateHeartText(int formatListenNum) {
        // Negative counts become 0, and a value below the one shown is ignored: 120 shown and 118
        // received leaves 120.
        if (formatListenNum <= 0) {
            formatListenNum = 0;
        }
        if (formatListenNum >= displayedListenNum) {
            heartPeople.setText(formatCountText(formatListenNum));
            displayedListenNum = formatListenNum;
        }
    }

    private void startPermissionPoller() {
        // State 1 ends the live and shows the permission dialog. State 50313 stops the recording
        // and asks to log in again; both choices finish the activity and remove LiveChatFragment,
        // and confirm also opens the login page.
        permissionPoller = new AnchorPermissionPoller();
        permissionPoller.setListener(new AnchorPermissionPoller.PermissionListener() {
            @Override
            public void onPermissionState(int state) {
                if (state == 1) {
                    stopLive();
                    showPermissionDialog();
                } else if (state == 50313) {
                    stopPodcastRecording();
                    CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
                    commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
                        @Override
                        public void onConfirm() {
                            exitChat();
                            getNavigator().removeFragment(LiveChatFragment.class);
                            if (activityContext instanceof KaolaBaseFragmentActivity) {
                                ((KaolaBaseFragmentActivity) activityContext).getNavigator()
                                        .addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                            }
                        }

                        @Override
                        public void onCancel() {
                            exitChat();
                            getNavigator().removeFragment(LiveChatFragment.class);
                        }
                    });
                    commonDialogUtil.showTextDialog(activityContext, activityContext.getString(R.string.anchor_token_invalid_str),
                            R.string.anchor_relogin_str, R.string.cancel);
                }
            }
        });
        permissionPoller.start(activityContext);
    }

    private void exitChat() {
        // Leaves through finish(), which also runs releaseResources.
        finish();
    }

    @Subscriber(tag = "stop_chat_fragment_flag")
    private void removeChatFragment(boolean isRemove) {
        if (isRemove) {
            exitChat();
        }
    }

    @Subscriber(tag = "show_user_info_card_dialog")
    public void showUserInfoCardDialog(ChatUserInfo chatUserInfo) {
        openUserCard(isPodcast, chatUserInfo.getUid(), chatUserInfo, currentLiveData, false);
    }

    @Subscriber(tag = "start_Image_fragment_flag")
    private void startImageFragment(Bundle bundle) {
        getNavigator().addFragmentWithAnims(PhotoViewerFragment.class, bundle, FragmentNavigator.AnimConfig.zoomAnims);
    }

    private void showPermissionDialog() {
        // The dialog is built once and reused. Its cancel button posts the no-permission event,
        // stops the live and finishes the activity.
        if (permissionDialog == null) {
            permissionDialog = new BaseDialog(activityContext,
                    R.style.ExitAppDialog);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.showCenterDialog(activityContext, R.layout.anchor_permiession_dialog_layout);

            permissionDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(activityContext.getString(R.string.no_anchor_permission), "NO_ANCHOR_PERMISSION");
                    stopLive();
                    exitOnBack();
                    permissionDialog.dismiss();
                }
            });
        }
        permissionDialog.show();
    }

    // Called from finish(), or from onDestroy without finish. It removes listeners, stops pollers
    // and timers, releases the recorder and leaves the chat room.
    private void releaseResources() {
        // The preview dialog is dismissed allowing state loss, since this can run after state is
        // saved.
        if (livePreviewDialog != null && livePreviewDialog.isVisible()) {
            try {
                livePreviewDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                LogConfig.error(ChatActivityNIM.class, "dismiss Dialog failed {}", e.toString());
            }
        }
        livePreviewDialog = null;
        if (isBroadcastRadio) {
            PlayerController.getInstance(activityContext).removePlayerListener(broadcastPlayerListener);
            BroadcastRadioListManager.getInstance(activityContext).removePlayItemListener(this);
        }
        // Unregistered here, so event bus events stop reaching this instance once it is released.
        EventBus.getDefault().unregister(this);
        NetworkMonitor.getInstance(activityContext).removeNetworkStatusChangeListener(networkStatusListener);
        clearStateFlags();
        if (broadcastPoller != null) {
            broadcastPoller.stopPolling();
        }
        if (podcastTimer != null) {
            podcastTimer.release();
        }
        if (panelManager != null) {
            panelManager.release();
        }
        // The podcast path stops reports, releases the audio capture, stops both pollers and
        // finalizes the record core last.
        if (ChatActivityNIM.isPodcast) {
            cancelWarningRunnable();
            if (audioRecorder != null) {
                audioRecorder.releaseAudioRecord();
            }
            if (heartbeatPoller != null) {
                heartbeatPoller.stopPolling();
            }
            if (permissionPoller != null) {
                permissionPoller.stopPolling();
            }
            if (audioRecorder != null) {
                audioRecorder.finalizeRecordCore();
            }
        }
        if (favorPoller != null) {
            favorPoller.stopPolling();
        }
        if (onlineCountPoller != null) {
            onlineCountPoller.stopPolling();
        }
        livePlayer.removePlayerListener(this);
        stopPodcastManager();
        // The listeners are removed before the room is left; chatRoomId is null if no login
        // reached the room.
        NimChatRoomManager nimManager = NimChatRoomManager.getInstance();
        nimManager.removeChatMessageListener(chatMessageListener);
        nimManager.removeCustomerMsgListener(customerMsgListener);
        nimManager.removeRoomMemberObserver(roomMemberObserver);
        nimManager.exitChatRoom(chatRoomId);
        uiHandler.removeMessages(MESSAGE_HEARTBEAT_ANIME);
        UserManager.getInstance().removeListener(this);
        uiHandler.removeMessages(MESSAGE_REFRESH_LIVE_TIME);
        hideLoading();
        LiveStatusManager.getInstance().removeListener(liveStatusListener);
    }

    private void stopPodcastManager() {
        // Releases the second timer when one exists.
        if (podcastTimer2 != null) {
            podcastTimer2.release();
        }
    }

    @Override
    public void onItemChanged(PlayItem playItem) {
        showPausedState();
        uiHandler.removeMessages(MESSAGE_REFRESH_LIVE_TIME);
    }

    @Override
    public void onPlayStart(PlayItem playItem) {
        // Shows the loader and restarts one 5-second statistics chain.
        showPlayerLoading(true);
        uiHandler.removeMessages(MESSAGE_REFRESH_LIVE_TIME);
        uiHandler.sendMessage(uiHandler.obtainMessage(MESSAGE_REFRESH_LIVE_TIME));
    }

    @Override
    public void onPlaying(PlayItem playItem) {
        // Playing shows the pause icon, restarts the statistics chain, hides the loader and shows
        // the image header for non-podcast rooms.
        showPlayingState();
        uiHandler.removeMessages(MESSAGE_REFRESH_LIVE_TIME);
        uiHandler.sendMessage(uiHandler.obtainMessage(MESSAGE_REFRESH_LIVE_TIME));
        showPlayerLoading(false);
        if (!ChatActivityNIM.isPodcast) {
            showImageTitle();
        }
    }

    @Override
    public void onPaused(PlayItem playItem) {
        // Paused stops the statistics chain.
        showPausedState();
        uiHandler.removeMessages(MESSAGE_REFRESH_LIVE_TIME);
    }

    @Override
    public void onProgress(String url, int progress, int totalLength, boolean isDirectPlay) {
        // Any progress hides the loader.
        showPlayerLoading(false);
    }

    @Override
    public void onPlayError(PlayItem playItem, int what, int extra) {
        // Extras 400 and 900 show paused with the loader. 503 shows the anchor title for viewers,
        // then paused, and changes nothing in podcast mode. 901 shows playing without the loader.
        // Other errors show paused.
        if (what == -10000) {
            switch (extra) {
                case 400:
                case 900:
                    //没有网络
                    showPausedState();
                    showPlayerLoading(true);
                    break;
                case 503:
                    if (!isPodcast) {
                        showAnchorTitle();
                        break;
                    }
                    return;
                case 901:
                    //播放中
                    showPlayerLoading(false);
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
        // A failure hides the loader and leaves the button as it was.
        showPlayerLoading(false);
    }

    @Override
    public void onBufferingStarted(String url) {
    }

    @Override
    public void onDnsResolved(PlayItem playItem) {
        showPlayerLoading(true);
    }

    @Override
    public void onRetry(PlayItem playItem) {
        showPlayerLoading(false);
    }

    @Override
    public void onBufferingStopped(String url) {
        showPlayerLoading(false);
    }

    private void showPlayerLoading(boolean bStart) {
        // The loader is never shown in podcast mode. It is shown once with a 2-second rotation
        // that resets the view when it ends; hiding clears the animation.
        if (bStart && !isPodcast) {
            if (playerLoadingImageView != null && playerLoadingImageView.getVisibility() != View.VISIBLE) {
                playerLoadingImageView.setVisibility(View.VISIBLE);
                Animation loadingAnimation = RotateAnimUtil.getRotateAnimation(activityContext);
                loadingAnimation.setDuration(2000L);
                loadingAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        CompatUtils.resetView(playerLoadingImageView);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                playerLoadingImageView.startAnimation(loadingAnimation);
            }
        } else {
            if (playerLoadingImageView != null && playerLoadingImageView.getVisibility() == View.VISIBLE) {
                playerLoadingImageView.setVisibility(View.GONE);
                playerLoadingImageView.clearAnimation();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first hides the loading view, then defers to a top fragment. Then it closes a
        // panel, exits if the permission dialog exists, and in podcast mode with no panel open
        // goes through handleLiveBack. Otherwise it restores the input row after the prop panel
        // and goes back only if no panel was closed.
        if (isLoadingShowing()) {
            hideLoading();
        } else if (getNavigator().getTopFragment() != null && getNavigator().getTopFragment().isAdded()) {
            super.onBackPressed();
        } else {
            boolean emojiShowState = false;
            try {
                emojiShowState = panelManager.hidePanel(emoji_pics_layout);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (permissionDialog != null) {
                permissionDialog.dismiss();
                exitOnBack();
            } else if (!emojiShowState && isPodcast) {
                handleLiveBack();
            } else {
                if (panelManager.isPropPanelShown()) {
                    switchInputPanel(true);
                }
                if (!emojiShowState) {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void finish() {
        // super.finish runs first, so isFinishing is true during onDestroy and the release is not
        // repeated there.
        super.finish();
        releaseResources();
        ActivityStack.getInstance().removeActivity(this);
    }

    private void handleLiveBack() {
        // Recording and online: less than 60 seconds since start (server minus start time, 45,000
        // ms gives 45) shows reason 8, and longer shows the stop dialog. Offline or not recording
        // finishes the activity directly.
        if (isPodcast && podcastRecording) {
            if (NetworkUtils.isNetworkConnected(activityContext)) {
                int timeLength = (int) ((currentLiveData.getServeTime() - currentLiveData.getStartTime()) / 1000L);
                if (timeLength < 60) {
                    dialogReason = 8;
                    showLiveDialog(8);
                } else {
                    showStopLiveDialog();
                }
            } else {
                exitOnBack();
            }
        } else {
            exitOnBack();
        }
    }

    /**
     * 显示头部的警告信息
     */
    public void showWarningBanner(final int type, final boolean isAutoHide) {
        // Posts to uiHandler, so callers on any thread are safe. Types 1, 2 and 6 also show a
        // small line; types 1 to 6 pick their texts. Auto-hide removes the banner after 3 seconds.
        LogConfig.debug(ChatActivityNIM.class, "showWarningRL--------->type = {}, isAutoHide = {}",
                Integer.valueOf(type), Boolean.valueOf(isAutoHide));

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                String bigText = "";
                String smallText = "";
                switch (type) {
                    case 1:
                        //播客静音
                        bigText = activityContext.getString(R.string.podcast_warning_microphone_mute);
                        smallText = activityContext.getString(R.string.podcast_warning_mute_stop_live);
                        break;
                    case 2:
                        //播客网络中断
                        bigText = activityContext.getString(R.string.podcast_warning_network_break_off);
                        smallText = activityContext.getString(R.string.podcast_warning_stop_live_break_off);
                        break;
                    case 3:
                        //播客恢复录制
                        bigText = activityContext.getString(R.string.podcast_warning_recover_record);
                        break;
                    case 4:
                        //立即直播
                        bigText = activityContext.getString(R.string.podcast_warning_start);
                        break;
                    case 5:
                        //播客结束
                        bigText = activityContext.getString(R.string.podcast_warning_stop);
                        break;
                    case 6:
                        //重试
                        bigText = activityContext.getString(R.string.podcast_warning_retry);
                        smallText = activityContext.getString(R.string.podcast_warning_retry_stop);
                        break;
                    default:
                        break;
                }
                showTitleWarning();
                warningBigText.setText(bigText);
                if (!TextUtils.isEmpty(smallText)) {
                    warningSmallText.setText(smallText);
                    warningSmallText.setVisibility(View.VISIBLE);
                } else {
                    warningSmallText.setVisibility(View.GONE);
                }
                if (isAutoHide) {
                    //自动消失，发送消息
                    sendDelayedMessage(MESSAGE_REMOVE_WARNING_TITLE, 3000);
                }
            }
        });
    }

    /**
     * 显示警告标题
     */
    public void showTitleWarning() {
        // Shows the warning layout in the header.
        chatWaningTitleLayout.setVisibility(View.VISIBLE);
    }

    public void hideTitleWarning() {
        chatWaningTitleLayout.setVisibility(View.GONE);
    }

    // Mobile data without permission asks through NetworkChecker, which starts the recording if
    // allowed and hides the banner if refused. Offline shows an error toast and resets the slider.
    public void startLiveAfterCheck() {
        if (NetworkUtils.isNetworkConnected(activityContext)) {
            boolean mobileAllowed = ListenSettings.isMobile4gListenAllowed(activityContext);
            if (NetworkUtils.isMobile(activityContext) && !mobileAllowed) {
                NetworkChecker networkManager = NetworkChecker.getInstance();
                networkManager.checkNetwork(new NetworkChecker.OnNetworkCheckListener() {
                    @Override
                    public void onNetworkStateEnable() {
                        startLiveRecording();
                    }

                    @Override
                    public void onNetworkStateDisable() {
                        hideTitleWarning();
                    }
                });
            } else {
                startLiveRecording();
            }
        } else {
            ToastUtil2.showToast(activityContext, activityContext.getResources().getString(R.string.live_play_error_str));
            sliderView.reset();
            hideTitleWarning();
        }
    }

    private void startLiveRecording() {
        // Starts the timer, report, banner, both pollers and the 5-second byte report, asks the
        // server to start the live and begins recording. A server error finishes the activity with
        // a toast.
        micEnabled = true;
        startCountdown();
        reportLiveLeave();
        showWarningBanner(4, true);
        startPermissionPoller();
        startHeartbeatPoller();
        uiHandler.sendEmptyMessageDelayed(MESSAGE_REPORT_RECORD_DATA, 5000L);
        if (!TextUtils.isEmpty(anchorId) && !anchorId.equals("null")) {
            new LiveDao(activityContext, TAG).getStartLiveRequest(Long.valueOf(anchorId), new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (obj != null) {
                        mLiveState.setText(R.string.auchor_live_ing);
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    exitChat();
                    ToastUtil2.showToast(activityContext, activityContext.getString(R.string.chat_living_errot));
                }
            });
        }
        startPodcastRecording();
    }

    private void reportPodcastEvent(int frameCount) {
        // Muted sessions report result 1 with value 10; otherwise the frame count from the record
        // core is reported. currentLiveData must not be null.
        CommonEvent commonEvent = new CommonEvent(activityContext);
        commonEvent.setAction("900");
        commonEvent.setLiveId(currentLiveData.getLiveId() + "_" + currentLiveData.getProgramId());
        commonEvent.setEventCode("1010");
        if (microphoneMuted) {
            commonEvent.setResult("1");
            commonEvent.setValue("10");
        } else {
            commonEvent.setResult("");
            commonEvent.setValue(String.valueOf(frameCount));
        }
        StatisticsManager2.getInstance(activityContext).dispatchEvent((StatisticsEvent) commonEvent);
    }

    private void reportRecordBytes() {
        // Converts the interval's bytes with /1024/4: 81,920 bytes give 20. The counter is reset
        // before the report, and currentLiveData must not be null.
        long byteSize = recordedBytes;
        recordedBytes = 0L;
        long rateSize = byteSize / 1024 / 4;
        CommonEvent commonEvent = new CommonEvent(activityContext);
        commonEvent.setAction("900");
        commonEvent.setEventCode("1000");
        commonEvent.setLiveId(currentLiveData.getLiveId() + "_" + currentLiveData.getProgramId());
        commonEvent.setValue(String.valueOf(rateSize));
        String recordType = microphoneMuted ? "1" : "";
        commonEvent.setResult(recordType);
        StatisticsManager2.getInstance(activityContext).dispatchEvent((StatisticsEvent) commonEvent);
    }

    private void startPodcastRecording() {
        // Needs a valid live key and live data, and an empty push host falls back to the default.
        // A recorder that cannot start its session shows a toast and finishes the activity; a
        // missing key resets the slider and shows the end banner.
        if (!TextUtils.isEmpty(podcastLiveKey) && !podcastLiveKey.equals("null") && currentLiveData != null) {
            String pushHost = currentLiveData.getPushHost();
            if (TextUtils.isEmpty(pushHost)) {
                pushHost = "media.pelvolio.com/pelvolio";
            }
            muteIVProgress.setSelected(false);
            podcastRecording = true;
            notifyRecordingState(podcastRecording);
            audioRecorder = new AudioRecorder(activityContext, pushHost, String.valueOf(currentLiveData.getLiveId()),
                    String.valueOf(currentLiveData.getProgramId()), currentLiveData.getAccessKey());
            if (returningFromRecord) {
                resumePodcast();
            }

            bindRecordCallback();
            boolean canRecord = audioRecorder.startSession();
            if (canRecord) {
                audioRecorder.start();
            } else {
                ToastUtil2.showToast(this, getSafeResources().getString(R.string.mic_used_restart_phone));
                exitChat();
            }
        } else {
            sliderView.reset();
            hideTitleWarning();
            showWarningBanner(5, true);
            ToastUtil2.showToast(activityContext, activityContext.getString(R.string.podcast_start_error));
        }
    }

    private void bindRecordCallback() {
        // Error callbacks route by code in info1: -11 and -2 show account dialogs with different
        // texts, -13 clears the warning when the call status is normal and shows the retry banner
        // otherwise, and the rest go to handleRecordError. Non-error callbacks with info2 equal to
        // 1 report info1 as the frame count.
        audioRecorder.setErrorListener(new AudioRecorder.ErrorListener() {
            @Override
            public void onError(int backType, int iUser, int info1, int info2) {
                if (backType == KaoLaRecordCore.CallBackEnum.ERROR_CODE_TYPE.getValue()) {

                    switch (info1) {
                        case -16:
                        case -15:
                        case -14:
                            handleRecordError(info2);
                            break;
                        case -13:
                            if (KaoLaRecordCore.CallStatus.E_STATUS_NORMAL.getValue() == info2) {
                                resetRecordState();
                            } else {
                                showRecordRetry();
                            }
                            break;
                        case -12:
                            handleRecordError(info2);
                            break;
                        case -11:
                            showAccountError(true);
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
                            showAccountError(false);
                            break;
                        case -1:
                            handleRecordError(info2);
                            break;
                        default:
                            break;
                    }
                } else if (info2 == 1) {
                    //播客统计
                    reportPodcastEvent(info1);
                }
            }
        });
    }

    private void showAccountError(boolean isAccountError) {
        // Shows a blocking dialog with the chosen text whose button stops the live; any exception
        // while building it is printed.
        try {
            String warningText;
            if (isAccountError) {
                warningText = activityContext.getString(R.string.living_memory_clear);
            } else {
                warningText = activityContext.getString(R.string.living_account_error);
            }

            final BaseDialog mCustomerDialog = new BaseDialog(activityContext,
                    R.style.ExitAppDialog);
            mCustomerDialog.setCanceledOnTouchOutside(false);
            mCustomerDialog.showCenterDialog(activityContext, R.layout.anchor_permiession_dialog_layout);

            TextView tv = (TextView) mCustomerDialog.findViewById(R.id.anchor_permission_content);
            tv.setText(warningText);

            mCustomerDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopLive();
                    mCustomerDialog.dismiss();
                }
            });
            mCustomerDialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void handleRecordError(int state) {
        // Passes no text, so the default error text is used.
        showRecordError(null, state);
    }

    private void showRecordError(String warningText, int state) {
        // Acts only when the call status is E_STATUS_NO_START: it shows the text or the default
        // error and stops the recording.
        if (KaoLaRecordCore.CallStatus.E_STATUS_NO_START.getValue() == state) {
            if (TextUtils.isEmpty(warningText)) {
                warningText = activityContext.getString(R.string.living_error);
            }
            ToastUtil2.showToast(activityContext, warningText);
            stopPodcastRecording();
        }

    }

    private void showRecordRetry() {
        // Shows the sticky retry banner.
        showWarningBanner(6, false);
    }

    private void resetRecordState() {
        // Clears retries, re-enables like seeding, removes the auto-stop and shows the recovery
        // banner.
        recordRetryCount = 0;
        firstCountPending = true;
        uiHandler.removeMessages(MESSAGE_STOP_LIVE);
        showWarningBanner(3, true);
    }

    @Subscriber
    public void onEventMainThread(EmptyMarker emptyMarker) {
        // In podcast mode this event ends the live with reason 0; other modes only pause playback.
        if (ChatActivityNIM.isPodcast) {
            dialogReason = 0;
            stopLive();
        } else {
            // 直播的需要暂停播放
            boolean isPlaying = livePlayer.isPlayingCached();
            if (isPlaying) {
                livePlayer.pauseIfPlaying();
            }
        }
    }

    @Subscriber(tag = "dialogKickOutTypeFlag")
    public void dialogKickOut(boolean b) {
        // Posts the event with the same flag to show_my_page_flag and finishes the activity.
        EventBus.getDefault().post(Boolean.valueOf(b), "show_my_page_flag");
        finish();
    }

    private void checkGprsOnNetworkChange() {
        // On mobile data without permission, a playing stream is paused and the user is asked; an
        // allowed answer resumes it.
        boolean needToCheckGPRS;
        if (NetworkUtils.isMobile(this) && !ListenSettings.isMobile4gListenAllowed(this)) {
            needToCheckGPRS = true;
        } else {
            needToCheckGPRS = false;
        }
        if (needToCheckGPRS) {
            LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(this);
            if (livePlayerManager.isPlaying()) {
                livePlayerManager.pauseIfPlaying();
                requestNetworkCheck();
            }
        }
    }

    private void requestNetworkCheck() {
        // Resumes the live player if the check allows it; a refusal leaves it paused.
        if (networkChecker != null) {
            NetworkChecker.OnNetworkCheckListener networkCheckListener = new NetworkChecker.OnNetworkCheckListener() {
                @Override
                public void onNetworkStateEnable() {
                    LivePlayerManager.getInstance(ChatActivityNIM.this).resumeIfPaused();
                }

                @Override
                public void onNetworkStateDisable() {
                }
            };
            networkChecker.checkNetwork(networkCheckListener);
        }
    }

    private void switchInputPanel(boolean isShow) {
        // Shows or hides the input row and the user row together.
        ViewUtils.setVisibility(sendEditStateLayout, isShow ? View.VISIBLE : View.GONE);
        ViewUtils.setVisibility(horizontalListViewStateLayout, isShow ? View.VISIBLE : View.GONE);
    }

    private void handlePraiseAttachment(PraiseOrOnlineCustomerAttachment customerAttachment) {
        LogConfig.debug(ChatActivityNIM.class,
                "PraiseOrOnlineCustomerAttachment------------->listenNum = {}, likeNum = {}",
                customerAttachment.getLiveListennum(), customerAttachment.getLiveLikenum());
        // Only numeric fields are used, and a parse failure leaves 0, so the count shown does not
        // jump. updateHeartCount ignores a value that is not higher.
        if (onLineCount != null && StringUtils.isNumeric(customerAttachment.getLiveListennum())) {
            long listenNum = 0L;
            try {
                listenNum = Long.parseLong(customerAttachment.getLiveListennum());
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            updateOnlineCount(listenNum);
        }

        if (heartPeople != null && StringUtils.isNumeric(customerAttachment.getLiveLikenum())) {
            int likeNum = 0;
            try {
                likeNum = Integer.parseInt(customerAttachment.getLiveLikenum());
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            updateHeartCount(likeNum);
        }
    }

    private void resumeFromNetwork() {
        // Offline shows a toast. Online the banner runnable is posted while the hide runs now, so
        // the recovery banner still appears for 3 seconds, and the recording resumes.
        if (NetworkUtils.isNetworkConnected(activityContext)) {
            showWarningBanner(3, true);
            hideTitleWarning();
            unmuteMicrophone();
            sliderView.resume();
        } else {
            ToastUtil2.showToast(activityContext, activityContext.getString(R.string.no_net_error_str));
        }
    }

    private void pauseForNetworkLoss() {
        // Pauses the recording, sets the level image to 1 after 500 ms and shows the sticky
        // network-break banner.
        pausePodcast();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showVoiceLevel(1);
            }
        }, 500L);
        showWarningBanner(2, false);
    }

    private void showDialogIfNeeded() {
        // livePreviewDialog must exist; startLiveInfo creates it before status handling calls
        // this. Close finishes the activity; expiry restarts the timer and plays with
        // showPlayerFirst set.
        if (!livePreviewDialog.isVisible() && !getNavigator().hasBackStack()) {
            hideLoading();
            livePreviewDialog.setFragmentManager(getNavigator());
            livePreviewDialog.setDismissListener(new LivePreviewDialogFragment.DismissListener() {
                @Override
                public void onClose() {
                    if (livePreviewDialog != null && livePreviewDialog.isVisible()) {
                        livePreviewDialog.dismiss();
                    }
                    exitChat();
                }

                @Override
                public void onExpired() {
                    resetPodcastTimer();
                    if (currentLiveData != null) {
                        //倒计时结束后，切换直播状态
                        ChatActivityNIM.showPlayerFirst = true;
                        playLiveAndReport();
                    }
                }
            });
            try {
                livePreviewDialog.show(getSupportFragmentManager(), TAG);
            } catch (Exception e) {
                e.printStackTrace();
            }

            showPlayingState();
            livePlayer.pauseIfPlaying();
        }
    }

    @Override
    @OnClick({2131756208, 2131755924, 2131755937, 2131755933, 2131755961, 2131755942, 2131756328, 2131755959,
            2131755925, 2131755931, 2131755934, 2131755969, 2131755938, 2131755944, 2131755929, 2131755912, 2131755917})
    public void onClick(View v) {
        // The annotation binds clicks by numeric id, and the switch then routes by R.id.
        switch (v.getId()) {
            case R.id.chat_leaf_count_layout:
                // Viewers with a network open the gift list for the program and anchor.
                if (NetworkUtils.isNetworkAvailable(this, true)) {
                    hideKeyboard();
                    hideLoading();
                    if (!isPodcast && currentLiveData != null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("chat_room_program_id_flag", String.valueOf(currentProgramId()));
                        bundle1.putString("chat_room_user_id_flag", currentLiveData.getUid());
                        getNavigator().addFragment(BestowFragment.class, bundle1);
                    }
                }
                break;
            case R.id.layout_attestation:
                showLiveDialog(9);
                break;
            case R.id.btn_send:// 发送评论消息
                // Sending needs a joined room and authentication; an authentication query started
                // here sends the text itself when it succeeds.
                if (roomJoined && checkUserAuthentication()) {
                    sendChatMessage();
                }
                break;
            case R.id.btn_send_pic:// 发送评论图片
                if (roomJoined) {
                    panelManager.showGiftPanel(emoji_pics_layout, picSelectedListener);
                    hideKeyboard();
                }
                break;
            case R.id.img_podcast_record:// 切换录音模式
                // Alternates between the input row with the keyboard open and the mute area with
                // the keyboard hidden.
                if (micMode) {
                    showMicLayout();
                    toggleKeyboard();
                    mEditMessage.requestFocus();
                    micMode = false;
                } else {
                    hideKeyboard();
                    switchToKeyboardMode();
                }
                break;
            case R.id.emoji_podcast_btn:
                if (roomJoined) {
                    if (emojiPanelOpen) {
                        emojiPanelOpen = false;
                        mEditMessage.requestFocus();
                        toggleKeyboard();
                        panelManager.hidePanel(emoji_pics_layout);
                        emojiPadcastBtn.setImageResource(R.drawable.selector_emoji_btn);
                    } else {
                        emojiPanelOpen = true;
                        hideKeyboard();
                        panelManager.showEmojiPanel(emoji_pics_layout, emojiClickListener);
                        emojiPadcastBtn.setImageResource(R.drawable.ic_podcast_keyboard_normal);
                    }
                }
                break;
            case R.id.emoji_btn:// 显示表情菜单
                if (roomJoined) {
                    hideKeyboard();
                    panelManager.showEmojiPanel(emoji_pics_layout, emojiClickListener);
                }
                break;
            case R.id.view_send_cover:
                hideLoading();
                DeviceActivator.getInstance(activityContext).setLoginRefer("1");
                getNavigator().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                break;
            case R.id.img_back:
                hideKeyboard();
                if (isPodcast) {
                    handleLiveBack();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.chat_user_logo:
                if (!isBroadcastRadio && currentLiveData != null) {
                    openUserCard(isPodcast, currentLiveData.getUid(), null, currentLiveData, false);
                }
                break;
            case R.id.header_title_ll_layout:
                // 连续点击标题切换点赞效果
                likeTapCount++;
                if (likeTapCount > 3) {
                    if (likeEffectEnabled) {
                        ToastUtil2.showTipToast(activityContext, "\u6682\u65f6\u5173\u95ed\u98d8\u8d5e\u6548\u679c");
                        likeEffectEnabled = false;
                    } else {
                        ToastUtil2.showTipToast(activityContext, "\u5df2\u7ecf\u5f00\u542f\u98d8\u8d5e\u6548\u679c");
                        likeEffectEnabled = true;
                    }
                    likeTapCount = 0;
                }
                break;
            case R.id.gift_textView:
                // Viewers with a network log the click; logged-out users go to login, and others
                // open the prop panel in place of the input row.
                if (!isPodcast) {
                    hideKeyboard();
                    boolean isNetworkConnected = NetworkUtils.isNetworkAvailable(this, true);
                    if (isNetworkConnected) {
                        reportGiftClick(true);
                        if (!UserManager.getInstance().isUserLoggedIn()) {
                            DeviceActivator.getInstance(activityContext).setLoginRefer("1");
                            getNavigator().addFragmentWithAnims(LoginFragment.class,
                                    null, FragmentNavigator.AnimConfig.fadeAnims);
                        } else {
                            panelManager.showPropPanel(emoji_pics_layout, currentLiveData);
                            switchInputPanel(false);
                        }
                    }
                }
                break;
            case R.id.people_count:
                //点赞系统
                if (!isPodcast && NetworkUtils.isNetworkAvailable(this, true) && currentLiveData != null) {
                    likeLocalAccum += 1;
                    pendingLikeClicks += 1;
                    favor.addHeart();
                    updateHeartText(likeLocalAccum);
                    if (!likeTimerRunning) {
                        likeTimerRunning = true;
                        uiHandler.sendEmptyMessageDelayed(MESSAGE_SEND_HEART_EFFECTS, 3000L);
                    }
                }
                break;
            case R.id.login_retry_btn:
                if (!NetworkUtils.isNetworkConnected(activityContext)) {
                    showToast(getSafeResources().getString(R.string.no_net_error_str));
                } else {
                    refreshLoginState();
                }
                break;
            case R.id.muteIV_progress:
                // Works only while recording with the microphone enabled; the selected state means
                // muted.
                if (podcastRecording && micEnabled) {
                    if (muteIVProgress.isSelected()) {
                        unmuteMicrophone();
                    } else {
                        muteMicrophone();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void reportGiftClick(boolean isSelect) {
        // isSelect chooses between two event codes; the live id field carries the room id.
        if (currentLiveData != null) {
            CommonEvent commonEvent = new CommonEvent(activityContext);
            String eventCode;
            if (isSelect) {
                eventCode = "300057";
            } else {
                eventCode = "300058";
            }
            commonEvent.setEventCode(eventCode);
            commonEvent.setPageCode("200012");
            commonEvent.setLiveId(String.valueOf(currentLiveData.getRoomId()));
            commonEvent.setProgramId(String.valueOf(currentLiveData.getProgramId()));
            StatisticsManager2.getInstance(activityContext).dispatchEvent((StatisticsEvent) commonEvent);
        } else {
            LogConfig.error(ChatActivityNIM.class, "sendCommonEvent error: mLiveData == null");
        }
    }

    @Subscriber(tag = "chat_send_gift_effect_flag")
    private void sendGiftTopEffect(GiftBean giftBean) {
        if (giftBean != null) {
            // 显示播放的View
            ViewUtils.setVisibility(chatTopPropLayout, View.VISIBLE);
            LogConfig.info(ChatActivityNIM.class, "\u5f53\u524d\u7684giftStack rewardCustomerAttachment2GiftBean() size:{}",
                    Integer.valueOf(giftQueue.size()));
            giftQueue.offer(giftBean);
            LogConfig.info(ChatActivityNIM.class,
                    "\u5f53\u524d\u7684giftStack.push \u540e size:{}, \u5b58\u5165\u7684\u793c\u7269\u540d\u5b57\u662f\uff1a {}",
                    Integer.valueOf(giftQueue.size()), giftBean.getGiftName());
            giftStack(true);
        }
    }

    @Subscriber(tag = "chat_send_gift_effect_end_flag")
    private void giftStack(boolean b) {
        LogConfig.info(ChatActivityNIM.class, "\u5f53\u524d\u7684giftStack giftQueue() size:{}",
                Integer.valueOf(giftQueue.size()));
        if (!popGiftEffect(chatPropTop)) {
            popGiftEffect(chatPropBottom);
        }
    }

    // An idle view plays the head of the queue. A busy view takes the head only when its sender
    // and gift id match the gift being played: playing A x1 with head A x3 adds 3 and removes the
    // head.
    private boolean popGiftEffect(ChatPropTopAnimationView chatPropItem) {
        boolean isPlay = false;
        if (!(chatPropItem.getVisibility() == View.VISIBLE) && !giftQueue.isEmpty()) {
            GiftBean giftBean = giftQueue.poll();
            LogConfig.info(ChatActivityNIM.class,
                    "\u5f53\u524d\u7684giftStack.pop\u540e size:{}, \u5f39\u51fa\u7684\u793c\u7269\u540d\u5b57\u662f\uff1a {}",
                    Integer.valueOf(giftQueue.size()), giftBean.getGiftName());
            showPropView(chatPropItem);
            chatPropItem.playGift(giftBean);
            isPlay = true;
        } else if (chatPropItem.getVisibility() == View.VISIBLE && !giftQueue.isEmpty()) {
            GiftBean peekGiftBean = giftQueue.peek();
            GiftBean currentGiftBean = chatPropItem.getGiftBean();
            if (currentGiftBean.getUid().equals(peekGiftBean.getUid())
                    && currentGiftBean.getGiftId() == peekGiftBean.getGiftId()) {
                GiftBean giftPollBean = giftQueue.poll();
                chatPropItem.addGiftCount(giftPollBean.getGitCount());
            }
        }
        return isPlay;
    }

    private void showPropView(ChatPropTopAnimationView chatPropView) {
        ViewUtils.setVisibility(chatPropView, View.VISIBLE);
    }

    /**
     * 分享按钮
     */
    private void shareCurrentLive() {
        // Radio uses share type 11, podcast opens the podcast menu with the live key and anchor,
        // and viewers load the picture and open the more menu.
        if (currentLiveData != null) {
            LiveMenuHelper chatFragmentUtil = new LiveMenuHelper();
            if (isBroadcastRadio) {
                currentLiveData.setShareType("11");
            }
            if (isPodcast) {
                //播客频道
                currentLiveData.setAddLivingAddress(false);
                chatFragmentUtil.showPodcastMoreDialog(ChatActivityNIM.this, currentLiveData,
                        String.valueOf(currentLiveData.getAlbumId()), podcastLiveKey, anchorId);
            } else {
                loadShareImageAndShare();
            }
        }
    }

    /**
     * 检查用户认证信息，未绑定账号时向服务器查询认证状态
     */
    private boolean checkUserAuthentication() {
        // Returns true when a phone, QQ or WeChat account is bound, or after an earlier successful
        // check. Otherwise it queries the server and returns false; status 1 then sends the text
        // itself. The user info must not be null.
        UserManager userSetting = UserManager.getInstance();
        UserCenterUserInfoData userCenterUserInfoData = userSetting.getUserInfo();
        boolean authenticated = userCenterUserInfoData.isMobileBound()
                || userCenterUserInfoData.isQQBound()
                || userCenterUserInfoData.isWeChatBound()
                || authChecked;
        if (!authenticated) {
            showLoading();
            UserCenterDao userCenterDao = new UserCenterDao(KaolaApplication.appContext, TAG);
            userCenterDao.requestUserAuthentication(userCenterUserInfoData.getUid(),
                    new JsonResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            hideLoading();
                            if (obj == null || !(obj instanceof StatusUserAuthentication)) {
                                ToastUtil2.showToast(ChatActivityNIM.this, R.string.error_default, Toast.LENGTH_SHORT);
                                return;
                            }

                            StatusUserAuthentication statusUserAuthentication = (StatusUserAuthentication) obj;
                            if (statusUserAuthentication.getStatus() == 1) {
                                // 认证通过，开始发送聊天信息
                                authChecked = true;
                                sendTextMessage();
                                return;
                            }

                            // 未认证，需要进行认证
                            Activity activity = ActivityStack.getInstance().getTopActivity();
                            if (activity instanceof KaolaBaseFragmentActivity) {
                                AccountDialogManager.getInstance().showMessageDialog((KaolaBaseFragmentActivity) activity,
                                        statusUserAuthentication.getMessage());
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            hideLoading();
                            ToastUtil2.showToast(ChatActivityNIM.this, R.string.error_default, Toast.LENGTH_SHORT);
                        }
                    });
            return false;
        }

        return true;
    }

    /**
     * 检查用户禁言信息，若是处于禁言状态，
     * 则输入框不再接收字符
     */
    private void sendChatMessage() {
        // Without user info the text is sent directly; otherwise the forbidden check either blocks
        // the input or sends.
        UserCenterUserInfoData userCenterUserInfoData = UserManager.getInstance().getUserInfo();
        if (userCenterUserInfoData == null) {
            sendTextMessage();
        } else {
            UserForbiddenUtil.getInstance().checkHostForbidden(
                    new UserForbiddenUtil.UserForbiddenListener() {
                        @Override
                        public void onCanResult(boolean isCan) {
                        }

                        @Override
                        public void onForbiddenResult(boolean isForbidden) {
                            if (isForbidden) {
                                blockTextInput();
                            } else {
                                sendTextMessage();
                            }
                        }
                    }, userCenterUserInfoData.getUid(), false);
        }
    }

    private void sendTextMessage() {
        // Blank or all-trimmed text is not sent, and trimmed text over 140 characters shows a
        // toast. A sent message is added at once, the box cleared, the list forced to the end and
        // the task reported for the live.
        String msg = mEditMessage.getText().toString();
        boolean msgEmpty = StringUtils.isBlank(msg);
        if (!msgEmpty) {
            msg = StringUtils.trimText(msg);
            if (TextUtils.isEmpty(msg)) {
                mEditMessage.setText(null);
                ToastUtil2.showToast(ChatActivityNIM.this, R.string.send_empty_msg_warning_str, Toast.LENGTH_SHORT);
            } else if (msg.length() > 140) {
                showToast(getString(R.string.chat_text_overflow));
            } else {
                NimChatRoomManager.SendChatMsgData sendChatMsgData = new NimChatRoomManager.SendChatMsgData();
                sendChatMsgData.text = msg;
                sendChatMsgData.roomId = chatRoomId;
                MessageBean messageBean = NimChatRoomManager.getInstance().sendChatMessage(
                        sendChatMsgData, new NimChatRoomManager.SendMsgListener() {
                    @Override
                    public void onSendSuccess(final MessageBean barrageBean) {
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onSendFailed(final MessageBean barrageBean) {
                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                });
                messageList.add(messageBean);

                mEditMessage.setText(null);
                scrollToLatest(mListView, true);

                //上报发送消息任务
                if (currentLiveData != null) {
                    new IntegralReporter(activityContext).reportTask(10002, String.valueOf(currentLiveData.getLiveId()), false, TAG);
                }
            }
        }
    }

    /**
     * 禁言时屏蔽输入框
     */
    private void blockTextInput() {
        // Removes the watcher, so the send button no longer appears, and consumes every touch on
        // the box, showing the forbidden toast when the finger lifts.
        mEditMessage.removeTextChangedListener(editTextWatcher);
        mEditMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 抬起手指时显示toast
                    ToastUtil2.showToast(mEditMessage.getContext(), getResources().getString(
                            R.string.user_is_forbidden_comments_not_allow_str), Toast.LENGTH_SHORT);
                }
                return true;
            }
        });
    }
}
