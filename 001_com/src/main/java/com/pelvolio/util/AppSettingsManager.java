package com.pelvolio.util;

import android.content.Context;

/**
 * Holds the application context for the app's settings, and whether it runs in the main process.
 */
public class AppSettingsManager {

    private static final AppSettingsManager instance = new AppSettingsManager();

    private Context context;

    private boolean mainProcess;

    public static AppSettingsManager getInstance() {
        return instance;
    }

    public void init(Context context, boolean mainProcess) {
        this.context = context.getApplicationContext();
        this.mainProcess = mainProcess;
    }
}
