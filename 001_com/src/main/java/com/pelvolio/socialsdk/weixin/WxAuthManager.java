/*
 * Runs the WeChat sign-in flow for an activity. authorize registers the app with the WeChat SDK,
 * checks that WeChat is installed, registers a broadcast receiver for the auth response and sends
 * a SendAuth request. The receiver then trades a successful response code for a token over HTTP
 * through Volley and hands the raw reply to the listener. Each failure on the way reaches
 * onAuthError with its own error code. The receiver and listener fields are shared by authorize,
 * the receiver and release.
 */
package com.pelvolio.socialsdk.weixin;

import com.pelvolio.weixin.WxAuth;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.pelvolio.dao.JsonStringRequest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WxAuthManager {
    private static final Logger LOG = LoggerFactory.getLogger(WxAuthManager.class);

    private IWXAPI wxApi;
    private WxAuth authConfig;
    private WxAuthListener listener;
    private BroadcastReceiver receiver;
    private Activity activity;

    /**
     * The fields are assigned before the null check, but a null auth still throws
     * IllegalArgumentException, so no instance is ever handed out with a missing config.
     */
    public WxAuthManager(Activity activity, WxAuth auth) {
        this.activity = activity;
        this.authConfig = auth;
        if (auth == null) {
            throw new IllegalArgumentException();
        }
    }

    public void authorize(WxAuthListener listener) {
        this.listener = listener;
        wxApi = WXAPIFactory.createWXAPI(activity, this.authConfig.getAppId(), false);
        // A registration failure and a missing app are reported with separate codes. Each of them
        // returns before any receiver is registered or any request is sent.
        boolean ret = wxApi.registerApp(this.authConfig.getAppId());
        if (!ret) {
            if (this.listener != null) {
                this.listener.onAuthError(WxAuthListener.AuthErrorCode.ERR_UNKNOWN, "Error because of wechat installation");
            }
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            if (this.listener != null) {
                this.listener.onAuthError(WxAuthListener.AuthErrorCode.ERR_NOT_INSTALLED, "Error because of wechat not installed");
            }
            return;
        }

        // The receiver is registered only when none is live, so repeated calls made before a
        // response share one receiver. The receiver clears this field when it fires, which lets
        // the next call register again.
        if (receiver == null) {
            receiver = new AuthResponseReceiver();
            IntentFilter filter = new IntentFilter("com.pelvolio.ACTION_WX_AUTH_RESPONSE");
            // From API 33 the flag form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts from
            // other apps away from this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(receiver, filter);
            }
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = this.authConfig.getScope();
        req.state = this.authConfig.getState();
        wxApi.sendReq(req);
    }

    @Override
    public void finalize() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The listener is dropped first. A token request already in flight still completes, but its
     * result or error is discarded.
     */
    public void release() {
        listener = null;
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class AuthResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering on the first delivery means each registration handles exactly one
            // response.
            if (receiver != null) {
                activity.unregisterReceiver(receiver);
                receiver = null;
            }
            Bundle bundle = intent.getBundleExtra("AUTH_RESP");
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.fromBundle(bundle);
            // Any code other than ERR_OK, such as a user cancel, is reported as ERR_AUTH_FAIL, and
            // the SDK's own code is not passed on.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                if (listener != null) {
                    listener.onAuthError(WxAuthListener.AuthErrorCode.ERR_AUTH_FAIL, "Wx returns error on authorization");
                }
            } else {
                // The app id, the app key and the returned code fill the token-exchange query, in
                // that order.
                String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                        authConfig.getAppId(), authConfig.getAppKey(), resp.code);
                JsonStringRequest request = new JsonStringRequest(url, new Response.Listener() {

                    public void handleResponse(String response) {
                        // the response carries the access token, so its body is not logged
                        LOG.info("auth response received");
                        if (listener != null) {
                            listener.onAuthResult(response);
                        }
                    }

                    // Volley hands the body over as an Object through the raw listener type. The
                    // cast expects JsonStringRequest to deliver a String.
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listener != null) {
                            listener.onAuthError(WxAuthListener.AuthErrorCode.ERR_NETWORK_FAIL, "network exception");
                        }
                    }
                });
                Volley.newRequestQueue(activity).add(request);
            }
        }
    }
}
