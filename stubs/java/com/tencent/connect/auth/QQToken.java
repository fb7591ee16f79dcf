// Stand-in for the Tencent (QQ) Open SDK's com.tencent.connect.auth.QQToken, not served: holds
// the app id, access token, open id and expiry (absolute milliseconds) of a QQ session.
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String accessToken;
    private String openId;
    private long expireTimeInMillis;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expireTimeInMillis;
    }

    public void setAccessToken(String accessToken, String expiresAtMillis) {
        this.accessToken = accessToken;
        try {
            expireTimeInMillis = Long.parseLong(expiresAtMillis);
        } catch (NumberFormatException e) {
            expireTimeInMillis = 0;
        }
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
