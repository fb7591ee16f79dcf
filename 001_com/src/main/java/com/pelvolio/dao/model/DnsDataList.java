/*
 * Wraps an ArrayList of DnsData. The field has no initializer, so getDataList returns null until
 * it is set.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

public class DnsDataList {


    private ArrayList<DnsData> dataList;

    public ArrayList<DnsData> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<DnsData> dataList) {
        this.dataList = dataList;
    }
}
