package com.pelvolio.dao.model;

import java.io.Serializable;

public class PushAddress implements Serializable {

    /** The broker's host:port, as the push unit connects to it over tcp. */
    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
