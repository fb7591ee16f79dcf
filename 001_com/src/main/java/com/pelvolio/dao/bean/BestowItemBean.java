package com.pelvolio.dao.bean;

import java.io.Serializable;
import java.util.List;

public class BestowItemBean implements Serializable {
    private int haveNext;
    private List<BestowItemBean.DataListEntity> dataList;

    public int getHaveNext() {
        return haveNext;
    }

    public void setHaveNext(int haveNext) {
        this.haveNext = haveNext;
    }

    public List<BestowItemBean.DataListEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<BestowItemBean.DataListEntity> dataList) {
        this.dataList = dataList;
    }


    public static class DataListEntity implements Serializable {
    }
}
