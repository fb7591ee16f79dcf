/*
 * Controls playback of live streams and their replays through a PlayerService binder, as a single
 * process-wide instance. bindPlayer must come first: until it stores the binder, every binder call
 * here is skipped. join records which other player (PlayerController or PlaybackManager) was
 * active and stops it. playLive builds a PlayItem from LiveData and hands it to the binder, and
 * startPlayback later restores the recorded player. Play/pause broadcasts, headset broadcasts and
 * the state listener all read and write the same fields (mCurrentLive, mPendingLive,
 * mPlayingLiveStream, mPlaying, mLiveComplete), and play/pause broadcasts are handled one at a
 * time through a main-looper Handler.
 */
package com.pelvolio.mediaplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.pelvolio.dao.model.LiveData;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.nim.module.NimChatRoomManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.ChatStateUtil;
import com.pelvolio.util.IntegralReporter;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlaybackRatioManager;
import com.pelvolio.util.RemoteControlManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simple.eventbus.EventBus;

/**
 * LivePlayerManager负责直播的播放，暂停控制
 */

public class LivePlayerManager implements PlayerControl<LiveData> {

    private static final String TAG = LivePlayerManager.class
            .getSimpleName();
    private static LivePlayerManager instance;
    /**
     * Static, so it exists before any instance. On ACTION_HEADSET_PLUG, an extra state of 0 means
     * the headset was unplugged, and live or replay playback is paused through the singleton; a
     * missing extra or any other state is ignored.
     */
    private static BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                if (intent.hasExtra("state")) {
                    int state = intent.getIntExtra("state", 0);

                    if (state == 0) {
                        LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(context);
                        livePlayerManager.onHeadsetUnplugged();
                    }
                }
            }
        }
    };
    private boolean mFromHistory;
    private Context mContext;
    private PlayerService.PlayerBinder mPlayerBinder;
    /**
     * 当前播放的PlayItem
     */
    private PlayItem mCurrentItem;
    /**
     * 播放历史播放的长度
     */
    private long mDuration;
    /**
     * 是否正在播放
     */
    private boolean mPlaying;
    /**
     * 是否播放直播结束
     */
    private boolean mLiveComplete;
    /**
     * 是否播放的是当前直播
     */
    private boolean mJoined;
    /**
     * Item handed to the binder by the previous playLive call; statistics for it are sent once the
     * next item starts.
     */
    private PlayItem mPreviousItem;
    /**
     * Which player was active when selectPlayerMode ran: 3 for PlayerController, 1 for
     * PlaybackManager, 2 for neither. startPlayback restores from it, and prepareForType resets it
     * to 2.
     */
    private int mPlaybackMode;
    /**
     * Set only when pauseIfPlaying actually paused something; resumeIfPaused consumes it.
     */
    private boolean mResumePending;
    /**
     * Live that was current when an audition item started, so that a later toggle or startPlayback
     * can go back to it.
     */
    private LiveData mPendingLive;
    /**
     * 是否是播放直播(如果是false，则播放的是回听)
     */
    private boolean mPlayingLiveStream = true;
    private PlayOrPauseReceiver mPlayOrPauseReceiver;
    private boolean mPlaybackRecordEnabled;
    private LiveData mCurrentLive;

    /**
     * When true, onPaused skips the notification refresh; playLive resets it to false.
     */
    private boolean mSkipNotification;

    /**
     * Set by stopPlayer and cleared by onPlayStart while joined. In replay mode the handler plays
     * mCurrentLive again while this is true, instead of resuming.
     */
    private boolean mIdle = true;
    // 是否可以响应下一次播放/暂停操作
    private boolean mActionReady = true;
    /**
     * Runs on the main thread, so the toggles queued by PlayOrPauseReceiver are handled one at a
     * time. stopLivePlayback and release clear its queue, which also cancels any pending retry.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one handled. In replay mode it differs from togglePlayPause: a
            // saved mPendingLive is played instead of pausing, and when idle the current live is
            // started again through playLiveData rather than resumed.
            switch (msg.what) {
                // 播放/暂停操作
                case 1:
                    if (mPlayingLiveStream) {
                        if (isPlaying()) {
                            stopLivePlayback();
                        } else {
                            playLiveData(mCurrentLive);
                        }
                    } else {
                        if (isPlaying()) {
                            if (mPendingLive != null) {
                                // 说明是听直播
                                playLiveData(mPendingLive);
                                mPendingLive = null;
                            } else {
                                // 暂停回听服务
                                stopService();
                            }
                        } else if(isIdle()) {
                            // 播放回听服务
                            if (mCurrentLive != null)
                                playLiveData(mCurrentLive);
                        }
                        else {
                            // 开启回听服务
                            startService();
                        }
                    }
                    // Re-arms the receiver; broadcasts that arrived while this message was queued
                    // were dropped.
                    mActionReady = true;
                    break;
            }
        }
    };

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setPlayerStarted(boolean isPlayerStart)
    {
    }

    private static class SingletonHolder {
        private static LivePlayerManager instance = new LivePlayerManager();
    }

    private LivePlayerManager()
    {

    }

    /**
     * Holder idiom gives one lazily created instance. The context is stored only on the first
     * call, and an Activity is swapped for its application context so that the singleton does not
     * keep the Activity. mPlaybackRecordEnabled is read once, at that same time.
     */
    public static LivePlayerManager getInstance(Context context)
    {
        if(SingletonHolder.instance.mContext == null)
        {
            SingletonHolder.instance.mContext = context instanceof Activity ? context.getApplicationContext() : context;
            SingletonHolder.instance.mPlaybackRecordEnabled = RemoteControlManager.isEnabled();
        }
        instance = SingletonHolder.instance;

        return instance;
    }

    /**
     * 注册广播接收器
     */
    public void registerReceivers() {
        // 暂停或播放操作
        IntentFilter playOrPauseFilter = new IntentFilter();
        playOrPauseFilter.addAction("com.pelvolio.LivePlayerManager.action.PLAY_OR_PAUSE");
        mPlayOrPauseReceiver = new PlayOrPauseReceiver();
        SingletonHolder.instance.mContext.registerReceiver(mPlayOrPauseReceiver, playOrPauseFilter);
        // 耳机拔出
        IntentFilter headsetFilter =
                new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        SingletonHolder.instance.mContext.registerReceiver(headsetReceiver, headsetFilter);
    }

    /**
     * 初始化服务
     */
    public void bindPlayer(PlayerService.PlayerBinder playerBinder) {
        // Must run before any playback: each binder call in this class checks isServiceUnbound and
        // does nothing while the binder is null. Also registers the state listener and both
        // broadcast receivers.
        instance.mPlayerBinder = playerBinder;
        addPlayerListener(mPlayerStateListener);

        registerReceivers();
    }
    /**
     * add {@code PlayerStateListener}
     */
    @Override
    public void addPlayerListener(PlayerService.PlayerStateListener listener) {
        // A RemoteException is only printed; the caller is not told that registration failed.
        if(!isServiceUnbound()) {
            try {
                instance.mPlayerBinder.registerListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * remove {@code PlayerStateListener}
     */
    @Override
    public void removePlayerListener(PlayerService.PlayerStateListener listener) {
        if(!isServiceUnbound()) {
            try {
                instance.mPlayerBinder.unregisterListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addAdListener(AdChangeListener iAdChangeListener) {

    }

    @Override
    public void removeAdListener(AdChangeListener iAdChangeListener) {

    }


    /**
     * 获取当前正在播放的直播信息
     */
    @Override
    public PlayItem getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 刷新播放速度
     */
    public void applyPlaybackSpeed() {
        if (!isServiceUnbound()) {
            // The default ratio is stored as a string and parsed here, so a non-numeric value
            // throws NumberFormatException.
            mPlayerBinder.setRatio(Float.parseFloat(PlaybackRatioManager.getInstance().getDefaultRatio()));
        }
    }

    private boolean isServiceUnbound() {
        // Reads the static instance, which is the single holder instance, so this is the same
        // field as this.mPlayerBinder.
        return instance.mPlayerBinder == null;
    }

    /**
     * 移除播放状态监听
     */
    private void unregisterStateListener() {
        if (!isServiceUnbound()) {
            try {
                instance.mPlayerBinder.unregisterListener(mPlayerStateListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当直播id和player当前播放的直播id是否一致(即主音频是否是该直播).
     *
     * @param liveEndProgramId 直播节目id
     */
    public boolean isCurrentProgram(long liveEndProgramId) {
        // False when no live is set, for example after leave has cleared it.
        return mCurrentLive != null && mCurrentLive.getProgramId() == liveEndProgramId;
    }

    public void releaseResources() {
    }

    /**
     * The flags are cleared before the binder call, so isIdle and isPlayingCached already read
     * stopped. If prepare throws, mIdle goes back to false while mPlaying stays false.
     */
    private synchronized void stopPlayer() {
        if (!isServiceUnbound()) {
            try {
                mPlaying = false;
                mIdle = true;
                mPlayerBinder.prepare();
            } catch (RemoteException e) {
                mIdle = false;
                e.printStackTrace();
            }
        }
    }

    public boolean isIdle() {
        return mIdle;
    }

    /**
     * 程序彻底退出时调用
     */
    public void release() {
        // History is saved only when the live page was joined and the live allows saving.
        if (mJoined && mCurrentLive != null && mCurrentLive.isCanSaveToHistory()) {
            saveHistory(mCurrentItem);
        }

        NimChatRoomManager.getInstance().logoutNim();

        // Drops queued toggles and any pending retry before resources are released.
        mHandler.removeCallbacksAndMessages(null);
        releaseResources();
        try {
            if (mPlayOrPauseReceiver != null) {
                mContext.unregisterReceiver(mPlayOrPauseReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses by mode. A live stream is stopped through stopPlayer and restarted from
     * mCurrentLive, while a replay pauses and resumes the binder's current item.
     */
    public void togglePlayPause() {
        if (mPlayingLiveStream) {
            if (isPlaying()) {
                stopLivePlayback();
            } else {
                playLiveData(mCurrentLive);
            }
        } else {
            if (isPlaying()) {
                stopService();
            } else {
                startService();
            }
        }
    }

    /**
     * 播放回听
     */
    public void pausePlayback() {
        if (!isServiceUnbound()) {
            mPlayerBinder.resume();
        }
    }

    /**
     * 停止直播
     */
    public void stopLivePlayback() {
        // Removing callbacks first cancels a pending mRetryRunnable, so a scheduled reconnect
        // cannot restart the stream after this stop.
        mHandler.removeCallbacksAndMessages(null);
        stopPlayer();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlayingCached() {
        // Cached flag kept by callbacks and local calls. isPlaying asks the binder instead.
        return mPlaying;
    }

    /**
     * 是否正在播放
     */
    @Override
    public boolean isPlaying() {
        if(!isServiceUnbound() && mPlayerBinder != null) {
            // The binder's playing state counts only while neither PlaybackManager nor
            // PlayerController is active; otherwise this returns false.
            return mPlayerBinder.isPlaying() && !PlaybackManager.getInstance(mContext).isActive() && !PlayerController.getInstance(mContext).isActive();
        }
        return false;
    }

    /**
     * 获取直播地址
     */
    public String getLiveUrl() {
        // Returns an empty string, not null, when no live is set.
        return mCurrentLive == null ? "" : mCurrentLive.getLiveUrl();
    }

    /**
     * 耳机拔出时暂停播放.
     */
    private void onHeadsetUnplugged() {
        // Only pauses. Unlike pauseIfPlaying it does not set mResumePending, so resumeIfPaused
        // does not restart playback after an unplug.
        if (isPlaying()) {
            if (mPlayingLiveStream) {
                stopLivePlayback();
            } else {
                stopService();
            }
        }
    }

    public void setCurrentLive(LiveData liveData) {
        mCurrentLive = liveData;
    }


    public LiveData getCurrentLive() {
        return mCurrentLive;
    }

    public PlayItem getCurrentLivePlayItem() {
        return mCurrentItem;
    }


    public boolean isJoined() {
        return mJoined;
    }

    /**
     * Sets the mode that togglePlayPause, the handler and the headset path use to choose between
     * stop/restart and pause/resume; playLive overwrites it from the back URL.
     */
    public void setLivePlayback(boolean isLivingPlayerPlayed) {
        mPlayingLiveStream = isLivingPlayerPlayed;
    }

    /**
     * 是否是直播
     */
    public boolean isLivePlayback() {
        return mPlayingLiveStream;
    }

    // 已经进入直播页面
    public void join() {
        LogConfig.debug(LivePlayerManager.class, "isJoininLivePlayer---enable = {}", mJoined);
        // Set before selectPlayerMode, so the state listener already treats callbacks as belonging
        // to the live page.
        mJoined = true;

        addPlayerListener(mPlayerStateListener);

        // Stops whichever other player is active and records it in mPlaybackMode for
        // startPlayback.
        selectPlayerMode();

        applyPlaybackSpeed();
    }


    // 已经进入直播页面
    public void joinAndShow(boolean showLivePlayer) {
        join();
        // Overrides the true that join set. With false the other player is still stopped and the
        // listener stays registered, but joined-only callback work, saveCurrentItem and history
        // saving on release are off.
        mJoined = showLivePlayer;
    }


    // 已经退出播放器
    public void leave() {
        LogConfig.debug(LivePlayerManager.class, "isJoininLivePlayer---disable = {}", mJoined);
        removePlayerListener(mPlayerStateListener);

        // Clears mCurrentLive even when not joined, so isCurrentProgram and getLiveUrl report
        // nothing afterwards.
        setCurrentLive(null);
        if (mJoined) {
            mJoined = false;
            unregisterStateListener();
        }
    }

    public void selectPlayerMode() {
        // PlayerController is checked first, so if both players are active only it is recorded and
        // deactivated.
        PlayerController playerRadioListManager = PlayerController.getInstance(mContext);
        if (playerRadioListManager.isActive()) {
            mPlaybackMode = 3;
            playerRadioListManager.deactivate();
        } else {
            final PlaybackManager playerManager = PlaybackManager.getInstance(mContext);
            if (playerManager.isActive()) {
                mPlaybackMode = 1;
                playerManager.stop();
            } else {
                mPlaybackMode = 2;
            }
        }
    }

    public void startPlayback() {
        // Clears the live first; in mode 2 it may be refilled from mPendingLive below.
        setCurrentLive(null);
        if (mPlaybackMode == 3) {
            final PlayerController playerRadioListManager = PlayerController.getInstance(mContext);
            playerRadioListManager.activate();
        } else if (mPlaybackMode == 1) {
            PlaybackManager.getInstance(mContext).start();
        } else {
            // join runs selectPlayerMode again, so mPlaybackMode is recomputed from whichever
            // player is active at this moment.
            join();
            if (mPendingLive != null) {
                mCurrentLive = mPendingLive;
                mPendingLive = null;
            }
        }
        try {
            // The returned notification is not used; any exception is logged and swallowed.
            MediaPlayerHelper.getInstance(mContext).getNotification();
        } catch (Exception e) {
            e.printStackTrace();
            LogConfig.warn(LivePlayerManager.class, "KaolaNotification get exception");
        }
    }

    public void stopOtherPlayers() {
        // Detaches the listeners of the other two players; playLive calls this before handing its
        // item to the binder.
        PlayerController.getInstance(mContext).removeListener();
        PlaybackManager.getInstance(mContext).removeServiceListener();
    }

    public void resumeIfPaused() {
        // Runs at most once per pause, because the flag is cleared before resuming.
        if (mResumePending) {
            mResumePending = false;
            if (mPlayingLiveStream) {
                playLiveData(mCurrentLive);
            } else {
                startService();
            }
        }
    }

    public void pauseIfPlaying() {
        if (isPlaying()) {
            if (mPlayingLiveStream) {
                stopLivePlayback();
            } else {
                stopService();
            }
            // Set only when something was actually paused.
            mResumePending = true;
        }
    }

    /**
     * 播放回听的长度（ms）
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * 是否播放直播结束
     */
    public void setLiveComplete(boolean mIsLiveComplete) {
        this.mLiveComplete = mIsLiveComplete;
    }


    /**
     * 获取主播放器播放进度
     *
     * @return Position is playing audio
     */
    public long getPosition() {
        // Returns 0 while unbound, which callers cannot tell apart from position 0.
        return isServiceUnbound() ? 0 : mPlayerBinder.getCurrentPosition();
    }


    public boolean isFromHistory() {
        return mFromHistory;
    }


    public void setFromHistory(boolean liveDataFromHistory) {
        mFromHistory = liveDataFromHistory;
    }

    /**
     * Sends a CommonEvent with a fixed event code and the item's id, radio id and audio id; a null
     * item is skipped.
     */
    private void recordPlayStatistics(PlayItem playItem) {
        if (playItem != null) {
            CommonEvent event = new CommonEvent(mContext);
            event.setEventCode("101017");
            event.setEventId(String.valueOf(playItem.getId()));
            event.setRadioId(String.valueOf(playItem.getRadioId()));
            event.setAudioId(String.valueOf(playItem.getAudioId()));
            StatisticsManager2.getInstance(mContext).dispatchEvent(event);
        }
    }

    /**
     * 播放状态监听
     */
    private PlayerService.PlayerStateListener mPlayerStateListener = new PlayerService.PlayerStateListener() {

        @Override
        public void onPlaying(PlayItem playItem) {
            // mPlaying is updated on every call here, while the rest of the work in these
            // callbacks runs only while the live page is joined.
            mPlaying = true;
            MediaPlayerHelper.getInstance(mContext).refreshLiveNotification();
            if (mJoined) {
                LogConfig.debug(LivePlayerManager.class, "onPlayerPlaying--------------->mPlayerStateListener");
                mLiveComplete = false;
            }
        }

        @Override
        public void onItemChanged(PlayItem playItem) {
            if (mJoined) {
                LogConfig.debug(LivePlayerManager.class, "onIdle--------------->mPlayerStateListener");

            }
        }

        @Override
        public void onPlayStart(PlayItem playItem) {
            mPlaying = true;
            if (mJoined) {
                LogConfig.debug(LivePlayerManager.class, "onPlayerPreparing--------------->mPlayerStateListener");
                // Clears the idle flag that stopPlayer set, so the handler resumes rather than
                // starting again.
                mIdle = false;
                mLiveComplete = false;
            }
        }

        @Override
        public void onPaused(PlayItem playItem) {
            mPlaying = false;
            if (mJoined) {
                LogConfig.debug(LivePlayerManager.class, "onPlayerPaused--------------->mPlayerStateListener");
                if (mPlaybackRecordEnabled) {
                    // Sent only when RemoteControlManager was enabled at the time of the first
                    // getInstance call.
                    RemoteControlManager.getInstance().setPlaybackState(2);
                }
                if (!mSkipNotification) {
                    MediaPlayerHelper.getInstance(mContext).refreshLiveNotification();
                }
            }
        }

        @Override
        public void onPlayFailed(PlayItem playItem) {
            if (mJoined) {
                LogConfig.debug(LivePlayerManager.class, "onPlayerEnd--------------->mPlayerStateListener");
                // Marks the live as over, so later 503 errors schedule no retry and 900 errors
                // stop playback.
                mLiveComplete = true;
            }
        }

        @Override
        public void onPlayError(PlayItem playItem, int what, int extra) {
            if (mJoined) {
                LogConfig.debug(LivePlayerManager.class, "onPlayerFailed--------------->mPlayerStateListener");
                LogConfig.warn(LivePlayerManager.class, "onError what = {}, extra = {}", what, extra);

                // Only what == -10000 is inspected; other error codes are just logged.
                if (what == -10000) {
                    switch (extra) {
                        case 503:
                            // 直播未结束时延时重连
                            if (!mLiveComplete) {
                                // Removing first keeps at most one retry queued: three 503 errors
                                // within 20 s leave a single retry, 20 s after the last of them.
                                mHandler.removeCallbacks(mRetryRunnable);
                                mHandler.postDelayed(mRetryRunnable,
                                        20000L);
                            }
                            break;

                        case 701:
                            if (mLiveComplete) {
                            }
                            break;

                        case 900:
                            // 900 stops playback only once the live has been marked complete.
                            if (mLiveComplete) {
                                stopLivePlayback();
                            }
                            break;

                        case 901:
                            MediaPlayerHelper.getInstance(mContext).refreshLiveNotification();
                            break;

                        default:
                            break;
                    }

                }

            }
        }

        @Override
        public void onBufferingStarted(String url) {
        }

        @Override
        public void onDnsResolved(PlayItem playItem) {
            if (mJoined) {
                LogConfig.debug(LivePlayerManager.class, "onBufferingStart--------------->mPlayerStateListener");
                // Posts false under the tag ijk_play_state when DNS resolves, and onRetry posts
                // true, for subscribers of that tag.
                EventBus.getDefault().post(false, "ijk_play_state");
            }
        }

        @Override
        public void onRetry(PlayItem playItem) {
            if (mJoined) {
                LogConfig.debug(LivePlayerManager.class, "onBufferingEnd--------------->mPlayerStateListener");
                EventBus.getDefault().post(true, "ijk_play_state");
            }
        }

        @Override
        public void onBufferingStopped(String url) {
            if (mJoined) {
                LogConfig.debug(LivePlayerManager.class, "onSeekComplete--------------->mPlayerStateListener");
            }
        }

        @Override
        public void onProgress(String url, int position, int duration, boolean isPreDownloadComplete) {

            if (mJoined) {
                // Keeps the latest duration reported while joined; seek and getDuration read it.
                if (mDuration != duration) {
                    mDuration = duration;
                }

            }
        }
    };

    private Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again at run time, because the live may have completed during the 20 s
            // delay; restarts mCurrentLive as a LIVING item.
            if (!mLiveComplete) {
                playLiveData(mCurrentLive);
            }
        }
    };

    /**
     * 开始播放指定直播
     */
    public void playLive(LiveData liveData, PlayItem.PlayItemType type) {
        // Does nothing when unbound or when liveData is null; mCurrentItem and mCurrentLive then
        // keep their old values.
        if (!isServiceUnbound() && liveData != null) {

            // Hands off from the player recorded by selectPlayerMode before the new item is built.
            prepareForType(type);

            if (type == PlayItem.PlayItemType.LIVE_AUDITION || type == PlayItem.PlayItemType.LIVE_AUDITION_EDIT) {
                // Remembers the live that was current, so that a later toggle or startPlayback can
                // go back to it after the audition.
                mPendingLive = mCurrentLive;
            }

            // An empty back URL means a live stream. Otherwise the replay URL is played and
            // mPlayingLiveStream becomes false, which switches toggles to pause/resume.
            if (TextUtils.isEmpty(liveData.getBackLiveUrl())) {
                mPlayingLiveStream = true;
                // 播放直播
                mCurrentItem = PlayItem.fromLiveData(liveData, true);
                if (mPlaybackRecordEnabled) {
                    RemoteControlManager.getInstance().updateLiveMetadata(mContext, liveData);
                }
                IntegralReporter reporter = new IntegralReporter(mContext);
                // Reports task 10001 for the live id on each live-stream start; replays send no
                // report.
                reporter.reportTask(10001, String.valueOf(liveData.getLiveId()), false, TAG);
            } else {
                mPlayingLiveStream = false;
                // 播放回听
                mCurrentItem = PlayItem.fromLiveData(liveData, false);
            }

            if (mCurrentItem != null) {
                mCurrentItem.setType(type);
            }
            mCurrentLive = liveData;
            mSkipNotification = false;

            stopOtherPlayers();

            addPlayerListener(mPlayerStateListener);
            try {
                mPlayerBinder.play(mCurrentItem);
                // Cleared only after the binder accepted the item; on RemoteException the previous
                // value stays.
                mLiveComplete = false;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The history save runs on mExecutor, off the calling thread.
            if (mCurrentLive.isCanSaveToHistory()) {
                // 可以保存到历史
                mSaveTask.playItem = mCurrentItem;
                mExecutor.execute(mSaveTask);
            }

            // Statistics go out for the previous item, and only when it was a LIVE_PLAYBACK item,
            // at the moment playback moves away from it.
            if (mPreviousItem != null) {
                if (mPreviousItem.getType() == PlayItem.PlayItemType.LIVE_PLAYBACK) {
                    // 对回听进行统计
                    recordPlayStatistics(mPreviousItem);
                }
            }
            // Updated even when play threw, so the next call reports this item.
            mPreviousItem = mCurrentItem;
        }
    }

    /**
     * One instance is reused by every playLive call; its playItem field is overwritten before each
     * submit.
     */
    private static class SaveHistoryTask implements Runnable {

        private LivePlayerManager playerManager;
        public PlayItem playItem;

        public SaveHistoryTask(final LivePlayerManager manager) {
            playerManager = manager;
        }

        @Override
        public void run() {
            // Lowers the executor thread's priority before the database write.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            playerManager.saveHistory(playItem);
        }
    }

    /**
     * One worker thread, so history saves run one after another in submission order.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private SaveHistoryTask mSaveTask = new SaveHistoryTask(this);

    /**
     * 播放直播节目。
     */
    public void playLiveData(LiveData liveData) {
        // Plain live starts, toggles, headset resumes and retries all come through here with the
        // LIVING type.
        playLive(liveData, PlayItem.PlayItemType.LIVING);
    }

    private void refreshPlaylists() {
        // Clears both radio lists and the playlist, so the previous player's queue is gone after a
        // hand-off.
        final RadioPlaylistManager playerRadioListManager = RadioPlaylistManager.getInstance(mContext);
        playerRadioListManager.clearRadios();
        playerRadioListManager.clearAlbumRadios();

        final PlaylistManager playlistManager = PlaylistManager.getInstance(mContext);
        playlistManager.clearPlaylist();
    }

    private void saveHistory(PlayItem playItem) {
        // Records mCurrentItem as it stands when this runs.
        HistoryDbManager.getInstance(mContext).recordPlayItem(mCurrentItem);
    }

    /**
     * Acts only in modes 1 and 3 and then sets mode 2, so the hand-off happens once per join.
     * Saving or caching the previous player's state and clearing the queues run on a new thread,
     * and the audition types leave the queues in place.
     */
    private void prepareForType(final PlayItem.PlayItemType type) {
        if (mPlaybackMode == 1) {
            mPlaybackMode = 2;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    final PlaybackManager playerManager = PlaybackManager.getInstance(mContext);
                    playerManager.saveHistory();

                    if (type != PlayItem.PlayItemType.LIVE_AUDITION && type != PlayItem.PlayItemType.LIVE_AUDITION_EDIT) {
                        refreshPlaylists();
                    }
                }
            }).start();

        } else if (mPlaybackMode == 3) {
            mPlaybackMode = 2;
            final PlayerController playerRadioListManager = PlayerController.getInstance(mContext);
            playerRadioListManager.cacheLastItem();

            new Thread(new Runnable() {

                @Override
                public void run() {
                    PlayerController.getInstance(mContext).cacheLastItem();

                    if (type != PlayItem.PlayItemType.LIVE_AUDITION && type != PlayItem.PlayItemType.LIVE_AUDITION_EDIT) {
                        refreshPlaylists();
                    }
                }
            }).start();
        }
    }

    public void saveCurrentItem() {
        // Only while joined, so after leave or joinAndShow(false) nothing is recorded.
        if (mCurrentItem != null && mJoined) {
            // 添加进入历史播放记录
            HistoryDbManager.getInstance(mContext).recordPlayItem(mCurrentItem);
        }
    }

    public void startService() {
        if (!isServiceUnbound()) {
            try {
                // Set before the call, so the cached flag reads playing at once; it is reset if
                // the binder throws.
                mPlaying = true;
                mPlayerBinder.playCurrent();
                mLiveComplete = false;
            } catch (RemoteException e) {
                mPlaying = false;
                e.printStackTrace();
            }
        }
    }

    public void stopService() {
        if (!isServiceUnbound() ) {
            try {
                // Pauses only when isPlaying is true, which it is not while another player is
                // active; in that case the binder is left untouched.
                if (isPlaying()) {
                    mPlayerBinder.pause();
                    mPlaying = false;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * seek to position
     */
    @Override
    public void seek(int position) {
        if (!isServiceUnbound() && NetworkUtils.isNetworkConnected(mContext)){
            final int seekPosition;
            // A seek to exactly the end is pulled back 1000 ms: with mDuration 60000, seek(60000)
            // goes to 59000, while with mDuration 800 the position is used as given. Nothing
            // happens without a network connection.
            if (position == mDuration && mDuration > 1000) {
                seekPosition = position - 1000;
            } else {
                seekPosition = position;
            }
            try {
                mPlayerBinder.seekTo(seekPosition);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广播接收播放暂停的intent
     */
    private class PlayOrPauseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.pelvolio.LivePlayerManager.action.PLAY_OR_PAUSE".equals(action)) {
                // Ignored while chat is showing.
                if (ChatStateUtil.isChatShowing()) {
                    return;
                }
                // Only one toggle may be queued; the handler re-arms mActionReady after running
                // it.
                if (mActionReady) {
                    mHandler.sendEmptyMessage(1);
                    mActionReady = false;
                }
            }
        }
    }

}
