/*
 * Shows a centered floating text overlay that removes itself after a delay. The view is added
 * directly through WindowManager rather than shown as a normal toast. create builds an instance
 * whose view is inflated once and reused. show updates the text and, only if nothing is showing,
 * adds the view and schedules a Timer task that posts dismiss to the main thread after 2000 ms, or
 * 3500 ms when showTime is true. dismiss cancels and drops the timer, removes the view and clears
 * the showing flag, so the next show starts a fresh Timer.
 */
package com.pelvolio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮TOAST
 */
public class FloatToast {
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View view;

    /**
     * True from addView until dismiss. It keeps the view from being added to the window twice
     * during one display.
     */
    private boolean showing;

    /**
     * Selects the longer 3500 ms display instead of 2000 ms.
     */
    private boolean showTime;

    private Timer timer;

    @SuppressLint("ShowToast")
    private FloatToast(Context context, boolean showTime) {
        this.showTime = showTime;
        showing = false;
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // A Toast is created and given the view, but show adds only the view itself to the window.
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        LayoutInflater inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflate.inflate(R.layout.toast_miui_layout, null, false);
        toast.setView(view);
        timer = new Timer();
        initLayoutParams();
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = R.style.miui_toast_anim_view;
        // TYPE_PHONE is a system overlay window type, so addView needs the system alert window
        // permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        // Not touchable and not focusable, so touches and key input go to the window underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.CENTER;
    }

    public static FloatToast create(Context context, boolean showTime) {
        FloatToast toast = new FloatToast(context, showTime);
        return toast;
    }

    /**
     * 显示Toast，侧重点表现在金币变化
     */
    public void show(Context context, String text) {

        TextView toast_miui_coin_textView = (TextView) view.findViewById(R.id.toast_miui_coin_textView);
        // The text changes even while already showing. A second call during a display updates the
        // text but does not restart or extend the timeout.
        toast_miui_coin_textView.setText(StringUtils.format(
                context.getString(R.string.plus_and_blank_str, text), new Object[0]));
        if (!showing) {
            showing = true;
            windowManager.addView(view, layoutParams);
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The Timer runs its task on a background thread. Removing the view has to
                    // happen on the main thread, hence the Handler post.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {

                            dismiss();
                        }
                    });
                }
            }, showTime ? 3500 : 2000);
        }
    }

    private void dismiss() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        try {
            // removeView throws IllegalArgumentException if the view is not attached. That and any
            // other failure are only logged, so showing is reset to false in every case.
            windowManager.removeView(view);
        } catch (IllegalArgumentException e) {
            LogConfig.d(FloatToast.class, "cancel Toast error = {}", e.toString());
        } catch (Throwable e) {
            LogConfig.d(FloatToast.class, "cancel Toast error = {}", e.toString());
        }
        showing = false;

    }
}
