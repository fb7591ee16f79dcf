/*
 * Extends the shared radio base with the album detail page's fields: payment and purchase state,
 * category, subscribe flag, sort order, share and introduction links, uploader, price, unit,
 * online state and the album's audio list. Flags are plain ints that are not checked here, and
 * each accessor only reads or writes its own field, with no validation or derivation.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

public class AlbumDetailData extends CommonRadioBase {
    /*付费 监听*/
    private int payType;

    /**
     * buyStatus and hadBought are separate ints, so setting one does not change the other.
     */
    private int buyStatus;
    private String buyNotice;
    //分类id
    private int categoryId;
    /* 关注标识 */
    private int isSubscribe;
    /* 已购章节个数 */
    private int countNum;
    /* 排序方式 追更顺序 1代表正序 2代表倒序 */
    private int sortType;
    /* 所属频道名称*/
    private String categoryName;
    /* 描述 */
    private String radioDesc;
    // 分享地址
    private String shareUrl;
    /* 发布节目的上传者id */
    private long uploaderId;
    // 简介url
    private String introductionUrl;
    /* 播放信息*/
    private ArrayList<AudioInfo> audioList;
    /*上传节目的用户名*/
    private String uploadUserName;
    /*是否购买过*/
    private int hadBought;

    /**
     * Overriding both accessors makes calls through a CommonRadioBase reference read and write
     * this class's own payType field.
     */
    @Override
    public int getPayType() {
        return payType;
    }

    @Override
    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getBuyNotice() {
        return buyNotice;
    }

    public void setBuyNotice(String buyNotice) {
        this.buyNotice = buyNotice;
    }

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

    /**
     * sortType is stored as given; nothing here limits it to the two listed values.
     */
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

    public long getUploaderId() {
        return uploaderId;
    }

    public void setUploaderId(long uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getIntroductionUrl() {
        return introductionUrl;
    }

    public void setIntroductionUrl(String introductionUrl) {
        this.introductionUrl = introductionUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this object's list. It is null until set.
     */
    public ArrayList<AudioInfo> getAudioList() {
        return audioList;
    }

    public void setAudioList(ArrayList<AudioInfo> audioList) {
        this.audioList = audioList;
    }

    public String getUploadUserName() {
        return uploadUserName;
    }

    public void setUploadUserName(String uploadUserName) {
        this.uploadUserName = uploadUserName;
    }

    public int getHadBought() {
        return hadBought;
    }

    public void setHadBought(int hadBought) {
        this.hadBought = hadBought;
    }

    /**
     * The price is kept as a String, so any numeric use needs parsing by the caller.
     */
    private String originPrice;

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    private String unit;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Like the other int flags, isOnline is 0 until set.
     */
    private int isOnline;

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }
}
