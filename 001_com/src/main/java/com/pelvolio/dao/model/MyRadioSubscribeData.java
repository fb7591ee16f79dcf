/*
 * Wraps a LinkedList of MyRadioSubscribeItemData with the paging ints nextPage and haveNext and a
 * String count. The accessors store and return the list reference as given, so whoever sets the
 * list and whoever reads it share and can change the same list.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.LinkedList;

public class MyRadioSubscribeData implements Serializable {
    /**
     * Declared as LinkedList rather than List, so a caller of the setter must pass that exact
     * type.
     */
    private LinkedList<MyRadioSubscribeItemData> dataList;
    private int nextPage;
    private String count;
    private int haveNext;

    public LinkedList<MyRadioSubscribeItemData> getDataList() {
        return dataList;
    }

    public void setDataList(LinkedList<MyRadioSubscribeItemData> dataList) {
        this.dataList = dataList;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }
}
