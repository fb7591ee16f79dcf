/*
 * Callbacks MediaService sends to its registered listeners as an audio ad prepares, plays, pauses,
 * ends or fails.
 */
package com.pelvolio.ad.sdk.core.mediaplayer;

/**
 * 音频广告播放状态.
 */
public interface IPlayerStateListener {

    void onPlayerPreparing();

    void onPlayerPlaying();

    void onPlayerEnd();

    void onPlayerError(int errCode);

    void onProgress(String path, int currentPosition, int duration);

    void onPlayerPause();

    void onPlayerPlay();
}
