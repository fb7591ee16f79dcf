/*
 * Shows toasts on the application context, falling back to KaolaApplication.appContext when none
 * is given, and drops null text. The show variants all lead to showToast or showCenterToast. For
 * in-page tips, showTips fills a TextView and schedules fadeOutView on a main-looper handler. The
 * single pending fade-out is kept in a static field, so a newer tip or hideTips cancels the
 * previous one.
 */
package com.pelvolio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolio.KaolaApplication;

/**
 * Toasts by context, and in-page tips shown in a TextView that fade out by themselves.
 */
public class ToastUtil2 {

    private static final int DEFAULT_TIPS_TIME = 2000;

    /**
     * Bound to the main looper, so the fade-out runs on the UI thread whichever thread schedules
     * it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only one fade-out can be pending across all views, so scheduling one for another view
     * cancels the first view's fade and leaves that view visible.
     */
    private static Runnable pendingFadeOut;

    private static Context safeContext(Context context) {
        // The application context keeps the toast from referencing the caller's activity.
        return context != null ? context.getApplicationContext() : KaolaApplication.appContext;
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        Context ctx = safeContext(context);
        if (ctx == null || text == null) {
            return;
        }
        Toast.makeText(ctx, text, duration).show();
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        Context ctx = safeContext(context);
        // The string is resolved here and passed to the text overload, which does the null checks.
        if (ctx != null) {
            showToast(ctx, ctx.getString(resId), duration);
        }
    }

    public static void showToastRes(Context context, int resId, int duration) {
        showToast(context, resId, duration);
    }

    public static void showShortToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    public static void showCenterToast(Context context, CharSequence text) {
        Context ctx = safeContext(context);
        if (ctx == null || text == null) {
            return;
        }
        Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCustomToast(Context context, CharSequence text) {
        showCenterToast(context, text);
    }

    public static void showTipToast(Context context, CharSequence text) {
        showCenterToast(context, text);
    }

    /**
     * Shows the tip in the given TextView and fades it out after duration ms (a default when 0).
     */
    public static void showTips(String tips, TextView tipsView, int duration) {
        if (tipsView == null) {
            return;
        }
        // A fade still running is cleared before the view is shown again, so the new tip starts
        // fully opaque.
        tipsView.clearAnimation();
        tipsView.setText(tips);
        tipsView.setVisibility(View.VISIBLE);
        // A zero or negative duration uses DEFAULT_TIPS_TIME (2000 ms).
        fadeOutView(duration > 0 ? duration : DEFAULT_TIPS_TIME, tipsView);
    }

    /**
     * Cancels a pending fade-out; the view given (if any) is hidden at once.
     */
    public static void hideTips(View tipsView) {
        if (pendingFadeOut != null) {
            handler.removeCallbacks(pendingFadeOut);
            pendingFadeOut = null;
        }
        if (tipsView != null) {
            tipsView.clearAnimation();
            tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * After delay ms the view fades out and is then gone. A newer call replaces a pending one.
     */
    public static void fadeOutView(long delay, final View view) {
        if (view == null) {
            return;
        }
        if (pendingFadeOut != null) {
            // Cancelling the old runnable means only the latest call's timer counts, e.g. two 2000
            // ms tips shown 1 s apart fade at 3 s, not at 2 s.
            handler.removeCallbacks(pendingFadeOut);
        }
        pendingFadeOut = new Runnable() {
            @Override
            public void run() {
                // Cleared before animating, so a later hideTips does not try to remove a callback
                // that already ran.
                pendingFadeOut = null;
                AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
                // The fade itself takes 300 ms after the delay.
                fadeOut.setDuration(300);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view is set to gone only when the fade ends; until then it still
                        // takes up its space.
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(fadeOut);
            }
        };
        handler.postDelayed(pendingFadeOut, delay);
    }
}
