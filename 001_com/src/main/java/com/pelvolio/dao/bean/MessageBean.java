/*
 * Serializable message entry, used as the element type of PrivateMsgBean's letters list; its
 * fields are stored and returned unchanged.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
    /**
     * rtype is an int and rvalue a String. This class reads neither, so their meaning lies with
     * the callers.
     */
    private int rtype;
    private String rvalue;
    private String title;
    private String fromUid;
    private String avatar;
    private String content;
    /**
     * A String, unlike the long times in other beans here, so it must be parsed before any time
     * arithmetic or numeric sort.
     */
    private String createTime;

    public int getRtype() {
        return rtype;
    }

    public void setRtype(int rtype) {
        this.rtype = rtype;
    }

    public String getRvalue() {
        return rvalue;
    }

    public void setRvalue(String rvalue) {
        this.rvalue = rvalue;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
