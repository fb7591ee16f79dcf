/*
 * Starts, stops and restores live playback through the shared LivePlayerManager and reports live
 * replays to statistics. The controller registers itself as a player listener when constructed and
 * stays registered until unregister is called. play records the item type it used. That type
 * decides whether restoreAudition acts and whether reportLivePlayback sends an event, and
 * reportLivePlayback resets it to DEFAULT after sending.
 */
package com.pelvolio.liveplayback;

import android.content.Context;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;

/**
 * 直播重播功能的控制器
 */
public class LivePlaybackController implements PlayerService.PlayerStateListener {

    private LivePlayerManager manager;
    /**
     * Set only to false, in the constructor, and passed unchanged to setLivePlayback in
     * restoreAudition.
     */
    private boolean stopRequested;

    /**
     * Public and written by play and reportLivePlayback; it stays DEFAULT until the first play.
     */
    public PlayItem.PlayItemType playType = PlayItem.PlayItemType.DEFAULT;

    public LivePlaybackController() {
        manager = LivePlayerManager.getInstance(KaolaApplication.appContext);
        register();
        stopRequested = false;
    }

    public void unregister() {
        manager.removePlayerListener(this);
    }

    public void register() {
        manager.addPlayerListener(this);
    }

    public void stopPlayback() {
        manager.stopLivePlayback();
    }

    /**
     * Reads the manager's cached playing flag, whereas restoreAudition checks isPlaying directly.
     */
    public boolean isPlaying() {
        return manager.isPlayingCached();
    }

    /**
     * Only a non-null live with an audition type is marked not to be saved to history and joins
     * with joinAndShow(false). A null live or any other type joins with true. For example,
     * play(null, LIVE_AUDITION) still takes the true branch.
     */
    public void play(LiveData live, PlayItem.PlayItemType playType) {
        if (live != null && (playType == PlayItem.PlayItemType.LIVE_AUDITION_EDIT
                || playType == PlayItem.PlayItemType.LIVE_AUDITION)) {
            live.setCanSaveToHistory(0);
            manager.joinAndShow(false);
        } else {
            manager.joinAndShow(true);
        }

        manager.playLive(live, playType);
        // Stored after playLive, so restoreAudition and reportLivePlayback see the latest type.
        this.playType = playType;
    }

    /**
     * Acts only while isPlaying() is true and the last play() used an audition type. The steps
     * run in this order: stop live playback, pass stopRequested (false unless changed) to
     * setLivePlayback, leave, then start playback.
     */
    public void restoreAudition() {
        if (manager.isPlaying()) {
            if (playType == PlayItem.PlayItemType.LIVE_AUDITION_EDIT
                    || playType == PlayItem.PlayItemType.LIVE_AUDITION) {
                stopPlayback();
                manager.setLivePlayback(stopRequested);
                manager.leave();
                manager.startPlayback();
            }
        }
    }

    @Override
    public void onPlayError(PlayItem playItem, int what, int extra) {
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
    public void onPlayFailed(PlayItem playItem) {
        // 以时长作为当前进度通知
        int position = (int) manager.getDuration();
        onProgress("", position, position, false);
    }

    @Override
    public void onItemChanged(PlayItem playItem) {
    }

    @Override
    public void onProgress(String url, int position, int duration,
                           boolean isPreDownloadComplete) {

    }

    @Override
    public void onBufferingStarted(String url) {

    }

    @Override
    public void onDnsResolved(PlayItem playItem) {

    }

    @Override
    public void onRetry(PlayItem playItem) {

    }

    @Override
    public void onBufferingStopped(String url) {

    }

    /**
     * Sends one statistics event, only for a LIVE_PLAYBACK play with a non-null item, filling the
     * ids from the item and the play time from the manager's position. Resetting playType
     * afterward means a second call reports nothing until play runs again.
     */
    public void reportLivePlayback(Context context, PlayItem itemPlaying) {
        if (playType == PlayItem.PlayItemType.LIVE_PLAYBACK && itemPlaying != null) {
            LivePlayerManager manager = LivePlayerManager.getInstance(context);
            CommonEvent eventLivePlayBack = new CommonEvent(context);
            eventLivePlayBack.setEventCode("101017");
            eventLivePlayBack.setEventId(String.valueOf(itemPlaying.getId()));
            eventLivePlayBack.setRadioId(String.valueOf(itemPlaying.getRadioId()));
            eventLivePlayBack.setAudioId(String.valueOf(itemPlaying.getAudioId()));
            eventLivePlayBack.setPlayTime(String.valueOf(manager.getPosition()));
            StatisticsManager2.getInstance(context).dispatchEvent(eventLivePlayBack);
            playType = PlayItem.PlayItemType.DEFAULT;
        }
    }

}
