/*
 * Base class for discover list rows. It stores the activity, the row's page content and page
 * flags. It can also register the row on the default EventBus, so that events tagged
 * "discoverOnhiddenchangeFlag" reach onHiddenChanged. Subclasses set itemView and call
 * handleOperateData when a banner is clicked. That method fills in the page code and name and
 * passes the item to OperateIntentUtil with a click handler chosen by page type.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.view.View;

import com.pelvolio.dao.model.OperateData;
import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.home.anchordiscover.BannerClickHandler;
import com.pelvolio.util.OperateIntentUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BaseDiscoverItemView {

    protected Activity activity;
    protected boolean enabled;
    protected View itemView;
    public PageContentData pageContent;
    protected boolean isAnchorDiscover;
    protected boolean isPickPage;

    private String pageCode;
    /**
     * Static, so all instances share it; it holds the id from whichever item view was built or
     * reported last.
     */
    public static String contentId;
    private EventBus eventBus;

    public String getPageCode() {
        return pageCode;
    }

    public boolean isAnchorDiscover() {
        return isAnchorDiscover;
    }

    public View getItemView() {
        return itemView;
    }

    public void setPageCode(String mPageCode) {
        pageCode = mPageCode;
    }

    /**
     * Called from the base constructors before subclass fields are initialised, so an override
     * must return a constant, as BannerItemView does.
     */
    protected boolean needEventBus() {
        return false;
    }

    protected BaseDiscoverItemView() {
        boolean needEventBus = needEventBus();
        if (needEventBus) {
            initEventBus();
        }

    }

    protected BaseDiscoverItemView(Activity activity,
                                   DiscoverListViewItem mDiscoverListViewItem) {
        this.activity = activity;
        this.isPickPage = mDiscoverListViewItem.isPickPage();
        this.isAnchorDiscover = mDiscoverListViewItem.isAnchorDiscoverPage();
        this.pageContent = mDiscoverListViewItem.getPageContentData();
        // The content data must be non-null here, because getId is called on it without a check.
        contentId = String.valueOf(pageContent.getId());
        boolean needEventBus = needEventBus();
        if (needEventBus) {
            initEventBus();
        }
    }

    private void initEventBus() {
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Subscriber(tag = "discoverOnhiddenchangeFlag")
    protected void onHiddenChanged(boolean isHidden) {

    }

    protected void handleOperateData(OperateData data) {
        // The instanceof test also rejects null data.
        if (data instanceof OperateData && pageContent != null) {
            String areaTag = String.valueOf(pageContent.getId());
            data.setPageCode(pageCode);
            data.setSuperName(pageContent.getName());
            // Anchor-discover pages use BannerClickHandler; all others use BannerClickReporter.
            if (isAnchorDiscover) {
                OperateIntentUtil.handleOperateClick(activity, data, areaTag, new BannerClickHandler());
            } else {
                OperateIntentUtil.handleOperateClick(activity, data, areaTag, new BannerClickReporter());
            }
        }
    }
}
