/*
 * Returns the engine's result together with the request that produced it, or else an error code.
 */
package com.pelvolio.ad.sdk.core.listener;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResult;

/**
 * 广告请求回调.
 */
public interface AdCallback {

    void onResult(AdResult adResult, AdRequest adRequest);

    void onError(int code);
}
