/*
 * Ties an image ad to an Activity. show puts the bitmap into the ImageView it is handed and leaves
 * that view as it was when the view or the bitmap is null.
 */
package com.pelvolio.ad.sdk.core.bean;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片广告展示在一个 Activity 里 (in the image view it hands over).
 */
public class AdActivityBean extends AbsAdImageBean {

    private Activity activity;

    public AdActivityBean(Activity activity, long adPlaceId, AdOption adOption) {
        super(adPlaceId, adOption);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void show(Context context, Bitmap bitmap, ImageView imageView, AdOption adOption) {
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
