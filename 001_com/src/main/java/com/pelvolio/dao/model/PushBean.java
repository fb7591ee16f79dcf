/*
 * Holds an int type and three Strings, kaolaId, value and img, behind plain accessors with no
 * checks. type reads 0 until set, and nothing here maps its values, while the Strings start null.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class PushBean implements Serializable {
    private int type;
    private String kaolaId;
    private String value;
    private String img;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getKaolaId() {
        return kaolaId;
    }

    public void setKaolaId(String kaolaId) {
        this.kaolaId = kaolaId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
