/*
 * Adds a description, a share link, a listen count and a discover-page flag to the common radio
 * fields.
 */
package com.pelvolio.dao.model;

/**
 * 智能电台
 */
public class SmartRadio extends CommonRadioBase {
    private String radioDesc;
    private int listenNum;
    private String shareUrl;

    public String getRadioDesc() {
        return radioDesc;
    }

    public void setRadioDesc(String radioDesc) {
        this.radioDesc = radioDesc;
    }

    /**
     * Overrides the base accessors with this class's own field, so listen count calls made through
     * a CommonRadioBase reference also read and write it.
     */
    @Override
    public int getListenNum() {
        return listenNum;
    }

    @Override
    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    private boolean discoverPage;

    public boolean isDiscoverPage() {
        return discoverPage;
    }

    public void setDiscoverPage(boolean discoverPage) {
        this.discoverPage = discoverPage;
    }
}
