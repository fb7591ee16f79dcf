/*
 * Configures a TextView for endless single-line marquee scrolling. Reporting itself as always
 * focused lets TextView run the marquee without the view really holding focus.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line TextView whose text scrolls sideways when too long, even without focus.
 */
public class MarqueeText extends TextView {

    public MarqueeText(Context context) {
        this(context, null);
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee scroll forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
