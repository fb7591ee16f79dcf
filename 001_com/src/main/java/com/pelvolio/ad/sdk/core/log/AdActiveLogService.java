/*
 * Sends the ad SDK's activation ping and keeps trying on later calls until it succeeds. If
 * StatisticsManager already reports activation, the method only sets the loader's active flag.
 * Otherwise, the first call builds the activation URL from the loader's AdActive and stores it as
 * a TYPE_ACTIVE event in the statistics database. Later calls reuse that stored URL. The method
 * then sends a Volley GET, and the result sets the loader's flag.
 */
package com.pelvolio.ad.sdk.core.log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvolio.ad.sdk.core.http.VolleyManager;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;
import com.pelvolio.ad.sdk.core.statistics.Event;
import com.pelvolio.ad.sdk.core.statistics.StatisticsDbManager;
import com.pelvolio.ad.sdk.core.statistics.StatisticsManager;
import com.pelvolio.ad.sdk.core.util.StringUtil;
import com.pelvolio.util.DebugConfig;

/**
 * 广告sdk激活请求类.
 */

public class AdActiveLogService {


    /**
     * Created on first use in reportActive and used only to build the activation parameters.
     */
    AdEngineLogServiceImpl adEngineLogService ;
    /**
     * Holds the activation URL read from the database, so repeat attempts skip the database
     * lookup.
     */
    private String mUrl;

    /**
     * 激活请求.
     */
    public void reportActive() {
        // Kept final so that the anonymous Volley listeners below can set its active flag.
        final KlAdSdkLoader klAdSdkLoader = KlAdSdkLoader.getInstance();
        boolean active = StatisticsManager.getInstance().isActive();
        // StatisticsManager's flag wins: when it is set, no request is made and the loader is only
        // brought into line.
        if (active) {
            klAdSdkLoader.setActive(true);
        } else {
            // A loader already marked active sends nothing, so calls after a successful response
            // do no work.
            if (!klAdSdkLoader.isActive()) {
                String url = "";
                StringRequest jsonObjectRequest;

                if (adEngineLogService == null) {
                    adEngineLogService = new AdEngineLogServiceImpl();
                }
                // The first run builds and stores the URL. Later runs reuse the stored URL, so
                // retries send the same parameters, including the original timestamp.
                boolean isCreate = StatisticsManager.getInstance().isCreateActive();
                if (!isCreate) {
                    url = "http://track.example/a.gif?p=";
                    String param = adEngineLogService.genActiveUrl(KlAdSdkLoader.getInstance().getAdActive());
                    url += param;
                    Event event = new Event();
                    event.setUrl(url);
                    event.setType(StatisticsManager.TYPE_ACTIVE);
                    event.setActive("");

                    StatisticsDbManager.getInstance(KlAdSdkLoader.getInstance().getContext()).addEvent(event);
                } else {
                    // Takes the URL from the database only while the in-memory copy is empty.
                    // After that, mUrl is used.
                    if(StringUtil.isEmpty(mUrl)){
                        Event event = StatisticsDbManager.getInstance(KlAdSdkLoader.getInstance().getContext()).getActiveEvent(1);
                        if (event != null) {
                            url = event.getUrl();
                            mUrl = url;
                        }
                    }else{
                        url = mUrl;
                    }
                }

                jsonObjectRequest = new StringRequest(Request.Method.GET, DebugConfig.toServer(url),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                // Success updates the stored activation record and then marks the
                                // loader active, which stops later calls at the check above.
                                StatisticsDbManager.getInstance(KlAdSdkLoader.getInstance().getContext()).updateActive(1);
                                klAdSdkLoader.setActive(true);
                            }
                        },
                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {

                                // A failure clears the flag, so the next call sends the same
                                // request again.
                                klAdSdkLoader.setActive(false);
                            }
                        });
                VolleyManager.getInstance(KlAdSdkLoader.getInstance().getContext()).getRequestQueue().add(jsonObjectRequest);
            }
        }
    }
}
