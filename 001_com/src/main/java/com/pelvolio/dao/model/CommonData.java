/*
 * Wraps a list of CommonDataList entries; the list is null until setDataList is called.
 */
package com.pelvolio.dao.model;

import java.util.List;

/**
 *  功能描述：一键听的返回实体
 */

public class CommonData {

    private List<CommonDataList> dataList;

    public List<CommonDataList> getDataList() {
        return dataList;
    }

    public void setDataList(List<CommonDataList> dataList) {
        this.dataList = dataList;
    }

}
