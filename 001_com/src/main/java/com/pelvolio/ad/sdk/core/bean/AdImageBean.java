/*
 * Ties an image ad to a View. show draws into that view when it is itself an ImageView, and
 * otherwise into the ImageView passed in.
 */
package com.pelvolio.ad.sdk.core.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片广告展示在一个 View 上.
 */
public class AdImageBean extends AbsAdImageBean {

    private View view;

    public AdImageBean(View view, long adPlaceId, AdOption adOption) {
        super(adPlaceId, adOption);
        this.view = view;
    }

    public View getView() {
        return view;
    }

    @Override
    public void show(Context context, Bitmap bitmap, ImageView imageView, AdOption adOption) {
        // For example, a FrameLayout as view falls back to imageView; if imageView is null too,
        // nothing is drawn.
        ImageView target = view instanceof ImageView ? (ImageView) view : imageView;
        if (target != null && bitmap != null) {
            target.setImageBitmap(bitmap);
        }
    }
}
