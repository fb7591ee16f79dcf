// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.net.AsyncWeiboRunner, not served. The
// Weibo open API (api.weibo.com) is Sina's service and is not rebuilt: every request answers
// with a WeiboException, on the main thread as the real runner does.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        notAvailable(listener);
    }

    /**
     * Answers listener with "Weibo is not available here".
     */
    public static void notAvailable(final RequestListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("Weibo is not available here"));
            }
        });
    }
}
