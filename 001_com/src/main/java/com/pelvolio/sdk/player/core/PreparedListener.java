/*
 * Marks the wrapper prepared when preparation ends; with no listener set on the wrapper, it also
 * starts playback and posts message 220.
 */
package com.pelvolio.sdk.player.core;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
	final MediaPlayerWrapper owner;

	PreparedListener(MediaPlayerWrapper owner) {
		this.owner = owner;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		owner.prepared = true;
		if (owner.preparedListener != null) {
			owner.preparedListener.onPrepared(owner.mediaPlayer);
		} else {
			mp.start();
			// PLAYER_PREPARED
			owner.handler.sendEmptyMessage(220);
		}
	}
}
