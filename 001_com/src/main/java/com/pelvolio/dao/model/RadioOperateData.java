/*
 * Holds rValue, rid, type and payType behind plain accessors. Its type is a String, comparable in
 * form to OperateData's rtype, and its rid is a long that reads 0 when unset.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class RadioOperateData implements Serializable {
    private String rValue;
    private long rid;
    private String type;
    private int payType;

    /**
     * The lowercase r after get and set is part of these accessor names; renaming them changes
     * what reflective callers find.
     */
    public String getrValue() {
        return rValue;
    }

    public void setrValue(String rValue) {
        this.rValue = rValue;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
