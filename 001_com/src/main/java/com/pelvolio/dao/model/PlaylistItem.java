/*
 * Holds one playlist entry: ids and text as Strings, the two int fields hearted and hated, and the
 * longs duration and intercutTime, each with a plain getter and setter. Ids are Strings here,
 * while MyRadioSubscribeItemData and OperateData keep theirs as longs, so moving an id between
 * them needs conversion. Nothing is checked or derived, so every field reads back exactly as last
 * set, and is null or 0 before that.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class PlaylistItem implements Serializable {
    private String audioId;
    private String albumId;
    private String categoryId;
    private String albumName;
    private String title;
    private String playUrl;
    private String pic;
    /**
     * A String, so sorting by it compares text: "10" comes before "9" unless the values are parsed
     * first.
     */
    private String orderNum;
    /**
     * hearted and hated are separate ints, and setting one leaves the other unchanged, so both can
     * be nonzero at once.
     */
    private int hearted;
    private int hated;
    /**
     * Neither duration nor intercutTime has a unit fixed in code; both are stored raw, so check
     * what the setter's caller supplies before doing arithmetic with them.
     */
    private long duration;
    private String clockId;
    private long intercutTime;
    /**
     * A single String, unlike the Host array in OperateData and the List<Host> in RankHotData.
     */
    private String hosts;
    private String shareUrl;

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getHearted() {
        return hearted;
    }

    public void setHearted(int hearted) {
        this.hearted = hearted;
    }

    public int getHated() {
        return hated;
    }

    public void setHated(int hated) {
        this.hated = hated;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public long getIntercutTime() {
        return intercutTime;
    }

    public void setIntercutTime(long intercutTime) {
        this.intercutTime = intercutTime;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
