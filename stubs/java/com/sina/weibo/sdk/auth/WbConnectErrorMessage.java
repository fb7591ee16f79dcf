// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.WbConnectErrorMessage, not served.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {

    private final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
