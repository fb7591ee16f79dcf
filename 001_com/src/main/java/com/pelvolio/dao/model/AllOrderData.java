/*
 * Holds one page of AllOrderBean entries and a haveNext value as plain fields. It does not
 * implement Serializable, and the list is stored by reference.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.AllOrderBean;
import java.util.ArrayList;

/**
 * 订单列表的一页: haveNext 1 = more pages.
 */
public class AllOrderData {

    private int haveNext;
    private ArrayList<AllOrderBean> dataList;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public ArrayList<AllOrderBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<AllOrderBean> dataList) {
        this.dataList = dataList;
    }
}
