/*
 * Adapts LogPlayerListener to the IKaoLaPlayerListener type by forwarding each MediaPlayer
 * callback to one instance of it and returning that instance's result, so prepared sources start
 * and errors are reported as handled.
 */
package com.pelvolio.sdk.player;

import android.media.MediaPlayer;

@Deprecated
public class BasePlayerListener implements IKaoLaPlayerListener {
	private LogPlayerListener mp3Listener;
	
	public BasePlayerListener(){
		this.mp3Listener = new LogPlayerListener();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
		mp3Listener.onBufferingUpdate(arg0, arg1);
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		mp3Listener.onCompletion(arg0);
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		return mp3Listener.onError(arg0, arg1, arg2);
	}

	@Override
	public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
		return mp3Listener.onInfo(arg0, arg1, arg2);
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		mp3Listener.onPrepared(arg0);
	}
	
	@Override
	public void onSeekComplete(MediaPlayer arg0) {
		mp3Listener.onSeekComplete(arg0);
	}

	/**
	 * LogPlayerListener has no counterpart for this event, so it is ignored.
	 */
	@Override
	public void onPreparing() {
	}
}
