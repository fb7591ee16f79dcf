/*
 * Holds one page of AlreadyPaymentBean entries and an int haveNext. Unlike AlbumData, it carries
 * no page number of its own.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.AlreadyPaymentBean;
import java.io.Serializable;
import java.util.ArrayList;

public class AlreadyPaymentData implements Serializable {
    private ArrayList<AlreadyPaymentBean> dataList;
    private int haveNext;

    public ArrayList<AlreadyPaymentBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<AlreadyPaymentBean> dataList) {
        this.dataList = dataList;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }
}
