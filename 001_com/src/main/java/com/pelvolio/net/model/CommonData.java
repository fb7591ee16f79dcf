/*
 * Holds a list of CommonDataList entries behind a getter and setter; the list is null until set.
 */
package com.pelvolio.net.model;

import java.util.List;

public class CommonData {
    private List<CommonDataList> dataList;
    public List<CommonDataList> getDataList() {
        return dataList;
    }

    public void setDataList(List<CommonDataList> dataList) {
        this.dataList = dataList;
    }
}
