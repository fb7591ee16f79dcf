package com.pelvolio.dao.bean;

/**
 * 账户余额.
 */
public class PayBalanceBean {

    private String price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
