package com.pelvolio.ad.sdk.core.listener;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;

/**
 * 广告数据回调: the data of the ad being played, with its play type (0 line, 1 cached, 2 default).
 */
public interface GetDataCallback {

    void onSuccess(AdRequest adRequest, AdResponse adResponse, int playType);

    void onError(int code);
}
