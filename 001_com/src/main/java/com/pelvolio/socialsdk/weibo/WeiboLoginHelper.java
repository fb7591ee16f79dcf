/*
 * Starts WeiboAuthActivity from an activity or a fragment with the login and bind extras, and
 * fetches the Weibo profile of the signed-in user. fetchUserInfo reads the token saved by
 * WeiboTokenStore and calls WeiboUsersApi with its uid. It then repacks the screen name and large
 * avatar into a Bundle under the weibo_ keys that WeiboAuthActivity reads. A request error gives
 * the callback a null Bundle, and with no valid stored token no callback fires.
 */
package com.pelvolio.socialsdk.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.user.UserManager;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class WeiboLoginHelper {

    /**
     * Set by both start methods to the activity that launched authorization.
     */
    private static Activity activity;

    /**
     * 页面回调事件类
     */
    public interface UserInfoCallback {
        void onUserInfo(Bundle userInfo);
    }

    public static void fetchUserInfo(Context context, final UserInfoCallback listener) {
        // loadToken returns null when nothing valid is stored, and then no request is made.
        Oauth2AccessToken accessToken = WeiboTokenStore.loadToken(context);
        if(accessToken != null && accessToken.isSessionValid()) {
            WeiboUsersApi usersApi = new WeiboUsersApi(context, "YOUR_WEIBO_APP_KEY", accessToken);
            // A uid that is not a decimal number throws NumberFormatException here.
            long uid = Long.parseLong(accessToken.getUid());
            usersApi.getUserInfo(uid, new RequestListener() {

                @Override
                public void onComplete(String info) {
                    try {
                        // If the reply is not JSON or lacks either field, it is only logged and
                        // the listener is not called.
                        JSONObject userInfo = new JSONObject(info);
                        String nickName = userInfo.getString("screen_name");
                        String headUrl = userInfo.getString("avatar_large");
                        Bundle bundle = new Bundle();
                        bundle.putString("weibo_screen_name", nickName);
                        bundle.putString("weibo_avatar_large", headUrl);
                        if (listener != null) {
                            listener.onUserInfo(bundle);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    if (listener != null) {
                        listener.onUserInfo(null);
                    }
                }
            });
        }
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     */
    public static void startAuthActivity(Context context, boolean isLogInAction, boolean isBindAction) {
        if (context != null) {
            activity = (Activity) context;
            Intent intent = new Intent(context, WeiboAuthActivity.class);
            intent.putExtra("bind_user", isBindAction);
            intent.putExtra("login_3rd_app", isLogInAction);
            context.startActivity(intent);

        }
    }

    public static void startAuthFromFragment(KaolaBaseFragment baseFragment, boolean isLogInAction, boolean isBindAction) {
        if (baseFragment != null) {
            activity = baseFragment.getHostActivity();
            Intent intent = new Intent(activity, WeiboAuthActivity.class);
            intent.putExtra("bind_user", isBindAction);
            intent.putExtra("login_3rd_app", isLogInAction);
            activity.startActivity(intent);
            // Binding only starts the activity. Login also registers with UserManager and
            // announces the page that started it.
            if (isLogInAction) {
                UserManager.getInstance().registerForLoginPage();
                //把发起登录的页面作为事件发出
                EventBus.getDefault().post(baseFragment);
            }

        }
    }
}
