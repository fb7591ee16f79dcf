package com.pelvolio.widget.cropoverlay.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

/**
 * Where a bitmap lies when it is shown fitted (whole, centred, aspect kept) in a view.
 */
public class ImageRectCalculator {

    public static Rect calculateDisplayedRect(Bitmap bitmap, View view) {
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        float fit = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * fit);
        int height = Math.round(bitmap.getHeight() * fit);
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
