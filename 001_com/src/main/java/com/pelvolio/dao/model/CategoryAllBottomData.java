/*
 * Wraps a list of ClassIficationData entries, which stays null until set.
 */
package com.pelvolio.dao.model;

import java.util.List;

public class CategoryAllBottomData {

    private List<ClassIficationData> dataList;

    public List<ClassIficationData> getDataList() {
        return dataList;
    }

    public void setDataList(List<ClassIficationData> dataList) {
        this.dataList = dataList;
    }

    /**
     * The label reads CategoryData, the same as CategoryData's own toString, so output from the
     * two looks alike.
     */
    @Override
    public String toString() {
        return "CategoryData [dataList=" + dataList + "]";
    }
}
