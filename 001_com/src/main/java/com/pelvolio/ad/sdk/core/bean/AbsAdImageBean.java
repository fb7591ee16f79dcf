package com.pelvolio.ad.sdk.core.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片广告的展示对象: the ad place, the user it is asked for and the display options.
 */
public abstract class AbsAdImageBean {

    private long adPlaceId = -1;
    private String uid;
    private AdOption adOption;

    public AbsAdImageBean(long adPlaceId, AdOption adOption) {
        this.adPlaceId = adPlaceId;
        this.adOption = adOption;
    }

    /**
     * Shows the bitmap (null: nothing to show) where this bean puts its ad.
     */
    public abstract void show(Context context, Bitmap bitmap, ImageView imageView, AdOption adOption);

    public long getAdPlaceId() {
        return adPlaceId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public AdOption getAdOption() {
        return adOption;
    }
}
