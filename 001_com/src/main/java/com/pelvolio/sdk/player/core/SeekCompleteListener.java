/*
 * Passes seek completion to a listener set on the wrapper, or only logs it when none is set; no
 * handler message is posted.
 */
package com.pelvolio.sdk.player.core;

import android.media.MediaPlayer;

import com.pelvolio.util.LogConfig;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
	final MediaPlayerWrapper owner;

	SeekCompleteListener(MediaPlayerWrapper owner) {
		this.owner = owner;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (owner.seekCompleteListener != null) {
			owner.seekCompleteListener.onSeekComplete(mp);
		} else {
			LogConfig.info("onSeekComplete");
		}
	}
}
