/*
 * A paged list of DealRecordBean whose paging fields are read directly as public ints.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.DealRecordBean;

import java.util.List;

public class DealRecordData {
    public int sumPage;
    public int nextPage;
    public int pageSize;
    public int currentPage;
    public int count;
    public int havePre;
    public int haveNext;
    public int prePage;

    public List<DealRecordBean> dataList;

    /**
     * True only when haveNext is exactly 1; 0, any other value, or an unset field give false.
     */
    public boolean isHaveNext() {
        return haveNext == 1;
    }
}
