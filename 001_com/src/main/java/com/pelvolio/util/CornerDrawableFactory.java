/*
 * Builds a solid-colour drawable of the given colour whose corners are rounded to the given
 * radius.
 */
package com.pelvolio.util;

import android.graphics.drawable.PaintDrawable;

public class CornerDrawableFactory {
    public static PaintDrawable createRoundedDrawable(float radius, int color) {
        PaintDrawable drawable = new PaintDrawable(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
