/*
 * Posts a Weibo status with text and an image address, optionally with coordinates. shareStatus
 * builds the parameters with buildShareParams and sends them as a POST through requestAsync, which
 * adds the access token. shareStatusSimple makes the same call without coordinates.
 */
package com.pelvolio.socialsdk.weibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 新浪微博 OpenAPI 分享微博实现类。
 */
public class WeiboStatusApi extends WeiboBaseApi {

    /**
     * @param context     应用程序上下文环境
     * @param accessToken 为所有api请求提供认证
     */
    public WeiboStatusApi(Context context, String appKey,
                          Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }


    /**
     *
     * @param content 分享内容
     * @param url 图片url
     * @param latitude 纬度
     * @param longitude 经度
     * @param listener 异步请求回调接口
     */
    public void shareStatus(String content, String url, String latitude, String longitude, RequestListener listener) {

      WeiboParameters params= buildShareParams( content,  url,  latitude,  longitude,listener);

        if (params != null) {
            requestAsync("https://api.weibo.com/2/statuses/upload_url_text.json", params, "POST",
                   listener);
        }

    }

    /**
     *
     * @param content 分享内容
     * @param url  图片url
     * @param listener  异步请求回调接口
     */
    public void shareStatusSimple(String content, String url, RequestListener listener) {
        shareStatus( content,  url,  null,  null,  listener);
    }


    /**
     * status is always put, even when content is null. long, lat, source and url are added only
     * when non-empty. For example, latitude "39.9" with a null longitude adds lat but not long.
     */
    private WeiboParameters buildShareParams(String content, String url, String latitude, String longitude, RequestListener listener){
        WeiboParameters params = new  WeiboParameters(appKey);
        params.put("status", content);
        if(!TextUtils.isEmpty(longitude)){
            params.put("long", longitude);
        }
        if(!TextUtils.isEmpty(latitude)){
            params.put("lat", latitude);
        }
        // source repeats the app key already given to the WeiboParameters constructor.
        if(!TextUtils.isEmpty(appKey)){
            params.put("source", appKey);
        }
        if (!TextUtils.isEmpty(url)) {
            params.put("url", url);
        }
        return params;
    }

}
