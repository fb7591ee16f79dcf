/*
 * Holds one broadcast radio programme to play: ids, names, picture, host and descriptions, pay
 * values, playback URLs, neighbouring programme ids, begin and end times in two forms,
 * classification, online count and isSubscribe. The no-argument constructor leaves every field at
 * its default. A second constructor builds the item from a BroadcastRadioDetailBean, copying the
 * ten fields that bean has and leaving the rest at null or 0. Its payType is a String, while
 * AudioInfo stores payType as an int.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class BroadcastRadioPlayItem implements Serializable {
    private int status;
    /**
     * programId is a String, but nextPragramId and preProgramId are long, so comparing a neighbour
     * with the current programme needs a conversion.
     */
    private String programId;
    private String broadcastId;
    private String programName;
    private String broadcastRadioName;
    private String pic;
    private String host;
    private String desc;
    private String shareUrl;
    /**
     * A String here; the detail constructor does not set it, so it stays null for items built that
     * way.
     */
    private String payType;
    /**
     * Stays 0 when the item is built from a BroadcastRadioDetailBean, since that bean has no
     * purchase field.
     */
    private int buyStatus;
    private String backLiveUrl;
    private String playUrl;
    private long nextPragramId;
    private String broadcastDesc;
    /**
     * beginTime and endTime are strings, while startTime and finshTime are long, and nothing here
     * keeps the two pairs in step.
     */
    private String beginTime;
    private String endTime;
    private long finshTime;
    private long startTime;
    private long preProgramId;
    private String classifyName;
    private String classifyId;
    private String onLineNum;
    private int isSubscribe;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getBroadcastRadioName() {
        return broadcastRadioName;
    }

    public void setBroadcastRadioName(String broadcastRadioName) {
        this.broadcastRadioName = broadcastRadioName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public String getBackLiveUrl() {
        return backLiveUrl;
    }

    public void setBackLiveUrl(String backLiveUrl) {
        this.backLiveUrl = backLiveUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public long getNextPragramId() {
        return nextPragramId;
    }

    public void setNextPragramId(long nextPragramId) {
        this.nextPragramId = nextPragramId;
    }

    public String getBroadcastDesc() {
        return broadcastDesc;
    }

    public void setBroadcastDesc(String broadcastDesc) {
        this.broadcastDesc = broadcastDesc;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getFinshTime() {
        return finshTime;
    }

    public void setFinshTime(long finshTime) {
        this.finshTime = finshTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getPreProgramId() {
        return preProgramId;
    }

    public void setPreProgramId(long preProgramId) {
        this.preProgramId = preProgramId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(String onLineNum) {
        this.onLineNum = onLineNum;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    /**
     * Leaves every field at its default: null for references and 0 for numbers.
     */
    public BroadcastRadioPlayItem() {
    }

    /**
     * A broadcast radio of the list, with its current programme, as an item to play.
     */
    public BroadcastRadioPlayItem(BroadcastRadioDetailBean detail) {
        // A null detail throws NullPointerException here, before any field is set.
        this.broadcastId = detail.getId();
        this.broadcastRadioName = detail.getName();
        // The detail's currentProgramTitle becomes programName. For example, a detail titled
        // "Morning News" gives programName "Morning News", while programId stays null.
        this.programName = detail.getCurrentProgramTitle();
        this.pic = detail.getPic();
        // status and isSubscribe are copied as int values, so later changes to the detail do not
        // reach this item.
        this.status = detail.getStatus();
        this.classifyId = detail.getClassifyId();
        this.classifyName = detail.getClassifyName();
        this.onLineNum = detail.getOnLineNum();
        this.isSubscribe = detail.getIsSubscribe();
        // playUrl is copied, but backLiveUrl, shareUrl, host, desc and the time and neighbour
        // fields are not, so a caller that needs them must set them after construction.
        this.playUrl = detail.getPlayUrl();
    }
}
