/*
 * Bundles the inputs of one database operation on preloaded ads, so that a worker thread gets them
 * as one object: the ad id and type, the file name, the request, the database row involved, and
 * the callbacks that take the outcome.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.bean;

import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdDatabaseCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdLocalFileCallback;

/**
 * 数据库操作参数.
 */
public class AdDatabaseParametersBean {

    /**
     * Defaults to 0 until set; it is a primitive long, unlike AdCreative's boxed ids, so it can
     * never be null.
     */
    private long adId;
    private int adType;
    private String fileName;
    /**
     * The methods of AdDatabaseCallback hand back an AdRequestBean, or an ad id and type, and
     * these fields can supply them.
     */
    private AdRequestBean adRequestBean;
    private AdDatabaseBean adDatabaseBean;
    private AdDatabaseCallback disposeDatabaseCallback;
    private AdLocalFileCallback adLocalFileCallback;

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public AdRequestBean getAdRequestBean() {
        return adRequestBean;
    }

    public void setAdRequestBean(AdRequestBean adRequestBean) {
        this.adRequestBean = adRequestBean;
    }

    public AdDatabaseBean getAdDatabaseBean() {
        return adDatabaseBean;
    }

    public void setAdDatabaseBean(AdDatabaseBean adDatabaseBean) {
        this.adDatabaseBean = adDatabaseBean;
    }

    public AdDatabaseCallback getDisposeDatabaseCallback() {
        return disposeDatabaseCallback;
    }

    public void setDisposeDatabaseCallback(AdDatabaseCallback disposeDatabaseCallback) {
        this.disposeDatabaseCallback = disposeDatabaseCallback;
    }

    public void setAdLocalFileCallback(AdLocalFileCallback adLocalFileCallback) {
        this.adLocalFileCallback = adLocalFileCallback;
    }
}
