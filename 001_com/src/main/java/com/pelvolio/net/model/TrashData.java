/*
 * One page of items with an int flag for whether more follow; unlike RadioMoreData it carries no
 * next-page number.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class TrashData implements Serializable {
    private List<TrashItem> dataList;
    private int haveNext;

    public List<TrashItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<TrashItem> dataList) {
        this.dataList = dataList;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }
}
