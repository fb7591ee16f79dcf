/*
 * Serializable wrapper for a single callback_url string, kept under its underscore name in field,
 * getter and setter.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class UserQueryBoundStateBean implements Serializable {
    private String callback_url;

    public String getCallback_url() {
        return callback_url;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }
}
