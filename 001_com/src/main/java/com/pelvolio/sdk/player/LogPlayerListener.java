/*
 * Implements every MediaPlayer callback by logging it; in addition, onPrepared starts playback and
 * a server-died error restarts the player.
 */
package com.pelvolio.sdk.player;

import android.media.MediaPlayer;

import com.pelvolio.util.LogConfig;

public class LogPlayerListener implements PlayerEventListener {

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		LogConfig.log("pelvolio.player", "onBufferingUpdate");
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		LogConfig.log("pelvolio.player", "onCompletion");
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogConfig.log("pelvolio.player",
				String.format("onError[%d,%d]", what, extra));
		// Returning true below marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			mp.start();
			break;

		// -38: getDuration() called after reset()
		case -38:
			LogConfig.log("pelvolio.player",
					"MediaPlayer.reset()后调用了MediaPlayer.getDuration()");
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LogConfig.log("pelvolio.player",
				String.format("onInfo:what[%d]extra[%d]", what, extra));
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			LogConfig.log("zhongduan", "media_info_buffering_start");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			LogConfig.log("zhongduan", "media_info_buffering_end");
			break;
		default:
			break;
		}
		
		// Returning false reports the info event as not handled; the cases above only log it.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		LogConfig.log("pelvolio.player", "onPrepared");
		// Starts playback as soon as preparation finishes, so registering this listener is enough
		// to begin playing.
		mp.start();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		LogConfig.log("pelvolio.player", "onSeekComplete");
	}
}
