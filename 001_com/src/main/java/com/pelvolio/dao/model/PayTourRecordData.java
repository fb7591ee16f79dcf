/*
 * One page of UserPayTourRecordBean records with public paging counters. isHaveNext treats only
 * haveNext equal to 1 as meaning another page follows.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.UserPayTourRecordBean;

import java.util.List;

/**
 * 用户环游记数据
 */
public class PayTourRecordData {
    public List<UserPayTourRecordBean> dataList;
    public int havePre;
    public int haveNext;
    public int pageSize;
    public int sumPage;
    public int currentPage;
    public int count;
    public int prePage;
    public int nextPage;

    public boolean isHaveNext(){
        return haveNext == 1;
    }
}
