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

    public ScrollTextBean() {
    }

    /** A line of the scrolling text and the position of the item it belongs to. */
    public ScrollTextBean(String name, int pos) {
        this.name = name;
        this.pos = pos;
    }
}
