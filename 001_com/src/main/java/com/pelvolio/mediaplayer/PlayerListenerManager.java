/*
 * Gives callers one process-wide object for attaching and detaching
 * PlayerService.PlayerStateListener instances. Each call is forwarded to the PlaybackManager
 * singleton, so the listeners are kept there, not here.
 */
package com.pelvolio.mediaplayer;

import android.content.Context;

/**
 * 播放状态监听的统一入口：点播、广播和直播共用一个 PlayerService，监听器注册到它上面。
 */
public class PlayerListenerManager {

    private static PlayerListenerManager instance;

    private final Context context;

    private PlayerListenerManager(Context context) {
        // Keeps the application context so that the singleton does not hold on to an Activity
        // passed in by a caller.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used. Later arguments are ignored.
     */
    public static synchronized PlayerListenerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerListenerManager(context);
        }
        return instance;
    }

    public void addPlayerStateListener(PlayerService.PlayerStateListener listener) {
        PlaybackManager.getInstance(context).addPlayerListener(listener);
    }

    public void removePlayerStateListener(PlayerService.PlayerStateListener listener) {
        PlaybackManager.getInstance(context).removePlayerListener(listener);
    }
}
