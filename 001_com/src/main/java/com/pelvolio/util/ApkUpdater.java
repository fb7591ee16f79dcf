package com.pelvolio.util;

import android.content.Context;

/**
 * Stand-in: gets the partner phone-cleaner app for the exit dialog's clean button. The partner's download
 * service is not reachable here, so checkUpdate only notes that it was asked.
 */
public class ApkUpdater {

    private static ApkUpdater instance;

    private final Context context;

    private ApkUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApkUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new ApkUpdater(context);
        }
        return instance;
    }

    public void checkUpdate() {
        LogConfig.info(ApkUpdater.class, "partner app download not available");
    }
}
