/*
 * Forwards buffering progress: a listener set on the wrapper gets the raw call; otherwise the
 * percent goes to the wrapper's handler as message 250.
 */
package com.pelvolio.sdk.player.core;

import android.media.MediaPlayer;
import android.os.Message;

import com.pelvolio.util.LogConfig;

class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
	final MediaPlayerWrapper owner;

	BufferingUpdateListener(MediaPlayerWrapper owner) {
		this.owner = owner;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (owner.bufferingUpdateListener != null) {
			owner.bufferingUpdateListener.onBufferingUpdate(mp, percent);
		} else {
			LogConfig.info("onBufferingUpdate=" + percent);
			Message msg = Message.obtain();
			// PLAYER_BUFFERING_UPDATE
			msg.what = 250;
			// Boxed as an Integer, which the handler's case 250 casts back.
			msg.obj = percent;
			owner.handler.sendMessage(msg);
		}
	}
}
