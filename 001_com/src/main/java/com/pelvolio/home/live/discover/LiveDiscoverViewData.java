/*
 * Holds the data for one row of the live discover list: its page content and its view type. Only
 * those two have setters; index starts at 0, expanded at false and maxCount at 100.
 */
package com.pelvolio.home.live.discover;

import com.pelvolio.dao.model.PageContentData;

public class LiveDiscoverViewData {

    private PageContentData pageContent;

    private int maxCount = 100;

    private boolean expanded = false;
    private int viewType;

    private int index;

    public int getIndex() {
        return index;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public PageContentData getPageContent() {
        return pageContent;
    }

    public void setPageContent(PageContentData pageContent) {
        this.pageContent = pageContent;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
