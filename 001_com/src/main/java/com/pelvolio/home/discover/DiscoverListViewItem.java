/*
 * Holds one discover-list row's data: the page content or single operate item it shows, its layout
 * type, and flags for the kind of page, the play button, the divider line and the collapse state.
 * Item views such as CategoryItemView and DirectlyItemView read getPageContentData from it when
 * binding a row.
 */
package com.pelvolio.home.discover;

import com.pelvolio.dao.model.OperateData;
import com.pelvolio.dao.model.PageContentData;

public class DiscoverListViewItem{

    private PageContentData pageContentData;
    private OperateData operateData;
    private int viewType;//布局类型
    /**
     * Both page flags start false, so a new item is treated as neither the pick page nor the
     * anchor-recommendation page until a setter changes it.
     */
    private boolean pickPage = false;//发现页还是精选页
    private boolean anchorDiscoverPage = false;//是发现页还是主播推荐页
    private boolean hidePlayBtn;
    /**
     * Public and also settable through setShowDividerLine; the default shows the dividing line.
     */
    public boolean showDividerLine = true;//是否显示栏目分开的虚线

    /**
     * Starts true and is changed only through setCollapse.
     */
    private boolean collapse = true;

    public PageContentData getPageContentData() {
        return pageContentData;
    }

    public void setPageContentData(PageContentData pageContentData) {
        this.pageContentData = pageContentData;
    }

    public OperateData getOperateData() {
        return operateData;
    }

    public void setOperateData(OperateData operateData) {
        this.operateData = operateData;
    }


    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isPickPage() {
        return pickPage;
    }

    public void setPickPage(boolean pickPage) {
        this.pickPage = pickPage;
    }

    public void setShowDividerLine(boolean showDividerLine) {
        this.showDividerLine = showDividerLine;
    }

    public boolean isAnchorDiscoverPage() {
        return anchorDiscoverPage;
    }

    public void setAnchorDiscoverPage(boolean anchorDiscoverPage) {
        this.anchorDiscoverPage = anchorDiscoverPage;
    }

    public boolean isCollapse() {
        return collapse;
    }

    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
    }

    public boolean isHidePlayBtn() {
        return hidePlayBtn;
    }

    public void setHidePlayBtn(boolean hidePlayBtn) {
        this.hidePlayBtn = hidePlayBtn;
    }

}
