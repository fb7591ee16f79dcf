/*
 * Adds settings for fetching and showing an ad image to the base timing options: display shape and
 * corner radius, scale type, target pixel size, a fallback picture and flags for data-only or
 * splash loading. Each is a plain field with a getter and setter that does no checking, so callers
 * are expected to pick values from the constants declared here.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.option;

import android.widget.ImageView;

/**
 * 广告 图片下载展示相关配置
 *
 */
public class ImageOption extends BaseOption {


    /**
     * Values for displayType; setDisplayType takes any int, and only these three are named.
     */
    public static final int DISPLAY_NORMAL = 1; //普通展示
    public static final int DISPLAY_ROUND = 2; //设置圆角展示
    public static final int DISPLAY_CIRCLE = 3; //圆型展示

    /**
     * Codes for which picture to show; they are a separate set from the display-shape codes above,
     * although both sets start at 1.
     */
    public static final int SHOW_NULL_PIC_NO_DATA = 1; //图片不展示
    public static final int SHOW_DEFAULT_PIC = 2; //展示默认图片
    public static final int SHOW_AD_PIC = 3; //展示请求到的广告图片

    private int displayType = DISPLAY_NORMAL; //展示类型 详见上
    private int cornerRadius; //圆角半径
    private ImageView.ScaleType imageScaleType = ImageView.ScaleType.FIT_CENTER; //设置图片如何缩放
    private boolean isOnlyLoadData = false; //是否仅仅是获下图片，而不展示
    private int adPicWidth; //下载图片期望宽度 单位 像素
    private int adPicHeight; //下载图片期望高度 单位 像素
    /**
     * Stored as a plain int and left at zero until set.
     */
    private int defaultPic; //请求没有返回图片时 展示的默认图片
    private boolean isLoadingFlashImage = false; //是否是加载闪屏图片

    public int getAdPicWidth() {
        return adPicWidth;
    }

    public void setAdPicWidth(int adPicWidth) {
        this.adPicWidth = adPicWidth;
    }

    public int getAdPicHeight() {
        return adPicHeight;
    }

    public void setAdPicHeight(int adPicHeight) {
        this.adPicHeight = adPicHeight;
    }

    public int getDefaultPic() {
        return defaultPic;
    }

    public void setDefaultPic(int defaultPic) {
        this.defaultPic = defaultPic;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public void setImageScaleType(ImageView.ScaleType imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    public boolean isOnlyLoadData() {
        return isOnlyLoadData;
    }

    public void setOnlyLoadData(boolean onlyLoadData) {
        isOnlyLoadData = onlyLoadData;
    }

    public boolean isIsLoadingFlashImage() {
        return isLoadingFlashImage;
    }

    public void setIsLoadingFlashImage(boolean isLoadingFlashImage) {
        this.isLoadingFlashImage = isLoadingFlashImage;
    }
}
