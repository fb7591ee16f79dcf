/*
 * Holds one play-history entry as plain fields, extending BasePayBean; each method only reads or
 * writes a single field. The fields match the columns HistoryDbHelper creates, but some types
 * differ. isOffline is a boolean stored in an INTEGER column, and timestamp is a long stored in a
 * TEXT column. typeId and categoryId have columns only in play_history, while paramsOne and
 * paramsTwo have columns only in audio_play_history. A class that reads or writes rows must
 * convert these types and skip the columns the target table lacks.
 */
package com.pelvolio.history;

import com.pelvolio.dao.bean.BasePayBean;

public class PlayHistory extends BasePayBean {
    private String type;            // 播放内容类型
    private String radioId;         // 电台ID
    private String radioTitle;      // 电台名称
    /**
     * The matching column is named pic_url, not picUrl.
     */
    private String picUrl;          // 图片地址
    private String audioId;         // 单集ID
    private String audioTitle;      // 单集名称
    private String playUrl;         // 播放地址
    private long playedTime;        // 本次播放进度
    private long duration;          // 单集播放总时长
    /**
     * The column is an INTEGER, so it has to be converted to and from a number when stored.
     */
    private boolean isOffline;      // 是否离线记录
    private long timestamp;         // 时间戳
    private long orderNum;          // 历史记录在列表中的排序
    private String offlinePlayUrl;  // 离线下载播放地址
    private String shareUrl;				//分享链接
    /**
     * Starts at -1 rather than 0, so an entry whose type id was never set reads -1.
     */
    private int typeId = -1;
    /**
     * Defaults to 0; it has a column only in play_history.
     */
    private int categoryId;
    /**
     * paramsOne and paramsTwo are stored as TEXT and only in audio_play_history.
     */
    private String paramsOne;
    private String paramsTwo;
    private int orderMode;//电台播放模式
    /**
     * Rows carried over by HistoryDbHelper's migrations hold NULL in this column.
     */
    private String urlPlayId;
    /**
     * Kept as a String to match the TEXT column, unlike playedTime and duration, which are longs.
     * Migrated rows hold NULL in this column.
     */
    private String realPlayTime;

    public int getOrderMode() {
        return orderMode;
    }

    public void setOrderMode(int orderMode) {
        this.orderMode = orderMode;
    }

    public String getParamsTwo() {
        return paramsTwo;
    }

    public void setParamsTwo(String paramsTwo) {
        this.paramsTwo = paramsTwo;
    }

    public String getParamsOne() {
        return paramsOne;
    }

    public void setParamsOne(String paramsOne) {
        this.paramsOne = paramsOne;
    }

    public void setType(String strType) {
        type = strType;
    }
    public String getType() {
        return type;
    }
    public void setRadioId(String strRadioId) {
        radioId = strRadioId;
    }
    public String getRadioId() {
        return radioId;
    }
    public void setRadioTitle(String strRadioTitle) {
        radioTitle = strRadioTitle;
    }
    public String getRadioTitle() {
        return radioTitle;
    }
    public void setAudioTitle(String strAudioTitle) {
        audioTitle = strAudioTitle;
    }
    public String getAudioTitle() {
        return audioTitle;
    }
    public void setAudioId(String strAudioId) {
        audioId = strAudioId;
    }
    public String getAudioId() {
        return audioId;
    }
    public void setPlayUrl(String strPlayUrl) {
        playUrl = strPlayUrl;
    }
    public String getPlayUrl() {
        return playUrl;
    }
    public void setPlayedTime(long lPlayedTime) {
        playedTime = lPlayedTime;
    }
    public long getPlayedTime() {
        return playedTime;
    }
    public void setDuration(long lDuration) {
        duration = lDuration;
    }
    public long getDuration() {
        return duration;
    }
    public boolean getIsOffline() {
        return isOffline;
    }
    public void setIsOffline(boolean bIsOffline) {
        isOffline = bIsOffline;
    }
    public void setTimestamp(long timeStamp) {
        this.timestamp = timeStamp;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public void setPicUrl(String strIconUrl) {
        picUrl = strIconUrl;
    }
    public String getPicUrl() {
        return picUrl;
    }
    public void setOrderNum(long lOrderNum) {
        orderNum = lOrderNum;
    }
    public long getOrderNum() {
        return orderNum;
    }
    public void setOfflinePlayUrl(String offlinePlayUrl) {
        this.offlinePlayUrl = offlinePlayUrl;
    }
    public String getOfflinePlayUrl() {
        return offlinePlayUrl;
    }

    public void setShareUrl(String shareUrl){this.shareUrl = shareUrl;}
    public String getShareUrl(){return this.shareUrl;}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int mTypeId) {
		this.typeId = mTypeId;
	}

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getUrlPlayId() {
        return urlPlayId;
    }

    public void setUrlPlayId(String urlPlayId) {
        this.urlPlayId = urlPlayId;
    }

    public String getRealPlayTime() {
        return realPlayTime;
    }

    public void setRealPlayTime(String realPlayTime) {
        this.realPlayTime = realPlayTime;
    }
}
