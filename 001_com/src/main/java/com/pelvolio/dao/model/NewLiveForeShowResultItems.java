/*
 * Wraps a list of NewLiveForeShowResultBean groups behind a getter and setter.
 */
package com.pelvolio.dao.model;

import com.pelvolio.util.ListUtil;

import java.util.List;

/**
 *直播间节目预告数据
 *
 */
public class NewLiveForeShowResultItems {
    private List<NewLiveForeShowResultBean> newLiveForeShowResultBeanArrayList;

    public List<NewLiveForeShowResultBean> getDataList() {
        // Whenever ListUtil.isEmpty reports the list empty, null is returned in its place, so
        // callers only need a null check.
        return !ListUtil.isEmpty(newLiveForeShowResultBeanArrayList)?newLiveForeShowResultBeanArrayList:null;
    }

    public void setDataList(List<NewLiveForeShowResultBean> newLiveForeShowResultBeanArrayList) {
        this.newLiveForeShowResultBeanArrayList = newLiveForeShowResultBeanArrayList;
    }
}
