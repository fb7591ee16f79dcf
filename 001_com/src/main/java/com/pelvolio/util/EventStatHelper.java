/*
 * Builds a CommonEvent from an event code and a page code, then hands it to the StatisticsManager2
 * instance obtained with the application context.
 */
package com.pelvolio.util;

import com.pelvolio.KaolaApplication;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;

public class EventStatHelper {

    /**
     * 打点
     * @param eventCode 事件编码
     * @param cPage 页面编码
     */
    public static void reportEvent(String eventCode, String cPage) {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setEventCode(eventCode);
        commonEvent.setPage(cPage);
        StatisticsManager2.getInstance(KaolaApplication.appContext).logCommonEvent(commonEvent);
    }
}
