/*
 * Player callbacks for preparing, buffering percent, cache progress as cached against total, cache
 * path on finish, completion and errors.
 */
package com.pelvolio.sdk.player.core;

/**
 * 播放器事件（由 PlayerHandler 在其线程上回调）
 */
public interface MyPlayerListener {

    void onPreparing();

    void onPrepared();

    void onBufferingUpdate(int percent);

    void onCacheUpdate(long cached, long total);

    void onCacheFinish(String cachePath);

    void onPlayCompletion();

    void onError(Exception e);
}
