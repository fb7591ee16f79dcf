/*
 * Extends CommonRadioBase with programme-list fields: a sort type, a category id and name, a
 * count, a description and a share address. The class has getters and setters only, and no field
 * depends on another.
 */
package com.pelvolio.dao.model;

/**
 * 电台节目列表
 */

public class CommonRadioPGC extends CommonRadioBase {

    /**
     * An int code, 0 when unset; its values are not defined here.
     */
    private int sortType;
    private int categoryId;
    private String categoryName;
    /**
     * An int count, so its largest value is 2147483647.
     */
    private int countNum;
    private String radioDesc;
    private String shareUrl;        //节目单列表分享地址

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
