package com.pelvolio.sdk.core.modle;

/**
 * Result of app/init and app/active: the device's open id.
 */
public class OpenIdData {
    private String openid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
