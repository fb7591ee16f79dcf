/*
 * Sends a play-end log for an ad whose database bean holds a report bean with both a request and a
 * response. Any missing link in that chain skips the report without notice.
 */
package com.pelvolio.ad.sdk.core.util;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdReportBean;
import com.pelvolio.ad.sdk.core.log.AdEngineLogServiceImpl;

public class PlayAudioReportUtil {

    private PlayAudioReportUtil() {

    }

    public static void prepareReport(AdDatabaseBean adDataBaseBean, AdEngineLogServiceImpl adEngineLogService, long playTime) {
        if (adDataBaseBean != null) {
            AdReportBean adReportBean = adDataBaseBean.getAdReportBean();
            if (adReportBean != null) {
                AdRequest adRequest = adReportBean.getAdRequest();
                AdResponse adResponse = adReportBean.getAdResponse();
                if (adRequest != null && adResponse != null) {
                    // Integer division by 1000 drops the remainder, so a playTime of 2999 is
                    // logged as 2.
                    adEngineLogService.playEndLog(adRequest, adResponse, playTime / 1000);
                }
            }
        }
    }
}
