/*
 * Declares the contract of a player engine: subclasses implement the playback controls and, as
 * playback goes on, call the protected notify methods. Those methods forward each event to the one
 * listener set through setOnPlayerEventListener and do nothing while none is set. notifyError
 * returns false without a listener, otherwise whatever the listener answers. releaseListeners
 * drops the listener, so later notifications are ignored.
 */
package com.pelvolio.ad.sdk.core.mediaplayer;

/**
 * 播放器基类: a player engine and the listener it tells of its progress, pauses, completion and
 * errors.
 */
public abstract class AbsMediaPlayer {

    /**
     * What a player engine tells.
     */
    public interface OnPlayerEventListener {

        void onPrepared(AbsMediaPlayer player);

        void onProgress(AbsMediaPlayer player, int position, int duration);

        void onPaused(AbsMediaPlayer player);

        void onCompleted(AbsMediaPlayer player);

        boolean onError(AbsMediaPlayer player, int what, int extra);
    }

    /**
     * Protected so subclasses can record the current source; MediaService reads it to label
     * progress callbacks with a path.
     */
    protected String mUrl;
    /**
     * A single slot: each call to setOnPlayerEventListener replaces the previous listener.
     */
    private OnPlayerEventListener mListener;

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        mListener = listener;
    }

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract String getDnsAddress();

    public abstract boolean isPaused();

    public abstract boolean isPlaying();

    public abstract void pause();

    public abstract void play();

    public abstract void preload(String item);

    public abstract void reset();

    public abstract void release();

    public abstract void prepare();

    public abstract void prepare(int needSeek);

    public abstract void seekTo(long time);

    public abstract void setMediaVolume(float leftVolume, float rightVolume);

    public abstract void setDataSource(String url);

    public abstract boolean isPreDownloadComplete();

    public abstract void stop();

    protected void notifyPrepareComplete() {
        if (mListener != null) {
            mListener.onPrepared(this);
        }
    }

    /**
     * The player argument is forwarded as given rather than replaced by this.
     */
    protected void notifyProgressUpdate(AbsMediaPlayer player, int position, int duration) {
        if (mListener != null) {
            mListener.onProgress(player, position, duration);
        }
    }

    protected void notifyPausedComplete(AbsMediaPlayer player) {
        if (mListener != null) {
            mListener.onPaused(player);
        }
    }

    protected void notifyPlayComplete(AbsMediaPlayer player) {
        if (mListener != null) {
            mListener.onCompleted(player);
        }
    }

    protected boolean notifyError(AbsMediaPlayer player, int what, int extra) {
        // Short-circuits to false when no listener is set, so the error counts as unhandled.
        return mListener != null && mListener.onError(player, what, extra);
    }

    protected void releaseListeners() {
        mListener = null;
    }
}
