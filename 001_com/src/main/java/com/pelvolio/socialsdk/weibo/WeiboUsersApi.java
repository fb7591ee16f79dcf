package com.pelvolio.socialsdk.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * sina users api
 */
class WeiboUsersApi extends WeiboBaseApi {
	/**
	 * @param context
	 *            应用程序上下文环境
	 * @param accessToken
	 *            为所有api请求提供认证
	 */
	public WeiboUsersApi(Context context, String appKey,
                         Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	/**
	 * 根据用户ID获取用户信息
	 * 
	 * @param uid
	 *            sina uid
	 * @param listener
	 *            异步请求回调接口
	 */
	public void getUserInfo(long uid, RequestListener listener) {
		WeiboParameters parameters = new WeiboParameters(this.appKey);
		// uid is sent as a number; requestAsync adds the access token.
		parameters.put("uid", uid);
		 
		// If the base-class checks fail, nothing is sent and listener is never called.
		requestAsync("https://api.weibo.com/2/users/show.json", parameters,
				"GET", listener);
	}
}
