package com.pelvolio.util;

import android.view.View;

/**
 * A click listener that lets through one click a second (see ThrottledClickListener) and hands
 * it to onViewClick.
 */
public abstract class ViewClickAdapter extends ThrottledClickListener<Object> {

    public ViewClickAdapter(Object target) {
        super(target);
    }

    @Override
    public void onValidClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
