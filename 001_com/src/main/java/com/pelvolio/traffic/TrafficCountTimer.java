/*
 * A CountDownTimer that runs for 30 minutes and calls TrafficUtil.checkTrafficStatus with the
 * account udid on each tick, roughly every 10 minutes. The Context constructor also starts a
 * background thread that performs one extra check 10 seconds after construction. Ticks begin only
 * once the caller calls start().
 */
package com.pelvolio.traffic;

import android.content.Context;
import android.os.CountDownTimer;

import com.pelvolio.user.UserAccount;

public class TrafficCountTimer extends CountDownTimer{
    private static final int TEN_MINUTE = 10 * 60 * 1000;
    private Context mContext;

    public TrafficCountTimer(Context context) {
        super(30 * 60 * 1000L, TEN_MINUTE);

        mContext = context;

        // 启动一个单独线程，延迟10秒后进行流量读取
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the stack trace is printed and the check still
                    // runs straight away.
                    Thread.sleep(10 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TrafficUtil.checkTrafficStatus(mContext, UserAccount.getInstance(mContext).getUdid(mContext));
            }
        };
        thread.start();
    }

    // 总时长固定为30分钟，忽略传入的millisInFuture
    public TrafficCountTimer(long millisInFuture, long countDownInterval) {
        // This constructor does not assign mContext.
        super(30 * 60 * 1000L, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TrafficUtil.checkTrafficStatus(mContext, UserAccount.getInstance(mContext).getUdid(mContext));
    }

    @Override
    public void onFinish() {
    }

}
