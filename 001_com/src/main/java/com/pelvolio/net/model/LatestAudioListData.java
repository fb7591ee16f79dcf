package com.pelvolio.net.model;

import java.io.Serializable;

public class LatestAudioListData implements Serializable {
    private boolean dataList;

    public boolean getDataList() {
        return dataList;
    }

    public void setDataList(boolean dataList) {
        this.dataList = dataList;
    }
}
