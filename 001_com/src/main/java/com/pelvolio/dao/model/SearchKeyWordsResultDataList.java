/*
 * Holds the public fields type and dataList beside the private paging ints, with haveNextPageData
 * turning haveNext into a boolean.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.SearchResultBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchKeyWordsResultDataList implements Serializable {
    /**
     * type and dataList are public with no accessors, so they are read and written directly and
     * start null.
     */
    public String type;
    public ArrayList<SearchResultBean> dataList;
    private int haveNext;
    private int nextPage;

    public int getHaveNext() {
        return haveNext;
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

    /**
     * True only when haveNext is exactly 1, the same check MyRadioData makes.
     */
    public boolean haveNextPageData() {
        return haveNext == 1;
    }
}
