package com.pelvolio.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes in an activity, from the height its window's
 * visible frame loses.
 */
public class KeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean isShow, int keyboardHeight);
    }

    private final View rootView;
    private KeyboardListener listener;
    private boolean shown;

    public KeyboardHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        // Less than a sixth of the screen is taken to be system bars, not a keyboard.
        boolean nowShown = keyboardHeight > screenHeight / 6;
        if (nowShown != shown) {
            shown = nowShown;
            if (listener != null) {
                listener.onKeyboardVisibilityChanged(nowShown, nowShown ? keyboardHeight : 0);
            }
        }
    }
}
