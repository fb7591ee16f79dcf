package com.pelvolio.dao.model;

import java.io.Serializable;

public class RadioOperateData implements Serializable {

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
    private String rValue;
    private long rid;
    private String type;
    private String payType;

    public String getrValue() {
        return rValue;
    }

    public void setrValue(String rValue) {
        this.rValue = rValue;
    }

    public long getRid() {
        return rid;
    }

    public String getType() {
        return type;
    }

    public String getPayType() {
        return payType;
    }
}
