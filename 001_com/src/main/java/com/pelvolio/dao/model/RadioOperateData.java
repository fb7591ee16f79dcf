package com.pelvolio.dao.model;

import java.io.Serializable;

public class RadioOperateData implements Serializable {

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
    private String rValue;
    private long rid;
    private String type;
    private int payType;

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

    public int getPayType() {
        return payType;
    }
}
