/*
 * Holds one order's detail: ids, names, a time, several money values as Strings, the int payType
 * and num, and a list of OrderDetailBean items, each behind a plain getter and setter. No value is
 * checked, computed or kept in step with another. Unlike the other model classes here, it does not
 * implement Serializable, so Java serialization throws NotSerializableException when it meets an
 * instance.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.OrderDetailBean;
import java.util.List;

/**
 * 订单详情: payType 2 = album, 3 = audios (listed in buyOrderItemDtoList).
 */
public class OrderDetailData {

    /**
     * A primitive long, so an unset order reads 0 here.
     */
    private long orderId;
    private String productName;
    private String imgUrl;
    private String anchorName;
    private String userName;
    /**
     * A boxed Long, unlike the primitive orderId, so it is null when unset, and unboxing it into a
     * long then throws NullPointerException.
     */
    private Long orderTime;
    /**
     * Money values are kept as Strings and never combined here. realTotalPrice is not recalculated
     * from unitPrice times num, so changing num from 1 to 3 leaves realTotalPrice, income and the
     * rest exactly as they were.
     */
    private String unitPrice;
    private int payType;
    private int num;
    private String realTotalPrice;
    private String channelCost;
    private String proportions;
    private String income;
    /**
     * Null until set, so check it before iterating, even for a payType that lists items.
     */
    private List<OrderDetailBean> buyOrderItemDtoList;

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

    public String getAnchorName() {
        return anchorName;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Long orderTime) {
        this.orderTime = orderTime;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getRealTotalPrice() {
        return realTotalPrice;
    }

    public void setRealTotalPrice(String realTotalPrice) {
        this.realTotalPrice = realTotalPrice;
    }

    public String getChannelCost() {
        return channelCost;
    }

    public void setChannelCost(String channelCost) {
        this.channelCost = channelCost;
    }

    public String getProportions() {
        return proportions;
    }

    public void setProportions(String proportions) {
        this.proportions = proportions;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public List<OrderDetailBean> getBuyOrderItemDtoList() {
        return buyOrderItemDtoList;
    }

    public void setBuyOrderItemDtoList(List<OrderDetailBean> buyOrderItemDtoList) {
        this.buyOrderItemDtoList = buyOrderItemDtoList;
    }
}
