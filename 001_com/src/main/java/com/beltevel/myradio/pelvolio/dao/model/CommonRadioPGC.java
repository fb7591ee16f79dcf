/*
 * Extends CommonRadioBase with category id and name, item count, description, share address and
 * sort type, the same set AlbumDetailData carries minus the subscription flag. All members are
 * plain accessors with no checks.
 */
package com.beltevel.myradio.pelvolio.dao.model;

public class CommonRadioPGC extends CommonRadioBase {

    private int categoryId;
    private String categoryName;
    private int countNum;
    private String radioDesc;
    private String shareUrl;
    /**
     * Stored as a raw int; no ordering is applied here, and the value only matters to code that
     * reads it.
     */
    private int sortType;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public void setRadioDesc(String radioDesc) {
        this.radioDesc = radioDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

}
