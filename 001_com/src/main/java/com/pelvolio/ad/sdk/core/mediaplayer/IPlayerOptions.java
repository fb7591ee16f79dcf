package com.pelvolio.ad.sdk.core.mediaplayer;

/**
 * 播放控制.
 *
 * @param <T> what a play source is given as
 */
public interface IPlayerOptions<T> {

    void play();

    void pause();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    void seek(int seek);

    void destroy();
}
