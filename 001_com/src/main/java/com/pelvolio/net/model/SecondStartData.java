package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class SecondStartData implements Serializable {
    private List dataList;

    public List getDataList() {
        return dataList;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }


    public static class RecommendRadio implements Serializable {
    }
}
