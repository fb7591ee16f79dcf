package com.pelvolio.dao.model;

import java.io.Serializable;

public class RankTopAllData implements Serializable {
    private boolean dataList;

    public boolean getDataList() {
        return dataList;
    }

    public void setDataList(boolean dataList) {
        this.dataList = dataList;
    }
}
