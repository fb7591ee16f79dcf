/*
 * Holds one page of gift records together with public paging fields.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.UserGiftRecordBean;

import java.util.List;

public class UserGiftRecordData {

    public int haveNext;
    public int count;
    public int currentPage;
    public int havePre;
    public int nextPage;
    public int pageSize;
    public int prePage;
    public int sumPage;
    public List<UserGiftRecordBean> dataList;
    
    /**
     * Only a value of exactly 1 counts as true; 0, 2 or any other number gives false.
     */
    public boolean isHaveNext() {
        return 1 == haveNext;
    }
}
