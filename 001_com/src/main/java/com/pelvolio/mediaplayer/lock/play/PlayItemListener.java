/*
 * Turns the adapter's single item-change callback into two hooks, onPlayItemChanged and then
 * onPlayItemUpdated. Both do nothing unless a subclass overrides them.
 */
package com.pelvolio.mediaplayer.lock.play;

import com.pelvolio.mediaplayer.PlayItem;

/**
 * 播放单元监听：播放项目改变时回调 onPlayItemChanged 和 onPlayItemUpdated，子类覆写需要的方法。
 */
public class PlayItemListener extends PlayerCallbackAdapter {

    @Override
    public void onItemChanged(PlayItem playItem) {
        onPlayItemChanged(playItem);
        onPlayItemUpdated(playItem);
    }

    public void onPlayItemChanged(PlayItem playItem) {
    }

    public void onPlayItemUpdated(PlayItem playItem) {
    }
}
