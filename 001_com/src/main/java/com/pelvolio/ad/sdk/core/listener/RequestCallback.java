/*
 * Delivers the request and its response on success, or else an error code.
 */
package com.pelvolio.ad.sdk.core.listener;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;

/**
 * 广告请求结果回调.
 */
public interface RequestCallback {

    void onSuccess(AdRequest adRequest, AdResponse adResponse);

    void onError(int code);
}
