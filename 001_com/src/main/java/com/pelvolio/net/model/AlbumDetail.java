/*
 * Serializable data holder for one album. Identifiers and text are strings, counts and flags are
 * ints, and there is also a list of Host entries.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class AlbumDetail implements Serializable {
    private String oid;
    private String name;
    private int listener;
    private String des;
    /**
     * Kept as an int, not a boolean, so callers compare its value rather than test it directly.
     */
    private int isRedHeart;
    private String img;
    /**
     * Host is itself Serializable, so the list's entries go along with Java serialization of the
     * whole object. The list is null when it is never set.
     */
    private List<Host> hostList;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getListener() {
        return listener;
    }

    public void setListener(int listener) {
        this.listener = listener;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getIsRedHeart() {
        return isRedHeart;
    }

    public void setIsRedHeart(int isRedHeart) {
        this.isRedHeart = isRedHeart;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<Host> getHostList() {
        return hostList;
    }

    public void setHostList(List<Host> hostList) {
        this.hostList = hostList;
    }
}
