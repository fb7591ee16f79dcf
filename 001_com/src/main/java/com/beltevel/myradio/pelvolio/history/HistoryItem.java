/*
 * Holds one play-history row in memory, with one field for each column of play_history.
 * HistoryDbManager fills it from a PlayItem or from a cursor row, and turns it back into column
 * values to insert or update. It is a plain mutable holder with no checks, so any field may be
 * null or zero.
 */
package com.beltevel.myradio.pelvolio.history;

public class HistoryItem {
    /**
     * Set to "0" by HistoryDbManager.saveHistory.
     */
    private String mType;
    /**
     * The album id as text; HistoryDbManager matches, updates and deletes rows by this value.
     */
    private String mRadioId;
    private String mRadioTitle;
    private String mPicUrl;
    private String mAudioId;
    private String mAudioTitle;
    private String mPlayUrl;
    private String offlinePlayUrl;
    /**
     * Copied from the player's position when the item is saved.
     */
    private long mPlayedTime;
    private long mDuration;
    /**
     * Persisted as 1 or 0 and restored as true only for 1.
     */
    private boolean mIsOffline;
    private long mOrderNum;
    /**
     * Save time in milliseconds; rows are ordered newest first by it, and the smallest value is
     * the one evicted.
     */
    private long mTimeStamp;
    private String mShareUrl;

    public void setType(String type) {
        this.mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setRadioId(String id) {
        this.mRadioId = id;
    }

    public String getRadioId() {
        return mRadioId;
    }

    public void setRadioTitle(String title) {
        this.mRadioTitle = title;
    }

    public String getRadioTitle() {
        return mRadioTitle;
    }

    public void setAudioTitle(String subTitle) {
        this.mAudioTitle = subTitle;
    }

    public String getAudioTitle() {
        return mAudioTitle;
    }

    public void setAudioId(String audioId) {
        this.mAudioId = audioId;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public void setPlayUrl(String playUrl) {
        this.mPlayUrl= playUrl;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setPlayedTime(long playedTime) {
        this.mPlayedTime = playedTime;
    }

    public long getPlayedTime() {
        return mPlayedTime;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public boolean isOffline() {
        return mIsOffline;
    }

    public void setOffline(boolean isOffline) {
        this.mIsOffline = isOffline;
    }

    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setOrderNum(long orderNum) {
        this.mOrderNum = orderNum;
    }

    public long getOrderNum() {
        return mOrderNum;
    }

    public void setOfflinePlayUrl(String offlinePlayUrl) {
        this.offlinePlayUrl = offlinePlayUrl;
    }

    public String getOfflinePlayUrl() {
        return offlinePlayUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.mShareUrl = shareUrl;
    }

    public String getShareUrl() {
        return mShareUrl;
    }
}
