package com.pelvolio.dao.bean;

import java.io.Serializable;
import java.util.List;

public class BroadcastTypeData implements Serializable {
    public List<?> dataList;

    public String getDataList() {
        return dataList;
    }
}
