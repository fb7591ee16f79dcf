/*
 * Holds one page of recommended album items with paging data: whether more pages exist, the
 * current page, a total count and the page size.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GuessAlbumListData implements Serializable {
    private ArrayList<GuessAlbumItem> dataList;
    /**
     * A raw int, and this class has no helper that turns it into a boolean.
     */
    private int haveNext;
    private int currentPage;
    /**
     * count and pageSize are independent; for example, a count of 45 with a pageSize of 20 means 3
     * pages, but nothing here computes that.
     */
    private int count;
    private int pageSize;

    public ArrayList<GuessAlbumItem> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<GuessAlbumItem> dataList) {
        this.dataList = dataList;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
