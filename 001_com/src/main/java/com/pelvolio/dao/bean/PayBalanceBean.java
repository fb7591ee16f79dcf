package com.pelvolio.dao.bean;

/**
 * 账户余额: the amount and its unit (e.g. 听币).
 */
public class PayBalanceBean {

    private String price;
    private String unit;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
