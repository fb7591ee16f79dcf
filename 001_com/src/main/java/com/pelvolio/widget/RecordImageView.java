/*
 * An ImageView subclass that adds no behaviour; both constructors pass the context and XML
 * attributes straight to ImageView.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Recording indicator image of the podcast room.
 */
public class RecordImageView extends ImageView {

    public RecordImageView(Context context) {
        super(context);
    }

    public RecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
