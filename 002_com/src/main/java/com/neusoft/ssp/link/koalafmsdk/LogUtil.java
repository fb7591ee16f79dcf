package com.neusoft.ssp.link.koalafmsdk;

import android.util.Log;

/**
 * The link SDK's log, under one tag.
 */
public class LogUtil {
    private static final String TAG = "koalafmsdk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
