package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailData implements Serializable {
    /**
     * A long, while typeId, uploaderId and categoryId are Strings, so ids from this type need
     * conversion before they can be compared with one another.
     */
    private long id;
    private int sortType;
    private int type;
    private String name;
    private String pic;
    /**
     * A String here but an int in CommonRadioBase, so copying between the two needs parsing; for
     * example, "12" becomes 12.
     */
    private String typeId;
    private String uploaderId;
    /**
     * hasCopyright and isReward are int codes, not booleans, and both default to 0 until set.
     */
    private int hasCopyright;
    /**
     * The counters here are longs, while CommonRadioBase keeps listenNum as an int, so a cast into
     * that class truncates counts above Integer.MAX_VALUE.
     */
    private long followedNum;
    private long countNum;
    private long listenNum;
    private String categoryName;
    private String uploadUserName;
    /**
     * The host list is stored and returned as given and is null if never set.
     */
    private List<Host> host;
    private String uploadUserImg;
    /**
     * There are two independent online fields: isOnline is an int read by getIsOnline, and online
     * is a boolean read by isOnline(). Neither setter touches the other, so both must be set if
     * they are to agree.
     */
    private int isOnline;
    private boolean online;
    private String produce;
    private String copyrightLabel;
    /**
     * A String, unlike the int status in BuyAudioListResultData.
     */
    private String status;
    private String updateDay;
    /**
     * Declared as ArrayList, so setKeyWords callers must supply that concrete type, not just any
     * List.
     */
    private ArrayList<String> keyWords;
    private String radioDesc;
    private int isReward;
    private String shareUrl;
    private String categoryId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getUploaderId() {
        return uploaderId;
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public int getHasCopyright() {
        return hasCopyright;
    }

    public void setHasCopyright(int hasCopyright) {
        this.hasCopyright = hasCopyright;
    }

    public long getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(long followedNum) {
        this.followedNum = followedNum;
    }

    public long getCountNum() {
        return countNum;
    }

    public void setCountNum(long countNum) {
        this.countNum = countNum;
    }

    public long getListenNum() {
        return listenNum;
    }

    public void setListenNum(long listenNum) {
        this.listenNum = listenNum;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUploadUserName() {
        return uploadUserName;
    }

    public void setUploadUserName(String uploadUserName) {
        this.uploadUserName = uploadUserName;
    }

    public List<Host> getHost() {
        return host;
    }

    public void setHost(List<Host> host) {
        this.host = host;
    }

    public String getUploadUserImg() {
        return uploadUserImg;
    }

    public void setUploadUserImg(String uploadUserImg) {
        this.uploadUserImg = uploadUserImg;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getProduce() {
        return produce;
    }

    public void setProduce(String produce) {
        this.produce = produce;
    }

    public String getCopyrightLabel() {
        return copyrightLabel;
    }

    public void setCopyrightLabel(String copyrightLabel) {
        this.copyrightLabel = copyrightLabel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateDay() {
        return updateDay;
    }

    public void setUpdateDay(String updateDay) {
        this.updateDay = updateDay;
    }

    public ArrayList<String> getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(ArrayList<String> keyWords) {
        this.keyWords = keyWords;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public void setRadioDesc(String radioDesc) {
        this.radioDesc = radioDesc;
    }

    public int getIsReward() {
        return isReward;
    }

    public void setIsReward(int isReward) {
        this.isReward = isReward;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
