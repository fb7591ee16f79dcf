// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI, not
// served: the Weibo open API is not rebuilt, so the request answers with a WeiboException.
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

public class FriendshipsAPI {

    public FriendshipsAPI(Oauth2AccessToken accessToken) {
    }

    public void create(long uid, String screenName, RequestListener listener) {
        AsyncWeiboRunner.notAvailable(listener);
    }
}
