/*
 * Static helpers for the logger: a null check that throws NullPointerException and otherwise
 * returns its argument, an emptiness test that treats null and zero-length text alike, and
 * Android's stack-trace formatting.
 */
package com.alvanex;

import android.util.Log;

final class LogUtils {

    private LogUtils() {
    }

    static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
