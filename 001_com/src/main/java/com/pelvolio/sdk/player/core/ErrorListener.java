/*
 * Routes player errors: a listener set on the wrapper decides the result; otherwise the error is
 * logged, server-died calls start() again, and true is returned.
 */
package com.pelvolio.sdk.player.core;

import android.media.MediaPlayer;

import com.pelvolio.util.LogConfig;

class ErrorListener implements MediaPlayer.OnErrorListener {
	final MediaPlayerWrapper owner;

	ErrorListener(MediaPlayerWrapper owner) {
		this.owner = owner;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true keeps MediaPlayer from also calling the completion listener.
		boolean result = true;
		if (owner.errorListener != null) {
			result = owner.errorListener.onError(mp, what, extra);
		} else {
			LogConfig.info(String.format("onError[%d,%d]", what, extra));
			switch (what) {
				case -38:
					LogConfig.info("MediaPlayer.reset()后调用了MediaPlayer.getDuration()");
					break;
				//100
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					mp.start();
					break;
			}
		}
		return result;
	}

}
