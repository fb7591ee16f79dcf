/*
 * Wraps the shared PlayerManager to play a LiveData item and remember which kind of playback it
 * is, so an audition can later be ended by stopping and resetting the player. The object listens
 * to player events from construction until unregister is called. Every callback here does nothing
 * except onPlayComplete.
 */
package com.pelvolio.manager;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerManager;
import com.pelvolio.mediaplayer.PlayerService;

/*
 * 回播管理类
 */
public class PlayBackManager implements PlayerService.PlayerListener {
    public enum PlayBackType{
        DEFAULT,
        PLAYBACK,
        EDIT_AUDITION,
        LIVE_AUDITION
    }
    private PlayerManager player;
    /**
     * Only ever set to false in this class; endAudition passes it to the player.
     */
    private boolean initialized;
    public PlayBackType playBackType = PlayBackType.DEFAULT;
    public PlayBackManager(){
        player = PlayerManager.getInstance( KaolaApplication.context);
        register();
        initialized = false;
    }
    @Override
    public void onPrepared(PlayItem songItem) {

    }

    @Override
    public void onPlayStart(PlayItem songItem) {

    }

    @Override
    public void onPlayPause(PlayItem songItem) {

    }

    @Override
    public void onPlayStop(PlayItem songItem) {

    }

    @Override
    public void onProgress(String nowPlayUrl, int progress, int secondaryProgress, boolean isPreDownloadComplete) {

    }

    @Override
    public void onError(PlayItem playItem, int what, int extra) {

    }

    @Override
    public void onPlayComplete(PlayItem songItem) {
        // The position is cast to int and passed as both progress values, with an empty url.
        int playTime = (int) player.getCurrentPosition();
        onProgress("",playTime,playTime,false);
    }

    @Override
    public void onPlayNext(PlayItem songItem) {

    }

    @Override
    public void onPlayPrevious(PlayItem songItem) {

    }

    @Override
    public void onStreamUrl(String streamUrl) {

    }

    public void unregister(){
        player.removePlayerListener( this);
    }

    public void register(){
        player.addPlayerListener( this);
    }

    public void stop() {
        player.stop();
    }

    public boolean isPlaying(){
        return player.isPlaying();
    }

    /**
     * The type is stored after play is called and stays set until the next startPlayback.
     */
    public void startPlayback( LiveData liveData,  PlayBackType playBackType) {
        player.play( liveData);
        this.playBackType = playBackType;
    }
    public void endAudition(){
        // Only the two audition types act here; DEFAULT and PLAYBACK leave the player running.
        if(playBackType ==PlayBackType.EDIT_AUDITION||playBackType ==PlayBackType.LIVE_AUDITION){
            stop();
            player.setInitialized( initialized);
            player.reset();
        }
    }
}
