package com.pelvolio.ad.sdk.core.adnewrequest.callback;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;

/**
 * 一种请求方式 (engine request, image download, audio download).
 */
public interface AdRequestInterface {

    void startRequest(AdRequestBean adRequestBean, AdRequestResultForThreadCallback adRequestResultForThreadCallback);
}
