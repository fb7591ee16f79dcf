package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class AlbumListData implements Serializable {
    private List dataList;
    private String haveNext;
    private String nextPage;

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public String getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(String haveNext) {
        this.haveNext = haveNext;
    }

    public String getNextPage() {
        return nextPage;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }
}
