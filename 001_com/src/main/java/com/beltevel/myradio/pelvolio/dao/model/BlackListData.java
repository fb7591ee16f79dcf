package com.beltevel.myradio.pelvolio.dao.model;

import java.util.ArrayList;

public class BlackListData {
    private ArrayList<BlackData> dataList;

    /**
     * @param dataList the dataList to set
     */
    public void setDataList(ArrayList<BlackData> dataList) {
        this.dataList = dataList;
    }

    /**
     * @return the dataList
     */
    public ArrayList<BlackData> getDataList() {
        return dataList;
    }
}
