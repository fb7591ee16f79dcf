/*
 * Describes one row of the all-categories list. viewType picks among the row constants, and the
 * row holds hot, general or broadcast category data, or a title name. The three data references
 * sit side by side and nothing here ties the one that is set to viewType, so readers must call the
 * getter that matches the row.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.CategoryBroadcastAllData;

public class CategoryAllShowItem {

    // 影响数据类别的 区域
    public static final int VIEW_TYPE_HOT = 0;
    public static final int VIEW_TYPE_OTHER = 1;
    public static final int VIEW_TYPE_BROADCAST = 2;
    public static final int VIEW_TYPE_TITLE = 3;
    public static final int VIEW_TYPE_USER_CHICK = 4;

    /**
     * Covers the five list types 0 to 4, VIEW_TYPE_USER_CHICK included.
     */
    public static final int VIEW_TOTAL_COUNT = 5;
    public static final int LINE_NUMBER = 3;
    public static final int MIN_LINE = 2;
    /**
     * Defaults to 0, VIEW_TYPE_HOT, until set.
     */
    private int viewType;

    /**
     * Rows start collapsed; setIsCollapse(false) expands one.
     */
    private boolean isCollapse = true;

    private CategoryAllHotData mCategoryAllHotData;
    private CategoryAllData mCategoryAllData;
    private CategoryBroadcastAllData mCategoryBroadcastData;

    private String titleName;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isCollapse() {
        return isCollapse;
    }

    public void setIsCollapse(boolean isCollapse) {
        this.isCollapse = isCollapse;
    }

    public CategoryAllData getCategoryAllData() {
        return mCategoryAllData;
    }

    public void setCategoryAllData(CategoryAllData categoryAllData) {
        this.mCategoryAllData = categoryAllData;
    }

    /**
     * These accessor names keep the m prefix, unlike the other data accessors.
     */
    public CategoryBroadcastAllData getmCategoryBroadcastData() {
        return mCategoryBroadcastData;
    }

    public void setmCategoryBroadcastData(CategoryBroadcastAllData mCategoryBroadcastData) {
        this.mCategoryBroadcastData = mCategoryBroadcastData;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public CategoryAllHotData getCategoryAllHotData() {
        return mCategoryAllHotData;
    }

    public void setCategoryAllHotData(CategoryAllHotData categoryAllHotData) {
        this.mCategoryAllHotData = categoryAllHotData;
    }
}
