/*
 * Gets the outcome of each kind of request (engine call, image download, audio download) as a
 * success flag, the request bean and an untyped result.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.callback;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;

/**
 * 请求结果回调.
 */
public interface AdRequestResultCallback {

    void requestUrlResult(boolean isSuccess, AdRequestBean adRequestBean, Object result);

    void downloadImageResult(boolean isSuccess, AdRequestBean adRequestBean, Object result);

    void downloadAudioResult(boolean isSuccess, AdRequestBean adRequestBean, Object result);
}
