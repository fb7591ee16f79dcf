/*
 * Holds a WeChat OAuth token parsed from the JSON token reply, with the expiry turned into an
 * absolute time. parseJson returns null when the text is not JSON or any of the four required
 * fields is missing. isValid compares the current time with the stored expiry.
 */
package com.pelvolio.socialsdk.weixin;

import org.json.JSONException;
import org.json.JSONObject;

public class WxAccessToken {

    private String accessToken;
    private String refreshToken;
    private String openId;
    /**
     * Absolute expiry in epoch milliseconds, not a duration.
     */
    private long expiresAt;

    public static WxAccessToken parseJson(String json) {
        try {
            WxAccessToken token = new WxAccessToken();
            JSONObject jo = new JSONObject(json);
            token.setAccessToken(jo.getString("access_token"));
            token.setRefreshToken(jo.getString("refresh_token"));
            // expires_in 以秒为单位
            token.setExpiresAt(jo.getLong("expires_in") * 1000 + System.currentTimeMillis());
            token.setOpenId(jo.getString("openid"));
            return token;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;

    }

    public String getRefreshToken() {
        return refreshToken;

    }

    public String getOpenId() {
        return openId;

    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public boolean isValid() {
        // Inclusive: the token still counts as valid at exactly expiresAt.
        return System.currentTimeMillis() <= expiresAt;
    }

}
