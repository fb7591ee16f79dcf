/*
 * Serializable page of PlaylistItem entries with paging in both directions. haveNext and nextPage
 * cover one side and havePre and prePage the other, all as plain ints.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class ProgramPlaylistData implements Serializable {
    private List<PlaylistItem> dataList;
    private int haveNext;
    private int nextPage;
    /**
     * The pre pair mirrors the next pair. All four fields default to 0 when absent, and nothing
     * here checks that a flag agrees with its page number.
     */
    private int havePre;
    private int prePage;

    public List<PlaylistItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<PlaylistItem> dataList) {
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

    public int getHavePre() {
        return havePre;
    }

    public void setHavePre(int havePre) {
        this.havePre = havePre;
    }

    public int getPrePage() {
        return prePage;
    }

    public void setPrePage(int prePage) {
        this.prePage = prePage;
    }
}
