/*
 * Uploads statistics events through one shared instance. Common and recommendation events are GET
 * requests whose query string is the caller's text, and error events are sent as a form POST.
 * Every request skips the Volley cache and uses a retry policy with a 20 second timeout and no
 * retries, so a failed upload reaches the error listener once and is not sent again. Each URL
 * passes through DebugConfig.toServer before the request is built.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.pelvolio.util.DebugConfig;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsDao extends BaseDao {

    private final Logger logger = LoggerFactory.getLogger(StatisticsDao.class);

    private static StatisticsDao mInstance;

    /**
     * Built once in the constructor. The backoff multiplier of 1 has no effect because no retry is
     * ever made.
     */
    private DefaultRetryPolicy mStatisticsRetryPolicy;

    public static final int STATISTIC_REQUEST_TIMEOUT_MS = 20 * 1000;

    public static final int STATISTIC_REQUEST_MAX_RETRIES = 0;

    private StatisticsDao(Context context, String tag) {
        super(context, tag);
        mStatisticsRetryPolicy = new DefaultRetryPolicy(STATISTIC_REQUEST_TIMEOUT_MS, STATISTIC_REQUEST_MAX_RETRIES, 1f);
    }

    /**
     * 获取单例
     */
    public static StatisticsDao getInstance(Context context, String tag) {
        // The context and tag matter only on the first call; later calls return that first
        // instance whatever arguments they pass.
        if (mInstance == null) {
            synchronized (StatisticsDao.class) {
                if (mInstance == null) {
                    mInstance = new StatisticsDao(context, tag);
                }
            }
        }
        return mInstance;
    }

    public void executeCommonEventUploadRequest(String commonEventApi,
                                                Listener<String> listener, ErrorListener errorListener) {
        // A null commonEventApi becomes empty text first, since String.format would otherwise
        // write the word null into the query.
        String url = String.format("http://msg.stats.example/t.gif?%s", commonEventApi == null ? "" : commonEventApi);
        logger.info("common event url {}", url);

        StringRequest request = new StringRequest(DebugConfig.toServer(url), listener, errorListener);
        // With caching off, each upload goes to the network and no stored response is reused.
        request.setShouldCache(false);

        addRequest(request, mStatisticsRetryPolicy, false);
    }

    public void executeGuessULikeEventUploadRequest(int eventType, String
            guessULikeEventApi, Listener<String> listener, ErrorListener errorListener) {
        String url = null;
        guessULikeEventApi = guessULikeEventApi == null ? "": guessULikeEventApi;
        // Only event types 4 to 7 pick a path. Any other value returns without logging or sending
        // anything, and neither listener is called.
        switch (eventType) {
            case 4:
                url = String.format("http://m.rec.stats.example/p.gif?%s", guessULikeEventApi);
                break;
            case 5:
                url = String.format("http://m.rec.stats.example/c.gif?%s", guessULikeEventApi);
                break;
            case 6:
                url = String.format("http://m.rec.stats.example/s.gif?%s", guessULikeEventApi);
                break;
            case 7:
                url = String.format("http://m.rec.stats.example/n.gif?%s", guessULikeEventApi);
                break;
            default:
                return;
        }

        logger.info("GuessUlike event url {}", url);

        StringRequest request = new StringRequest(DebugConfig.toServer(url), listener, errorListener);
        request.setShouldCache(false);

        addRequest(request, mStatisticsRetryPolicy, false);
    }

    public void executeErrorEventUploadRequest(final Map<String, String> params,
                                               Listener<String> listener, ErrorListener errorListener) {
        // A null or empty map sends nothing and calls errorListener with a null error, so that
        // listener must accept null.
        if (params == null || params.isEmpty()) {
            errorListener.onErrorResponse(null);
            return;
        }

        // 1 = POST
        StringRequest request = new StringRequest(1,
                DebugConfig.toServer("http://msg.stats.example/e.gif"), listener, errorListener) {
            // Volley reads getParams to build the POST form body, so the captured map's entries
            // become the form fields.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setShouldCache(false);

        addRequest(request, mStatisticsRetryPolicy, false);
    }
}
