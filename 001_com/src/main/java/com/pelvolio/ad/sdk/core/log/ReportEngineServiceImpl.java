/*
 * Sends a report request with a Volley GET and passes the parsed ReportResult, or null, to the
 * caller's listener. It works like AdEngineServiceImpl.showAd, but the report call returns
 * nothing. The URL is not passed through DebugConfig.toServer. The request is tagged with mTag and
 * keeps Volley's default retry policy. Unsuccessful results trigger no error logging.
 */
package com.pelvolio.ad.sdk.core.log;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvolio.ad.engine.api.entity.Device;
import com.pelvolio.ad.sdk.core.bean.ReportRequest;
import com.pelvolio.ad.sdk.core.bean.ReportResult;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * ReportEngineServiceImpl.class
 */
public class ReportEngineServiceImpl {

    /**
     * Used as a String.format template, with the request version as its argument. Query
     * parameters, each starting with &, are appended after it.
     */
    private static final String REPORT_URL = ""; //上报地址
    private static final String LOG_TAG = "com.pelvolio.ad.sdk:report";

    private RequestQueue mQueue;
    private Response.Listener<ReportResult> listener;
    private Response.ErrorListener errorListener;
    private String mTag;

    /**
     * 初始化新实例.
     *
     * @param queue          本地请求队列
     * @param reportListener 请求回调
     * @param errorListener  错误回调
     * @param tagName        标记
     */
    public ReportEngineServiceImpl(RequestQueue queue, Response.Listener<ReportResult> reportListener, Response.ErrorListener errorListener,
                                   String tagName) {
        this.mQueue = queue;
        this.listener = reportListener;
        this.errorListener = errorListener;
        this.mTag = tagName;
    }

    /**
     * 发起上报请求.
     *
     * @param reportRequest 上报请求
     */
    public void report(final ReportRequest reportRequest) {
        Device device = reportRequest.getDevice();
        // Ensures that a Device exists, because genUrl and the Referer header both dereference it.
        if (device == null) {
            device = new Device();
            reportRequest.setDevice(device);
        }
        // The loader's app id and package name replace whatever the caller set.
        device.setAppId(KlAdSdkLoader.getInstance().getAppId());
        device.setAppMainPackageName(KlAdSdkLoader.getInstance().getAppPackageName());

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, genUrl(reportRequest),
                new ResponseListener(), this.errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The Referer header carries the app's main package name.
                params.put("Referer", reportRequest.getDevice().getAppMainPackageName());
                return params;
            }
        };
        // The tag lets the owner cancel pending reports through RequestQueue.cancelAll(mTag).
        jsonObjectRequest.setTag(mTag);
        mQueue.add(jsonObjectRequest);
    }


    /**
     * 获取URL.
     *
     * @return String
     */
    private String genUrl(ReportRequest reportRequest) {
        // The OS type is forced to ANDROID before it is read into the osType parameter.
        reportRequest.getDevice().setOsType(Device.OsType.ANDROID);
        String url = String.format(REPORT_URL, reportRequest.getVersion());
        url += "&deviceId=" + reportRequest.getDevice().getDeviceId();
        url += "&userId=" + reportRequest.getUser().getUserId();
        url += "&deviceType=" + reportRequest.getDevice().getDeviceType().getDeviceType();
        url += "&osType=" + reportRequest.getDevice().getOsType().getOsType();
        url += "&appId=" + reportRequest.getDevice().getAppId();
        url += "&appVersion=" + reportRequest.getDevice().getAppVersion();
        url += "&sdkVersion=" + reportRequest.getDevice().getSdkVersion();
        // Config entries are appended as "&c_key=value". A null or empty map adds nothing.
        if (reportRequest.getConfig() != null && !reportRequest.getConfig().isEmpty()) {
            for (Map.Entry<String, String> entry : reportRequest.getConfig().entrySet()) {
                url += "&c_" + entry.getKey() + "=" + entry.getValue();
            }
        }
        return url;
    }

    /**
     * Holds no state and forwards to the outer listener.
     */
    private class ResponseListener implements Response.Listener<String> {

        ResponseListener() {

        }

        @Override
        public void onResponse(String response) {
            ReportResult reportResult = null;
            TypeReference<ReportResult> typeReference = new TypeReference<ReportResult>() {
            };
            try {
                // A parse failure is swallowed without logging and leaves reportResult null.
                reportResult = JSON.parseObject(response, typeReference.getType());
            } catch (Exception e) {
            }
            Log.d(LOG_TAG, "reportResult-------->" + reportResult);

            // The listener receives null when the body could not be parsed, so it must handle a
            // null result.
            if (reportResult == null) {
                listener.onResponse(null);
            } else {
                listener.onResponse(reportResult);
            }
        }
    }
}
