/*
 * Decides how a loaded bitmap is drawn into an ImageView, for example as a circle or with rounded
 * corners.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片展示方式.
 */
public interface BitmapDisplay {

    void displayBitmap(Bitmap bitmap, ImageView imageView);
}
