/*
 * Shows a bitmap with rounded corners whose radius is fixed at construction, through a
 * support-library RoundedBitmapDrawable.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.display;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

/**
 * 圆角展示.
 */
public class RoundedBitmapDisplay implements BitmapDisplay {

    /**
     * The radius goes to setCornerRadius as given, in pixels with no dp conversion here; 0 gives
     * square corners.
     */
    private final int mCornerRadius;

    public RoundedBitmapDisplay(int cornerRadius) {
        mCornerRadius = cornerRadius;
    }

    @Override
    public void displayBitmap(Bitmap bitmap, ImageView imageView) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        drawable.setCornerRadius(mCornerRadius);
        imageView.setImageDrawable(drawable);
    }
}
