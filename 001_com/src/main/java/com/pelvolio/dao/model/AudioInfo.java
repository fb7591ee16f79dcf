/*
 * Holds one audio entry with its album link, two playback URLs, file sizes, counters, pay and
 * purchase values and several int flags, all through plain accessors without checks. The values
 * are independent of one another: nothing here recomputes a count or keeps the three size fields
 * or the two URLs consistent. AlbumPlaylistData carries pages of these in its dataList. Because
 * the class implements Serializable, every field is written with the object, including
 * selectState.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class AudioInfo implements Serializable {
    /**
     * urlPlayId is a String while audioId is a long, and nothing here converts or compares the
     * two.
     */
    private String urlPlayId;
    private int sortType;
    private long audioId;
    /**
     * albumId and albumName are set separately, so they can describe different albums if only one
     * is updated.
     */
    private long albumId;
    private String albumName;
    private String audioName;
    private String albumPic;
    private String audioPic;
    /**
     * aacPlayUrl and mp3PlayUrl are independent, so either may be null while the other is set.
     */
    private String aacPlayUrl;
    private String mp3PlayUrl;
    private long orderNum;
    /**
     * An int with no unit given here; it stays 0 until set.
     */
    private int originalDuration;
    /**
     * categoryId is a long, stored independently of albumId.
     */
    private long categoryId;
    /**
     * hosts is a single String, and no list or split is made from it here.
     */
    private String hosts;
    private String uploaderId;
    private String audioDes;
    private String shareUrl;
    /**
     * payType and buyStatus are separate int codes, so setting one does not change the other.
     */
    private int payType;
    private int buyStatus;
    private int hasCopyright;
    /**
     * isLiked, islistened and isStored are int rather than boolean, so callers compare them
     * against a number; each defaults to 0.
     */
    private int isLiked;
    /**
     * clockId is a String and is not tied to any other field here.
     */
    private String clockId;
    /**
     * aacFileSize, mp3FileSize and fileSize are three separate long fields, and fileSize is not
     * derived from the other two.
     */
    private long aacFileSize;
    /**
     * listenNum and commentNum are long, while likedNum is an int and so is limited to
     * Integer.MAX_VALUE.
     */
    private long listenNum;
    private int likedNum;
    /**
     * updateTime is a String and is not parsed here.
     */
    private String updateTime;
    /**
     * This is the only boolean field, and it stays false until setSelectState(true) is called.
     */
    private boolean selectState;
    private long fileSize;
    private int islistened;
    private long mp3FileSize;
    private int isStored;
    private long commentNum;
    /**
     * tips is a free String, null until set.
     */
    private String tips;

    public String getUrlPlayId() {
        return urlPlayId;
    }

    public void setUrlPlayId(String urlPlayId) {
        this.urlPlayId = urlPlayId;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public String getAlbumPic() {
        return albumPic;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public String getAudioPic() {
        return audioPic;
    }

    public void setAudioPic(String audioPic) {
        this.audioPic = audioPic;
    }

    public String getAacPlayUrl() {
        return aacPlayUrl;
    }

    public void setAacPlayUrl(String aacPlayUrl) {
        this.aacPlayUrl = aacPlayUrl;
    }

    public String getMp3PlayUrl() {
        return mp3PlayUrl;
    }

    public void setMp3PlayUrl(String mp3PlayUrl) {
        this.mp3PlayUrl = mp3PlayUrl;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public int getOriginalDuration() {
        return originalDuration;
    }

    public void setOriginalDuration(int originalDuration) {
        this.originalDuration = originalDuration;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public String getUploaderId() {
        return uploaderId;
    }

    public void setUploaderId(String uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getAudioDes() {
        return audioDes;
    }

    public void setAudioDes(String audioDes) {
        this.audioDes = audioDes;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }

    public int getHasCopyright() {
        return hasCopyright;
    }

    public void setHasCopyright(int hasCopyright) {
        this.hasCopyright = hasCopyright;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public long getAacFileSize() {
        return aacFileSize;
    }

    public void setAacFileSize(long aacFileSize) {
        this.aacFileSize = aacFileSize;
    }

    public long getListenNum() {
        return listenNum;
    }

    public void setListenNum(long listenNum) {
        this.listenNum = listenNum;
    }

    public int getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(int likedNum) {
        this.likedNum = likedNum;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isSelectState() {
        return selectState;
    }

    /**
     * Changes only this object; nothing else in the entry reacts to the new value.
     */
    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getIslistened() {
        return islistened;
    }

    public void setIslistened(int islistened) {
        this.islistened = islistened;
    }

    public long getMp3FileSize() {
        return mp3FileSize;
    }

    public void setMp3FileSize(long mp3FileSize) {
        this.mp3FileSize = mp3FileSize;
    }

    public int getIsStored() {
        return isStored;
    }

    public void setIsStored(int isStored) {
        this.isStored = isStored;
    }

    public long getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(long commentNum) {
        this.commentNum = commentNum;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
