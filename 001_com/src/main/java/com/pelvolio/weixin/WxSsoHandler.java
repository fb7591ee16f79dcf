/*
 * Runs the WeChat SSO login for one Activity. authorize checks that WeChat registers, is installed
 * and supports the API, then registers a broadcast receiver for the auth response and sends a
 * SendAuth request with the configured scope and state. When the response broadcast arrives, the
 * receiver unregisters itself and checks the error code and state. It then exchanges the returned
 * code for a token with a Volley request to the access_token endpoint and passes the raw reply
 * string to the listener. mReceiver and mAuthListener are shared by authorize, the receiver,
 * removeListener and finalize.
 */
package com.pelvolio.weixin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelvolio.dao.JsonStringRequest;
import com.pelvolio.util.LogUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxSsoHandler {
    /**
     * Filled in order with the app id, the app key as the secret, and the authorization code.
     */
    private static final String URL_GET_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

    private static final String TAG = WxSsoHandler.class.getSimpleName();


    /**
     * 用来监听ACTION_WX_AUTH_RESPONSE授权结果广播
     */
    private class AuthDataReceiver extends BroadcastReceiver {
        /**
         * Handles one response only: the receiver unregisters itself first, so later broadcasts
         * are not received until authorize is called again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mReceiver != null) {
                mActivity.unregisterReceiver(mReceiver);
                mReceiver = null;
            }
            Bundle bundle = intent.getBundleExtra("AUTH_RESP");
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.fromBundle(bundle);
            String expectedState = mAuth.getState();
            // Fails if WeChat reported a nonzero error code, or if a state was configured and the
            // response carries a different one. A null configured state skips the state check.
            if (resp.errCode != 0
                    || (expectedState != null && !expectedState.equals(resp.state))) {
                if (mAuthListener != null) {
                    mAuthListener.onWxException(
                            WxAuthListener.AuthErrorCode.ERR_AUTH_FAIL,
                            "Wx returns error on authorization");
                }
            } else {
                String url = String.format(URL_GET_TOKEN, mAuth.getAppId(),
                        mAuth.getAppKey(), resp.code);
                // A new request queue is created for each response, and the token endpoint's reply
                // goes to the listener as an unparsed string.
                RequestQueue requestQueue = Volley.newRequestQueue(mActivity);
                JsonStringRequest request = new JsonStringRequest(
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                LogUtil.Log(TAG, "response received");
                                if (mAuthListener != null) {
                                    mAuthListener.onCompleted(response);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (mAuthListener != null) {
                                    mAuthListener.onWxException(
                                            WxAuthListener.AuthErrorCode.ERR_NETWORK_FAIL,
                                            "network exception");
                                }
                            }
                        });
                requestQueue.add(request);
            }
        }
    }

    private BroadcastReceiver mReceiver;
    private IWXAPI mWxApi;
    private Activity mActivity;
    private WxAuthListener mAuthListener;
    private WxAuth mAuth;

    /**
     * A null auth throws IllegalArgumentException; the fields are assigned first, but the object
     * is never returned.
     */
    public WxSsoHandler(Activity activity, WxAuth auth) {
        mActivity = activity;
        mAuth = auth;
        if (auth == null) {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * 发起微信授权
     */
    public void authorize(WxAuthListener listener) {
        // The checks run in order and stop at the first failure, and each failure is reported with
        // its own error code. With a null listener, failures are silent.
        mAuthListener = listener;
        mWxApi = WXAPIFactory.createWXAPI(mActivity, mAuth.getAppId(), false);
        if (!mWxApi.registerApp(mAuth.getAppId())) {
            if (mAuthListener != null) {
                mAuthListener.onWxException(
                        WxAuthListener.AuthErrorCode.ERR_UNKNOWN,
                        "Error because of wechat installation");
            }
        } else if (!mWxApi.isWXAppInstalled()) {
            if (mAuthListener != null) {
                mAuthListener.onWxException(
                        WxAuthListener.AuthErrorCode.ERR_NOT_INSTALLED,
                        "Error because of wechat not installed");
            }
        } else if (!mWxApi.isWXAppSupportAPI()) {
            if (mAuthListener != null) {
                mAuthListener.onWxException(
                        WxAuthListener.AuthErrorCode.ERR_NOT_SUPPORTED,
                        "Error because of not support version");
            }
        } else {
            // 注册授权结果广播
            if (mReceiver == null) {
                mReceiver = new AuthDataReceiver();
                IntentFilter wxReceiverFilter = new IntentFilter(
                        "com.pelvolio.ACTION_WX_AUTH_RESPONSE");
                // The receiver sees only broadcasts with this action, and it expects the response
                // bundle in the extra "AUTH_RESP".
                mActivity.registerReceiver(mReceiver, wxReceiverFilter);
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = mAuth.getScope();
            req.state = mAuth.getState();
            mWxApi.sendReq(req);
        }
    }

    /**
     * 对象回收时注销尚未注销的广播
     */
    @Override
    public void finalize() {
        // Unregisters a receiver that was neither triggered nor removed by the time the handler is
        // garbage collected.
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 在activity销毁之前去注销广播
     */
    public void removeListener() {
        // A token request that was already sent still completes, but its result reaches no
        // listener.
        mAuthListener = null;
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

}
