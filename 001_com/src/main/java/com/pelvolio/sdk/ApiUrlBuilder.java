/*
 * Builds the signed request URLs for the content endpoints and the signature string that goes with
 * each request. Every GET builder signs its bare endpoint address with createSign using the method
 * "get". It then puts appid, sign, openid and the endpoint's own values into a map and hands the
 * map to UrlEncodeUtil.buildUrl to form the final URL. getActiveUrl and getInitUrl return bare
 * addresses, because ApiClient signs those with "post" and sends the values as a form body. Some
 * builders replace missing or out-of-range paging and rate values with defaults before adding
 * them.
 */
package com.pelvolio.sdk;

import android.text.TextUtils;

import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.UrlEncodeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * API请求URL生成器
 *
 */
class ApiUrlBuilder
{
    /**
     * 
     * 应用激活
     * 
     * @return
     */
    public static String getActiveUrl()
    {
        return "http://api.example/v1/app/active";
    }

    /**
     * 获取专辑详情
     * 
     * @param appid
     * @param appkey
     * @param openid
     * @param aid
     * @return
     */
    public static String getAlbumUrl(String appid, String appkey,
            String openid, String aid)
    {
        // The sign is computed over this base address only, so the query values added below do not
        // change it.
        String url = "http://api.example/v1/album/get";
        
        String sign = createSign("get", appid, appkey, url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("sign", sign);
        params.put("openid", openid);
        params.put("aid", aid);
        
        return UrlEncodeUtil.buildUrl(url, params);
    }

    /**
     * 获取节目详情
     * 
     * @param appid
     * @param appkey
     * @param openid
     * @param aid
     * @return
     */
    public static String getAudioUrl(String appid, String appkey,
            String openid, String aid)
    {
        String url = "http://api.example/v1/audio/get";
        
        String sign = createSign("get", appid, appkey, url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("sign", sign);
        params.put("openid", openid);
        params.put("aid", aid);
        
        return UrlEncodeUtil.buildUrl(url, params);
    }

    /**
     * 获取节目播放信息
     * 
     * @param appid
     * @param appkey
     * @param openid
     * @param aid
     * @param page
     * @param size
     * @param rate
     * @return
     */
    public static String getAudioListUrl(String appid, String appkey,
            String openid, long aid, int page, int size, String rate)
    {
        // Defaults keep the request usable when callers pass zero or negative paging or an empty
        // rate: page 0, size -5 and rate null become page 1, size 50 and rate "32".
        if (page < 1)
        {
            page = 1;
        }
        if (size < 1)
        {
            size = 50;
        }
        if (TextUtils.isEmpty(rate))
        {
            rate = "32";
        }
        String url = "http://api.example/v1/audio/list";
        
        String sign = createSign("get", appid, appkey, url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("sign", sign);
        params.put("openid", openid);
        params.put("aid", String.valueOf(aid));
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        // rate can no longer be null here because of the default above, so String.valueOf returns
        // the same text.
        params.put("rate", String.valueOf(rate));
        
        return UrlEncodeUtil.buildUrl(url, params);
    }

    /**
     * 获取电台详情
     * 
     * @param appid
     * @param appkey
     * @param openid
     * @param rid
     * @return
     */
    public static String getRadioUrl(String appid, String appkey,
            String openid, String rid)
    {
        String url = "http://api.example/v1/radio/get";
        
        String sign = createSign("get", appid, appkey, url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("sign", sign);
        params.put("openid", openid);
        params.put("rid", rid);
        
        return UrlEncodeUtil.buildUrl(url, params);
    }

    /**
     * 获取电台播放信息
     * 
     * @param appid
     * @param appkey
     * @param openid
     * @param rid
     * @param clockid
     * @param rate
     * @return
     */
    public static String getRadioPlaylistUrl(String appid, String appkey,
            String openid, String rid, String clockid, String rate)
    {
        String url = "http://api.example/v1/radio/playlist";
        
        String sign = createSign("get", appid, appkey, url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("sign", sign);
        params.put("openid", openid);
        params.put("rid", rid);
        // clockid is optional and is sent only when it is non-empty. rate falls back to "32" as in
        // the album play list.
        if (!TextUtils.isEmpty(clockid))
        {
            params.put("clockid", clockid);
        }
        if (TextUtils.isEmpty(rate))
        {
            rate = "32";
        }
        params.put("rate", rate);
        
        return UrlEncodeUtil.buildUrl(url, params);
    }

    /**
     * 搜索内容
     * 
     * @param appid
     * @param appkey
     * @param openid
     * @param q
     * @param types
     * @param page
     * @param size
     * @return
     */
    public static String getContentSearchUrl(String appid, String appkey,
            String openid, String q, String types, int page, int size)
    {
        String url = "http://api.example/v1/content/search";
        
        String sign = createSign("get", appid, appkey, url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("sign", sign);
        params.put("openid", openid);
        params.put("q", q);
        // types is sent only when non-empty. Only page is clamped; size goes out as given, so a
        // size of 0 is sent as "0".
        if (!TextUtils.isEmpty(types))
        {
            params.put("types", types);
        }
        if (page < 1)
        {
            page = 1;
        }
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        
        return UrlEncodeUtil.buildUrl(url, params);
    }

    /**
     * Both cid and source are optional. With neither set, the URL carries only appid, sign and
     * openid.
     */
    public static String getCategorySublistUrl(String appid, String appkey,
            String openid, String cid, String source)
    {
        String url = "http://api.example/v1/category/sublist";
        
        String sign = createSign("get", appid, appkey, url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("sign", sign);
        params.put("openid", openid);
        if (!TextUtils.isEmpty(cid))
        {
            params.put("cid", cid);
        }
        if (!TextUtils.isEmpty(source))
        {
            params.put("source", source);
        }
        
        return UrlEncodeUtil.buildUrl(url, params);
    }

    /**
     * No defaults or checks are applied here: cid, page and size go into the map exactly as
     * passed.
     */
    public static String getContentListUrl(String appid, String appkey,
            String openid, String cid, int page, int size)
    {
        String url = "http://api.example/v1/content/list";
        
        String sign = createSign("get", appid, appkey, url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appid);
        params.put("sign", sign);
        params.put("openid", openid);
        params.put("cid", cid);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        
        return UrlEncodeUtil.buildUrl(url, params);
    }

    /**
     * 
     * @param method
     *            get或post
     * @param appid
     * @param appkey
     * @param url接口地址
     * @return
     */
    public static String createSign(String method, String appid, String appkey,
            String url)
    {
        String signStr = method + url + appid + appkey;
        String signResult = "";
        try {
			// Lowercasing after encoding affects both the hex escapes (%3A becomes %3a) and any
			// upper-case letters in appid or appkey, so the same credentials in different case
			// give the same sign.
			signResult = URLEncoder.encode(signStr, "UTF-8").toLowerCase();
			signResult = AccountUtils.digest(signResult);
		} catch (UnsupportedEncodingException e) {
            e.printStackTrace();
		}
        return signResult;
    }
    /**
     * 
     * 应用初始化
     * 
     * @return
     */
    public static String getInitUrl()
    {
    	return "http://api.example/v1/app/init";
    }
}
