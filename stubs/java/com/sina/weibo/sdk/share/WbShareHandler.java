// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.share.WbShareHandler, not served.
// Sharing to Weibo goes through the Weibo app, which is never installed here: the app cannot
// register and nothing is sent.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {

    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return false;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }
}
