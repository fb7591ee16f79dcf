/*
 * Pairs a PlayHistory record with display-ready strings for picture address, listening interval,
 * audio title and radio title, plus an offline flag. It has no logic, so whatever fills it decides
 * how each string is formatted. Every field stays null or false until its setter is called.
 */
package com.pelvolio.home.myradio.modle;

import com.pelvolio.history.PlayHistory;

public class HistoryShowItem {

    /**
     * 历史记录对象
     */
    private PlayHistory historyItem;

    /**
     * 节目图片地址
     */
    private String picUrl;

    /**
     * 播放间隔时间
     */
    private String listenIntervalTime;

    /**
     * 节目标题
     */
    private String audioTitle;

    /**
     * 电台标题
     */
    private String radioTitle;

    /**
     * 是否离线内容
     */
    private boolean offline;


    public PlayHistory getHistoryItem() {
        return historyItem;
    }

    public void setHistoryItem(PlayHistory historyItem) {
        this.historyItem = historyItem;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returned as stored; the class neither parses nor recomputes the interval from historyItem,
     * so the two are kept in step only by the caller.
     */
    public String getListenIntervalTime() {
        return listenIntervalTime;
    }

    public void setListenIntervalTime(String listenIntervalTime) {
        this.listenIntervalTime = listenIntervalTime;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getRadioTitle() {
        return radioTitle;
    }

    public void setRadioTitle(String radioTitle) {
        this.radioTitle = radioTitle;
    }

    /**
     * Independent of historyItem; nothing here derives the flag from the history record.
     */
    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }
}
