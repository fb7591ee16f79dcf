/*
 * Serializable notification entry with getters and setters only; every value is stored and
 * returned as given.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;

public class NotificationBean implements Serializable {
    /**
     * jumptype and type are separate int fields, both 0 until set, and nothing here links either
     * one to rvalue.
     */
    private int jumptype;
    private String rvalue;
    private String content;
    private String title;
    private long id;
    private int type;
    private String pic;
    /**
     * A String, so it must be parsed before time arithmetic, unlike the long id above.
     */
    private String ctime;
    /**
     * Kept apart from content and title. Each may be null, since no setter fills in defaults.
     */
    private String desc;

    public int getJumptype() {
        return jumptype;
    }

    public void setJumptype(int jumptype) {
        this.jumptype = jumptype;
    }

    public String getRvalue() {
        return rvalue;
    }

    public void setRvalue(String rvalue) {
        this.rvalue = rvalue;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
