/*
 * Carries a serializable pair of an integer status and a message text, kept through plain getters
 * and setters with no checks on either value.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class StatusUserAuthentication implements Serializable {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
