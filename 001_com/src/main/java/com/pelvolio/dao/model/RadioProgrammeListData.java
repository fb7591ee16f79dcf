/*
 * Wrapper around a list of programmes. The list is exposed both as a public field and through
 * accessors that read and write the same reference.
 */
package com.pelvolio.dao.model;

import java.util.List;

/**
 * 节目列表Data
 */
public class RadioProgrammeListData {

    public List<RadioProgrammeData> dataList;

    public List<RadioProgrammeData> getDataList() {
        return dataList;
    }

    public void setDataList(List<RadioProgrammeData> dataList) {
        this.dataList = dataList;
    }
}
