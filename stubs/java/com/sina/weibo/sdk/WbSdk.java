// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.WbSdk, not served. Weibo sign-in and
// sharing are Sina's services and are not rebuilt: no Weibo app is ever installed.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo authInfo) {
    }

    public static boolean isWbInstall(Context context) {
        return false;
    }
}
