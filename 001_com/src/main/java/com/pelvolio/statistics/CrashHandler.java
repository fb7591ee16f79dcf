package com.pelvolio.statistics;

import android.content.Context;

/**
 * Catches uncaught exceptions: tells the listener (which reports the crash), then hands the
 * exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public interface OnCrashListener {
        void onCrash(Throwable ex);
    }

    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private OnCrashListener onCrashListener;

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Installs this handler (once) in front of the current default handler.
     */
    public void programStart(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setOnCrashListener(OnCrashListener listener) {
        this.onCrashListener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (onCrashListener != null) {
                onCrashListener.onCrash(ex);
            }
        } catch (Throwable ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
