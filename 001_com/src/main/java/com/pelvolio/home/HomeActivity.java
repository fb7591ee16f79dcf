/*
 * Runs the app's main screen: it sets up players, receivers, media-button handling and listeners,
 * builds three bottom tabs, then routes the launch intent to fragments or playback. onCreate
 * builds the tabs through FragmentNavigator before routing the intent. An intent with a URI goes
 * to openUri; otherwise its integer "launch_state" extra goes to handleLaunchIntent. onNewIntent
 * uses the same routing, but puts a confirm dialog first while the chat screen is showing. Network
 * changes and EventBus tags can pause playback on mobile data. The shared delayHandler runs
 * deferred work, and releaseResources undoes the setup once, guarded by the destroyed flag.
 */
package com.pelvolio.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.auto.pelvolio.ford.FordPluginPrefs;
import com.auto.pelvolio.processor.NeuProcessor;
import com.auto.pelvolio.processor.Processor;
import com.auto.pelvolio.processor.ProcessorFactory;
import com.beltevel.myradio.R;
import com.pelvolio.dao.BroadcastRadioDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.NetworkMonitor;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.BroadcastRadioDetailBean;
import com.pelvolio.dao.model.BroadcastRadioDetailListBean;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.MySubscribeShowData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.fragment.anchor.MyLiveFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.discover.DiscoverFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.home.live.LiveChatFragment;
import com.pelvolio.home.myradio.fragment.MyFragment;
import com.pelvolio.home.offline.fragment.OfflineFragment;
import com.pelvolio.home.pay.fragment.PayAlbumFragment;
import com.pelvolio.home.player.AlbumPGCPlayerFragment;
import com.pelvolio.home.player.BroadcastRadioPlayerFragment;
import com.pelvolio.mediaplayer.LifeService;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.MediaPlayerHelper;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.mediaplayer.lock.play.LockScreenManager;
import com.pelvolio.messagecenter.comment.CommentFragment;
import com.pelvolio.messagecenter.notification.NotificationFragment;
import com.pelvolio.messagecenter.privatechat.PrivateChatFragment;
import com.pelvolio.nim.module.NimChatRoomManager;
import com.pelvolio.presenter.LaunchPlayManager;
import com.pelvolio.receiver.MyRemoteControlEventReceiver;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.SessionTracker;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.traffic.TrafficManager;
import com.pelvolio.update.UpdateChecker;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.AccountDialogManager;
import com.pelvolio.util.AlarmPreferences;
import com.pelvolio.util.ApkUpdater;
import com.pelvolio.util.ChatStateUtil;
import com.pelvolio.util.ClickAdManager;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.CountdownTimerManager;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.DialogHelper;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.DiscoverGuidePrefs;
import com.pelvolio.util.KaolaCoinHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.ListenTimeReporter;
import com.pelvolio.util.LocationHelper;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.MediaKeyHandler;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PackageInfoUtil;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PhoneBroadcastReceiver;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.ProtocolUtil;
import com.pelvolio.util.SdCardManager;
import com.pelvolio.util.SpanBuilder;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.TrafficSteeringHelper;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.dns.DnsManager;
import com.pelvolio.util.kotlin.order.SortOrderUtils;
import com.pelvolio.widget.BadgeView;
import com.pelvolio.widget.BaseDialog;
import com.pelvolio.widget.PlayControllerView;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements UserManager.OnUserInfoChangedListener so that onActionResult can leave the chat room
 * after account operations. Implements HomeActivityHost for openPlayer and the page-data and
 * mini-bar helpers near the end of the class. The listener is registered in onCreate and removed
 * in releaseResources.
 */
public class HomeActivity extends KaolaBaseFragmentActivity implements UserManager.OnUserInfoChangedListener, HomeActivityHost {

    /**
     * Badge anchor views, in the same index order as TAB_IDS. showTabBadge uses index 1 to place
     * the red point over the second tab. initTabs gives all three views the measured size of the
     * discover button.
     */
    public static final int[]      VIEW_IDS          = new int[]{
            R.id.view_index_discover, R.id.view_index_my_radio,
            R.id.view_index_download
    };
    private static final String TAG               = HomeActivity.class.getSimpleName();
    /**
     * Radio button ids of the three tabs; index i is paired with TAB_FRAGMENTS[i] in initTabs.
     * Index 0 is the tab whose reselection refreshes the discover page. Index 1 carries the badge.
     * The last index is the default tab when the app starts offline without a URI.
     */
    private static final int[]  TAB_IDS           = new int[]{
            R.id.radio_index_discover, R.id.radio_index_my_radio,
            R.id.radio_index_download
    };
    /**
     * Fragment classes shown for each tab, matched to TAB_IDS by position. initTabs copies the
     * pairs into fragmentClassMap, stopping at the shorter of the two arrays.
     */
    private static final Class<?>[] TAB_FRAGMENTS = new Class<?>[]{
            DiscoverFragment.class, MyFragment.class, OfflineFragment.class
    };

    /**
     * Static handler built with the no-argument Handler constructor, so it runs on the looper of
     * the thread that first initializes this class. Here it only delays the chat-room exit for op
     * type 22 in onActionResult.
     */
    public static  Handler    mainHandler = new Handler();
    private BaseDialog exitDialog;
    /**
     * Refreshed from AppConfigManager on each showExitDialog call. It decides whether the cleanup
     * row's visibility is recomputed and which value reportAlarmEvent logs.
     */
    private boolean    exitAdEnabled;
    /**
     * Created in onCreate before handleStartIntent can reach autoPlayLastItem, which calls
     * playOnLaunch on it. Public, so other classes can reach the same instance.
     */
    public LaunchPlayManager autoPlayHelper;
    /**
     * Id of the last click on the discover button; it stays 0 until the first click. The click
     * listener uses a zero value to force one refresh of the discover page.
     */
    private int lastCheckedId;
    private LinearLayout redPointTab;
    /**
     * Created by showTabBadge only when the update check succeeds. The tab listener hides it once
     * the second tab is checked.
     */
    private BadgeView    badgeView;
    private KaolaCoinHelper coinDisplay;
    private RadioGroup       tabGroup;
    private View             mainTabTitleView;
    private PlayControllerView playControllerView;
    private NetworkMonitor     networkMonitor;
    private boolean            pendingFlag          = false;
    /**
     * Cleared by the tab change listener when it switches onto the discover tab, and set true on
     * other tab changes and by the click listener's fallback branch. This keeps the click that
     * switched tabs from also posting a refresh.
     */
    private boolean            discoverRefreshable  = true;
    /**
     * Set by the first releaseResources call so that repeat calls, from the exit protocol dialog
     * and then from onDestroy, skip the teardown.
     */
    private boolean            destroyed;
    /**
     * Maps a tab radio id to the fragment class the navigator switches to. An id that is not in
     * the map returns null, and the tab change then skips switchFragment.
     */
    private SparseArray<Class<? extends KaolaBaseFragment>>
                               fragmentClassMap     = new SparseArray<Class<? extends KaolaBaseFragment>>();
    /**
     * Index into TAB_IDS that initTabs checks first. It becomes TAB_IDS.length - 1, which is 2 for
     * three tabs, when there is no network and no launch URI.
     */
    private int                defaultTabIndex      = 0;
    /**
     * True between onResume and onPause, starting true. ProxyReceiver shows the coin warning only
     * while it is true.
     */
    private boolean            resumed              = true;
    /**
     * Receives the key codes of media-button presses that are not ACTION_UP, forwarded by the
     * MediaSession callback in initMediaControl.
     */
    private MediaKeyHandler mediaKeyHandler = new MediaKeyHandler();
    /**
     * Started in onCreate and stopped in releaseResources; it must not be null when
     * releaseResources runs.
     */
    private LocationHelper lifecycleHelper;
    /**
     * Shared by message 1 (traffic check) and by the postDelayed runnables used throughout the
     * class. releaseResources calls removeCallbacksAndMessages(null), which drops both kinds of
     * pending work at once.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 comes from ProxyReceiver's timer broadcast, 300000 ms after it is
                // received.
                case 1:
                    checkTrafficState();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Registered for two custom actions in registerProxyReceiver and unregistered in
     * releaseResources.
     */
    private ProxyReceiver proxyReceiver = new ProxyReceiver();
    /**
     * Registered for phone-state and outgoing-call broadcasts in registerPhoneReceiver and
     * unregistered in releaseResources.
     */
    private PhoneBroadcastReceiver phoneReceiver  = new PhoneBroadcastReceiver();
    private NimChatRoomManager.OnUserKickOutChatRoomListener nimCallback    = new
            NimChatRoomManager.OnUserKickOutChatRoomListener() {
        @Override
        public void onUserKickedOut() {
            // The dialog is shown on whatever activity is on top of ActivityStack, which may not
            // be this one. Nothing happens if the top activity is not a KaolaBaseFragmentActivity.
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity instanceof KaolaBaseFragmentActivity) {
                AccountDialogManager.getInstance().showAccountWarningDialog((KaolaBaseFragmentActivity) activity, 2);
            }
        }
    };
    /**
     * Passed to UpdateChecker.checkVersion by checkAppUpdate. Of its four callbacks, onCancel is
     * the one with a body, and it releases the playback manager.
     */
    private UpdateChecker.UpdateListener       updateListener        = new UpdateChecker.UpdateListener() {
        @Override
        public void onNoUpdate() {

        }

        @Override
        public void onExit() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onCancel() {

            PlaybackManager.getInstance(HomeActivity.this).release();
        }
    };
    /**
     * Tab id last handled by tabChangeListener, starting at 0. selectTab resets it to 0 so that
     * the listener runs again for a tab that is already checked.
     */
    private int                                checkedTabId          = 0;
    private RadioGroup.OnCheckedChangeListener tabChangeListener     = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int id) {

            // Example: the current tab is the second one and the user taps discover; the id
            // becomes TAB_IDS[0] and the flag goes false, so the click listener for that same tap
            // does not also post refresh_this_page.
            if (checkedTabId != TAB_IDS[0] && id == TAB_IDS[0]) {
                discoverRefreshable = false;
            } else {
                discoverRefreshable = true;
            }

            // A repeat callback for the tab already handled does nothing, which keeps the fragment
            // from being switched twice.
            if (checkedTabId != id) {
                Class<? extends KaolaBaseFragment> clazz = fragmentClassMap
                        .get(id);
                if (clazz != null) {
                    getNavigator().switchFragment(clazz);
                }
                // Opening the second tab clears its update badge if the badge is visible.
                if (id == TAB_IDS[1] && badgeView != null && badgeView.isShown()) {
                    badgeView.hide();
                }
                // Runs the transactions queued by switchFragment now, so that findFirstFragment
                // below sees the committed fragments.
                getSupportFragmentManager().executePendingTransactions();
                setTabBarHidden(false);

                // Entering discover refreshes its current banner. Entering either of the other
                // tabs logs a statistics event and resets the discover fragment to its first
                // banner.
                switch (id){
                    case R.id.radio_index_discover:
                        Fragment fragment = getNavigator().findFirstFragment(DiscoverFragment.class);
                        if (fragment instanceof DiscoverFragment) {
                            ((DiscoverFragment)fragment).refreshCurrentBanner();
                        }
                        break;
                    case R.id.radio_index_my_radio:
                        CommonEvent eventMyRadio = new CommonEvent(HomeActivity.this);
                        eventMyRadio.setPage("200001");
                        eventMyRadio.setEventCode("200001");
                        StatisticsManager2.getInstance(HomeActivity.this).dispatchEvent(eventMyRadio);

                        fragment = getNavigator().findFirstFragment(DiscoverFragment.class);
                        if (fragment instanceof  DiscoverFragment) {
                            ((DiscoverFragment)fragment).resetFirstBanner();
                        }
                        break;
                    case R.id.radio_index_download:
                        StatisticsManager2.getInstance(HomeActivity.this).logEvent(HomeActivity.this, "200007");

                        fragment = getNavigator().findFirstFragment(DiscoverFragment.class);
                        if (fragment instanceof  DiscoverFragment) {
                            ((DiscoverFragment)fragment).resetFirstBanner();
                        }
                        break;
                    default:
                        break;
                }

                // Recorded after the switch so that a later callback with the same id is ignored.
                checkedTabId = id;
            }
        }
    };
    /**
     * Gate for the chat-interrupt dialog in handleNewIntent. It is set false while that dialog is
     * up, so further new intents are dropped until one of its buttons sets it true again.
     */
    private boolean firstLaunch           = true;
    /**
     * Shared CountdownTimerManager; this activity adds its listener in onCreate and stops the
     * timer in releaseResources.
     */
    private CountdownTimerManager sleepTimer;
    private CountdownTimerManager.TimerListener timerListener = new CountdownTimerManager.TimerListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

            Toast.makeText(HomeActivity.this, "时间到", Toast.LENGTH_LONG).show();
            PlaybackManager.getInstance(HomeActivity.this).release();
        }
    };
    private NetworkMonitor.OnNetworkStatusChangedListener networkListener     = new NetworkMonitor.OnNetworkStatusChangedListener() {
        @Override
        public void onStatusChanged(int newStatus, int oldStatus) {

            // Status 2 shows the mobile-network toast and, besides the work status 1 also does,
            // runs checkTrafficState and checkNetworkPlayback. Status 0 only shows the no-network
            // toast; other values do nothing.
            if (newStatus == 2) {
                ToastUtil2.showToastRes(HomeActivity.this, R.string.connect_to_mobile_network, Toast.LENGTH_LONG);
                checkTrafficState();
                // If the config already holds init data, only the user's live state is requested;
                // otherwise the full init data is loaded, with no callback.
                if (AppConfigManager.getInstance(HomeActivity.this).hasInitData()) {
                    AppConfigManager.getInstance(HomeActivity.this).requestUserLive(null);
                } else {
                    AppConfigManager.getInstance(HomeActivity.this).loadInitData((JsonResultCallback) null);
                }
                checkMySubscription();
                // DNS prefetch is delayed 2000 ms after the network change and runs on
                // delayHandler. Because of that, releaseResources cancels it together with the
                // other pending work.
                if (delayHandler != null) {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prefetchData();
                        }
                    }, 2000);
                }
                checkNetworkPlayback();
            } else if (newStatus == 1) {
                ToastUtil2.showToastRes(HomeActivity.this, R.string.connect_to_wifi_network, Toast.LENGTH_LONG);
                if (AppConfigManager.getInstance(HomeActivity.this).hasInitData()) {
                    AppConfigManager.getInstance(HomeActivity.this).requestUserLive(null);
                } else {
                    AppConfigManager.getInstance(HomeActivity.this).loadInitData((JsonResultCallback) null);
                }
                checkMySubscription();
                if (delayHandler != null) {
                    delayHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prefetchData();
                        }
                    }, 2000);
                }
            } else if (newStatus == 0) {
                ToastUtil2.showToastRes(HomeActivity.this, R.string.no_net_error_str, Toast.LENGTH_LONG);
            }
        }
    };
    private View.OnClickListener   exitDialogListener      = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Dismissed first for any button, so the cancel button, which has no case below, just
            // closes the dialog.
            exitDialog.dismiss();
            switch (v.getId()) {
                case R.id.home_exit_sure_textView:
                    // Releases the playback manager; the activity itself is left running.
                    PlaybackManager.getInstance(HomeActivity.this).release();
                    break;

                case R.id.home_go_background_textView:
                    try {
                        // Starts the launcher home screen, sending this task to the background
                        // while playback continues. A failure to start it is printed and ignored.
                        Intent i = new Intent(Intent.ACTION_MAIN);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addCategory(Intent.CATEGORY_HOME);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case R.id.tv_clean:
                    PackageInfo info = PackageInfoUtil
                            .getQqPimSecureInfo(HomeActivity.this);
                    // Logs the back-click statistics event before the package and network checks,
                    // so it is recorded even when no download starts.
                    reportBackClick();
                    // Starts ApkUpdater's update check, with a toast and a second statistics
                    // event, only when the package lookup returns null and the device is on Wi-Fi.
                    if (info == null && NetworkUtils.isWifi(HomeActivity.this)) {
                        ToastUtil2.showShortToast(HomeActivity.this, getString(R.string.start_download_clean_text));
                        ApkUpdater.getInstance(HomeActivity.this).checkUpdate();
                        reportCleanClick();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Views inside the exit dialog, looked up once when showExitDialog first builds it. Their
     * visibility is updated on later shows.
     */
    RelativeLayout clearLayout;
    ImageView waveImage;
    View bottomView;
    /**
     * Listeners run by notifyPendingListeners after launch state 5 has finished its delayed work.
     */
    private ArrayList<PendingTaskListener> pendingListeners      = new ArrayList<PendingTaskListener>();
    /**
     * Set through setCanShowGuide; while false, showGuide does nothing.
     */
    private boolean canShowGuide = true;
    /**
     * Used on SDKs where CompatUtils.isSdkAbove20 is false. releaseResources repeats the same
     * check to unregister it, while the other SDKs use mediaSession.
     */
    private ComponentName	mediaButtonComponent;
    private AudioManager	audioManager;
    private MediaSession	mediaSession;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The save runs on a KaolaTask instead of the calling thread. Only the first active source
        // is saved: the playback history, else the joined live item, else the radio controller's
        // last item.
        new KaolaTask() {
            @Override
            protected Object doInBackground(Object... params) {
                if (PlaybackManager.getInstance(HomeActivity.this).isActive()) {
                    PlaybackManager.getInstance(HomeActivity.this).saveHistoryIfActive();
                } else if (LivePlayerManager.getInstance(HomeActivity.this).isJoined()) {
                    LivePlayerManager.getInstance(HomeActivity.this).saveCurrentItem();
                } else if (PlayerController.getInstance(HomeActivity.this).isActive()) {
                    PlayerController.getInstance(HomeActivity.this).cacheLastItem();
                }

                return null;
            }
        }.execute();
    }

    private void checkMySubscription() {
        // Runs only when no current radio id is set. The subscription request runs on the io
        // scheduler, and its result is delivered on the Android main thread.
        if (TextUtils.isEmpty(PlaybackManager.getInstance(this).getCurrentRadioId())) {
            MyRadioListDao mMyRadioListDao = new MyRadioListDao(this, TAG);
            Maybe<Object> maybe = mMyRadioListDao.getMySubscribeStatusNew();
            MaybeObserver<Object> mMaybeObserver = new MaybeObserver<Object>() {
                private Disposable disposable;

                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onSuccess(Object obj) {
                    // Drops a result that arrives after the subscription was disposed.
                    if (null != disposable && disposable.isDisposed()) {
                        return;
                    }

                    if (obj instanceof MySubscribeShowData) {
                        MySubscribeShowData mySubscribeShowData = (MySubscribeShowData) obj;
                        String radioId = mySubscribeShowData.getRadioId();
                        // An empty radio id in the response leaves the current id unset; errors
                        // and empty completions are ignored.
                        if (!TextUtils.isEmpty(radioId)) {
                            PlaybackManager.getInstance(HomeActivity.this).setCurrentRadioId(radioId);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            };
            maybe.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(mMaybeObserver);

        }
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The playback manager is renewed before runBackgroundInit and later code fetch its
        // instance.
        PlaybackManager.renew(this);
        autoPlayHelper = new LaunchPlayManager();
        // Warms the storage, download and playback singletons on a background task so that
        // onCreate does not wait for them.
        runBackgroundInit();

        // Routes the hardware volume keys to the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);

        // Registers the @Subscriber methods at the end of the class; releaseResources unregisters
        // them.
        EventBus.getDefault().register(this);
        lifecycleHelper = new LocationHelper();
        lifecycleHelper.startLocation(this);
        checkTrafficState();
        registerProxyReceiver();
        registerPhoneReceiver();
        initMediaControl();
        UserManager.getInstance().addListener(this);

        // The layout must be set before initTabs, which finds the tab views by id.
        this.setContentView(R.layout.activity_home);

        Intent intent = getIntent();
        Uri data = intent.getData();
        boolean loadTabs = false;

        // A data URI means a deep link. It is passed on as hasDefaultTab so that an offline start
        // still opens the first tab rather than the last one.
        if (data != null) {
            loadTabs = true;
        }
        initTabs(loadTabs);
        DeviceActivator.getInstance(this.getApplicationContext()).checkVersions();
        ActivityStack.getInstance().addActivity(this);
        // Window hardware acceleration is requested only where canUseHardwareAcceleration allows
        // it.
        if (canUseHardwareAcceleration()) {
            this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }


        sleepTimer = CountdownTimerManager.getInstance(this);
        sleepTimer.addListener(timerListener);
        networkMonitor = NetworkMonitor.getInstance(this);
        // Registered here and removed in releaseResources; networkListener reacts to later status
        // changes.
        networkMonitor.registerNetworkStatusChangeListener(networkListener);
        ListenSettings.loadSettings();

        NetworkChecker.create(this);
        TrafficSteeringHelper.create(this);
        PlayerButtonAnimator.getInstance(this);
        // Routing comes after initTabs because every branch opens fragments through the navigator
        // the tabs set up.
        handleStartIntent(loadTabs, intent, data);
        // Subscription and app-update checks are skipped when the device starts offline;
        // networkListener runs the subscription check once a network appears.
        if (NetworkUtils.isNetworkAvailable(this)) {
            checkMySubscription();
            checkAppUpdate();
        }
        // Cleared again in releaseResources by setting the listener to null.
        NimChatRoomManager.getInstance().setKickOutListener(nimCallback);

        noopSetup();
        handleVehicleIntent(intent);
        SortOrderUtils.init();
        ListenTimeReporter.getInstance().start();

        // Started last. On Android O and above it must be started as a foreground service, as
        // startLifeService does.
        startLifeService();

    }

    private void handleStartIntent(boolean loadTabs, Intent intent, Uri data) {
        // A deep link wins over the extras. Without one, launch_state 0, which is also the default
        // when the extra is missing, autoplays according to the saved setting; any other value
        // goes to handleLaunchIntent.
        if (loadTabs) {
            this.openUri(data);
        } else {
            int launchState = intent.getIntExtra("launch_state", 0);
            if (launchState == 0) {
                boolean isAutoPlayOn = ListenSettings.isLaunchAutoPlay(HomeActivity.this);
                autoPlayLastItem(isAutoPlayOn, true);
            } else {
                this.handleLaunchIntent(intent);
            }
        }
    }

    private void runBackgroundInit() {
        new KaolaTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                // Only the getInstance calls are made here, so that the singletons are created off
                // the main thread.
                SdCardManager.getInstance();
                DownloadManager2.getInstance();
                PlaybackManager.getInstance(HomeActivity.this);
                return null;
            }
        }.execute();
    }

    private void initMediaControl() {
        if (CompatUtils.isSdkAbove20()) {
            // Above SDK 20 a MediaSession receives headset and remote buttons; on older SDKs the
            // receiver component is registered with AudioManager instead.
            mediaSession = new MediaSession(this, "TAG");
            mediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                    boolean isSucceed = true;
                    // Intents that are not media-button intents, intents without a key event, and
                    // key-up events go to the default handling. Other actions, such as key down,
                    // go to mediaKeyHandler and return true. Example: a headset press sends down
                    // then up; the down reaches handleMediaKey once, and the up is left to the
                    // framework.
                    if (!Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonIntent.getAction())) {
                        isSucceed = super.onMediaButtonEvent(mediaButtonIntent);
                    } else {
                        KeyEvent key = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                        if (key == null) {
                            isSucceed = super.onMediaButtonEvent(mediaButtonIntent);
                        } else {
                            int keyAction = key.getAction();
                            if (keyAction == KeyEvent.ACTION_UP) {
                                isSucceed = super.onMediaButtonEvent(mediaButtonIntent);
                            } else {
                                int keyCode = key.getKeyCode();
                                mediaKeyHandler.handleMediaKey(HomeActivity.this, keyCode);
                            }
                        }
                    }
                    return isSucceed;
                }
            });
            // Both flags are set so that the session is offered media-button and transport-control
            // events.
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);

            // The state is reported as playing at position 0 with speed 0, and it lists play,
            // pause, play/pause, play-from-id and skip actions, so that the system sends those
            // buttons to this session.
            PlaybackState playbackState = new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY |
                            PlaybackState.ACTION_PLAY_FROM_MEDIA_ID | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS)
                    .setState(PlaybackState.STATE_PLAYING, 0, 0, SystemClock.elapsedRealtime())
                    .build();
            mediaSession.setPlaybackState(playbackState);
            mediaSession.setActive(true);
        } else {
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            // The receiver class gets media-button intents on these older SDKs; the same component
            // is unregistered in releaseResources.
            mediaButtonComponent = new ComponentName(getPackageName(), MyRemoteControlEventReceiver.class.getName());
            audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        }
    }

    public void openUri(Uri data) {

        // Nothing happens without a network. The link needs a "type" and an "id" query parameter,
        // and type "-2" is ignored. Example: a link with type=1 and id=" 42 " trims the id to "42"
        // and plays audio 42.
        if (NetworkUtils.checkNetwork(this, true)) {
            String type = data.getQueryParameter("type");
            String tempId = data.getQueryParameter("id");
            if (TextUtils.isEmpty(type) || type.equals("-2")
                    || TextUtils.isEmpty(tempId)) {
                return;
            }
            final FragmentNavigator fragmentMgr = this.getNavigator();

            // Unless the chat screen is showing, open players are closed and the default fragments
            // are shown before the link's target is opened.
            if (!ChatStateUtil.isChatShowing()) {
                hideBroadcastPlayers(null);

                if (fragmentMgr != null) {
                    fragmentMgr.showDefaultFragments();
                }
            }

            // The trim comes after the empty check, so an id of spaces passes that check and
            // becomes an empty string here.
            final String id = tempId.trim();
            final PlaybackManager playerManager = PlaybackManager.getInstance(this);

            // Type "0" opens DetailFragment, "1" plays audio, "3" plays a radio, "5" plays a live
            // program, "11" opens the broadcast player and "12" opens a personal home page. Other
            // types change nothing beyond the step above.
            if ("0".equals(type)) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_RADIO_ID", id);
                bundle.putString("KEY_RESOURCE_TYPE", type);
                if (fragmentMgr != null) {
                    fragmentMgr.addFragment(DetailFragment.class, bundle);
                }
            } else if ("1".equals(type)) {
                playerManager.playAudioById(this, id);
            } else if ("3".equals(type)) {
                playerManager.playRadioById((Context) this, id);
            } else if ("5".equals(type)) {
                this.playLiveProgram(id, false);
            } else if ("11".equals(type)) {
                // Opened 500 ms later on delayHandler, and the navigator is fetched again inside
                // the runnable.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("broadcast_id_flag", id);

                        FragmentNavigator fragmentMgr = getNavigator();
                        if (fragmentMgr != null) {
                            fragmentMgr.addFragment(BroadcastRadioPlayerFragment.class, bundle);
                        }
                    }
                }, 500);
            } else if ("12".equals(type)) {
                Bundle bundle = new Bundle();
                bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, id);
                if (fragmentMgr != null) {
                    fragmentMgr.addFragment(PersonalHomeFragment.class, bundle);
                }
            }
        }
    }

    private void checkAppUpdate() {
        UpdateChecker.getInstance(this).checkVersion(this, updateListener, false);
    }

    public void setTabBarHidden(boolean isHidden) {
        // ViewUtils.setVisibility receives the tab title view, which is null until initTabs runs.
        ViewUtils.setVisibility(mainTabTitleView, isHidden ? View.GONE : View.VISIBLE);
    }

    private void initTabs(boolean hasDefaultTab) {
        // The first-run protocol dialog is shown before the tabs are built, and the tab setup does
        // not wait for an answer.
        checkFirstProtocol();

        FragmentNavigator fragmentMgr = getNavigator();
        // With a null navigator no tabs, badge or player controller are set up.
        if (fragmentMgr != null) {
            fragmentMgr.setTabContainer(R.id.main_content);
            fragmentMgr.setSecondContainer(R.id.second_tab_content);
            // Bounded by both arrays, so a length mismatch maps only the common prefix.
            for (int i = 0; i < TAB_IDS.length && i < TAB_FRAGMENTS.length; i++) {
                fragmentClassMap.put(TAB_IDS[i], (Class<KaolaBaseFragment>) TAB_FRAGMENTS[i]);
            }

            mainTabTitleView = findViewById(R.id.main_tab_title_view);
            tabGroup = (RadioGroup) findViewById(R.id.radiogroup_tab);
            tabGroup.setOnCheckedChangeListener(tabChangeListener);
            // Offline with no deep link, the last tab is selected first.
            if (!NetworkUtils.isNetworkAvailable(this) && !hasDefaultTab) {
                defaultTabIndex = (TAB_IDS.length - 1);
            }
            // Checking a tab fires tabChangeListener, because the listener was set just above;
            // that is how the first tab's fragment gets switched in.
            tabGroup.check(TAB_IDS[defaultTabIndex]);
            redPointTab = (LinearLayout) findViewById(R.id.red_point_tab);
            View discover = findViewById(R.id.radio_index_discover);
            discover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    // Reselecting discover posts refresh_this_page when discoverRefreshable is
                    // true. Example: the user is on discover and taps it again. The tab did not
                    // change, so the flag is still true and lastCheckedId equals the id, and the
                    // page refreshes. On the tap that switched onto discover, the flag is false
                    // and the else branch sets it back.
                    if (id == R.id.radio_index_discover && lastCheckedId == id && discoverRefreshable) {
                        EventBus.getDefault().post(true, "refresh_this_page");
                    } else if (id == R.id.radio_index_discover && lastCheckedId == 0) {
                        EventBus.getDefault().post(true, "refresh_this_page");
                    } else {
                        discoverRefreshable = true;
                    }
                    lastCheckedId = id;
                }
            });
            // measure(0, 0) passes an unspecified spec of size 0, giving the button's natural
            // size. That size is copied to the three badge anchor views so that each covers its
            // tab button.
            discover.measure(0, 0);
            int width = discover.getMeasuredWidth();
            int height = discover.getMeasuredHeight();
            LinearLayout.LayoutParams disLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.view_index_discover)
                    .getLayoutParams();
            disLayoutParams.width = width;
            disLayoutParams.height = height;
            LinearLayout.LayoutParams myLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.view_index_my_radio)
                    .getLayoutParams();
            myLayoutParams.width = width;
            myLayoutParams.height = height;
            LinearLayout.LayoutParams offlineLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.view_index_download)
                    .getLayoutParams();
            offlineLayoutParams.width = width;
            offlineLayoutParams.height = height;

            // For a logged-in user, an update-point request runs on the io scheduler. A successful
            // StatusResultData on the main thread puts the badge on the second tab; errors are
            // ignored.
            if (UserManager.getInstance().isUserLoggedIn()) {
                MyRadioListDao mMyRadioListDao = new MyRadioListDao(this, TAG);
                Maybe<Object> maybe = mMyRadioListDao.checkUpdatePointNew();
                MaybeObserver<Object> mMaybeObserver = new MaybeObserver<Object>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        if (obj instanceof StatusResultData) {
                            StatusResultData statusResultData = (StatusResultData) obj;
                            if (statusResultData.isSuccess()) {
                                showTabBadge();
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                maybe.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(mMaybeObserver);
            }
            playControllerView = (PlayControllerView) findViewById(R.id.play_controller_view);
            // Attaches the mini player bar view to the PlayControllerManager singleton;
            // dispatchTouchEvent forwards touches to it.
            PlayControllerManager.getInstance().attach(playControllerView);
        }
    }

    private void showTabBadge() {
        // No badge is shown while the second tab is checked, because opening that tab is what
        // clears it. Each call builds a new BadgeView on the VIEW_IDS[1] anchor, sized and placed
        // from dimension resources.
        if (tabGroup.getCheckedRadioButtonId() != TAB_IDS[1]) {
            View tabView = redPointTab.findViewById(VIEW_IDS[1]);

            this.badgeView = new BadgeView(this, tabView);
            Resources res = this.getResources();
            int size = res
                    .getDimensionPixelOffset(R.dimen.standard_small_margin);

            badgeView.setWidth(size);
            badgeView.setHeight(size);
            badgeView.setBadgeMargin(
                    res.getDimensionPixelOffset(R.dimen.standard_x_margin),
                    res.getDimensionPixelOffset(R.dimen.standard_s_small_margin));
            badgeView.setBadgeBackgroundColor(
                    CompatUtils.getThemeColorWithTheme(this, R.color.kaola_red, null)
            );
            badgeView.show();
        }
    }

    public void autoPlayLastItem(boolean bAutoPlay, boolean bShowHistory) {
        PlayItem playItem = PlaylistManager.getInstance(this).getCurrentItem();
        // Acts only when the playlist has no current item. It then passes bAutoPlay and false to
        // LaunchPlayManager.playOnLaunch; bShowHistory is not forwarded.
        if (playItem == null) {
            autoPlayHelper.playOnLaunch(bAutoPlay, false);
        }
    }

    public void resumePlaybackOrAutoPlay() {
        PlaylistManager playlistManager = PlaylistManager.getInstance(this);
        PlayItem playItem = playlistManager.getCurrentItem();
        // Launch autoplay (false, true) runs only when there is no playlist item, no joined live
        // room and no active radio controller. Otherwise, if the playback manager is not active,
        // the stale playlist item and radio list are cleared.
        if (playItem == null && !LivePlayerManager.getInstance(this).isJoined() && !PlayerController.getInstance(this).isActive()) {
            autoPlayHelper.playOnLaunch(false, true);
        } else {
            if (!PlaybackManager.getInstance(this).isActive()) {
                playlistManager.clearCurrent();
                RadioPlaylistManager.getInstance(this).clearRadios();
            }
        }
    }

    private void openWebFragment(String strResult) {

        // A null or empty URL opens nothing. Otherwise the URL is wrapped in SpecialFragment
        // arguments and added through the navigator.
        if (strResult != null && strResult.length() > 0) {
            Bundle bundle = SpecialFragment.newArguments(strResult, false, null, "");
            FragmentNavigator mFragmentMgr = this.getNavigator();
            mFragmentMgr.addFragment(SpecialFragment.class, bundle);
        }
    }

    private void registerProxyReceiver() {
        // One receiver handles both the timer action and the coin action; ProxyReceiver.onReceive
        // tells them apart.
        IntentFilter proxyFilter = new IntentFilter(
                "com.beltevel.myradio.pelvolio.home.PROXY_CHECK_BYTIMER.action");
        proxyFilter.addAction("com.beltevel.myradio.pelvolio.home.getCoin");
        registerReceiver(proxyReceiver, proxyFilter);
    }

    private void registerPhoneReceiver() {
        // Phone-state and outgoing-call broadcasts go to PhoneBroadcastReceiver.
        IntentFilter phoneFilter = new IntentFilter(
                TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        phoneFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);

        registerReceiver(phoneReceiver, phoneFilter);
    }

    @Override
    public void onActionResult(int opType, String userType, boolean success, String error) {
        // Op types 20 to 23 leave the chat room, log out of it and cancel the notification
        // request; other types do nothing. Type 22 does this 1000 ms later on mainHandler, while
        // the others do it at once.
        if (opType == 20
                || opType == 21
                || opType == 22
                || opType == 23) {
            if (opType == 22) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NimChatRoomManager nimManager = NimChatRoomManager.getInstance();
                        nimManager.exitChatRoomAndLogout(HomeActivity.this);
                        MediaPlayerHelper.getInstance(HomeActivity.this).cancelNotificationRequest();
                    }
                }, 1000);
            } else {
                NimChatRoomManager nimManager = NimChatRoomManager.getInstance();
                nimManager.exitChatRoomAndLogout(HomeActivity.this);
                MediaPlayerHelper.getInstance(HomeActivity.this).cancelNotificationRequest();
            }
        }
    }

    @Override
    public void onUserInfoChanged() {
    }

    private void checkTrafficState() {
        // Only on mobile data. A needed traffic sync syncs the device number; otherwise, a WAP
        // connection with an available proxy opens the APN settings prompt.
        if (NetworkUtils.isMobile(this)) {
            if (NetworkUtils.isTrafficSyncNeeded(this)) {
                TrafficManager.syncDeviceNumber(this);
            } else {
                if (TrafficManager.isProxyAvailable()) {
                    if (NetworkUtils.isWapConnection(this)) {
                        showApnDialog();
                    }
                }
            }
        }
    }

    private void showApnDialog() {
        final CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        // Confirming opens the system APN settings screen; cancel does nothing.
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {

            @Override
            public void onConfirm() {

                Intent intent = new Intent(android.provider.Settings.ACTION_APN_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        commonDialogUtil.showTextDialog(this,
                getString(R.string.dialog_wap_content_str), R.string.go_set_str, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        // super runs first, then the same routing as a fresh launch, then the vehicle check for
        // the new intent.
        super.onNewIntent(intent);
        this.handleNewIntent(intent);
        handleVehicleIntent(intent);
    }

    private void handleNewIntent(final Intent intent) {

        // While the chat screen is showing, the intent is held behind a confirm dialog.
        // firstLaunch false means a dialog is already up, so the new intent is dropped.
        if (ChatStateUtil.isChatShowing()) {
            if (!firstLaunch) {
                return;
            }

            firstLaunch = false;

            int launchState = intent.getIntExtra("launch_state", 0);
            // The alarm wording is used only for launch_state 7 when the receiver preference holds
            // "1"; every other intent gets the common warning.
            boolean bShowAlarm = "1".equals(AlarmPreferences.getFromReceiver(this)) && launchState == 7;
            DialogHelper anchorDialogUtil = new DialogHelper();
            int leftButtonRes;
            int rightButtonRes;
            String dialogContent;
            if (bShowAlarm) {
                leftButtonRes = R.string.ignore_alarm_str;
                rightButtonRes = R.string.close_anchor_goto_alarm_str;
                dialogContent = StringUtils.format(getString(R.string.anchor_interrupt_alarm_warning_str),
                        new Object[]{AlarmPreferences.getAudioName(this)});
            } else {
                dialogContent = getString(R.string.anchor_interrupt_common_warning_str);
                leftButtonRes = R.string.close_anchor_str;
                rightButtonRes = R.string.cancel;
            }

            // A final copy, so that the anonymous dialog listener can read the choice.
            final boolean alarmShown = bShowAlarm;
            anchorDialogUtil.showDialog(this, dialogContent, leftButtonRes, rightButtonRes, new DialogHelper.DialogOperationListener() {
                @Override
                public void onLeftClick() {
                    // Both buttons set firstLaunch back to true so that the next new intent can
                    // raise the dialog again. Left in alarm mode clears the anchor state;
                    // otherwise left closes the chat screen and routes the intent.
                    firstLaunch = true;
                    if (alarmShown) {
                        setAnchorActive(false);
                    } else {
                        dismissCurrentDialog();
                        if (intent != null) {
                            Uri data = intent.getData();
                            if (data != null) {
                                openUri(data);
                            } else {
                                handleLaunchIntent(intent);
                            }
                        }
                    }
                }

                @Override
                public void onRightClick() {
                    firstLaunch = true;
                    // Right in alarm mode closes the chat screen and routes the held intent. In
                    // common mode right is the cancel button, and only the gate is reset.
                    if (alarmShown) {
                        dismissCurrentDialog();

                        if (intent != null) {
                            Uri data = intent.getData();
                            if (data != null) {
                                openUri(data);
                            } else {
                                handleLaunchIntent(intent);
                            }
                        }
                    }
                }
            });
        } else if (intent != null) {
            // Without chat, a URI goes to openUri and anything else to handleLaunchIntent.
            Uri data = intent.getData();
            if (data != null) {
                openUri(data);
            } else {
                handleLaunchIntent(intent);
            }
        }
    }

    private void dismissCurrentDialog() {
        // Closing the chat activity is what dismissCurrentDialog does.
        ActivityStack.getInstance().finishChatActivity();
    }

    public void handleLaunchIntent(Intent intent) {
        // Skipped while the vehicle playback manager is locked, after destruction, while
        // finishing, or for a null intent.
        if (!com.auto.pelvolio.PlaybackManager.getInstance().isLocked() && !CompatUtils.isActivityDestroyed(this) && !isFinishing() && intent != null) {
            if (!ChatStateUtil.isChatShowing()) {
                Set<String> set = intent.getCategories();
                if (set != null) {
                    // An intent carrying "shortcut_category" pauses playback and, if the album
                    // player is on top, returns to the home fragment. The loop stops at the first
                    // match.
                    for (String ctg : set) {
                        if ("shortcut_category".equals(ctg)) {
                            PlaybackManager.getInstance(this).pause();
                            FragmentNavigator fragmentMgr = getNavigator();
                            if (fragmentMgr.getTopFragment() instanceof AlbumPGCPlayerFragment) {
                                showHomeFragment();
                            }
                            break;
                        }
                    }
                }
            }

            int launchState = intent.getIntExtra("launch_state", 0);
            boolean bShowAlarm = "1".equals(AlarmPreferences.getFromReceiver(this)) && launchState == 7;

            // launch_state 7 without the receiver preference "1" is treated as 0. Example: an
            // alarm intent arriving after the preference was cleared matches none of the branches
            // below, so it only closes players.
            if (!bShowAlarm && launchState == 7) {
                launchState = 0;
            }

            FragmentNavigator fragmentMgr = getNavigator();
            // Players are closed for every launch state that gets past the guard, before the
            // branch for that state runs.
            fragmentMgr.closePlayers(this);
            if (launchState == 1) {
                // State 1 plays the audio id from KEY_MEDIA_ID. Outside chat it first closes
                // players, unless the album player is on top, and hides the broadcast pages.
                String audioId = intent.getStringExtra("KEY_MEDIA_ID");
                KaolaBaseFragment currentFragment = fragmentMgr.getTopFragment();
                if (!ChatStateUtil.isChatShowing()) {
                    if (!(currentFragment instanceof AlbumPGCPlayerFragment)) {
                        fragmentMgr.closeAllPlayersNow();
                    }

                    hideBroadcastPlayers(fragmentMgr);
                }

                PlaybackManager.getInstance(this).playAudioById(this, audioId);
            } else if (bShowAlarm) {
                // A null alarm status clears the anchor; any stored status puts the anchor into
                // alarm mode.
                if (AlarmPreferences.getAlarmStatus(this) == null) {
                    setAnchorActive(false);
                } else {
                    setAnchorActive(true);
                }
            } else if (launchState == 2) {
                String radioId = intent.getStringExtra("KEY_MEDIA_ID");
                String resourceType = intent.getStringExtra("KEY_RESOURCE_TYPE");
                // State 2 needs a numeric radio id and a non-empty resource type. It opens
                // DetailFragment with KEY_AUTO_PLAY true, and plays the last item only when
                // neither the radio controller nor a live room is busy.
                if (!StringUtils.isEmpty(radioId) && !StringUtils.isEmpty(resourceType) && StringUtils.isNumeric(radioId)) {
                    setTabBarHidden(true);
                    hideBroadcastPlayers(fragmentMgr);
                    ActivityStack.getInstance().finishChatActivity();
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_RADIO_ID", radioId.trim());
                    bundle.putString("KEY_RESOURCE_TYPE", resourceType.trim());
                    bundle.putBoolean("KEY_AUTO_PLAY", true);
                    fragmentMgr.addFragment(DetailFragment.class, bundle);

                    if (!PlayerController.getInstance(this).isActive() && !LivePlayerManager.getInstance(this).isJoined()) {
                        autoPlayLastItem(false, true);
                    }
                }
            } else if (launchState == 3) {
                // State 3 opens the KEY_URL page in SpecialFragment; the last item is replayed
                // when the playback manager is active.
                hideBroadcastPlayers(fragmentMgr);
                String url = intent.getStringExtra("KEY_URL");
                openWebFragment(url);
                if (PlaybackManager.getInstance(this).isActive()) {
                    autoPlayLastItem(false, true);
                }
            } else if (launchState == 4) {
                String url = intent.getStringExtra("KEY_URL");
                // State 4 hands KEY_URL to the system as an ACTION_VIEW intent, then runs
                // autoPlayLastItem.
                Intent newIntent = new Intent();
                newIntent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                newIntent.setData(content_url);
                startActivity(newIntent);
                autoPlayLastItem(false, true);
            } else if (launchState == 5) {
                // State 5 waits 1000 ms. It autoplays according to the setting unless the
                // broadcast player is on top, clears players and the back stack, selects the
                // second tab and notifies pending listeners.
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentNavigator fragmentMgr = getNavigator();
                        if (fragmentMgr != null) {
                            if (!(fragmentMgr.getTopFragment() instanceof BroadcastRadioPlayerFragment)) {
                                boolean isAutoPlayOn = ListenSettings.isLaunchAutoPlay(HomeActivity.this);
                                autoPlayLastItem(isAutoPlayOn, true);
                            }
                            hideBroadcastPlayers(fragmentMgr);
                        }
                        FragmentManager manager = getSupportFragmentManager();
                        if (manager.getBackStackEntryCount() > 0) {
                            // popBackStack with a null name and POP_BACK_STACK_INCLUSIVE pops
                            // every back stack entry.
                            manager.popBackStack(null,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                        selectMyRadioTab();
                        notifyPendingListeners();
                    }
                }, 1000);
            } else if (launchState == 6) {
                String programId = intent.getStringExtra("KEY_MEDIA_ID");
                if (!StringUtils.isEmpty(programId)) {
                    // State 6 clears the current live data before fetching and playing the
                    // program, so the fresh detail is used.
                    LivePlayerManager.getInstance(this).setCurrentLive((LiveData) null);
                    playLiveProgram(programId.trim(), false);
                }
            } else if (launchState == 8) {
                String strUrl = intent.getStringExtra("KEY_URL");
                Bundle bundle = new Bundle();
                // State 8 passes KEY_URL under the discover URL key that SpecialFragment reads.
                bundle.putString("com.beltevel.myradio.pelvolio.home.discover.URL", strUrl);
                hideBroadcastPlayers(fragmentMgr);
                fragmentMgr.addFragment(SpecialFragment.class, bundle);
                if (PlaybackManager.getInstance(this).isActive()) {
                    autoPlayLastItem(false, true);
                }
            } else if (launchState == 9) {
                String pgcId = intent.getStringExtra("KEY_MEDIA_ID");
                if (!TextUtils.isEmpty(pgcId)) {
                    // State 9 plays the radio id after trimming it; an empty id does nothing.
                    PlaybackManager.getInstance(getApplication()).playRadioById((Context) this, pgcId.trim());
                }
            } else if (launchState == 11) {
                final String broadcastId = intent.getStringExtra("KEY_MEDIA_ID");
                BroadcastRadioDao mBroadcastRadioDao = new BroadcastRadioDao(this, TAG);
                // State 11 fetches the broadcast first. Only the first entry's status is checked:
                // 1 opens the broadcast player, any other status shows the unavailable dialog. An
                // empty list shows nothing, and a request error shows the same dialog.
                mBroadcastRadioDao.getBroadcastDisplay(broadcastId, new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof BroadcastRadioDetailListBean) {
                            BroadcastRadioDetailListBean broadcastRadioDetailBean = (BroadcastRadioDetailListBean) obj;
                            ArrayList<BroadcastRadioDetailBean> radioDetailBeanArrayList = broadcastRadioDetailBean.getDataList();
                            if (!ListUtil.isEmpty(radioDetailBeanArrayList)) {
                                BroadcastRadioDetailBean broadcastBean = radioDetailBeanArrayList.get(0);
                                if (broadcastBean.getStatus() == 1) {
                                    FragmentNavigator fragmentMgr = getNavigator();
                                    fragmentMgr.closeAllPlayers();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("broadcast_id_flag", broadcastId);

                                    fragmentMgr.addFragment(BroadcastRadioPlayerFragment.class, bundle);
                                } else {
                                    CommonDialogUtil dialogHelper2 = new CommonDialogUtil();
                                    dialogHelper2.showCommonDialogWithResId(HomeActivity.this, R.string.broadcast_unavailable);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        CommonDialogUtil dialogHelper2 = new CommonDialogUtil();
                        dialogHelper2.showCommonDialogWithResId(HomeActivity.this, R.string.broadcast_unavailable);
                    }
                });
            } else if (launchState == 14 ||
                    launchState == 12 ||
                    launchState == 13) {
                // States 12, 13 and 14 pass the media id to handlePushMessage, which may wait for
                // a login, and run autoPlayLastItem right away either way.
                String id = intent.getStringExtra("KEY_MEDIA_ID");
                handlePushMessage(launchState, id);
                autoPlayLastItem(false, true);
            } else if (launchState == 21) {
                String radioId = intent.getStringExtra("KEY_MEDIA_ID");
                // State 21 needs a numeric album id; it hides the tab bar and opens
                // PayAlbumFragment with the trimmed id and 0.
                if (!StringUtils.isEmpty(radioId) && StringUtils.isNumeric(radioId)) {
                    setTabBarHidden(true);
                    hideBroadcastPlayers(fragmentMgr);
                    ActivityStack.getInstance().finishChatActivity();
                    PayAlbumFragment albumPayFragment = PayAlbumFragment.newInstance(radioId.trim(), 0);
                    fragmentMgr.addFragmentInstance(albumPayFragment, null);

                    if (!PlayerController.getInstance(this).isActive() && !LivePlayerManager.getInstance(this).isJoined()) {
                        autoPlayLastItem(false, true);
                    }
                }
            } else if (launchState == 33) {
                String audioId = intent.getStringExtra("KEY_MEDIA_ID");
                // State 33 needs a numeric audio id and lets PayControlUtil open the matching pay
                // page. Like states 2 and 21, it plays the last item only when no radio or live
                // session is busy.
                if (!StringUtils.isEmpty(audioId) && StringUtils.isNumeric(audioId)) {
                    setTabBarHidden(true);
                    hideBroadcastPlayers(fragmentMgr);
                    ActivityStack.getInstance().finishChatActivity();
                    PayControlUtil.getInstance().openPayPageByAudio(this, audioId);

                    if (!PlayerController.getInstance(this).isActive() && !LivePlayerManager.getInstance(this).isJoined()) {
                        autoPlayLastItem(false, true);
                    }
                }
            }
        }
    }

    private void openOtherUserChat(final String resId) {
        UserCenterDao userCenterDao = new UserCenterDao(this, TAG);
        // The chat opens in every outcome; when the user info is missing or the request fails, the
        // chat gets only the sender id.
        userCenterDao.getOtherUserInfo(resId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof UserCenterUserInfoData) {
                    UserCenterUserInfoData userCenterUserInfoData = (UserCenterUserInfoData) obj;
                    openPrivateChat(resId, userCenterUserInfoData);
                } else {
                    openPrivateChat(resId, null);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                openPrivateChat(resId, null);
            }
        });
    }

    private void openPrivateChat(String resId, UserCenterUserInfoData userCenterUserInfoData) {
        // "from_id" is set in every case. The chat type, title and anchor flag are added only when
        // user info is available.
        Bundle chatBundle = new Bundle();
        chatBundle.putString("from_id", resId);

        if (userCenterUserInfoData != null) {
            chatBundle.putInt("chat_type", userCenterUserInfoData.getIsOfficialUser());
            chatBundle.putString("title", userCenterUserInfoData.getNickName());
            chatBundle.putBoolean("is_anchor", userCenterUserInfoData.isUserVanchor());
        }

        getNavigator().addFragment(PrivateChatFragment.class, chatBundle);

    }

    private void handlePushMessage(final int pushMsgType, final String resId) {
        // Needs a network. Type 12 opens comments, 13 notifications, and 14 the private chat for a
        // non-empty id.
        if (NetworkUtils.checkNetwork(this, true)) {
            if (UserManager.getInstance().isUserLoggedIn()) {
                switch (pushMsgType) {
                    case 12:
                        getNavigator().addFragment(CommentFragment.class, null);
                        break;
                    case 13:
                        getNavigator().addFragment(NotificationFragment.class, null);
                        break;
                    case 14:
                        if (!TextUtils.isEmpty(resId)) {
                            openOtherUserChat(resId);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // While logged out, a one-shot listener is registered and the login page is shown.
                // A successful op 20 or 21 replays the same push.
                UserManager.getInstance().addListener(new UserManager.OnUserInfoChangedListener() {
                    @Override
                    public void onActionResult(int opType, String userType, boolean success, String error) {
                        // The listener removes itself on its first callback, whatever the result,
                        // so a failed or different operation drops the pending push.
                        UserManager.getInstance().removeListener(this);

                        if (success) {
                            if (opType == 20 || opType == 21) {
                                handlePushMessage(pushMsgType, resId);
                            }
                        }
                    }

                    @Override
                    public void onUserInfoChanged() {

                    }
                });

                getNavigator().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
            }
        }
    }

    private void hideBroadcastPlayers(FragmentNavigator fragmentMgr) {
        // Does nothing while the chat screen is showing. A null navigator skips closing players
        // but still posts both hide events.
        if (!ChatStateUtil.isChatShowing()) {
            if (fragmentMgr != null) {
                fragmentMgr.closeAllPlayers();
            }

            EventBus.getDefault().post(true, "HIDDEN_BROADCAST_PLAYER");
            EventBus.getDefault().post(true, "HIDDEN_BROADCAST_CTG_PAGE");
        }
    }

    public void setAnchorActive(boolean isActive) {
        if (isActive) {
            // Alarm mode stores "1" in the receiver preference, which handleLaunchIntent and
            // handleNewIntent check for launch_state 7.
            AlarmPreferences.setFromReceiver(this, "1");
            PlaybackManager playerManager = PlaybackManager.getInstance(this);
            if (playerManager.isPlaying()) {
                playerManager.pause();
            }
            FragmentNavigator fragmentMgr = this.getNavigator();
            if (fragmentMgr != null) {
                KaolaBaseFragment currentFragment = fragmentMgr.getTopFragment();
                // With the album player on top, that fragment handles the alarm itself. Otherwise
                // live playback is stopped, or else the radio is paused, and the playback manager
                // is restarted with its player shown.
                if (currentFragment instanceof AlbumPGCPlayerFragment) {
                    AlbumPGCPlayerFragment albumPGCPlayerFragment = (AlbumPGCPlayerFragment) currentFragment;
                    albumPGCPlayerFragment.setStartFromInit(false);
                    albumPGCPlayerFragment.onAlarmTriggered();
                } else {
                    LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(this);
                    if (livePlayerManager.isPlaying()) {
                        livePlayerManager.stopLivePlayback();
                    } else {
                        PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(this);
                        if (broadcastRadioPlayerManager.isPlaying()) {
                            broadcastRadioPlayerManager.pauseRadio();
                        }
                    }
                    resumePlaybackOrAutoPlay();
                    fragmentMgr.closeAllPlayersNow();
                    EventBus.getDefault().post(true, "HIDDEN_BROADCAST_PLAYER");
                    EventBus.getDefault().post(true, "HIDDEN_BROADCAST_CTG_PAGE");
                    PlaybackManager.getInstance(this).start();

                    fragmentMgr.showPlayerOrLive();
                }
            }
        } else {
            // Clearing stores an empty string, so later launch_state 7 intents fall back to state
            // 0.
            AlarmPreferences.setFromReceiver(this, "");
        }
    }

    public void playLiveProgram(String programId, final boolean bIgnoreLiveStatus) {
        // Needs a network and a numeric, non-zero program id. Example: a numeric id too long for a
        // long makes parseLong throw; pId stays 0 and nothing is requested. The id "0" is skipped
        // the same way.
        if (NetworkUtils.checkNetwork(this, true) && !TextUtils.isEmpty(programId)) {
            long pId = 0;
            if (StringUtils.isNumeric(programId)) {
                try {
                    pId = Long.parseLong(programId);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
                if (pId != 0) {
                    LiveDao liveDao = new LiveDao(this, TAG);
                    liveDao.getLiveDetail(pId, new JsonResultCallback() {
                        @Override
                        public void onResult(Object obj) {
                            // A response that is not LiveData shows the no-network toast; request
                            // errors are logged, and a non-empty server message is shown.
                            if (obj instanceof LiveData) {
                                LiveData liveData = (LiveData) obj;
                                playLive(liveData, bIgnoreLiveStatus);
                            } else {
                                ToastUtil2.showToastRes(HomeActivity.this, R.string.no_net_error_str, Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            LogConfig.logError(HomeActivity.class, "live------------------->error = {}", error);
                            if (!StringUtils.isEmpty(errorMsg)) {
                                ToastUtil2.showToast(HomeActivity.this, errorMsg, Toast.LENGTH_SHORT);
                            }
                        }
                    });

                }
            }
        }
    }

    public void playLive(LiveData liveData, boolean bIgnoreLiveStatus) {
        if (NetworkUtils.checkNetwork(this, true) && liveData != null) {
            FragmentNavigator fragmentMgr = this.getNavigator();
            KaolaBaseFragment currFragment = fragmentMgr.getTopFragment();
            if (currFragment != null) {
                ActivityStack.getInstance().finishChatActivity();
                // An album player or live chat on top is removed with the pop-exit animation
                // before the live room opens.
                if (currFragment instanceof AlbumPGCPlayerFragment
                        || currFragment instanceof LiveChatFragment) {
                    fragmentMgr.removeFragmentWithAnims(currFragment,
                            FragmentNavigator.AnimConfig.popExitAnims);
                }
            }

            if (liveData != null) {
                int status = liveData.getStatus();
                // Status 1, or a caller that ignores status, opens the live room. Otherwise
                // playback availability decides between the replay channel and the live room page.
                if ((status == 1 || bIgnoreLiveStatus)) {
                    playLiveOrBackUrl(fragmentMgr, liveData);
                } else {
                    final KaolaBaseFragment currF = fragmentMgr.getTopFragment();
                    if (liveData.canPlayBack()) {
                        // A program that allows replay but has no replay URL is handled like a
                        // live one.
                        if (TextUtils.isEmpty(liveData.getBackLiveUrl())) {
                            playLiveOrBackUrl(fragmentMgr, liveData);
                        } else {
                            LivePlayerManager livePlayerManager =
                                    LivePlayerManager.getInstance(this);
                            boolean isPlaySameUrl = StringUtils.isSame(livePlayerManager
                                            .getLiveUrl(),
                                    liveData.getBackLiveUrl());

                            // The replay channel opens unless the same replay URL is already
                            // playing with the live chat on top; a broadcast player on top is
                            // hidden first.
                            if (!isPlaySameUrl || !(currF instanceof LiveChatFragment)) {
                                if (currF instanceof BroadcastRadioPlayerFragment) {
                                    fragmentMgr.hideFragment(currFragment);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("playBackData", liveData);

                                PageNavigator.openLiveChannel(this, getNavigator(), bundle, liveData, true);
                            }
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("KEY_LIVE_DATA", liveData);

                        PageNavigator.openLiveRoom(this, fragmentMgr, bundle, liveData, true);
                    }
                }
            } else {
                ToastUtil2.showToastRes(this, R.string.no_net_error_str, Toast.LENGTH_SHORT);
            }
        }
    }

    private void playLiveOrBackUrl(final FragmentNavigator fragmentMgr, final LiveData liveData) {
        LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(this);
        // Acts when the URL differs from the one playing, or when no chat activity exists. It
        // returns to the home screen, hides the broadcast player and opens the live room 500 ms
        // later. The same URL with chat open changes nothing.
        boolean isPlaySameUrl = StringUtils.isSame(livePlayerManager.getLiveUrl(),
                liveData.getLiveUrl());
        KaolaBaseFragment currFragment = fragmentMgr.getTopFragment();
        ChatActivityNIM chatActivityNIM = ActivityStack.getInstance().getChatActivity();
        if (!isPlaySameUrl || chatActivityNIM == null) {
            fragmentMgr.showHome();
            if (currFragment instanceof BroadcastRadioPlayerFragment) {
                fragmentMgr.hideFragment(currFragment);
            }
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_LIVE_DATA", liveData);

                    PageNavigator.openLiveRoom(HomeActivity.this, fragmentMgr, bundle, liveData, true);
                }
            }, 500);
        }
    }

    public void selectDiscoverTab() {

        // Goes through selectTab, so selecting the tab that is already current still reruns the
        // tab change work.
        this.selectTab(TAB_IDS[0]);
    }

    public void selectMyRadioTab() {

        this.selectTab(TAB_IDS[1]);
    }

    private void selectTab(int tabId) {

        // Example: the second tab is current and selectMyRadioTab runs. checkedTabId is reset to 0
        // and the listener is called directly, because RadioGroup.check would not fire for an
        // unchanged selection.
        if (checkedTabId == tabId) {
            checkedTabId = 0;
            tabChangeListener.onCheckedChanged(tabGroup, tabId);
        } else {
            tabGroup.check(tabId);
        }
    }

    private void checkNetworkPlayback() {
        PlaybackManager playerManager = PlaybackManager.getInstance(this);
        // First, an online item that needs traffic steering is paused and the steering dialog is
        // shown. Any choice stops the player service, and the method returns without the 4G check.
        if (playerManager != null && playerManager.isPlaying()) {
            PlayItem playItem = PlaylistManager.getInstance(this).getCurrentItem();
            if (playItem != null && !playItem.isOffline() && TrafficSteeringHelper.getInstance().isTrafficSteeringNeeded(playItem)) {
                playerManager.pause();
                TrafficSteeringHelper.getInstance().showTrafficSteeringDialog(new TrafficSteeringHelper.TrafficSelectListener() {
                    @Override
                    public void onSelect(int type) {

                        PlaybackManager.getInstance(HomeActivity.this).stopPlayerService();
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                return;
            }
        }
        // The check applies only on mobile data with 4G listening turned off in settings.
        boolean needToCheckGPRS = false;
        if (NetworkUtils.isMobile(this)) {
            if (!ListenSettings.isMobile4gListenAllowed(this)) {
                needToCheckGPRS = true;
            } else {
                needToCheckGPRS = false;
            }
        } else {
            needToCheckGPRS = false;
        }

        if (needToCheckGPRS) {
            // The playback manager is checked first; an offline item keeps playing. The radio
            // controller is paused only when the playback manager is not playing.
            if (playerManager.isPlaying()) {
                PlayItem playItem = PlaylistManager.getInstance(this).getCurrentItem();
                if (playItem != null && !playItem.isOffline()) {
                    playerManager.pause();
                    checkMobileDataPlayback();
                }
            } else if (PlayerController.getInstance(this).isPlaying()) {
                PlayerController.getInstance(this).pausePlayer();
                checkMobileDataPlayback();
            }
        }
    }

    private void checkMobileDataPlayback() {
        NetworkChecker networkManager = NetworkChecker.getInstance();
        // Does nothing until NetworkChecker has been created in onCreate. A confirming answer
        // stops the player service.
        if (networkManager != null) {
            NetworkChecker.OnNetworkCheckListener mINetworkCheckListener = new NetworkChecker.OnNetworkCheckListener() {
                @Override
                public void onNetworkStateEnable() {
                    PlaybackManager.getInstance(HomeActivity.this).stopPlayerService();
                }

                @Override
                public void onNetworkStateDisable() {
                }
            };
            networkManager.checkNetwork(mINetworkCheckListener);
        }
    }

    private void prefetchData() {

        // Resolves host IPs ahead of use; it runs 2000 ms after a network change.
        DnsManager.getInstance().resolveHostIps(getApplicationContext(), true, null);
    }

    private void refreshDiscoverPage() {
        FragmentNavigator fragmentMgr = getNavigator();
        KaolaBaseFragment fragment = fragmentMgr.getTopFragment();
        // Only a DiscoverFragment on top gets its player button animation updated.
        if (fragment instanceof DiscoverFragment) {
            ((DiscoverFragment) fragment).updatePlayerButtonAnimation(false);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Delayed 50 ms on delayHandler so that fragments can settle after the resume.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshDiscoverPage();
            }
        }, 50);

        resumed = true;
        // Applies the vehicle playback lock to this activity on every resume; handleLaunchIntent
        // checks that lock.
        com.auto.pelvolio.PlaybackManager.getInstance().applyLock(this);
        UserForbiddenUtil.getInstance().refreshCurrentUserForbidden();
    }

    @Override
    public void onPause() {

        super.onPause();
        resumed = false;
        // A visible exit dialog is closed when the activity leaves the foreground.
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // releaseResources may already have run from the exit protocol dialog; its destroyed flag
        // makes this call a no-op then.
        releaseResources();
    }

    @Override
    public void openPlayer() {
        // Shows the player or live page through the navigator.
        getNavigator().showPlayerOrLive();
    }

    /** Page data the older home pages keep across their re-creation (see getData). */
    private final java.util.Map<String, Object> pageDataCache = new java.util.HashMap<>();

    /**
     * A second save under the same key replaces the first value. getData returns null for keys
     * never saved.
     */
    public void saveData(String key, Object data) {
        pageDataCache.put(key, data);
    }

    public Object getData(String key) {
        return pageDataCache.get(key);
    }

    /** Shows or hides the mini player bar. */
    public void setMiniBarVisibility(int visibility) {
        if (playControllerView != null) {
            playControllerView.setVisibility(visibility);
        }
    }

    public void releaseResources() {
        // Teardown runs once. Listeners and receivers come off before the players and managers are
        // released.
        if (!destroyed) {
            destroyed = true;

            VolleyManager.getInstance(this).destroyVolleyRequestQueue();
            NimChatRoomManager.getInstance().setKickOutListener(null);
            UserManager.getInstance().removeListener(this);
            PlayerButtonAnimator.getInstance(this).clearAll();
            EventBus.getDefault().unregister(this);
            lifecycleHelper.stopLocation();
            DownloadManager2.getInstance().release();
            delayHandler.removeCallbacksAndMessages(null);

            try {
                // Same SDK check as initMediaControl, so it releases whichever of the two
                // media-button setups was made.
                if (CompatUtils.isSdkAbove20()) {
                    mediaSession.release();
                } else {
                    audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is printed and the teardown continues.
                unregisterReceiver(proxyReceiver);
            } catch (IllegalArgumentException ill) {
                ill.printStackTrace();
            }

            try {
                unregisterReceiver(phoneReceiver);
            } catch (IllegalArgumentException ill) {
                ill.printStackTrace();
            }

            sleepTimer.stop();
            LivePlayerManager.getInstance(this).release();
            PlayerController.getInstance(this).detach();
            PlaybackManager.getInstance(this).release();
            UpdateChecker.getInstance(this.getApplicationContext()).release();

            networkMonitor.removeNetworkStatusChangeListener(networkListener);
            NetworkChecker.release();
            TrafficSteeringHelper.release();
            SdCardManager.getInstance().unregisterMediaReceiver();
            LockScreenManager.releaseInstance();
        }
    }

    private boolean canUseHardwareAcceleration() {
        // True below API 14 or from API 16 on, and never for one device model. Example: API 15
        // gives false, so onCreate leaves the hardware acceleration flag unset.
        boolean isSupported = (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH
                || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                && !"LT22i".equals(DeviceInfo.getDevice());

        return isSupported;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key-down events are posted with their code and event under "key_down_event_flag" before
        // the default handling, whose result is returned.
        Object[] object = {keyCode, event};
        EventBus.getDefault().post(object, "key_down_event_flag");
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // A visible loading view is hidden first and consumes the back press.
        if (isLoadingShowing()) {
            hideLoading();
            return;
        }

        FragmentNavigator mgr = this.getNavigator();
        if (mgr == null) {
            showExitDialog();
        } else {
            KaolaBaseFragment curF = mgr.getTopFragment();
            // A fragment that is showing its own loading view consumes the press.
            if (curF != null && curF.dismissLoadingIfShowing()) {
                return;
            }

            int backStackSize = getSupportFragmentManager().getBackStackEntryCount();
            // An empty back stack or a tab root fragment shows the exit dialog; other fragments
            // are removed through the navigator.
            if (backStackSize == 0 || curF instanceof DiscoverFragment || curF instanceof MyFragment || curF instanceof OfflineFragment) {
                showExitDialog();
            } else {
                if (curF != null) {
                    mgr.removeFragment(curF);
                } else {
                    super.onBackPressed();
                }
            }
        }

    }

    public void reportBackClick() {
        // Marks the ad click status "1". The page code depends on the top fragment: discover or no
        // navigator, the second tab, or any other page.
        ClickAdManager.setAdClickStatus(this, "1");
        CommonEvent commonEvent = new CommonEvent();
        FragmentNavigator fragmentMgr = this.getNavigator();
        if (fragmentMgr == null) {
            commonEvent.setPage("200014");
        } else {
            Fragment fragment = fragmentMgr.getTopFragment();
            if (fragment instanceof DiscoverFragment) {
                commonEvent.setPage("200014");
            } else if (fragment instanceof MyFragment) {
                commonEvent.setPage("200001");
            } else {
                commonEvent.setPage("200007");
            }
        }
        commonEvent.setEventCode("300067");
        StatisticsManager2.getInstance(this).logCommonEvent(commonEvent);
    }

    public void reportAlarmEvent(boolean flag) {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setEventCode("200056");
        commonEvent.setPage("200056");
        // Called with exitAdEnabled on each exit dialog; true logs refer and event type "1", false
        // logs "0".
        if (flag) {
            commonEvent.setRefer("1");
            commonEvent.setEventType("1");
        } else {
            commonEvent.setRefer("0");
            commonEvent.setEventType("0");
        }
        StatisticsManager2.getInstance(this).logCommonEvent(commonEvent);
    }

    public void reportCleanClick() {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setEventCode("100026");
        commonEvent.setEventType("1");
        StatisticsManager2.getInstance(this).logCommonEvent(commonEvent);
    }

    private void showExitDialog() {
        // The dialog and its views are built and its wave animation started on the first call;
        // later calls reuse them.
        if (exitDialog == null) {
            exitDialog = new BaseDialog(this, R.style.ExitAppDialog);
            exitDialog.showCenterDialog(this, R.layout.exit_dialog_layout);
            exitDialog.findViewById(R.id.home_exit_sure_textView).setOnClickListener(exitDialogListener);
            exitDialog.findViewById(R.id.home_go_background_textView).setOnClickListener(exitDialogListener);
            exitDialog.findViewById(R.id.home_exit_cancel_textView).setOnClickListener(exitDialogListener);
            exitDialog.findViewById(R.id.tv_clean).setOnClickListener(exitDialogListener);
            clearLayout = (RelativeLayout) exitDialog.findViewById(R.id.layout_clean);
            waveImage = (ImageView) exitDialog.findViewById(R.id.iv_wave);
            bottomView = exitDialog.findViewById(R.id.view_bottom);
            waveImage.setBackgroundResource(R.drawable.dialog_wave_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) waveImage.getBackground();
            animationDrawable.start();

        }
        exitAdEnabled = AppConfigManager.getInstance(this).isPhoneStewardEnabled();
        // The cleanup row is shown when the feature is enabled, the device is on Wi-Fi, the
        // package lookup returns null and ClickAdManager.shouldShowAd is false. Without the
        // feature or Wi-Fi the row keeps its previous visibility.
        if (exitAdEnabled && NetworkUtils.isWifi(this)) {
            PackageInfo info = PackageInfoUtil.getQqPimSecureInfo(this);
            if (info == null) {
                boolean isClose = ClickAdManager.shouldShowAd(this);
                if (isClose) {
                    ViewUtils.setVisibility(clearLayout, View.GONE);
                    ViewUtils.setVisibility(bottomView, View.GONE);
                } else {
                    ViewUtils.setVisibility(clearLayout, View.VISIBLE);
                    ViewUtils.setVisibility(bottomView, View.VISIBLE);
                }
            } else {
                ViewUtils.setVisibility(clearLayout, View.GONE);
                ViewUtils.setVisibility(bottomView, View.GONE);
            }
        }
        reportAlarmEvent(exitAdEnabled);
        exitDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Init data is requested on every start, with no callback; the session tracker is paired
        // with onStop.
        AppConfigManager.getInstance(getApplicationContext()).loadInitData((JsonResultCallback) null);
        SessionTracker.getInstance(getApplicationContext()).onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        SessionTracker.getInstance(getApplicationContext()).onPause();
    }

    private void notifyPendingListeners() {
        PendingTaskListener listener;
        // Runs the listeners in insertion order.
        for (Iterator<PendingTaskListener> iterator = pendingListeners.iterator(); iterator.hasNext(); ) {
            listener = iterator.next();
            listener.onTriggered();
        }
    }

    public void setCanShowGuide(boolean canShowGuide) {
        this.canShowGuide = canShowGuide;
    }

    public void showGuide(int x, int y) {
        if (canShowGuide) {
            DiscoverGuidePrefs guideUtil = new DiscoverGuidePrefs();
            // Continues only when the prefs report true, then stores false, so one stored true
            // value leads to one guide.
            if (guideUtil.isDiscoverGuideShown(this)) {
                guideUtil.setDiscoverGuideShown(this, false);
                ViewStub guideViewStub = (ViewStub) findViewById(R.id.discover_guide_viewStub);
                // A null stub, once it is no longer in the layout, skips the inflate.
                if (guideViewStub != null) {
                    guideViewStub.inflate();
                    findViewById(R.id.discover_guide_main_relativeLayout).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            v.setVisibility(View.GONE);
                        }
                    });
                    ImageView discover_guide_live_imageView = (ImageView) findViewById(R.id.discover_guide_live_imageView);
                    RelativeLayout.LayoutParams rLayoutParams = (RelativeLayout.LayoutParams) discover_guide_live_imageView.getLayoutParams();
                    // The caller's x and y become the margins that place the live guide icon
                    // inside the inflated overlay.
                    rLayoutParams.leftMargin = x;
                    rLayoutParams.topMargin = y;
                    discover_guide_live_imageView.setImageResource(R.drawable.discover_live_guide_icon);
                }
            }
        }
    }

    @Subscriber(tag = "chat_activity_start_personal_page_fragment")
    private void startPersonalPageFragment(List list) {
        String otherUserId = (String) list.get(0);
        boolean isBroadcastRadioState = (Boolean) list.get(1);

        Bundle bundle = new Bundle();
        bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, otherUserId);

        KaolaBaseFragment kaolaBaseFragment = getNavigator().getTopFragment();

        // The chat activity is closed and a live chat on top is popped before the personal page is
        // added; in radio state the radio player is hidden as well.
        ActivityStack.getInstance().finishChatActivity();

        if (kaolaBaseFragment != null && kaolaBaseFragment instanceof LiveChatFragment) {
            getNavigator().removeFragmentWithAnims(kaolaBaseFragment, FragmentNavigator.AnimConfig.popExitAnims);
        }

        if (isBroadcastRadioState) {
            getNavigator().hideRadioPlayer();
        }

        getNavigator().addFragment(PersonalHomeFragment.class, bundle);
    }

    @Subscriber(tag = "show_my_page_flag")
    private void startMyPage(boolean b) {
        // Hides MyLiveFragment instances through the navigator when "show_my_page_flag" is posted.
        getNavigator().hideFragments(MyLiveFragment.class);
    }

    @Subscriber(tag = "close_4g_listen")
    private void change4gListen(boolean isChange) {
        // Reruns the mobile-data playback check when the 4G listening setting changes.
        checkNetworkPlayback();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the play controller manager before normal dispatch.
        PlayControllerManager.getInstance().handleTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void noopSetup() {
    }

    private void handleVehicleIntent(final Intent intent) {
        // The vehicle action stores the bind extra in the processor's static bindValue and starts
        // the processor for its package. Other intents start the plugin processor only when it is
        // enabled in prefs and Bluetooth is on; a null processor is skipped.
        if ("com.pelvolio.vehicle.action.NEU".equals(intent.getAction())) {
            NeuProcessor.bindValue = intent.getStringExtra(NeuProcessor.bindActionKey);
            Processor processor = ProcessorFactory.forPackage("com.beltevel.myradio.neu");
            if (processor != null) {
                processor.start(this);
            }
        } else {
            boolean fordPluginState = FordPluginPrefs.isFordPluginEnabled(this);
            if (fordPluginState) {
                Processor processor = ProcessorFactory.forPackage("com.beltevel.myradio.ford");
                if (processor != null) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null && adapter.isEnabled()) {
                        processor.start(this);
                    }
                }
            }
        }
    }

    private void startLifeService() {
        Intent intent = new Intent(this, LifeService.class);
        // From Android O, a background start must use startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            HomeActivity.this.startForegroundService(intent);
        } else {
            HomeActivity.this.startService(intent);
        }
    }

    private void checkFirstProtocol() {
        // ProtocolUtil decides whether the protocol still needs to be shown.
        boolean isShow = ProtocolUtil.shouldShowProtocol(this);
        if (isShow) {
            showFirstProtocolDialog();
        }
    }

    private void showFirstProtocolDialog() {
        final BaseDialog customerDialog = new BaseDialog(HomeActivity.this, R.style.ExitAppDialog);
        customerDialog.showCenterDialog(HomeActivity.this, R.layout.dialog_first_protocol);

        // Agree stores that the protocol was shown; disagree closes this dialog and opens the
        // second one. The dialog cannot be cancelled or closed by an outside touch, so a choice is
        // required.
        View.OnClickListener clickListener = (View v) -> {
            int id = v.getId();
            switch (id) {
                case R.id.first_protocol_agree:
                    customerDialog.dismiss();
                    ProtocolUtil.markProtocolShown(HomeActivity.this);
                    break;
                case R.id.first_protocol_no_agree:
                    customerDialog.dismiss();
                    showSecondProtocolDialog();
                    break;
                default:
                    break;
            }
        };

        TextView textView = (TextView) customerDialog.findViewById(R.id.protocol_content);
        textView.setText(buildFirstProtocolText());
        // LinkMovementMethod lets the ClickableSpan links in the text receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        customerDialog.findViewById(R.id.first_protocol_agree).setOnClickListener(clickListener);
        customerDialog.findViewById(R.id.first_protocol_no_agree).setOnClickListener(clickListener);
        customerDialog.setCancelable(false);
        customerDialog.setCanceledOnTouchOutside(false);
        customerDialog.show();
    }

    private void showSecondProtocolDialog() {
        final BaseDialog customerDialog = new BaseDialog(HomeActivity.this, R.style.ExitAppDialog);
        customerDialog.showCenterDialog(HomeActivity.this, R.layout.dialog_second_protocol);

        // Exit calls releaseResources; agree stores the protocol as shown, the same as the first
        // dialog's agree.
        View.OnClickListener clickListener = (View v) -> {
            int id = v.getId();
            switch (id) {
                case R.id.second_protocol_exit:
                    customerDialog.dismiss();
                    HomeActivity.this.releaseResources();
                    break;
                case R.id.second_protocol_agree:
                    customerDialog.dismiss();
                    ProtocolUtil.markProtocolShown(HomeActivity.this);
                    break;
                default:
                    break;
            }
        };

        TextView textView = (TextView) customerDialog.findViewById(R.id.protocol_content);
        textView.setText(buildSecondProtocolText());
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        customerDialog.findViewById(R.id.second_protocol_exit).setOnClickListener(clickListener);
        customerDialog.findViewById(R.id.second_protocol_agree).setOnClickListener(clickListener);
        customerDialog.setCancelable(false);
        customerDialog.setCanceledOnTouchOutside(false);
        customerDialog.show();
    }

    private SpannableStringBuilder buildFirstProtocolText() {
        // Text built as begin, protocol link, "and", second protocol link, end. The links are
        // sized from middle_text_size, colored red, have no underline and open protocol page 1 or
        // 2.
        final String beginStr = getSafeResources().getString(R.string.first_protocol_dialog_content_begin_str);
        final String endStr = getSafeResources().getString(R.string.first_protocol_dialog_content_end_str);
        final String andStr = getSafeResources().getString(R.string.protocol_and_str);
        final String protocolStr = getSafeResources().getString(R.string.tingban_protocol_str);
        final String hideProtocolStr = getSafeResources().getString(R.string.tingban_hide_protocol_str);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HomeActivity.this.openProtocolPage(1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HomeActivity.this.openProtocolPage(2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        SpanBuilder spannableUtil = new SpanBuilder(beginStr)
                .appendWithSpans(protocolStr, new AbsoluteSizeSpan(getSafeResources().getDimensionPixelSize(R.dimen.middle_text_size)), new ForegroundColorSpan(Color.RED), clickableSpan1)
                .append(andStr)
                .appendWithSpans(hideProtocolStr, new AbsoluteSizeSpan(getSafeResources().getDimensionPixelSize(R.dimen.middle_text_size)), new ForegroundColorSpan(Color.RED), clickableSpan2)
                .append(endStr);

        return spannableUtil;
    }

    private SpannableStringBuilder buildSecondProtocolText() {
        // Same structure as buildFirstProtocolText, but with the second dialog's begin and end
        // strings.
        final String beginStr = getSafeResources().getString(R.string.second_protocol_dialog_content_begin_str);
        final String endStr = getSafeResources().getString(R.string.second_protocol_dialog_content_end_str);
        final String andStr = getSafeResources().getString(R.string.protocol_and_str);
        final String protocolStr = getSafeResources().getString(R.string.tingban_protocol_str);
        final String hideProtocolStr = getSafeResources().getString(R.string.tingban_hide_protocol_str);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HomeActivity.this.openProtocolPage(1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HomeActivity.this.openProtocolPage(2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        SpanBuilder spannableUtil = new SpanBuilder(beginStr)
                .appendWithSpans(protocolStr, new AbsoluteSizeSpan(getSafeResources().getDimensionPixelSize(R.dimen.middle_text_size)), new ForegroundColorSpan(Color.RED), clickableSpan1)
                .append(andStr)
                .appendWithSpans(hideProtocolStr, new AbsoluteSizeSpan(getSafeResources().getDimensionPixelSize(R.dimen.middle_text_size)), new ForegroundColorSpan(Color.RED), clickableSpan2)
                .append(endStr);

        return spannableUtil;
    }

    private void openProtocolPage(int type) {
        Intent intent = new Intent();
        intent.setClass(HomeActivity.this, ProtocolActivity.class);
        // ProtocolActivity receives the page number, 1 or 2, in "protocol_value".
        intent.putExtra("protocol_value", type);
        startActivity(intent);
    }

    private class ProxyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String ACTION = intent.getAction();
            if ("com.beltevel.myradio.pelvolio.home.PROXY_CHECK_BYTIMER.action".equals(ACTION)) {
                // 3000 * 100 = 300000 ms, so traffic state is checked five minutes after the
                // broadcast. Each broadcast queues its own message.
                delayHandler.sendEmptyMessageDelayed(1, 3000 * 100);
            } else if ("com.beltevel.myradio.pelvolio.home.getCoin".equals(ACTION)) {
                // The coin warning appears only while resumed, outside chat, and for a numeric
                // count; its helper is created on first use.
                if (resumed && !ChatStateUtil.isChatShowing()) {
                    String coinCount = intent.getStringExtra("kaolaCoinValue");
                    if (StringUtils.isNumeric(coinCount)) {
                        if (coinDisplay == null) {
                            coinDisplay = new KaolaCoinHelper(HomeActivity.this);
                        }
                        coinDisplay.showCoinWarning(coinCount);
                    }
                }
            }
        }
    }

    /**
     * Callback fired by notifyPendingListeners at the end of the delayed launch state 5 handling.
     */
    public interface PendingTaskListener {
        void onTriggered();
    }
}
