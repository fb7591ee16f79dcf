/*
 * Carries the details of one live room as plain fields with getters and setters. Nothing is
 * computed or checked, so values come back exactly as set. Ids and counts are longs, while uid is
 * kept as a string.
 */
package com.pelvolio.dao.bean;

public class ChatBean {

    /**
     * avatar : 主播头像
     * liveId : 直播Id
     * liveName : 直播名称
     * livePic : 直播banner大图
     * liveUrl : 直播地址
     * onLineNum : 直播间人数
     * programId : 节目id
     * serveTime : 返回的当前时间戳
     * shareUrl : 分享页的地址
     * uid : 主播的用户id
     */
    private long albumId;
    private String avatar;
    private long liveId;
    private String liveName;
    private String livePic;
    private String liveUrl;
    /**
     * A long, so large audience counts do not overflow. It is only a stored value and this class
     * never updates it.
     */
    private long onLineNum;
    private long programId;
    /**
     * Current time as reported by the server, stored apart from the device clock.
     */
    private long serveTime;
    private String shareUrl;
    /**
     * Start time of the live session, held as a long like serveTime, with no unit conversion
     * applied here.
     */
    private long startTime;
    /**
     * An unconstrained int, and this class defines no constants for its values.
     */
    private int status;
    /**
     * The anchor's user id is held as a String while the other ids here are longs, so it cannot be
     * compared numerically with them.
     */
    private String uid;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getLivePic() {
        return livePic;
    }

    public void setLivePic(String livePic) {
        this.livePic = livePic;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public long getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(long onLineNum) {
        this.onLineNum = onLineNum;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public long getServeTime() {
        return serveTime;
    }

    public void setServeTime(long serveTime) {
        this.serveTime = serveTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
