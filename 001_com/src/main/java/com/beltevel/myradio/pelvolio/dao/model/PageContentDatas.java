/*
 * Wraps a list of PageContentData that starts empty, not null; setDataList swaps in the given
 * reference, which may be null.
 */
package com.beltevel.myradio.pelvolio.dao.model;

import java.util.ArrayList;
import java.util.List;

public class PageContentDatas {
    private List<PageContentData> dataList = new ArrayList<PageContentData>();

    public List<PageContentData> getDataList() {
        return dataList;
    }

    public void setDataList(List<PageContentData> dataList) {
        this.dataList = dataList;
    }

}
