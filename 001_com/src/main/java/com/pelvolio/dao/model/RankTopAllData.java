/*
 * Wraps a single List of RankTopData. The setter keeps the caller's list itself, so later changes
 * to that list show through getDataList.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

public class RankTopAllData implements Serializable {
    private List<RankTopData> dataList;

    public List<RankTopData> getDataList() {
        return dataList;
    }

    public void setDataList(List<RankTopData> dataList) {
        this.dataList = dataList;
    }
}
