package com.pelvolio.dao.model;

import java.io.Serializable;

public class PersonalLikedNumBean implements Serializable {
    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
