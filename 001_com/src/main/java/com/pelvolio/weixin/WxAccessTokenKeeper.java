/*
 * Stores a WxAccessToken in the default SharedPreferences under four "weixin_" keys, kept apart
 * from the Weibo ones, and rebuilds it from them. writeToken saves only a non-null token whose
 * expiry has not passed. clearToken removes all four keys, and readToken returns null when the
 * stored expiry has passed or was never written.
 */
package com.pelvolio.weixin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelvolio.util.LogUtil;

public class WxAccessTokenKeeper {

    /**
     * 存储accesstoken用
     */
    private static final String KEY_UID = "weixin_uid";
    private static final String KEY_TOKEN = "weixin_token";
    private static final String KEY_REFRESH_TOKEN = "weixin_refresh_token";
    private static final String KEY_EXPIRES = "weixin_expires";

    private static final String TAG = WxAccessTokenKeeper.class.getSimpleName();

    /**
     * 保存 Token 对象到 SharedPreferences。
     *
     * @param token Token 对象
     */
    public static void writeToken(Context context, WxAccessToken token) {
        LogUtil.Log(TAG, "write token");
        // A null or expired token is ignored, so any token stored earlier stays untouched.
        if (token == null || !token.isSessionValid()) {
            return;
        }
        String uid = token.getUid();
        String accessToken = token.getToken();
        String refreshToken = token.getRefreshToken();
        long expiresTime = token.getExpiresTime();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, uid);
        editor.putString(KEY_TOKEN, accessToken);
        editor.putString(KEY_REFRESH_TOKEN, refreshToken);
        editor.putLong(KEY_EXPIRES, expiresTime);

        // commit writes synchronously; its boolean result is not checked.
        editor.commit();
    }

    /**
     * 清空 SharedPreferences 中 Token信息。
     */
    public static void clearToken(Context context) {
        // After this, readToken finds expiry 0 and returns null.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_UID);
        editor.remove(KEY_TOKEN);
        editor.remove(KEY_REFRESH_TOKEN);
        editor.remove(KEY_EXPIRES);
        editor.commit();
    }

    /**
     * 从 SharedPreferences 读取 Token 信息。
     *
     * @return 返回微信token
     */
    public static WxAccessToken readToken(Context context) {
        WxAccessToken token = new WxAccessToken();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String uid = pref.getString(KEY_UID, "");
        String accessToken = pref.getString(KEY_TOKEN, "");
        String refreshToken = pref.getString(KEY_REFRESH_TOKEN, "");
        // A missing expiry reads as 0, so the check below fails and null is returned even if the
        // other entries exist.
        long expiresTime = pref.getLong(KEY_EXPIRES, 0);
        token.setExpiresTime(expiresTime);
        token.setRefreshToken(refreshToken);
        token.setToken(accessToken);
        token.setUid(uid);
        // Validity depends only on the expiry time; the token strings themselves are not checked.
        if (!token.isSessionValid()) {
            token = null;
        }
        return token;
    }
}
