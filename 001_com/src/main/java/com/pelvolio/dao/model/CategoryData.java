/*
 * Wraps a list of CategoryItem entries, which stays null until set.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

public class CategoryData {

    private ArrayList<CategoryItem> dataList;

    public ArrayList<CategoryItem> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<CategoryItem> dataList) {
        this.dataList = dataList;
    }

    /**
     * Prints the list through its own toString, so the output shows each item's string form, or
     * "null" if the list is unset.
     */
    @Override
    public String toString() {
        return "CategoryData [dataList=" + dataList + "]";
    }
}
