/*
 * Plain order-row holder that is not Serializable; setters store and getters return each value
 * unchanged, with no logic.
 */
package com.pelvolio.dao.bean;

/**
 * 一笔订单 (income list row).
 */
public class AllOrderBean {

    private long orderId;
    private String productName;
    private String imgUrl;
    private String userName;
    /**
     * The count and the price are Strings, so they are shown as given; any arithmetic needs
     * parsing first, which fails on non-numeric text.
     */
    private String num;
    private String realTotalPrice;
    /**
     * A long, unlike the String count and price; this class doesn't fix its unit.
     */
    private long orderTime;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRealTotalPrice() {
        return realTotalPrice;
    }

    public void setRealTotalPrice(String realTotalPrice) {
        this.realTotalPrice = realTotalPrice;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }
}
