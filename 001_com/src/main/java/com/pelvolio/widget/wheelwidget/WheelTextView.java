/*
 * A plain TextView with both standard constructors, so a row can be built in code or inflated from
 * a layout.
 */
package com.pelvolio.widget.wheelwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One text row of a picker wheel.
 */
public class WheelTextView extends TextView {

    public WheelTextView(Context context) {
        super(context);
    }

    public WheelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
