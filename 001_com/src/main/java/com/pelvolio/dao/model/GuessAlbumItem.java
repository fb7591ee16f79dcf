/*
 * Describes one recommended album entry: an id, a type and pay type, a name, an image, a
 * description, labels, and score and price text, plus callback and refer strings and a reported
 * flag. All values are plain fields with matching accessors. Prices and scores stay as Strings, so
 * this class does no formatting or parsing.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class GuessAlbumItem implements Serializable {
    private long id;
    private String type;
    private int payType;
    /**
     * callback and refer are stored verbatim with no checks.
     */
    private String callback;
    private String refer;
    private String name;
    private String img;
    /**
     * Defaults to false and changes only through setReported.
     */
    private boolean reported;
    private String desc;
    /**
     * The array is stored by reference and getLabels returns that same array, so a caller's edits
     * change this item.
     */
    private String[] labels;
    /**
     * score, unit and originPrice are text, and this class holds no numeric form of them.
     */
    private String score;
    private String unit;
    private String originPrice;
    /**
     * A String, not a boolean, so checks on it need a string comparison.
     */
    private String isSubscribe;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(String isSubscribe) {
        this.isSubscribe = isSubscribe;
    }
}
