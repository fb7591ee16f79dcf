/*
 * Mirrors one row of the preload table (id, filename, report): the ad zone id, the cached file
 * name, and the report bean holding the AdRequest and AdResponse kept for reporting that ad.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.bean;

/**
 * 预加载广告的数据库记录: ad zone id, cached file name and the request/response kept for reporting.
 */
public class AdDatabaseBean {

    /**
     * A long, so it is 0 until set.
     */
    private long id;
    private String fileName;
    private AdReportBean adReportBean;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public AdReportBean getAdReportBean() {
        return adReportBean;
    }

    public void setAdReportBean(AdReportBean adReportBean) {
        this.adReportBean = adReportBean;
    }
}
