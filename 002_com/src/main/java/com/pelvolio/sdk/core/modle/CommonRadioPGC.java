/*
 * A bean filled by fastjson from the PGC list. NeuAdapter sends its long id as a decimal string
 * and turns a null name or image into empty text.
 */
package com.pelvolio.sdk.core.modle;

/**
 * One PGC radio.
 */
public class CommonRadioPGC {
    private long id;
    private String name;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
