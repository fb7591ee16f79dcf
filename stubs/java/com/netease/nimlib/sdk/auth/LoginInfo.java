// Stand-in for the NetEase NIM SDK (com.netease.nimlib), not served (basesdk 8.5.5 and 9.10.0 refused):
// an in-process chat room service with the members the app calls.
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
