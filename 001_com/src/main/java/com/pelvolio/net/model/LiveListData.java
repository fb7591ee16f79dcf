/*
 * Wraps a list of LiveItem entries in dataList, which is null until set.
 */
package com.pelvolio.net.model;

import java.util.List;

public class LiveListData {
    
    private List<LiveItem> dataList ;

    public List<LiveItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<LiveItem> dataList) {
        this.dataList = dataList;
    }
}
