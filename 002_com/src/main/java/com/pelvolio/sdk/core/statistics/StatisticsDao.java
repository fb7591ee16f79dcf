/*
 * Sends statistics to the reporting server through Volley. Common events go as a GET query string
 * and error events as a POST form body, and both use the same retry policy. getInstance creates
 * one instance on first use and shares it after that.
 */
package com.pelvolio.sdk.core.statistics;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvolio.sdk.core.dao.BaseDao;
import com.pelvolio.sdk.core.util.StringUtil;
import com.pelvolio.util.DebugConfig;

import java.util.Map;

/**
 * 离线统计模块数据访问层
 */
public class StatisticsDao extends BaseDao {

    // 设置离线统计请求的重试机制参数
    public static final int STATISTIC_REQUEST_MAX_RETRIES = 1;
    public static final int STATISTIC_REQUEST_TIMEOUT_MS = 5000;

    // 离线数据统计专用的重试策略
    private DefaultRetryPolicy mStatisticsRetryPolicy =
            new DefaultRetryPolicy(STATISTIC_REQUEST_TIMEOUT_MS, STATISTIC_REQUEST_MAX_RETRIES, 1.0f);

    private static StatisticsDao mInstance;

    private StatisticsDao(String baseUrl) {
        super(baseUrl);
    }

    /**
     * 获取实例
     *
     * @param context
     * @param baseUrl
     * @return StatisticsDao
     */
    public static StatisticsDao getInstance(Context context, String baseUrl) {
        if (mInstance == null) {
            synchronized (StatisticsDao.class) {
                if (mInstance == null) {
                    mInstance = new StatisticsDao(baseUrl);
                }
            }
        }
        return mInstance;
    }

    /**
     * 上传离线统计数据，并定义了上传结果后的监听方法
     *
     * @param requestStr    需要上传的统计数据
     * @param listener
     * @param errorListener
     */
    public void executeCommonEventUploadRequest(String requestStr, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // requestStr is put into the query part of the URL through a %s format. Nothing here
        // encodes it, and null gives an empty query.
        String postUrl =
                StringUtil.format("http://msg.reporter.example/c.gif?%s", requestStr == null ? "" : requestStr);

        StringRequest request = new StringRequest(DebugConfig.toServer(postUrl), listener, errorListener);

        // Add the request to the Request Manager
        addRequest(request, mStatisticsRetryPolicy, false, null);
    }

    /**
     * 发送上报错误消息接口
     *
     * @param param         上传内容的参数
     * @param listener
     * @param errorListener
     */
    public void executeErrorEventUploadRequest(final Map<String, String> param, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // A null or empty map never reaches the network: the error listener is called at once with
        // a null error, so that listener has to handle null.
        if (param == null || param.isEmpty()) {
            errorListener.onErrorResponse(null);
            return;
        }
        // 错误上传接口需要post参数
        StringRequest request =
                new StringRequest(1, DebugConfig.toServer("http://msg.reporter.example/e.gif"),
                        listener, errorListener) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return param;
                    }
                };

        // Add the request to the Request Manager
        addRequest(request, mStatisticsRetryPolicy, false, null);
    }
}
