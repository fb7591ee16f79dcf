package com.pelvolio.weixin;

import android.content.Context;

import com.pelvolio.socialsdk.weixin.WxUserInfoHelper;

/**
 * 微信登录 for the older screens, as TencentUtil and WeiboUtil are for QQ and Weibo.
 */
public class WeixinUtil {

    /**
     * 跳转登录或者绑定界面
     */
    public static void logIn(Context context, boolean isLogInAction, boolean isBindAction) {
        WxUserInfoHelper.startAuthActivity(context, isLogInAction, isBindAction);
    }

    /**
     * 登出: only the locally stored token is removed.
     */
    public static void logout(Context context) {
        WxAccessTokenKeeper.clearToken(context);
    }
}
