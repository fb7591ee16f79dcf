/*
 * Single shared facade over one PlayerManager2, created lazily by getInstance() and given its
 * manager by init(context). Control and query methods forward to the manager, and most throw
 * RuntimeException until init has run, so init must come first. State-changing calls are
 * synchronized on the singleton.
 */
package com.pelvolio.sdk.player;

import android.content.Context;

import com.pelvolio.sdk.player.core.MyPlayerListener;
import com.pelvolio.util.LogConfig;

public class KaoLaPlayer {
	private static KaoLaPlayer mInstance = null;
	private PlayerManager2 mManager = null;
	
	private KaoLaPlayer(){
		
	}
	
	/**
	 * The unlocked check skips the lock once the instance exists; the second check inside the lock
	 * stops two racing threads from each building an instance.
	 */
	public static KaoLaPlayer getInstance(){
		if(mInstance==null){
			synchronized (KaoLaPlayer.class){
				if(mInstance==null){
					mInstance = new KaoLaPlayer();
				}
			}
		}
		
		return mInstance;
	}
	
	public long getCurrentPosition(){
		if(mManager!=null){
			return mManager.getCurrentPosition();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	/**
	 * Comes from the current Audio's metadata, not the media player, and is 0 when there is no
	 * current Audio.
	 */
	public long getDuration(){
		if(mManager!=null){
			return mManager.getDuration();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	public boolean hasInit(){
		return mManager!=null;
	}
	
	/**
	 * Later calls keep the first manager and ignore their context; returning the singleton allows
	 * getInstance().init(context) chaining.
	 */
	public synchronized KaoLaPlayer init(Context context){
		
		if (mManager == null) {
			mManager = new PlayerManager2(context);
		}
		return mInstance;
	}
	
	/**
	 * Reports the manager's paused flag, which pause() sets and resume() or a new load clears, not
	 * the player's own state.
	 */
	public boolean isPause(){
		if(mManager!=null){
			return mManager.isPaused();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	public boolean isPlaying(){
		if(mManager!=null){
			return mManager.isPlaying();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	public synchronized void pause(){
		if(mManager!=null){
			mManager.pause();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	/**
	 * The manager loads the current Audio, resumes after a pause, or does nothing when the same
	 * URL is already playing.
	 */
	public synchronized void play(){
		if(mManager!=null){

			LogConfig.logMessage(" mManager.play();");
			mManager.play();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	/**
	 * Returns the playlist's result code: 1 means it moved and playback of the new Audio began,
	 * and -30 means no playlist is set.
	 */
	public synchronized int playNext(){
		if(mManager!=null){
			return mManager.playNext();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	public synchronized int playNextRadio(){
		if(mManager!=null){
			return mManager.playNextRadio();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	public synchronized int playPre(){
		if(mManager!=null){
			return mManager.playPre();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	public synchronized int playPreRadio(){
		if(mManager!=null){
			return mManager.playPreRadio();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	public void release(){
		mManager.release();
	}
	
	public synchronized void resume(){
		if(mManager!=null){
			mManager.resume();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	public synchronized void seekTo(int msec){
		if(mManager!=null){
			mManager.seekTo(msec);
		}else{
			throw new RuntimeException("please init player first!");
		}
		
	}
	
	@Deprecated
	public synchronized void setListener(IKaoLaPlayerListener listener){
		if(hasInit()){
			mManager.setListener(listener);
		}else{
			throw new RuntimeException("please init player first!");
		}
		
	}

	public synchronized void setMyListener(MyPlayerListener myListener){
		mManager.setMyListener(myListener);
	}
	
	/**
	 * Only stores the list; nothing plays until play() or a next/previous call.
	 */
	public synchronized void setPlayList(IPlayList list){
		if(mManager!=null){
			mManager.setPlayList(list);
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	public void setVolume(float leftVolume, float rightVolume){
		if(mManager!=null){
			mManager.setVolume(leftVolume, rightVolume);
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
	public synchronized void stop(){
		if(mManager!=null){
			mManager.stop();
		}else{
			throw new RuntimeException("please init player first!");
		}
	}
	
}
