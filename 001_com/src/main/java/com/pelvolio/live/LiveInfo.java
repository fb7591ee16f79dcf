/*
 * Plain holder for a live broadcast's name, WeChat name, start time, channel ID, status and
 * description, each with a getter and setter and no validation.
 */
package com.pelvolio.live;

public class LiveInfo {

    private String liveName;

    private String weChatName;

    private String startTime;

    private String channelID;

    /**
     * Stored as given; no code here interprets values other than the initial 0.
     */
    private int status;

    private String des;

    /**
     * Sets status to 0 explicitly, the same value an int field has by default.
     */
    public LiveInfo() {
        status = 0;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public String getWeChatName() {
        return weChatName;
    }

    public void setWeChatName(String weChatName) {
        this.weChatName = weChatName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }


}
