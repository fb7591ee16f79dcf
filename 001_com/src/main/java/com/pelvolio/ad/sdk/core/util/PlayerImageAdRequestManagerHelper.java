/*
 * Holds shared state for image ad requests in one lazily created instance. It keeps two retry
 * counters, one for network requests and one for static-file downloads, each capped at three. It
 * also keeps two flags: whether the previous image ad is still unshown, and whether the last
 * display attempt has ended. Callers raise a counter with its add method, ask isNeedRequest or
 * isNeedDownload before trying again, and reset it through the setter. RequestNetUtil sets
 * isShowEnd to true on its failure, completion and timeout paths.
 */
package com.pelvolio.ad.sdk.core.util;

/**
 * 主播电台图片广告数据管理类
 */
public class PlayerImageAdRequestManagerHelper {


    /**
     * 请求网络最大次数
     */
    private static final int REQUEST_URL_MAX_COUNT = 3;
    /**
     * 下载静态文件最大次数
     */
    private static final int DOWNLOAD_FILE_MAX_COUNT = 3;
    /**
     * 请求间隔
     */
    public static final int TIMER_DISTANCE = 10 * 1000;


    private boolean isHasOldRequest = false;

    private int requestUrlCount = 0;

    private int downloadFileCount = 0;

    /**
     * Starts as true, so a display counts as ended before any request has been made.
     */
    private boolean isShowEnd = true;

    public boolean isShowEnd() {
        return isShowEnd;
    }

    public void setShowEnd(boolean showEnd) {
        isShowEnd = showEnd;
    }

    private PlayerImageAdRequestManagerHelper() {

    }

    public static PlayerImageAdRequestManagerHelper getInstance() {
        return PLAY_IMAGE_AD_CLASS_INSTANCE.PLAY_IMAGE_AD;
    }


    /**
     * The JVM loads this holder on the first getInstance call, so the single instance is created
     * lazily and only once.
     */
    private static class PLAY_IMAGE_AD_CLASS_INSTANCE {
        private static final PlayerImageAdRequestManagerHelper PLAY_IMAGE_AD = new PlayerImageAdRequestManagerHelper();
    }


    /**
     * @return true : 上次图片请求的广告还未显示过
     * false：上次的图片广告已经展示过
     */


    public boolean isHasOldRequest() {
        return isHasOldRequest;
    }

    public void setHasOldRequest(boolean hasOldRequest) {
        isHasOldRequest = hasOldRequest;
    }

    /**
     * @return 图片广告请求网络的次数
     */
    public int getRequestUrlCount() {
        return requestUrlCount;
    }

    public void setRequestUrlCount(int requestUrlCount) {
        this.requestUrlCount = requestUrlCount;
    }

    /**
     * @return 图片广告下载静态文件的次数
     */
    public int getDownloadFileCount() {
        return downloadFileCount;
    }

    public void setDownloadFileCount(int downloadFileCount) {
        this.downloadFileCount = downloadFileCount;
    }

    public void addRequestUrlCount() {
        requestUrlCount++;
    }

    public void addDownloadFileCount() {
        downloadFileCount++;
    }

    /**
     * With the cap of 3, counts 0, 1 and 2 return true. After the third addRequestUrlCount it
     * returns false until setRequestUrlCount lowers the count.
     */
    public boolean isNeedRequest() {
        return requestUrlCount < REQUEST_URL_MAX_COUNT;
    }

    public boolean isNeedDownload() {
        return downloadFileCount < DOWNLOAD_FILE_MAX_COUNT;
    }
}
