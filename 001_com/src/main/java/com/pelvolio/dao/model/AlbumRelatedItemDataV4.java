/*
 * Holds a related item with display fields, a long id, an int isSubscribe, a labels list, a type
 * string and an int payType, all through plain accessors. It shares type and payType with
 * AlbumRelatedItemData but stores id as a long. Converting between the two therefore needs
 * String.valueOf or Long.parseLong.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

public class AlbumRelatedItemDataV4 implements Serializable {
    private long id;
    private String img;
    private String name;
    private String desc;
    private int isSubscribe;
    /**
     * The list passed to setLabels is kept as is, and getLabels returns that same list, so it may
     * be null.
     */
    private List<String> labels;
    private String type;
    private int payType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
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
