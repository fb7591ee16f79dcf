/*
 * Wraps the user id sent in ad and report requests; it stays null when built with the empty
 * constructor and never set.
 */
package com.pelvolio.ad.engine.api.entity;

import java.io.Serializable;

/**
 * 用户.
 */
public class User implements Serializable {

    private String userId;

    public User() {
    }

    public User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
