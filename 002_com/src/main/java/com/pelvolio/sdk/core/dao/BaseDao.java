/*
 * Sends Volley HTTP requests for the SDK's open-platform endpoints and turns their JSON replies
 * into calls on a JsonResultCallback. Each URL gets the common query parameters (appid, openid,
 * deviceid, os, packagename, a signature and channel) before it is queued. Replies are parsed with
 * fastjson using the TypeReference the caller stored on the callback. verifyResponse then routes
 * each reply to onError or onResult. An integer cache strategy decides whether replies are read
 * from or written to CacheManager. Requests made before an openid exists, other than the init and
 * active URLs, are parked in a static map until manageUnSendRequest replays them.
 */
package com.pelvolio.sdk.core.dao;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.pelvolio.sdk.core.http.JsonStringRequest;
import com.pelvolio.sdk.core.http.VolleyManager;
import com.pelvolio.sdk.core.response.BaseResponse;
import com.pelvolio.sdk.core.response.CommonListResponse;
import com.pelvolio.sdk.core.response.CommonResponse;
import com.pelvolio.sdk.core.util.CacheManager;
import com.pelvolio.sdk.core.util.DeviceUtil;
import com.pelvolio.sdk.core.util.MD5;
import com.pelvolio.sdk.core.util.NetworkUtil;
import com.pelvolio.sdk.core.util.StringUtil;
import com.pelvolio.sdk.core.util.UrlUtil;
import com.pelvolio.sdk.vehicle.ErrorCode;
import com.pelvolio.sdk.vehicle.IProxyListener;
import com.pelvolio.sdk.vehicle.JsonResultCallback;
import com.pelvolio.sdk.vehicle.KlSdkVehicle;
import com.pelvolio.util.DebugConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseDao {

    /**
     * Gates the Log.d traces of each built URL; while it is false those branches never run.
     */
    private static final boolean DEBUG_MODE = false;
    private static final String TAG = BaseDao.class.getCanonicalName();
    /**
     * verifyResponse and deliverResponse treat only this errcode as success; any other value is
     * handed to onError.
     */
    public static final int STATUS_CODE_SUCC = 0;//response返回成功标识
    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 3;  //重试次数
    public static final float DEFAULT_BACKOFF_MULT = 1f;//退避乘数

    /**
     * One policy object shared by every request that does not supply its own. Per Volley, each
     * retry grows the current timeout by current times multiplier, so with 1f the 2500 ms timeout
     * doubles on each of up to 3 retries (2500, 5000, 10000, 20000 ms).
     */
    private static DefaultRetryPolicy mDefaultRetryPolicy = new DefaultRetryPolicy(
            DEFAULT_TIMEOUT_MS,
            DEFAULT_MAX_RETRIES,
            DEFAULT_BACKOFF_MULT);

    /**
     * Never reassigned in this class, so getCommonParams always tries to append a sign parameter.
     */
    private boolean canUseSign = true;
    /**
     * Static and resolved once by the first constructor that finds a value; every DAO then sends
     * the same packagename.
     */
    private static String mPackageName;
    private String mTag;
    /**
     * Starts as device time in milliseconds; verifyResponse overwrites it with the server's time
     * on successful replies.
     */
    private String mServerTime = String.valueOf(System.currentTimeMillis());
    /**
     * Static, so constructing any DAO resets it to false for all instances.
     */
    public static boolean isTokenInvalid = false; //token 无效标识
    /**
     * Returned by the getPriority override of each request this class builds; subclasses change it
     * through setPriority.
     */
    private Request.Priority mPriority = Request.Priority.NORMAL;
    /**
     * Static queue of requests held back for lack of an openid, shared by all DAO instances and
     * drained by manageUnSendRequest.
     */
    private static Map<String, BadRequest> mUnSendRequests = new HashMap<>();

    /**
     * The tag is set on every queued request, so the requests of one DAO can be cancelled together
     * through Volley's tag cancellation.
     */
    public BaseDao(final String tag) {
        mTag = tag;
        isTokenInvalid = false;
        // Resolution order is the package name configured on KlSdkVehicle, then the Context's own
        // package; if both are missing it stays null and a later constructor tries again.
        if (mPackageName == null) {
            // 获取包名
            String packageName = KlSdkVehicle.getInstance().getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                mPackageName = packageName;
            } else {
                Context context = KlSdkVehicle.getInstance().getContext();
                if (context != null) {
                    mPackageName = context.getPackageName();
                }
            }
        }
    }

    /**
     * 设置请求优先级
     *
     * @param priority Request.HIGH, NORMAL, LOW,IMMEDIATE
     */
    public void setPriority(Request.Priority priority) {
        this.mPriority = priority;
    }

    /**
     * 提供默认缓存策略的接口
     *
     * @param url 只是url
     * @param cb  返回结果
     */
    public void addRequest(final String url, final JsonResultCallback cb) {
        // Strategy 2 fails at once with NO_NET_WORK_ERROR when offline, and it neither reads nor
        // writes the cache.
        addRequest(url, cb, 2);
    }

    /**
     * 带缓存策略的请求
     *
     * @param baseUrl 基本请求路径
     * @param cb      响应回调
     * @param cached  缓存策略
     */
    public void addRequest(final String baseUrl, final JsonResultCallback cb, int cached) {
        // Cache strategies as used here: 2 means network only; 4 means deliver the cached reply if
        // present and only refresh the cache from the network; any value above 2 writes the
        // network reply into the cache.
        final Context context = KlSdkVehicle.getInstance().getContext();
        // Only strategy 2 fails when offline; other strategies still build the request, so
        // strategy 4 can answer from cache without a network.
        if (!NetworkUtil.isNetworkAvailable(context) && cached == 2) {
            cb.onError(ErrorCode.NO_NET_WORK_ERROR);
        } else {
            //每个接口都要携带 openid,若openid为空,需要判断是否为激活接口，若非则放入异常列表，待激活成功 openid获取成功后再发送
            String openid = InitManager.getInstance().getOpenId();
            //如果openid有值则允许发出请求
            if (!TextUtils.isEmpty(openid) || baseUrl.startsWith("http://open.pelvolio.com/v2/app/init") || baseUrl.startsWith("http://open.pelvolio.com/v2/app/active")) {
                // The fully charged URL, including openid and sign, is also the cache key, so a
                // changed openid misses earlier cache entries.
                String url = getChargedCommonParamsUrl(baseUrl, null);
                if (DEBUG_MODE) {
                    Log.d(TAG, url);
                }

                // 先尝试从缓存返回结果，缓存为空时由网络结果回调
                if (cached == 4) {
                    // A cached text that fails to parse is only printed, and with strategy 4 kept
                    // the later network reply is cached but not delivered.
                    String cacheResponse = CacheManager.getInstance(context).read(url);
                    if (cacheResponse != null) {
                        try {
                            BaseResponse response = (BaseResponse) parseObject(cacheResponse, cb.getTypeReference());
                            deliverResponse(url, response, cb);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On a cache miss the strategy becomes 8: still above 2, so the reply is
                        // cached, and not 4, so it is also delivered to the callback.
                        cached = 8;
                    }
                }

                // A final copy is needed because the anonymous listener below cannot capture the
                // reassigned parameter.
                final int fCached = cached;

                Request<String> jsonRequest = new JsonStringRequest(
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(final String s) {
                                try {
                                    // Example: strategy 2 skips the write; strategies 4 and 8 both
                                    // store the raw reply text under the charged URL.
                                    if (fCached > 2) {
                                        CacheManager.getInstance(context).write(url, s);
                                    }

                                    // With strategy 4 the callback was already answered from
                                    // cache, so the fresh reply only refreshes the cache.
                                    if (fCached != 4) {
                                        TypeReference<BaseResponse<?>> typeRef = cb.getTypeReference();
                                        BaseResponse response = (BaseResponse) parseObject(s, typeRef);
                                        deliverResponse(url, response, cb);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    cb.onError(ErrorCode.UNKOWN_ERROR);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Timeouts map to TIME_OUT_ERROR; an HTTP reply with an error
                                // status passes its status code through; anything else, such as no
                                // connection, becomes UNKOWN_ERROR.
                                if (error instanceof TimeoutError) {
                                    cb.onError(ErrorCode.TIME_OUT_ERROR);
                                } else if (error.networkResponse != null) {
                                    cb.onError(error.networkResponse.statusCode);
                                } else {
                                    cb.onError(ErrorCode.UNKOWN_ERROR);
                                }
                            }
                        }) {
                    @Override
                    public Request.Priority getPriority() {
                        return mPriority;
                    }
                };
                // Computed here from the charged URL; the case of the scheme does not matter.
                boolean isHttps = hasHttps(Uri.parse(url));
                addRequest(jsonRequest, mDefaultRetryPolicy, isHttps, cb);
            } else {
                // 保存未发出的请求，等待激活成功后再执行
                BadRequest badRequest = new BadRequest();
                // The raw base URL is stored, not the charged one, so the replay rebuilds the
                // parameters with the openid available at that time.
                badRequest.url = baseUrl;
                badRequest.cached = cached;
                badRequest.jsonResultCallback = cb;
                badRequest.baseDao = this;
                // Appending the current map size keeps two parked calls to the same URL from
                // overwriting each other, for example "…/guess#0" and "…/guess#1".
                mUnSendRequests.put(baseUrl + "#" + mUnSendRequests.size(), badRequest);

                // A parked request with strategy 4 can still be answered from cache now; the
                // parked copy is replayed later as well.
                if (cached > 2) {
                    String chargedUrl = getChargedCommonParamsUrl(baseUrl, null);
                    if (DEBUG_MODE) {
                        Log.d(TAG, chargedUrl);
                    }

                    if (cached == 4) {
                        String cacheResponse = CacheManager.getInstance(context).read(chargedUrl);
                        if (cacheResponse != null) {
                            try {
                                BaseResponse response = (BaseResponse) parseObject(cacheResponse, cb.getTypeReference());
                                deliverResponse(chargedUrl, response, cb);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On a cache miss the caller gets -1 now, and the same callback can
                            // still receive a result when the parked request is replayed.
                            cb.onError(-1);
                        }
                    }
                }
            }
        }
    }

    /**
     * 提供带参数请求的接口
     *
     * @param method   请求方法
     * @param data     集合
     * @param url      请求地址
     * @param callback 请求回调
     */
    public void addRequest(int method, final Map<String, String> data, final String url, final JsonResultCallback callback) {
        // Unlike the URL-only variant, this one fails offline whatever the request, since it has
        // no cache strategy.
        final Context context = KlSdkVehicle.getInstance().getContext();
        if (!NetworkUtil.isNetworkAvailable(context)) {
            callback.onError(ErrorCode.NO_NET_WORK_ERROR);
        } else {
            String openid = InitManager.getInstance().getOpenId();
            //每个接口都要携带 openid,若openid为空,需要判断是否为激活接口，若非则放入异常列表，待激活成功 openid获取成功后再发送
            if (!TextUtils.isEmpty(openid)
                    || url.startsWith("http://open.pelvolio.com/v2/app/init")
                    || url.startsWith("http://open.pelvolio.com/v2/app/active")) {
                // Puts a placeholder pair into the caller's own map, so a POST never goes out with
                // an empty form body.
                if (data.size() == 0 && method == Request.Method.POST) {
                    data.put("temp", "temp");
                }
                // Only the common parameters go into the URL; the caller's pairs travel as form
                // parameters through getParams.
                final String requestUrl = getChargedCommonParamsUrl(url, data);
                if (DEBUG_MODE) {
                    Log.d(TAG, requestUrl);
                }

                Request<String> jsonRequest = new JsonStringRequest(method, requestUrl,
                        "",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(final String s) {
                                try {
                                    TypeReference<BaseResponse<?>> typeRef = callback.getTypeReference();
                                    BaseResponse response = (BaseResponse) parseObject(s, typeRef);
                                    deliverResponse(requestUrl, response, callback);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    callback.onError(ErrorCode.UNKOWN_ERROR);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error instanceof TimeoutError) {
                                    callback.onError(ErrorCode.TIME_OUT_ERROR);
                                } else if (error.networkResponse != null) {
                                    callback.onError(error.networkResponse.statusCode);
                                } else {
                                    callback.onError(ErrorCode.UNKOWN_ERROR);
                                }
                            }
                        }
                ) {
                    // Volley form-encodes this map into the request body; it is the same map
                    // object, including any added placeholder.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return data;
                    }

                    @Override
                    public Request.Priority getPriority() {
                        return mPriority;
                    }
                };
                boolean isHttps = hasHttps(Uri.parse(requestUrl));
                addRequest(jsonRequest, mDefaultRetryPolicy, isHttps, callback);
            } else {
                // 保存未发出的请求，等待激活成功后再执行
                BadRequest badRequest = new BadRequest();
                // The cached field keeps its default of 2, which the replay does not use for POST
                // entries.
                badRequest.method = method;
                badRequest.data = data;
                badRequest.url = url;
                badRequest.jsonResultCallback = callback;
                badRequest.baseDao = this;
                mUnSendRequests.put(url + "#" + mUnSendRequests.size(), badRequest);
            }
        }
    }

    private boolean hasHttps(Uri parse) {
        return parse.getScheme() == null ? false : "https".equals(parse.getScheme().toLowerCase());
    }

    /**
     * Queues an already built request on the shared Volley queue; a null request is ignored.
     */
    public void addRequest(final Request request, final DefaultRetryPolicy retryPolicy,
                            boolean isHttps, JsonResultCallback jsonResultCallback) {
        if (request != null) {
            // Installed again on each call; the listener reads KlSdkVehicle's proxy listener when
            // a connection is opened and returns null when none is registered.
            VolleyManager.getInstance().setProxyListener(new VolleyManager.ProxyListener() {

                @Override
                public HttpURLConnection getProxyUrlConnection(URL url) {
                    IProxyListener mIProxyListener = KlSdkVehicle.getInstance().mIProxyListener;
                    if (mIProxyListener != null) {
                        return mIProxyListener.getProxyConnection(url);
                    } else {
                        return null;
                    }
                }
            });

            // A null policy falls back to the shared default, so every queued request ends up with
            // a retry policy.
            if (retryPolicy != null) {
                request.setRetryPolicy(retryPolicy);
            } else {
                request.setRetryPolicy(mDefaultRetryPolicy);
            }

            request.setTag(mTag);
            RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();
            requestQueue.add(request);
        }
    }

    /**
     * 处理OpenId未激活前发出的网络请求
     */
    protected static void manageUnSendRequest() {
        // Nothing happens when the Volley queue is not yet created or nothing is parked.
        RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();
        int mapSize = mUnSendRequests.size();
        if (requestQueue != null && mapSize != 0) {
            Set<String> sets = mUnSendRequests.keySet();
            // Each entry is re-sent through the DAO that parked it, so its tag and priority are
            // kept.
            for (String key : sets) {
                BadRequest badRequest = mUnSendRequests.get(key);
                if (badRequest != null && badRequest.baseDao != null) {
                    // Only POST entries take the form-parameter path; every other method goes
                    // through the URL-only path with its stored cache strategy.
                    if (badRequest.method == Request.Method.POST) {
                        // The replay only sends if InitManager now holds an openid; otherwise
                        // addRequest parks the entry again.
                        badRequest.baseDao.addRequest(Request.Method.POST, badRequest.data, badRequest.url, badRequest.jsonResultCallback);
                    } else {
                        badRequest.baseDao.addRequest(badRequest.url, badRequest.jsonResultCallback, badRequest.cached);
                    }
                }
            }
            // Every entry is dropped after the loop, including any whose BadRequest or DAO was
            // null.
            mUnSendRequests.clear();
        }
    }

    /**
     * Parses with fastjson into the generic type carried by the TypeReference and passes no extra
     * parser features.
     */
    private final <T> T parseObject(String result, TypeReference<T> type) {
        return JSON.parseObject(result, type, new Feature[0]);
    }

    private final <T> Object verifyResponseUnsafely(String url, BaseResponse<T> response, JsonResultCallback callback) {
        if (response != null) {
            int errcode = response.getErrcode();
            if (errcode != STATUS_CODE_SUCC) {
                callback.onError(errcode);
                //若返回的错误码是openid 不存在时，此时把openid 清空，重新激活
                if (errcode == 40300) {
                    InitManager.getInstance().saveOpenId(null);
                }
            } else {
                // 当errorcode错误码为0时，证明请求成功，但是不一定有返回结果
                if (response instanceof CommonResponse) {
                    CommonResponse responseObj = (CommonResponse) response;
                    T data = (T) responseObj.getResult();
                    if (data != null) {
                        mServerTime = responseObj.getServerTime();
                        return data;
                    }
                } else if (response instanceof CommonListResponse) {
                    CommonListResponse<T> responseObj = (CommonListResponse<T>) response;
                    mServerTime = responseObj.getServerTime();
                    ArrayList<T> data = responseObj.getResult();
                    if (data != null && data.size() > 0) {
                        return data;
                    }
                } else {
                    // 其他响应类型没有result，直接返回errmsg
                    return response.getErrmsg();
                }
            }
        }
        return null;
    }

    /**
     * Hands the response's data to the callback, unless verifyResponse has already reported its
     * error code through onError.
     */
    private void deliverResponse(String url, BaseResponse response, JsonResultCallback callback) throws Throwable {
        // verifyResponse has already called onError for a non-zero errcode, so that case must not
        // reach onResult here.
        Object responseData = verifyResponse(url, response, callback);
        // A null response, such as a reply body of "null", still calls onResult with null.
        // Likewise errcode 0 with an empty list yields onResult(null).
        if (response == null || response.getErrcode() == STATUS_CODE_SUCC) {
            callback.onResult(responseData);
        }
    }

    /**
     * Returns the payload to deliver: the result object, a non-empty result list, or errmsg for
     * other BaseResponse types; otherwise it returns null.
     */
    private final <T> Object verifyResponse(String url, BaseResponse<T> response, JsonResultCallback callback) throws Throwable {
        if (response != null) {
            int errcode = response.getErrcode();
            if (errcode != STATUS_CODE_SUCC) {
                callback.onError(errcode);
                //若返回的错误码是openid 不存在时，此时把openid 清空，重新激活
                if (errcode == 40300) {
                    InitManager.getInstance().saveOpenId(null);
                }
            } else {
                // 当errorcode错误码为0时，证明请求成功，但是不一定有返回结果
                if (response instanceof CommonResponse) {
                    // A null result returns null and leaves mServerTime unchanged.
                    CommonResponse responseObj = (CommonResponse) response;
                    T data = (T) responseObj.getResult();
                    if (data != null) {
                        mServerTime = responseObj.getServerTime();
                        return data;
                    }
                } else if (response instanceof CommonListResponse) {
                    CommonListResponse<T> responseObj = (CommonListResponse<T>) response;
                    // Unlike the single-object case, the server time is taken even when the list
                    // is empty.
                    mServerTime = responseObj.getServerTime();
                    ArrayList<T> data = responseObj.getResult();
                    if (data != null && data.size() > 0) {
                        return data;
                    }
                } else {
                    // 其他响应类型没有result，直接返回errmsg
                    return response.getErrmsg();
                }
            }
        }
        return null;
    }

    /**
     * Returns "" for a null or empty URL; the data map is not read here.
     */
    public String getChargedCommonParamsUrl(final String url, final Map<String, String> data) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String _url = null;


        // Example: "…/list?type=1" becomes "…/list?type=1&" plus the parameters, "…/list?type=1&"
        // is used as it is, and "…/category" becomes "…/category?" plus the parameters.
        if (url.contains("?")) {
            if (!url.endsWith("&")) {
                _url = StringUtil.join(url, "&");
            } else {
                _url = url;
            }
        } else {
            _url = StringUtil.join(url, "?");
        }
        StringBuilder sb = getCommonParams();
        // The joined URL passes through DebugConfig.toServer before it is returned.
        return DebugConfig.toServer(StringUtil.join(_url, sb));
    }

    /**
     * The order matters: the sign covers only the parameters appended before it, and channel is
     * appended afterwards.
     */
    private StringBuilder getCommonParams() {
        StringBuilder sb = new StringBuilder();
        KlSdkVehicle sdkParamsData = KlSdkVehicle.getInstance();
        UrlUtil.appendValue(sb, "appid", sdkParamsData.getAppId());
        UrlUtil.appendValue(sb, "openid", InitManager.getInstance().getOpenId());
        UrlUtil.appendValue(sb, "deviceid", DeviceUtil.getUdid(sdkParamsData.getContext()));
        UrlUtil.appendValue(sb, "os", "android");
        UrlUtil.appendValue(sb, "packagename", mPackageName);
        // 生成参数签名
        if (canUseSign) {
            // The parameter string is split on '&', the pieces are copied into a new array for
            // UrlUtil.madeUrlSign, and the result is MD5-hashed. Any exception skips the sign but
            // keeps the other parameters.
            String _sb = sb.toString();
            String[] split;
            try {
                split = _sb.split("&");
                int length = split != null ? split.length : 0;
                String[] newSplit = new String[length];
                if (newSplit != null && newSplit.length > 0) {
                    int i = 0;
                    if (split != null && split.length > 0) {
                        for (String temp : split)
                            newSplit[i++] = temp;
                        String sign = UrlUtil.madeUrlSign(newSplit);
                        sign = MD5.getMD5Str(sign);
                        UrlUtil.appendValue(sb, "sign", sign);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Appended after the sign, so channel is not part of the signed string.
        UrlUtil.appendValue(sb, "channel", KlSdkVehicle.getInstance().getChannel());
        return sb;
    }

    /**
     * The device time from construction until the first successful reply that carries a server
     * time.
     */
    public String getServerTime() {
        return mServerTime;
    }

    /**
     * A call held back for lack of an openid. Method defaults to 0 and cached to 2, so a parked
     * URL-only call replays through the URL-only path.
     */
    static class BadRequest {
        public String url;
        public Map<String, String> data;
        public int method;
        public int cached = 2;
        public JsonResultCallback jsonResultCallback;
        public BaseDao baseDao;
    }
}
