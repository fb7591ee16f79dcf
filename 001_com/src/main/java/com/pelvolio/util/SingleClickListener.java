package com.pelvolio.util;

import android.view.View;

/**
 * A click listener that lets through one click a second (see ThrottledClickListener) and hands
 * it to onSingleClick.
 */
public abstract class SingleClickListener extends ThrottledClickListener<Object> {

    public SingleClickListener(Object target) {
        super(target);
    }

    @Override
    public void onValidClick(View v) {
        onSingleClick(v);
    }

    public abstract void onSingleClick(View v);
}
