/*
 * Wraps one List of CommonRadioAlbum, the same element type as MyRadioData, without its paging
 * fields.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

public class RecommendItem implements Serializable {
    private List<CommonRadioAlbum> dataList;

    public List<CommonRadioAlbum> getDataList() {
        return dataList;
    }

    public void setDataList(List<CommonRadioAlbum> dataList) {
        this.dataList = dataList;
    }
}
