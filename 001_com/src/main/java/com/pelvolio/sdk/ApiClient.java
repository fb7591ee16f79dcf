package com.pelvolio.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolio.sdk.json.ActivateResultJson;
import com.pelvolio.sdk.json.AlbumDetailJson;
import com.pelvolio.sdk.json.AlbumPlayListJson;
import com.pelvolio.sdk.json.AudioDetailJson;
import com.pelvolio.sdk.json.ResultListJson;
import com.pelvolio.sdk.json.CategoryResultJson;
import com.pelvolio.sdk.json.InitModelJson;
import com.pelvolio.sdk.json.RadioDetailJson;
import com.pelvolio.sdk.json.RadioPlayListJson;
import com.pelvolio.sdk.json.SearchResultJson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * API请求客户端
 * 
 */
class ApiClient extends HttpHelper
{
    /**
     * App激活参数
     * 
     * @param context
     * @param callback
     * @param appid
     *            应用ID
     * @param appkey
     *            应用密钥
     * @param deviceid
     *            设备ID
     */
    public static void activate(Context context,
            IResultCallback<ActivateResultJson> callback, String appid, String appkey,
            String deviceid)
    {
        // 签名
        String url = ApiUrlBuilder.getActiveUrl();
        String method = "post";

        String sign = ApiUrlBuilder.createSign(method, appid, appkey, url);

        // 参数组装
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("appid", appid);
        params.put("sign", sign);
        params.put("deviceid", deviceid);
        postJson(context, url, params, callback, ActivateResultJson.class);
    }

    /**
     * 应用初始化调用
     * 
     * @param context
     * @param callback
     * @param appid
     * @param appkey
     * @param deviceid
     * @param devicetype
     * @param osversion
     *            版本码
     * @param network
     *            网络
     * @param imsi
     * @param lon
     * @param lat
     * @param speed
     * @param datetime
     */
    public static void init(Context context,
            IResultCallback<InitModelJson> callback, String appid, String appkey,
            String deviceid, String devicetype, String osversion,
            String network, String imsi, String lon, String lat, String speed,
            String datetime)
    {
        // 签名
        String url = ApiUrlBuilder.getInitUrl();
        String method = "post";

        String sign = ApiUrlBuilder.createSign(method, appid, appkey, url);

        // 参数组装
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("sign", sign);
        params.put("deviceid", deviceid);
        params.put("devicetype", devicetype);
        params.put("osversion", osversion);
        params.put("network", network);
        if (!TextUtils.isEmpty(imsi))
        {
            params.put("imsi", imsi);
        }
        if (!TextUtils.isEmpty(lon))
        {
            params.put("lon", lon);
        }
        if (!TextUtils.isEmpty(lat))
        {
            params.put("lat", lat);
        }
        if (!TextUtils.isEmpty(speed))
        {
            params.put("speed", speed);
        }
        if (!TextUtils.isEmpty(datetime))
        {
            params.put("datetime", datetime);
        }
        
        postJson(context, url, params, callback, InitModelJson.class);
    }

    /**
     * 获取专辑详情
     * 
     * @param context
     * @param callback
     * @param appid
     * @param appkey
     * @param openid
     * @param aid
     *            专辑ID
     */
    public static void getAlbumDetails(Context context,
            IResultCallback<AlbumDetailJson> callback, String appid,
            String appkey, String openid, String aid)
    {
        String httpUrl = ApiUrlBuilder
                .getAlbumUrl(appid, appkey, openid, aid);
        requestJson(context, httpUrl, callback, AlbumDetailJson.class);
    }

    /**
     * 获取节目播放信息
     * 
     * @param context
     * @param callback
     * @param appid
     * @param appkey
     * @param openid
     * @param aid
     *            节目ID
     * @param page
     * @param size
     * @param rate
     */
    public static void getAlbumPlayList(Context context,
            IResultCallback<AlbumPlayListJson> callback, String appid,
            String appkey, String openid, long aid, int page, int size,
            String rate)
    {
        String httpUrl = ApiUrlBuilder.getAudioListUrl(appid, appkey, openid,
                aid, page, size, rate);
        requestJson(context, httpUrl, callback, AlbumPlayListJson.class);
    }

    /**
     * 获取节目详情
     * 
     * @param context
     * @param callback
     * @param appid
     * @param appkey
     * @param openid
     * @param aid
     *            节目ID
     */
    public static void getAudioDetails(Context context,
            IResultCallback<AudioDetailJson> callback, String appid,
            String appkey, String openid, String aid)
    {
        String httpUrl = ApiUrlBuilder.getAudioUrl(appid, appkey, openid, aid);
        requestJson(context, httpUrl, callback, AudioDetailJson.class);
    }

    /**
     * 获取内容列表
     * 
     * @param context
     * @param callback
     * @param appid
     * @param appkey
     * @param openid
     * @param cid
     * @param page
     * @param size
     */
    public static void getCategoryContentList(Context context,
            IResultCallback<ResultListJson> callback, String appid,
            String appkey, String openid, String cid, int page, int size)
    {
        String httpUrl = ApiUrlBuilder.getContentListUrl(appid, appkey, openid,
                cid, page, size);
        requestJson(context, httpUrl, callback, ResultListJson.class);
    }

    /**
     * 获取分类列表
     * 
     * @param context
     * @param callback
     * @param appid
     * @param appkey
     * @param openid
     * @param cid
     * @param source
     */
    public static void getCategoryList(Context context,
            IResultCallback<CategoryResultJson> callback, String appid,
            String appkey, String openid, String cid, String source)
    {
        String httpUrl = ApiUrlBuilder.getCategorySublistUrl(appid, appkey,
                openid, cid, source);
        requestJson(context, httpUrl, callback, CategoryResultJson.class);
    }

    /**
     * 搜索内容
     * 
     * @param context
     * @param callback
     * @param appid
     * @param appkey
     * @param openid
     * @param q
     *            关键字
     * @param types
     *            内容类型
     * @param page
     * @param size
     */
    public static void searchContent(Context context,
            IResultCallback<SearchResultJson> callback, String appid,
            String appkey, String openid, String q, String types, int page,
            int size)
    {
        String httpUrl = ApiUrlBuilder.getContentSearchUrl(appid, appkey,
                openid, q, types, page, size);
        requestJson(context, httpUrl, callback, SearchResultJson.class);
    }

    /**
     * 获取电台播放信息
     * 
     * @param context
     * @param callback
     * @param appid
     * @param appkey
     * @param openid
     * @param rid
     * @param clockid
     * @param rate
     */
    public static void getRadioPlayList(Context context,
            IResultCallback<RadioPlayListJson> callback, String appid,
            String appkey, String openid, String rid, String clockid,
            String rate)
    {
        String httpUrl = ApiUrlBuilder.getRadioPlaylistUrl(appid, appkey,
                openid, rid, clockid, rate);
        requestJson(context, httpUrl, callback, RadioPlayListJson.class);
    }

    /**
     * 获取电台详情
     * 
     * @param context
     * @param callback
     * @param appid
     * @param appkey
     * @param openid
     * @param rid
     */
    public static void getRadioDetails(Context context,
            IResultCallback<RadioDetailJson> callback, String appid,
            String appkey, String openid, String rid)
    {
        String httpUrl = ApiUrlBuilder.getRadioUrl(appid, appkey, openid, rid);
        requestJson(context, httpUrl, callback, RadioDetailJson.class);
    }
}
