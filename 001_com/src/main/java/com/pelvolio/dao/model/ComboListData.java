/*
 * Wraps a list of ComboBean. It starts as an empty list, but setDataList can replace it with null.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.ComboBean;

import java.util.ArrayList;

public class ComboListData {
    private ArrayList<ComboBean> dataList = new ArrayList<ComboBean>();

    public ArrayList<ComboBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<ComboBean> dataList) {
        this.dataList = dataList;
    }
}
