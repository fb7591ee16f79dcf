/*
 * Thin static wrappers over android.util.Log at info, debug and error level, using tags the caller
 * gives.
 */
package com.pelvolio.ad.sdk.core.util;

import android.util.Log;

/**
 * 广告SDK日志.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Log always gets a string.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
