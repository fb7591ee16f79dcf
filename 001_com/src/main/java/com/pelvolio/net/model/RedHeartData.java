/*
 * Wraps the list of liked items. The list is null until set, and its elements must stay
 * Serializable.
 */
package com.pelvolio.net.model;

import java.io.Serializable;
import java.util.List;

public class RedHeartData implements Serializable {
    private List<RedHeartItem> dataList;

    public List<RedHeartItem> getDataList() {
        return dataList;
    }

    public void setDataList(List<RedHeartItem> dataList) {
        this.dataList = dataList;
    }
}
