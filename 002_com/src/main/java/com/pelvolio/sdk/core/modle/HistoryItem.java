/*
 * A mutable bean in which every field except the timestamp is a string. NeuAdapter reads type to
 * choose which id to send, and it subtracts timeStamp from the current time to show how long ago
 * the entry was heard.
 */
package com.pelvolio.sdk.core.modle;

/**
 * One listening-history entry, as the host's history provider gives it. type "3" is a radio
 * (PGC), any other an album audio.
 */
public class HistoryItem {
    private String audioId;
    private String audioTitle;
    private String radioId;
    private String radioTitle;
    private String picUrl;
    /**
     * Milliseconds on the System.currentTimeMillis clock, since NeuAdapter subtracts it from that
     * value.
     */
    private long timeStamp;
    /**
     * Kept as text, so a null or non-numeric value reaches NeuAdapter, which then treats the entry
     * as an album audio.
     */
    private String type;

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getRadioTitle() {
        return radioTitle;
    }

    public void setRadioTitle(String radioTitle) {
        this.radioTitle = radioTitle;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
