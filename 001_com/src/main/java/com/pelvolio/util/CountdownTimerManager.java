/*
 * Runs one countdown in seconds, shared across the app, and tells registered listeners when it
 * starts and ends. start cancels any running timer, sets the counters and starts an Android
 * CountDownTimer whose ticks keep remainingSeconds current; when it runs out, stop zeroes the
 * counters before onFinish reaches each listener. Callers follow progress by polling
 * getRemainingSeconds and getTotalSeconds.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 倒计时管理器
 */
public class CountdownTimerManager {

    private final Context context;

    private static CountdownTimerManager instance = null;

    private CountDownTimer timer = null;

    private long remainingSeconds = 0;

    private long totalSeconds = 0;

    private List<TimerListener> listeners = new ArrayList<>();

    private CountdownTimerManager(Context context) {
        this.context = context;
    }

    /**
     * 获取单个实例对象
     */
    public static CountdownTimerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CountdownTimerManager.class) {
                // Only the Context of the first call is kept; an Activity is swapped for its
                // application context so the singleton does not hold the activity, and later calls
                // reuse the instance whatever Context they pass.
                instance = new CountdownTimerManager(context instanceof Activity ? context.getApplicationContext() : context);
            }
        }
        return instance;
    }

    /**
     * time is in seconds and is multiplied in int arithmetic, so it must stay below 2147484. Any
     * running countdown is cancelled first without calling onFinish.
     */
    public void start(int time) {
        stop();

        // totalSeconds is one more than time: start(10) gives totalSeconds 11 and remainingSeconds
        // 10.
        totalSeconds = time + 1;
        remainingSeconds = time;
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so 9500 ms left reads as 9 seconds.
                remainingSeconds = millisUntilFinished / 1000;
            }

            @Override
            public void onFinish() {
                // Zeroes both counters and drops the timer before the listeners run, so a listener
                // that calls start gets a fresh timer.
                stop();

                for (TimerListener listener : listeners) {
                    listener.onFinish();
                }
            }
        };

        timer.start();

        for (TimerListener listener : listeners) {
            listener.onStart();
        }

    }

    /**
     * Duplicates are ignored via equals(). The list is iterated during callbacks, so adding or
     * removing inside onStart or onFinish throws ConcurrentModificationException.
     */
    public void addListener(TimerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TimerListener listener) {
        listeners.remove(listener);
    }

    public void stop() {
        remainingSeconds = 0;
        totalSeconds = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public long getRemainingSeconds() {
        return remainingSeconds;
    }

    public long getTotalSeconds() {
        return totalSeconds;
    }

    public interface TimerListener {

        void onStart();

        void onFinish();
    }


}
