/*
 * Holds album detail fields on top of CommonRadioBase: category id and name, item count, sort
 * type, description, share address and a subscription flag. Every member is a plain getter or
 * setter with no checks or defaults beyond Java's zero and null.
 */
package com.beltevel.myradio.pelvolio.dao.model;

public class AlbumDetailData extends CommonRadioBase {
    private int categoryId;
    /**
     * Kept as an int rather than a boolean; nothing here limits it to particular values, so its
     * meaning comes from whoever fills the object.
     */
    private int isSubscribe;
    private int countNum;
    private int sortType;
    private String categoryName;
    private String radioDesc;
    private String shareUrl;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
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

}
