/*
 * Carries one row of the LISTEN_HISTORY table through a 21-argument constructor, with getters and
 * with id as the one settable field. The DAO builds instances with the constructor when reading,
 * binds each getter to its column when writing, and sets id after an insert. The String and Long
 * fields map to nullable columns, while each long field maps to a NOT NULL column.
 */
package com.pelvolio.database.album.model;

public class ListenHistory {


    /**
     * Null until the row is stored; the DAO then writes the SQLite row id here.
     */
    Long id;

    String type;
    String radioId;
    String radioTitle;
    String picUrl;
    String audioId;
    String audioTitle;
    String playUrl;
    String offlinePlayUrl;

    long playedTime;
    long duration;

    /**
     * Held as a number rather than a boolean, matching the INTEGER column IS_OFFLINE.
     */
    long isOffline;
    long orderNum;
    String shareUrl;

    /**
     * Kept as text, as is realPlayTime, so no time conversion happens on read or write.
     */
    String timestamp;

    long categoryId;
    long orderMode;
    long typeId;
    String urlPlayId;
    long payType;
    String realPlayTime;

    /**
     * Argument order must match the order in which the DAO reads columns, because readEntity
     * passes cursor columns 0 to 20 by position; the pic_url argument lands in picUrl.
     */
    public ListenHistory(Long _id, String type, String radioId, String radioTitle, String pic_url, String audioId, String audioTitle, String playUrl, String offlinePlayUrl, long playedTime, long duration, long isOffline, long orderNum, String shareUrl, String timestamp, long categoryId, long orderMode, long typeId, String urlPlayId, long payType, String realPlayTime) {
        this.id = _id;
        this.type = type;
        this.radioId = radioId;
        this.radioTitle = radioTitle;
        this.picUrl = pic_url;
        this.audioId = audioId;
        this.audioTitle = audioTitle;
        this.playUrl = playUrl;
        this.offlinePlayUrl = offlinePlayUrl;
        this.playedTime = playedTime;
        this.duration = duration;
        this.isOffline = isOffline;
        this.orderNum = orderNum;
        this.shareUrl = shareUrl;
        this.timestamp = timestamp;
        this.categoryId = categoryId;
        this.orderMode = orderMode;
        this.typeId = typeId;
        this.urlPlayId = urlPlayId;
        this.payType = payType;
        this.realPlayTime = realPlayTime;
    }

    public ListenHistory() {
    }

    public Long getId() {
        return this.id;
    }

    /**
     * The DAO calls this after an insert and when it reads a row back into an existing instance.
     */
    public void setId(Long _id) {
        this.id = _id;
    }

    public String getType() {
        return this.type;
    }

    public String getRadioId() {
        return this.radioId;
    }

    public String getRadioTitle() {
        return this.radioTitle;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public String getAudioId() {
        return this.audioId;
    }

    public String getAudioTitle() {
        return this.audioTitle;
    }

    public String getPlayUrl() {
        return this.playUrl;
    }

    public String getOfflinePlayUrl() {
        return this.offlinePlayUrl;
    }

    public long getPlayedTime() {
        return this.playedTime;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getIsOffline() {
        return this.isOffline;
    }

    public long getOrderNum() {
        return this.orderNum;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public long getCategoryId() {
        return this.categoryId;
    }

    public long getOrderMode() {
        return this.orderMode;
    }

    public long getTypeId() {
        return this.typeId;
    }

    public String getUrlPlayId() {
        return this.urlPlayId;
    }

    public long getPayType() {
        return this.payType;
    }

    public String getRealPlayTime() {
        return this.realPlayTime;
    }


}
