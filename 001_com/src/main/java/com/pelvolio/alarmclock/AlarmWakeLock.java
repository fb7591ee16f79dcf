/*
 * Holds one process-wide wake lock while an alarm rings. Both methods are synchronized on the
 * class, so repeated acquires keep the single lock and release clears it for the next acquire.
 */
package com.pelvolio.alarmclock;

import android.content.Context;
import android.os.PowerManager;

/**
 * 闹钟响铃期间保持屏幕与 CPU 唤醒
 */
public class AlarmWakeLock {

    private static PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public static synchronized void acquire(Context context) {
        if (wakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A bright-screen lock that turns the screen on when acquired and keeps it lit briefly
        // after release.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "pelvolio:AlarmWakeLock");
        wakeLock.acquire();
    }

    public static synchronized void release() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
}
