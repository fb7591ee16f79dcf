/*
 * Holds one page of AudioInfo items plus paging values for both directions: havePre and prePage
 * for the page before, and haveNext and nextPage for the page after. All four are int, and nothing
 * here keeps prePage consistent with havePre or nextPage consistent with haveNext.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumPlaylistData implements Serializable {
    private ArrayList<AudioInfo> dataList;
    private int nextPage;
    private int havePre;
    private int haveNext;
    private int prePage;

    public ArrayList<AudioInfo> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<AudioInfo> dataList) {
        this.dataList = dataList;
    }

    public int getNextPage() {
        return nextPage;
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public int getHavePre() {
        return havePre;
    }

    public void setHavePre(int havePre) {
        this.havePre = havePre;
    }

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public int getPrePage() {
        return prePage;
    }

    public void setPrePage(int prePage) {
        this.prePage = prePage;
    }
}
