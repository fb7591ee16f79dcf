/*
 * Sends one statistics URL to the server as an HTTP GET through the shared Volley request queue
 * and passes the outcome back to the caller's listeners. In the shown code UploadTask is the
 * caller. The singleton keeps no per-request state, so one instance serves all uploads.
 */
package com.pelvolio.ad.sdk.core.statistics;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pelvolio.ad.sdk.core.http.VolleyManager;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;
import com.pelvolio.util.DebugConfig;

public class StatisticsDao {

    public static final int STATISTIC_REQUEST_TIMEOUT_MS = 5 * 1000;
    public static final int STATISTIC_REQUEST_MAX_RETRIES = 1;
    private static StatisticsDao mInstance = null;
    private String mTag;

    private DefaultRetryPolicy mStatisticsRetryPolicy = new DefaultRetryPolicy(STATISTIC_REQUEST_TIMEOUT_MS, STATISTIC_REQUEST_MAX_RETRIES, 1.0f);

    private StatisticsDao(String tag) {
        mTag = tag;
    }

    /**
     * The first call fixes the tag. Later calls get the same instance whatever tag they pass, and
     * context is not used.
     */
    public static StatisticsDao getInstance(Context context, String tag) {
        if (mInstance == null) {
            synchronized (StatisticsDao.class) {
                if (mInstance == null) {
                    mInstance = new StatisticsDao(tag);
                }
            }
        }
        return mInstance;
    }


    public void executeCommonEventUploadRequest(String url,
                                                final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        // A null URL becomes an empty string before DebugConfig.toServer builds the request
        // address.
        String statisticsUrl = url == null ? "" : url;
        sendHttpRequest(statisticsUrl, listener, errorListener);
    }

    private void sendHttpRequest(String url,
                                 final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        // The wrapping listeners pass the response string or the VolleyError unchanged to the
        // caller's listeners.
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, DebugConfig.toServer(url), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorListener.onErrorResponse(error);
            }
        });
        // The queue comes from the SDK loader's context, not from any context passed to
        // getInstance.
        VolleyManager
                .getInstance(KlAdSdkLoader.getInstance().getContext())
                .getRequestQueue()
                .add(jsonObjectRequest);
    }

}
