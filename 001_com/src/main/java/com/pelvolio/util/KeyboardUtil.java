/*
 * Hides the soft keyboard attached to a WebView's window, and does nothing when the WebView is
 * null.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;


public class KeyboardUtil {
        public static void hideKeyboard(Activity activity, WebView mWebView ) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mWebView != null) {
                // HIDE_NOT_ALWAYS leaves on screen a keyboard that was shown with SHOW_FORCED. Any
                // exception, such as one from a null activity, is printed and swallowed.
                inputMethodManager.hideSoftInputFromWindow(mWebView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
