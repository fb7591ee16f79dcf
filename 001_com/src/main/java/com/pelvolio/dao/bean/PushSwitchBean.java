/*
 * Holds one switch entry: an open flag, a type, a name and an integer status, read and written
 * through plain getters and setters with no checks. It implements Serializable.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;

public class PushSwitchBean implements Serializable {
    /**
     * Stays false until setSwitchOpen is called, and nothing ties it to status.
     */
    private boolean switchOpen;
    private String type;
    private String name;
    private int status;

    public boolean isSwitchOpen() {
        return switchOpen;
    }

    public void setSwitchOpen(boolean switchOpen) {
        this.switchOpen = switchOpen;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
