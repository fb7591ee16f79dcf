/*
 * Serializable bean for one entry of a CommonDataList. It combines text fields, a host list, an
 * int type, an int listener and a url.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class ListItem implements Serializable {
    private String oid;
    private String img;
    private String des;
    private String title;
    /**
     * Defaults to 0 when it is never set, and callers cannot tell that apart from an explicit 0.
     */
    private int type;
    /**
     * Named host but holds a List. Each Host is Serializable, so the entries are serialized
     * together with this object.
     */
    private List<Host> host;
    /**
     * Held as a String, while listener below is an int.
     */
    private String num;
    private String updateName;
    private int listener;
    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    private String url;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Host> getHost() {
        return host;
    }

    public void setHost(List<Host> host) {
        this.host = host;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUpdateName() {
        return updateName;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

    public int getListener() {
        return listener;
    }

    public void setListener(int listener) {
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
