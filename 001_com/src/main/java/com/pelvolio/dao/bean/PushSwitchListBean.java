/*
 * Wraps a list of PushSwitchBean entries, which stays null until the setter is called.
 */
package com.pelvolio.dao.bean;

import java.util.ArrayList;

public class PushSwitchListBean {
    private ArrayList<PushSwitchBean> dataList;

    public ArrayList<PushSwitchBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<PushSwitchBean> dataList) {
        this.dataList = dataList;
    }
}
