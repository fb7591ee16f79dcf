/*
 * Holds one broadcast radio entry: id and name as strings, a picture, the current programme title,
 * an int status, a classification pair, an online count held as a String, an int isSubscribe and a
 * play URL. It has no logic of its own. BroadcastRadioPlayItem's constructor reads all ten fields
 * from it, and BroadcastRadioDetailListBean carries pages of it.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class BroadcastRadioDetailBean implements Serializable {
    /**
     * The constructor in BroadcastRadioPlayItem copies this value into broadcastId.
     */
    private String id;
    private String name;
    private String pic;
    /**
     * Read by BroadcastRadioPlayItem's constructor into its programName field, so renaming either
     * side means updating both.
     */
    private String currentProgramTitle;
    private int status;
    private String classifyId;
    private String classifyName;
    /**
     * A String, unlike the long onlineNum in AuchorItemData.
     */
    private String onLineNum;
    private int isSubscribe;
    private String playUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCurrentProgramTitle() {
        return currentProgramTitle;
    }

    public void setCurrentProgramTitle(String currentProgramTitle) {
        this.currentProgramTitle = currentProgramTitle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getClassifyId() {
        return classifyId;
    }

    public void setClassifyId(String classifyId) {
        this.classifyId = classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(String onLineNum) {
        this.onLineNum = onLineNum;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
