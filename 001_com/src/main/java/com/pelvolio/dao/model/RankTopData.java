/*
 * Holds img, id, type and name as Strings plus a List<String>, dataList, each with plain accessors
 * and no checks.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

public class RankTopData implements Serializable {
    private String img;
    /**
     * Entries are bare Strings rather than typed objects, and the list is null until set.
     */
    private List<String> dataList;
    private String id;
    private String type;
    private String name;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<String> getDataList() {
        return dataList;
    }

    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
