/*
 * Describes one row of the bottom category list: a view type, its ClassIficationData content and a
 * collapse flag that starts as true.
 */
package com.pelvolio.dao.model;

public class Category_All_Bottom_ListViewItem {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_CATEGORY = 2;

    public static final int VIEW_TOTAL_COUNT = 4;

    private ClassIficationData classContentData;

    /**
     * Defaults to 0, VIEW_TYPE_HEADER, until set.
     */
    private int viewType;

    private boolean isCollapse = true;

    /**
     * Getter for the value stored by setClassContentData; the names differ, but both use
     * classContentData.
     */
    public ClassIficationData getPageContentData() {
        return classContentData;
    }

    public void setClassContentData(ClassIficationData pageContentData) {
        this.classContentData = pageContentData;
    }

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
}
