package com.pelvolio.ad.sdk.core.adnewrequest.util;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

/**
 * 异步请求超时处理类
 */
public class AdRequestTimer {
    /**
     * 计时器对象
     */
    private CountDownTimer countDownTimer;

    /**
     * 计时器是否已关闭
     */
    private boolean isTimeClose;

    /**
     * 取消计时
     */
    private boolean isCancelTime = false;

    /**
     * 计时器到期处理
     */
    private OnTimerFinish onTimerFinish;

    /**
     * 开始超时检查
     * @param timeOut               超时时间
     */
    public void startTimeOutCheck(final long timeOut, OnTimerFinish onTimerFinish) {
        // 异步请求没结束，开始计时
        this.onTimerFinish = onTimerFinish;
        isTimeClose = false;
        // CountDownTimer needs a Looper on the creating thread, so the timer is built on the main
        // looper. Its callbacks then run on the main thread, whichever thread calls this method.
        Handler countDownTimerHandler = new Handler(Looper.getMainLooper());
        countDownTimerHandler.post(new Runnable() {
            @Override
            public void run() {
                // If cancelTimeOutCheck ran before this task, it only set isCancelTime, and this
                // check keeps the timer from starting. The flag is cleared here, so later starts
                // on this object start their timer.
                if (isCancelTime) {
                    isCancelTime = false;
                } else {
                    countDownTimer = new CountDownTimer(timeOut, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {

                            // Set before the callback, so timerFinish sees isTimeClose as true.
                            isTimeClose = true;
                            if (onTimerFinish != null) {
                                onTimerFinish.timerFinish();
                            }
                        }
                    };
                    countDownTimer.start();
                }
            }
        });
    }

    /**
     * 关闭计时器
     */
    public void cancelTimeOutCheck() {
        // 异步请求完成，取消计时
        if (countDownTimer != null) {
            // Marks the timer closed so isTimeClose reads true after a cancel, the same as after
            // expiry.
            isTimeClose = true;
            countDownTimer.cancel();
            countDownTimer = null;
        } else {
            isCancelTime = true;
        }
    }

    /**
     * 计时器关闭与否
     * @return
     */
    public boolean isTimeClose() {
        return isTimeClose;
    }

    /**
     * 计时器设置成关闭
     * @param isTimeClose
     */
    public void setTimeClose(boolean isTimeClose) {
        this.isTimeClose = isTimeClose;
    }

    /**
     * 计时器到期的回调函数
     */
    public interface OnTimerFinish {
        /**
         * 计时器到期
         */
        void timerFinish();
    }
}
