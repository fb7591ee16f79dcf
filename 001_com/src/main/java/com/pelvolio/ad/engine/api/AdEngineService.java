package com.pelvolio.ad.engine.api;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResult;

/**
 * 广告引擎服务: asks the ad engine for the ads of one ad zone.
 */
public interface AdEngineService {

    AdResult showAd(AdRequest adRequest);
}
