/*
 * Holds one radio or program entry as fetched from the server: ids, names, counts, flags stored as
 * long or int numbers, host and audio lists, and a free-form map of extra values. Almost every
 * member is a plain accessor with no checks; the exceptions are the null-guarded exDatas
 * accessors, a countNum setter that takes an int, and clone, which makes a shallow copy. It
 * implements Serializable and Cloneable so an item can be passed whole or duplicated.
 */
package com.beltevel.myradio.pelvolio.dao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataListItem implements Serializable, Cloneable {
    /**
     * 没有关注
     */
    public static final long UNFOLLOWED = 0;
    /**
     * 已关注
     */
    public static final long FOLLOWED = 1;

    /**
     * Values 0 and 1, declared as long to match the long isOnline field.
     */
    public static final long IS_ONLINE_FALSE = 0;
    public static final long IS_ONLINE_TRUE = 1;

    public static final String KEY_AREA_TAG = "areatag";

    /**
     * Extra values keyed by string. It starts as an empty HashMap, and as a non-transient field
     * its entries are written with the item on serialization, so values stored here must be
     * serializable at that point.
     */
    private Map<String, Object> exDatas = new HashMap<String, Object>();
    private long id; // ID
    private String name; // 节目名字
    private String type;
    private int sortType;
    private String pic;
    private String updateStatus;
    private String updateTime;
    private long newNum;
    private String newTitle;
    private long categoryId;
    private String categoryName;
    private String newDesc;
    private long isOnline; // 是否正在直播
    private String clockId;
    /**
     * Stored as a long, the same type as UNFOLLOWED and FOLLOWED.
     */
    private long isFollowed;
    private String color;
    /**
     * host and audioList start as empty lists, so their getters return non-null until a setter is
     * given null.
     */
    private List<Host> host = new ArrayList<Host>();
    private List<AudioListItem> audioList = new ArrayList<AudioListItem>();
    private long countNum;
    private long followedNum;
    private long listenNum;
    private String radioDesc;
    private String webUrl;
    private String tag;
    private long updateNum;
    private long incrementFollowedNum;
    private String shareUrl;
    private int isSubscribe;
    private int hasCopyright;

    /**
     * Returns null both when the key is missing and when the map is null, so callers cannot tell
     * those cases apart; values come back as Object and need a cast.
     */
    public Object getExDatas(String key) {
        return exDatas != null ? exDatas.get(key) : null;
    }

    /**
     * If the map is null the value is dropped silently; an existing key is overwritten, as
     * HashMap.put does.
     */
    public void setExDatas(String key, Object value) {
        if (exDatas != null) {
            exDatas.put(key, value);
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return the color
     */
    public String getColor() {
        return color;
    }

    /**
     * @param color the color to set
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * @return the pic
     */
    public String getPic() {
        return pic;
    }

    /**
     * @param pic the pic to set
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * @return the updateStatus
     */
    public String getUpdateStatus() {
        return updateStatus;
    }

    /**
     * @param updateStatus the updateStatus to set
     */
    public void setUpdateStatus(String updateStatus) {
        this.updateStatus = updateStatus;
    }

    /**
     * @return the newNum
     */
    public long getNewNum() {
        return newNum;
    }

    /**
     * @param newNum the newNum to set
     */
    public void setNewNum(long newNum) {
        this.newNum = newNum;
    }

    /**
     * @return the newTitle
     */
    public String getNewTitle() {
        return newTitle;
    }

    /**
     * @param newTitle the newTitle to set
     */
    public void setNewTitle(String newTitle) {
        this.newTitle = newTitle;
    }

    /**
     * @return the categoryId
     */
    public long getCategoryId() {
        return categoryId;
    }

    /**
     * @param categoryId the categoryId to set
     */
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * @return the categoryName
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * @param categoryName the categoryName to set
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * @return the newDesc
     */
    public String getNewDesc() {
        return newDesc;
    }

    /**
     * @param newDesc the newDesc to set
     */
    public void setNewDesc(String newDesc) {
        this.newDesc = newDesc;
    }

    /**
     * @return the clockId
     */
    public String getClockId() {
        return clockId;
    }

    /**
     * @param clockId the clockId to set
     */
    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    /**
     * @return the isFollowed
     */
    public long getIsFollowed() {
        return isFollowed;
    }

    /**
     * @param isFollowed the isFollowed to set
     */
    public void setIsFollowed(long isFollowed) {
        this.isFollowed = isFollowed;
    }

    /**
     * @return the host
     */
    public List<Host> getHost() {
        return host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(List<Host> host) {
        this.host = host;
    }

    /**
     * @return the audioList
     */
    public List<AudioListItem> getAudioList() {
        return audioList;
    }

    /**
     * @param audioList the audioList to set
     */
    public void setAudioList(List<AudioListItem> audioList) {
        this.audioList = audioList;
    }

    /**
     * @return the countNum
     */
    public long getCountNum() {
        return countNum;
    }

    /**
     * @param countNum the countNum to set
     */
    public void setCountNum(int countNum) {
        // The parameter is an int while the field and getter are long, so the value is widened on
        // assignment.
        this.countNum = countNum;
    }

    /**
     * @return the followedNum
     */
    public long getFollowedNum() {
        return followedNum;
    }

    /**
     * @param followedNum the followedNum to set
     */
    public void setFollowedNum(long followedNum) {
        this.followedNum = followedNum;
    }

    /**
     * @return the radioDesc
     */
    public String getRadioDesc() {
        return radioDesc;
    }

    /**
     * @param radioDesc the radioDesc to set
     */
    public void setRadioDesc(String radioDesc) {
        this.radioDesc = radioDesc;
    }

    /**
     * @return the webUrl
     */
    public String getWebUrl() {
        return webUrl;
    }

    /**
     * @param webUrl the webUrl to set
     */
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * @return the tag
     */
    public String getTag() {
        return tag;
    }

    /**
     * @param tag the tag to set
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(long isOnline) {
        this.isOnline = isOnline;
    }

    public void setUpdateNum(long updateNum) {
        this.updateNum = updateNum;
    }

    public long getUpdateNum() {
        return updateNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public long getIncrementFollowedNum() {
        return incrementFollowedNum;
    }

    public void setIncrementFollowedNum(long incrementFollowedNum) {
        this.incrementFollowedNum = incrementFollowedNum;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public long getListenNum() {
        return listenNum;
    }

    public void setListenNum(long listenNum) {
        this.listenNum = listenNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getHasCopyright() {
        return hasCopyright;
    }

    public void setHasCopyright(int hasCopyright) {
        this.hasCopyright = hasCopyright;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }


    @Override
    public String toString() {
        // Lists every field; exDatas, host and audioList print through their own toString, so
        // nested Host and AudioListItem entries appear in full, and the int fields isSubscribe and
        // hasCopyright are shown between quotes.
        return "DataListItem{" +
                "exDatas=" + exDatas +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", sortType=" + sortType +
                ", pic='" + pic + '\'' +
                ", updateStatus='" + updateStatus + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", newNum=" + newNum +
                ", newTitle='" + newTitle + '\'' +
                ", categoryId=" + categoryId +
                ", categoryName='" + categoryName + '\'' +
                ", newDesc='" + newDesc + '\'' +
                ", isOnline=" + isOnline +
                ", clockId='" + clockId + '\'' +
                ", isFollowed=" + isFollowed +
                ", color='" + color + '\'' +
                ", host=" + host +
                ", audioList=" + audioList +
                ", countNum=" + countNum +
                ", followedNum=" + followedNum +
                ", listenNum=" + listenNum +
                ", radioDesc='" + radioDesc + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", tag='" + tag + '\'' +
                ", updateNum=" + updateNum +
                ", incrementFollowedNum=" + incrementFollowedNum +
                ", shareUrl='" + shareUrl + '\'' +
                ", isSubscribe='" + isSubscribe + '\'' +
                ", hasCopyright='" + hasCopyright + '\'' +
                '}';
    }

    @Override
    public DataListItem clone() {

        // result stays null only if super.clone throws, which Object.clone does not do for a class
        // implementing Cloneable.
        DataListItem result = null;
        try {
            // Object.clone copies fields one by one, so the copy shares exDatas, host and
            // audioList with the original: adding an AudioListItem to the copy's list also adds it
            // to the original's, while calling setAudioList on the copy leaves the original alone.
            result = (DataListItem) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }

}
