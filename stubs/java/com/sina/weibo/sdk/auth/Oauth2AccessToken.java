// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken, not served: a
// Weibo session (uid, token, refresh token, expiry in absolute milliseconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }

    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("access_token", token);
        bundle.putString("refresh_token", refreshToken);
        bundle.putString("expires_in", String.valueOf(expiresTime));
        return bundle;
    }
}
