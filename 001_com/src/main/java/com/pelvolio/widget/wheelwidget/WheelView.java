package com.pelvolio.widget.wheelwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picker wheel: a TosGallery whose unselected rows are dimmed (setUnselectedAlpha).
 */
public class WheelView extends TosGallery {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
