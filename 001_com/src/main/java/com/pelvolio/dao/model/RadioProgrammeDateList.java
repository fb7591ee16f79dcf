package com.pelvolio.dao.model;

import java.io.Serializable;

public class RadioProgrammeDateList implements Serializable {
    private Object dataList;
    private String selected;

    public Object getDataList() {
        return dataList;
    }

    public void setDataList(Object dataList) {
        this.dataList = dataList;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
