/*
 * Wraps one MediaPlayer so that a source is prepared only when it changes. setDataSource records
 * the source and whether it differs; start() then either posts prepare messages to the handler or
 * resumes a prepared player. The internal listeners set the prepared flag and turn player
 * callbacks into handler messages for the player listener. The prepared flag guards pause,
 * position and isPlaying, while stop() and release() clear the source so the next start prepares
 * again. Listeners set through the deprecated setters take over from this default handling.
 */
package com.pelvolio.sdk.player.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.pelvolio.util.LogConfig;
import com.pelvolio.util.AccountUtils;

import java.io.File;

public class MediaPlayerWrapper {
	MediaPlayer mediaPlayer;
	private String dataSource;
	/**
	 * Starts true so the first start() always prepares.
	 */
	private boolean sourceChanged = true;

	/** 是否准备完毕*/
	boolean prepared;
	private String dataDir;

	/**
	 * Every event for the player listener passes through this handler, so it runs on the handler's
	 * thread.
	 */
	Handler handler;

	MediaPlayer.OnPreparedListener preparedListener;
	MediaPlayer.OnInfoListener infoListener;
	MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnErrorListener errorListener;
	MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	MyPlayerListener playerListener;


	public MediaPlayerWrapper() {
		// The no-arg Handler constructor binds to the calling thread's Looper, so the wrapper must
		// be built on a thread that has one.
		handler = new PlayerHandler(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		bindListeners(mediaPlayer);
	}

	private void bindListeners(MediaPlayer mediaPlayer) {
		mediaPlayer.setOnPreparedListener(new PreparedListener(this));
		mediaPlayer.setOnInfoListener(new InfoListener(this));
		mediaPlayer.setOnBufferingUpdateListener(new BufferingUpdateListener(this));
		mediaPlayer.setOnCompletionListener(new CompletionListener(this));
		mediaPlayer.setOnErrorListener(new ErrorListener(this));
		mediaPlayer.setOnSeekCompleteListener(new SeekCompleteListener(this));
	}


	/**
	 * The file name depends only on dataSource, so the same source always maps to the same path
	 * under dataDir. Both fields must be set first; stop() and release() clear dataSource.
	 */
	protected String getCachePath() {
		return dataDir + File.separator + AccountUtils.digest(dataSource) + ".mp3";
	}

	public void setVolume(float left, float right) {
		mediaPlayer.setVolume(left, right);
	}

	public void seekTo(int msec) {
		mediaPlayer.seekTo(msec);
	}

	/**
	 * @deprecated 采用的是内部的 OnBufferingUpdateListener
	 */
	@Deprecated
	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		bufferingUpdateListener = listener;
	}

	/**
	 * @deprecated 采用的是内部的 OnCompletionListener
	 */
	@Deprecated
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	/**
	 * @deprecated 采用的是内部的 OnErrorListener
	 */
	@Deprecated
	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		errorListener = listener;
	}

	/**
	 * @deprecated 采用的是内部的 OnInfoListener
	 */
	@Deprecated
	public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
		infoListener = listener;
	}

	/**
	 * @deprecated 采用的是内部的 OnPreparedListener
	 */
	@Deprecated
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		// Once this is set, PreparedListener still marks the player prepared, but it no longer
		// starts playback or posts message 220.
		preparedListener = listener;
	}

	/**
	 * @deprecated 采用的是内部的 OnSeekCompleteListener
	 */
	@Deprecated
	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
		seekCompleteListener = listener;
	}

	public void setPlayerListener(MyPlayerListener playerListener) {
		this.playerListener = playerListener;
	}

	/**
	 * 非常重要 , 如果 dataSource 相同 , 不做 prepareAsync
	 */
	public void setDataSource(String dataSource) {
		LogConfig.debug("setDataSource");
		// Null always counts as a change; setting "a" twice in a row leaves sourceChanged false,
		// so start() resumes instead of preparing again.
		sourceChanged = dataSource == null || ! dataSource.equals(this.dataSource);
		this.dataSource = dataSource;
	}

	protected String getDataSource() {
		return dataSource;
	}

	public void setDataDir(String dataDir) {
		this.dataDir = dataDir;
	}

	public void start() {
		if (sourceChanged) {
			sourceChanged = false;
			prepared = false;
			// PLAYER_START_PREPARE, then CACHE_READY
			handler.sendEmptyMessage(210);
			handler.sendEmptyMessage(130);
		} else {
			LogConfig.info("source NOT changed :resume");
			// Still preparing: playback begins in PreparedListener.
			if (prepared) {
				mediaPlayer.start();
			}
		}
	}

	public void pause() {
		if (prepared) {
			mediaPlayer.pause();
		}
	}

	public int getCurrentPosition() {
		return prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	public boolean isPlaying() {
		LogConfig.debug("isPlaying");
		return prepared ? mediaPlayer.isPlaying() : false;
	}

	public void stop() {
		LogConfig.info("stop()");
		prepared = false;
		// Clearing the source as well means that setting the same source again still counts as
		// changed.
		sourceChanged = true;
		dataSource = null;
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		} else {
			mediaPlayer.reset();
		}
	}

	public void release() {
		prepared = false;
		sourceChanged = true;
		dataSource = null;
		// The player is only created in the constructor, so after this the wrapper has no usable
		// player.
		mediaPlayer.release();
	}
}
