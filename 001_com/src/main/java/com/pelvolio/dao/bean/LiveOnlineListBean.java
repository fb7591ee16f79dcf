package com.pelvolio.dao.bean;

import java.util.ArrayList;

/**
 * Wraps a live room's online users; the list starts empty, not null, until setDataList replaces
 * it.
 */
public class LiveOnlineListBean {
    private ArrayList<LiveOnlineBean> dataList = new ArrayList<LiveOnlineBean>();

    public ArrayList<LiveOnlineBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<LiveOnlineBean> dataList) {
        this.dataList = dataList;
    }
}
