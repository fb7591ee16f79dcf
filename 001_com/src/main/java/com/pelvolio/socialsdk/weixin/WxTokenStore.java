/*
 * Saves a WeChat token in the default SharedPreferences under four weixin_ keys, with the openid
 * stored as weixin_uid, and rebuilds it on load. saveToken writes only a token that is still
 * valid. loadToken returns null once the restored expiry has passed, so callers get a live token
 * or null.
 */
package com.pelvolio.socialsdk.weixin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WxTokenStore {

    private static final Logger logger = LoggerFactory.getLogger(WxTokenStore.class);

    /**
     * 保存 Token 对象到 SharedPreferences。
     *
     * @param context 应用程序上下文环境
     * @param token   Token 对象
     */
    public static void saveToken(Context context,
                                 WxAccessToken token) {


        logger.info("write token = {}", token);
        if (token != null && token.isValid()) {
            String uid = token.getOpenId();
            String accessToken = token.getAccessToken();
            String refreshToken = token.getRefreshToken();
            long expiresTime = token.getExpiresAt();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("weixin_uid", uid);
            editor.putString("weixin_token", accessToken);
            editor.putString("weixin_refresh_token", refreshToken);
            // The expiry is the absolute millisecond time from WxAccessToken, so it keeps its
            // meaning across restarts.
            editor.putLong("weixin_expires", expiresTime);
            editor.commit();
        }
    }

    /**
     * 从 SharedPreferences 读取 Token 信息。
     *
     * @param context 应用程序上下文环境
     * @return 返回 Token 对象
     */
    public static WxAccessToken loadToken(Context context) {
        WxAccessToken token = new WxAccessToken();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = sharedPreferences.getString("weixin_uid", "");
        String accessToken = sharedPreferences.getString("weixin_token", "");
        String refreshToken = sharedPreferences.getString("weixin_refresh_token", "");
        // With nothing saved the expiry defaults to 0, which isValid treats as expired, so null is
        // returned.
        long expiresTime = sharedPreferences.getLong("weixin_expires", 0);
        token.setExpiresAt(expiresTime);
        token.setRefreshToken(refreshToken);
        token.setAccessToken(accessToken);
        token.setOpenId(uid);
        // Example: an expiry stored 5,000 ms before now fails isValid and loads as null.
        if (!token.isValid()) {
            token = null;
        }
        return token;
    }
}
