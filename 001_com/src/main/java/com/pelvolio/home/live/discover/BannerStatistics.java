/*
 * Builds banner statistics events and sends them through StatisticsManager2. reportBannerClick
 * fills a BannerReportData with empty resource fields, the item id as area tag and the given refer
 * value, then passes it to reportBannerEvent. reportBannerEvent always sets the same event and
 * page codes, copies only the non-empty report fields onto a CommonEvent, and dispatches it.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.OperateIntentUtil;

public class BannerStatistics {

    /**
     * 上报Banner的点击事件统计
     */
    public static void reportBannerClick(Activity activity, PageContentData data, String refer) {
        OperateIntentUtil.BannerReportData reportData = new OperateIntentUtil.BannerReportData();
        // These stay empty, so reportBannerEvent leaves the event id, event type and result unset
        // for this click.
        reportData.resourceId = "";
        reportData.resourceType = "";
        reportData.resourceValue = "";
        // data must be non-null; its id becomes the area tag, e.g. id 42 gives "42".
        reportData.areaTag = String.valueOf(data.getId());
        reportData.refer = refer;
        reportBannerEvent(activity, reportData);
    }

    /**
     * 上报Banner统计事件
     */
    public static void reportBannerEvent(Activity activity, OperateIntentUtil.BannerReportData reportData) {
        CommonEvent event = new CommonEvent();
        event.setEventCode("300016");
        event.setPage("200011");
        if (!TextUtils.isEmpty(reportData.resourceId)) {
            event.setEventId(reportData.resourceId);
        }
        if (!TextUtils.isEmpty(reportData.resourceType)) {
            event.setEventType(reportData.resourceType);
        }
        if (!TextUtils.isEmpty(reportData.areaTag)) {
            event.setAreaTag(reportData.areaTag);
        }
        if (!TextUtils.isEmpty(reportData.refer)) {
            event.setRefer(reportData.refer);
        }
        if (!TextUtils.isEmpty(reportData.resourceValue)) {
            event.setResult(reportData.resourceValue);
        }
        StatisticsManager2.getInstance(activity).dispatchEvent(event);
    }

}
