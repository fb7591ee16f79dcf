/*
 * Serializable group of ListItem entries labelled by a type string and a title.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class CommonDataList implements Serializable {
    private List<ListItem> list;
    /**
     * This type is a String, whereas each ListItem carries its own int type; the two are separate
     * fields.
     */
    private String type;
    private String title;

    public List<ListItem> getList() {
        return list;
    }

    public void setList(List<ListItem> list) {
        this.list = list;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
