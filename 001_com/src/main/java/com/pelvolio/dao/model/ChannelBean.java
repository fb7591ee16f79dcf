/*
 * Describes a selectable channel by id and name.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class ChannelBean implements Serializable {
    private String id;
    /**
     * There are two independent selection fields: isSelected is a String read by getIsSelected,
     * and selected is a boolean read by isSelected(). Setting one never updates the other, and
     * nothing here keeps them in step.
     */
    private String isSelected;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
