/*
 * Holds the state of one ad file download task: the request and response it belongs to, a status
 * from the four DOWNLOAD_STATUS_* codes, the ad type, creation timestamp, target file path and ad
 * id. It is a plain mutable holder, and every setter stores its value as given, without checks.
 */
package com.pelvolio.ad.sdk.core.bean;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;

/**
 * 广告文件下载任务
 */
public class AdFileDownloadTaskBean {

    /**
     * 开始
     */
    public static final int DOWNLOAD_STATUS_STARTED = 0;
    /**
     * 正在重试
     */
    public static final int DOWNLOAD_STATUS_RETRY = 1;
    /**
     * 完成
     */
    public static final int DOWNLOAD_STATUS_FINISHED = 2;
    /**
     * 失败
     */
    public static final int DOWNLOAD_STATUS_ERROR = 3;

    /**
     * Request and response are kept side by side, and setAdRequestAndResponse assigns both in one
     * call.
     */
    private AdRequest adRequest;

    private AdResponse adResponse;

    /**
     * 状态
     */
    private int donwloadStatus;

    /**
     * 广告类型
     */
    private int adType;

    /**
     * 创建任务的时间戳
     */
    private long taskCreatedTimeStamp;

    /**
     * 保存ad的资源文件到该指定路径
     */
    private String adFilePath;

    private String adId;

    /**
     * Returns the raw int, which is 0 to 3 when callers use the constants; the setter accepts any
     * value.
     */
    public int getDonwloadStatus() {
        return donwloadStatus;
    }

    public void setDonwloadStatus(int donwloadStatus) {
        this.donwloadStatus = donwloadStatus;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public long getTaskCreatedTimeStamp() {
        return taskCreatedTimeStamp;
    }

    public void setTaskCreatedTimeStamp(long taskCreatedTimeStamp) {
        this.taskCreatedTimeStamp = taskCreatedTimeStamp;
    }

    public String getAdFilePath() {
        return adFilePath;
    }

    public void setAdFilePath(String adFilePath) {
        this.adFilePath = adFilePath;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Delegates to the two setters, so a null argument simply overwrites the stored field.
     */
    public void setAdRequestAndResponse(AdRequest adRequest, AdResponse response) {
        setAdRequest(adRequest);
        setAdResponse(response);
    }
}
