package com.pelvolio.ad.sdk.core.listener;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;

/**
 * 图片广告回调.
 */
public interface AdListener {

    void onDataLoadingStarted();

    void onGetAdData(AdRequest adRequest, AdResponse adResponse);

    /**
     * @param state 1 nothing shown, 2 default picture shown, 3 ad picture shown
     */
    void onAdViewShow(int state);

    void onAdViewClick(String url);

    void onDataLoadAdFailed(int reason);
}
