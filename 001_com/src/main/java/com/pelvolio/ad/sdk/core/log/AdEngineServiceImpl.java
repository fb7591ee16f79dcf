/*
 * Requests an ad from the engine with a Volley GET and delivers the parsed AdResult to the
 * caller's listener. showAd fills in the device, builds the query URL and queues the request, then
 * returns null at once. The result arrives only through the listeners. On a response, the body is
 * parsed as JSON into an AdResult and handed to the listener. An unsuccessful result is also
 * reported through AdEngineLogServiceImpl.errorlog.
 */
package com.pelvolio.ad.sdk.core.log;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvolio.ad.engine.api.AdEngineLogService;
import com.pelvolio.ad.engine.api.AdEngineService;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResult;
import com.pelvolio.ad.engine.api.entity.Device;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;
import com.pelvolio.ad.sdk.core.util.LogUtil;
import com.pelvolio.util.DebugConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * AdEngineServiceImpl.class.
 */
public class AdEngineServiceImpl implements AdEngineService {

    private static final long NATIVIE_AD_ZONE = 13;
    private static final String LOG_TAG = "com.pelvolio.ad.sdk";
    private AdEngineLogService adEngineLogService;

    private RequestQueue mQueue;
    private Response.Listener<AdResult> listener;
    private Response.ErrorListener errorListener;
    private String mTag;

    /**
     * 创建一个广告Service.
     *
     * @param queue         本地请求队列
     * @param listener      请求回调
     * @param errorListener 错误回调
     * @param tagName       标记
     */
    public AdEngineServiceImpl(RequestQueue queue, Response.Listener<AdResult> listener, Response.ErrorListener errorListener,
                               String tagName) {
        this.mQueue = queue;
        this.listener = listener;
        this.errorListener = errorListener;
        this.mTag = tagName;
        // The log service shares this service's queue and tag.
        adEngineLogService = new AdEngineLogServiceImpl(mQueue, mTag);
    }

    @Override
    public AdResult showAd(final AdRequest adRequest) {
        // Ensures that a Device exists, because genUrl and the Referer header both dereference it.
        Device device = adRequest.getDevice();
        if (device == null) {
            device = new Device();
            adRequest.setDevice(device);
        }
        // The loader's app id and package name replace whatever the caller set on the device.
        device.setAppId(KlAdSdkLoader.getInstance().getAppId());
        device.setAppMainPackageName(KlAdSdkLoader.getInstance().getAppPackageName());

        // genUrl runs again for the request itself. Each call rebuilds the string and sets the OS
        // type to ANDROID again.
        LogUtil.i(LOG_TAG, genUrl(adRequest));

        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, DebugConfig.toServer(genUrl(adRequest)),
                new ResponseListener(adEngineLogService, adRequest), this.errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The Referer header carries the app's main package name set above.
                params.put("Referer", adRequest.getDevice().getAppMainPackageName());
                return params;
            }
        };
        // A 10-second timeout with zero retries, so a slow engine goes straight to errorListener.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        mQueue.add(jsonObjectRequest);
        // Always returns null, because the result arrives only through the listener.
        return null;
    }


    /**
     * 获取URL.
     *
     * @return String
     */
    private String genUrl(AdRequest adRequest) {
        // The OS type is forced to ANDROID before it is read into the osType parameter below.
        adRequest.getDevice().setOsType(Device.OsType.ANDROID);
        String url = String.format("http://engine.example/%s/ad_engine?adzoneId=", adRequest.getVersion()) + adRequest.getAdZone().getAdZoneId();
        url += "&deviceId=" + adRequest.getDevice().getDeviceId();
        url += "&userId=" + adRequest.getUser().getUserId();
        url += "&deviceType=" + adRequest.getDevice().getDeviceType().getDeviceType();
        url += "&osType=" + adRequest.getDevice().getOsType().getOsType();
        url += "&appId=" + adRequest.getDevice().getAppId();
        url += "&appVersion=" + adRequest.getDevice().getAppVersion();
        url += "&sdkVersion=" + adRequest.getDevice().getSdkVersion();
        url += "&channelId=" + adRequest.getChannel().getChannelId();
        url += "&models=" + adRequest.getDevice().getModels();

        // Each config entry gets a "c_" prefix. For example, {"k":"v"} appends "&c_k=v". A null or
        // empty map adds nothing.
        if (adRequest.getConfig() != null && !adRequest.getConfig().isEmpty()) {
            for (Map.Entry<String, String> entry : adRequest.getConfig().entrySet()) {
                url += "&c_" + entry.getKey() + "=" + entry.getValue();
            }
        }
        return url;
    }


    /**
     * Keeps the original request so that an error log can pair it with the engine's response.
     */
    private class ResponseListener implements Response.Listener<String> {

        private AdEngineLogService adEngineLogService;
        private AdRequest adRequest;


        ResponseListener(AdEngineLogService adEngineLogService, AdRequest adRequest) {
            this.adEngineLogService = adEngineLogService;
            this.adRequest = adRequest;
        }

        @Override
        public void onResponse(String response) {
            AdResult adResult = null;
            TypeReference<AdResult> typeReference = new TypeReference<AdResult>() {
            };
            try {
                // A parse failure is logged and leaves adResult null.
                adResult = JSON.parseObject(response, typeReference.getType());
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage(), e);
            }
            Log.d(LOG_TAG, "adResult------->" + adResult);

            // The listener receives null when the body could not be parsed. It receives the result
            // even when the engine reports failure.
            if (adResult == null) {
                listener.onResponse(null);
            } else {
                listener.onResponse(adResult);

                // Errors are logged only after the listener has run, using the result's AdResponse
                // and status code.
                if (!adResult.isSuccess()) { //未请求到广告的错误
                    adEngineLogService.errorlog(adRequest, adResult.getResult(), adResult.getStatus());
                }
            }
        }
    }
}
