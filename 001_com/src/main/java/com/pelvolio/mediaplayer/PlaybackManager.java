/*
 * Coordinates on-demand audio playback as one process-wide instance that sits between screens, the
 * bound PlayerService, the ad audio SDK, the live and broadcast players, the playlists, history
 * and statistics. Most play requests build or find a radio item and playlist, then go through
 * prepareAndPlay. That step saves history for the previous item and plays or skips an ad where one
 * applies. startPlay then queues MSG_START_PLAY on a main-thread handler. That message runs
 * HistoryLoadTask on a single worker thread to restore a saved breakpoint, and the task posts the
 * real play or request call back to the main thread through the service binder. Service and
 * ad-player callbacks update the notification, the remote-control state and statistics, and drive
 * auto-advance through moveToNext. State such as playerActive, lastPlayItem and currentRadioItem
 * is read on both threads; release() tears everything down and renew() replaces a released
 * instance.
 */
package com.pelvolio.mediaplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.auto.pelvolio.bean.Alert;
import com.auto.pelvolio.command.AlertCommand;
import com.auto.pelvolio.command.ErrorCommand;
import com.pelvolio.KaolaApplication;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.option.AudioOption;
import com.pelvolio.ad.sdk.core.listener.CheckFileCallback;
import com.pelvolio.ad.sdk.core.listener.GetDataCallback;
import com.pelvolio.ad.sdk.core.listener.RequestCallback;
import com.pelvolio.ad.sdk.core.mediaplayer.IPlayerStateListener;
import com.pelvolio.ad.sdk.core.personal.AdAudioManager;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;
import com.pelvolio.ad.sdk.core.personal.PlayerManager;
import com.pelvolio.dao.BaseDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.CommonRadioAlbum;
import com.pelvolio.dao.model.CommonRadioBase;
import com.pelvolio.dao.model.DetailData;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.dao.model.RankHotData;
import com.pelvolio.dao.model.SmartRadio;
import com.pelvolio.download.DownloadManager2;
import com.pelvolio.download.database.DownloadDbManager;
import com.pelvolio.download.model.DownloadItem;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.LoadingStateListener;
import com.pelvolio.home.PlayListListener;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.offline.DownloadItemList;
import com.pelvolio.home.polling.PlayUploadManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.AdHelper;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.ListenTimeReporter;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlaybackRatioManager;
import com.pelvolio.util.RemoteControlManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.dns.DnsManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simple.eventbus.EventBus;

/**
 * One instance exists per process until renew() drops a released one. getInstance creates it
 * lazily, and the private constructor binds the player service and registers a receiver and
 * listeners, so creating it has side effects.
 */
public class PlaybackManager implements PlayerControl<PlayItem> {

    /**
     * Set when the service reports buffering started. Cleared by resume, pause, stopPlaying,
     * stopService and after onRetry logs. While set, the DNS and retry statistics send "1" as play
     * type instead of "0".
     */
    private boolean seeking;

    /**
     * Divisor that turns milliseconds into reporting units. With 1000, a position of 125400 ms
     * becomes 125 in reportPlayProgress, and a buffering wait of 3200 ms becomes 3 in onRetry.
     */
    private int progressIntervalMs = 1000;

    /**
     * Elapsed-realtime stamp taken in onDnsResolved and subtracted in onRetry. It is zeroed
     * whenever a start, pause, resume, stop or stopService begins.
     */
    private long bufferingStartMs = 0;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. Most binder calls below
     * check for null first; the play posted by HistoryLoadTask relies on the check made when
     * MSG_START_PLAY was handled.
     */
    private PlayerService.PlayerBinder serviceBinder;

    /**
     * Holds listeners added before the service connects. onServiceConnected registers each one on
     * the binder and then empties the list.
     */
    private List<PlayerService.PlayerStateListener> pendingListeners = new ArrayList<>();

    /**
     * The item last accepted by prepareAndPlay after the same-audio check. Ad callbacks and skipAd
     * restart content from it, and onPlayItemPrepared shows it in the notification helper.
     */
    public PlayItem currentPlayItem;

    /**
     * While set, the next and previous broadcasts are ignored and play/pause stops playback
     * instead. exitLockMode clears it before a radio item is switched.
     */
    private boolean lockMode = false;

    /**
     * Each listener is told once for every MSG_START_PLAY that reaches a bound service with an
     * item.
     */
    private List<PlayingItemChangedListener> playingItemChangedListeners = new ArrayList<>();

    /**
     * Called on the main thread when a request for the audio already playing is skipped.
     */
    private ReplaySameAudioListener replaySameAudioListener;

    private PlayStartListener playStartListener;

    private boolean livePlayerStarted;

    /**
     * Cleared when a start message is handled and set by the first onPlaying after it. This makes
     * reportAudioStart run once per started item, even across pause and resume.
     */
    private boolean historySaved = false;

    /**
     * Gate for saveHistory. It stays false until resetState runs on the first prepareAndPlay, so
     * no history is written before something has been played through this class.
     */
    private boolean needSaveHistory;

    /**
     * The item the worker thread last handed to the service. It is compared against new requests
     * to detect a replay of the same audio, and on the next switch it is the previous item whose
     * progress and history are saved. stop() clears it.
     */
    private PlayItem lastPlayItem;

    /**
     * True when this manager owns playback. Service callbacks return at once while it is false.
     * stop() clears it; start(), togglePlay() and resetState() set it.
     */
    private boolean playerActive = true;

    private boolean autoPlayNext = true;

    /**
     * Read once from RemoteControlManager.isEnabled() when the instance is created. When true,
     * playback state and metadata are pushed to RemoteControlManager.
     */
    private boolean carMode;

    /**
     * The player last suspended by pauseOtherPlayers: 2 for the live player, 3 for the broadcast
     * player. A plain on-demand suspend leaves it unchanged, so resumeLastPlayer restores the most
     * recent one that was actually suspended.
     */
    private int lastPlayerType;

    /**
     * Uses the same codes as lastPlayerType, plus 1 for nothing suspended. stopPreviousPlayer
     * saves the suspended player's item once and resets this to 1.
     */
    private int pausedPlayerType;

    /**
     * Set by pauseIfPlaying only when it really paused, so resumeAfterPauseIfNeeded resumes only
     * what it paused itself.
     */
    private boolean resumeAfterPause;

    /**
     * HistoryLoadTask sets it when a saved position greater than zero is applied. It is cleared
     * when the task starts an item from zero.
     */
    private boolean breakPoint;

    /**
     * Radio id left out of history by saveHistory and prepareForSwitch.
     */
    private String currentRadioId;

    /**
     * The radio that was current when lastPlayItem was stored. The worker thread writes it after
     * each load, and it is paired with lastPlayItem for progress and history on the next switch.
     */
    private PlayerRadioListItem currentRadioItem;

    /**
     * Main-looper handler. It merges start requests into one and brings listener and play calls
     * back to the main thread.
     */
    private Handler handler;

    // action
    public static final String ACTION_PREV = "com.pelvolio.PlayerManager.action.PREV";
    /**
     * These actions, with ACTION_PREV above, form the filter registered in the constructor.
     * PlayerActionReceiver handles them, and release() unregisters the receiver.
     */
    public static final String ACTION_NEXT = "com.pelvolio.PlayerManager.action.NEXT";
    public static final String ACTION_PLAY_OR_PAUSE = "com.pelvolio.PlayerManager.action.PLAY_OR_PAUSE";
    public static final String ACTION_CLOSE = "com.pelvolio.PlayerManager.action.CLOSE";

    /**
     * Milliseconds actually listened to since the last progress report, summed from forward steps
     * in onProgress. reportPlayProgress converts it to units and resets it to 0.
     */
    private long playedDuration;
    /**
     * Single worker thread, so HistoryLoadTask runs never overlap and run in the order they were
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * startPlay removes any queued start before sending a new one, so rapid requests collapse into
     * the last item.
     */
    private static final int MSG_START_PLAY = 1;
    /**
     * Its handler logs msg.arg1 as the position. Starts, pauses and failures remove pending ones.
     */
    private static final int MSG_REPORT_FULL_PLAY = 2;

    /**
     * Latest ad-player progress. The shared progress instance is overwritten in place on every ad
     * progress callback, so anyone holding the reference sees the new values.
     */
    public static class PlayProgress {
        public String url;
        public int position;
        public int duration;
    }

    public PlayProgress progress = new PlayProgress();

    /**
     * One reusable task. Each start message sets its playItem and then submits it to the executor.
     */
    private HistoryLoadTask loadTask;


    /**
     * Makes release() run only once and marks the instance for renew().
     */
    private boolean released;

    Context context;

    private MediaPlayerHelper mMediaPlayerHelper;
    /**
     * Set from ad-player callbacks. While true, isPlaying, pause, resume and the play/pause
     * broadcast act on the ad player instead of the service.
     */
    private boolean adPlaying;

    /**
     * 广告播放状态监听列表
     */
    public ArrayList<AdChangeListener> playerStateListeners = new ArrayList<>();
    /**
     * Response stored by the preload request in checkAndPlayAd.
     */
    private AdResponse mAdResponse;
    private boolean statsReported;

    /**
     * 是否正在播放广告
     *
     * @return
     */
    public boolean isAdPlaying() {
        return adPlaying;
    }

    /**
     * 添加监听
     * @param iAdChangeListener
     */
    @Override
    public void addAdListener(AdChangeListener iAdChangeListener) {
        // Duplicate registrations are ignored, so each listener gets every event once.
        if (playerStateListeners.contains(iAdChangeListener)) {
            return;
        }
        playerStateListeners.add(iAdChangeListener);
    }

    /**
     * 移除监听
     * @param iAdChangeListener
     */
    @Override
    public void removeAdListener(AdChangeListener iAdChangeListener) {
        if (playerStateListeners.contains(iAdChangeListener)) {
            playerStateListeners.remove(iAdChangeListener);
        }
    }


    /**
     * 注册广告播放状态监听
     * @param playerStateListener
     */
    public void registerPlayerStateListener(IPlayerStateListener playerStateListener) {
        PlayerManager.getInstance(context).addPlayerStateListener(playerStateListener);
    }

    /**
     * 取消注册广告播放状态监听
     * @param playerStateListener
     */
    public void unregisterPlayerStateListener(IPlayerStateListener playerStateListener) {
        PlayerManager.getInstance(context).removePlayerStateListener(playerStateListener);
    }

    /**
     * 设置是否正在播放广告，如果true，表明广告正在播放
     *
     * @param adPlayer 是否正在播放广告
     */
    public void setAdPlaying(boolean adPlayer) {
        // The flag is stored before listeners run, so a listener that calls isAdPlaying() already
        // sees the new state.
        this.adPlaying = adPlayer;
        if (adPlayer) {
            //正在播放
            final ArrayList<AdChangeListener> playerStateListeners = (ArrayList<AdChangeListener>) this.playerStateListeners.clone();
            int size = playerStateListeners.size();
            for (int i = 0; i < size; i++) {
                AdChangeListener listener = playerStateListeners.get(i);
                if (listener != null) {
                    listener.onAdError("1");
                }
            }
        } else {
            //暂停
            final ArrayList<AdChangeListener> playerStateListeners = (ArrayList<AdChangeListener>) this.playerStateListeners.clone();
            int size = playerStateListeners.size();
            for (int i = 0; i < size; i++) {
                AdChangeListener listener = playerStateListeners.get(i);
                if (listener != null) {
                    listener.onAdPause();
                }
            }
        }
    }

    /**
     * 播放器状态监听
     */

    IPlayerStateListener playerStateCallback = new IPlayerStateListener() {
        // Ad SDK player listener, registered in the constructor and removed in release(). It
        // mirrors ad events to the AdChangeListeners and refreshes the notification with the ad
        // player's own playing state.
        @Override
        public void onPlayerPreparing() {
            //准备播放
            final ArrayList<AdChangeListener> playerStateListeners = (ArrayList<AdChangeListener>) PlaybackManager.this.playerStateListeners.clone();
            int size = playerStateListeners.size();
            for (int i = 0; i < size; i++) {
                AdChangeListener listener = playerStateListeners.get(i);
                if (listener != null) {
                    listener.onAdStart();
                }
            }
            mMediaPlayerHelper.updatePlayItem(currentPlayItem, isAdPlayerPlaying());
        }

        @Override
        public void onPlayerPlaying() {
            // Playing is the point where adPlaying turns true, so isPlaying and pause start
            // targeting the ad player from here on.
            setAdPlaying(true);
            mMediaPlayerHelper.updatePlayItem(currentPlayItem, isAdPlayerPlaying());
        }

        @Override
        public void onPlayerEnd() {
            // When the ad finishes, content starts from currentPlayItem, but only while this
            // manager is active. startPlay still skips it if that audio is already playing.
            setAdPlaying(false);
            if(isActive()) {
                startPlay(currentPlayItem);
            }
        }

        @Override
        public void onPlayerError(int arg1) {
            // Any ad error except code 9 also falls through to the content, as after a normal end;
            // adPlaying is left as it was.
            if(isActive() && arg1 != 9) {
                startPlay(currentPlayItem);
            }
        }

        @Override
        public void onProgress(String url, int positionMs, int durationMs) {
            //播放进度变化
            progress.url = url;
            progress.position = positionMs;
            progress.duration = durationMs;
            final ArrayList<AdChangeListener> playerStateListeners = (ArrayList<AdChangeListener>) PlaybackManager.this.playerStateListeners.clone();
            int size = playerStateListeners.size();
            for (int i = 0; i < size; i++) {
                AdChangeListener listener = playerStateListeners.get(i);
                if (listener != null) {
                    listener.onAdProgress(url, positionMs, durationMs);
                }
            }
        }

        @Override
        public void onPlayerPause() {
            //暂停播放
            final ArrayList<AdChangeListener> playerStateListeners = (ArrayList<AdChangeListener>) PlaybackManager.this.playerStateListeners.clone();
            int size = playerStateListeners.size();
            for (int i = 0; i < size; i++) {
                AdChangeListener listener = playerStateListeners.get(i);
                if (listener != null) {
                    listener.onAdPause();
                }
            }
            mMediaPlayerHelper.updatePlayItem(currentPlayItem, isAdPlayerPlaying());
        }

        @Override
        public void onPlayerPlay() {
            //继续播放
            final ArrayList<AdChangeListener> playerStateListeners = (ArrayList<AdChangeListener>) PlaybackManager.this.playerStateListeners.clone();
            int size = playerStateListeners.size();
            for (int i = 0; i < size; i++) {
                AdChangeListener listener = playerStateListeners.get(i);
                if (listener != null) {
                    listener.onAdResume();
                }
            }
            mMediaPlayerHelper.updatePlayItem(currentPlayItem, isAdPlayerPlaying());
        }
    };

    private static PlaybackManager sInstance;

    // 挂起直播或电台的播放
    public void pauseOtherPlayers() {
        // Suspends at most one other player, checking the live player first. For example, if live
        // is joined, the broadcast player is not checked and both type fields become 2. Nothing is
        // stopped for on-demand playback; only pausedPlayerType becomes 1.
        LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(context);
        if (livePlayerManager.isJoined()) {// 挂起直播
            pausedPlayerType = 2;
            lastPlayerType = pausedPlayerType;
            livePlayerManager.leave();
        } else {
            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(context);
            if (broadcastRadioPlayerManager.isActive()) {// 挂起电台
                pausedPlayerType = 3;
                lastPlayerType = pausedPlayerType;
                broadcastRadioPlayerManager.deactivate();
            } else {// 挂起点播
                pausedPlayerType = 1;
            }
        }
    }

    /**
     * 恢复播放
     */
    public void resumeLastPlayer() {
        // Uses lastPlayerType, which pauseOtherPlayers leaves alone for on-demand, so a value of 1
        // or 0 does nothing here.
        if (lastPlayerType == 2) {
            LivePlayerManager.getInstance(context).join();
        } else if (lastPlayerType == 3) {
            PlayerController.getInstance(context).activate();
        }
    }

    /**
     * 是否是断点历史
     *
     * @return
     */
    public boolean hasBreakPoint() {
        return breakPoint;
    }

    /**
     * 设置是否是断点历史
     *
     * @param breakPoint
     */
    public void setBreakPoint(boolean breakPoint) {
        this.breakPoint = breakPoint;
    }

    public static PlaybackManager getInstance(Context context) {
        // Double-checked creation under a class lock. An Activity context is swapped for its
        // application context, so the process-wide instance does not keep a screen alive.
        if (sInstance == null) {
            synchronized (PlaylistManager.class) {
                if (sInstance == null) {
                    sInstance = new PlaybackManager(context instanceof Activity ? context.getApplicationContext() : context);
                    sInstance.carMode = RemoteControlManager.isEnabled();
                }
            }
        }
        return sInstance;
    }

    private PlaybackManager(Context context) {
        // Field initializers such as actionReceiver and serviceConnection have already run before
        // this constructor body, so the objects registered below exist.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_START_PLAY:
                    Bundle bundle = msg.getData();
                    PlayItem playItem = null;
                    if (bundle != null) {
                        playItem = bundle.getParcelable("KEY_PLAY_ITEM");
                    }

                    // A start message is simply dropped when the service is not bound yet or the
                    // bundle carries no item; nothing retries it.
                    if (serviceBinder == null || playItem == null) {
                        return;
                    }

                    // The worker task looks up the breakpoint and then posts the actual play. The
                    // rest of this case runs on the main thread right away, before playback
                    // begins.
                    loadTask.playItem = playItem;
                    executor.execute(loadTask);
                    bufferingStartMs = 0;

                    StatisticsManager2.getInstance(PlaybackManager.this.context).setSessionId(String.valueOf(playItem.getAudioId()));
                    reportPlayStart(playItem);

                    // Reset here so the next onPlaying logs the audio start once. Any pending
                    // full-play report for the previous item is cancelled.
                    historySaved = false;
                    handler.removeMessages(MSG_REPORT_FULL_PLAY);
                    StatisticsManager2.getInstance(PlaybackManager.this.context).logAudioIdsEvent(String.valueOf(playItem.getAudioId()));
                    // 发送名称改变通知
                    notifyPlayingItemChanged();
                    break;

                case MSG_REPORT_FULL_PLAY:
                    // The report uses the playlist's current radio and item, not the message
                    // payload, and stops quietly if either is missing.
                    statsReported = true;
                    PlayerRadioListItem radioItem = RadioPlaylistManager.getInstance(PlaybackManager.this.context).getCurrentRadio();
                    PlayItem item = PlaylistManager.getInstance(PlaybackManager.this.context).getCurrentItem();
                    if (radioItem == null || item == null) {
                        return;
                    }

                    StatisticsManager2.getInstance(PlaybackManager.this.context).logFullPlayEvent(
                            "",
                            "",
                            String.valueOf(radioItem.getRadioId()),
                            String.valueOf(item.getAudioId()),
                            String.valueOf(msg.arg1),
                            "",
                            "",
                            PayControlUtil.getInstance().getPayFlag(item.getPayType()),
                            PayControlUtil.getInstance().getPayFlagWithStatus(item.getPayType(), item.getBuyStatus())
                    );
                    break;
                }
            }
        };
        this.context = context;
        // The task keeps only a weak reference to this manager.
        loadTask = new HistoryLoadTask(this);

        // Binding is asynchronous. Until onServiceConnected runs, serviceBinder is null, start
        // messages are dropped and player listeners are queued.
        bindPlayerService();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY_OR_PAUSE);
        filter.addAction(ACTION_PREV);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_CLOSE);
        this.context.registerReceiver(actionReceiver, filter);

        // The notification helper is created from the application context and is used by both
        // service and ad callbacks.
        mMediaPlayerHelper = MediaPlayerHelper.getInstance(this.context.getApplicationContext());//初始化播放器
        //添加下载广播
        DownloadManager2.getInstance().addFileDeletedListener(downloadListener);
        //注册广告跟随播放器状态
        registerPlayerStateListener(playerStateCallback);
    }

    /**
     * Keeps the on-demand playlist consistent when downloaded files are deleted, and moves on if
     * the playing item was among them.
     */
    private DownloadManager2.FileDeletedListener downloadListener = new DownloadManager2.FileDeletedListener() {
        @Override
        public void onFileDeleted(DownloadItemList deleteDownloadFileInfoMsg) {
            // Ignored while inactive or for an empty deletion message. The next check also limits
            // the work to a current radio of type "0".
            if (!playerActive || deleteDownloadFileInfoMsg == null ||
                    ListUtil.isEmpty(deleteDownloadFileInfoMsg.getItems())) {
                return;
            }

            PlayerRadioListItem playerRadioListItem =
                    RadioPlaylistManager.getInstance(context).getCurrentRadio();
            if (playerRadioListItem == null || !"0".equals(playerRadioListItem.getRadioType())) {
                return;
            }

            PlaylistManager playlistManager = PlaylistManager.getInstance(context);
            boolean needPlayNext = false;
            PlayItem item = playlistManager.getCurrentItem();
            int position = playlistManager.indexOf(item);

            // 只有被删除的音频在播放列表里面排在当前播放音频之前, 索引才会改变
            List<DownloadItem> items = deleteDownloadFileInfoMsg.getItems();
            // Counts the deletions that sit before the current item, since each one shifts it one
            // place left. For example, current index 5 with deleted indexes 2 and 7 gives 1.
            int realDelCount = 0;
            int itemCount = items.size();
            for (int i = 0; i < itemCount; i++) {
                DownloadItem downloadItem = items.get(i);
                if (downloadItem != null) {
                    int index = playlistManager.indexOfDownloadItem(downloadItem);
                    if (index >= 0 && index < position) {
                        realDelCount++;
                    }
                }
            }

            // The count above must be taken before removal, because indexOfDownloadItem can only
            // find items still in the list. needPlayNext becomes true when the current item's
            // audio id matches a deleted one.
            for (int i = 0; i < itemCount; i++) {
                DownloadItem downloadItem = items.get(i);
                if (downloadItem != null) {
                    playlistManager.removeDownloadItem(downloadItem);
                    if (!needPlayNext && item != null) {
                        needPlayNext = StringUtils.isSame(String.valueOf(item.getAudioId()), downloadItem.getAudioId());
                    }
                }
            }

            // With current index 5 and deletions at 2 and 5 in a list of 10: the count is 1, 8
            // items remain, and the position becomes min(4, 7) = 4, which now holds the old
            // index-6 item. Clamping to size - 1 covers a deleted last item.
            playlistManager.setCurrentPosition(Math.min(position - realDelCount, playlistManager.size() - 1));
            int playListCount = playlistManager.size();

            // The current item was deleted: an empty list loads a new smart radio and plays it,
            // otherwise the item now at the current position plays.
            if (needPlayNext) {
                if (playListCount == 0) {// 播放下一个电台
                    playRadioFromStart(true);
                } else {// 播放下一首音频
                    // 此时的当前播放索引已经是下一首音频(删除的是最后一首时, 是新的最后一首)
                    playItem(playlistManager.getCurrentItem());
                }
            } else {
                // The current item survived but the list is empty. A new smart radio is loaded
                // through playPrevCallback, which only prepares the playlist and does not start
                // playback.
                if(playListCount == 0) {
                    playRadioFromStart(false);
                }
            }
        }

    };


    /**
     * 设置是否自动播放下一首，默认为true
     *
     * @param autoPlayNext
     */
    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    /**
     * 设置直播是否开启
     *
     * @param liveOn
     */
    public void setLivePlayerStarted(boolean liveOn) {
        this.livePlayerStarted = liveOn;
    }

    /**
     * 获取播放器激活状态
     *
     * @return
     */
    public boolean isActive() {
        return playerActive;
    }

    /**
     * 关闭播放器
     */
    public void stop() {
        // Progress is reported only while active, so repeated stop() calls do not send it twice.
        if (playerActive) {
            PlayItem item = PlaylistManager.getInstance(context).getCurrentItem();
            PlayerRadioListItem listItem =
                    RadioPlaylistManager.getInstance(context).getCurrentRadio();
            reportPlayProgress(item, listItem);
        }

        playerActive = false;

        // After this, service events stop reaching serviceCallback until start() or togglePlay()
        // adds it back.
        removePlayerListener(serviceCallback);

        // Clearing it means the next request for the same audio is not treated as a replay.
        lastPlayItem = null;

    }

    /**
     * 判断是否是当前播放的item
     *
     * @return
     */
    public boolean isCurrentPlayItem(PlayItem item) {
        // Compares by audio id only, against the last item handed to the service, not the
        // playlist's current item.
        return item != null && lastPlayItem != null && item.getAudioId() == lastPlayItem
                .getAudioId();
    }

    /**
     * 移除
     */
    public void removeServiceListener() {

        removePlayerListener(serviceCallback);
    }

    /**
     * 激活播放器，挂起其他播放器并注册服务监听
     */
    public void start() {
        // The active flag is set first, so the service events caused by the steps below are not
        // ignored.
        playerActive = true;

        pauseOtherPlayers();

        addPlayerListener(serviceCallback);

        syncPlaySpeed();

    }

    /**
     * 绑定播放服务
     */
    private void bindPlayerService() {
        Intent playServiceIntent = new Intent(context, PlayerService.class);
        // BIND_AUTO_CREATE starts the service if needed; the connection callback arrives later on
        // the main thread.
        context.bindService(playServiceIntent, serviceConnection, Context
                .BIND_AUTO_CREATE);
    }

    /**
     * 解绑定播放服务
     */
    private void unbindPlayerService() {
        // unbindService throws IllegalArgumentException when the connection is not bound. Every
        // failure is only logged, so release() continues.
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalStateException ill) {
            ill.printStackTrace();
        } catch (IllegalArgumentException illA) {
            illA.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Created by a field initializer, so it exists before the constructor calls bindService.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            // Any other binder type leaves serviceBinder unchanged, and that value is still passed
            // on below.
            if (service instanceof PlayerService.PlayerBinder) {
                serviceBinder = (PlayerService.PlayerBinder) service;
            }
            //活动监听
            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance
                    (context);
            // The broadcast and live players share this same binder, so they are wired here before
            // this class's own listeners.
            broadcastRadioPlayerManager.setBinder(serviceBinder);
            broadcastRadioPlayerManager.addPlayerListener(
                    broadcastRadioPlayerManager.getPlayerListener()
            );

            LivePlayerManager
                    livePlayerManager = LivePlayerManager.getInstance(context);
            livePlayerManager.bindPlayer(serviceBinder);

            try {
                // This class's callback is registered first, then the queued ones, and the queue
                // is cleared only after all of them are registered. Any throwable is only logged.
                serviceBinder.registerListener(serviceCallback);

                int size = pendingListeners.size();
                for (int i = 0; i < size; i++) {
                    PlayerService.PlayerStateListener listener = pendingListeners
                            .get(i);
                    if (listener != null) {
                        serviceBinder.registerListener(listener);
                    }
                }
                pendingListeners.clear();

            } catch (Throwable e) {
                e.printStackTrace();
            }

            DnsManager.getInstance().resolveHostIps(context, true, null);
            // The speed is pushed again here because syncPlaySpeed does nothing while the binder
            // is null.
            syncPlaySpeed();// 同步播放速率

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            //释放播放监听
            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(context);

            broadcastRadioPlayerManager.removePlayerListener(broadcastRadioPlayerManager.getPlayerListener());

            try {
                // The old binder may already be dead, so any failure is logged and the reference
                // is still cleared.
                serviceBinder.unregisterListener(serviceCallback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            serviceBinder = null;
        }
    };

    /**
     * 服务监听
     */
    private PlayerService.PlayerStateListener serviceCallback = new PlayerService.PlayerStateListener() {

        // Service listener, added by start() and togglePlay(). Every callback returns at once
        // while playerActive is false, so a stopped manager neither reports nor advances.
        @Override
        public void onProgress(String url, final int positionMs, int
                durationMs, boolean isPreDownloadComplete) {
            if (!playerActive) {
                return;
            }

            //播放进度发生改变 重传播放进度信息
            PlayerRadioListItem listItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
            // Each progress tick refreshes the play upload with the current radio and
            // lastPlayItem.
            PlayUploadManager.getInstance().onPlayChanged(listItem, lastPlayItem);

            // A zero lastPosition marks the first tick after a reset (start, pause, buffering or
            // error), so that tick only sets a baseline. Ticks at 10000 and then 11000 add 1000
            // ms; a backward jump gives a negative step and adds nothing.
            if (lastPosition != 0) {
                int played = positionMs - lastPosition;
                if (played > 0) {
                    playedDuration = playedDuration + played;
                }
            }

            lastPosition = positionMs;

            if (carMode) {
                RemoteControlManager.getInstance().setPlaybackState(3);

                // Metadata is refreshed only when the reported position is a multiple of 3; other
                // ticks update only the playback state.
                if (positionMs % 3 == 0) {
                    RemoteControlManager.getInstance().updateMetadata(context, PlaylistManager.getInstance(context).getCurrentItem(),
                            RadioPlaylistManager.getInstance(context).getCurrentRadio());
                }
            }
        }

        @Override
        public void onPlayError(PlayItem item, int arg1, int arg2) {
            if (!playerActive) {
                return;
            }

            lastPosition = 0;

            if (carMode) {
                RemoteControlManager.getInstance().setPlaybackState(2);
            }
            // The integer posted under the "play_state" tag is 3 here, 2 on playing and 4 on
            // paused.
            EventBus.getDefault().post(Integer.valueOf(3), "play_state");

            // The message depends on connectivity: with a network it reports the content as
            // unavailable, otherwise a no-network error.
            if (NetworkUtils.isNetworkConnected(context)) {
                ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.current_content_unavailable, Toast.LENGTH_SHORT);
            } else {
                ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.no_net_error_str, Toast.LENGTH_SHORT);
            }

            // Only the -10000 / 901 pair refreshes the notification, showing the failed item as
            // playing; other codes change nothing more.
            if (arg1 == -10000) {
                switch (arg2) {
                case 901:
                    mMediaPlayerHelper.updatePlayItem(item, true);
                    break;
                default:
                    break;
                }
            }
        }

        @Override
        public void onItemChanged(PlayItem item) {
            // Each callback below resets lastPosition so the next progress tick only sets a new
            // baseline.
            if (!playerActive) {
                return;
            }
            lastPosition = 0;
            LogConfig.debug(PlaybackManager.class,
                    "mPlayerStateListener--------------->onIdle");
            mMediaPlayerHelper.updatePlayItem(item, isPlaying());
        }

        @Override
        public void onPlayStart(PlayItem item) {

            if (!playerActive) {
                return;
            }

            lastPosition = 0;
            LogConfig.debug(PlaybackManager.class,
                    "mPlayerStateListener--------------->onPlayerPreparing");
            mMediaPlayerHelper.updatePlayItem(item, isPlaying());
            if (carMode) {
                RemoteControlManager.getInstance().setPlaybackState(3);
            }
        }


        @Override
        public void onPlaying(PlayItem item) {
            if (!playerActive) {
                return;
            }

            lastPosition = 0;
            LogConfig.debug(PlaybackManager.class,
                    "mPlayerStateListener--------------->onPlayerPlaying");

            mMediaPlayerHelper.updatePlayItem(item, isPlaying());
            if (carMode) {
                RemoteControlManager.getInstance().updateMetadata(context, item, RadioPlaylistManager.getInstance(context).getCurrentRadio());
                RemoteControlManager.getInstance().setPlaybackState(3);
            }
            // reportAudioStart runs once per started item; historySaved is cleared again by the
            // next start message.
            if (!historySaved) {
                reportAudioStart(item);
                historySaved = true;
            }

            EventBus.getDefault().post(Integer.valueOf(2), "play_state");
        }


        @Override
        public void onPaused(PlayItem item) {
            if (!playerActive) {
                return;
            }

            //播放状态改变 重传播放状态
            PlayUploadManager.getInstance().pauseUpload();

            lastPosition = 0;
            LogConfig.debug(PlaybackManager.class,
                    "mPlayerStateListener--------------->onPlayerPaused");

            mMediaPlayerHelper.updatePlayItem(item, isPlaying());

            handler.removeMessages(MSG_REPORT_FULL_PLAY);

            if (carMode) {
                RemoteControlManager.getInstance().setPlaybackState(2);
            }

            EventBus.getDefault().post(Integer.valueOf(4), "play_state");
        }


        @Override
        public void onPlayFailed(PlayItem item) {

            // Logged before the active check, so the log appears even when the event is then
            // ignored.
            LogConfig.debug(PlaybackManager.class,
                    "mPlayerStateListener--------------->onPlayerEnd1");

            if (!playerActive) {
                return;
            }

            lastPosition = 0;
            LogConfig.debug(PlaybackManager.class,
                    "mPlayerStateListener--------------->onPlayerEnd2");

            handler.removeMessages(MSG_REPORT_FULL_PLAY);

            // The failed item is rewound to 0 so that it starts from the beginning if picked
            // again. Advancing happens only when autoPlayNext is on, and it counts as an automatic
            // move.
            item.setPosition(0);

            if (autoPlayNext) {
                moveToNext(autoPlayNext, true);
            }
        }

        @Override
        public void onBufferingStarted(String url) {
            if (!playerActive) {
                return;
            }

            lastPosition = 0;
            // Marks the buffering as a seek for the DNS and retry statistics that follow; onRetry
            // clears it.
            seeking = true;

            LogConfig.debug(PlaybackManager.class,
                    "mPlayerStateListener--------------->onSeekStart");
        }

        @Override
        public void onBufferingStopped(String url) {
            if (!playerActive) {
                return;
            }

            lastPosition = 0;

            LogConfig.debug(PlaybackManager.class,
                    "mPlayerStateListener--------------->onSeekComplete");
        }

        @Override
        public void onDnsResolved(PlayItem item) {

            LogConfig.debug(PlaybackManager.class,
                    "mPlayerStateListener--------------->onBufferingStart isSeekEvent = {}",
                    seeking);
            // A null item or an inactive manager skips the stamp and the event. Without a current
            // radio the event is skipped as well.
            if (!playerActive || item == null) {
                return;
            }
            lastPosition = 0;
            PlayerRadioListItem listItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
            if (null != listItem) {

                // onRetry subtracts this stamp to get the buffering time.
                bufferingStartMs = SystemClock.elapsedRealtime();

                String isFromSeek;
                if (seeking) {
                    isFromSeek = "1";
                } else {
                    isFromSeek = "0";
                }

                String curDnsIp = DeviceInfo.getDnsServer();
                String addressDnsIp = null;

                // 先获取dns缓存ip地址,如果缓存的地址为多个，则返回优选ip。
                String address = item.getDnsAddress();
                // Entries have the form "host:flag", separated by commas, and the first host whose
                // flag is exactly "1" becomes the used IP. For example, "x:0,y:1" gives y and a
                // single "x:1" gives x; an entry with more than one colon, or no flag of 1, leaves
                // it null.
                if (!TextUtils.isEmpty(address)) {
                    // 判断是否有多个地址
                    if (address.contains(",")) {
                        String[] splitArray = address.split(",");
                        if (splitArray != null) {
                            // 获取优选ip
                            for(int i=0;i<splitArray.length;i++) {
                                if (splitArray[i].contains(":")) {
                                    String[] splitAddress = splitArray[i].split(":");
                                    if (splitAddress != null && splitAddress.length == 2) {
                                        if ("1".equals(splitAddress[1])) {
                                            addressDnsIp = splitAddress[0];
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        if (address.contains(":")) {
                            String[] splitArray = address.split(":");
                            if (splitArray != null && splitArray.length == 2) {
                                if ("1".equals(splitArray[1])) {
                                    addressDnsIp = splitArray[0];
                                }
                            }
                        }
                    }
                }


                // The raw address string is logged too, next to the device DNS server and the
                // chosen IP.
                CommonEvent event = new CommonEvent(context);
                event.setSpeedValue("");
                event.setFlow("");
                event.setRadioId(String.valueOf(listItem.getRadioId()));
                event.setAudioId(String.valueOf(item.getAudioId()));
                event.setPlayUrl(item.getPlayUrl());
                event.setPlayPosition("");
                event.setPlayType(isFromSeek);
                event.setDnsIp(curDnsIp);
                event.setUsedIp(addressDnsIp);
                event.setDnsAddress(address);
                PayControlUtil.getInstance().fillStatistics(event, item.getPayType(), item.getBuyStatus());
                StatisticsManager2.getInstance(KaolaApplication.appContext).dispatchEvent(event);
            }
        }

        @Override
        public void onRetry(PlayItem item) {
            LogConfig.debug(PlaybackManager.class,
                    "mPlayerStateListener--------------->onBufferingEnd isSeekEvent = {}",
                    seeking);

            // Logs the buffering time in units. For example, with a stamp of 50000 and a clock of
            // 53200, the value is 3200 / 1000 = 3.
            if (!playerActive || item == null) {
                return;
            }

            lastPosition = 0;
            PlayerRadioListItem listItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
            if (null != listItem) {
                String isFromSeek;
                if (seeking) {
                    isFromSeek = "1";

                } else {
                    isFromSeek = "0";
                }

                StatisticsManager2.getInstance(context).logFullPlayEvent(
                        "",
                        "",
                        String.valueOf(listItem.getRadioId()),
                        String.valueOf(item.getAudioId()),
                        String
                                .valueOf(item.getPosition()),
                        String.valueOf(
                                (SystemClock.elapsedRealtime() - bufferingStartMs) /
                                        progressIntervalMs),
                        isFromSeek,
                        PayControlUtil.getInstance().getPayFlag(item.getPayType()),
                        PayControlUtil.getInstance().getPayFlagWithStatus(item.getPayType(), item.getBuyStatus())
                );

                // seeking is cleared only when a radio is current; without one it stays set for
                // the next event.
                seeking = false;
            }
        }
    };

    @Override
    public void addPlayerListener(PlayerService.PlayerStateListener listener) {
        // Before the service connects, the listener is queued and onServiceConnected registers it;
        // afterwards it is registered at once, and a RemoteException is only logged.
        if (serviceBinder != null) {
            try {
                serviceBinder.registerListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            pendingListeners.add(listener);
        }
    }

    @Override
    public void removePlayerListener(PlayerService.PlayerStateListener listener) {
        // Before the service connects, nothing happens, because the binder holds no listeners yet.
        if (serviceBinder != null) {
            try {
                serviceBinder.unregisterListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public PlayItem getCurrentItem() {
        return PlaylistManager.getInstance(context).getCurrentItem();
    }

    /**
     * 同步播放速率到播放服务
     */
    public void syncPlaySpeed() {
        if (serviceBinder != null) {
            // The ratio string must be numeric; Float.parseFloat throws NumberFormatException
            // otherwise.
            serviceBinder.setRatio(Float.parseFloat(PlaybackRatioManager.getInstance().getCurrentRatio()));
        }
    }

    public void addDownloadProgressListener(VlcMediaPlayer.DownloadProgressListener listener) {
        // Unlike player listeners, the download and local-file listeners below are not queued;
        // before connection they are silently dropped.
        if (serviceBinder != null) {
            serviceBinder.registerDownloadListener(listener);
        }
    }

    public void removeDownloadProgressListener(VlcMediaPlayer.DownloadProgressListener listener) {
        if (serviceBinder != null) {
            serviceBinder.unregisterDownloadListener(listener);
        }
    }

    public void addLoadFileListener(VlcMediaPlayer.BufferListener listener) {
        if (serviceBinder != null) {
            serviceBinder.registerLocalFileListener(listener);
        }
    }

    public void removeLoadFileListener(VlcMediaPlayer.BufferListener listener) {
        if (serviceBinder != null) {
            serviceBinder.unregisterLocalFileListener(listener);
        }
    }

    /**
     * 请求播放器播放音频焦点
     */
    public void requestAudioFocus() {
        // Asks the player for audio focus through a broadcast instead of a direct call.
        context.sendBroadcast(new Intent("com.pelvolio.mediaplayer.requestAudioFocus"));
    }

    //重置标识
    private void resetState() {
        // Called for every prepareAndPlay, so playback is active again and history saving is
        // allowed from then on.
        seeking = false;
        playerActive = true;
        needSaveHistory = true;
    }

    /**
     * 重置状态和发送Ad定时器
     *
     * @param playItem
     */
    private void postNextAdTimer(PlayItem playItem) {
        resetState();
        // Posts the item to the EventBus under the "AUDIO_NEXT_AD_TIMER" tag.
        EventBus.getDefault().post(playItem, "AUDIO_NEXT_AD_TIMER");
    }

    /**
     * 关闭直播和电台
     */
    private void stopLiveAndBroadcast() {
        // On-demand playback always ends broadcast and live playback first.
        PlayerController.getInstance(context).deactivate();
        LivePlayerManager.getInstance(context).leave();
    }

    public void playItem(PlayItem playItem) {
        // Every item switch goes through prepareAndPlay, so history, the same-audio check and ad
        // handling apply.
        prepareAndPlay(playItem);
    }

    private void prepareAndPlay(final PlayItem playItem) {
        // KaolaTask runs prepareForSwitch in its doInBackground step, then does the rest in
        // onPostExecute. The previous item's history is therefore written before any state below
        // changes.
        new KaolaTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                prepareForSwitch();
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // Order matters: flags are reset and other players stopped before the same-audio
                // check. That check then decides whether the service is reset and the item
                // restarted.
                postNextAdTimer(playItem);
                stopLiveAndBroadcast();
                if (!isAdPlaying() && tryReplaySame(playItem)) {//AdPlaying优先，播放广告音频就算音频再相同也要停顿再播放
                    return;
                }
                // Resets the service through the binder's prepare() before the new item is set up.
                stopService();
                // Must be set before onPlayItemPrepared, which hands currentPlayItem to the
                // notification helper.
                currentPlayItem = playItem;
                onPlayItemPrepared(playItem);
                // If an ad is still playing, it is skipped and the new item starts at once.
                // Otherwise checkAndPlayAd decides whether an ad comes first.
                if (isAdPlaying()) {
                    playAfterAd(playItem);
                } else {
                    checkAndPlayAd(playItem);
                }
            }
        }.execute();
    }

    public void onPlayItemPrepared(PlayItem playItem) {
        // Listeners are told about the new item before any ad or content starts.
        final ArrayList<AdChangeListener> playerStateListeners = (ArrayList<AdChangeListener>) this.playerStateListeners.clone();
        int size = playerStateListeners.size();
        for (int i = 0; i < size; i++) {
            AdChangeListener listener = playerStateListeners.get(i);
            if (listener != null) {
                listener.onAdItemChanged(playItem);
            }
        }
        // For an item that canPlayItem rejects, the notification helper is set to the current
        // item; the caller still goes on to checkAndPlayAd.
        if (!PayControlUtil.getInstance().canPlayItem(playItem)) {
            mMediaPlayerHelper.setPlayItem(currentPlayItem);
        }
    }

    //播放正式内容
    public void playAfterAd(PlayItem playItem) {
        // The ad is skipped first, and the content starts after that. A null item falls back to
        // currentPlayItem, which is what skipAd relies on.
        AdAudioManager.getInstance().jumpAd(context);
        if (playItem == null) {
            startPlay(currentPlayItem);
        } else {
            startPlay(playItem);
        }
    }

    //跳过广告
    public void skipAd() {
        playAfterAd(null);
    }

    public AdResponse getAdResponse() {
        return mAdResponse;
    }

    public void setAdResponse(AdResponse adResponse) {
        mAdResponse = adResponse;
    }

    //请求广告
    private void checkAndPlayAd(final PlayItem playItem) {
        // When needsPurchase() is false, no ad is looked up and the content starts directly.
        if (!PayControlUtil.getInstance().needsPurchase()) {
            startPlay(playItem);
        } else {
            // The ad slot is chosen from the item's category, and the user account is set on the
            // loader before the cache is checked.
            long adIndex = AdHelper.getAdIdByCategory(context, playItem.getCategoryId());
            KlAdSdkLoader.getInstance().setUserId(AdHelper.getUserAccountId());
            // Only a cache miss starts the content from here; a cached ad leaves playback to the
            // ad SDK's callbacks, which start the content when the ad ends.
            AdAudioManager.getInstance().getCacheAudioByAdId(adIndex, new CheckFileCallback() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError() {
                    //无当前缓存数据,直接播放音频
                    startPlay(playItem);
                }
            });

            // A preload request is made only when online. On success the response is stored
            // through setAdResponse; errors are ignored.
            if (NetworkUtils.isNetworkConnected(context)) {
                AudioOption adOption = new AudioOption();
                adOption.setPreload(true);
                AdAudioManager.getInstance().playRadio(adIndex, new RequestCallback() {
                    @Override
                    public void onSuccess(AdRequest adRequest, AdResponse adResponse) {
                    }

                    @Override
                    public void onError(int i) {

                    }
                }, new GetDataCallback() {
                    @Override
                    public void onSuccess(AdRequest adRequest, AdResponse adResponse, int playType) {
                        setAdResponse(adResponse);
                        LogConfig.info(PlaybackManager.class, "广告请求成功  " + playType);
                    }

                    @Override
                    public void onError(int code) {

                    }
                }, adOption);
            }
        }
    }

    /**
     * 同一音频正在播放时不重新播放
     *
     * @param playItem
     * @return
     */
    public boolean tryReplaySame(PlayItem playItem) {
        // Returns true when the request must not restart playback. That is the case when the
        // item's audio id matches lastPlayItem, no forced replay is marked, and either the service
        // is playing or it is in state 4, the state isLivePlaying checks.
        boolean result = true;
        final PlaylistManager playlistManager = PlaylistManager.getInstance(context);
        // A null argument is replaced by the playlist's current item; if that is null too, the
        // result stays true and callers stop.
        final PlayItem tempPlayItem = playItem == null ? playlistManager.getCurrentItem() : playItem;
        if (tempPlayItem != null) {
            final long audioId = tempPlayItem.getAudioId();
            // 若两次audioID相同，则不再执行重新播放音频
            if (lastPlayItem != null
                    && audioId == lastPlayItem.getAudioId()
                    && !playlistManager.isForceReplay()
                    && (isPlaying()
                    || isLivePlaying())) {

                // In the state isLivePlaying tests, the existing session is resumed rather than
                // restarted.
                if (isLivePlaying()) {
                    resume();// 恢复直播
                }
                // The listener runs in a later main-loop turn, after the caller has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (replaySameAudioListener != null) {
                            replaySameAudioListener.onReplaySameAudio(tempPlayItem);
                        }
                    }
                });
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Resolves the item, reconciles its offline state and start position, then queues it for the
     * worker thread and logs a play event.
     */
    public void startPlay(PlayItem playItem) {
        final PlaylistManager playlistManager = PlaylistManager.getInstance(context);
        if (playItem == null) {
            playItem = playlistManager.getCurrentItem();
        }
        if (playItem == null) {
            return;
        }

        final long audioId = playItem.getAudioId();
        // Even direct callers such as the ad callbacks pass through the same-audio check.
        if (tryReplaySame(playItem)) {
            return;
        }

        RadioPlaylistManager playerRadioListManager = RadioPlaylistManager.getInstance(context);
        // The radio is selected from the item before the force-replay mark is cleared, so the mark
        // affects only this one request.
        playerRadioListManager.selectRadioByItem(playItem);
        // 上次有标记需要在下次播放时清除标记
        playlistManager.setForceReplay(false);

        // 重置离线电台
        if (playItem.isOffline()) {
            // A stored path whose file is gone turns the item back into an online item. Without a
            // path, the download database decides: a row restores the path, no row clears the
            // offline state.
            String localPath = playItem.getOfflinePath();
            if (!TextUtils.isEmpty(localPath)) {
                File audioFile = new File(localPath);
                if (!audioFile.exists()) {// 文件已删除
                    playItem.setOffline(false);
                    playItem.setOfflinePath(null);
                }
            } else {
                PlayItem itemDB = DownloadDbManager.getInstance().getPlayItem(String.valueOf(audioId));
                if (itemDB != null) {
                    playItem.setOfflinePath(itemDB.getOfflinePath());
                    playItem.setOffline(true);
                } else {// 数据库被清理了
                    playItem.setOffline(false);
                    playItem.setOfflinePath(null);
                }
            }
        }

        // Progress accumulation restarts from a fresh baseline for the new item.
        lastPosition = 0;
        // 重置播放位置
        final PlayerRadioListItem listItem = playerRadioListManager.getCurrentRadio();
        // Radio type "3" always starts from 0. Otherwise a position at or past the duration also
        // restarts, so 300000 of 300000 gives 0 while 120000 is kept. HistoryLoadTask may still
        // replace this position.
        if (listItem != null && "3".equals(listItem.getRadioType())) {
            playItem.setPosition(0);
        } else {
            long position = playItem.getPosition();
            long duration = playItem.getDuration();
            playItem.setPosition(
                    (int) (position >= duration ? 0 : position)
            );
        }

        // Removing queued starts first means that when several requests arrive in one main-loop
        // turn, only the last one is handled.
        handler.removeMessages(MSG_START_PLAY);
        Message msg = handler.obtainMessage(MSG_START_PLAY);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_PLAY_ITEM", playItem);
        msg.setData(bundle);
        handler.sendMessage(msg);

        // update statistics
        playerRadioListManager.reportPlayState(audioId, false);

        // This play event is built from the current radio when one exists; radio id and play type
        // are simply left unset otherwise.
        CommonEvent event = new CommonEvent(context);
        event.setSpeedValue("");

        if (listItem != null) {
            event.setRadioId(String.valueOf(listItem.getRadioId()));
            event.setPlayType(listItem.getRadioType());
        }
        PayControlUtil.getInstance().fillStatistics(event, playItem.getPayType(), playItem.getBuyStatus());
        event.setAudioId(String.valueOf(playItem.getAudioId()));
        StatisticsManager2.getInstance(context).dispatchEvent(event);
    }

    public void resume() {
        // While an ad is flagged, only the ad player resumes.
        if (isAdPlaying()) {
            AdAudioManager.getInstance().play(context);
        } else {
            LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(context);
            // Marks the live player as started, clears this class's own live flag, and stops any
            // live stream before the service plays its current item.
            livePlayerManager.setPlayerStarted(true);
            setLivePlayerStarted(false);
            if (livePlayerManager.isPlaying()) {
                livePlayerManager.stopLivePlayback();
            }

            if (serviceBinder != null) {
                seeking = false;
                bufferingStartMs = 0;
                lastPosition = 0;

                try {
                    serviceBinder.playCurrent();
                    // The payment event is logged only after playCurrent returns; a
                    // RemoteException skips it.
                    reportPlayEvent("");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 重新播放：停止直播后播放当前音频，没有当前音频时播放下一首
     */
    public void restartPlayback() {
        // Live playback is stopped first. With no current item, the next one is requested as a
        // manual move.
        LivePlayerManager.getInstance(context).setPlayerStarted(true);
        setLivePlayerStarted(false);
        LivePlayerManager.getInstance(context).stopLivePlayback();

        PlayItem item = PlaylistManager.getInstance(context).getCurrentItem();
        if (item == null) {
            playNextTrack(false);
        } else {
            playItem(item);
        }
    }

    public boolean canRestart() {
        boolean canReStart = false;
        try {
            // True only when bound and not in state 4; a RemoteException leaves it false.
            if (serviceBinder != null && !serviceBinder.isState(4)) {
                return true;
            }
            canReStart = false;
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return canReStart;
    }

    //暂停控制（和pauseIfPlaying配套使用）
    public void resumeAfterPauseIfNeeded() {
        // The flag is cleared before resume(), so a second call does nothing.
        if (resumeAfterPause) {
            resumeAfterPause = false;
            resume();
        }
    }

    //暂停控制（和resumeAfterPauseIfNeeded配套使用）
    public void pauseIfPlaying() {
        if (isPlaying()) {
            pause();
            resumeAfterPause = true;
        }
    }

    public void stopService() {
        // Resets buffering bookkeeping and calls the binder's prepare(). playItem and the
        // lock-mode stop use it to halt the current item.
        if (serviceBinder != null) {
            bufferingStartMs = 0;
            seeking = false;
            try {
                serviceBinder.prepare();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        LogConfig.debug(PlaybackManager.class,
                "play m3u8 PlayerManager---------->pause start");
        // With an ad flagged, only the ad player is paused, and only if it is actually playing.
        if (isAdPlaying()) {
            if (isAdPlayerPlaying()) {
                AdAudioManager.getInstance().pause(context);
            }
        } else if (serviceBinder != null) {
            seeking = false;
            bufferingStartMs = 0;

            try {
                // The binder is paused only while playing, but the payment event is logged either
                // way.
                if (isPlaying()) {
                    serviceBinder.pause();
                }

                reportPlayEvent("");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopPlayerService() {
        // Only forwards to the binder's resume(), and only when bound.
        if (serviceBinder != null)
            serviceBinder.resume();
    }


    @Override
    public void seek(int position) {
        // A seek needs a current item and either an offline file or a network connection;
        // otherwise it is silently ignored.
        PlayItem item = PlaylistManager.getInstance(context).getCurrentItem();
        if (item != null && (item.isOffline() || NetworkUtils.isNetworkConnected(
                context))) {
            if (serviceBinder != null) {
                try {
                    serviceBinder.seekTo(position);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopPlaying() {

        // Stops the binder and logs a payment event; nothing happens when the service is not
        // bound.
        if (serviceBinder != null) {
            serviceBinder.stop();

            reportPlayEvent("");
            seeking = false;
            bufferingStartMs = 0;
        }
    }

    /**
     * 判断播放服务是否处于直播状态
     *
     * @return
     */
    public boolean isLivePlaying() {
        // A RemoteException counts as not live.
        try {
            return serviceBinder != null && serviceBinder.isState(4);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isPlaying() {
        // While an ad is flagged, the ad player's state is returned; otherwise the service must be
        // bound, playing, and this manager active.
        return isAdPlaying() ? isAdPlayerPlaying() : serviceBinder != null && serviceBinder.isPlaying() && playerActive;
    }

    public boolean isBuffering() {

        try {
            // State 1 is read as buffering, as the trailing note says; an unbound service or a
            // RemoteException counts as not buffering.
            return serviceBinder != null && serviceBinder.isState(1);//缓存
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 切换广告播放状态
     */
    public void toggleAd() {
        // Goes through getInstance, which returns this same instance unless renew() has replaced
        // it.
        if (isAdPlayerPlaying()) {
            getInstance(context).pauseAd();
        } else {
            getInstance(context).playAd();
        }
    }

    /**
     * 广告是否正在播放
     *
     * @return
     */
    public boolean isAdPlayerPlaying() {
        return AdAudioManager.getInstance().isPlaying(context);
    }

    /**
     * 暂停
     */
    public void pauseAd() {
        AdAudioManager.getInstance().pause(context);
    }

    /**
     * 播放
     */
    public void playAd() {
        AdAudioManager.getInstance().play(context);
    }

    //广告
    public void togglePlay() {
        // Order of checks: an ad toggles first, then real playback pauses. Otherwise the manager
        // reactivates, re-adds its service listener, and either restarts the current item or
        // resumes, depending on canRestart().
        if (isAdPlaying()) {
            toggleAd();
        } else if (isPlaying()) {
            pause();
        } else {
            playerActive = true;

            addPlayerListener(serviceCallback);

            if (canRestart()) {
                restartPlayback();
            } else {
                resume();
            }
        }
    }

    public void playPrevious() {
        // Clearing the next-page flag on the current radio before moving back; moveToNext sets it
        // to true.
        final PlaylistManager playlistManager = PlaylistManager.getInstance(context);
        PlayerRadioListItem listItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        if (listItem != null) {
            listItem.setbGetNextPage(false);
        }

        PlaylistManager.getInstance(context).movePrevious(new PlayListListener() {
            @Override
            public void onPlayItemChanged(PlayItem item) {
                reportPlayEvent("");

                // When isPlayableInRadio holds, playPrevious calls itself and steps back again, so
                // such items are passed over while moving backwards.
                if (isPlayableInRadio(item, false)) {// 上一个电台, 且是是第一个音频
                    playPrevious();
                } else {
                    playItem(item);
                }
            }

            @Override
            public void onPlayListEmpty() {
                final PlayerRadioListItem listItem = RadioPlaylistManager
                        .getInstance(context).getCurrentRadio();
                if (listItem != null) {
                    // Play-radio types 1 and 2 have no previous radio; only the alert and toast
                    // are shown.
                    int radioType = listItem.getmPlayRadioType();
                    if (radioType != 1 && radioType != 2) {
                        // Radio type "3", or an offline radio already at its first item, also ends
                        // with the no-previous alert. Any other radio requests the previous
                        // radio's items.
                        if ("3".equals(listItem.getRadioType())) {
                            if (com.auto.pelvolio.PlaybackManager.getInstance().isConnected()) {
                                com.auto.pelvolio.PlaybackManager.getInstance().showAlert(context, Alert.Type.NO_PREVIOUS);
                            }
                            ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.no_pre_audio, Toast.LENGTH_SHORT);
                        } else if (isOfflineRadio() && playlistManager.isFirstItem()) {
                            if (com.auto.pelvolio.PlaybackManager.getInstance().isConnected()) {
                                com.auto.pelvolio.PlaybackManager.getInstance().showAlert(context, Alert.Type.NO_PREVIOUS);
                            }
                            ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.no_pre_audio, Toast.LENGTH_SHORT);
                        } else {
                            RadioPlaylistManager.getInstance(context).requestPlayItemInfo(new PlayListListener() {
                                @Override
                                public void onPlayItemChanged(PlayItem item) {
                                    reportPlayEvent("");

                                    if (isPlayableInRadio(item, false)) {
                                        playPrevious();
                                    } else {
                                        playItem(item);
                                    }
                                }

                                @Override
                                public void onPlayListEmpty() {
                                    if (com.auto.pelvolio.PlaybackManager.getInstance().isConnected()) {
                                        com.auto.pelvolio.PlaybackManager.getInstance().showAlert(context, Alert.Type.NO_PREVIOUS);
                                    }
                                    ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.no_pre_audio, Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onPlayListLoaded(List<PlayItem> playItems) {

                                }
                            }, false, false);
                        }
                    } else {
                        if (com.auto.pelvolio.PlaybackManager.getInstance().isConnected()) {
                            com.auto.pelvolio.PlaybackManager.getInstance().showAlert(context, Alert.Type.NO_PREVIOUS);
                        }
                        ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.no_pre_audio, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onPlayListLoaded(List<PlayItem> playItems) {

            }
        });
    }

    public void playNext() {
        // A user-triggered next, so payment events are logged and skipped items are passed over.
        playNextTrack(false);
    }

    public void playNextTrack(boolean auto) {
        moveToNext(auto, true);
    }

    /**
     * auto marks moves made by the player itself; those skip the payment event and the skipping of
     * isPlayableInRadio items.
     */
    private void moveToNext(final boolean auto, final boolean next) {
        final PlayerRadioListItem listItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        if (listItem == null) {
            return;
        }

        // Offline radios skip the network check. An online radio without network halts the service
        // and goes no further.
        if (!listItem.getIsOffline() && !NetworkUtils.checkNetwork(context, true)) {
            stopService();
            return;
        }

        // Tells the radio item that more pages may be fetched while moving forward.
        listItem.setbGetNextPage(true);
        PlaylistManager.getInstance(context).moveNext(new PlayListListener() {
            @Override
            public void onPlayItemChanged(PlayItem item) {
                if (!auto) {
                    reportPlayEvent("");
                }
                // Both the auto and the remaining manual branch play the item; only a manual move
                // skips items where isPlayableInRadio holds.
                if (!auto && isPlayableInRadio(item, true)) {
                    playNextTrack(false);// 跳到最后一个，手动下一首，需播放下一电台
                } else if (auto) {
                    playItem(item);
                } else {
                    playItem(item);
                }
            }

            @Override
            public void onPlayListLoaded(List<PlayItem> playItems) {
            }

            @Override
            public void onPlayListEmpty() {
                int radioType = listItem.getmPlayRadioType();
                // Types 1, 2 and 3 fetch another page of collections; any other type asks the
                // radio manager for the next radio's items.
                if (radioType != 1 && radioType != 2 && radioType != 3) {
                    // 播放下一个电台
                    RadioPlaylistManager.getInstance(context).requestPlayItemInfo(new PlayListListener() {
                        @Override
                        public void onPlayItemChanged(PlayItem item) {
                            if (!auto && isPlayableInRadio(item, true)) {
                                playNextTrack(false); // 跳到最后一个的时候，需播放下一电台
                            } else {
                                playItem(item);
                                if (!auto) {
                                    reportPlayEvent("");
                                }
                            }
                        }

                        @Override
                        public void onPlayListLoaded(List<PlayItem> playItems) {
                        }

                        @Override
                        public void onPlayListEmpty() {
                            if (com.auto.pelvolio.PlaybackManager.getInstance().isConnected()) {
                                com.auto.pelvolio.PlaybackManager.getInstance().showAlert(context, Alert.Type.NO_NEXT);
                            }
                            notifyHasNext(false);
                            ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.no_next_audio_play_first, Toast.LENGTH_SHORT);

                            PlaylistManager playlistManager = PlaylistManager.getInstance(context);
                            ArrayList<PlayItem> itemList = playlistManager.getPlayList();
                            int position = playlistManager.getCurrentPosition();
                            // Only an automatic move at the last item stops. For example, with 10
                            // items and position 9, the item is rewound to 0, history is saved and
                            // the service is halted.
                            if (auto && itemList != null && itemList.size() == (position + 1)) {
                                PlayItem item = PlaylistManager.getInstance(context).getCurrentItem();
                                if (item != null) {
                                    item.setPosition(0);
                                }

                                saveHistoryIfActive();
                                stopService();
                            }
                        }
                    }, auto, false);
                } else {
                    // 播放下一个合集
                    PlayItem item = PlaylistManager.getInstance(context).getLastItem();
                    // The next collection is looked up from the album of the last playlist item.
                    PlayerRadioListItem nextRadio = null;
                    if (item != null) {
                        nextRadio = RadioPlaylistManager
                                .getInstance(context).findRadioById(item.getAlbumId());
                    }

                    // A fully downloaded collection has no more pages, so the failure toast shows
                    // at once; otherwise the next page is reset and more radio items are loaded.
                    if (nextRadio != null && nextRadio.getIsAllPlaylistDownloaded()) {
                        if (playNextAudioCallback != null) {
                            playNextAudioCallback.onFailed();
                        }
                    } else {
                        PlaylistManager.getInstance(context).resetNextPage();
                        RadioPlaylistManager.getInstance(context).loadMoreRadioItems(playNextAudioCallback, radioType);
                    }
                }
            }
        }, auto, true);
    }

    /**
     * Returns true for a null item, and for an item in category 131 on a radio of type "3". When
     * moving back, position 0 turns the result false; moving forward keeps it true. Every other
     * case is false.
     */
    private boolean isPlayableInRadio(PlayItem item, boolean isNext) {
        boolean result = true;
        if (item != null) {
            PlayerRadioListItem playerRadioItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
            if (playerRadioItem == null || !"3".equals(playerRadioItem.getRadioType())
                    || item.getCategoryId() != 131L) {
                result = false;
            } else if (!isNext) {
                int position = PlaylistManager.getInstance(context).getCurrentPosition();
                if (position == 0) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * False when no radio is current.
     */
    private boolean isOfflineRadio() {
        PlayerRadioListItem playerRadioItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        return playerRadioItem != null && playerRadioItem.getIsOffline();
    }

    /**
     * Runs on the executor. It holds the manager through a WeakReference and reads the manager's
     * fields across threads.
     */
    private static class HistoryLoadTask implements Runnable {
        public PlayItem playItem;
        private WeakReference<PlaybackManager> managerRef;

        public HistoryLoadTask(PlaybackManager playerManager) {
            managerRef = new WeakReference<>(playerManager);
        }

        @Override
        public void run() {
            final PlaybackManager playerManager = managerRef.get();
            // The task exits if no item was set or the manager has been collected.
            if (playItem == null || playerManager == null) {
                return;
            }

            // Lowers this worker thread's priority to 10, the background level, before database
            // work.
            android.os.Process.setThreadPriority(10);

            PlayerRadioListItem listItem = RadioPlaylistManager.getInstance(playerManager.context)
                    .getCurrentRadio();
            // 只有点播才读取断点
            if (listItem != null && "0".equals(listItem.getRadioType()) && (PlaylistManager.getInstance(playerManager
                    .context).getPlayMode() != 1 ||
                    playerManager.lastPlayItem == null ||
                    playItem.getAudioId() != playerManager
                            .lastPlayItem.getAudioId())
                    ) {

                // Reached only for radio type "0" when the play mode is not 1, there is no
                // previous item, or the audio differs from it. Replaying the same audio in mode 1
                // starts from 0.
                PlayHistory history = HistoryDbManager.getInstance(playerManager.context)
                        .findAudioByAudioId(String.valueOf(playItem.getAudioId()));

                if (history != null) {
                    long playPosition = history.getPlayedTime();
                    // Rewinds 5 seconds from the saved point. For example, 65000 of 300000 gives
                    // 60000 and sets the breakpoint; 3000 gives -2000, clamped to 0; a fully
                    // played item gives 0.
                    long startTime = playPosition == playItem.getDuration() ? 0 : playPosition - 5000;
                    startTime = startTime > 0 ? startTime : 0;
                    if (startTime > 0) {
                        playerManager.breakPoint = true;
                    }
                    playItem.setPosition((int) startTime);
                } else {
                    playItem.setPosition(0);
                    playerManager.breakPoint = false;
                }
            } else {
                playItem.setPosition(0);
                playerManager.breakPoint = false;
            }

            // The binder call happens on the main thread: offline items play their local file,
            // others go through request().
            playerManager.handler.post(new Runnable() {
                @Override
                public void run() {
                    final PlaybackManager insidePlayerManager = managerRef.get();
                    if (insidePlayerManager == null) {
                        return;
                    }

                    //进行播放操作
                    try {
                        if (playItem.isOffline()) {
                            insidePlayerManager.serviceBinder.play(playItem);
                        } else {
                            insidePlayerManager.serviceBinder.request(playItem);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Progress and history for the previous item are written while lastPlayItem still
            // points at it; replacing it first would file them under the new item.
            if (playerManager.lastPlayItem != null && playerManager.currentRadioItem != null) {
                playerManager.reportPlayProgress(playerManager.lastPlayItem, playerManager.currentRadioItem);
            }

            if (playerManager.lastPlayItem != null) {
                playerManager.prepareForSwitch();
            }

            // Saves the playlist's current item when active, then records the new item and radio
            // as the previous ones for the next switch.
            playerManager.saveHistoryIfActive();
            playerManager.lastPlayItem = playItem;
            LogConfig.info(PlaybackManager.class,
                    "loadAdSuccess savePlayerHistory:{}", playItem.getOrderNum());
            playerManager.currentRadioItem =
                    RadioPlaylistManager.getInstance(playerManager.context).getCurrentRadio();
        }
    }

    private void prepareLivePlayback() {
        // Marks the live player as started, clears this class's live flag and leaves the live
        // session.
        LivePlayerManager.getInstance(context).setPlayerStarted(true);
        setLivePlayerStarted(false);
        LivePlayerManager.getInstance(context).leave();
    }

    private void playRadioItem(PlayerRadioListItem radioItem, boolean isAutoPlay) {
        // The radio becomes current before the playlist's item is read; playback starts only when
        // isAutoPlay is set and an item exists.
        exitLockMode();
        RadioPlaylistManager.getInstance(context).setCurrentRadio(radioItem);
        PlaylistManager playlistManager = PlaylistManager.getInstance(context);
        PlayItem playItem = playlistManager.getCurrentItem();
        if (playItem != null && isAutoPlay) {
            playItem(playItem);
        }
        prepareLivePlayback();
    }

    private void playRadioItemWithList(PlayerRadioListItem radioItem, boolean isAutoPlay) {
        // Other players are suspended here, unlike in playRadioItem.
        exitLockMode();
        RadioPlaylistManager.getInstance(context).setCurrentRadio(radioItem);
        List<PlayItem> playlist = radioItem.getPlayList();
        pauseOtherPlayers();
        // A ready list of two or more items replaces the playlist directly. Zero or one item lets
        // the radio manager prepare the playlist, which then plays.
        if (!ListUtil.isEmpty(playlist) && playlist.size() > 1) {
            PlaylistManager playlistManager = PlaylistManager.getInstance(context);
            playlistManager.clear();
            playlistManager.setPlayList(playlist);
            if (isAutoPlay) {
                playItem(playlistManager.getCurrentItem());
            }
        } else {
            playFromPlaylist();
        }
    }

    private void loadRadioItem(PlayerRadioListItem radioItem) {
        exitLockMode();
        RadioPlaylistManager.getInstance(context).setCurrentRadio(radioItem);
        loadPlaylistOnly();
        prepareLivePlayback();
    }

    public void playRadio(String radioType, long radioId, String radioName, String radioPic, AudioInfo audioInfo) {
        // Activates the manager before building a radio item from the given fields.
        start();
        PlayerRadioListItem radioItem = new PlayerRadioListItem();
        radioItem.setRadioType(radioType);
        radioItem.setRadioId(radioId);
        radioItem.setRadioName(radioName);
        String picUrl = UrlUtil2.getPicUrl("", radioPic);
        radioItem.setPicUrl(picUrl);
        radioItem.setPlaylistGeneratedMode(2);
        // Radio type "3" uses play mode 1, every other type mode 2.
        if (!StringUtils.isEmpty(radioType) && radioType.equals("3")) {
            radioItem.setPlayMode(1);
        } else {
            radioItem.setPlayMode(2);
        }
        if (audioInfo != null) {
            List<PlayItem> playlist = new ArrayList<>();
            playlist.add(PlayItem.fromAudioInfo(audioInfo));
            radioItem.setPlayList(playlist);
            // A missing clock id is stored as an empty string.
            if (audioInfo.getClockId() != null) {
                radioItem.setClockId(audioInfo.getClockId());
            } else {
                radioItem.setClockId("");
            }
        }
        playRadioItemWithList(radioItem, true);
    }

    public void playFromHistory(PlayHistory historyItem, boolean isBreakPoint) {
        // start() runs even when historyItem is null.
        start();
        if (historyItem != null) {
            clearPlaybackState();
            PlayerRadioListItem radioItem = createRadioItem(historyItem, isBreakPoint);
            // Online, the one-item list goes through playRadioItemWithList, so the radio manager
            // prepares the playlist. Offline, the stored item plays directly.
            if (NetworkUtils.isNetworkConnected(context)) {
                playRadioItemWithList(radioItem, true);
            } else {
                RadioPlaylistManager.getInstance(context).setCurrentRadio(radioItem);
                List<PlayItem> playlist = radioItem.getPlayList();
                if (!ListUtil.isEmpty(playlist)) {
                    PlayItem playItem = playlist.get(0);
                    PlaylistManager.getInstance(context).setPlayList(playlist);
                    playItem(playItem);
                }
            }
        }
    }

    public void loadFromHistory(PlayHistory historyItem, boolean isBreakPoint) {
        // Sets up the radio and loads its playlist without starting playback.
        start();
        if (historyItem != null) {
            PlayerRadioListItem radioItem = createRadioItem(historyItem, isBreakPoint);
            loadRadioItem(radioItem);
        }
    }

    private PlayerRadioListItem createRadioItem(PlayHistory historyItem, boolean isBreakPoint) {
        // A non-numeric audio id falls back to 0, while the radio id must be numeric because
        // Long.parseLong throws on anything else.
        long audioId = 0L;
        String aId = historyItem.getAudioId();
        if (StringUtils.isNumeric(aId)) {
            audioId = Long.parseLong(aId);
        }
        PlayerRadioListItem radioItem = new PlayerRadioListItem();
        radioItem.setmIsBreakPointRadio(isBreakPoint);
        radioItem.setRadioType(historyItem.getType());
        radioItem.setRadioId(Long.parseLong(historyItem.getRadioId()));
        radioItem.setRadioName(historyItem.getRadioTitle());
        radioItem.setmAudioId(audioId);
        radioItem.setTypeId(historyItem.getTypeId());
        String picUrl = UrlUtil2.getPicUrl("", historyItem.getPicUrl());
        radioItem.setPicUrl(picUrl);
        radioItem.setPlaylistGeneratedMode(2);
        radioItem.setPlayMode(2);
        radioItem.setOrderMode(historyItem.getOrderMode());
        PlayItem playItem = new PlayItem();
        playItem.setAudioId(audioId);
        playItem.setTitle(historyItem.getAudioTitle());
        playItem.setPlayUrl(historyItem.getPlayUrl());
        playItem.setAudioPic(historyItem.getPicUrl());
        playItem.setOfflinePath(historyItem.getOfflinePlayUrl());
        long playedTime = historyItem.getPlayedTime();
        long durationTime = historyItem.getDuration();
        long realPlayTime;
        // 从断点前5秒开始播放，已播完的从头播放
        if (playedTime == durationTime) {
            realPlayTime = 0L;
        } else {
            // For example, 65000 ms played gives 60000, and 3000 gives -2000, clamped to 0.
            realPlayTime = playedTime - 5000L;
            if (realPlayTime < 0L) {
                realPlayTime = 0L;
            }
        }
        playItem.setPosition((int) realPlayTime);
        playItem.setDuration((int) durationTime);
        playItem.setOrderNum(historyItem.getOrderNum());
        playItem.setAlbumName(historyItem.getRadioTitle());
        playItem.setAlbumPic(picUrl);
        playItem.setAlbumId(Long.parseLong(historyItem.getRadioId()));
        playItem.setSourceType(1);
        ArrayList<PlayItem> playlist = new ArrayList<>();
        playlist.add(playItem);
        radioItem.setPlayList(playlist);
        return radioItem;
    }

    private void clearPlaybackState() {
        // Clears radios, album radios and the playlist after leaving live playback.
        prepareLivePlayback();
        RadioPlaylistManager playerRadioListManager = RadioPlaylistManager.getInstance(context);
        playerRadioListManager.clearRadios();
        playerRadioListManager.clearAlbumRadios();
        PlaylistManager playlistManager = PlaylistManager.getInstance(context);
        playlistManager.clear();
    }

    public void playDownloadList(List<DownloadItem> items, int index) {
        // Plays the chosen index right away.
        this.playDownloadListAuto(items, index, true);
    }

    public void playDownloadListAuto(List<DownloadItem> items, int index, boolean play) {
        // Live playback is left before the old radios and playlist are cleared.
        start();
        prepareLivePlayback();
        clearPlaybackState();
        // 离线播放
        final PlaylistManager playlistManager = PlaylistManager.getInstance(context);
        // An empty list returns after clearing, leaving nothing queued.
        if (ListUtil.isEmpty(items)) {
            return;
        }
        // 按合集存
        LinkedHashMap<Long, PlayerRadioListItem> mHashData = new LinkedHashMap<>();
        // Groups downloads by album id in a LinkedHashMap, so albums keep the order in which they
        // first appear. Null entries are skipped.
        for (DownloadItem downloadItem : items) {
            if (downloadItem == null) {
                continue;
            }
            PlayItem playItem =
                    DownloadItem.toPlayItem(downloadItem.getPlayItemEntry());
            long albumId = playItem.getAlbumId();
            PlayerRadioListItem listItem = mHashData.get(albumId);
            playItem.setOffline(true);// 是否是离线模式 true为是 false为否

            // The first download of each album creates its offline radio item, marked fully
            // downloaded with no next page, and stores the requested index on it.
            if (listItem == null) {
                listItem = new PlayerRadioListItem();
                // 设置离线图片url
                listItem.setmOfflinePicUrl(playItem.getOfflinePicUrl());
                listItem.setIsOffline(true);
                listItem.setRadioType("0");
                listItem.setIsAllPlaylistDownloaded(true);// 全部下载了
                listItem.setHaveNext(0);// 无下一页
                listItem.setRadioId(playItem.getAlbumId());
                listItem.setRadioName(playItem.getAlbumName());
                // 设置ID
                listItem.setmAudioId(playItem.getAudioId());
                listItem.setPicUrl(playItem.getAlbumPic());
                listItem
                        .setPlaylistGeneratedMode(2);
                listItem.setPlayMode(1);
                listItem.setStartItemIndex(index);
                listItem.getPlayList().add(playItem);

                mHashData.put(albumId, listItem);
            } else {
                listItem.getPlayList().add(playItem);
            }
        }

        // 依次加入列表，有可能为空（合集删除或者全未成功）
        Iterator<Long> iter = mHashData.keySet().iterator();
        List<PlayerRadioListItem> playerRadioList =
                RadioPlaylistManager.getInstance(context).getRadioList();
        LinkedList<PlayItem> singleList = new LinkedList<>();
        // Items are ordered by ascending orderNum within each album.
        Comparator<PlayItem> sort = new Comparator<PlayItem>() {
            @Override
            public int compare(PlayItem lhs, PlayItem rhs) {
                long lhsT = lhs.getOrderNum();
                long rhsT = rhs.getOrderNum();
                return (int) (lhsT - rhsT);
            }
        };
        while (iter.hasNext()) {
            Long albumId = iter.next();
            PlayerRadioListItem listItem = mHashData.get(albumId);
            // An album already in the radio list is skipped, and its items stay out of the new
            // playlist.
            if (playerRadioList.contains(listItem)) {
                continue;
            }
            // 每个合集内排序播放
            List<PlayItem> list = listItem.getPlayList();
            // For downloads [A2, B1, A1] the grouping gives A:[A2, A1] and B:[B1]; after sorting
            // the list is A1, A2, B1. The index applies to this list, so index 1 selects A2.
            Collections.sort(list, sort);
            singleList.addAll(list);
            playerRadioList.add(listItem);
        }

        // 更新列表
        playlistManager.setPlayList(singleList);

        // 播放指定位置
        if (singleList.size() > index) {
            // An index at or past the list size leaves the position and playback untouched.
            playlistManager.setCurrentPosition(index);
            if (play) {
                playItem(singleList.get(index));
            }
        }
    }

    public void playMyRadioAll(MyRadioPlayAllData data) {
        // After clearing, type 1 loads radio items and plays through playNextAudioCallback, and
        // type 2 builds the list from the data and plays it. Other types leave nothing playing.
        start();
        if (data == null) {
            return;
        }

        clearPlaybackState();

        int playRadioType = data.getPlayRadioType();
        if (playRadioType == 1) {
            //自动加载电台
            RadioPlaylistManager.getInstance(context).loadMoreRadioItems(playNextAudioCallback, playRadioType);
        } else if (playRadioType == 2) {
            PlayItem playItem = RadioPlaylistManager.getInstance(context).playAllFromResult(data);
            playItem(playItem);
        }
    }

    public void playRadioFromStart(boolean next) {
        // next selects playNextCallback, which plays once ready; otherwise playPrevCallback only
        // prepares the playlist.
        start();
        clearPlaybackState();
        RadioPlaylistManager.getInstance(context).loadSmartRadio(next ? playNextCallback : playPrevCallback);
    }

    public void playRadioBean(RadioBean radioBean, boolean isAutoPlay) {
        // Does not call start(); the one-argument overload does before reaching here.
        PlayerRadioListItem radioItem = new PlayerRadioListItem();
        radioItem.setIsOffline(radioBean.isOffline());
        String radioType = radioBean.getRadioType();
        int position = radioBean.getPosition();
        radioItem.setRadioType(radioType);
        radioItem.setRadioId(radioBean.getRadioId());
        radioItem.setRadioName(radioBean.getRadioName());
        long audioId = radioBean.getAudioId();
        radioItem.setmAudioId(audioId);
        radioItem.setmCurrentPlayAudioId(audioId);
        String picUrl = UrlUtil2.getPicUrl("", radioBean.getRadioPic());
        radioItem.setPicUrl(picUrl);
        radioItem.setPlaylistGeneratedMode(2);
        radioItem.setPlayMode(2);
        radioItem.setStartItemIndex(position);
        ArrayList<AudioInfo> audioInfos = radioBean.getAudioInfos();
        // For type "0": -1 marks the whole list as downloaded. A positive page is kept, or forced
        // to 1 when no audio list came along. 0 is stored as is, and other negatives store
        // nothing.
        if ("0".equals(radioType)) {
            radioItem.setOrderMode(radioBean.getOrderMode());
            int nextPageNum = radioBean.getNextPageNum();
            if (nextPageNum == -1) {
                radioItem.setIsAllPlaylistDownloaded(true);
            } else if (nextPageNum > 0) {
                if (ListUtil.isEmpty(audioInfos)) {
                    nextPageNum = 1;
                }
                radioItem.setNextPage(nextPageNum);
            } else if (nextPageNum == 0) {
                radioItem.setNextPage(nextPageNum);
            }
        } else {
            radioItem.setClockId(radioBean.getClockId());
            radioItem.setTypeId(radioBean.getTypeId());
        }
        if (audioInfos != null && audioInfos.size() > 0) {
            ArrayList<PlayItem> playlist = new ArrayList<>();
            PlaylistManager playlistManager = PlaylistManager.getInstance(context);
            int size = audioInfos.size();
            for (int i = 0; i < size; i++) {
                AudioInfo audioInfo = audioInfos.get(i);
                PlayItem playItem = PlayItem.fromAudioInfo(audioInfo);
                if (playItem != null) {
                    // 沿用列表中已有音频的播放进度
                    PlayItem oldPlayItem = playlistManager.findById(playItem.getAudioId());
                    if (oldPlayItem != null && oldPlayItem.getPosition() != 0) {
                        playItem.setPosition(oldPlayItem.getPosition());
                    }
                    playlist.add(playItem);
                }
            }
            clearPlaybackState();
            radioItem.setPlayList(playlist);
            // The position is set before the list itself, matching the start index stored on the
            // radio item.
            playlistManager.setCurrentPosition(position);
            playlistManager.setPlayList(playlist);
            playRadioItem(radioItem, isAutoPlay);
        } else {
            // Without a list, a single audio becomes a one-item playlist, which
            // playRadioItemWithList hands to the radio manager to prepare.
            clearPlaybackState();
            if (radioBean != null && radioBean.getAudioInfo() != null) {
                PlayItem playItem = PlayItem.fromAudioInfo(radioBean.getAudioInfo());
                ArrayList<PlayItem> playlist = new ArrayList<>();
                playlist.add(playItem);
                radioItem.setPlayList(playlist);
            }
            playRadioItemWithList(radioItem, isAutoPlay);
        }
    }

    public void playRadioBean(final RadioBean radioBean) {
        start();
        if (radioBean != null) {
            // Only type "0" beans with no audio list and rbType 0 look up history first; beans
            // made by fromAudioInfo carry rbType 1 and skip this.
            if ("0".equals(radioBean.getRadioType()) && ListUtil.isEmpty(radioBean.getAudioInfos()) && radioBean.getRbType() == 0) {
                new KaolaTask() {
                    @Override
                    protected Object doInBackground(Object[] objects) {
                        HistoryDbManager dbManager = HistoryDbManager.getInstance(PlaybackManager.this.context);
                        String id = String.valueOf(radioBean.getRadioId());
                        PlayHistory history = dbManager.findByRadioId(id);
                        // A radio in one of the categories isSpecialCategory lists is treated as
                        // having no history, so it starts fresh.
                        if (history != null && !isSpecialCategory(history.getCategoryId())) {
                            history = dbManager.findAudioByRadioId(id);
                        } else {
                            history = null;
                        }
                        return history;
                    }

                    @Override
                    protected void onPostExecute(Object o) {
                        // A history found resumes from its breakpoint; otherwise the bean plays
                        // normally.
                        if (o instanceof PlayHistory) {
                            playFromHistory((PlayHistory) o, true);
                        } else {
                            playRadioBean(radioBean, true);
                        }
                    }
                }.execute();
            } else {
                playRadioBean(radioBean, true);
            }
        }
    }

    /**
     * Input for playMyRadioAll; only playRadioType is read there.
     */
    public static class MyRadioPlayAllData {
        private int playRadioType;
        private int haveNext;
        private int nextPage;
        private List<AudioInfo> audioInfos;

        private String sourceName = "";
        /** 列表里各专辑的电台类型，"0" 为专辑 */
        private String radioType = "0";

        public String getRadioType() {
            return radioType;
        }

        public void setRadioType(String radioType) {
            this.radioType = radioType;
        }

        /**
         * Factory filling the four values in one call; radioType keeps its default "0".
         */
        public static MyRadioPlayAllData create(int playRadioType,
                int haveNext, int nextPage, List<AudioInfo> audioInfos) {
            MyRadioPlayAllData data = new MyRadioPlayAllData();
            data.setAudioInfos(audioInfos);
            data.setHaveNext(haveNext);
            data.setNextPage(nextPage);
            data.setPlayRadioType(playRadioType);
            return data;
        }

        public int getPlayRadioType() {
            return playRadioType;
        }

        public void setPlayRadioType(int playRadioType) {
            this.playRadioType = playRadioType;
        }

        public List<AudioInfo> getAudioInfos() {
            return audioInfos;
        }

        public void setAudioInfos(List<AudioInfo> audioInfo4Details) {
            this.audioInfos = audioInfo4Details;
        }

        public int getHaveNext() {
            return haveNext;
        }

        public void setHaveNext(int haveNext) {
            this.haveNext = haveNext;
        }

        public int getNextPage() {
            return nextPage;
        }

        public void setNextPage(int nextPage) {
            this.nextPage = nextPage;
        }


        /**
         * 名称
         *
         * @return
         */
        public String getSourceName() {
            return sourceName;
        }
    }

    /**
     * Describes what to play. The defaults below are used when a factory leaves a field unset:
     * rbType 0, orderMode 1, nextPageNum 1 and typeId -1.
     */
    public static class RadioBean {
        private boolean offline;
        private int position;       //当前进度
        private long audioId;
        private long radioId;
        private String radioType;
        private String radioName;
        private String radioPic;
        private String clockId;
        private ArrayList<AudioInfo> audioInfos;
        private AudioInfo audioInfo;
        private int rbType = 0;//RadioBean创建方式 0：未知方式；1：fromAudioInfo创建
        private int orderMode = 1; //排序方式
        private int nextPageNum = 1;//加载下一页音频，当nextPageNum值为大于0时
        private int typeId = -1;

        /**
         * A null input returns null, and callers must handle it.
         */
        public static RadioBean fromAudioInfo(AudioInfo audioInfo) {
            if (audioInfo == null) {
                return null;
            }
            RadioBean bean = new RadioBean();
            bean.setAudioId(audioInfo.getAudioId());
            bean.setRadioId(audioInfo.getAlbumId());
            bean.setRadioName(audioInfo.getAlbumName());
            bean.setRadioPic(audioInfo.getAlbumPic());
            bean.setRadioType("0");
            bean.setRbType(1);
            bean.setAudioInfo(audioInfo);
            return bean;
        }

        public static RadioBean fromSubscribeItem(MyRadioSubscribeItemData itemData) {
            if (itemData == null) {
                return null;
            }
            RadioBean bean = new RadioBean();
            bean.setRadioId(itemData.getId());
            bean.setRadioName(itemData.getName());
            bean.setRadioPic(itemData.getPic());
            bean.setRadioType(String.valueOf(itemData.getType()));
            return bean;
        }

        /**
         * Types "0" and "3" keep the id as a radio id; any other type is played as type "0" with
         * the id taken as an audio id.
         */
        public static RadioBean fromCommonRadio(CommonRadioBase commonRadioBase) {
            RadioBean bean = null;
            if (commonRadioBase != null) {
                bean = new RadioBean();
                String type = String.valueOf(commonRadioBase.getType());
                if ("0".equals(type) || "3".equals(type)) {
                    bean.setRadioType(type);
                    bean.setRadioId(commonRadioBase.getId());
                } else {
                    bean.setRadioType("0");
                    bean.setAudioId(commonRadioBase.getId());
                }

                if (commonRadioBase instanceof CommonRadioAlbum) {
                    bean.setRadioName(((CommonRadioAlbum) commonRadioBase).getComeFrom());
                } else {
                    bean.setRadioName(commonRadioBase.getName());
                }
                bean.setTypeId(commonRadioBase.getTypeId());
                bean.setRadioPic(commonRadioBase.getPic());
            }
            return bean;
        }

        /**
         * 从榜单中发起播放
         *
         * @param commonRadioBase
         * @return
         */
        public static RadioBean fromRankHot(RankHotData commonRadioBase) {
            // Same type rule as fromCommonRadio, but the id is a string, so Long.parseLong throws
            // on a non-numeric id.
            RadioBean bean = null;
            if (commonRadioBase != null) {
                bean = new RadioBean();
                String type = String.valueOf(commonRadioBase.getType());
                if ("0".equals(type) || "3".equals(type)) {
                    bean.setRadioType(type);
                    bean.setRadioId(Long.parseLong(commonRadioBase.getId()));
                } else {
                    bean.setRadioType("0");
                    bean.setAudioId(Long.parseLong(commonRadioBase.getId()));
                }
                bean.setRadioName(commonRadioBase.getAlbumName());
                bean.setRadioPic(commonRadioBase.getPic());
            }
            return bean;
        }

        /**
         * An empty audio list is not stored, leaving audioInfos null.
         */
        public static RadioBean fromDetailData(DetailData item, int orderMode, ArrayList<AudioInfo> audioInfos, int position, int nextPageNum) {
            RadioBean bean=null;
            if (item != null) {
                bean = new RadioBean();
                bean.setRadioId(item.getId());
                bean.setRadioType(String.valueOf(item.getType()));
                bean.setRadioName(item.getName());
                bean.setRadioPic(item.getPic());
                bean.setOrderMode(orderMode);
                if (!ListUtil.isEmpty(audioInfos)) {
                    bean.setAudioInfos(audioInfos);
                }
                bean.setPosition(position);
                bean.setNextPageNum(nextPageNum);
            }
            return bean;
        }

        public static RadioBean fromAudioList(int orderMode,ArrayList<AudioInfo> audioInfos,int position,int nextPageNum) {
            // Album fields come from the first audio; an empty list or a null first entry gives
            // null.
            if (!ListUtil.isEmpty(audioInfos)) {
                AudioInfo item= audioInfos.get(0);
                if(item!=null){
                    RadioBean bean = new RadioBean();
                    bean.setRadioId(item.getAlbumId());
                    bean.setRadioType("0");
                    bean.setRadioName(item.getAlbumName());
                    bean.setRadioPic(item.getAlbumPic());
                    bean.setOrderMode(orderMode);
                    bean.setAudioInfos(audioInfos);
                    bean.setPosition(position);
                    bean.setNextPageNum(nextPageNum);
                    return bean;
                }
            }
            return null;
        }

        public static RadioBean fromDetailWithClock(DetailData detail, ArrayList<AudioInfo> list, int position, String clockId) {
            if (detail == null) {
                return null;
            }
            RadioBean bean = new RadioBean();
            // Integer.parseInt throws on a non-numeric type id.
            bean.setTypeId(Integer.parseInt(detail.getTypeId()));
            bean.setRadioId(detail.getId());
            bean.setRadioType(String.valueOf(detail.getType()));
            bean.setRadioName(detail.getName());
            bean.setRadioPic(detail.getPic());
            bean.setAudioInfos(list);
            bean.setPosition(position);
            bean.setClockId(clockId);
            return bean;
        }

        public static RadioBean fromSearchResult(SearchResultBean searchResultBean) {
            if (searchResultBean == null) {
                return null;
            }
            RadioBean radioBean = new RadioBean();

            long id = 0L;
            // A non-numeric or unparsable id becomes 0.
            if (StringUtils.isNumeric(searchResultBean.id)) {
                try {
                    id = Long.parseLong(searchResultBean.id);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

            radioBean.setRadioId(id);
            radioBean.setRadioName(searchResultBean.name);
            radioBean.setRadioPic(searchResultBean.pic);
            radioBean.setRadioType(searchResultBean.type);
            return radioBean;
        }

        public AudioInfo getAudioInfo() {
            return audioInfo;
        }

        public void setAudioInfo(AudioInfo audioInfo) {
            this.audioInfo = audioInfo;
        }

        public boolean isOffline() {
            return offline;
        }

        public long getRadioId() {
            return radioId;
        }

        public void setRadioId(long radioId) {
            this.radioId = radioId;
        }

        public long getAudioId() {
            return audioId;
        }

        public void setAudioId(long audioId) {
            this.audioId = audioId;
        }

        public String getRadioType() {
            return radioType;
        }

        public void setRadioType(String radioType) {
            this.radioType = radioType;
        }

        public String getRadioName() {
            return radioName;
        }

        public void setRadioName(String radioName) {
            this.radioName = radioName;
        }

        public String getRadioPic() {
            return radioPic;
        }

        public void setRadioPic(String radioPic) {
            this.radioPic = radioPic;
        }

        public int getOrderMode() {
            return orderMode;
        }

        public void setOrderMode(int orderMode) {
            this.orderMode = orderMode;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getNextPageNum() {
            return nextPageNum;
        }

        public void setNextPageNum(int nextPageNum) {
            this.nextPageNum = nextPageNum;
        }

        public String getClockId() {
            return clockId;
        }

        public void setClockId(String clockId) {
            this.clockId = clockId;
        }

        public ArrayList<AudioInfo> getAudioInfos() {
            return audioInfos;
        }

        public void setAudioInfos(ArrayList<AudioInfo> audioInfos) {
            this.audioInfos = audioInfos;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int tyepId) {
            this.typeId = tyepId;
        }


        public int getRbType() {
            return rbType;
        }

        public void setRbType(int rbType) {
            this.rbType = rbType;
        }
    }

    public void setLockMode(boolean mode) {
        lockMode = mode;
    }

    // 锁止模式下先通知监听并退出锁止模式
    private void exitLockMode() {
        // Notifies the start listener, if one is set, before lock mode ends.
        if (lockMode) {
            if (playStartListener != null) {
                playStartListener.onStart();
            }
            setLockMode(false);
        }
    }

    private void loadPlaylistOnly() {
        // Prepares the playlist without playing it; only errors show a toast.
        RadioPlaylistManager.getInstance(context)
                .preparePlaylist(new RadioPlaylistManager.PlaylistReadyListener() {
                    @Override
                    public void onPlaylistReady(List<PlayItem> list, int index) {
                    }

                    @Override
                    public void onPlaylistError(int errorCode) {
                        ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.get_playListInfo_failed_str,
                                0);
                    }
                });
    }

    private void playFromPlaylist() {
        RadioPlaylistManager.getInstance(context)
                .preparePlaylist(new RadioPlaylistManager.PlaylistReadyListener() {

                    @Override
                    public void onPlaylistReady(List<PlayItem> list, int index) {
                        // An index beyond the list is ignored, and nothing plays.
                        if (list.size() > index) {
                            playItem(list.get(index));
                        }
                    }

                    @Override
                    public void onPlaylistError(int errorCode) {
                        ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.get_playListInfo_failed_str,
                                0);
                    }
                });
    }

    // -------------- RadioItem播放列表回调 [开始] ---------------
    RadioPlaylistManager.RadioItemReadyListener playNextCallback = new RadioPlaylistManager
                                                                           .RadioItemReadyListener() {
        // Used by playRadioFromStart when moving forward: the prepared playlist plays once the
        // radio is ready.
        @Override
        public void onReady() {
            playFromPlaylist();
        }

        @Override
        public void onFailed() {
            //ignored
        }
    };

    RadioPlaylistManager.RadioItemReadyListener playPrevCallback = new RadioPlaylistManager
                                                                           .RadioItemReadyListener() {
        // Used when not moving forward: the playlist is prepared without a listener, so nothing
        // plays.
        @Override
        public void onReady() {
            RadioPlaylistManager.getInstance(context).preparePlaylist(null);
        }

        @Override
        public void onFailed() {
            //ignored
        }
    };

    RadioPlaylistManager.RadioItemReadyListener playNextAudioCallback = new RadioPlaylistManager.
            RadioItemReadyListener() {
        // Plays the playlist's current item once more items are loaded; failures show the no-next
        // toast.
        @Override
        public void onReady() {
            PlayItem item = PlaylistManager.getInstance(context).getCurrentItem();
            if (item != null) {
                playItem(item);
            }
        }

        @Override
        public void onFailed() {
            ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.no_next_audio, Toast.LENGTH_SHORT);
        }
    };

    /**
     * Handles the four action broadcasts. The context parameter shadows the field, so lookups
     * written with plain context use the receiver's context.
     */
    private class PlayerActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Lock mode suppresses next. A radio of type "3" restarts its current playback instead
            // of moving on.
            if (ACTION_NEXT.equals(action)) {
                // 被锁止的时候不处理
                if (lockMode) {
                    return;
                }
                PlayerRadioListItem currentRadio = RadioPlaylistManager.getInstance(context)
                        .getCurrentRadio();
                if (currentRadio != null && "3".equals(currentRadio.getRadioType())) {
                    PlaybackManager.getInstance(PlaybackManager.this.context).restartPlayback();
                } else {
                    PlaybackManager.getInstance(PlaybackManager.this.context).playNext();
                }
                // Progress for the current item is reported after each handled action.
                reportCurrentPlay();
            } else if (ACTION_PREV.equals(action)) {
                // 被锁止的时候不处理上一首
                if (lockMode) {
                    return;
                }

                // 直播不给响应
                LivePlayerManager livePlayerManager =
                        LivePlayerManager.getInstance(PlaybackManager.this.context);
                // Previous is ignored while live playback is on.
                if (livePlayerManager.isPlaying()) {
                    return;
                }
                PlaybackManager.getInstance(PlaybackManager.this.context).playPrevious();
                reportCurrentPlay();
            } else if (ACTION_PLAY_OR_PAUSE.equals(action)) {
                // In lock mode, play/pause stops instead: the item is rewound, lock mode ends,
                // history is saved and the service is halted.
                if (lockMode) {
                    // 停止当前播放
                    PlaylistManager playlistManager = PlaylistManager.getInstance(context);
                    PlayItem item = playlistManager.getCurrentItem();
                    if (item != null) {
                        item.setPosition(0);
                    }
                    // 保存进行点播记录操作
                    PlaybackManager.this.setLockMode(false);
                    PlaybackManager.this.saveHistoryIfActive();
                    PlaybackManager.this.stopService();
                    return;
                }

                // An ad only toggles. Otherwise audio focus is requested before pause, restart or
                // resume is chosen.
                if (isAdPlaying()) {
                    toggleAd();
                } else {
                    // 播放音频需要先获取焦点，再播放
                    PlaybackManager.this.context
                            .sendBroadcast(new Intent("com.pelvolio.mediaplayer.requestAudioFocus"));
                    if (isPlaying()) {//正在播放音频，状态切换
                        PlaybackManager.this.pause();
                    } else if (PlaybackManager.this.canRestart()) {
                        PlaybackManager.this.restartPlayback();
                    } else {
                        PlaybackManager.this.resume();
                    }
                }
                reportCurrentPlay();
            } else if (ACTION_CLOSE.equals(action)) {
                // Close only finishes the top activity; playback state is left as is.
                ActivityStack.getInstance().finishTop();
            }
        }
    }

    /**
     * Initialized with the other fields before the constructor body runs, so registerReceiver gets
     * a real object.
     */
    private BroadcastReceiver actionReceiver = new PlayerActionReceiver();

    public void setReplaySameAudioListener(ReplaySameAudioListener
                                                   mOnReplaySameAudioListener) {
        replaySameAudioListener = mOnReplaySameAudioListener;
    }

    public void clearReplaySameAudioListener() {
        replaySameAudioListener = null;
    }

    /**
     * Runs once per instance. It reports and saves before the service is unbound, then tears down
     * the receiver, the other players, all activities, the ad listener and the download listener.
     */
    public void release() {
        if (released) {
            return;
        }

        released = true;

        // Reporting and saving come first, while the playlist and radio state still describe what
        // was playing.
        reportCurrentPlay();

        ListenTimeReporter.getInstance().saveState();

        saveHistoryIfActive();


        // 关闭服务
        unbindPlayerService();
        mMediaPlayerHelper.cancelNotification();

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; it is only logged.
            context.unregisterReceiver(actionReceiver);
        } catch (IllegalArgumentException ill) {
            ill.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //关闭播放服务
        PageNavigator.stopPlayerService(context);

        if (carMode) {
            // Remote control was set up only in car mode, so it is released only then.
            RemoteControlManager.getInstance().release();
        }

        // 断开广播连接
        PlayerController.getInstance(context).detach();

        // 释放直播
        LivePlayerManager.getInstance(context).release();

        // 关掉所有界面
        ActivityStack.getInstance().finishAll();

        //关闭广告音频
        unregisterPlayerStateListener(playerStateCallback);
        // The callback is nulled after it is unregistered, so this instance cannot be registered
        // with it again.
        playerStateCallback = null;

        //取消下载广播监听
        DownloadManager2.getInstance().removeFileDeletedListener(downloadListener);

        //销毁广告
        KlAdSdkLoader.getInstance().destroy();
    }

    /**
     * The process outlives Exit: a late caller still gets the released player, and only the next
     * start (HomeActivity) drops it, binding a new player before it plays and picking an item anew,
     * after the downloads that Exit released open again (the new player registers with them).
     */
    public static void renew(Context context) {
        // Acts only on a released instance. It clears the current item, renews downloads, and
        // getInstance builds a new manager, which binds the service and registers itself with
        // downloads again.
        if (sInstance != null && sInstance.released) {
            sInstance = null;
            PlaylistManager.getInstance(context).clearCurrent();
            DownloadManager2.getInstance().renew();
            getInstance(context);
        }
    }

    public interface ReplaySameAudioListener {
        void onReplaySameAudio(PlayItem item);
    }

    public interface PlayStartListener {
        void onStart();
    }

    /**
     * 添加是否有下一个音频的监听器
     *
     * @param listener
     */
    public void addNextPlayItemListener(LoadingStateListener listener) {
        // The list is created if null, and duplicates are ignored.
        if (nextPlayItemListeners == null) {
            nextPlayItemListeners = new ArrayList<>();
        }

        if (!nextPlayItemListeners.contains(listener)) {
            nextPlayItemListeners.add(listener);
        }
    }

    /**
     * 通知是否有下一个音频
     *
     * @param state
     */
    private void notifyHasNext(boolean state) {
        // Clones before iterating, so listeners may change the list while being told.
        if (nextPlayItemListeners != null) {
            ArrayList<LoadingStateListener> clone
                    = (ArrayList<LoadingStateListener>) nextPlayItemListeners
                            .clone();
            int size = clone.size();
            for (int index = 0; index < size; index++) {
                LoadingStateListener listener = clone.get(index);
                if (listener != null) {
                    listener.setLoading(state);
                }
            }
        }
    }

    /**
     * 是否有下一个音频的监听器
     */
    private ArrayList<LoadingStateListener> nextPlayItemListeners = new ArrayList<>();


    public void addPlayingItemChangedListener(PlayingItemChangedListener listener) {
        // Duplicates are not filtered here, so a listener added twice is called twice.
        playingItemChangedListeners.add(listener);
    }

    public void removePlayingItemChangedListener(PlayingItemChangedListener listener) {
        playingItemChangedListeners.remove(listener);
    }

    private void notifyPlayingItemChanged() {
        // Iterates the live list by index without a copy.
        int size = playingItemChangedListeners.size();
        for (int i = 0; i < size; i++) {
            PlayingItemChangedListener listener = playingItemChangedListeners.get(i);
            if (listener != null) {
                listener.onPlayingItemChanged();
            }
        }
    }

    /**
     * Logs a payment event for the current item. Nothing is logged without a radio and item, or
     * when the audio id is 0 or negative.
     */
    private void reportPlayEvent(String paymentCode) {
        PlayerRadioListItem listItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        PlayItem item = PlaylistManager.getInstance(context).getCurrentItem();

        if (listItem == null || item == null) {
            return;
        }

        long audioId = item.getAudioId();
        if (audioId <= 0) {
            return;
        }

        StatisticsManager2.getInstance(context).logPaymentEvent(
                paymentCode,
                "",
                String.valueOf(listItem.getRadioId()),
                String.valueOf(audioId),
                PayControlUtil.getInstance().getPayFlag(item.getPayType()),
                PayControlUtil.getInstance().getPayFlagWithStatus(item.getPayType(), item.getBuyStatus())
        );
    }

    /**
     * The audio source is "3" for downloaded items, otherwise the radio's play item type.
     */
    private void reportPlayStart(PlayItem item) {
        PlayerRadioListItem listItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        if (listItem == null || item == null) {
            return;
        }

        String audioSource;
        if (item.isDownloaded()) {
            audioSource = String.valueOf(3);
        } else {
            audioSource = String.valueOf(listItem.getPlayItemType());
        }

        StatisticsManager2.getInstance(context).logFullPlayEvent(
                "",
                "",
                String.valueOf(listItem.getRadioId()),
                String.valueOf(item.getAudioId()),
                "",
                "",
                audioSource,
                PayControlUtil.getInstance().getPayFlag(item.getPayType()),
                PayControlUtil.getInstance().getPayFlagWithStatus(item.getPayType(), item.getBuyStatus())
        );
    }

    /**
     * Offline items report source "1" and others "0", unlike reportPlayStart.
     */
    private void reportAudioStart(PlayItem item) {
        PlayerRadioListItem listItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        if (listItem == null || item == null) {
            return;
        }

        String audioSource;
        if (item.isOffline()) {
            audioSource = "1";
        } else {
            audioSource = "0";
        }
        // 发送新音频开始流水上报
        StatisticsManager2 manager = StatisticsManager2.getInstance(context);
        manager.logFullPlayEvent(
                "",
                "",
                String.valueOf(listItem.getRadioId()),
                String.valueOf(item.getAudioId()),
                "",
                "",
                audioSource,
                PayControlUtil.getInstance().getPayFlag(item.getPayType()),
                PayControlUtil.getInstance().getPayFlagWithStatus(item.getPayType(), item.getBuyStatus())
        );
    }

    /**
     * Last service progress position in ms, or 0 after a reset; onProgress uses it to measure
     * forward steps.
     */
    private int lastPosition;

    /**
     * Sends one progress event and resets the listened total.
     */
    private void reportPlayProgress(final PlayItem item, final PlayerRadioListItem listItem) {

        if (item == null || listItem == null) {
            return;
        }

        final String ONE_STR = "1";
        final String ZERO_STR = "0";

        CommonEvent event = new CommonEvent();
        event.setSpeedValue("");
        event.setRadioId(String.valueOf(listItem.getRadioId()));
        event.setAudioId(String.valueOf(item.getAudioId()));
        PayControlUtil.getInstance().fillStatistics(event, item.getPayType(), item.getBuyStatus());
        // With 1000 ms units, position 125400 gives 125; a position under 1000 gives 0, which
        // becomes 1.
        int nMin = item.getPosition() / progressIntervalMs;
        if (nMin == 0) {
            nMin = 1;//不足1个计时单位按1计
        }
        event.setPlayPosition(String.valueOf(nMin));

        // Always adds 1 unit: 42500 ms listened gives 42 + 1 = 43, and 0 gives 1.
        String playedMin = String.valueOf(playedDuration / progressIntervalMs + 1);
        event.setPlayTime(playedMin);
        event.setPlayType(item.isOffline() ? ONE_STR : ZERO_STR);
        // The DNS IP field carries "1" only on the first report since creation, "0" afterwards.
        event.setDnsIp(firstPlay ? ONE_STR : ZERO_STR);
        firstPlay = false;
        playedDuration = 0;
        StatisticsManager2.getInstance(context).dispatchEvent(event);
    }

    private boolean firstPlay = true;

    private void reportCurrentPlay() {
        // Reports for the playlist's current item and radio, which may differ from lastPlayItem.
        PlayItem item = PlaylistManager.getInstance(context).getCurrentItem();
        PlayerRadioListItem listItem = RadioPlaylistManager
                .getInstance(context).getCurrentRadio();
        reportPlayProgress(item, listItem);
    }

    public interface PlayingItemChangedListener {
        void onPlayingItemChanged();
    }

    /**
     * 更新当前播放的radio id
     *
     * @param id
     */
    public void setCurrentRadioId(String id) {
        currentRadioId = id;
    }

    public String getCurrentRadioId() {
        return currentRadioId;
    }

    /**
     * 仅在处于激活状态时才保存历史
     */
    public void saveHistoryIfActive() {
        // A stopped manager does not write history.
        if (playerActive) {
            saveHistory();
        }

    }

    /**
     * 保存历史记录
     */
    public void saveHistory() {
        if (!needSaveHistory) {
            return;
        }
        // Any suspended live or broadcast item is saved first, even when the checks below skip
        // this item.
        stopPreviousPlayer();

        PlayerRadioListItem listItem = RadioPlaylistManager.getInstance(context).getCurrentRadio();
        // 临时电台不保存
        if (listItem != null && !StringUtils.isSame(String.valueOf(listItem.getRadioId()), currentRadioId)) {
            // Only when a radio is current and differs from currentRadioId, and an item is
            // current.
            PlayItem playItem = PlaylistManager.getInstance(context).getCurrentItem();
            if (playItem != null) {
                long cId = playItem.getCategoryId();
                // Items in categories 131 and 132 are not recorded. Radio types "10" and "2" get
                // only the radio record, and every other type also gets the audio record.
                if (cId != 131 && cId != 132) {
                    HistoryDbManager dbManager = HistoryDbManager.getInstance(context);
                    dbManager.recordRadioPlay(playItem, listItem);
                    String type = listItem.getRadioType();
                    if (!StringUtils.isSame(type, "10") &&
                            !StringUtils.isSame(type, "2")) {
                        // 保存历史到播放历史
                        dbManager.recordAudioPlay(playItem, listItem);
                    }
                }
            }
        }
    }

    private void stopPreviousPlayer() {
        // Each suspended player's item is saved once, because the type resets to 1 right after.
        if (pausedPlayerType == 3) {
            pausedPlayerType = 1;
            PlayerController.getInstance(context).cacheLastItem();
        } else if (pausedPlayerType == 2) {
            pausedPlayerType = 1;
            LivePlayerManager.getInstance(context).saveCurrentItem();
        }
    }

    private void prepareForSwitch() {
        // Same rules as saveHistory, but applied to the previous item and radio kept from the last
        // load instead of the current ones.
        stopPreviousPlayer();

        // 临时电台不保存
        if (lastPlayItem == null || currentRadioItem == null
                || StringUtils.isSame(String.valueOf(currentRadioItem.getRadioId()), currentRadioId)) {
            return;
        }

        // The same categories as in saveHistory are skipped.
        long cId = lastPlayItem.getCategoryId();
        if (cId == 131 || cId == 132) {
            return;
        }

        HistoryDbManager dbManager = HistoryDbManager.getInstance(context);
        dbManager.recordRadioPlay(lastPlayItem, currentRadioItem);
        String type = currentRadioItem.getRadioType();
        if (!StringUtils.isSame(type, "10")
                && !StringUtils.isSame(type, "2")) {
            // 保存历史到播放历史
            dbManager.recordAudioPlay(lastPlayItem, currentRadioItem);
        }
    }

    /**
     * 判断是否是特殊的栏目ID，跟体验历史有关
     *
     * @return
     */
    private boolean isSpecialCategory(int cId) {
        // Category 0 and any id missing from this list are not special.
        if (cId == 0) {// 不存在
            return false;
        } else {
            if (cId == 116 || cId == 117 || cId == 118
                    || cId == 119 || cId == 120 || cId == 121
                    || cId == 122 || cId == 123 || cId == 141
                    || cId == 143 || cId == 148 || cId ==149
                    || cId == 150 || cId == 151) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 通用列表播放
     *
     * @param context
     * @param commonRadioBase
     */
    private void playCommonRadio(final Context context, final CommonRadioBase commonRadioBase) {
        // Type "0" first checks history and resumes from a breakpoint when one exists; other
        // types, or a type "0" without usable history, play the radio from its start.
        if (commonRadioBase == null) {
            return;
        }
        String type = String.valueOf(commonRadioBase.getType());

        if (!"0".equals(type)) {
            playCommonRadioWithPlayer(context, commonRadioBase, false);
        } else {
            new KaolaTask() {
                @Override
                protected Object doInBackground(Object[] objects) {
                    HistoryDbManager dbManager = HistoryDbManager.getInstance(PlaybackManager.this.context);
                    String id = String.valueOf(commonRadioBase.getId());
                    PlayHistory history = dbManager.findByRadioId(id);
                    PlayHistory audioHistory = null;

                    // 判断是否是体验栏目ID
                    if (history != null && !isSpecialCategory(history.getCategoryId())) {
                        // Like playRadioBean, a special category makes the history count as
                        // missing.
                        audioHistory = HistoryDbManager.getInstance(context).findAudioByRadioId(id);
                    }
                    return audioHistory;
                }

                @Override
                protected void onPostExecute(Object o) {
                    if (o instanceof PlayHistory) {
                        PlayHistory history = (PlayHistory) o;
                        playFromHistory(history, true);
                    } else {
                        playCommonRadioWithPlayer(context, commonRadioBase, false);
                    }
                }
            }.execute();
        }
    }

    private void playCommonRadioWithMode(final Context context, CommonRadioBase commonRadioBase, int orderMode) {
        // Replaces the radio list with this one radio in the given order mode.
        RadioPlaylistManager playlistManager = RadioPlaylistManager.getInstance(context);
        playlistManager.clearAlbumRadios();
        playlistManager.clearRadios();
        playlistManager.addSmartRadioWithOrder(commonRadioBase, orderMode);
        // new Handler() binds to the calling thread's looper, so callers need one; preparing waits
        // until a later loop turn.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                RadioPlaylistManager.getInstance(context).preparePlaylist(new RadioPlaylistManager.PlaylistReadyListener() {
                    @Override
                    public void onPlaylistReady(List<PlayItem> playItems, int playPosition) {
                        if (playItems.size() > playPosition) {
                            playItem(playItems.get(playPosition));
                        }
                    }

                    @Override
                    public void onPlaylistError(int errorCode) {
                        ToastUtil2.showToastRes(PlaybackManager.this.context, com.beltevel.myradio.R.string.get_playListInfo_failed_str, Toast.LENGTH_SHORT);
                    }
                });
            }
        });

    }

    private void playCommonRadioWithPlayer(final Context context, CommonRadioBase commonRadioBase, boolean isShowPlayer) {
        // Same as playCommonRadioWithMode but with the radio's default order.
        RadioPlaylistManager playlistManager = RadioPlaylistManager.getInstance(context);
        playlistManager.clearAlbumRadios();
        playlistManager.clearRadios();
        playlistManager.addSmartRadio(commonRadioBase);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                RadioPlaylistManager.getInstance(context).preparePlaylist(new RadioPlaylistManager.PlaylistReadyListener() {
                    @Override
                    public void onPlaylistReady(List<PlayItem> playItems, int playPosition) {
                        if (playItems.size() > playPosition) {
                            playItem(playItems.get(playPosition));
                        }
                    }

                    @Override
                    public void onPlaylistError(int errorCode) {
                        ToastUtil2.showToastRes(PlaybackManager.this.context, com.beltevel.myradio.R.string.get_playListInfo_failed_str, Toast.LENGTH_SHORT);
                    }
                });
            }
        });
        if (context instanceof KaolaBaseFragmentActivity && isShowPlayer) {
            ((KaolaBaseFragmentActivity) context).onTitleRightClick();
        }
    }

    /**
     * 播放专辑
     *
     * @param context
     * @param id      专辑Id
     */
    public void playAlbumById(final Context context, String id) {
        // start() runs even for an empty id, which then returns before clearing state.
        start();
        if (TextUtils.isEmpty(id)) {
            return;
        }
        clearPlaybackState();

        RadioPlaylistManager.getInstance(context).loadAlbumInfo(id, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof AlbumDetailData) {
                    playCommonRadio(context, (AlbumDetailData) obj);
                } else {
                    // A non-album result alerts the connected car service, when there is one, and
                    // shows a load failure.
                    if (com.auto.pelvolio.PlaybackManager.getInstance().isConnected()) {
                        AlertCommand.create(Alert.Type.NO_NET).sendToService(context);
                    }
                    ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.loading_failed, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (com.auto.pelvolio.PlaybackManager.getInstance().isConnected()) {
                    ErrorCommand.create(errorCode).sendToService(context);
                }
                // Error 50503 shows the message from BaseDao; other codes show the generic
                // failure.
                if (errorCode == 50503) {// token超时, userAccount冻结处理
                    ToastUtil2.showToast(context, BaseDao.dealWithUserCenterErrorCode(errorCode), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.loading_failed, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public void playAlbumByIdWithMode(final Context context, String id, final int mode) {
        // Same flow as playAlbumById, but the order mode is passed to playCommonRadioWithMode.
        start();
        if (TextUtils.isEmpty(id)) {
            return;
        }

        clearPlaybackState();

        RadioPlaylistManager.getInstance(context).loadAlbumInfo(id, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof AlbumDetailData) {
                    playCommonRadioWithMode(context, (AlbumDetailData) obj, mode);
                } else {
                    if (com.auto.pelvolio.PlaybackManager.getInstance().isConnected()) {
                        AlertCommand.create(Alert.Type.NO_NET).sendToService(context);
                    }
                    ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.loading_failed, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (com.auto.pelvolio.PlaybackManager.getInstance().isConnected()) {
                    ErrorCommand.create(errorCode).sendToService(context);
                }
                if (errorCode == 50503) {// token超时, userAccount冻结处理
                    ToastUtil2.showToast(context, BaseDao.dealWithUserCenterErrorCode(errorCode), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.loading_failed, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * 播放专辑
     *
     * @param context
     * @param id      专辑Id
     */
    public void playAlbumWithCallback(final Context context, String id, final RadioPlaylistManager.PlaylistReadyListener
            onPlaylistInfoListener) {
        // The caller's listener receives the prepared playlist and decides what to play; non-album
        // results and errors are ignored.
        start();
        if (TextUtils.isEmpty(id)) {
            return;
        }

        clearPlaybackState();
        RadioPlaylistManager.getInstance(context).loadAlbumInfo(id, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof AlbumDetailData) {
                    RadioPlaylistManager playlistManager = RadioPlaylistManager.getInstance(context);
                    playlistManager.clearAlbumRadios();
                    playlistManager.clearRadios();
                    playlistManager.addSmartRadio((AlbumDetailData) obj);
                    RadioPlaylistManager.getInstance(PlaybackManager.this.context).preparePlaylist(onPlaylistInfoListener);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // nothing to do
            }
        });
    }

    public void playRadioById(final Context context, String id) {
        // Not from the discover page.
        playSmartRadio(context, id, false);
    }

    /**
     * 播放电台
     *
     * @param context
     * @param id,电台ID
     */
    public void playSmartRadio(final Context context, String id, final boolean isDiscoverPage) {
        // The discover-page flag is set on the loaded radio before it plays.
        start();
        if (TextUtils.isEmpty(id)) {
            return;
        }

        clearPlaybackState();//停止播放器、列表清空
        RadioPlaylistManager.getInstance(context).loadPgcInfo(id, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof SmartRadio) {
                    SmartRadio smartRadio =  (SmartRadio) obj;
                    smartRadio.setDiscoverPage(isDiscoverPage);
                    playCommonRadio(context, smartRadio);
                } else {
                    if (com.auto.pelvolio.PlaybackManager.getInstance().isConnected()) {
                        AlertCommand.create(Alert.Type.NO_NET).sendToService(context);
                    }
                    ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.loading_failed, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (com.auto.pelvolio.PlaybackManager.getInstance().isConnected()) {
                    ErrorCommand.create(errorCode).sendToService(context);
                }
                if (errorCode == 50503) {// token超时, userAccount冻结处理
                    ToastUtil2.showToast(context, BaseDao.dealWithUserCenterErrorCode(errorCode), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.loading_failed, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * The id is trimmed before parsing. A non-numeric id or 0 returns silently after start() but
     * before clearing state.
     */
    public void playAudioById(final KaolaBaseFragmentActivity context, String audioId) {
        start();
        if (TextUtils.isEmpty(audioId)) {
            return;
        }

        long id = 0;
        try {
            id = Long.parseLong(audioId.trim());
        } catch (NumberFormatException nfe) {// 不报
        }
        if (id == 0) {
            return;
        }

        clearPlaybackState();
        RadioPlaylistManager.getInstance(context).loadAudioPlaylist(id, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof AudioInfo) {
                    final AudioInfo audioInfo = (AudioInfo) obj;
                    // Playback is posted to the calling thread's looper, and rbType 1 on the bean
                    // skips the history lookup.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            PlaybackManager.getInstance(context).playRadioBean(RadioBean.fromAudioInfo(audioInfo));
                        }
                    });

                } else {
                    ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.loading_failed, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (errorCode == 50503) {// token超时, userAccount冻结处理
                    ToastUtil2.showToast(context, BaseDao.dealWithUserCenterErrorCode(errorCode), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil2.showToastRes(context, com.beltevel.myradio.R.string.loading_failed, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Unlike playAudioById, the id is not trimmed, so surrounding spaces make it parse as 0 and
     * return.
     */
    public void playAudioWithNext(final KaolaBaseFragmentActivity context, String audioId) {
        start();
        if (TextUtils.isEmpty(audioId)) {
            return;
        }

        long id = 0;
        try {
            id = Long.parseLong(audioId);
        } catch (NumberFormatException nfe) {// 不报
        }
        if (id == 0) {
            return;
        }
        clearPlaybackState();
        // Loads a special playlist around the audio and plays the current item once it is ready.
        RadioPlaylistManager.getInstance(context).loadSpecialPlaylist(id, 20,
                1, new RadioPlaylistManager.RadioItemReadyListener() {
                    @Override
                    public void onReady() {
                        PlayItem item = PlaylistManager.getInstance(PlaybackManager.this.context).getCurrentItem();
                        if (item != null) {
                            playItem(item);
                        }
                    }

                    @Override
                    public void onFailed() {
                        ToastUtil2.showToastRes(PlaybackManager.this.context, com.beltevel.myradio.R.string.no_next_audio, Toast.LENGTH_SHORT);
                    }
                });
    }

}
