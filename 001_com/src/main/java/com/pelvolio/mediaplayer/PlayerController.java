/*
 * Drives audio playback as a process-wide singleton. UI calls go through a PlayerService binder,
 * while BroadcastRadioListManager supplies the current item and the radio kind. setBinder must be
 * called first, because play, seek, listener registration and most controls return early or skip
 * the binder while it is null. play restores whichever other player prepareResume stopped and then
 * activates this controller. Activating registers playerListener, stops the live or playback
 * manager and sets the volume. play then starts the binder and records history and enter/exit
 * statistics. Binder callbacks arrive in playerListener, and nearly all of their work is gated on
 * active; that work updates the presenter, the remote-control state, a "play_state" event-bus code
 * and the buffering statistics.
 */
package com.pelvolio.mediaplayer;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.home.PlayListListener;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.home.polling.PlayStatsReporter;
import com.pelvolio.home.polling.PlayUploadManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlaybackRatioManager;
import com.pelvolio.util.RemoteControlManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.simple.eventbus.EventBus;

public class PlayerController implements PlayerControl<PlayItem> {

    private final int interval = 1000;

    private Context context;
    /**
     * Read once from RemoteControlManager.isEnabled() on the first getInstance call. It gates
     * every remote-control playback-state and metadata update in playerListener.
     */
    private boolean statsEnabled;

    // Player stopped by prepareResume: 1 playback manager, 2 live player, 3 none
    private int resumeState;

    /**
     * Set by pause only when something was playing. resume consumes it, so a second resume without
     * a pause in between does nothing.
     */
    private boolean resumable;
    /**
     * True between activate and deactivate. isPlaying, reportPlayStats, detach and the
     * playerListener callbacks check it before acting.
     */
    private boolean active;

    private String broadcastRadioId;
    private PlayItem lastPlayItem;
    private MediaPlayerHelper presenter;
    private ArrayList<OnPlayingItemChangedListener> playingItemListeners = new ArrayList<>();
    private PlayerService.PlayerBinder playerBinder;

    //Play stats
    private long startTime = 0;
    /**
     * Set when buffering starts while active, and decides the "1"/"0" event type in
     * reportPlayStats. It is cleared after a non-start report and on play, pause and stop.
     */
    private boolean preBuffered;

    //Analytics
    private PlayStatsReporter listenRecorder;
    /**
     * Radio kind captured at the start of each play; reportExit tags its event with it.
     */
    private String classifyId;

    /**
     * One background thread, so history writes from play are queued in order and never run on the
     * caller's thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Album id of the last item sent to history. play queues a save only when the album changes,
     * so switching tracks within one album writes once.
     */
    private String lastAlbumId;


    private boolean isBinderNull() {
        return playerBinder == null;
    }

    /**
     * Clears the radio and album-radio lists in RadioPlaylistManager and refreshes
     * PlaylistManager. It is called either directly or from the thread restoreManager starts.
     */
    private void refreshManagers() {
        RadioPlaylistManager playerRadioListManager = RadioPlaylistManager.getInstance(context);
        playerRadioListManager.clearRadios();
        playerRadioListManager.clearAlbumRadios();

        PlaylistManager playlistManager = PlaylistManager.getInstance(context);
        playlistManager.refreshPlayback();
    }

    public String getBroadcastRadioId() {
        return broadcastRadioId;
    }

    public void setBroadcastRadioId(String mTempBroadcastRadioId) {
        broadcastRadioId = mTempBroadcastRadioId;
    }

    /**
     * Silently ignored when the binder is unset or the item is null. Otherwise the steps run in
     * order: reset buffering stats, restore the previously stopped player, activate, hand the item
     * to the binder and notify listeners, queue a history save, switch the broadcast timer, close
     * stats for the previous item and open them for this one.
     */
    public void play(PlayItem playItem) {
        if (isBinderNull()) {
            return;
        }

        if (playItem == null) {
            return;
        }
        preBuffered = false;
        startTime = 0;

        // Must run before activate: it reads the resumeState left by the previous activate, and
        // activate's prepareResume then overwrites it.
        restoreManager();

        activate();

        // Album id as a string (album 42 becomes "42"), compared against lastAlbumId below.
        String tempAlbumId = String.valueOf(playItem.getAlbumId());
        classifyId = BroadcastRadioListManager.getInstance(context).getRadioKind();
        try {
            // If the binder throws, notifyItemChanged is skipped, but the rest of play still runs.
            playerBinder.play(playItem);
            notifyItemChanged(playItem);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // On a new album, lastAlbumId is replaced and the shared saveTask receives this item
        // before being queued.
        if (!StringUtils.isEqual(lastAlbumId, tempAlbumId)) {
            lastAlbumId = tempAlbumId;
            saveTask.item = playItem;
            executor.execute(saveTask);
        }

        // Broadcast items keep the BroadcastRadioListManager timer running; any other item stops
        // it.
        if (playItem.isBroadcast()) {
            BroadcastRadioListManager.getInstance(context).startTimer();
        } else {
            BroadcastRadioListManager.getInstance(context).stopTimer();
        }

        // The previous item's stats are closed by type: a broadcast stops the listen recorder,
        // anything else gets an exit event.
        if (lastPlayItem != null) {
            if (lastPlayItem.isBroadcast()) {
                stopListenRecord();
            } else {
                reportExit(lastPlayItem);
            }
        }
        lastPlayItem = playItem;
        // The new item's stats open the same way: broadcasts start the listen recorder, other
        // items send an enter event.
        if (playItem.isBroadcast()) {
            startListenRecord();
        } else {
            reportEnter(playItem);
        }
    }

    /**
     * Plays whatever getCurrentPlayItemAlt returns; a null result is dropped by play's null check.
     */
    public void playNext() {
        PlayItem playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItemAlt();
        play(playItem);
    }

    /**
     * Acts only once after a pause. A current broadcast item is replayed through play. For
     * anything else, or no item, stopPlayer runs, and its binder call is playCurrent.
     */
    public void resume() {
        if (resumable) {
            resumable = false;

            PlayItem playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
            if (playItem != null && playItem.isBroadcast()) {
                play(playItem);
            } else {
                stopPlayer();
            }
        }
    }

    /**
     * Does nothing unless isPlaying is true. Broadcast items go through pauseRadio (binder
     * prepare) and others through pausePlayer (binder pause); either way resume is armed.
     */
    public void pause() {
        if (isPlaying()) {

            PlayItem playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
            if (playItem != null && playItem.isBroadcast()) {
                pauseRadio();
            } else {
                pausePlayer();
            }

            resumable = true;
        }
    }

    /**
     * Resets buffering stats and sends event 300021 for the current item, then asks the binder to
     * playCurrent. A missing binder only skips the binder call.
     */
    public void stopPlayer() {
        startTime = 0;
        preBuffered = false;
        reportEvent("300021");
        if (!isBinderNull()) {
            try {
                playerBinder.playCurrent();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the listen recorder and reports the pause even when nothing is playing. The binder
     * pause itself is sent only while isPlaying is true.
     */
    public void pausePlayer() {
        preBuffered = false;
        startTime = 0;
        reportEvent("300020");
        stopListenRecord();
        if (!isBinderNull()) {
            try {
                if (isPlaying()) {
                    playerBinder.pause();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike pausePlayer, sends no statistics event and leaves the listen recorder running. It
     * only resets buffering stats and calls the binder's prepare.
     */
    public void pauseRadio() {
        preBuffered = false;
        startTime = 0;
        if (!isBinderNull()) {
            try {
                playerBinder.prepare();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no binder nothing happens. While playing it pauses; otherwise canRestart chooses
     * between playNext and stopPlayer.
     */
    public void togglePlayPause() {
        if (isBinderNull()) {
            return;
        }
        if (isPlaying()) {
            pausePlayer();
        } else {
            if (canRestart()) {
                playNext();
            } else {
                stopPlayer();
            }
        }
    }

    /**
     * Starts from the binder: true when it is set and not in state 4, false if it is null or
     * throws. A current item then overrides this: broadcast items can always restart, other items
     * only if the binder check passed. Example: a binder in state 4 with a non-broadcast item
     * gives false, the same binder with a broadcast item gives true, and with no current item the
     * binder result stands.
     */
    public boolean canRestart() {
        boolean canReStart = false;
        try {
            canReStart = playerBinder != null && !playerBinder.isState(4);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        PlayItem playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
        if (playItem != null) {
            if (canReStart || playItem.isBroadcast()) {
                canReStart = true;
            } else {
                canReStart = false;
            }
        }
        return canReStart;
    }

    /**
     * Requires a binder, the binder reporting playing, and active. A binder still playing after
     * deactivate counts as not playing here.
     */
    @Override
    public boolean isPlaying() {
        return !isBinderNull() && playerBinder != null &&
                playerBinder.isPlaying() && active;
    }

    /**
     * Dropped without a binder or without a network connection, so offline seeks never reach the
     * binder.
     */
    @Override
    public void seek(int position) {
        if (isBinderNull()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            return;
        }
        try {
            playerBinder.seekTo(position);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Play pre broadcast program
     */
    public void playPreviousProgram() {
        // Asks the list manager for the previous program. A found item is played; an empty result
        // shows the broadcast_tip_pre_program toast.
        BroadcastRadioListManager broadcastRadioListManager = BroadcastRadioListManager.getInstance(context);
        broadcastRadioListManager.requestPreviousProgram(new PlayListListener() {
            @Override
            public void onPlayItemChanged(PlayItem playItem) {
                if (playItem != null) {
                    play(playItem);
                }
            }

            @Override
            public void onPlayListEmpty() {
                ToastUtil2.showShortToast(context, context.getString(R.string.broadcast_tip_pre_program));
            }

            @Override
            public void onPlayListLoaded(List<PlayItem> newPlayItems) {
            }
        });
    }

    /**
     * Play current/next program
     */
    public void playNextProgram() {
        // Same flow as playPreviousProgram, but requests the current program and stays silent when
        // none is found. onPlayFailed uses it to move on after a failure.
        BroadcastRadioListManager broadcastRadioListManager = BroadcastRadioListManager.getInstance(context);
        broadcastRadioListManager.requestCurrentProgram(new PlayListListener() {

            @Override
            public void onPlayItemChanged(PlayItem playItem) {
                if (playItem != null) {
                    play(playItem);
                }
            }

            @Override
            public void onPlayListEmpty() {
                // Ignore
            }

            @Override
            public void onPlayListLoaded(List<PlayItem> newPlayItems) {
            }
        });
    }

    /**
     * Reusable Runnable for the single-thread executor. play sets item before each submission, and
     * run writes it to history at background thread priority.
     */
    private static class PlayItemSaveTask implements Runnable {

        private PlayerController manager;
        public PlayItem item;

        public PlayItemSaveTask(PlayerController manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            manager.cacheItem(item);
        }
    }

    private PlayItemSaveTask saveTask;

    /**
     * Records the item through HistoryDbManager on the calling thread. play reaches it through
     * saveTask; detach calls it directly.
     */
    private void cacheItem(PlayItem playItem) {
        HistoryDbManager.getInstance(context).recordOtherPlayItem(playItem);
    }


    /**
     * Lets the player stopped in prepareResume save its state, then refreshes the playlist managers.
     */
    private void restoreManager() {
        // State 1 means prepareResume stopped the playback manager. The state is reset to 3 so the
        // save happens once, then history is saved and the lists refreshed off the calling thread.
        if (resumeState == 1) {

            resumeState = 3;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PlaybackManager.getInstance(context).saveHistory();
                    refreshManagers();
                }
            }).start();

        } else if (resumeState == 2) {

            // State 2 is the live player: same pattern, saving its current item instead.
            resumeState = 3;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LivePlayerManager.getInstance(context).saveCurrentItem();
                    refreshManagers();
                }
            }).start();

        } else {
            // Nothing was stopped (3, or the initial 0), so only the lists are refreshed,
            // synchronously.
            refreshManagers();
        }
    }

    /**
     * Writes the last item passed to play into history on the calling thread. Before the first
     * play nothing happens.
     */
    public void cacheLastItem() {
        if (lastPlayItem != null) {
            HistoryDbManager.getInstance(context).recordOtherPlayItem(lastPlayItem);
        }
    }

    /**
     * Unhooks the list listener registered in getInstance and, while still active, saves the
     * current list item to history synchronously. getInstance does not register it again, since it
     * only does so on its first call.
     */
    public void detach() {
        BroadcastRadioListManager.getInstance(context).removePlayItemListener(playListListener);

        if (active) {
            PlayItem playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
            if (playItem != null) {
                cacheItem(playItem);
            }
        }
    }

    /**
     * Stops the other player before this one takes over and records which one for the next
     * restoreManager: a joined live player is left (2), otherwise an active playback manager is
     * stopped (1), otherwise 3.
     */
    public void prepareResume() {
        LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(context);
        if (livePlayerManager.isJoined()) {
            resumeState = 2;
            livePlayerManager.leave();
        } else {
            PlaybackManager playerManager = PlaybackManager.getInstance(context);
            if (playerManager.isActive()) {
                resumeState = 1;
                playerManager.stop();
            } else {
                resumeState = 3;
            }
        }
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first used, and JVM class
     * initialization runs that once even under concurrent calls.
     */
    private static class SingletonHolder {
        private static PlayerController INSTANCE = new PlayerController();
    }

    /**
     * Private so getInstance is the only entry point; saveTask needs this, so it is built here.
     */
    private PlayerController() {
        saveTask = new PlayItemSaveTask(this);
    }

    /**
     * Only the first call wires the singleton. An Activity is swapped for its application context
     * so the singleton does not keep it alive, statistics and presenter are set up, and
     * playListListener is registered. Later calls return the same instance and ignore their
     * argument.
     */
    public static PlayerController getInstance(Context context) {
        if (SingletonHolder.INSTANCE.context == null) {
            SingletonHolder.INSTANCE.context = context instanceof Activity ? context.getApplicationContext() : context;
            SingletonHolder.INSTANCE.statsEnabled = RemoteControlManager.isEnabled();
            SingletonHolder.INSTANCE.presenter = MediaPlayerHelper.getInstance(SingletonHolder.INSTANCE.context);
            BroadcastRadioListManager.getInstance(context).addPlayItemListener(SingletonHolder.INSTANCE.playListListener);
        }
        return SingletonHolder.INSTANCE;
    }

    /**
     * SingletonHolder.INSTANCE is this same object. Passing null makes the binder-gated methods
     * return early again.
     */
    public void setBinder(PlayerService.PlayerBinder playerBinder) {
        SingletonHolder.INSTANCE.playerBinder = playerBinder;
    }

    /**
     * Does nothing without a binder, so registrations made before setBinder are not kept.
     */
    @Override
    public void addPlayerListener(PlayerService.PlayerStateListener listener) {
        if (!isBinderNull()) {
            try {
                SingletonHolder.INSTANCE.playerBinder.registerListener(listener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void removePlayerListener(PlayerService.PlayerStateListener listener) {
        if (!isBinderNull()) {
            try {
                SingletonHolder.INSTANCE.playerBinder.unregisterListener(listener);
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
     * Reads the list manager's current item rather than asking the binder.
     */
    @Override
    public PlayItem getCurrentItem() {
        return BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
    }

    /**
     * Parses the default ratio string ("1.0" gives 1.0f). A non-numeric string throws
     * NumberFormatException out of this method.
     */
    public void setVolume() {
        if (!isBinderNull()) {
            playerBinder.setRatio(Float.parseFloat(PlaybackRatioManager.getInstance().getDefaultRatio()));
        }
    }

    public PlayerService.PlayerStateListener getPlayerListener() {
        return playerListener;
    }

    /**
     * Builds one buffering statistics event for the current list item, and only while active. With
     * isBufferingStart true it sends 300030 at DNS resolution; with false it sends 300022 with
     * elapsed seconds and clears preBuffered. The event carries the device DNS server, the
     * binder's raw play info and the address picked out of it.
     */
    private void reportPlayStats(boolean isBufferingStart) {
        if (active) {
            BroadcastRadioListManager broadcastRadioListManager = BroadcastRadioListManager.getInstance(context);
            PlayItem playItem = broadcastRadioListManager.getCurrentPlayItem();
            if (playItem != null) {
                // "1" when onBufferingStarted fired since the last reset, else "0".
                String type = preBuffered ? "1" : "0";

                String dnsIP = DeviceInfo.getDnsServer();
                String curDnsIpUsed = null;
                String dnsAddress = null;
                if (playerBinder != null) {
                    dnsAddress = playerBinder.getPlayInfo();
                }
                // Entries look like "ip:flag", comma separated; the one flagged "1" is in use
                if (!TextUtils.isEmpty(dnsAddress)) {
                    // Example: "host1:0,host2:1" splits into two entries, and the second splits
                    // into ["host2","1"], so curDnsIpUsed becomes "host2" and the loop stops at
                    // that first match. An entry with extra colons splits into more than two parts
                    // and is skipped.
                    if (dnsAddress.contains(",")) {
                        String[] addressArray = dnsAddress.split(",");
                        if (addressArray != null) {
                            for (int i = 0; i < addressArray.length; ++i) {
                                if (addressArray[i].contains(":")) {
                                    String[] addressArrayInner = addressArray[i].split(":");
                                    if (addressArrayInner != null) {
                                        if ((addressArrayInner.length == 2) && "1".equals(addressArrayInner[1])) {
                                            curDnsIpUsed = addressArrayInner[0];
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A single entry such as "host1:1" gives "host1"; "host1:0" leaves
                        // curDnsIpUsed null.
                        if (dnsAddress.contains(":")) {
                            String[] addressArray = dnsAddress.split(":");
                            if (addressArray != null) {
                                if ((addressArray.length == 2) && "1".equals(addressArray[1])) {
                                    curDnsIpUsed = addressArray[0];
                                }
                            }
                        }
                    }
                }

                CommonEvent event = new CommonEvent();
                event.setRadioId(String.valueOf(playItem.getAlbumId()));
                event.setAudioId(String.valueOf(playItem.getAudioId()));
                event.setEventType(type);
                event.setRefer(dnsIP);
                event.setEventId(playItem.getPlayUrl());
                event.setResult(dnsAddress);
                event.setAreaTag(curDnsIpUsed);

                // Adds the item's pay type and buy status to the event through PayControlUtil.
                PayControlUtil.getInstance().fillStatistics(event, playItem.getPayType(), playItem.getBuyStatus());

                if (isBufferingStart) {
                    event.setEventCode("300030");
                } else {
                    event.setEventCode("300022");
                    preBuffered = false;
                    // Whole seconds since startTime: a startTime of 5000 ms and a current time of
                    // 12500 ms give 7.
                    event.setDuration(String.valueOf((SystemClock.elapsedRealtime() - startTime) / 1000));
                }

                event.setPageId("200042");
                StatisticsManager2.getInstance(context).dispatchEvent(event);
            }
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The exit event goes out only while active, so a second deactivate sends none. Stopping the
     * recorder and removing the listener always run, and clearing active makes later binder
     * callbacks skip their work.
     */
    public void deactivate() {
        if (active) {
            PlayItem playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
            reportExit(playItem);
        }

        stopListenRecord();
        removePlayerListener(playerListener);
        active = false;
    }

    /**
     * Unregisters playerListener but, unlike deactivate, leaves active set and sends no event.
     */
    public void removeListener() {
        removePlayerListener(playerListener);
    }

    /**
     * active is set first, so any callback delivered right after registration already passes the
     * active checks. prepareResume then stops the other player, and setVolume applies the default
     * ratio.
     */
    public void activate() {
        active = true;
        addPlayerListener(playerListener);
        prepareResume();
        setVolume();
    }

    /**
     * Binder callbacks. Apart from onDnsResolved stamping startTime, each one's effects depend on
     * active.
     */
    private PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {

        @Override
        public void onDnsResolved(PlayItem playItem) {
            startTime = SystemClock.elapsedRealtime();
            reportPlayStats(true);
        }

        @Override
        public void onRetry(PlayItem playItem) {
            reportPlayStats(false);
        }

        // While active, pauses PlayUploadManager uploads on every tick. With remote control
        // enabled it also sets playback state 3 and, when position is a multiple of 3 (0, 3,
        // 6...), refreshes metadata from the current list item.
        @Override
        public void onProgress(String url, int position, int duration, boolean downloading) {
            if (active) {
                PlayUploadManager.getInstance().pauseUpload();
                if (statsEnabled) {
                    RemoteControlManager.getInstance().setPlaybackState(3);
                    if (position % 3 == 0) {
                        PlayItem playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
                        if (playItem != null) {
                            RemoteControlManager.getInstance().updateMetadata(context, playItem, null);
                        }
                    }
                }
            }
        }

        // Uses the list manager's current item rather than the callback's argument for the
        // presenter and metadata. Posts 2 under the "play_state" tag for event-bus subscribers.
        @Override
        public void onPlaying(PlayItem playItem) {
            if (active) {
                PlayItem item = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
                presenter.updatePlayItem(item, isPlaying());

                if (statsEnabled) {
                    RemoteControlManager.getInstance().updateMetadata(context, item, null);
                    RemoteControlManager.getInstance().setPlaybackState(3);
                }
                EventBus.getDefault().post(2, "play_state");
            }
        }

        // Unlike onPlaying, passes the callback's own item to the presenter; posts 4 on
        // "play_state".
        @Override
        public void onPaused(PlayItem playItem) {
            if (active) {
                presenter.updatePlayItem(playItem, isPlaying());
                if (statsEnabled) {
                    RemoteControlManager.getInstance().setPlaybackState(2);
                }
                EventBus.getDefault().post(4, "play_state");
            }
        }

        // Updates the presenter and remote state and posts 3 on "play_state". It then shows a
        // content-unavailable or no-network toast depending on connectivity.
        @Override
        public void onPlayError(PlayItem playItem, int what, int extra) {
            if (active) {
                presenter.updatePlayItem(playItem, isPlaying());
                if (statsEnabled) {
                    RemoteControlManager.getInstance().setPlaybackState(2);
                }
                EventBus.getDefault().post(3, "play_state");

                if (NetworkUtils.isNetworkConnected(context)) {
                    ToastUtil2.showToastRes(context, R.string.current_content_unavailable, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil2.showToastRes(context, R.string.no_net_error_str, Toast.LENGTH_SHORT);
                }

                // Only for what -10000 with extra 901 is the presenter updated again with playing
                // forced to true, replacing the isPlaying() value passed above. Other codes leave
                // the first update as it is.
                if (what == -10000) {
                    switch (extra) {
                        case 901:
                            if (active) {
                                presenter.updatePlayItem(playItem, true);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Without a network connection nothing happens. Otherwise the presenter is refreshed and
        // the current program is requested and played.
        @Override
        public void onPlayFailed(PlayItem playItem) {
            if (active && NetworkUtils.isNetworkConnected(context)) {
                presenter.updatePlayItem(playItem, isPlaying());
                playNextProgram();
            }
        }

        // Replaces the parameter with the list manager's current item before updating the
        // presenter.
        @Override
        public void onPlayStart(PlayItem playItem) {
            if (active) {
                playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
                presenter.updatePlayItem(playItem, isPlaying());
                if (statsEnabled) {
                    RemoteControlManager.getInstance().setPlaybackState(3);
                }
            }
        }

        @Override
        public void onBufferingStarted(String url) {
            if (active) {
                preBuffered = true;
            }
        }

        @Override
        public void onItemChanged(PlayItem playItem) {
            if (active) {
                presenter.updatePlayItem(playItem, isPlaying());
            }
        }

        @Override
        public void onBufferingStopped(String url) {
        }
    };

    /**
     * Registered with BroadcastRadioListManager in getInstance and removed in detach. Every item
     * change refreshes the presenter as not playing, whether or not this controller is active.
     */
    private PlayListListener playListListener = new PlayListListener() {
        @Override
        public void onPlayListEmpty() {
        }

        @Override
        public void onPlayListLoaded(List<PlayItem> newPlayItems) {
        }

        @Override
        public void onPlayItemChanged(PlayItem playItem) {
            presenter.updatePlayItem(playItem, false);
        }
    };

    /**
     * Duplicate registrations are ignored, so each listener is notified at most once per change.
     */
    public void addOnPlayingItemChangedListener(OnPlayingItemChangedListener listener) {
        if (!playingItemListeners.contains(listener)) {
            playingItemListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeOnPlayingItemChangedListener(OnPlayingItemChangedListener listener) {
        if (playingItemListeners.contains(listener)) {
            playingItemListeners.remove(listener);
        }
    }

    /**
     * play calls this only after the binder accepted the item. Null entries in the list are
     * skipped.
     */
    public void notifyItemChanged(PlayItem playItem) {
        int size = playingItemListeners.size();
        for (int i = 0; i < size; ++i) {
            OnPlayingItemChangedListener listener = playingItemListeners.get(i);
            if (listener != null) {
                listener.onItemChanged(playItem);
            }
        }
    }

    /**
     * Creates the recorder lazily and starts it for the list manager's current item and radio
     * kind. With no current item the recorder is created but not started.
     */
    private void startListenRecord() {
        if (listenRecorder == null) {
            listenRecorder = new PlayStatsReporter();
        }

        PlayItem playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
        String curClassifyId = BroadcastRadioListManager.getInstance(context).getRadioKind();
        if (playItem != null) {
            listenRecorder.startReport(playItem, curClassifyId, context);
        }
    }

    /**
     * Does nothing until startListenRecord has created a recorder.
     */
    private void stopListenRecord() {
        if (listenRecorder != null) {
            listenRecorder.reset();
        }
    }

    /**
     * Sends the exit event for an item, tagged with classifyId from the latest play; null items
     * are skipped.
     */
    private void reportExit(PlayItem playItem) {
        if (playItem != null) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode("101017");
            event.setModelId(classifyId);
            event.setRadioId(String.valueOf(playItem.getAlbumId()));
            event.setAudioId(String.valueOf(playItem.getAudioId()));
            StatisticsManager2.getInstance(context).dispatchEvent(event);
        }
    }

    /**
     * Enter-event counterpart of reportExit, but tagged with the radio kind read now rather than
     * classifyId.
     */
    private void reportEnter(PlayItem playItem) {
        if (playItem != null) {
            CommonEvent event = new CommonEvent(context);
            event.setEventCode("101016");
            String curClassifyId = BroadcastRadioListManager.getInstance(context).getRadioKind();
            event.setModelId(curClassifyId);
            event.setRadioId(String.valueOf(playItem.getAlbumId()));
            event.setAudioId(String.valueOf(playItem.getAudioId()));
            StatisticsManager2.getInstance(context).dispatchEvent(event);
        }
    }

    /**
     * Shared by stopPlayer and pausePlayer: sends the given code with pay details for the current
     * list item. It skips a null item or one whose audio id is 0 or below.
     */
    private void reportEvent(String eventCode) {
        PlayItem playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
        if (playItem == null || playItem.getAudioId() <= 0) {
            return;
        }
        CommonEvent event = new CommonEvent(context);
        event.setEventCode(eventCode);
        String curClassifyId = BroadcastRadioListManager.getInstance(context).getRadioKind();
        event.setModelId(curClassifyId);
        event.setRadioId(String.valueOf(playItem.getAlbumId()));
        event.setAudioId(String.valueOf(playItem.getAudioId()));
        PayControlUtil.getInstance().fillStatistics(event, playItem.getPayType(), playItem.getBuyStatus());
        StatisticsManager2.getInstance(context).dispatchEvent(event);
    }

    /**
     * Implemented by callers of addOnPlayingItemChangedListener; receives each item that play
     * hands to the binder.
     */
    public interface OnPlayingItemChangedListener {
        void onItemChanged(PlayItem playItem);
    }

}
