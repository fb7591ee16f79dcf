/*
 * Carries one page of ShieldBean entries with a boolean haveNext and an int nextPage. The setter
 * stores the given list itself rather than a copy, so later changes through either reference show
 * in both.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShieldListBean implements Serializable {
    private ArrayList<ShieldBean> dataList;
    private boolean haveNext;
    private int nextPage;

    public ArrayList<ShieldBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<ShieldBean> dataList) {
        this.dataList = dataList;
    }

    public boolean isHaveNext() {
        return haveNext;
    }

    public void setHaveNext(boolean haveNext) {
        this.haveNext = haveNext;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }
}
