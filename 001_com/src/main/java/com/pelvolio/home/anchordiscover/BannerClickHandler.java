/*
 * Builds a statistics CommonEvent with event code "300016" from a banner's report data and sends
 * it to StatisticsManager2. Fields are copied only when non-empty, the page defaults to "200047",
 * and a numeric adType chooses which extra fields are filled.
 */
package com.pelvolio.home.anchordiscover;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvolio.home.live.discover.LiveAnchorCallback;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.OperateIntentUtil;
import com.pelvolio.util.StringUtils;

public class BannerClickHandler implements LiveAnchorCallback {

    @Override
    public void reportBanner(Activity activity, OperateIntentUtil.BannerReportData data) {

        String pageId = "200047";
        // A non-empty pageCode from the banner replaces the default page.
        if (!TextUtils.isEmpty(data.pageCode)) {
            pageId = data.pageCode;
        }

        CommonEvent event = new CommonEvent();
        event.setEventCode("300016");
        event.setPage(pageId);
        String tempStr;
        if (!TextUtils.isEmpty(data.resourceId)) {
            event.setEventId(data.resourceId);
        }
        if (!TextUtils.isEmpty(data.resourceType)) {
            event.setEventType(data.resourceType);
        }
        if (!TextUtils.isEmpty(data.areaTag)) {
            event.setAreaTag(data.areaTag);
        }
        if (!TextUtils.isEmpty(data.refer)) {
            event.setRefer(data.refer);
        }
        if (!TextUtils.isEmpty(data.superName)) {
            event.setRemarks4(data.superName);
        }
        if (!TextUtils.isEmpty(data.dataReport)) {
            event.setSpeed(data.dataReport);
        }
        tempStr = data.resourceValue;
        if (!TextUtils.isEmpty(tempStr)) {
            // Ampersands are replaced only when the value contains both "http" and "&", so
            // "http-a&b" is recorded as "http-a|b".
            if (tempStr.contains("http") && tempStr.contains("&")) {
                tempStr = tempStr.replaceAll("&", "|");
            }
            event.setResult(tempStr);
        }
        // The model id is set even when adType is null or empty.
        event.setModelId(data.adType);

        String modelId = data.adType;
        // Non-numeric adType values skip this block. Types 1 and 2 add the ad user id and ad id.
        // Any other number overwrites speed with extra and remarks4 with areaTag, replacing the
        // dataReport and superName values set above.
        if (StringUtils.isNumeric(modelId)) {
            int mondelIdInt = Integer.parseInt(modelId);
            if (mondelIdInt == 1 || mondelIdInt == 2) {
                event.setPrivateId(data.adUserId);
                event.setRemarks5(data.adId);
            } else {
                event.setSpeed(data.extra);
                String remarks4 = data.areaTag;
                event.setRemarks4(remarks4);
            }
        }
        StatisticsManager2.getInstance(activity).dispatchEvent((StatisticsEvent) event);
    }
}
