/*
 * Holds a list of CommonRadioAlbum items alongside two int fields, haveNext and nextPage.
 * haveNextPageData turns haveNext into a boolean, so callers need not know how it is encoded.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.List;

public class MyRadioData implements Serializable {
    private List<CommonRadioAlbum> dataList;
    private int haveNext;
    private int nextPage;

    public List<CommonRadioAlbum> getDataList() {
        return dataList;
    }

    public void setDataList(List<CommonRadioAlbum> dataList) {
        this.dataList = dataList;
    }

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
     * True only when haveNext is exactly 1, so 0, 2 or -1 all give false.
     */
    public boolean haveNextPageData() {
        return haveNext == 1;
    }
}
