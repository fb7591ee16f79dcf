/*
 * Builds one click-statistics event from a banner's report data and passes it to the statistics
 * manager. The event code is fixed, and the page id falls back to a fixed default. The optional
 * text fields are copied only when non-empty, so an empty field leaves whatever the event already
 * holds. The target fields are filled only for ad types 1 and 2.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.OperateIntentUtil;
import com.pelvolio.util.StringUtils;

/**
 * 上报Banner点击的统计事件
 */
public class BannerEventReporter2 implements LiveAnchorCallback {
    @Override
    public void reportBanner(Activity activity, OperateIntentUtil.BannerReportData bannerReportData) {
        CommonEvent event = new CommonEvent();
        event.setEventCode("300016");
        // A null or empty pageCode sends the fixed page id "200011" instead, so this field is
        // never left unset.
        event.setPageId(TextUtils.isEmpty(bannerReportData.pageCode) ? "200011" : bannerReportData.pageCode);
        if (!TextUtils.isEmpty(bannerReportData.resourceId)) {
            event.setItemId(bannerReportData.resourceId);
        }
        if (!TextUtils.isEmpty(bannerReportData.dataReport)) {
            event.setItemName(bannerReportData.dataReport);
        }
        if (!TextUtils.isEmpty(bannerReportData.resourceType)) {
            event.setItemType(bannerReportData.resourceType);
        }
        if (!TextUtils.isEmpty(bannerReportData.refer)) {
            event.setPosition(bannerReportData.refer);
        }
        if (!TextUtils.isEmpty(bannerReportData.areaTag)) {
            event.setSource(bannerReportData.areaTag);
        }

        if (!TextUtils.isEmpty(bannerReportData.remarks)) {
            event.setLabel(bannerReportData.remarks);
        }

        String tempResult = bannerReportData.resourceValue;
        if (!TextUtils.isEmpty(tempResult)) {
            if (tempResult.contains("http") && tempResult.contains("&")) {
                tempResult = tempResult.replaceAll("&", "|");
            }
            event.setResult(tempResult);
        }
        // Unlike the fields above, adType is copied without an emptiness check, so it is set even
        // when empty or null.
        event.setModelId(bannerReportData.adType);
        String modelId = bannerReportData.adType;

        // parseInt is reached only when the helper reports adType as numeric. Only the values 1
        // and 2 copy adId and adUserId into the target fields.
        if (StringUtils.isNumeric(modelId)) {
            int modelIdInt = Integer.parseInt(modelId);
            if (modelIdInt == 1
                    || modelIdInt == 2) {
                event.setTargetId(bannerReportData.adId);
                event.setTargetName(bannerReportData.adUserId);
            }
        }
        StatisticsManager2.getInstance(activity).dispatchEvent(event);
    }
}
