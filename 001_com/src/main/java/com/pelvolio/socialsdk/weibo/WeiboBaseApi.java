/*
 * Base for Weibo OpenAPI calls. Subclasses build WeiboParameters and call requestAsync, which adds
 * the access token and sends the request through the SDK's AsyncWeiboRunner. Context, app key and
 * token are fixed by the constructor and shared with subclasses.
 */
package com.pelvolio.socialsdk.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolio.util.DebugConfig;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 新浪微博OpenApi抽象父类。
 */
public abstract class WeiboBaseApi {

    private static final String TAG = WeiboBaseApi.class.getName();
    /**
     * 上下文环境。
     */
    protected Context context;

    /**
     * {@link Oauth2AccessToken}再次封装。
     */
    protected Oauth2AccessToken accessToken;
    protected String appKey;

    public WeiboBaseApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    /**
     * 异步调用微博开放接口。
     *
     * @param url       接口地址。
     * @param params    接口参数。
     * @param httpMethod     HTTP请求方式。
     * @param listener  回调接口。
     */
    protected void requestAsync(String url, WeiboParameters params, String httpMethod,
                                 RequestListener listener) {
        // 必要参数校验
        if (accessToken != null && !TextUtils.isEmpty(url) && params != null
                && !TextUtils.isEmpty(httpMethod) && listener != null) {
            // If the token, URL, parameters, method or listener is missing, the request is dropped
            // and the listener is never called.
            params.put("access_token", accessToken.getToken());
            // The URL passes through DebugConfig.toServer before the request is sent.
            new AsyncWeiboRunner(context).requestAsync(DebugConfig.toServer(url), params, httpMethod, listener);
        }
    }

}
