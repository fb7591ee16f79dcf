/*
 * Wraps a list of AlbumRelatedItemDataV4 entries, which stays null until the setter is called.
 */
package com.pelvolio.dao.model;

import java.util.List;

public class AlbumRelatedDataV4 {
    private List<AlbumRelatedItemDataV4> dataList;

    public List<AlbumRelatedItemDataV4> getDataList() {
        return dataList;
    }

    public void setDataList(List<AlbumRelatedItemDataV4> dataList) {
        this.dataList = dataList;
    }
}
