/*
 * Holds the int paging pair alongside the entries.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

/**
 * 直播列表的一页（liveplay/list）
 */
public class LivePlayList implements Serializable {
    /**
     * An int flag with no boolean helper, unlike LiveListData's boolean field of the same name, so
     * callers must compare the value themselves.
     */
    private int haveNext;
    private int nextPage;
    private List<LiveData> dataList;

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

    public List<LiveData> getDataList() {
        return dataList;
    }

    public void setDataList(List<LiveData> dataList) {
        this.dataList = dataList;
    }
}
