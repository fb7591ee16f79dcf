package com.pelvolio.net.model;

import java.io.Serializable;

public class Host implements Serializable {
    private String name;
    private Object img;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getImg() {
        return img;
    }

    public void setImg(Object img) {
        this.img = img;
    }
}
