/*
 * Serializable bean for one category, with an id, a logo, a display name and a hasSub marker, all
 * held as strings.
 */
package com.pelvolio.net.model;

import java.io.Serializable;

public class CategoryItem implements Serializable {
    private String categoryId;
    private String logo;
    private String categoryName;
    /**
     * A String rather than a boolean, so any yes/no test has to compare its text. It is null when
     * the field is absent.
     */
    private String hasSub;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getHasSub() {
        return hasSub;
    }

    public void setHasSub(String hasSub) {
        this.hasSub = hasSub;
    }
}
