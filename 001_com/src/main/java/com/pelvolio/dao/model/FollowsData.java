/*
 * Holds one page of users together with the number of the next page and a more-pages marker.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

public class FollowsData implements Serializable {
    private List<SampleUserBean> dataList;
    private int nextPage;
    /**
     * A raw int with no boolean helper here, unlike CommentListData.isHaveNext, which treats only
     * 1 as true.
     */
    private int haveNext;

    public List<SampleUserBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<SampleUserBean> dataList) {
        this.dataList = dataList;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }
}
