/*
 * Holds the LiveData list that MyLiveDao's living and booking responses are parsed into.
 */
package com.pelvolio.dao;

import com.pelvolio.dao.model.LiveData;

import java.util.List;

public class MyLiveBookingDatas {
    private List<LiveData> dataList;

    public List<LiveData> getDataList() {
        return dataList;
    }

    public void setDataList(List<LiveData> dataList) {
        this.dataList = dataList;
    }
}
