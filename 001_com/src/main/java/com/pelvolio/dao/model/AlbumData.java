/*
 * Holds one page of RadioDetailItemData items with int haveNext and nextPage values. The list is
 * stored and returned by reference, and all three fields stay null or 0 until set.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

public class AlbumData implements Serializable {
    private List<RadioDetailItemData> dataList;
    private int haveNext;
    private int nextPage;

    public List<RadioDetailItemData> getDataList() {
        return dataList;
    }

    public void setDataList(List<RadioDetailItemData> dataList) {
        this.dataList = dataList;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }
}
