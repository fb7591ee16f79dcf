/*
 * Relays end of playback: a completion listener set on the wrapper takes the call; otherwise
 * message 240 is posted so the handler can tell the player listener.
 */
package com.pelvolio.sdk.player.core;

import android.media.MediaPlayer;

import com.pelvolio.util.LogConfig;

class CompletionListener implements MediaPlayer.OnCompletionListener {
	final MediaPlayerWrapper owner;

	CompletionListener(MediaPlayerWrapper owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		if (owner.completionListener != null) {
			owner.completionListener.onCompletion(mp);
		} else {
			LogConfig.info("onCompletion");
			// PLAYER_PLAY_COMPLETE
			owner.handler.sendEmptyMessage(240);
		}
	}
}
