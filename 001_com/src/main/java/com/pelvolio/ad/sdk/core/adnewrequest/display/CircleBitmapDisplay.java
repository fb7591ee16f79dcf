/*
 * Shows a bitmap cropped to a circle, through a support-library RoundedBitmapDrawable built with
 * the view's resources.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.display;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

/**
 * 圆形展示.
 */
public class CircleBitmapDisplay implements BitmapDisplay {

    @Override
    public void displayBitmap(Bitmap bitmap, ImageView imageView) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        // The circle's diameter is the smaller side: a 200x100 bitmap gives a circle 100 across.
        drawable.setCircular(true);
        imageView.setImageDrawable(drawable);
    }
}
