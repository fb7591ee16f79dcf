/*
 * Holds one page of reward records with paging and display flags. hasMore and isShow are ints, not
 * booleans, and dataList carries UserPayTourRecordBean entries.
 */
package com.pelvolio.dao.bean;

import android.support.annotation.Keep;

import java.util.List;

/**
 * Under the standard Keep rules, code shrinking keeps this class and its members from being
 * removed or renamed.
 */
@Keep
public class RewardShortBean {
    private String code;
    private String message;
    private int hasMore;
    private int num;
    private String out2;
    private String out1;
    private int isShow;

    public int getHasMore() {
        return hasMore;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getOut2() {
        return out2;
    }

    public void setOut2(String out2) {
        this.out2 = out2;
    }

    public String getOut1() {
        return out1;
    }

    public void setOut1(String out1) {
        this.out1 = out1;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public List<UserPayTourRecordBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<UserPayTourRecordBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Declared after its accessors, which has no effect; the list is null until set.
     */
    private List<UserPayTourRecordBean> dataList;
}
