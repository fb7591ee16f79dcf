/*
 * Chooses a request strategy from the bean's state and forwards the start call to it. The URL
 * state and any unknown state get a new URL request object. The image and audio download states
 * get the shared download instance for that type.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.requeststrategy;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdRequestInterface;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdRequestResultForThreadCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestHelper;

/**
 * 广告 网络访问上下文类
 *
 */
public class AdRequestContext {
    private AdRequestInterface adRequestInterface;

    /**
     * 创建具体请求的执行类
     *
     * @param adRequestBean bean对象
     */
    private void createAdRequestInterface(AdRequestBean adRequestBean) {
        switch (adRequestBean.getState()) {
            case AdRequestHelper.STATE_REQUEST_URL: //请求广告数据
                adRequestInterface = new AdUrlRequest();
                break;
            case AdRequestHelper.STATE_DOWNLOAD_IMAGE: //下载图片
                adRequestInterface = AdImageDownload.getInstance();
                break;
            case AdRequestHelper.STATE_DOWNLOAD_AUDIO: //下载音频
                adRequestInterface = AdAudioDownload.getInstance();
                break;
            default:
                adRequestInterface = new AdUrlRequest();
                break;
        }
    }

    /**
     * 开启请求
     *
     * @param adRequestBean     bean对象
     * @param adRequestCallback 请求回调
     */
    public void startRequest(AdRequestBean adRequestBean, AdRequestResultForThreadCallback adRequestCallback) {
        // The strategy is picked on the first call and then kept. Later calls on this context,
        // such as a consumer's retry, go to the same strategy whatever the bean's state.
        if (adRequestInterface == null) {
            createAdRequestInterface(adRequestBean);
        }
        adRequestInterface.startRequest(adRequestBean, adRequestCallback);
    }

}
