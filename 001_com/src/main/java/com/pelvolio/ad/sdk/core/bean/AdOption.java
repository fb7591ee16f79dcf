/*
 * Carries the options for one ad request: a corner radius for images, a default picture id and a
 * default audio, carousel flags with a next ad url, the file type, a timeout and the wanted
 * picture size. Each field is a plain value with a getter and setter, and no setter checks its
 * input, so values are stored exactly as the caller passes them.
 */
package com.pelvolio.ad.sdk.core.bean;

/**
 * 给请求广告图的时候提供广告图的
 * 宽高
 * 圆角大小
 * 还有可能的广告填充
 */

public class AdOption {

    /**
     * Every new instance starts with this timeout until setTimeOut replaces it.
     */
    private static final int DEFAULT_TIME_OUT = 3000;
    // 是否即使加载下一张广告
    private boolean isLoadNext;// 用于多张广告轮播的条件控制，要不要接着加载下一张
    // 图片的圆角大小
    private int degres;// 只有图片需要此选项
    // 广告地址
    private int url = 0;
    // 对应的图片的id
    private int defaultPic;
    private String defaultAudio;
    // 是否加载下一张广告,图片的轮播使用
    private boolean isLoadNextAD = false;
    private String nextAdUrl;
    // 请求广告的类型,是图片还是音频
    private int adFileType = 0;
    // 请求广告的超时时间
    private int timeOut = DEFAULT_TIME_OUT;
    //广告图片的高度
    private int adPicHeight;
    //广告图片的宽度
    private int adPicWidth;

    public boolean isLoadNext() {
        return isLoadNext;
    }

    public void setLoadNext(boolean loadNext) {
        isLoadNext = loadNext;
    }

    public int getDegres() {
        return degres;
    }

    public void setDegres(int degres) {
        this.degres = degres;
    }

    public int getUrl() {
        return url;
    }

    public void setUrl(int url) {
        this.url = url;
    }

    public int getDefaultPic() {
        return defaultPic;
    }

    public void setDefaultPic(int defaultPic) {
        this.defaultPic = defaultPic;
    }

    /**
     * isLoadNextAD and isLoadNext are separate fields with separate accessors, so setting one
     * leaves the other unchanged.
     */
    public boolean isLoadNextAD() {
        return isLoadNextAD;
    }

    public void setLoadNextAD(boolean loadNextAD) {
        isLoadNextAD = loadNextAD;
    }

    public String getNextAdUrl() {
        return nextAdUrl;
    }

    public void setNextAdUrl(String nextAdUrl) {
        this.nextAdUrl = nextAdUrl;
    }

    public int getAdFileType() {
        return adFileType;
    }

    public void setAdFileType(int adFileType) {
        this.adFileType = adFileType;
    }

    public int getTimeOut() {
        return timeOut;
    }

    /**
     * Stores any int, including zero or negative values, as given.
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getAdPicHeight() {
        return adPicHeight;
    }

    public void setAdPicHeight(int adPicHeight) {
        this.adPicHeight = adPicHeight;
    }

    public int getAdPicWidth() {
        return adPicWidth;
    }

    /**
     * Width and height are independent fields, and each stays 0 until it is set.
     */
    public void setAdPicWidth(int adPicwidth) {
        this.adPicWidth = adPicwidth;
    }
}
