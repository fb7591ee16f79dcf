/*
 * One page of a paged radio list: the items of this page, an int flag, and the number of the page
 * to ask for next.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class RadioMoreData implements Serializable {
    /**
     * An int flag rather than a boolean; it reads 0 when never set.
     */
    private int haveNext;
    private int nextPage;
    private List<ListItem> dataList;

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

    public List<ListItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<ListItem> dataList) {
        this.dataList = dataList;
    }
}
