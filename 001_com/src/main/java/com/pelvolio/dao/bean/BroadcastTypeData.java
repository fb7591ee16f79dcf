/*
 * Serializable wrapper around a public list of BroadcastTypeList, read either directly or through
 * its getter.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BroadcastTypeData implements Serializable {
    public ArrayList<BroadcastTypeList> dataList;

    public ArrayList<BroadcastTypeList> getDataList() {
        return dataList;
    }
}
