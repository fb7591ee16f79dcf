/*
 * Runs wrapper events on the handler's thread. Each message code maps to one call on the wrapper's
 * player listener, which is skipped when no listener is set. Code 130 instead resets the player,
 * sets the stored source and starts async preparation. Codes with no case are ignored.
 */
package com.pelvolio.sdk.player.core;

import android.os.Handler;
import android.os.Message;

import com.pelvolio.util.LogConfig;

class PlayerHandler extends Handler {
	final MediaPlayerWrapper owner;

	PlayerHandler(MediaPlayerWrapper owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 130:
				LogConfig.info("CACHE_READY");
				// Failures from reset, setDataSource or prepareAsync reach the player listener's
				// onError instead of escaping the handler.
				try {
					owner.mediaPlayer.reset();
					owner.mediaPlayer.setDataSource(owner.getDataSource());
					owner.mediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					if (owner.playerListener != null) {
						owner.playerListener.onError(e);
					}
				}
				break;

			case 140:
				LogConfig.info("CACHE_FINISH");
				if (owner.playerListener != null) {
					owner.playerListener.onCacheFinish(owner.getCachePath());
				}
				break;

			// Code 110 expects msg.obj to be a long array of at least two values, passed in order
			// to onCacheUpdate.
			case 110:
				// CACHE_UPDATE
				long[] progress = (long[]) msg.obj;
				if (owner.playerListener != null) {
					owner.playerListener.onCacheUpdate(progress[0], progress[1]);
				}
				break;
			case 210:
				LogConfig.info("PLAYER_START_PREPARE");
				if (owner.playerListener != null) {
					owner.playerListener.onPreparing();
				}
				break;
			case 220:
				LogConfig.info("PLAYER_PREPARED");
				if (owner.playerListener != null) {
					owner.playerListener.onPrepared();
				}
				break;

			case 230:
				LogConfig.info("PLAYER_ERROR");
				if (owner.playerListener != null) {
					// Expects msg.obj to be an Exception.
					owner.playerListener.onError((Exception) msg.obj);
				}
				break;

			case 250:
				LogConfig.info("PLAYER_BUFFERING_UPDATE");
				if (owner.playerListener != null) {
					int percent = (Integer) msg.obj;
					owner.playerListener.onBufferingUpdate(percent);
				}
				break;
			case 240:
				LogConfig.info("PLAYER_PLAY_COMPLETE");
				if (owner.playerListener != null) {
					owner.playerListener.onPlayCompletion();
				}
				break;
		}
	}
}
