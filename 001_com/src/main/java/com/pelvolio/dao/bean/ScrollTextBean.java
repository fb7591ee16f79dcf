package com.pelvolio.dao.bean;

import java.io.Serializable;

public class ScrollTextBean implements Serializable {
    private int pos;
    private String name;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
