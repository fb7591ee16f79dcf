package com.pelvolio.net.model;

import java.io.Serializable;

public class TrashData implements Serializable {
    private String dataList;
    private int haveNext;

    public String getDataList() {
        return dataList;
    }

    public void setDataList(String dataList) {
        this.dataList = dataList;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }
}
