/*
 * Sends analytics events over Volley: common events as GET requests whose whole query string comes
 * from the caller, and error events as form-encoded POSTs. A single lazily created instance holds
 * one DefaultRetryPolicy, with a 5 s timeout, one retry and a backoff multiplier of 1.0. That
 * policy is attached to every request the instance queues.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsDao extends BaseDao {

    private static final Logger logger = LoggerFactory.getLogger(StatisticsDao.class);

    public static final int STATISTIC_REQUEST_TIMEOUT_MS = 5 * 1000;// 超时时间
    public static final int STATISTIC_REQUEST_MAX_RETRIES = 1;// 重传次数

    private DefaultRetryPolicy mStatisticsRetryPolicy;// 统计请求的重传策略.

    private static StatisticsDao mInstance;

    private StatisticsDao(Context context, String tag) {
        super(context, tag);
        mStatisticsRetryPolicy = new DefaultRetryPolicy(STATISTIC_REQUEST_TIMEOUT_MS, STATISTIC_REQUEST_MAX_RETRIES,
                1.0F);
    }

    /**
     * The context and tag of the first call build the instance; the arguments of every later call
     * are ignored.
     */
    public static StatisticsDao getInstance(Context context, String tag) {
        if (mInstance == null) {
            synchronized (StatisticsDao.class) {
                if (mInstance == null) {
                    mInstance = new StatisticsDao(context, tag);
                }
            }
        }
        return mInstance;
    }

    public void executeCommonEventUploadRequest(String param, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String url = String.format(RequestApi.REQUEST_STATISTICS_COMMON, param == null ? "" : param);
        logger.info("common event url {}", url);
        StringRequest request = new StringRequest(url, listener, errorListener);
        addRequest(request, mStatisticsRetryPolicy);
    }

    public void executeErrorEventUploadRequest(final Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // A null or empty map sends nothing and instead calls errorListener at once with a null
        // error, so that listener must accept null.
        if (params != null && !params.isEmpty()) {
            StringRequest request = new StringRequest(Request.Method.POST, RequestApi.REQUEST_STATISTICS_ERROR, listener,
                    errorListener) {

                // Volley reads this when building the POST body, and it returns the caller's map
                // itself, so any change to that map before sending is what gets sent.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return params;
                }
            };
            addRequest(request, mStatisticsRetryPolicy);
        } else {
            errorListener.onErrorResponse(null);
        }
    }
}
