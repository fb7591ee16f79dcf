/*
 * Pairs a List of NotificationBean with the paging ints haveNext and nextPage, exposed only
 * through plain getters and setters.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.NotificationBean;

import java.io.Serializable;
import java.util.List;

public class NotificationData implements Serializable {
    /**
     * Unlike MyRadioData, this class has no boolean helper for the value, so callers test the raw
     * int.
     */
    private int haveNext;
    private List<NotificationBean> dataList;
    private int nextPage;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public List<NotificationBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<NotificationBean> dataList) {
        this.dataList = dataList;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }
}
