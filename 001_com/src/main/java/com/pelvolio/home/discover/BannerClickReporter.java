/*
 * Builds one statistics event from a banner click's report data and dispatches it through
 * StatisticsManager2; NewLiveView passes a new instance as the reporter to
 * OperateIntentUtil.handleOperateClick. Each non-empty field of the report data is copied onto the
 * event. The numeric ad type then decides what fills the remaining slots: either the ad user and
 * ad IDs, or the extra data and the area tag.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.text.TextUtils;

import com.pelvolio.home.live.discover.LiveAnchorCallback;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.OperateIntentUtil;
import com.pelvolio.util.StringUtils;

import org.simple.eventbus.EventBus;

public class BannerClickReporter implements LiveAnchorCallback {
    @Override
    public void reportBanner(Activity activity, OperateIntentUtil.BannerReportData bannerData) {
        // 统计
        String pageCode = TextUtils.isEmpty(bannerData.pageCode)? "200014" : bannerData.pageCode;
        CommonEvent event = new CommonEvent();
        event.setEventCode("300016");
        event.setPageCode(pageCode);
        if (!TextUtils.isEmpty(bannerData.resourceId)) {//资源ID
            // A resource ID of "-10" also posts the page code on the EventBus under the
            // "message_banner_item_ad_report" tag; in every case the ID is still recorded on the
            // event.
            if (StringUtils.isEqual(bannerData.resourceId, "-10")) {
                //广告类型处理
                EventBus.getDefault().post(pageCode,"message_banner_item_ad_report");
            }
            event.setEventId(bannerData.resourceId);// 具体内容ID
        }
        if (!TextUtils.isEmpty(bannerData.resourceType)) {//资源类型
            event.setEventType(bannerData.resourceType);
        }
        if (!TextUtils.isEmpty(bannerData.areaTag)) {//栏目标
            event.setAreaTag(bannerData.areaTag);
        }
        if (!TextUtils.isEmpty(bannerData.refer)) {
            event.setRefer(bannerData.refer);//内容位置
        }
        if (!TextUtils.isEmpty(bannerData.superName)) {//父标题
            event.setRemarks4(bannerData.superName);
        }
        if (!TextUtils.isEmpty(bannerData.dataReport)) {//上报业务数据
            // This speed value is replaced by bannerData.extra when adType is a number other than
            // 1 or 2.
            event.setSpeed(bannerData.dataReport);
        }
        String tempResult = bannerData.resourceValue;
        if (!TextUtils.isEmpty(tempResult)) {
            // Every "&" becomes "|" only when the value also contains "http"; a plain value such
            // as "a&b" is kept as it is.
            if (tempResult.contains("http") && tempResult.contains("&")) {
                tempResult = tempResult.replaceAll("&", "|");
            }
            event.setResult(tempResult);
        }

        event.setModelId(bannerData.adType);
        String modelId = bannerData.adType;
        // A non-numeric ad type leaves only the model ID set. Types 1 and 2 record the ad user and
        // ad IDs. Any other number overwrites speed with extra and resets remarks4 to the area
        // tag, which replaces the superName set above.
        if (StringUtils.isNumber(modelId)) {
            int i = Integer.parseInt(modelId);
            if (i == 1 || i == 2) {
                event.setPrivateId(bannerData.adUserId);
                event.setRemarks5(bannerData.adId);
            } else {
                event.setSpeed(bannerData.extra);
                String remarks4 = bannerData.areaTag;
                event.setRemarks4(remarks4);
            }
        }
        StatisticsManager2.getInstance(activity).dispatchEvent(event);
    }
}
