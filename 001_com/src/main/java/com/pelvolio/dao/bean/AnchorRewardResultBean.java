/*
 * Serializable holder of a single title String, stored and returned unchanged by its setter and
 * getter.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;

public class AnchorRewardResultBean implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
