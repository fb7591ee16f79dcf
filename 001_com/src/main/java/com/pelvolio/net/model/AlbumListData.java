/*
 * Serializable holder for one page of AlbumListItem entries plus two paging values, haveNext and
 * nextPage, kept as plain ints with no checks.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class AlbumListData implements Serializable {
    /**
     * Stays null until setDataList is called.
     */
    private List<AlbumListItem> dataList;
    /**
     * Defaults to 0 when it is never set.
     */
    private int haveNext;
    private int nextPage;

    public List<AlbumListItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<AlbumListItem> dataList) {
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
