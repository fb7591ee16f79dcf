package com.pelvolio.dao.bean;

import java.io.Serializable;

public class PropListBean implements Serializable {
    private String dataList;

    public String getDataList() {
        return dataList;
    }

    public void setDataList(String dataList) {
        this.dataList = dataList;
    }


    public static class DataListEntity implements Serializable {
    }
}
