/*
 * Plain, non-Serializable holder of purchase details. The counts are ints, while price and unit
 * are Strings shown as given, so any sum on price needs parsing first.
 */
package com.pelvolio.dao.bean;

/**
 * 购买信息: what a purchase buys (an album, or audios of it) and its price.
 */
public class PayInfoBean {

    private String albumName;
    private String firstAudioName;
    /**
     * buyNum, lastNum and totalNum are independent ints; this class doesn't check that buyNum or
     * lastNum stays within totalNum.
     */
    private int buyNum;
    private int lastNum;
    private int totalNum;
    /**
     * A String, so text such as "9.90" keeps its trailing zero as sent; parsing it to a number
     * drops that zero.
     */
    private String price;
    private String unit;
    /**
     * Free text with no default, null until set.
     */
    private String explain;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getFirstAudioName() {
        return firstAudioName;
    }

    public void setFirstAudioName(String firstAudioName) {
        this.firstAudioName = firstAudioName;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getLastNum() {
        return lastNum;
    }

    public void setLastNum(int lastNum) {
        this.lastNum = lastNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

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

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
