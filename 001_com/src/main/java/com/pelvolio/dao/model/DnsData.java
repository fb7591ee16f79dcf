/*
 * Pairs a key with an array of strings, and the array is stored and returned as the same
 * reference, so changes made through either side show in both.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class DnsData implements Serializable {
    private String[] dataList;
    private String key;

    public String[] getDataList() {
        return dataList;
    }

    public void setDataList(String[] dataList) {
        this.dataList = dataList;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
