package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video player view of the guide pages.
 */
public class TextureVideoView extends VideoView {

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view prepares its surface itself once attached; this only makes sure it is shown.
     */
    public void setup() {
        setVisibility(VISIBLE);
    }
}
