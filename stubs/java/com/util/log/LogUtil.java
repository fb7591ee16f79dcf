// Stand-in for the Neusoft SSP SDK's log helper com.util.log.LogUtil, not served: hands on to
// android.util.Log.
package com.util.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "ssp";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
