package com.pelvolio.dao;

import java.io.Serializable;
import java.util.List;

public class CategoryBroadcastAllData implements Serializable {
    private List dataList;
    private String name;

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
