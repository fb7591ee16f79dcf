/*
 * Sends tracking for image ads. Click and display (pv) logs go through AdEngineLogServiceImpl on
 * the shared Volley request queue, and any non-empty third-party monitor URL gets a plain GET.
 * Only the first creative of the response is used, and nothing is sent when ListUtils.equalsNull
 * rejects the creative list. setAdOnClick does the click reporting inside a click listener and
 * then passes the click URL on to the AdListener.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.http.VolleyManager;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.log.AdEngineLogServiceImpl;
import com.pelvolio.ad.sdk.core.util.ListUtils;
import com.pelvolio.ad.sdk.core.util.LogUtil;
import com.pelvolio.ad.sdk.core.util.StringUtil;

/***
 * 广告上报类
 */
public class AdRequestReport {

    public void setAdOnClick(final ImageView imageListView, final AdRequest adRequest, final AdResponse adResponse, final AdListener adListener) {

        // The listener keeps the request and response given here, so every later click reports
        // those objects.
        imageListView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ListUtils.equalsNull(adResponse.getAdCreative())) {
                    final AdCreative adCreative = adResponse.getAdCreative().get(0);
                    // A new log service with an empty tag is built for each click.
                    AdEngineLogServiceImpl engineLogServiceImpl = new AdEngineLogServiceImpl(VolleyManager.getInstance(imageListView.getContext()).getRequestQueue(), "");
                    engineLogServiceImpl.clicklog(
                            adRequest,
                            adResponse, adCreative);

                    String clickUrl = adCreative.getClickUrl();
                    String clickMonitorUrl = adCreative.getClickMonitorUrl();

                    if (!StringUtil.isEmpty(clickMonitorUrl)) {
                        engineLogServiceImpl.sendGetRequest(clickMonitorUrl);
                    }

                    // A click URL that StringUtil.isEmpty rejects is passed on as an empty string.
                    if (StringUtil.isEmpty(clickUrl)) {
                        adListener.onAdViewClick("");
                    } else {
                        adListener.onAdViewClick(clickUrl);
                    }


                }
            }
        });
    }

    public void reportAdPicClick(Context context, AdRequest adRequest, AdResponse adResponse) {
        // This is the same click reporting as setAdOnClick, but it has no listener to call.
        if (!ListUtils.equalsNull(adResponse.getAdCreative())) {
            final AdCreative adCreative = adResponse.getAdCreative().get(0);
            AdEngineLogServiceImpl engineLogServiceImpl = new AdEngineLogServiceImpl(VolleyManager.getInstance(context).getRequestQueue(), "");
            engineLogServiceImpl.clicklog(
                    adRequest,
                    adResponse, adCreative);
            String clickMonitorUrl = adCreative.getClickMonitorUrl();

            if (!StringUtil.isEmpty(clickMonitorUrl)) {
                engineLogServiceImpl.sendGetRequest(clickMonitorUrl);
            }
        }
    }

    public void reportAdPicDisplay(Context context, AdRequest adRequest, AdResponse adResponse) {

        // The service is created before the creative check, even when nothing is sent.
        AdEngineLogServiceImpl engineLogServiceImpl = new AdEngineLogServiceImpl(VolleyManager.getInstance(context).getRequestQueue(), "");

        LogUtil.e("IMAGE_AD", "begin report !");

        if (ListUtils.equalsNull(adResponse.getAdCreative())) {
            LogUtil.e("IMAGE_AD", "begin report, adResponse.getAdCreative() is null !");
        } else {
            final AdCreative adCreative = adResponse.getAdCreative().get(0);

            engineLogServiceImpl.pvlog(
                    adRequest,
                    adResponse, adCreative);


            // The monitor URL is sent only when it is non-empty, and the pv log above is sent
            // regardless.
            if (!TextUtils.isEmpty(adCreative.getPvMonitorUrl())) {
                engineLogServiceImpl.sendGetRequest(adCreative.getPvMonitorUrl());
            }
        }

    }
}
