/*
 * Acts as a process-wide singleton front end to a bound player service: it binds the service on
 * creation, holds back work and state listeners until the binder arrives, and forwards play,
 * pause, seek and skip requests to it. New tracks go through startNewPlay, which debounces
 * requests and posts a message to a handler; the handler pauses live streaming, starts the track,
 * saves the previous item to history on a background thread and sends statistics. A service state
 * listener refreshes the notification, measures gaps between progress callbacks to detect stalled
 * playback, and on track end picks the next item from the playlist or radio list managers
 * depending on lock mode, continue-play mode and the radio's modes. Broadcast actions map onto
 * play/pause, previous, next and close.
 */
package com.beltevel.myradio.pelvolio.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.PlayerRadioListItem;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.history.HistoryDbManager;
import com.beltevel.myradio.pelvolio.history.HistoryItem;
import com.beltevel.myradio.pelvolio.home.KaolaActivityManager;
import com.beltevel.myradio.pelvolio.home.LivePlayerManager;
import com.beltevel.myradio.pelvolio.home.PlayerRadioListManager;
import com.beltevel.myradio.pelvolio.home.PlaylistManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.IntentUtils;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.UrlUtil;
import com.pelvolio.mediaplayer.KaolaNotificationManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerManager {

    /**
     * Bundle key under which startNewPlay parcels the PlayItem and the MSG_START_NEW_PLAY handler
     * reads it back.
     */
    private static final String KEY_PLAY_ITEM = "KEY_PLAY_ITEM";

    // MSG
    private static final int MSG_START_NEW_PLAY = 1;
    /**
     * Posted with a two-second delay on every progress callback and cancelled by the next one, so
     * it only fires when progress stops arriving; arg1 carries the last position seen.
     */
    private static final int MSG_PLAY_UNSMOOTH_START = 2;

    /**
     * Minimum gap in milliseconds between two startNewPlay calls; a call inside this window after
     * the previous one is delayed by this full amount.
     */
    private static final int DELAY_TO_PLAY = 1000;

    /**
     * Wall-clock time of the previous startNewPlay call, compared against DELAY_TO_PLAY; starting
     * at 0 lets the first call be sent at once.
     */
    private long mLastStartPlayTimestamp = 0;

    /**
     * Intent actions handled by mPlayReceiver, which the constructor registers for all four.
     */
    public static final String ACTION_BASE = "com.pelvolio.PlayerManager.action";
    public static final String ACTION_PLAY_OR_PAUSE = ACTION_BASE + ".PLAY_OR_PAUSE";
    public static final String ACTION_PREV = ACTION_BASE + ".PREV";
    public static final String ACTION_NEXT = ACTION_BASE + ".NEXT";
    public static final String ACTION_CLOSE = ACTION_BASE + ".CLOSE";
    /**
     * Notification updater obtained from the application context in the constructor; the idle,
     * preparing, playing, paused and failed callbacks refresh it, and destroy cancels it.
     */
    private KaolaNotificationManager mKaolaNotification;

    private static final Logger logger = LoggerFactory.getLogger(PlayerManager.class);

    /**
     * Lazily created in getInstance and kept for the life of the process.
     */
    private static PlayerManager mPlayerManager;

    /**
     * Context passed to the first getInstance call; used for binding, receiver registration and
     * every manager lookup.
     */
    private Context mContext;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; most methods that talk to
     * the service check it for null and skip the call, while the listener and init methods defer
     * their work instead.
     */
    private PlayerService.PlayerBinder mPlayerBinder;
    /**
     * Work deferred until the service connects; LinkedList keeps first-in, first-out order for
     * runQueuedRunnables.
     */
    private Queue<Runnable> runnableQueue;

    /**
     * Milliseconds per second; integer division truncates, so a difference of 2999 ms counts as 2
     * seconds.
     */
    private int SEC_DIVISOR = 1000;
    /**
     * Gap in whole seconds between two progress callbacks at or above which checkPlayState reports
     * that a stall has ended.
     */
    private static final long PLAY_CHECK_INTERVAL = 3;
    private static final int PLAY_INTERVAL = 1000;
    /**
     * Delay in milliseconds before MSG_PLAY_UNSMOOTH_START fires unless another progress callback
     * cancels it.
     */
    private static final long PLAY_CHECK_UNSMOOTH_DELAY = 2000;
    /**
     * Time of the last progress callback; 0 means no baseline, which startNewPlay's handler, play
     * and pause set so the next gap is not measured across them.
     */
    private long mPrePositionGottedTime = 0;
    /**
     * Item that was playing before the current one; the start thread assigns the new item only
     * after saving history, so savePlayerHistory saves the item being left, not the one starting.
     */
    private PlayItem mPrePlayItem;

    /**
     * State listeners registered before the binder existed; onServiceConnected hands them to the
     * binder and clears this list.
     */
    private List<PlayerService.IPlayerStateListener> mUnAddedPlayerStateListeners =
            new ArrayList<PlayerService.IPlayerStateListener>();

    /**
     * When true, onPlayerEnd does not jump to the next radio but stays within the current playlist
     * or fetches more for it; unlockCurRadio clears it and notifies mOnLockModeChangedListener.
     */
    private boolean mLockMode = false;

    private OnLockModeChangedListener mOnLockModeChangedListener;

    public interface OnPlayingItemChangedListener {
        void onPlayingItemChanged();
    }

    private List<OnPlayingItemChangedListener> mOnPlayingItemChangedListeners =
            new ArrayList<OnPlayingItemChangedListener>();

    /**
     * Makes reportPlayStart fire once per track: reset when the handler starts a new track, set on
     * the first playing callback for it.
     */
    private boolean mCurPlayStartReported = false;

    /**
     * Set by the single-audio, history and insert entry points and cleared by the radio, list and
     * download entry points; like lock mode it keeps onPlayerEnd from moving to the next radio,
     * and it is dropped when no neighbouring audio can be fetched.
     */
    private boolean mAudioContinuePlayMode = false;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the singleton, so both
     * message kinds run there one after another.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_NEW_PLAY:
                    // With no data, no parcelled item or no binder the message is simply dropped
                    // and nothing starts.
                    PlayItem playItem = null;
                    if (msg.getData() != null) {
                        playItem = msg.getData().getParcelable(KEY_PLAY_ITEM);
                    }
                    if (mPlayerBinder != null && playItem != null) {
                        try {
                            // 点播或收听历史音频时暂停电台流媒体

                            LivePlayerManager.getInstance(mContext).pause();

                            mPlayerBinder.start(playItem);
                            final PlayItem tempPlayItem = playItem;
                            // History saving and the reassignment of mPrePlayItem run in this
                            // order inside one runnable, so the saved item is the previous one
                            // together with the last progress value it reached.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    android.os.Process.setThreadPriority(Thread.MAX_PRIORITY);
                                    savePlayerHistory();
                                    mPrePlayItem = tempPlayItem;
                                }
                            }).start();

                            // Clears the stall baseline so time spent switching tracks is not
                            // reported as a stall.
                            mPrePositionGottedTime = 0;

                            //Start statistics
                            StatisticsManager.getInstance(mContext).generatePlayId("" + playItem.getAudioId());
                            reportPlayReady(playItem);
                            // Lets onPlayerPlaying send the start event once for this new track.
                            mCurPlayStartReported = false;

                            // Drops any pending stall report left over from the previous track.
                            mHandler.removeMessages(MSG_PLAY_UNSMOOTH_START);
                            StatisticsManager.getInstance(mContext).reportAudioPlayEvent(
                                    String.valueOf(playItem.getAudioId()));
                            // End statistics

                            notifyOnPlayingItemChangedListeners();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Fires only after two seconds without progress; reports code 300030 with the last
                // position from arg1 for the current radio and playlist item, skipping the report
                // when either is null.
                case MSG_PLAY_UNSMOOTH_START:
                    logger.info("play unsmooth start");
                    PlayerRadioListItem radioItem =
                            PlayerRadioListManager.getInstance(
                                    mContext).getCurRadioItem();
                    PlayItem playItem2 =
                            PlaylistManager.getInstance(mContext)
                                    .getCurPlayItem();
                    if (radioItem != null && playItem2 != null) {
                        StatisticsManager
                                .getInstance(mContext)
                                .reportPlayEvent("300030",
                                        "", String.valueOf(radioItem.getRadioId()),
                                        String.valueOf(playItem2.getAudioId()),
                                        String.valueOf(msg.arg1),
                                        "", "");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * On connection the binder is stored, queued work runs, and then the own listener plus any
     * listeners added early are registered, in that order.
     */
    private ServiceConnection mPlayerServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPlayerBinder = (PlayerService.PlayerBinder) service;
            // Queued runnables run after mPlayerBinder is set, so work deferred by
            // initPlayerRadioList and initPlayerRadioListAndPlay finds the binder in place.
            runQueuedRunnables();
            try {
                mPlayerBinder.addPlayerStateListener(mPlayerStateListener);
                for (PlayerService.IPlayerStateListener listener : mUnAddedPlayerStateListeners) {
                    mPlayerBinder.addPlayerStateListener(listener);
                }
                // Reached only when every add succeeds; if one throws, the loop stops and the list
                // is kept, so the pending listeners are offered again on the next connection.
                mUnAddedPlayerStateListeners.clear();
            } catch (RemoteException e) {
                logger.error("Add player state listener error.");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                // Only the manager's own listener is unregistered here; listeners added by other
                // callers are left as they are.
                mPlayerBinder.removePlayerStateListener(mPlayerStateListener);
            } catch (RemoteException e) {
                logger.error("Remove player state listener error.");
            }
            // With the binder null, later calls take their no-binder paths: listener adds are
            // stored, init work is queued and playback commands are skipped.
            mPlayerBinder = null;
        }

    };

    /**
     * Used whenever the radio list has a radio ready: it rebuilds that radio's playlist and starts
     * the item the rebuild marks as current.
     */
    PlayerRadioListManager.OnRadioItemReadyListener mOnRadioItemReadyListener =
            new PlayerRadioListManager.OnRadioItemReadyListener() {

                @Override
                public void onRadioItemReady() {
                    recreatePlaylistAndPlay();
                }

                @Override
                public void onRadioItemUnavailable() {
                }

            };

    /**
     * Variant that only rebuilds the playlist for the ready radio, passing a null listener, so
     * nothing is started from here.
     */
    PlayerRadioListManager.OnRadioItemReadyListener mOnRadioItemReadyListenerOnlyGeneratePlaylist =
            new PlayerRadioListManager.OnRadioItemReadyListener() {

                @Override
                public void onRadioItemReady() {
                    PlayerRadioListManager.getInstance(mContext).recreatePlaylist(null);
                }

                @Override
                public void onRadioItemUnavailable() {
                }
            };

    /**
     * The manager's own service listener: notification updates, progress tracking, start
     * reporting, and the choice of what plays after a track ends.
     */
    private PlayerService.IPlayerStateListener mPlayerStateListener = new PlayerService.IPlayerStateListener() {

        @Override
        public void onProgress(String playId, int progress, int total) {
            // Remembered so savePlayerHistory can store how far the previous item got.
            playPosition = progress;
            // Every progress callback re-arms the stall timer and measures the gap since the last
            // one.
            checkPlayState(progress, total);
        }

        @Override
        public void onIdle(PlayItem playItem) {
            mKaolaNotification.updateNotification(playItem, false);
        }

        @Override
        public void onPlayerPreparing(PlayItem playItem) {
            mKaolaNotification.updateNotification(playItem, false);
        }

        @Override
        public void onPlayerPlaying(PlayItem playItem) {
            mKaolaNotification.updateNotification(playItem, true);
            if (!mCurPlayStartReported) {
                reportPlayStart(playItem);
                mCurPlayStartReported = true;
            }
            // 收听直播时音频播放将被暂停
            if (isLivePlayerStart()) {
                pause();
            }
        }

        @Override
        public void onPlayerPaused(PlayItem playItem) {
            mKaolaNotification.updateNotification(playItem, false);
            //pause unsmooth play start statistics
            mHandler.removeMessages(MSG_PLAY_UNSMOOTH_START);

        }

        @Override
        public void onPlayerFailed(PlayItem playItem) {

            // A failure clears the item shown in the notification by passing null.
            mKaolaNotification.updateNotification(null, false);
        }

        @Override
        public void onPlayerEnd(PlayItem playItem) {
            //stop unsmooth play start statistics
            mHandler.removeMessages(MSG_PLAY_UNSMOOTH_START);

            PlayerRadioListManager.getInstance(mContext).fetchInterrupedData();
            // Play mode 2 with neither lock nor continue-play mode advances the radio list;
            // otherwise the current playlist moves forward. For example a single downloaded item
            // (play mode 2, continue-play false) moves on to the next radio, while playAudio with
            // radio type other than "3" also sets play mode 2 but turns continue-play on, so its
            // end takes the playlist branch.
            if ((PlayerRadioListManager.getInstance(mContext).getCurRadioItem().getPlayMode() == 2)
                    && !mLockMode && !mAudioContinuePlayMode) {
                PlayerRadioListManager.getInstance(mContext).increaseIndex(mOnRadioItemReadyListener);
            } else {
                PlaylistManager.getInstance(mContext).increaseIndex(
                        new PlaylistManager.OnPlayItemInfoListener() {

                            @Override
                            public void onPlayItemReady(PlayItem playItem) {
                                startNewPlay(playItem);
                            }

                            @Override
                            public void onPlayItemUnavailable() {
                                // Reached when the current playlist has no next item.
                                PlayerRadioListItem radioItem = PlayerRadioListManager
                                        .getInstance(mContext).getCurRadioItem();
                                // getRadioItem(curRadioIndex + 1) yields the next radio or null at
                                // the end of the list; null is treated like an online next radio,
                                // so an offline radio stops there.
                                int curRadioIndex = PlayerRadioListManager.getInstance(mContext)
                                        .getCurPosition();
                                PlayerRadioListItem nextPlayerRadioListItem = PlayerRadioListManager
                                        .getInstance(mContext).getRadioItem(curRadioIndex + 1);
                                // An offline radio stops at its end unless the next radio is offline too.
                                if (radioItem.getIsOffline()
                                        && (nextPlayerRadioListItem == null || !nextPlayerRadioListItem
                                                .getIsOffline())) {
                                    return;
                                }
                                // Playlist-generated mode 2 (set by the single-audio, history and
                                // download entry points) without lock or continue-play mode moves
                                // to the next radio; otherwise a locked or continue-play radio in
                                // play mode 2 of type "MY_RADIO_0" or "0" asks for the
                                // neighbouring audio, and every other case loads the next page of
                                // the current radio.
                                if ((PlayerRadioListManager.getInstance(mContext).getCurRadioItem().getPlaylistGeneratedMode() == 2)
                                        && !mLockMode
                                        && !mAudioContinuePlayMode) {
                                    PlayerRadioListManager.getInstance(mContext).increaseIndex(
                                            mOnRadioItemReadyListener);
                                } else if (PlayerRadioListManager.getInstance(mContext)
                                        .getCurRadioItem().getPlayMode() == 2
                                        && (mLockMode || mAudioContinuePlayMode)
                                        && (PlayerRadioListManager.getInstance(
                                                mContext).getCurRadioItem().getRadioType()
                                                .equals("MY_RADIO_0") || PlayerRadioListManager
                                                .getInstance(mContext).getCurRadioItem()
                                                .getRadioType()
                                                .equals("0"))) {
                                    // Argument 1 is the same value playNextAudio passes;
                                    // playPreAudio passes 0.
                                    PlayerRadioListManager.getInstance(mContext)
                                            .fetchPreOrNextAudio(
                                                    1,
                                                    new PlaylistManager.OnPlayItemInfoListener() {

                                                        @Override
                                                        public void onPlayItemReady(PlayItem playItem) {
                                                            startNewPlay(playItem);
                                                        }

                                                        @Override
                                                        public void onPlayItemUnavailable() {
                                                            // If no neighbour exists, continue-play and lock
                                                            // modes are dropped and the radio list advances, so
                                                            // playback moves on instead of stopping at this
                                                            // radio.
                                                            mAudioContinuePlayMode = false;
                                                            unlockCurRadio();
                                                            PlayerRadioListManager
                                                                    .getInstance(
                                                                            mContext)
                                                                    .increaseIndex(
                                                                            mOnRadioItemReadyListener);
                                                        }
                                                    });

                                } else {
                                    // Continue to play next page
                                    PlayerRadioListManager.getInstance(mContext).fetchMorePlaylist(
                                            new PlaylistManager.OnPlayItemInfoListener() {

                                                @Override
                                                public void onPlayItemReady(PlayItem playItem) {
                                                    startNewPlay(playItem);
                                                }

                                                @Override
                                                public void onPlayItemUnavailable() {
                                                    // When no further page exists the lock is released
                                                    // and the radio list advances to the next radio.
                                                    unlockCurRadio();
                                                    PlayerRadioListManager.getInstance(mContext)
                                                            .increaseIndex(
                                                                    mOnRadioItemReadyListener);
                                                }
                                            });
                                }

                            }
                        });
            }
        }

    };

	/**
	 * True while live streaming holds the player; play and playRadio set it false, and
	 * onPlayerPlaying pauses the service whenever it is true.
	 */
	private boolean isLivePlayerStart;
	/**
	 * Last progress value from the service, written on each onProgress; savePlayerHistory stores
	 * it as the previous item's position.
	 */
	private int playPosition;

    public boolean isLivePlayerStart() {
        logger.info("mutex-------Normal------->"+isLivePlayerStart);
		return isLivePlayerStart;
	}

	public void setLivePlayerStart(boolean isLivePlayerStart) {
		this.isLivePlayerStart = isLivePlayerStart;
	}

	/**
	 * Play/pause toggles by asking the service whether it is in the playing state; previous and
	 * next reuse the same paths as in-app skipping.
	 */
	private BroadcastReceiver mPlayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_PLAY_OR_PAUSE.equals(intent.getAction())) {
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            } else if (ACTION_PREV.equals(intent.getAction())) {
                playPreAudio();
            } else if (ACTION_NEXT.equals(intent.getAction())) {
                playNextAudio();
            } else if (ACTION_CLOSE.equals(intent.getAction())) {
                // Close ends the whole process through destroy, not just playback.
                destroy();
            }
        }

    };

    /**
     * Runs each queued runnable on the calling thread until poll returns null; called from
     * onServiceConnected so deferred work runs once the binder is set.
     */
    private void runQueuedRunnables() {
        Runnable runnable;
        while ((runnable = runnableQueue.poll()) != null) {
            runnable.run();
        }
    }

    /**
     * Double-checked lazy creation; the context of the first caller is kept and contexts passed
     * later are ignored.
     */
    public static PlayerManager getInstance(Context context) {
        if (mPlayerManager == null) {
            synchronized (PlaylistManager.class) {
                if (mPlayerManager == null) {
                    mPlayerManager = new PlayerManager(context);
                }
            }
        }
        return mPlayerManager;
    }

    /**
     * Binding is asynchronous: mPlayerBinder stays null until onServiceConnected, so calls right
     * after construction take their no-binder paths.
     */
    private PlayerManager(Context context) {
        mContext = context;
        runnableQueue = new LinkedList<Runnable>();
        bindService();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PLAY_OR_PAUSE);
        intentFilter.addAction(ACTION_PREV);
        intentFilter.addAction(ACTION_NEXT);
        intentFilter.addAction(ACTION_CLOSE);
        // The receiver stays registered until destroy unregisters it.
        mContext.registerReceiver(mPlayReceiver, intentFilter);

        mKaolaNotification =
                KaolaNotificationManager.getInstance(mContext.getApplicationContext());
    }

    /**
     * History is saved first and the process is killed last, so each cleanup step runs before the
     * process ends; callers should not expect to continue after this call.
     */
    public void destroy() {
        savePlayerHistory();
        ImageLoader.getInstance().clearMemoryCache();
        KaolaActivityManager.getInstance().closeApp();
        unBindService();
        mKaolaNotification.cancelNotification();
        mContext.unregisterReceiver(mPlayReceiver);
        IntentUtils.stopPlayerService(mContext);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void bindService() {
        // BIND_AUTO_CREATE creates the service if it is not running and keeps it alive while this
        // binding exists.
        mContext.bindService(new Intent(mContext, PlayerService.class),
                             mPlayerServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unBindService() {
        mContext.unbindService(mPlayerServiceConnection);
    }

    /**
     * Before connection the listener waits in mUnAddedPlayerStateListeners and is added once the
     * service connects; duplicates are not filtered.
     */
    public void addPlayerStateListener(PlayerService.IPlayerStateListener playerStateListener) {
        if (mPlayerBinder != null) {
            try {
                mPlayerBinder.addPlayerStateListener(playerStateListener);
            } catch (RemoteException e) {
                logger.error("Add player state listener error.");
            }
        } else {
            mUnAddedPlayerStateListeners.add(playerStateListener);
        }
    }

    /**
     * Without a binder this does nothing, so a listener still waiting in
     * mUnAddedPlayerStateListeners stays there and is added on connection.
     */
    public void removePlayerStateListener(PlayerService.IPlayerStateListener playerStateListener) {
        if (mPlayerBinder != null) {
            try {
                mPlayerBinder.removePlayerStateListener(playerStateListener);
            } catch (RemoteException e) {
                logger.error("Remove player state listener error.");
            }
        }
    }

    /**
     * Normalises the resume position and posts the start message; the actual start happens in the
     * handler.
     */
    public void startNewPlay(PlayItem playItem) {
        // Despite its name, totalTime holds the item's saved resume position, not a length.
        long totalTime = playItem.getPosition();
        long duration = playItem.getDuration();
        // A position equal to the duration means the item was finished, so it restarts from 0; for
        // example position 180000 of duration 180000 becomes 0, while 90000 stays 90000.
        if (totalTime == duration) {
            totalTime = 0;
        }
        playItem.setPosition((int)totalTime);
        // Only the latest pending start survives: an earlier queued start is removed, so rapid
        // skips start only the last item.
        mHandler.removeMessages(MSG_START_NEW_PLAY);
        Message msg = mHandler.obtainMessage(MSG_START_NEW_PLAY);
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_PLAY_ITEM, playItem);
        msg.setData(bundle);
        long curTimestamp = System.currentTimeMillis();
        // Calls at t=0 and t=400 ms start the first at once and the second at about t=1400; a
        // third call at t=900 is also within 1000 ms of the last, replaces the second and runs at
        // about t=1900.
        if ((curTimestamp - mLastStartPlayTimestamp) < DELAY_TO_PLAY) {
            mHandler.sendMessageDelayed(msg, DELAY_TO_PLAY);
        } else {
            mHandler.sendMessage(msg);
        }
        // Updated on every call, delayed or not, so a steady stream of calls keeps pushing
        // playback back.
        mLastStartPlayTimestamp = curTimestamp;
    }

    /**
     * Clears continue-play mode, moves the radio list to index and plays the item the returned
     * playlist marks as current.
     */
    public void playRadioAtIndex(int index) {
        mAudioContinuePlayMode = false;
        PlayerRadioListManager.getInstance(mContext)
                .setCurPosition(index, new PlayerRadioListManager.OnPlaylistInfoListener() {

                    @Override
                    public void onPlaylistReady(List<PlayItem> playList, int index) {
                        startNewPlay(playList.get(index));
                    }
                });
    }
    public void play() {
        // 保存电台播放标记为"CP播放"
        LivePlayerManager.getInstance(mContext).setPlayerStart(true);
        setLivePlayerStart(false);
        // 收听音频时电台流媒体将被暂停
        LivePlayerManager.getInstance(mContext).pause();
        if (mPlayerBinder != null) {
            try {
                // State 0 from the service leads to rebuilding the current radio's playlist and
                // starting it fresh; any other state resumes the loaded item.
                if (mPlayerBinder.isState(0)) {
                    recreatePlaylistAndPlay();
                } else {
                    mPlayerBinder.play();
                    reportPlayOperateEvent("300021");
                    // Resets the stall baseline so the paused period is not reported as a stall.
                    mPrePositionGottedTime = 0;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no binder nothing happens and no operation event is sent; the stall baseline is reset
     * only after a successful pause call.
     */
    public void pause() {
        if (mPlayerBinder != null) {
            try {
                mPlayerBinder.pause();
                reportPlayOperateEvent("300020");
                mPrePositionGottedTime = 0;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeks only when there is a current item that is offline or the network is available;
     * otherwise the request is ignored without notice.
     */
    public void seek(int position) {

        PlayItem curPlayItem =
                PlaylistManager.getInstance(mContext).getCurPlayItem();
        if (curPlayItem != null
                && (curPlayItem.getIsOffline() || NetworkUtil
                        .isNetworkAvailable(mContext))) {
            if (mPlayerBinder != null) {
                try {
                    mPlayerBinder.seek(position);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * True only with a bound service reporting state 2; a missing binder or a RemoteException
     * yields false.
     */
    public boolean isPlaying() {
        try {
            if (mPlayerBinder != null && mPlayerBinder.isState(2)) {
                return true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Steps the playlist back; if there is no earlier item, offline radios show a toast,
     * play-mode-2 radios of type "MY_RADIO_0" or "0" ask for the preceding audio with argument 0,
     * and other radios show the toast; with no current radio nothing is shown.
     */
    public void playPreAudio() {
        PlaylistManager.getInstance(mContext).decreaseIndex(new PlaylistManager.OnPlayItemInfoListener() {

            @Override
            public void onPlayItemReady(PlayItem playItem) {
                startNewPlay(playItem);
                reportPlayOperateEvent("300013");
            }

            @Override
            public void onPlayItemUnavailable() {
                if (checkIsOffline()) {
                    ToastUtil.showToast(mContext, R.string.no_pre_audio, 0);
                } else {
                    PlayerRadioListItem curRadioItem = PlayerRadioListManager.getInstance(mContext)
                            .getCurRadioItem();
                    if (curRadioItem != null) {
                        if ((curRadioItem.getRadioType().equals("MY_RADIO_0") || curRadioItem
                                .getRadioType().equals("0"))
                                && curRadioItem.getPlayMode() == 2) {
                            PlayerRadioListManager.getInstance(mContext).fetchPreOrNextAudio(
                                    0, new PlaylistManager.OnPlayItemInfoListener() {

                                        @Override
                                        public void onPlayItemReady(PlayItem playItem) {
                                            startNewPlay(playItem);
                                            reportPlayOperateEvent("300013");
                                        }

                                        @Override
                                        public void onPlayItemUnavailable() {
                                            ToastUtil.showToast(mContext, R.string.no_pre_audio,
                                                    0);
                                        }
                                    });
                        } else {
                            ToastUtil.showToast(mContext, R.string.no_pre_audio, 0);
                        }
                    }

                }
            }
        });
    }

    /**
     * Mirrors playPreAudio forward with argument 1, except that radios outside the neighbour case
     * load the next playlist page instead of showing the toast at once.
     */
    public void playNextAudio() {
        PlaylistManager.getInstance(mContext).increaseIndex(new PlaylistManager.OnPlayItemInfoListener() {

            @Override
            public void onPlayItemReady(PlayItem playItem) {
                startNewPlay(playItem);
                reportPlayOperateEvent("300014");
            }

            @Override
            public void onPlayItemUnavailable() {
                if (checkIsOffline()) {
                    ToastUtil.showToast(mContext, R.string.no_next_audio, 0);
                } else {
                    PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(mContext)
                            .getCurRadioItem();
                    if (radioItem != null) {
                        if (radioItem.getPlayMode() == 2
                                && (PlayerRadioListManager.getInstance(mContext).getCurRadioItem()
                                        .getRadioType().equals("MY_RADIO_0") || PlayerRadioListManager
                                        .getInstance(mContext).getCurRadioItem().getRadioType()
                                        .equals("0"))) {
                            PlayerRadioListManager.getInstance(mContext).fetchPreOrNextAudio(
                                    1, new PlaylistManager.OnPlayItemInfoListener() {

                                        @Override
                                        public void onPlayItemReady(PlayItem playItem) {
                                            startNewPlay(playItem);
                                            reportPlayOperateEvent("300014");
                                        }

                                        @Override
                                        public void onPlayItemUnavailable() {
                                            ToastUtil.showToast(mContext, R.string.no_next_audio,
                                                    0);
                                        }
                                    });
                        } else {
                            PlayerRadioListManager.getInstance(mContext).fetchMorePlaylist(
                                    new PlaylistManager.OnPlayItemInfoListener() {

                                        @Override
                                        public void onPlayItemReady(PlayItem playItem) {
                                            startNewPlay(playItem);
                                            reportPlayOperateEvent("300014");
                                        }

                                        @Override
                                        public void onPlayItemUnavailable() {
                                            ToastUtil.showToast(mContext, R.string.no_next_audio,
                                                    0);
                                        }
                                    });
                        }
                    }

                }
            }
        });
        // Called right after increaseIndex is requested, without waiting for its callback.
        PlayerRadioListManager.getInstance(mContext).fetchInterrupedData();

    }

    /**
     * A missing current radio counts as online.
     */
    private boolean checkIsOffline() {
        PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(mContext)
                .getCurRadioItem();
        if (radioItem != null && radioItem.getIsOffline()) {
            return true;
        }
        return false;
    }

    /**
     * Operation events carry the fixed code 200002 with the current radio and audio ids; nothing
     * is sent when either is null.
     */
    private void reportPlayOperateEvent(String eventCode) {
        PlayerRadioListItem radioItem =
                PlayerRadioListManager.getInstance(mContext).getCurRadioItem();
        PlayItem playItem =
                PlaylistManager.getInstance(mContext).getCurPlayItem();
        if (radioItem != null && playItem != null) {
            StatisticsManager
                    .getInstance(mContext).reportUserOperateEvent(eventCode,
                            "200002",
                            String.valueOf(radioItem.getRadioId()),
                            String.valueOf(playItem.getAudioId()));
        }
    }

    /**
     * The last field is 3 for interrupted items and the radio's play item type otherwise; nothing
     * is sent without a current radio.
     */
    private void reportPlayReady(PlayItem playItem) {
        logger.info("reportPlayReady");
        PlayerRadioListItem radioItem =
                PlayerRadioListManager.getInstance(
                        mContext).getCurRadioItem();
        if (radioItem != null && playItem != null) {
            StatisticsManager
                    .getInstance(mContext)
                    .reportPlayEvent(
                            "101014",
                            "",
                            String.valueOf(radioItem.getRadioId()),
                            String.valueOf(playItem.getAudioId()),
                            "",
                            "",
                            playItem.getIsInterrupted() ? String
                                    .valueOf(3)
                                    : String.valueOf(radioItem.getPlayItemType()));
        }
    }

    /**
     * Same fields as reportPlayReady under code 101013; onPlayerPlaying sends it once per track.
     */
    private void reportPlayStart(PlayItem playItem) {
        logger.info("reportPlayStart");
        PlayerRadioListItem radioItem =
                PlayerRadioListManager.getInstance(
                        mContext).getCurRadioItem();
        if (radioItem != null && playItem != null) {
            StatisticsManager
                    .getInstance(mContext)
                    .reportPlayEvent(
                            "101013",
                            "",
                            String.valueOf(radioItem.getRadioId()),
                            String.valueOf(playItem.getAudioId()),
                            "",
                            "",
                            playItem.getIsInterrupted() ? String
                                    .valueOf(3)
                                    : String.valueOf(radioItem.getPlayItemType()));
        }
    }

    /**
     * The position is sent in whole seconds; for example 65400 ms becomes 65.
     */
    private void reportPlayEnd(PlayItem playItem) {
        logger.info("reportPlayEnd");
        PlayerRadioListItem radioItem =
                PlayerRadioListManager.getInstance(
                        mContext).getCurRadioItem();
        if (playItem != null && radioItem != null) {
            StatisticsManager
                    .getInstance(mContext)
                    .reportPlayEvent(
                            "101010",
                            "",
                            String.valueOf(radioItem.getRadioId()),
                            String.valueOf(playItem.getAudioId()),
                            String.valueOf(playItem.getPosition()
                                    / SEC_DIVISOR), "", "");
        }
    }

    /**
     * Re-arms the stall timer with the current position, then reports an ended stall if the gap
     * since the previous callback was long enough.
     */
    private void checkPlayState(int position, int total) {
        mHandler.removeMessages(MSG_PLAY_UNSMOOTH_START);
        Message msg = mHandler.obtainMessage(MSG_PLAY_UNSMOOTH_START);
        msg.arg1 = position;
        //delay the message for two seconds,and canceled by the progress get repeatedly
        mHandler.sendMessageDelayed(msg, PLAY_CHECK_UNSMOOTH_DELAY);
        long curTime = System.currentTimeMillis();
        // A gap of 3 s or more after a non-zero baseline reports code 300022 with the position and
        // the gap in whole seconds; callbacks at 10000 and 14500 ms give 4 and a report, while
        // 10000 and 12900 ms give 2 and none.
        if (mPrePositionGottedTime != 0) {
            if ((curTime - mPrePositionGottedTime) / SEC_DIVISOR >= PLAY_CHECK_INTERVAL) {

                logger.info("play unsmooth end");
                PlayerRadioListItem radioItem =
                        PlayerRadioListManager.getInstance(
                                mContext).getCurRadioItem();
                PlayItem playItem2 =
                        PlaylistManager.getInstance(mContext)
                                .getCurPlayItem();
                if (radioItem != null && playItem2 != null) {

                    StatisticsManager
                            .getInstance(mContext)
                            .reportPlayEvent(
                                    "300022",
                                    "",
                                    String.valueOf(radioItem
                                            .getRadioId()),
                                    String.valueOf(playItem2
                                            .getAudioId()),
                                    String.valueOf(position),
                                    String.valueOf((curTime - mPrePositionGottedTime)
                                            / SEC_DIVISOR), "");
                }
            }
        }

        // Baseline for the next callback; play, pause and new tracks reset it to 0 so the first
        // gap after them is skipped.
        mPrePositionGottedTime = curTime;
    }

    public void playPreRadio() {
    }

    public void playNextRadio() {
    }

    /**
     * Shared by play from state 0, radio-ready callbacks and playRadio: the radio list rebuilds
     * the current radio's playlist and the item at the reported index is started.
     */
    private void recreatePlaylistAndPlay() {
        PlayerRadioListManager.getInstance(mContext)
                .recreatePlaylist(new PlayerRadioListManager.OnPlaylistInfoListener() {

                    @Override
                    public void onPlaylistReady(List<PlayItem> playList, int index) {
                        startNewPlay(playList.get(index));
                    }
                });

    }

    /**
     * Common path for radio-building entry points: drop lock mode, insert the radio so it becomes
     * current, then rebuild and start it before marking live streaming as inactive.
     */
    private void playRadio(PlayerRadioListItem radioItem) {
        unlockCurRadio();
        PlayerRadioListManager.getInstance(mContext).insertRadio(radioItem);
        recreatePlaylistAndPlay();
        // 保存电台播放标记为"CP播放"
        LivePlayerManager.getInstance(mContext).setPlayerStart(true);
        setLivePlayerStart(false);
        LivePlayerManager.getInstance(mContext).disableShowLivePlayer();
    }

    /**
     * A radio built here gets playlist-generated mode 1 and play mode 1, so when its playlist runs
     * out onPlayerEnd loads more pages rather than advancing the radio.
     */
    public void playRadio(String radioType, long radioId, String radioName, String radioPic) {
        mAudioContinuePlayMode = false;
        PlayerRadioListItem radioItem = new PlayerRadioListItem();
        radioItem.setRadioType(radioType);
        radioItem.setRadioId(radioId);
        radioItem.setRadioName(radioName);
        String picUrl = UrlUtil.getCustomPicUrl("/550_550", radioPic);
        radioItem.setPicUrl(picUrl);
        radioItem.setPlaylistGeneratedMode(1);
        radioItem.setPlayMode(1);
        playRadio(radioItem);
    }

    /**
     * Null items are ignored.
     */
    public void playRadio(DataListItem dataListItem) {
        if (dataListItem != null) {
            playRadio(dataListItem.getRtype(), dataListItem.getRid(),
                    dataListItem.getRname(), dataListItem.getPic());
        }
    }

    /**
     * radioList must not be null; an empty list is only logged and leaves playback and lock mode
     * unchanged.
     */
    public void playRadioList(List<PlayerRadioListItem> radioList) {
        mAudioContinuePlayMode = false;
        if (radioList.isEmpty()) {
            logger.info("playRadioList: radioList is empty !");
        } else {
            unlockCurRadio();
            PlayerRadioListManager.getInstance(mContext).insertRadioList(radioList);
            recreatePlaylistAndPlay();
        }
    }

    /**
     * Wraps one audio as a one-item radio with playlist-generated mode 2; play mode is 1 only for
     * radio type "3" and 2 otherwise.
     */
    public void playAudio(String radioType, long radioId, String radioName, String radioPic,
            AudioInfo audioInfo) {
        PlayerRadioListItem radioItem = new PlayerRadioListItem();
        radioItem.setRadioType(radioType);
        radioItem.setRadioId(radioId);
        radioItem.setRadioName(radioName);
        String picUrl = UrlUtil.getCustomPicUrl("/550_550", radioPic);
        radioItem.setPicUrl(picUrl);
        radioItem.setPlaylistGeneratedMode(2);
        if (!StringUtil.isEmpty(radioType) && radioType.equals("3")) {
            radioItem.setPlayMode(1);
        } else {
            radioItem.setPlayMode(2);
        }

        // A null audioInfo leaves the radio without a playlist; a null clock id is stored as an
        // empty string.
        if (audioInfo != null) {
            List<PlayItem> playList = new ArrayList<PlayItem>();
            playList.add(PlayItem.translateToPlayItem(audioInfo));
            radioItem.setPlayList(playList);
            if (audioInfo.getClockId() != null) {
                radioItem.setClockId(audioInfo.getClockId());
            } else {
                radioItem.setClockId("");
            }
        }
        playRadio(radioItem);
        // Continue-play mode is set after playRadio, which only posts the start, so it governs how
        // this audio's end is handled.
        mAudioContinuePlayMode = true;
    }

    /**
     * Extra radios are requested only after the audio's radio has been inserted and queued for
     * play.
     */
    public void playAudio(String radioType, long radioId, String radioName, String radioPic,
            AudioInfo audioInfo, boolean needFetchMoreRadios) {
        playAudio(radioType, radioId, radioName, radioPic, audioInfo);
        if (needFetchMoreRadios) {
            PlayerRadioListManager.getInstance(mContext).fetchMoreRadio(null);
        }
    }

    /**
     * Rejects null or empty lists and any orderMode other than 1 or -1, logging and returning
     * before the radio list is touched, though continue-play mode is already cleared.
     */
    public void playAudioList(String radioType, long radioId, String radioName, String radioPic,
            int orderMode, String clockId, int nextPageNum, List<AudioInfo> audioList,
            int startIndex, boolean needFetchMoreRadios) {
        mAudioContinuePlayMode = false;
        if (audioList == null || audioList.size() == 0) {
            logger.info("audio list unavailable !");
            return;
        }
        if (orderMode != 1 && orderMode != -1) {
            logger.info("order unavailable !");
            return;
        }
        PlayerRadioListItem radioItem = new PlayerRadioListItem();
        radioItem.setRadioType(radioType);
        radioItem.setRadioId(radioId);
        radioItem.setRadioName(radioName);
        String picUrl = UrlUtil.getCustomPicUrl("/550_550", radioPic);
        radioItem.setPicUrl(picUrl);
        radioItem.setPlaylistGeneratedMode(1);
        radioItem.setPlayMode(1);

        radioItem.setOrderMode(orderMode);
        radioItem.setClockId(clockId);
        radioItem.setStartItemIndex(startIndex);
        if (nextPageNum == -1) { // It will not fetch more audios because all
            // audio list already inserted.
            radioItem.setIsAllPlaylistDownloaded(true);
        }
        radioItem.setNextPageNum(nextPageNum);

        // Each audio becomes a PlayItem in list order; startIndex, stored on the radio, selects
        // where playback begins.
        List<PlayItem> playList = new ArrayList<PlayItem>();
        for (AudioInfo audioInfo : audioList) {
            playList.add(PlayItem.translateToPlayItem(audioInfo));
        }
        radioItem.setPlayList(playList);
        playRadio(radioItem);

        if (needFetchMoreRadios) {
            PlayerRadioListManager.getInstance(mContext).fetchMoreRadio(null);
        }

    }

    /**
     * Continue-play mode is set before the null check, so even a null history item changes how the
     * next track end is handled.
     */
    public void playAudio(HistoryItem historyItem) {
        mAudioContinuePlayMode = true;
        if (historyItem != null) {
            PlayerRadioListItem radioItem = packagePlayerRadioList(historyItem);
            playRadio(radioItem);
        }
    }

    /**
     * Inserts the history audio as a radio without starting it and without dropping lock mode.
     */
    public void insertAudio(HistoryItem historyItem) {
        mAudioContinuePlayMode = true;
        if (historyItem != null) {
            PlayerRadioListItem radioItem = packagePlayerRadioList(historyItem);
            PlayerRadioListManager.getInstance(mContext).insertRadio(radioItem);
        }
    }

    /**
     * Builds a one-item radio from a history record; the radio and audio ids must parse as long,
     * or parseLong throws NumberFormatException.
     */
    private PlayerRadioListItem packagePlayerRadioList(HistoryItem historyItem) {
        PlayerRadioListItem radioItem = new PlayerRadioListItem();
        radioItem.setRadioType(historyItem.getType());
        radioItem.setRadioId(Long.parseLong(historyItem.getRadioId()));
        radioItem.setRadioName(historyItem.getRadioTitle());
        String picUrl = UrlUtil.getCustomPicUrl("/550_550", historyItem.getPicUrl());
        radioItem.setPicUrl(picUrl);
        radioItem.setPlaylistGeneratedMode(2);
        radioItem.setPlayMode(2);

        PlayItem item = new PlayItem();
        item.setAudioId(Long.parseLong(historyItem.getAudioId()));
        item.setTitle(historyItem.getAudioTitle());
        item.setIsOffline(false);
        item.setPlayUrl(historyItem.getPlayUrl());
        item.setOfflinePlayUrl(historyItem.getOfflinePlayUrl());
        long playedTime = historyItem.getPlayedTime();
        long allAudioTime = historyItem.getDuration();
        long directPlayedTime = 0;
        if (playedTime == allAudioTime) {// 下次直接播完，从头开始播放需要将已播放时间置0
            directPlayedTime = 0;
        } else {
            // Resumes 5 s before the saved point, floored at 0: played 65000 of 180000 resumes at
            // 60000, played 3000 resumes at 0, and played 180000 of 180000 restarts at 0 through
            // the branch above.
            directPlayedTime = playedTime - 5000L;
            if (directPlayedTime < 0) {
                directPlayedTime = 0;
            }
        }
        // The int casts limit positions and durations to Integer.MAX_VALUE milliseconds, about
        // 24.8 days.
        item.setPosition((int) (directPlayedTime));
        item.setDuration((int) allAudioTime);
        item.setOrderNum(historyItem.getOrderNum());
        item.setAlbumName(historyItem.getRadioTitle());
        item.setShareUrl(historyItem.getShareUrl());
        item.setAlbumPic(picUrl);
        item.setAlbumId(Long.parseLong(historyItem.getRadioId()));
        List<PlayItem> playList = new ArrayList<PlayItem>();
        playList.add(item);
        radioItem.setPlayList(playList);
        return radioItem;
    }

    /**
     * A single downloaded item plays as an offline radio of type "0" with play mode 2; without
     * continue-play or lock mode its end moves straight to the next radio.
     */
    public void playAudio(DownloadItem downloadItem) {
        mAudioContinuePlayMode = false;
        if (downloadItem != null) {
            PlayItem item = DownloadItem.translateToPlayItem(downloadItem.getPlayItemEntry());
            PlayerRadioListItem radioItem = new PlayerRadioListItem();
            radioItem.setIsOffline(true);
            radioItem.setRadioType("0");
            radioItem.setRadioId(item.getAlbumId());
            radioItem.setRadioName(item.getAlbumName());
            radioItem.setPicUrl(item.getAlbumPic());
            radioItem.setPlaylistGeneratedMode(2);
            radioItem.setPlayMode(2);
            List<PlayItem> playList = new ArrayList<PlayItem>();
            playList.add(item);
            radioItem.setPlayList(playList);
            playRadio(radioItem);
        }
    }

    /**
     * Builds one offline radio from the whole list, taking id, name and picture from the first
     * item and starting at startIndex; play mode 1 makes track end walk this list. Nothing happens
     * when ListUtils.equalsNull reports the list as absent.
     */
    public void playAudioList(List<DownloadItem> downloadItems, int startIndex) {
        mAudioContinuePlayMode = false;
        if (!ListUtils.equalsNull(downloadItems)) {
            DownloadItem downloadItem = downloadItems.get(0);
            PlayItem item = DownloadItem.translateToPlayItem(downloadItem.getPlayItemEntry());
            PlayerRadioListItem radioItem = new PlayerRadioListItem();
            radioItem.setIsOffline(true);
            radioItem.setRadioType("0");
            radioItem.setRadioId(item.getAlbumId());
            radioItem.setRadioName(item.getAlbumName());
            radioItem.setPicUrl(item.getAlbumPic());
            radioItem.setPlaylistGeneratedMode(2);
            radioItem.setPlayMode(1);
            radioItem.setStartItemIndex(startIndex);

            List<PlayItem> playList = new ArrayList<PlayItem>();
            for (DownloadItem downloadItemTemp : downloadItems) {
                PlayItem itemTemp =
                        DownloadItem.translateToPlayItem(downloadItemTemp.getPlayItemEntry());
                playList.add(itemTemp);
            }
            radioItem.setPlayList(playList);
            playRadio(radioItem);
        }
    }

    public void removeUnPlayedRadio() {
        PlayerRadioListManager.getInstance(mContext).removeUnplayedRadio();
    }

    /**
     * Before the service connects, loading radios is deferred to runQueuedRunnables; once a radio
     * is ready, mOnRadioItemReadyListener rebuilds its playlist and starts playing.
     */
    public void initPlayerRadioListAndPlay() {
        if (mPlayerBinder == null) {
            runnableQueue.offer(new Runnable() {

                @Override
                public void run() {
                    PlayerRadioListManager.getInstance(mContext).fetchMoreRadio(
                            mOnRadioItemReadyListener);
                }
            });
        } else {
            PlayerRadioListManager.getInstance(mContext).fetchMoreRadio(mOnRadioItemReadyListener);
        }
    }

    /**
     * Same deferral as initPlayerRadioListAndPlay, but the ready listener only builds the
     * playlist.
     */
    public void initPlayerRadioList() {
        if (mPlayerBinder == null) {
            runnableQueue.offer(new Runnable() {

                @Override
                public void run() {
                    PlayerRadioListManager.getInstance(mContext).fetchMoreRadio(
                            mOnRadioItemReadyListenerOnlyGeneratePlaylist);
                }
            });
        } else {
            PlayerRadioListManager
                    .getInstance(mContext)
                    .fetchMoreRadio(mOnRadioItemReadyListenerOnlyGeneratePlaylist);
        }
    }

    /**
     * Only sets the flag; unlike unlockCurRadio it does not notify mOnLockModeChangedListener.
     */
    public void setLockMode(boolean lockMode) {
        mLockMode = lockMode;
    }

    /**
     * Notifies and clears only when locked, so repeated calls do nothing.
     */
    private void unlockCurRadio() {
        if (mLockMode) {
            if (mOnLockModeChangedListener != null) {
                mOnLockModeChangedListener.unlock();
            }
            setLockMode(false);
        }
    }

    public static interface OnLockModeChangedListener {
        public void unlock();
    }

    public void setOnLockModeChangedListener(
            OnLockModeChangedListener onLockModeChangedListener) {
        mOnLockModeChangedListener = onLockModeChangedListener;
    }

    /**
     * Listeners live in a plain list and may be added twice; they are called from the handler
     * after each new track starts.
     */
    public void addOnPlayingItemChangedListener(
            OnPlayingItemChangedListener onPlayingItemChangedListener) {
        mOnPlayingItemChangedListeners.add(onPlayingItemChangedListener);
    }

    public void removeOnPlayingItemChangedListener(
            OnPlayingItemChangedListener onPlayingItemChangedListener) {
        mOnPlayingItemChangedListeners.remove(onPlayingItemChangedListener);
    }

    /**
     * Listeners must not add or remove listeners from inside onPlayingItemChanged, since the list
     * is iterated directly.
     */
    private void notifyOnPlayingItemChangedListeners() {
        for (OnPlayingItemChangedListener
                onPlayingItemChangedListener : mOnPlayingItemChangedListeners) {
            onPlayingItemChangedListener.onPlayingItemChanged();
        }
    }

    /** 保存上个audio，而新的radio添加到list中等play方法调用后再增加 */
    public void savePlayerHistory() {
        // 直播的音频不进行记忆
        if (mPrePlayItem != null && mPrePlayItem.getCategoryId() != 131L
                && mPrePlayItem.getCategoryId() != 132L) {
            // Stores the last progress value as the previous item's position before saving, then
            // reports its end with that same position.
            mPrePlayItem.setPosition(playPosition);
            HistoryDbManager.getInstance(mContext).saveHistory(mPrePlayItem);
            reportPlayEnd(mPrePlayItem);
        }
    }
}
