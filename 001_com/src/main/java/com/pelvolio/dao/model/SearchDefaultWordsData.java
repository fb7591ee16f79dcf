/*
 * Wraps a String array that is stored and returned by reference, so all callers share one array.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class SearchDefaultWordsData implements Serializable {
    private String[] dataList;

    public String[] getDataList() {
        return dataList;
    }

    public void setDataList(String[] dataList) {
        this.dataList = dataList;
    }
}
