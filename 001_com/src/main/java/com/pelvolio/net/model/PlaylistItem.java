package com.pelvolio.net.model;

import java.io.Serializable;

public class PlaylistItem implements Serializable {
    private String audioId;
    private String albumId;
    private String categoryId;
    private String albumName;
    private String title;
    private String playUrl;
    private String pic;
    private String orderNum;
    private String hearted;
    private String hated;
    private String duration;
    private String clockId;
    private String intercutTime;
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

    public String getHearted() {
        return hearted;
    }

    public void setHearted(String hearted) {
        this.hearted = hearted;
    }

    public String getHated() {
        return hated;
    }

    public void setHated(String hated) {
        this.hated = hated;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public String getIntercutTime() {
        return intercutTime;
    }

    public void setIntercutTime(String intercutTime) {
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
