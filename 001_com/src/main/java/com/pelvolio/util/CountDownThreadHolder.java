/*
 * Holds one CountDownTimer2 in a public static field shared process-wide. Callers read it through
 * the getter and drop it with clearCountDownThread.
 */
package com.pelvolio.util;

import com.pelvolio.podcast.CountDownTimer2;

public class CountDownThreadHolder {

    public static CountDownTimer2 countDownThread;

    public static CountDownTimer2 getCountDownThread() {
        return countDownThread;
    }

    public static void setCountDownThread(CountDownTimer2 clock) {
    }

    /**
     * remove CountDownThread
     */
    public static void clearCountDownThread() {
        countDownThread = null;
    }
}
