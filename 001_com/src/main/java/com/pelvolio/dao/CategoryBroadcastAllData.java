/*
 * A serializable holder for a name and a list of broadcast category beans, with plain getters and
 * setters.
 */
package com.pelvolio.dao;

import com.pelvolio.dao.bean.BroadcastCategoryBean;
import java.io.Serializable;
import java.util.List;

public class CategoryBroadcastAllData implements Serializable {
    /**
     * Stored as given and null until set.
     */
    private List<BroadcastCategoryBean> dataList;
    private String name;

    public List<BroadcastCategoryBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<BroadcastCategoryBean> dataList) {
        this.dataList = dataList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
