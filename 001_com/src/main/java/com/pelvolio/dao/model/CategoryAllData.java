/*
 * Groups a named category with its list of sub-entries in a plain Serializable holder, and the
 * getter returns the stored list itself, not a copy.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class CategoryAllData implements Serializable {
    /**
     * Copy-on-write list, so code iterating it sees a snapshot that concurrent adds or removes do
     * not disturb.
     */
    private CopyOnWriteArrayList<ClassIficationSmallData> dataList;
    private String name;

    public CopyOnWriteArrayList<ClassIficationSmallData> getDataList() {
        return dataList;
    }

    public void setDataList(CopyOnWriteArrayList<ClassIficationSmallData> dataList) {
        this.dataList = dataList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
