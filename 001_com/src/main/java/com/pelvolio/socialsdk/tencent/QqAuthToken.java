/*
 * Holds a QQ login result: the access token, the open id and an absolute expiry time in
 * milliseconds. parse builds it from the login JSON, and isValid compares that expiry with the
 * current clock.
 */
package com.pelvolio.socialsdk.tencent;

import org.json.JSONException;
import org.json.JSONObject;

public class QqAuthToken {

    private String accessToken;

    private long expiresAt;

    private String openId;


    /**
     * Returns null for null input, for a ret other than 0, or when ret, access_token, expires_in
     * or openid is missing or the wrong type. expires_in is in seconds, so 7200 gives now plus
     * 7,200,000 ms.
     */
    public static QqAuthToken parse(JSONObject object) {
        if (object == null) return null;

        QqAuthToken authToken = null;

        try {
            if (object.getInt("ret") == 0) {
                authToken = new QqAuthToken();
                authToken.setAccessToken(object.getString("access_token"));
                long expiresInSeconds = object.getLong("expires_in");
                authToken.setExpiresAt(System.currentTimeMillis() + expiresInSeconds * 1000);
                authToken.setOpenId(object.getString("openid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            authToken = null;
        }

        return authToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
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

    public String getOpenId() {
        return openId;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    /**
     * Valid up to and including the expiry millisecond; an expiry of 0 is always in the past.
     */
    public boolean isValid() {
        return System.currentTimeMillis() <= expiresAt;
    }
}
