/*
 * Serializable bean for one album entry. Every field, including num and listener, is a String, so
 * counts arrive as text and any numeric use needs parsing by the caller.
 */
package com.pelvolio.net.model;

import java.io.Serializable;

/**
 * One album of a category's album list (old full-collection pages).
 */
public class AlbumListItem implements Serializable {
    private String oid;
    private String img;
    private String name;
    private String num;
    private String updateName;
    /**
     * Kept as an unparsed string; no date format is enforced in this class.
     */
    private String updateDate;
    /**
     * A String here, while AlbumDetail and ListItem keep listener as an int, so values cannot be
     * copied between them without conversion.
     */
    private String listener;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getListener() {
        return listener;
    }

    public void setListener(String listener) {
        this.listener = listener;
    }
}
