/*
 * Serializable category entry. name and pic have setters, while id and type are public fields with
 * getters only, so they are written by direct field access.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;

public class BroadcastCategoryBean implements Serializable {
    private String name;
    public int id;
    public int type;
    private String pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
