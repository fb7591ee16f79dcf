/*
 * Reports start, end and error for an ad whose request and response are held on the AdRequestBean.
 * The AdDatabaseBean argument is not read. A null request bean or a null response makes each
 * method return without logging.
 */
package com.pelvolio.ad.sdk.core.mediaplayer;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.listener.ReportListener;
import com.pelvolio.ad.sdk.core.log.AdEngineLogServiceImpl;
import com.pelvolio.ad.sdk.core.util.ListUtils;
import com.pelvolio.ad.sdk.core.util.StringUtil;

import java.util.List;

/**
 * 步排广告的统计数据
 */
public class LineAudioReport implements ReportListener {
    @Override
    public void reportPlayStart(AdEngineLogServiceImpl adEngineLogService, AdDatabaseBean adDataBase, AdRequestBean adRequestBean) {
        if (adRequestBean != null) {
            AdResponse adResponse = adRequestBean.getAdResponse();
            if (adResponse == null) {
                return;
            }
            List<AdCreative> adCreatives = adResponse.getAdCreative();
            // With no creatives there is nothing to report, so the start log is skipped as well.
            if (ListUtils.equalsNull(adCreatives))
                return;
            // Only the first creative is logged, and its monitor URL, if not empty, is requested
            // after the start log.
            AdCreative adCreative = adCreatives.get(0);
            adEngineLogService.playStartLog(adRequestBean.getAdRequest(), adResponse, adCreative);
            if (!StringUtil.isEmpty(adCreative.getPvMonitorUrl())) {
                adEngineLogService.sendGetRequest(adCreative.getPvMonitorUrl());
            }
        }
    }

    @Override
    public void reportPlayEnd(AdEngineLogServiceImpl adEngineLogService, AdRequestBean adRequestBean, AdDatabaseBean adDataBase, long playTime) {
        if (adRequestBean != null) {
            AdResponse adResponse = adRequestBean.getAdResponse();
            if (adResponse == null) {
                return;
            }
            // playTime is divided by 1000 using integer division, so 15900 becomes 15 and the
            // remainder is dropped.
            adEngineLogService.playEndLog(adRequestBean.getAdRequest(), adResponse, playTime / 1000);
        }
    }

    @Override
    public void reportPlayError(AdEngineLogServiceImpl adEngineLogService, AdRequestBean adRequestBean, AdDatabaseBean adDataBase, int error) {
        if (adRequestBean != null) {
            AdResponse adResponse = adRequestBean.getAdResponse();
            if (adResponse == null) {
                return;
            }
            // The error code passes to the log unchanged; no creative or monitor URL is involved.
            adEngineLogService.errorlog(adRequestBean.getAdRequest(), adResponse, error);
        }
    }
}
