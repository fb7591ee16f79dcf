/*
 * Pairs a piece of text with a type string, both stored as given with no check that the type is
 * known.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class LivePlanAddLockItem implements Serializable {
    private String text;
    private String type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
