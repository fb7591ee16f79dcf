/*
 * Saves a Weibo OAuth token in the default SharedPreferences under four weibo_ keys and rebuilds
 * it on load. saveToken writes only a token whose session is valid. loadToken returns null when
 * the restored values fail isSessionValid, so callers get either a usable token or null.
 */
package com.pelvolio.socialsdk.weibo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenStore {

    /**
     * 保存 Token 对象到 SharedPreferences。
     *
     * @param context 应用程序上下文环境
     * @param token   Token 对象
     */
    public static void saveToken(Context context,
                                 Oauth2AccessToken token) {
        if (token != null && token.isSessionValid()) {
            String uid = token.getUid();
            String accessToken = token.getToken();
            String refreshToken = token.getRefreshToken();
            long expiresTime = token.getExpiresTime();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("weibo_uid", uid);
            editor.putString("weibo_token", accessToken);
            editor.putString("weibo_refresh_token", refreshToken);
            editor.putLong("weibo_expires", expiresTime);
            // commit writes to storage before returning, so a loadToken that follows sees the new
            // values.
            editor.commit();
        }
    }

    /**
     * 从 SharedPreferences 读取 Token 信息。
     *
     * @param context 应用程序上下文环境
     * @return 返回 Token 对象
     */
    public static Oauth2AccessToken loadToken(Context context) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = sharedPreferences.getString("weibo_uid", "");
        String accessToken = sharedPreferences.getString("weibo_token", "");
        String refreshToken = sharedPreferences.getString("weibo_refresh_token", "");
        // Missing keys fall back to empty strings and 0, and validity is then judged by
        // isSessionValid alone.
        long expiresTime = sharedPreferences.getLong("weibo_expires", 0);
        token.setExpiresTime(expiresTime);
        token.setRefreshToken(refreshToken);
        token.setToken(accessToken);
        token.setUid(uid);
        if (!token.isSessionValid()) {
            token = null;
        }
        return token;
    }
}
