/*
 * Turns a banner click into one CommonEvent with a fixed event code and sends it through
 * StatisticsManager2. The page falls back to a fixed default code when pageCode is empty, and each
 * other BannerReportData field is copied onto the event only when it is non-empty, so empty values
 * leave the event's own fields untouched.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.OperateIntentUtil;

/**
 * Banner点击统计上报
 */

public class BannerEventReporter implements LiveAnchorCallback {

    @Override
    public void reportBanner(Activity activity, OperateIntentUtil.BannerReportData bannerData) {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setEventCode("300016");
        // 未指定页面时使用默认页面code
        commonEvent.setPage(TextUtils.isEmpty(bannerData.pageCode) ? "200022" : bannerData.pageCode);

        if (!TextUtils.isEmpty(bannerData.resourceId)) {
            commonEvent.setEventId(bannerData.resourceId);
        }
        if (!TextUtils.isEmpty(bannerData.resourceType)) {
            commonEvent.setEventType(bannerData.resourceType);
        }

        if (!TextUtils.isEmpty(bannerData.areaTag)) {
            commonEvent.setAreaTag(bannerData.areaTag);
        }
        if (!TextUtils.isEmpty(bannerData.refer)) {
            commonEvent.setRefer(bannerData.refer);
        }
        if (!TextUtils.isEmpty(bannerData.resourceValue)) {
            commonEvent.setResult(bannerData.resourceValue);
        }
        if (!TextUtils.isEmpty(bannerData.adType)) {
            commonEvent.setModelId(bannerData.adType);
        }
        if (!TextUtils.isEmpty(bannerData.remarks)) {
            commonEvent.setRemarks4(bannerData.remarks);
        }
        // dataReport is carried in the event's speed field.
        if (!TextUtils.isEmpty(bannerData.dataReport)) {
            commonEvent.setSpeed(bannerData.dataReport);
         }

        // extra and remarks share the remarks4 field; when both are non-empty, extra is written
        // last and is the value sent.
        if (!TextUtils.isEmpty(bannerData.extra)) {
            commonEvent.setRemarks4(bannerData.extra);
         }
        StatisticsManager2.getInstance(activity).dispatchEvent(commonEvent);
    }

}
