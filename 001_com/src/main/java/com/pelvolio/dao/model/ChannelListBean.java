/*
 * Wraps a list of ChannelBean entries, which stays null until the setter is called.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

public class ChannelListBean {

    private ArrayList<ChannelBean> dataList;

    public ArrayList<ChannelBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<ChannelBean> dataList) {
        this.dataList = dataList;
    }
}
