package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

public class AlbumData implements Serializable {
    private List dataList;
    private int haveNext;
    private int nextPage;

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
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
