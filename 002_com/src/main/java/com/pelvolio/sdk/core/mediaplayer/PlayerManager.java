package com.pelvolio.sdk.core.mediaplayer;

import android.content.Context;

/**
 * The vehicle SDK's player holder. Playback itself runs in the host app, so it holds only the
 * context.
 */
public class PlayerManager {
    private static PlayerManager instance;
    private final Context context;

    private PlayerManager(Context context) {
        this.context = context;
    }

    public static synchronized PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
        return instance;
    }
}
