/*
 * Sends HTTP requests through one Volley queue shared by all instances, parses JSON replies with
 * fastjson into BaseResponse subtypes, and hands the payload to a JsonResultCallback. Each
 * addRequest variant checks connectivity, attaches a retry policy and a header map, then enqueues.
 * The URL-based variants also parse and check replies through parseObject and verifyResponse,
 * reporting -1 for no network or a Volley failure and -2 for a reply that fails to parse or
 * validate. The first of them can also serve or store replies through CacheManager, keyed by the
 * URL as passed in.
 */
package com.pelvolio.net.core;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pelvolio.dao.JsonStringRequest;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.user.UserAccount;
import com.pelvolio.sdk.core.util.CacheManager;
import com.pelvolio.util.DateFormatUtil;
import com.pelvolio.util.DebugConfig;
import com.pelvolio.util.DeviceUtil;
import com.pelvolio.util.ListUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

public class BaseRequestManager {
    public static final String TAG = BaseRequestManager.class.getSimpleName();
    private Context mContext;
    /**
     * Static, so every instance enqueues on one queue; it is created only by a constructor call
     * with a non-null context, so such a construction must happen before any addRequest.
     */
    private static RequestQueue mRequestQueue;

    /**
     * verifyResponse compares BaseResponse.getCode() with this value; any other code, including
     * the six-digit ones below, ends in onError(-2).
     */
    public static final int STATUS_CODE_SUCC = 200;

    public static final int STATUS_CODE_WRONG_PARAMETER = 400000;
    public static final int STATUS_CODE_NO_RESOURCES = 404000;
    public static final int STATUS_CODE_SERVER_INTERNAL_ERROR = 500000;
    public static final int STATUS_CODE_LOGIC_ERROR = 505000;
    public static final int STATUS_CODE_SESSION_INFO_LOST = 500001;

    /**
     * Passed to onError when the device has no network or Volley reports a failure after its
     * retries.
     */
    public static final int JSON_REQUEST_HTTP_ERROR = -1;
    /**
     * Passed to onError when a reply parses to null, fails verifyResponse, or when parsing,
     * caching or onResult throws.
     */
    public static final int JSON_REQUEST_OTHER_ERROR = -2;

    /**
     * With DefaultRetryPolicy and a multiplier of 1, each retry doubles the timeout: 2500, 5000,
     * 10000 and 20000 ms over the first try and three retries.
     */
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 3;
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    /**
     * Used by the addRequest that takes caller headers: one retry, so a 5000 ms try and then a
     * 10000 ms one.
     */
    public static final int STATISTIC_REQUEST_TIMEOUT_MS = 5000;
    public static final int STATISTIC_REQUEST_MAX_RETRIES = 1;

    public BaseRequestManager(Context context) {
        mContext = context;

        // 静态实例化mRequestQueue
        if(mRequestQueue == null) {
            synchronized (BaseRequestManager.class) {
                if(mRequestQueue == null) {
                    if (context != null) {
                        mRequestQueue = Volley.newRequestQueue(context);
                    }
                }
            }
        }
    }

    /**
     *
     * @param url 请求url
     * @param type 解析的类型引用
     * @param callback 回调
     * @return 请求对象，无网络时为null
     */
    public StringRequest addRequest(final String url, final TypeReference<? extends BaseResponse> type, final JsonResultCallback callback) {
        // Mode 2 neither writes the cache, which needs a value above 2, nor reads it, which needs
        // exactly 4.
        return addRequest(url, type, callback, 2);
    }


    /**
     *
     * @param url 请求url
     * @param type 解析的类型引用
     * @param callback 回调
     * @param cached 缓存模式：大于2时写入缓存，4时先读取缓存
     * @return 请求对象，无网络时为null
     */
    public StringRequest addRequest(final String url, final TypeReference<? extends BaseResponse> type, final JsonResultCallback callback, int cached) {
        JsonStringRequest myReq = null;
        // Connectivity is checked before any cache read, so offline even a cached reply is not
        // served; onError(-1) is called instead.
        if(NetworkUtils.isNetworkAvailable(mContext)) {

            LogUtil.LogD("requestUrl", url);
            // On a mode 4 hit the cached reply is verified and delivered at once, and the later
            // network reply is only written to the cache for the next call.
            if (cached == 4) {
                String response = CacheManager.getInstance(mContext).read(url);
                if (response != null) {
                    try {
                        // A failure while parsing the cached copy is printed, and the network
                        // reply is then delivered as on a cache miss.
                        Object result = verifyResponse(url, parseObject(response, type), callback);
                        // If verifyResponse rejects the cached copy, onError has already run and
                        // the mode stays 4, so the network reply is written but not delivered.
                        if (result != null) {
                            callback.onResult(result);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        cached = 8;
                    }
                } else {
                    // 没有缓存时改为请求后回调并写入缓存
                    cached = 8;
                }
            }
            // The listener can capture only an effectively final variable, and cached may have
            // become 8 above. Example: mode 4 with no cache entry turns into 8, so the reply is
            // both written (8 > 2) and delivered (8 != 4).
            final int newCached = cached;
            // Only the request URL goes through DebugConfig.convertUrl; cache reads and writes use
            // the unconverted url.
            myReq = new JsonStringRequest(DebugConfig.convertUrl(url),
                new Response.Listener<String>() {
                /*JSON.parseObject是阻塞式，不会开启线程来解析数据*/
                @Override
                public void onResponse(final String response) {
                    try {
                        LogUtil.Log(TAG, response);
                        // The raw body is written before it is parsed or checked, so the cache
                        // keeps whatever the server last sent.
                        if (newCached > 2) {
                            CacheManager.getInstance(mContext).write(url, response);
                        }
                        if(newCached != 4) {
                            // If verifyResponse already reported an error, onResult is not called.
                            Object result = verifyResponse(url, parseObject(response, type), callback);
                            if (result != null) {
                                callback.onResult(result);
                            }
                        }
                    } catch (final Throwable tr) {
                        tr.printStackTrace();
                        callback.onError(JSON_REQUEST_OTHER_ERROR);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    callback.onError(JSON_REQUEST_HTTP_ERROR);
                }

            });
            myReq.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
            myReq.setAdditionalRequestHeaders(getDefaultRequestHeaders());
            mRequestQueue.add(myReq);

        } else{
            // Runs synchronously, so the callback fires before the caller receives the null return
            // value.
            callback.onError(JSON_REQUEST_HTTP_ERROR);
        }
        return myReq;
    }

    /**
     *
     * @param requestMethod 请求方式  POST  GET
     * @param paramsJson 请求参数
     * @param url 请求url
     * @param type 解析的类型引用
     * @param callback 回调
     * @return 请求对象，无网络时为null
     */
    public StringRequest addRequest(final int requestMethod, final String paramsJson, final String url, final TypeReference<? extends BaseResponse> type, final JsonResultCallback callback) {
        // Same flow as the cached variant without any cache use; the method and JSON body go to
        // JsonStringRequest.
        JsonStringRequest myReq = null;
        if (NetworkUtils.isNetworkAvailable(mContext)) {

            LogUtil.LogD("requestUrl", url);
            myReq = new JsonStringRequest(requestMethod, DebugConfig.convertUrl(url),paramsJson,
                    new Response.Listener<String>() {
                /*JSON.parseObject是阻塞式，不会开启线程来解析数据*/
                        @Override
                        public void onResponse(final String response) {
                            // Logging sits outside the try, so only parsing, checking and onResult
                            // failures become onError(-2).
                            LogUtil.Log(TAG, response);
                            try {
                                Object result = verifyResponse(url, parseObject(response, type), callback);
                                if (result != null) {
                                    callback.onResult(result);
                                }
                            } catch (final Throwable tr) {
                                tr.printStackTrace();
                                callback.onError(JSON_REQUEST_OTHER_ERROR);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    callback.onError(JSON_REQUEST_HTTP_ERROR);
                }

            });
            myReq.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
            myReq.setAdditionalRequestHeaders(getDefaultRequestHeaders());
            mRequestQueue.add(myReq);

        } else {
            callback.onError(JSON_REQUEST_HTTP_ERROR);
        }
        return myReq;
    }

    /**
     * The TypeReference keeps the full generic type so fastjson can build the nested payload;
     * malformed JSON makes it throw, which callers turn into onError(-2).
     */
    private final <T> T parseObject(final String response, final TypeReference<T> type) {
        return JSON.parseObject(response, type);
    }

    /**
     * Returns the payload, or null, which is not passed on to onResult. Every failure also calls
     * onError(-2): a null model, a code other than 200, a null CommonResponse result, or a list
     * that ListUtils.equalsNull rejects. Any other BaseResponse subtype with code 200 returns null
     * without an error, so it reaches neither callback (every caller asks for a CommonResponse).
     */
    private final <T> Object verifyResponse(final String request, BaseResponse<T> models, JsonResultCallback callback) throws Throwable {
        Object object = null;
        if (models != null) {
            if (models.getCode() != STATUS_CODE_SUCC) {
                callback.onError(JSON_REQUEST_OTHER_ERROR);
            } else {
                if (models instanceof CommonResponse) {
                    Object data = ((CommonResponse<?>) models).getResult();
                    if (data != null) {
                        object = data;
                    } else {
                        callback.onError(JSON_REQUEST_OTHER_ERROR);
                    }
                } else if (models instanceof CommonListResponse) {
                    ArrayList<T> datas = ((CommonListResponse<T>) models).getResult();
                    if (!ListUtils.equalsNull(datas)) {
                        object = datas;
                    } else {
                        callback.onError(JSON_REQUEST_OTHER_ERROR);
                    }

                }

            }
        } else {
            callback.onError(JSON_REQUEST_OTHER_ERROR);
        }
        return object;
    }

    /**
     * A new map is built per request, so network type, session id and the two time headers reflect
     * the moment of enqueueing; screensize and resolution get the same value.
     */
    private HashMap<String, String> getDefaultRequestHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("appid", "0");
        headers.put("version", DeviceUtil.getVersionName(mContext));
        headers.put("uid", UserAccount.getInstance(mContext).getUid(mContext));
        headers.put("udid", UserAccount.getInstance(mContext).getUdid(mContext));
        headers.put("usertype", UserAccount.getInstance(mContext).getUserType());
        headers.put("devicetype", DeviceUtil.getDeviceType());
        headers.put("network", Integer.toString(NetworkUtils.getNetworkType(mContext)));
        headers.put("osversion", DeviceUtil.getOsVersion());
        headers.put("devicename", DeviceUtil.getDeviceModel());
        headers.put("producer", DeviceUtil.getManufacturer());
        // Concatenating with "" turns a null provider name into the text "null"; other values are
        // stored as returned.
        headers.put("operator", "" + DeviceUtil.getProvidersName(mContext));
        headers.put("imei", DeviceUtil.getImei(mContext));
        headers.put("imsi", DeviceUtil.getIMSI(mContext));
        headers.put("channel", DeviceUtil.getChannelTag(mContext));
        headers.put("timestamp", DateFormatUtil.getCurrDate() + "");
        // Spaces in the model name become '+', so "ab cd" is sent as "ab+cd".
        headers.put("agent", DeviceUtil.getDeviceModel().replace(" ", "+"));
        headers.put("mac", NetworkUtils.getMacAddress(mContext));
        headers.put("screensize", DeviceUtil.getScreenResolution(mContext));
        headers.put("resolution", DeviceUtil.getScreenResolution(mContext));
        headers.put("longitude", DeviceUtil.getLongitude());
        headers.put("lat", DeviceUtil.getLat());
        headers.put("sessionid", StatisticsManager.getInstance(mContext).getSessionId());
        headers.put("action", "123");
        headers.put("event", "123");
        // Uses the device's default locale and time zone, to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String time = format.format(new Date());
        headers.put("requiretime", time);
        LogUtil.LogD(TAG, headerString(headers));

        return headers;
    }

    /**
     * Joins entries as key:value, each followed by a comma, in HashMap order, which is
     * unspecified; one entry a=1 gives "a:1,".
     */
    private String headerString(HashMap<String, String> headers){
        StringBuilder builder = new StringBuilder();
        Set<String> keys = headers.keySet();
        Iterator<String> iterator = keys.iterator();

        while (iterator.hasNext()){
            String key = iterator.next();
            String value = headers.get(key);

            builder.append(key)
                    .append(":")
                    .append(value)
                    .append(",");
        }

        return builder.toString();
    }

    /**
     * For requests the caller built: default retry policy and default headers; synchronized on
     * this instance.
     */
    public synchronized void addRequest(JsonStringRequest request){
        request.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
        request.setAdditionalRequestHeaders(getDefaultRequestHeaders());
        mRequestQueue.add(request);
    }

    /**
     * The caller's map is passed in place of getDefaultRequestHeaders, with the shorter statistics
     * retry policy.
     */
    public synchronized void addRequest(JsonStringRequest request, HashMap<String, String> headers){

        request.setRetryPolicy(new DefaultRetryPolicy(STATISTIC_REQUEST_TIMEOUT_MS, STATISTIC_REQUEST_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
        request.setAdditionalRequestHeaders(headers);
        mRequestQueue.add(request);

    }

    /**
     * Accepts the null returned when offline; a Volley request cancelled before delivery reaches
     * neither of its listeners.
     */
    public static void cancelRequest(StringRequest request) {
        if (request != null) {
            request.cancel();
        }
    }
}
