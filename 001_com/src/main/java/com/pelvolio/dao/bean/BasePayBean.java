package com.pelvolio.dao.bean;

import java.io.Serializable;

/**
 * What every payable item carries: its pay type (0 free, otherwise the kind of paid content).
 */
public class BasePayBean implements Serializable {
    private int payType;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
