package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class RadioMoreData implements Serializable {
    private String haveNext;
    private String nextPage;
    private List<ListItem> dataList;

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

    public List<ListItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<ListItem> dataList) {
        this.dataList = dataList;
    }
}
