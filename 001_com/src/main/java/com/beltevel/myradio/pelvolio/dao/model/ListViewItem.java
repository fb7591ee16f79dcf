/*
 * Holds one list row's data in public fields with no accessors; viewType takes one of the four
 * VIEW_TYPE constants, and the string fields start empty while the others start null.
 */
package com.beltevel.myradio.pelvolio.dao.model;

import java.util.List;

/**
 * 发现页数据实体
 * 包括：RecommendItem、
 * DataListItem
 *
 */
public class ListViewItem {
    public static final int VIEW_TYPE_NORMAL = 0;
    public static final int VIEW_TYPE_PINNED = 1;
    public static final int VIEW_TYPE_GRIDVIEW = 2;
    public static final int VIEW_TYPE_SHOWIMAGE = 3;


    public int viewType;
    public DataListItem dataListItem;
    public RecommendItem recommendItem;

    public List<DataListItem> mGridDatas;
    public String mBannerPic = "";

    public String labelName = "";

}
