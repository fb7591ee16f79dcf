/*
 * Holds an item's string id, a type string and an int payType. Compared with
 * AlbumRelatedItemDataV4, the id here is a String rather than a long.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class AlbumRelatedItemData implements Serializable {
    private String id;
    private String type;
    private int payType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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
}
