/*
 * Holds a WeChat OAuth token (access token, refresh token, openid and an absolute expiry in
 * milliseconds) and parses it from the JSON reply of the token endpoint. parseWxAccessToken turns
 * the relative expires_in seconds into an absolute time, and isSessionValid compares that time
 * with the current clock.
 */
package com.pelvolio.weixin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录、绑定时获取的token，token中包含openId
 *
 */
public class WxAccessToken {
    private static final String KEY_UID = "openid";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES = "expires_in";

    private String mAccessToken;

    /**
     * Absolute epoch time in milliseconds, not a duration.
     */
    private long mExpiresTime;
    private String mUid;
    private String mRefreshToken;

	public void setToken(String token) {
        mAccessToken = token;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public void setExpiresTime(long time) {
        mExpiresTime = time;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getUid() {
        return mUid;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    /**
     * 从json中解析token
     *
     * @param jsonInput json字符串
     * @return 解析失败时返回null
     */
    public static WxAccessToken parseWxAccessToken(String jsonInput) {
        try {
            WxAccessToken token = new WxAccessToken();
            JSONObject jsonObject = new JSONObject(jsonInput);
            token.setToken(jsonObject.getString(KEY_TOKEN));
            token.setRefreshToken(jsonObject.getString(KEY_REFRESH_TOKEN));
            // expires_in is in seconds, so a reply of 7200 received at time T gives an expiry of T
            // + 7,200,000 ms.
            token.setExpiresTime(System.currentTimeMillis()
                    + jsonObject.getLong(KEY_EXPIRES) * 1000L);
            token.setUid(jsonObject.getString(KEY_UID));
            return token;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * token是否有效
     *
     * @return 返回true表示token有效，否则token无效。
     */
    public boolean isSessionValid() {
        // A token is valid up to and including its expiry instant. An expiry of 0, as on a token
        // whose expiry was never set, is never valid.
        return System.currentTimeMillis() <= mExpiresTime;
    }
}
