/*
 * Groups the Context, AdRequest, AdResponse and AdCreative of one ad in a single mutable object so
 * they can be passed around together; each getter returns null until its setter runs, and no
 * setter checks its argument.
 */
package com.pelvolio.util;

import android.content.Context;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;

public class AdHolder {

    /**
     * Backs getContext and setContext; the holder keeps a strong reference, so a stored Context
     * stays reachable as long as the holder does.
     */
    private Context contextl;

    private AdRequest adRequest;

    private AdResponse adResponse;

    private AdCreative adCreative;

    public Context getContext() {
        return contextl;
    }

    public void setContext(Context context) {
        this.contextl = context;
    }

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

    public AdCreative getAdCreative() {
        return adCreative;
    }

    public void setAdCreative(AdCreative adCreative) {
        this.adCreative = adCreative;
    }

}
