/*
 * Wraps the platform MediaPlayer behind AbsMediaPlayer, passing control calls through and turning
 * its prepared, completion and error callbacks into the base class's notify calls. The usual order
 * is setDataSource or playDefault, then prepare, then play. play starts a Handler loop that reads
 * the position once per second and reports progress. The loop stops when the position equals the
 * duration, when isPlayEnd is set, or when reset, stop, release or pauseRemoveMsg remove its
 * pending messages. isPlayEnd is written by the completion and error callbacks and read by the
 * loop, and both run on the Handler's thread.
 */
package com.pelvolio.ad.sdk.core.mediaplayer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.pelvolio.ad.sdk.core.util.LogUtil;


/**
 * 系统自带的播放器
 */
public class AndroidMediaPlayer extends AbsMediaPlayer implements MediaPlayer
        .OnCompletionListener, MediaPlayer
        .OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * What code for one progress tick; each tick reads the position and queues the next.
     */
    private static final int MSG_UPDATE_TIMESTAMP = 0;
    /**
     * What code that only clears queued ticks and leaves the player alone.
     */
    private static final int MSG_STOP_UPDATE = 1;
    /**
     * Delay in milliseconds between progress ticks.
     */
    public static final long TIME_INTERVAL = 1000;
    private MediaPlayer mPlayer;
    /**
     * Set by onCompletion and onError and cleared by setDataSource, playDefault and the loop, so a
     * pending tick resets the player instead of reporting progress.
     */
    private boolean isPlayEnd;
    /**
     * Only setDataSource writes this, setting it to 0, and isPreDownloadComplete compares it with
     * 100.
     */
    private int mCurrentDownloadPercent;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the player must
     * be built on a thread that has one, and every tick runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIMESTAMP:
                    // getCurrentPosition gives 0 if the player is in a state where the position
                    // can't be read.
                    int currentPosition = (int) getCurrentPosition();
                    int duration = mPlayer.getDuration();
                    // Reaching the duration ends playback from the loop itself: pending ticks are
                    // dropped, the player is reset and completion is reported.
                    if (currentPosition == duration) {
                        LogUtil.i("com.pelvolio.ad.sdk", "播放文件错误--------------------------结束了______currentPosition == duration");
                        removeCallbacksAndMessages(null);
                        isPlayEnd = false;
                        mPlayer.reset();
                        notifyPlayComplete(AndroidMediaPlayer.this);
                    } else if (isPlayEnd) {
                        LogUtil.i("com.pelvolio.ad.sdk", "播放文件错误--------------------------结束了____isPlayEnd");
                        isPlayEnd = false;
                        mPlayer.reset();
                        removeCallbacksAndMessages(null);
                    } else {
                        if ((int) Math.ceil(currentPosition / 1000d) >= 1) {
                            notifyProgressUpdate(AndroidMediaPlayer.this, currentPosition, duration);
                        } else {
                            notifyProgressUpdate(AndroidMediaPlayer.this, currentPosition, duration);
                        }
                        // Each tick queues the next, so once started the loop runs every second
                        // until one of the branches above, or a removeMessages call, ends it.
                        sendEmptyMessageDelayed(MSG_UPDATE_TIMESTAMP, TIME_INTERVAL);
                    }
                    break;
                case MSG_STOP_UPDATE:
                    removeMessages(MSG_UPDATE_TIMESTAMP);
                    break;
            }
        }
    };

    public AndroidMediaPlayer(Context context) {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPreparedListener(this);
    }

    @Override
    public long getDuration() {
        return mPlayer.getDuration();
    }

    /**
     * Returns 0 rather than throwing when the player has no valid position, for example after
     * reset.
     */
    @Override
    public long getCurrentPosition() {
        try {
            return mPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
        }
        return 0;
    }

    @Override
    public String getDnsAddress() {
        return null;
    }

    /**
     * This is simply the negation of isPlaying, so an idle, stopped or unprepared player also
     * counts as paused. If the call throws, it returns false, the same value isPlaying gives.
     */
    @Override
    public boolean isPaused() {
        try {
            return !mPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        try {
            return mPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Listeners hear of the pause only if MediaPlayer.pause did not throw. Progress ticks keep
     * running; pauseRemoveMsg stops them on its own.
     */
    @Override
    public void pause() {
        try {
            mPlayer.pause();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        notifyPausedComplete(this);
    }

    public void pauseRemoveMsg() {
        mHandler.removeMessages(MSG_UPDATE_TIMESTAMP);
    }

    /**
     * Sets the data source from a raw resource, with the offset and length taken from its
     * descriptor, then closes the descriptor. prepare and play must still follow.
     */
    public void playDefault(Context context, int resId) {
        isPlayEnd = false;
        AssetFileDescriptor openRawResourceFd = context.getResources().openRawResourceFd
                (resId);
        if (openRawResourceFd != null) {
            try {
                mPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd
                        .getStartOffset(), openRawResourceFd.getLength());
                openRawResourceFd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A single immediate tick starts the self-repeating progress loop; if start throws, no tick is
     * sent.
     */
    @Override
    public void play() {
        try {
            mPlayer.start();
            mHandler.sendEmptyMessage(MSG_UPDATE_TIMESTAMP);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void preload(String item) {

    }

    @Override
    public void reset() {
        // Ticks are removed before the reset so the loop does not read a player that is being
        // reset.
        mHandler.removeMessages(MSG_UPDATE_TIMESTAMP);
        mPlayer.reset();
    }

    /**
     * After this the MediaPlayer can't be used again, so the instance is finished.
     */
    @Override
    public void release() {
        mPlayer.release();
        mHandler.removeMessages(MSG_UPDATE_TIMESTAMP);
        releaseListeners();
    }

    /**
     * Synchronous prepare; on success MediaPlayer calls onPrepared, which reports the prepare as
     * complete.
     */
    @Override
    public void prepare() {
        try {
            mPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void prepare(int needSeek) {
    }

    /**
     * The value goes to MediaPlayer.seekTo, which takes milliseconds, and the cast to int drops
     * the high bits of values above Integer.MAX_VALUE.
     */
    @Override
    public void seekTo(long secondTime) {
        try {
            mPlayer.seekTo((int) secondTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setMediaVolume(float leftVolume, float rightVolume) {

    }

    /**
     * Clears the end flag and the download percent and stores the URL in the inherited mUrl before
     * handing it to the player.
     */
    @Override
    public void setDataSource(String url) {
        isPlayEnd = false;
        this.mUrl = url;
        mCurrentDownloadPercent = 0;
        try {
            mPlayer.setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPreDownloadComplete() {
        return mCurrentDownloadPercent == 100;
    }

    /**
     * The loop is stopped before the player so that no tick runs against a stopped player.
     * Listeners are told the player is paused, not stopped.
     */
    @Override
    public void stop() {
        try {
            mHandler.removeMessages(MSG_UPDATE_TIMESTAMP);
            mPlayer.stop();
            notifyPausedComplete(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        notifyPrepareComplete();
    }

    /**
     * The value from notifyError is returned to MediaPlayer; a false return makes MediaPlayer also
     * call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        mHandler.removeMessages(MSG_UPDATE_TIMESTAMP);
        isPlayEnd = true;
        return notifyError(AndroidMediaPlayer.this, what, extra);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        mHandler.removeMessages(MSG_UPDATE_TIMESTAMP);
        isPlayEnd = true;
        notifyPlayComplete(AndroidMediaPlayer.this);
    }
}
