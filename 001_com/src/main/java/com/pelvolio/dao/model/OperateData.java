/*
 * Holds the many fields of one operate item that PageContentData keeps in lists and builds from
 * JSON text with fastjson in getOperateListItems(String). Most fields are private with plain
 * accessors. isCoverClick, host and mHost are public and have none, so code reads and writes them
 * directly. No setter checks or derives anything. Fields start at their Java defaults: null for
 * Strings and arrays, 0 for numbers, false for flags. Changing the set of fields also changes the
 * default serialization identity of this Serializable class, which breaks older serialized copies.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class OperateData implements Serializable {
    private String score;
    private String unit;
    private String originPrice;
    private String pageCode;
    private boolean isPickPage;
    private String refer;
    private int adType;
    private String adUserId;
    private String adId;
    /**
     * The array is stored and returned by reference, so any later change a caller makes to it is
     * seen by every holder of this object.
     */
    private String[] reportUrl;
    private String pic;
    private String rtype;
    private String rvalue;
    private String rname;
    /**
     * A primitive long, so an absent value reads as 0 and can't be told apart from a real 0.
     */
    private long rid;
    private String dataReport;
    private String superName;
    private int payType;
    private long albumId;
    /**
     * Public with no accessors, so it is read and written directly; it starts false.
     */
    public boolean isCoverClick;
    private String area;
    private String des;
    private boolean discoverPage;
    private String albumName;
    /**
     * A public array with no accessors that is null until assigned, so readers must check it
     * before indexing. RankHotData keeps hosts as a List<Host> instead, so the two are not
     * interchangeable without conversion.
     */
    public Host[] host;
    /**
     * These flags each start false and change only through their own setters. No code here links
     * one to another, so setting live, for example, does not clear broadcast or exclusive.
     */
    private boolean cornerNull;
    private boolean broadcast;
    private boolean live;
    private boolean exclusive;
    /**
     * A separate String beside the host array; nothing here keeps the two in step, so setting one
     * leaves the other as it was.
     */
    public String mHost;
    private String callback;
    private boolean report;

    public void setScore(String score) {
        this.score = score;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public void setIsPickPage(boolean isPickPage) {
        this.isPickPage = isPickPage;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdUserId() {
        return adUserId;
    }

    public void setAdUserId(String adUserId) {
        this.adUserId = adUserId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String[] getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String[] reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRtype() {
        return rtype;
    }

    public void setRtype(String rtype) {
        this.rtype = rtype;
    }

    public String getRvalue() {
        return rvalue;
    }

    public void setRvalue(String rvalue) {
        this.rvalue = rvalue;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getDataReport() {
        return dataReport;
    }

    public void setDataReport(String dataReport) {
        this.dataReport = dataReport;
    }

    public String getSuperName() {
        return superName;
    }

    public void setSuperName(String superName) {
        this.superName = superName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setDiscoverPage(boolean discoverPage) {
        this.discoverPage = discoverPage;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public boolean isCornerNull() {
        return cornerNull;
    }

    public void setCornerNull(boolean cornerNull) {
        this.cornerNull = cornerNull;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public boolean isReport() {
        return report;
    }

    public void setReport(boolean report) {
        this.report = report;
    }

    /**
     * Both counts are longs here, while RankHotData holds followedNum as a String, so copying
     * between them needs parsing.
     */
    private long listenNum;
    private long followedNum;

    public long getListenNum() {
        return listenNum;
    }

    public void setListenNum(long listenNum) {
        this.listenNum = listenNum;
    }

    public long getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(long followedNum) {
        this.followedNum = followedNum;
    }
}
