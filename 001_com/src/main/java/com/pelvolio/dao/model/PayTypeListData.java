/*
 * Holds an ArrayList of PayListBean entries. It starts as an empty list, so getDataList returns a
 * list unless setDataList was passed null.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.PayListBean;

import java.util.ArrayList;

/**
 * 数据表
 */

public class PayTypeListData {

    private ArrayList<PayListBean> dataList=new ArrayList<PayListBean>();


    public ArrayList<PayListBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<PayListBean> dataList) {
        this.dataList = dataList;
    }
}
