// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.legacy.StatusesAPI, not served:
// the Weibo open API is not rebuilt, so each post answers with a WeiboException.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI {

    public StatusesAPI(Oauth2AccessToken accessToken) {
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        AsyncWeiboRunner.notAvailable(listener);
    }

    public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon, RequestListener listener) {
        AsyncWeiboRunner.notAvailable(listener);
    }
}
