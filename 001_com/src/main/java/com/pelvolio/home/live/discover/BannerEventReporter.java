package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvolio.statistics.BaseEvent;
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
        commonEvent.setPage(TextUtils.isEmpty(bannerData.page) ? "200022" : bannerData.page);

        // Each field is set only when non-empty, so CommonEvent keeps its own value for the rest.
        if (!TextUtils.isEmpty(bannerData.eventId)) {
            commonEvent.setEventId(bannerData.eventId);
        }
        if (!TextUtils.isEmpty(bannerData.eventType)) {
            commonEvent.setEventType(bannerData.eventType);
        }

        if (!TextUtils.isEmpty(bannerData.areaTag)) {
            commonEvent.setAreaTag(bannerData.areaTag);
        }
        if (!TextUtils.isEmpty(bannerData.refer)) {
            commonEvent.setRefer(bannerData.refer);
        }
        if (!TextUtils.isEmpty(bannerData.result)) {
            commonEvent.setResult(bannerData.result);
        }
        if (!TextUtils.isEmpty(bannerData.modelId)) {
            commonEvent.setModelId(bannerData.modelId);
        }
        if (!TextUtils.isEmpty(bannerData.remarks4)) {
            commonEvent.setRemarks4(bannerData.remarks4);
        }
        if (!TextUtils.isEmpty(bannerData.speed)) {
            commonEvent.setSpeed(bannerData.speed);
         }

        // Runs after remarks4, so a non-empty override replaces it in the event.
        if (!TextUtils.isEmpty(bannerData.remarks4Override)) {
            commonEvent.setRemarks4(bannerData.remarks4Override);
         }
        StatisticsManager2.getInstance(activity).dispatchEvent((BaseEvent) commonEvent);
    }

}
