/*
 * Carries a LinkedList of AudioInfo items, the ints haveNext and nextPage, and a count kept as a
 * String, all through plain accessors with no checks.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.LinkedList;

public class MyRadioLikeData implements Serializable {
    /**
     * No helper reads this value here, unlike MyRadioData.haveNextPageData, so callers compare the
     * raw int themselves.
     */
    private int haveNext;
    private int nextPage;
    private LinkedList<AudioInfo> dataList;
    /**
     * Stored as text, so a caller that wants a number must parse it and handle null or non-numeric
     * values.
     */
    private String count;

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

    public LinkedList<AudioInfo> getDataList() {
        return dataList;
    }

    public void setDataList(LinkedList<AudioInfo> dataList) {
        this.dataList = dataList;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
