/*
 * Serializable record of one listened audio with its radio, progress and pay type. Getters and
 * setters store and return values unchanged, with no checks.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;

public class ListenHistoryBean implements Serializable {
    /**
     * A free String; this class doesn't limit its values.
     */
    private String type;
    /**
     * audioId, radioId and urlPlayId are Strings while categoryId is an int, so ids of different
     * kinds can't be compared without conversion.
     */
    private String audioId;
    private String radioId;
    private int categoryId;
    /**
     * playedTime, timeStamp, duration and orderNum are longs that default to 0. The class doesn't
     * fix their units, so compare playedTime with duration only when both use the same one.
     */
    private long playedTime;
    private String radioTitle;
    private String picUrl;
    private long timeStamp;
    private String audioTitle;
    private long duration;
    private long orderNum;
    /**
     * The same int as BasePayBean's payType, where 0 means free, but this class doesn't extend
     * BasePayBean, so code that takes a BasePayBean can't take it.
     */
    private int payType;
    private String urlPlayId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    public String getRadioTitle() {
        return radioTitle;
    }

    public void setRadioTitle(String radioTitle) {
        this.radioTitle = radioTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getUrlPlayId() {
        return urlPlayId;
    }

    public void setUrlPlayId(String urlPlayId) {
        this.urlPlayId = urlPlayId;
    }
}
