/*
 * Implements the PlayerStateListener callbacks with empty bodies, so a subclass overrides only the
 * events it needs; the lock screen listener, for instance, overrides onPlaying, onPaused and
 * onDnsResolved.
 */
package com.pelvolio.mediaplayer.lock.play;

import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;

/**
 * <p>描述：
 * 空实现接口，其它监听器继承此类，覆写自己需要的方法。
 */
public class PlayerCallbackAdapter implements PlayerService.PlayerStateListener {
    @Override
    public void onItemChanged(PlayItem playItem) {

    }

    @Override
    public void onPlayStart(PlayItem playItem) {

    }

    @Override
    public void onPlaying(PlayItem playItem) {

    }

    @Override
    public void onPaused(PlayItem playItem) {

    }

    /**
     * Receives the data source URL with position and duration rather than a PlayItem; ignored
     * here.
     */
    @Override
    public void onProgress(String url, int position, int duration, boolean isPreDownloadComplete) {

    }

    @Override
    public void onPlayError(PlayItem playItem, int what, int extra) {

    }

    @Override
    public void onPlayFailed(PlayItem playItem) {

    }

    @Override
    public void onBufferingStarted(String dataSource) {

    }

    @Override
    public void onBufferingStopped(String dataSource) {

    }

    /**
     * Subclasses that call super here, as the lock screen listener does, get this no-op.
     */
    @Override
    public void onDnsResolved(PlayItem playItem) {

    }

    @Override
    public void onRetry(PlayItem playItem) {

    }


}
