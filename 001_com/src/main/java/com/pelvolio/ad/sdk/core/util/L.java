/*
 * Writes warning messages to logcat under one fixed SDK tag.
 */
package com.pelvolio.ad.sdk.core.util;

import android.util.Log;

/**
 * 广告SDK的警告日志.
 */
public class L {

    private static final String TAG = "com.pelvolio.ad.sdk";

    private L() {
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
