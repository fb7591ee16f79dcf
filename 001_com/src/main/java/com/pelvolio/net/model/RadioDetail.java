/*
 * Holds the details of one radio as plain String properties behind getters and setters. Being
 * Serializable, a whole instance can go through Java serialization, so every field added here must
 * also be serializable.
 */
package com.pelvolio.net.model;

import java.io.Serializable;

public class RadioDetail implements Serializable {
    private String name;
    private String img;
    private String cover;
    /**
     * A String, not a boolean, so any test of it is on text; it is null until set.
     */
    private String isFollow;
    private String listener;
    private String des;
    private String oid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getListener() {
        return listener;
    }

    public void setListener(String listener) {
        this.listener = listener;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
