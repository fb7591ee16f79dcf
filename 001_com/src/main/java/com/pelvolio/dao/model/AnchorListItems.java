/*
 * Wraps a list of AnchorItemBean entries, which stays null until set.
 */
package com.pelvolio.dao.model;

import java.util.List;

public class AnchorListItems {

    private List<AnchorItemBean> dataList;

    public List<AnchorItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<AnchorItemBean> dataList) {
        this.dataList = dataList;
    }
}
