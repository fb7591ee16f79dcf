/*
 * Wraps a list of PageContentData entries. The field stays null until setDataList is called.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

/**
 * 精品页面内容列表数据
 *
 */
public class PageContentDatas {

    public ArrayList<PageContentData> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<PageContentData> dataList) {
        this.dataList = dataList;
    }

    private ArrayList<PageContentData> dataList;
}
