/*
 * Wraps a list of NavigationBean entries, which stays null until the setter is called.
 */
package com.pelvolio.dao.bean;

import java.util.ArrayList;

public class NavigationListBean {
    private ArrayList<NavigationBean> dataList;

    public ArrayList<NavigationBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<NavigationBean> dataList) {
        this.dataList = dataList;
    }
}
