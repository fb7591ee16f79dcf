/*
 * Plain data holder for one album entry, filled through its setters and read through its getters;
 * it has no logic, so each field keeps the last value set, starting at 0 or null.
 */
package com.pelvolio.sdk.core.modle;

/**
 * One album of the editors' selection.
 */
public class SelectionAlbumData {
    private long id;
    private String name;
    private String desc;
    private String img;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
