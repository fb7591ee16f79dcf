/*
 * Reports an audio ad's play start, its end with the play time, and errors with a code. Each call
 * gets the log service to send through, the request bean and the stored row of the ad.
 */
package com.pelvolio.ad.sdk.core.listener;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.log.AdEngineLogServiceImpl;

/**
 * 音频广告播放状态上报.
 */
public interface ReportListener {

    void reportPlayStart(AdEngineLogServiceImpl adEngineLogService, AdDatabaseBean adDataBase, AdRequestBean adRequestBean);

    void reportPlayEnd(AdEngineLogServiceImpl adEngineLogService, AdRequestBean adRequestBean, AdDatabaseBean adDataBase, long playTime);

    void reportPlayError(AdEngineLogServiceImpl adEngineLogService, AdRequestBean adRequestBean, AdDatabaseBean adDataBase, int error);
}
