/*
 * Holds one page of comments plus the paging fields that say whether another page follows and
 * which page number to request next.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentListData implements Serializable {
    private ArrayList<CommentItem> dataList;
    private int haveNext;
    private int nextPage;

    public ArrayList<CommentItem> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<CommentItem> dataList) {
        this.dataList = dataList;
    }

    public int getHaveNext() {
        return haveNext;
    }

    /**
     * Only the value 1 counts as true, so 0, 2 or -1 all report no further page, while getHaveNext
     * still returns the raw int.
     */
    public boolean isHaveNext() {
        return haveNext == 1;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }
}
