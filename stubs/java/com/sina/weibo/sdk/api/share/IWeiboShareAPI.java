// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.api.share.IWeiboShareAPI, not served.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {

    boolean isWeiboAppInstalled();

    boolean registerApp();

    boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
