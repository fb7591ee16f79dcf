/*
 * Drives one MediaPlayerWrapper from an IPlayList: the list decides which Audio is current, and
 * the manager loads that Audio's playUrl into the wrapper and starts it. play() compares the
 * loaded URL with the current Audio to choose between loading again, resuming after pause() or
 * leaving playback alone. The next and previous methods move the list first and load only when the
 * list reports 1.
 */
package com.pelvolio.sdk.player;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolio.sdk.bean.Audio;
import com.pelvolio.sdk.player.core.MediaPlayerWrapper;
import com.pelvolio.sdk.player.core.MyPlayerListener;
import com.pelvolio.util.LogConfig;

class PlayerManager2 {
	private IPlayList playList;
	private MediaPlayerWrapper player;
	private IKaoLaPlayerListener listener;
	private boolean paused;
	/**
	 * URL last accepted by the wrapper; hasSourceChanged compares it with the current Audio.
	 */
	private String dataSource;
	private boolean stopped;

	/**
	 * Points the wrapper's data directory at the app cache directory.
	 */
	public PlayerManager2(Context context) {
		player = new MediaPlayerWrapper();
		player.setDataDir(context.getCacheDir().getAbsolutePath());
	}

	/**
	 * Returns 1 when the wrapper accepts the URL and 0 when it throws one of the three caught
	 * exceptions, which are only logged; an empty URL throws instead.
	 */
	private int setDataSource(String sourceUrl) {
		LogConfig.trace("zhongduan", "setDataSource");
		int rst = 0;
		if (TextUtils.isEmpty(sourceUrl)) {
			throw new RuntimeException("setDataSource param is empty!");
		}

		try {
			if (player.isPlaying()) {
				player.stop();
			}
			player.setDataSource(sourceUrl);
			rst = 1;
			// Recorded only after success, so after a failed URL the next play() still sees a
			// changed source and tries again.
			dataSource = sourceUrl;
		} catch (IllegalArgumentException e) {
			LogConfig.logError(e.toString());
		} catch (SecurityException e) {
			LogConfig.logError(e.toString());
		} catch (IllegalStateException e) {
			LogConfig.logError(e.toString());
		}
		return rst;
	}

	/**
	 * True when nothing is loaded yet, no list or current Audio exists, or the URLs differ; for
	 * example, loaded a.mp3 with current b.mp3 gives true.
	 */
	private boolean hasSourceChanged(){
		return dataSource == null ||
				playList == null ||
				playList.getAudio() == null ||
				!dataSource.equals(playList.getAudio().playUrl);
	}
	
	private void notifyPreparing(){
		// Registers the legacy listener on the wrapper again before telling it a new source is
		// preparing.
		setListener(listener);
		if(listener!=null){
			listener.onPreparing();
		}
	}

	private void preparePlayback(){
		if (playList != null) {
			Audio audio = playList.getAudio();
			if (audio != null) {
				if(1== setDataSource(audio.playUrl)){
					player.start();
					notifyPreparing();
				}
			} else {
				LogConfig.trace("pelvolio.player", "current audio is null");
			}
			// Cleared even when the current Audio is null or its URL failed to load.
			paused = false;
		} else {
			LogConfig.trace("pelvolio.player", "PlayList is null");
		}
		
	}
	
	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}
	
	public void setVolume(float leftVolume, float rightVolume){
		player.setVolume(leftVolume, rightVolume);
	}
	
	public void seekTo(int msec){
		player.seekTo(msec);
	}
	
	@Deprecated
	public void setListener(IKaoLaPlayerListener listener) {
		this.listener = listener;
		if (listener != null) {
			player.setOnPreparedListener(listener);
			player.setOnBufferingUpdateListener(listener);
			player.setOnCompletionListener(listener);
			player.setOnSeekCompleteListener(listener);
			player.setOnErrorListener(listener);
			player.setOnInfoListener(listener);
		}
	}
	
	public void setPlayList(IPlayList playList) {
		this.playList = playList;
	}

	public void setMyListener(MyPlayerListener myListener){
		player.setPlayerListener(myListener);
	}
	
	/**
	 * Taken from the current Audio's metadata rather than the wrapper; 0 when there is no list or
	 * current Audio.
	 */
	public long getDuration() {
		if (playList != null && playList.getAudio() != null) {
			long d = playList.getAudio().duration;
			return d;
		} else {
			return 0;
		}
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
			paused = true;
		}
	}

	public void play() {
		if(hasSourceChanged()){
			preparePlayback();
		}else if(!isPlaying()){
			// same source: resume if paused, otherwise start it again
			if(paused){
				resume();
			}else{
				preparePlayback();
			}
		}
	}
	
	/**
	 * Returns the list's code; only 1 loads the new current Audio, and -30 means no list is set.
	 */
	public int playNext() {
		int rst = 0;
		if (playList!=null) {
			rst = playList.next();
			if(rst == 1){
				preparePlayback();
			}
		} else {
			LogConfig.trace("pelvolio.player", "PlayList is null");
			rst = -30;
		}
		return rst;
	}
	
	public int playPre() {
		int rst = 0;
		if (playList!=null) {
			rst = playList.pre();
			if(rst == 1){
				preparePlayback();
			}
		} else {
			LogConfig.trace("pelvolio.player", "PlayList is null");
			rst = -30;
		}
		return rst;
	}

	public void resume() {
		LogConfig.trace("zhongduan", "setDataSource");
		player.start();
		paused = false;
	}
	
	public void stop(){
		stopped = true;
		player.stop();
		
	}

	/***********************************************************
	 *******************电台 播放下一首或者上一首**********************
	 */
	
	public int playNextRadio() {
		int rst = 0;
		if (playList!=null) {
			rst = playList.nextRadio();
			if(rst == 1){
				preparePlayback();
			}
		} else {
			LogConfig.trace("pelvolio.player", "PlayList is null");
			rst = -30;
		}
		return rst;
	}
	
	public int playPreRadio() {
		int rst = 0;
		if (playList!=null) {
			rst = playList.preRadio();
			if(rst == 1){
				preparePlayback();
			}
		} else {
			LogConfig.trace("pelvolio.player", "PlayList is null");
			rst = -30;
		}
		return rst;
	}
	
	public void release(){
		player.release();
		player = null;
		playList = null;
		
	}
	
	public boolean isPaused(){
		return paused;
	}
	
}
