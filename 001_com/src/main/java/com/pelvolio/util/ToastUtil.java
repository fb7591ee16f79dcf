/*
 * Shows toasts through one shared Toast built from the application context. The first call creates
 * it with its duration; later calls only replace the text and show it again, so the first call's
 * duration stays in force. Errors from showing are caught and not rethrown.
 */
package com.pelvolio.util;

import android.widget.Toast;

import com.pelvolio.KaolaApplication;

public class ToastUtil extends ToastUtil2 {

    private static Toast toast = null;

    /**
     * 显示吐司(时长:Toast.LENGTH_SHORT)
     */
    public static void showToast(CharSequence text) {
        try {
            if (toast == null) {
                toast = Toast.makeText(KaolaApplication.appContext, text, Toast.LENGTH_SHORT);
            } else {
                toast.setText(text);
            }
            toast.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void showToast(CharSequence text, int duration) {
        try {
            if (toast == null) {
                toast = Toast.makeText(KaolaApplication.appContext, text, duration);
            } else {
                toast.setText(text);
            }
            toast.show();
        } catch (Throwable ignored) {

        }
    }

    /**
     * 取消当前显示的toast
     */
    public static void cancelToast() {
        if (toast != null) {
            // The instance is kept after cancel and reused by the next showToast.
            toast.cancel();
        }
    }
}
