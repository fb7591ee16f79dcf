/*
 * Routes player info events: a listener set on the wrapper decides the result; otherwise the event
 * is only logged, with buffering start and end named.
 */
package com.pelvolio.sdk.player.core;

import android.media.MediaPlayer;

import com.pelvolio.util.LogConfig;

class InfoListener implements MediaPlayer.OnInfoListener {
	final MediaPlayerWrapper owner;

	InfoListener(MediaPlayerWrapper owner) {
		this.owner = owner;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Kept as the result when no listener is set, which marks the info as not handled.
		boolean result = false;
		if (owner.infoListener != null) {
			result = owner.infoListener.onInfo(mp, what, extra);
		} else {
			LogConfig.info(String.format("onInfo:what[%d]extra[%d]", what, extra));
			switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_START:
					LogConfig.info("media_info_buffering_start");
					break;
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
					LogConfig.info("media_info_buffering_end");
					break;
			}
		}
		return result;
	}
}
