/*
 * Click listener that passes a click on only when more than clickInterval milliseconds have passed
 * since the previous click, whether that click was accepted or not. When invalid-click management
 * is on, a rejected click calls onRepeatClick and schedules one deferred onValidClick through a
 * Handler. Each new rejected click replaces that pending message, so a burst ends in a single
 * delayed delivery. An optional weakly held target suppresses the deferred delivery once it has
 * been collected.
 */
package com.pelvolio.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class ThrottledClickListener<T> implements View.OnClickListener {

    private long lastClickTime = 0;
    private long clickInterval = 1000;
    private boolean invalidClickManaged;
    private Handler handler;
    private WeakReference<T> target;

    /**
     * Without a target, every accepted click is delivered.
     */
    public ThrottledClickListener() {
        this(null);
    }

    public ThrottledClickListener(T target) {
        if (target != null) {
            this.target = new WeakReference<T>(target);
        }
        // The no-argument Handler binds to the constructing thread's Looper, and construction
        // fails on a thread that has none.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (ThrottledClickListener.this.target != null) {
                        if (ThrottledClickListener.this.target.get() != null) {
                            onValidClick((View) msg.obj);
                        }
                    } else {
                        onValidClick((View) msg.obj);
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        long nowTime = SystemClock.elapsedRealtime();
        if ((nowTime - lastClickTime) > clickInterval) {
            onValidClick(v);
        } else { // 快速点击情况 给予无效提示
            if (invalidClickManaged) { // 可管理无效点击
                onRepeatClick(v);
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = v;
                handler.sendMessageDelayed(message, clickInterval);
            }
        }
        // This is updated even for rejected clicks, so with a 1000 ms interval, clicks 600 ms
        // apart keep being rejected. Each gap is measured from the previous rejected click, not
        // from the last accepted one.
        lastClickTime = SystemClock.elapsedRealtime();
    }

    public abstract void onValidClick(View v);

    public void onRepeatClick(View v) {
    }

    public void setClickInterval(long timeInterval) {
        this.clickInterval = timeInterval;
    }

    public void setManageInvalidClick(boolean canManagerInvalidClick) {
        this.invalidClickManaged = canManagerInvalidClick;
    }

}
