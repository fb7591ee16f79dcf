/*
 * Serializable wrapper around a list of RadioDetail entries. getDataList returns null until a list
 * is set.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class FollowRaidoData implements Serializable {
    private List<RadioDetail> dataList;

    public List<RadioDetail> getDataList() {
        return dataList;
    }

    public void setDataList(List<RadioDetail> dataList) {
        this.dataList = dataList;
    }
}
