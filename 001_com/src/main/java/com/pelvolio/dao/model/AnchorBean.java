/*
 * Holds one page of AnchorItemBean entries with a boolean haveNext and an int nextPage, the same
 * shape as ShieldListBean. Values are stored by reference and are not checked.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AnchorBean implements Serializable {
    private ArrayList<AnchorItemBean> dataList;
    private boolean haveNext;
    private int nextPage;

    public ArrayList<AnchorItemBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<AnchorItemBean> dataList) {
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
