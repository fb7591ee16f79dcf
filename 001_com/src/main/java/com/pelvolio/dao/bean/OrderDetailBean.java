/*
 * Plain, non-Serializable holder pairing a long audioNum with a productName String, each stored
 * and returned unchanged.
 */
package com.pelvolio.dao.bean;

/**
 * 订单中购买的一段音频.
 */
public class OrderDetailBean {

    private long audioNum;
    private String productName;

    public long getAudioNum() {
        return audioNum;
    }

    public void setAudioNum(long audioNum) {
        this.audioNum = audioNum;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
