/*
 * Drives a one-second counter on the main thread through a Handler that posts itself a message
 * with what 0 after each tick. start sets the initial value, reports it at once and queues the
 * first tick; each tick queues the next one before stepping currentTime up, or down after
 * setReverse(true), and then reports the new value. OnCountDownListener receives the value
 * formatted by TimeFormatter, OnCountDownTickListener the raw int. pause only sets the stopped
 * flag, while release drops both listeners and the queued message.
 */
package com.pelvolio.podcast;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvolio.util.TimeFormatter;

public class CountDownTimer2 {
    private final int MIN_TIME = 0;
    private final int TICK_INTERVAL_MS = 1000 * 1;
    /**
     * Seconds value, changed by one per tick and reset by start; nothing here stops it at zero, so
     * a reversed count keeps going below zero until pause or release.
     */
    private int currentTime = MIN_TIME;
    private int startTime = MIN_TIME;
    /**
     * Checked on each tick before re-posting; when true, the chain of messages ends after the tick
     * that is running.
     */
    private boolean stopped = false;
    private boolean reverse = false;
    private Handler handler;
    private Activity activity;
    private OnCountDownListener countDownListener;
    private OnCountDownTickListener tickListener;

    public CountDownTimer2() {
        // 每秒触发一次，reverse 为 true 时递减，否则递增
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // With neither listener set, a tick neither re-posts nor changes the time, so
                    // the chain stops, and setting a listener later does not resume it without
                    // calling start.
                    if (countDownListener != null || tickListener != null) {
                        // After pause, the message already queued still runs once and advances the
                        // time one more step, but queues no follow-up.
                        if (handler != null && !isStopped()) {
                            handler.sendEmptyMessageDelayed(0, TICK_INTERVAL_MS);
                        }
                        int time;
                        if (reverse) {
                            time = --currentTime;
                        } else {
                            time = ++currentTime;
                        }
                        if (countDownListener != null) {
                            String countDownTime = null;
                            // Zero and negative values are reported as null instead of a formatted
                            // string; e.g. reversed from 2, the ticks give formatted 1, then null
                            // at 0 and again at -1.
                            if (time > 0) {
                                countDownTime = TimeFormatter.formatTime(time);
                            }
                            countDownListener.onTimeChanged(countDownTime);
                        }
                        if (tickListener != null) {
                            tickListener.onTick(time);
                        }
                    }
                }
            }
        };
    }

    /**
     * Same tick logic as the no-argument constructor; this one also keeps the given Activity.
     */
    public CountDownTimer2(Activity activity) {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    if (countDownListener != null || tickListener != null) {
                        if (handler != null && !isStopped()) {
                            handler.sendEmptyMessageDelayed(0, TICK_INTERVAL_MS);
                        }
                        int time;
                        if (reverse) {
                            time = --currentTime;
                        } else {
                            time = ++currentTime;
                        }
                        if (countDownListener != null) {
                            String countDownTime = null;
                            if (time > 0) {
                                countDownTime = TimeFormatter.formatTime(time);
                            }
                            countDownListener.onTimeChanged(countDownTime);
                        }
                        if (tickListener != null) {
                            tickListener.onTick(time);
                        }
                    }
                }
            }
        };
        this.activity = activity;
    }

    /**
     * Values above Integer.MAX_VALUE fall back to 0 rather than overflowing the int cast. Unlike
     * ticks, this first report formats the value even when it is zero. Removing queued what-0
     * messages first keeps a restart from running two tick chains at once.
     */
    public void start(long beginTime) {
        if (beginTime > Integer.MAX_VALUE) {
            currentTime = MIN_TIME;
        } else {
            currentTime = (int) beginTime;
        }
        setStartTime(currentTime);
        setStopped(false);
        if (countDownListener != null) {
            countDownListener.onTimeChanged(TimeFormatter.formatTime(currentTime));
        }
        if (tickListener != null) {
            tickListener.onTick(currentTime);
        }
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, TICK_INTERVAL_MS);
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setOnCountDownTickListener(OnCountDownTickListener onCountDownIntegerListener) {
        tickListener = onCountDownIntegerListener;
    }

    public void setOnCountDownListener(OnCountDownListener onCountDownListener) {
        countDownListener = onCountDownListener;
    }

    public void setReverse(boolean lessenState) {
        reverse = lessenState;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopState) {
        stopped = stopState;
    }

    public void pause() {
        setStopped(true);
    }

    /**
     * Removing the queued message ends the tick chain; the stopped flag is left as it was, and
     * start is needed to run again.
     */
    public void release() {
        countDownListener = null;
        tickListener = null;
        handler.removeMessages(0);
    }

    public interface OnCountDownTickListener {
        void onTick(int time);
    }

    public interface OnCountDownListener {
        void onTimeChanged(String countDownTime);
    }
}
