/*
 * Sets the bitmap on the ImageView unchanged; it is the fallback style when neither round nor
 * circle display is chosen.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class SimpleBitmapDisplay implements BitmapDisplay{
    @Override
    public void displayBitmap(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }
}
