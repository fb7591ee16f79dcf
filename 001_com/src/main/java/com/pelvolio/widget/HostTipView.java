/*
 * A TextView subclass with no behaviour of its own; both constructors pass the context and XML
 * attributes straight to TextView.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Small tip label of the ranking rows.
 */
public class HostTipView extends TextView {

    public HostTipView(Context context) {
        super(context);
    }

    public HostTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
