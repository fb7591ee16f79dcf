/*
 * Base holder for a category view's root view, title, host activity and callback; getItemView
 * returns the root view.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.view.View;

import com.pelvolio.util.EventCallback;

class CategoryBaseView {
    public View getItemView() {
        return view;
    }

    View view;
    String title;
    Activity activity;
    EventCallback listener;
}
