/*
 * Wraps a list of OperateData entries behind a getter and setter; the list stays null until it is
 * set.
 */
package com.pelvolio.dao.model;

import java.util.List;

public class OperateListItems {
private List<OperateData> dataList;

    public List<OperateData> getDataList() {
        return dataList;
    }

    public void setDataList(List<OperateData> dataList) {
        this.dataList = dataList;
    }
}
