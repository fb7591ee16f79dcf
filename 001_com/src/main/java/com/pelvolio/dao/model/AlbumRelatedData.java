/*
 * Wraps the list of related album items, which stays null until set.
 */
package com.pelvolio.dao.model;

import java.util.List;

public class AlbumRelatedData {

    private List<AlbumRelatedItemData> dataList;

    public List<AlbumRelatedItemData> getDataList() {
        return dataList;
    }

    public void setDataList(List<AlbumRelatedItemData> dataList) {
        this.dataList = dataList;
    }
}
