/*
 * Listener for the default audio ad. It does nothing on play start or play error. When playback
 * ends, it asks AdRequestManager to start loading an audio ad again for the same request.
 */
package com.pelvolio.ad.sdk.core.mediaplayer;

import com.pelvolio.ad.sdk.core.adnewrequest.AdRequestManager;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.listener.ReportListener;
import com.pelvolio.ad.sdk.core.log.AdEngineLogServiceImpl;

public class DefaultAudioReport implements ReportListener {
    @Override
    public void reportPlayStart(AdEngineLogServiceImpl adEngineLogService, AdDatabaseBean adDataBase, AdRequestBean adRequestBean) {

    }

    /**
     * 播放结束后，重新加载音频广告
     */
    @Override
    public void reportPlayEnd(AdEngineLogServiceImpl adEngineLogService, AdRequestBean adRequestBean, AdDatabaseBean adDataBase, long playTime) {
        // With no request bean there is nothing to reload, so the end of playback is ignored.
        if (adRequestBean != null) {
            AdRequestManager.getInstance().playEndToStartLoadingAudioAd(adRequestBean);
        }
    }

    @Override
    public void reportPlayError(AdEngineLogServiceImpl adEngineLogService, AdRequestBean adRequestBean, AdDatabaseBean adDataBase, int error) {

    }
}
