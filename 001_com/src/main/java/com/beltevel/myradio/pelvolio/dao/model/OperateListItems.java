/*
 * Wraps a list of OperateData; the list is null until setDataList stores one.
 */
package com.beltevel.myradio.pelvolio.dao.model;

import java.util.List;

public class OperateListItems{

    private List<OperateData> dataList;

    public List<OperateData> getDataList()
{
    return dataList;
}

public void setDataList(List<OperateData> dataList)
{
        this.dataList =dataList;
        }

}
