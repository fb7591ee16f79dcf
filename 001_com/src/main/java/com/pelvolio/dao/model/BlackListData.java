package com.pelvolio.dao.model;

import java.util.ArrayList;

/**
 * Wraps the black-list entries. The setter keeps the caller's list rather than copying it.
 */
public class BlackListData {

    private ArrayList<BlackData> dataList;

    /**
     * Sets the value of dataList .
     *
     * @param data the data
     */
    public void setDataList(ArrayList<BlackData> data) {
        this.dataList = data;
    }

    public ArrayList<BlackData> getDataList() {
        return dataList;
    }
}
