/*
 * Pairs the AdRequest and AdResponse of one preloaded ad, so they can be stored serialized in the
 * report column and read back when that ad is reported. Both types are Serializable, as storing
 * them this way requires.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.bean;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import java.io.Serializable;

/**
 * 上报所需的请求与返回, stored serialized with a preloaded ad.
 */
public class AdReportBean implements Serializable {

    private AdRequest adRequest;
    private AdResponse adResponse;

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }
}
