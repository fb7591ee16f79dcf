/*
 * A mutable record of one playback-history entry, holding what was played and how far, plus the
 * title, subtitle and picture used for display. Each field has a plain setter and getter with no
 * checks. Unset fields keep Java's defaults of 0, false or null.
 */
package com.pelvolio.history;

/**
 * 播放记录历史记录实体类
 *
 */

public class HistoryItem {
    /**
     * 节目播放列表节点类型
     */
    public static final int TYPE_PROGRAM = 0;
    /**
     * UGC电台播放列表节点类型
     */
    public static final int TYPE_UGC_RADIO = 1;
    /**
     * PGC电台播放列表节点类型
     */
    public static final int TYPE_PGC_RADIO = 2;
    /**
     * Meant to hold one of the TYPE_ constants, but setType stores any int without checking it.
     */
    private int mType;
    private String mId; // 节目 Id
    private String mAudioId; // 音频 Id
    private String mPlayUrl; // 音轨的播放地址
    private long mPlayedTime; // 已播放的时长
    private boolean mIsOffline; // 是否为离线收听
    private long mTimeStamp; // 时间戳

    // for show info
    private String mTitle; // 标题
    private String mSubTitle; // 副标题
    private String mPicUrl; // 节目图片

    public void setType(int type) {
        this.mType = type;
    }

    public int getType() {
        return mType;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * Returns the value stored by setTitle, so callers must use this spelling, getTitile.
     */
    public String getTitile() {
        return mTitle;
    }

    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setAudioId(String audioId) {
        this.mAudioId = audioId;
    }

    public String getAudioId() {
        return mAudioId;
    }

    public void setPlayUrl(String playUrl) {
        this.mPlayUrl = playUrl;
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

    /**
     * Returns false until setOffline(true) is called.
     */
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
        mPicUrl = picUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }


}
