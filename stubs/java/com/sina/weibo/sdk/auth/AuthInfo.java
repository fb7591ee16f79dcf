// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo, not served: the app key,
// redirect URL and scope of a Weibo sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
