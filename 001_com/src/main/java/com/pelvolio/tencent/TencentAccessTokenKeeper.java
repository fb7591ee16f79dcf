/*
 * Saves a token's uid, token string and expiry in the app's default SharedPreferences under three
 * fixed keys, and can clear them or read them back as a token. Both writeToken and readToken check
 * isSessionValid, so only unexpired tokens are written or returned.
 */
package com.pelvolio.tencent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelvolio.util.LogUtil;

/**
 * 腾讯保持token的类
 */
public class TencentAccessTokenKeeper {
    
    private static final String TAG = TencentAccessTokenKeeper.class.getSimpleName();

    /**
     * 用户id
     */
    private static final String KEY_UID = "qq_uid";
    
    /**
     * token
     */
    private static final String KEY_TOKEN = "qq_token";
    
    /**
     * 过期时间
     */
    private static final String KEY_EXPIRES = "qq_expires";
    
    /**
     * 保存tencent token
     */
    public static void writeToken(Context context, TencentAccessToken token) {
        // Logs before the null check, so a null token is logged as the text null.
        LogUtil.Log(TAG, "write token = " + token);
        // Null or already-expired tokens are ignored and leave any previously saved values in
        // place.
        if (token == null || !token.isSessionValid()) {
            return;
        }

        String uid = token.getUid();
        String accessToken = token.getToken();
        long expiresTime = token.getExpiresTime();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, uid);
        editor.putString(KEY_TOKEN, accessToken);
        editor.putLong(KEY_EXPIRES, expiresTime);
        // commit writes synchronously, blocking until the values are stored.
        editor.commit();
    }

    /**
     * 清除保存的token
     */
    public static void clearToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = pref.edit();
        editor.remove(KEY_UID);
        editor.remove(KEY_TOKEN);
        editor.remove(KEY_EXPIRES);
        // With all three keys removed, readToken sees an expiry of 0 and returns null.
        editor.commit();
    }

    /**
     * 获取token
     */
    public static TencentAccessToken readToken(Context context) {
        TencentAccessToken token = new TencentAccessToken();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        String uid = pref.getString(KEY_UID, "");
        String accessToken = pref.getString(KEY_TOKEN, "");
        // A missing expiry defaults to 0, which is always in the past, so a store with nothing
        // saved gives null.
        long expiresTime = pref.getLong(KEY_EXPIRES, 0);

        token.setExpiresTime(expiresTime);
        token.setToken(accessToken);
        token.setUid(uid);

        return (token.isSessionValid() ? token : null); // 判断是否已经失效
    }
}
