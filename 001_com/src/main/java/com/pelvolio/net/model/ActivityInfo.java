/*
 * Serializable bean holding an action string and an image string, filled and read through its
 * getters and setters.
 */
package com.pelvolio.net.model;

import java.io.Serializable;

public class ActivityInfo implements Serializable {
    private String action;
    private String img;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
