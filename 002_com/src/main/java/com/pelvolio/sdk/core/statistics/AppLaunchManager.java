/*
 * Process-wide holder of one random UUID session id, made with the single instance; the Context
 * argument is not used.
 */
package com.pelvolio.sdk.core.statistics;

import android.content.Context;

import java.util.UUID;

/**
 * One session id per launch of the app.
 */
public class AppLaunchManager {
    private static AppLaunchManager instance;
    /**
     * getInstance keeps the first instance, so this id stays the same until the process ends.
     */
    private final String sessionId = UUID.randomUUID().toString();

    public static synchronized AppLaunchManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppLaunchManager();
        }
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }
}
