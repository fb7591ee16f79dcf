/*
 * Serializable bean for one host with a name and an image string. AlbumDetail and ListItem hold
 * lists of it.
 */
package com.pelvolio.net.model;

import java.io.Serializable;

public class Host implements Serializable {
    private String name;
    private String img;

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
