package com.pelvolio.dao.bean;

import java.io.Serializable;

public class SeniorityTitleBean implements Serializable {
    private Object name;
    private Object type;

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
