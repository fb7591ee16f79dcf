/*
 * Holds one page of live entries with a total count and paging fields.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

public class LiveListData implements Serializable {
    private List<LiveData> dataList;
    /**
     * A boolean here, while LivePlayList and CommentListData keep haveNext as an int, so mapping
     * between them needs a conversion such as value == 1.
     */
    private boolean haveNext;
    private int nextPage;
    private int count;

    public List<LiveData> getDataList() {
        return dataList;
    }

    public void setDataList(List<LiveData> dataList) {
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
