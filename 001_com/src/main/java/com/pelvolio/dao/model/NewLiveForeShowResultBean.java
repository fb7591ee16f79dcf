/*
 * Groups one RadioProgrammeDateData record with the LiveData entries that belong under it. Both
 * fields stay null until they are set.
 */
package com.pelvolio.dao.model;

import java.util.List;

/**
 * 新-FM直播间获取节目预告接口数据项
 *
 */
public class NewLiveForeShowResultBean {
    private RadioProgrammeDateData dateDto;
    private List<LiveData> dataList;

    public List<LiveData> getDataList() {
        return dataList;
    }

    public void setDataList(List<LiveData> dataList) {
        this.dataList = dataList;
    }

    public RadioProgrammeDateData getDateDto() {
        return dateDto;
    }

    public void setDateDto(RadioProgrammeDateData dateDto) {
        this.dateDto = dateDto;
    }
}
