/*
 * Writes each message to the Android system log with Log.println, using "NO_TAG" when the tag is
 * null.
 */
package com.alvanex;

import android.util.Log;

/**
 * LogcatAdapter
 */
public class LogcatAdapter implements LogSink {

    @Override
    public void log(int priority, String tag, String message) {
        LogUtils.checkNotNull(message);

        if (tag == null) {
            tag = "NO_TAG";
        }
        Log.println(priority, tag, message);
    }
}
