/*
 * Holds one item as plain fields: int type and status codes, display strings, long counters for
 * subscribers and online users, several time values and a long programId. The time values take
 * different forms: startTime, showStartTime, startDay and timeLength are all strings, and none is
 * parsed or checked here. Unlike AnchorStausResultData, which keeps programId as a String, this
 * class stores it as a long.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class AuchorItemData implements Serializable {
    private int type;
    private String img;
    private String title;
    private int status;
    /**
     * subscribeNum and onlineNum are long, while other classes such as BroadcastRadioDetailBean
     * hold their online count as a String.
     */
    private long subscribeNum;
    private long onlineNum;
    private String timeLength;
    private String startTime;
    private String showStartTime;
    /**
     * Defaults to 0 until set, and that default cannot be told apart from a real id of 0.
     */
    private long programId;
    private String startDay;
    private String shareUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(long subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public long getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(long onlineNum) {
        this.onlineNum = onlineNum;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public String getStartDay() {
        return startDay;
    }

    public void setStartDay(String startDay) {
        this.startDay = startDay;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
