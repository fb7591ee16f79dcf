/*
 * Carries the data for one displayed audio entry: a numeric type, a title and its explanatory
 * text, a url, declare text and an optional AudioInfo. Every field is a plain value with a getter
 * and setter, nothing is validated, and unset fields stay null or zero, so readers must handle
 * missing parts.
 */
package com.pelvolio.home.pay.modle;

import com.pelvolio.dao.model.AudioInfo;

public class AudioShowItem {
    /**
     * Numeric display kind; no values are defined in this class, so the code that writes it and
     * the code that reads it must agree on them.
     */
    private int type;
    private String title;
    private String titleExplain;
    private String url;
    private AudioInfo audioInfo;
    private String declare;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleExplain() {
        return titleExplain;
    }

    public void setTitleExplain(String titleExplain) {
        this.titleExplain = titleExplain;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public String getDeclare() {
        return declare;
    }

    public void setDeclare(String declare) {
        this.declare = declare;
    }
}
