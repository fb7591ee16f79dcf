/*
 * Serializable bean holding a list image string and a name. Both fields stay null until their
 * setters are called.
 */
package com.pelvolio.net.model;

import java.io.Serializable;

public class LiveItem implements Serializable {
    private String listImg;
    private String name;

    public String getListImg() {
        return listImg;
    }

    public void setListImg(String listImg) {
        this.listImg = listImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
