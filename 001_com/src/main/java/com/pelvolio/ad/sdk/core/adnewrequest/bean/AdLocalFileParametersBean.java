/*
 * Bundles the inputs of one operation on a preloaded ad's cached file: the ad id and type, the
 * file name, the request and the database row it concerns, and the callbacks for the file and
 * database results, carried as one object.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.bean;

import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdDatabaseCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdLocalFileCallback;

/**
 * 本地文件操作参数.
 */
public class AdLocalFileParametersBean {

    /**
     * Defaults to 0 until setAdId is called.
     */
    private long adId;
    private int adType;
    private String fileName;
    private AdRequestBean adRequestBean;
    private AdDatabaseBean adDatabaseBean;
    /**
     * The read results of AdLocalFileCallback take back an AdDatabaseBean and an AdRequestBean,
     * and this object carries both next to the callback.
     */
    private AdLocalFileCallback adLocalFileCallback;
    private AdDatabaseCallback disposeDatabaseCallback;

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getFileName() {
        return fileName;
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

    public AdLocalFileCallback getAdLocalFileCallback() {
        return adLocalFileCallback;
    }

    public void setAdLocalFileCallback(AdLocalFileCallback adLocalFileCallback) {
        this.adLocalFileCallback = adLocalFileCallback;
    }

    public void setDisposeDatabaseCallback(AdDatabaseCallback disposeDatabaseCallback) {
        this.disposeDatabaseCallback = disposeDatabaseCallback;
    }
}
