// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.WeiboShareSDK, not served.
// Sharing to Weibo goes through the Weibo app, which is never installed here: nothing is sent.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
                return false;
            }
        };
    }
}
