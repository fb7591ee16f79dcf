package com.pelvolio.util;

/**
 * Callback for logging events
 */
public interface EventCallback {

    /**
     * Called once per log event with its type, tag, message and an extra object.
     */
    void onLog(int type, String tag, String msg, Object tr);
}
