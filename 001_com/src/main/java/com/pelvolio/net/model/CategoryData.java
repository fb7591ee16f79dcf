/*
 * Serializable wrapper around a list of CategoryItem entries. The list stays null until
 * setDataList is called.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class CategoryData implements Serializable {
    private List<CategoryItem> dataList;

    public List<CategoryItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<CategoryItem> dataList) {
        this.dataList = dataList;
    }
}
