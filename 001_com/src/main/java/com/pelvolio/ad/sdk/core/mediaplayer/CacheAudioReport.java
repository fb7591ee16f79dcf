/*
 * Reports playback of an audio ad that was loaded from the preload store. Start logs the play and
 * requests the creative's page-view monitor URL. End reports through PlayAudioReportUtil and then
 * deletes the stored record so it is not played again. Error logs the error code. Start and error
 * walk from the stored record through AdReportBean to the request, the response and, for start,
 * the first creative, and stop with a log line at the first missing link.
 */
package com.pelvolio.ad.sdk.core.mediaplayer;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.AdRequestManager;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdReportBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.listener.ReportListener;
import com.pelvolio.ad.sdk.core.log.AdEngineLogServiceImpl;
import com.pelvolio.ad.sdk.core.util.ListUtils;
import com.pelvolio.ad.sdk.core.util.LogUtil;
import com.pelvolio.ad.sdk.core.util.PlayAudioReportUtil;
import com.pelvolio.ad.sdk.core.util.StringUtil;

import java.util.List;

public class CacheAudioReport implements ReportListener {
    /**
     * Each check returns before anything is logged, so the start log and the monitor request need
     * the whole chain to be present.
     */
    @Override
    public void reportPlayStart(AdEngineLogServiceImpl adEngineLogService, AdDatabaseBean adDataBaseBean, AdRequestBean adRequestBean) {
        if (adDataBaseBean == null) {
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayStart adDataBaseBean 数据为空");
            return;
        }
        if (adEngineLogService == null) {
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayStart adEngineLogService 数据为空");
            return;
        }
        AdReportBean adReportBean = adDataBaseBean.getAdReportBean();
        if (adReportBean == null) {
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayStart adReportBean 数据为空");
            return;
        }

        AdRequest adRequest = adReportBean.getAdRequest();
        if (adRequest == null) {
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayStart adRequest 数据为空");
            return;
        }
        AdResponse adResponse = adReportBean.getAdResponse();
        if (adResponse == null) {
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayStart adResponse 数据为空");
            return;
        }
        List<AdCreative> adCreatives = adResponse.getAdCreative();
        if (ListUtils.equalsNull(adCreatives)) {
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayStart adCreatives 数据为空");
            return;
        }
        // Only the first creative is reported; any further entries are not read.
        AdCreative adCreative = adCreatives.get(0);
        if(adCreative == null){
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayStart adCreative 数据为空");
            return;
        }
        // The start log is written even when the creative has no monitor URL; only the GET request
        // depends on the URL.
        adEngineLogService.playStartLog(adRequest, adResponse, adCreative);
        String pvMonitorUrl = adCreative.getPvMonitorUrl();
        if (!StringUtil.isEmpty(pvMonitorUrl)) {
            adEngineLogService.sendGetRequest(pvMonitorUrl);
        }else{
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayStart pvMonitorUrl 数据为空");
        }
    }

    /**
     * 播放完毕后上报，并删除掉播放过的预加载广告数据
     */
    @Override
    public void reportPlayEnd(AdEngineLogServiceImpl adEngineLogService, AdRequestBean adRequestBean, AdDatabaseBean adDataBase, long playTime) {
        // The report runs before the deletion, and it is called even when the record is null; only
        // the delete is guarded.
        PlayAudioReportUtil.prepareReport(adDataBase, adEngineLogService, playTime);
        if (adDataBase != null) {
            long id = adDataBase.getId();
            // The delete is keyed by the stored record's id, together with the request bean passed
            // in.
            AdRequestManager.getInstance().deletePreloadAudioData(id,adRequestBean);
        }
    }

    /**
     * Needs only the request and response, not a creative, and sends no monitor request.
     */
    @Override
    public void reportPlayError(AdEngineLogServiceImpl adEngineLogService, AdRequestBean adRequestBean, AdDatabaseBean adDataBase, int error) {
        if (adDataBase == null) {
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayError adDataBaseBean 数据为空");
            return;
        }
        AdReportBean adReportBean = adDataBase.getAdReportBean();
        if (adReportBean == null) {
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayError adReportBean 数据为空");
            return;
        }

        AdRequest adRequest = adReportBean.getAdRequest();
        if (adRequest == null) {
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayError adRequest 数据为空");
            return;
        }
        if (adDataBase == null) {
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayError adDataBaseBean 数据为空");
            return;
        }
        AdResponse adResponse = adReportBean.getAdResponse();
        if (adResponse == null) {
            LogUtil.i("com.pelvolio.ad.sdk", "CacheAudioReport reportPlayError adResponse 数据为空");
            return;
        }
        // The error code reaches the log unchanged.
        adEngineLogService.errorlog(adRequest, adResponse, error);
    }
}
