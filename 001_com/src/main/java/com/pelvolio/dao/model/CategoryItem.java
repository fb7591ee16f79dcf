/*
 * Describes a category entry with a display name, two identifiers, a logo and a link type, each
 * set and read through plain accessors with no checks.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class CategoryItem implements Serializable {
    private String categoryName;
    private String categoryId;
    /**
     * Independent of categoryId; neither value is derived from the other.
     */
    private String id;
    private String logo;
    /**
     * Held as a String here, unlike the int of the same name in CategoryHandPickItem.
     */
    private String hasSub;
    /**
     * Defaults to 0 when never set.
     */
    private int linkType;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHasSub() {
        return hasSub;
    }

    public void setHasSub(String hasSub) {
        this.hasSub = hasSub;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }
}
