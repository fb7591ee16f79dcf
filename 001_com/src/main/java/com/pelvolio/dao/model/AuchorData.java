/*
 * Holds a list of AuchorItemData items, an int count and an int haveNext. The list is stored by
 * reference, and count is set separately, with nothing tying it to the list size.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

public class AuchorData implements Serializable {
    private List<AuchorItemData> dataList;
    private int count;
    private int haveNext;

    public List<AuchorItemData> getDataList() {
        return dataList;
    }

    public void setDataList(List<AuchorItemData> dataList) {
        this.dataList = dataList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }
}
