/*
 * Wraps a list of LiveOnlineBean entries, which stays null until the setter is called.
 */
package com.pelvolio.dao.bean;

import java.util.ArrayList;

public class NimRobotListBean {
    private ArrayList<LiveOnlineBean> dataList;

    public ArrayList<LiveOnlineBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<LiveOnlineBean> dataList) {
        this.dataList = dataList;
    }
}
