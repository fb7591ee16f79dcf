/*
 * Record of share limits for one piece of content: its type, the share count, the forbidden-share
 * count, and the ids of the user and the content. Every accessor stores or returns the field
 * unchanged, with no range checks, so all values read 0 until set.
 */
package com.pelvolio.dao.model;

public class ShareControlBean {
    private int contentType; //0：专辑 1：单条音频
    private int shareNumber;//分享次数
    private int forbiddenNumber;//禁止分享次数
    private long id; //当前登录用户id
    private long contentId;//电台id

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getShareNumber() {
        return shareNumber;
    }

    public void setShareNumber(int shareNumber) {
        this.shareNumber = shareNumber;
    }

    public int getForbiddenNumber() {
        return forbiddenNumber;
    }

    public void setForbiddenNumber(int forbiddenNumber) {
        this.forbiddenNumber = forbiddenNumber;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }
}
