/*
 * Groups broadcast categories under one numeric type and its display name.
 */
package com.pelvolio.dao.bean;

import java.util.ArrayList;

public class BroadcastTypeList {
    public int type;
    public String typeName;
    public ArrayList<BroadcastCategoryBean> dataList;
}
