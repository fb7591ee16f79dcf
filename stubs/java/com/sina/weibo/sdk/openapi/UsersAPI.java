// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.UsersAPI, not served: the Weibo
// open API is not rebuilt, so the request answers with a WeiboException.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

    public UsersAPI(Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        AsyncWeiboRunner.notAvailable(listener);
    }
}
