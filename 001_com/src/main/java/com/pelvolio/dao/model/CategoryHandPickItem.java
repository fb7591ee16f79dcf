/*
 * Holds one hand-picked category entry: its name and id plus three integer fields, all plain
 * values with accessors. Unset fields stay at Java's defaults, null or 0, and nothing is
 * validated.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class CategoryHandPickItem implements Serializable {
    private String categoryName;
    private int haveFind;
    private int location;
    private String categoryId;
    /**
     * Stored as an int here, while CategoryItem keeps a field of the same name as a String, so
     * values need conversion to move between the two types.
     */
    private int hasSub;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getHaveFind() {
        return haveFind;
    }

    public void setHaveFind(int haveFind) {
        this.haveFind = haveFind;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getHasSub() {
        return hasSub;
    }

    public void setHasSub(int hasSub) {
        this.hasSub = hasSub;
    }
}
