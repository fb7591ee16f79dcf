/*
 * Starts WxLoginActivity with the login and bind extras, and fetches the WeChat profile for the
 * stored token. fetchUserInfo loads the token from WxTokenStore and requests the user-info
 * endpoint with Volley, putting the token and openid in the query string. It then passes nickname
 * and headimgurl to the callback in a Bundle. Parse errors and network errors both give a null
 * Bundle, and with no valid stored token no request is made and no callback fires.
 */
package com.pelvolio.socialsdk.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelvolio.dao.JsonStringRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WxUserInfoHelper {

    private static final Logger logger = LoggerFactory.getLogger(WxUserInfoHelper.class);

    /**
     * Set by startAuthActivity to the context that launched login.
     */
    private static Activity activity;

    /**
     * 页面回调事件类
     */
    public interface UserInfoCallback {
        void onUserInfo(Bundle userInfo);
    }

    public static void startAuthActivity(Context context, boolean isLogInAction, boolean isBindAction) {
        if (context != null) {
            // context must be an Activity, or the cast throws ClassCastException.
            activity = (Activity) context;
            Intent intent = new Intent(context, WxLoginActivity.class);
            intent.putExtra("bind_user", isBindAction);
            intent.putExtra("login_3rd_app", isLogInAction);

            context.startActivity(intent);
        }
    }

    public static void fetchUserInfo(Context context, final UserInfoCallback listener) {
        final WxAccessToken accessToken = WxTokenStore.loadToken(context);

        if (accessToken != null && accessToken.isValid()) {
            String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken.getAccessToken(), accessToken.getOpenId());
            // Each call builds its own RequestQueue from the given context.
            RequestQueue mRequestQueue = Volley.newRequestQueue(context);
            mRequestQueue.add(new JsonStringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {

                    try {
                        // Both fields are required. A missing one throws JSONException, which
                        // reaches the callback as null.
                        JSONObject userInfo = new JSONObject(s);
                        logger.info("requestUserInformation {}", s);
                        Bundle bundle = new Bundle();
                        bundle.putString("headimgurl", userInfo.getString("headimgurl"));
                        bundle.putString("nickname", userInfo.getString("nickname"));
                        if (listener != null) {
                            listener.onUserInfo(bundle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onUserInfo(null);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network or HTTP failures also reach the callback as a null Bundle.
                    if (listener != null) {
                        listener.onUserInfo(null);
                    }
                }
            }));
        }
    }
}
