/*
 * Holds one page of BroadcastRadioDetailBean entries with paging values: havePre, haveNext,
 * currentPage and sumPage as ints, and a total count held as a String. Nothing here checks that
 * currentPage lies within sumPage or that the flags agree with it. For example, currentPage 3 of
 * sumPage 3 is accepted with haveNext still 1.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BroadcastRadioDetailListBean implements Serializable {
    private ArrayList<BroadcastRadioDetailBean> dataList;
    private int haveNext;
    private int currentPage;
    private String count;
    private int havePre;
    private int sumPage;

    public ArrayList<BroadcastRadioDetailBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<BroadcastRadioDetailBean> dataList) {
        this.dataList = dataList;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getHavePre() {
        return havePre;
    }

    public void setHavePre(int havePre) {
        this.havePre = havePre;
    }

    public int getSumPage() {
        return sumPage;
    }

    public void setSumPage(int sumPage) {
        this.sumPage = sumPage;
    }
}
