/*
 * Helpers around Tencent SDK login. They start the auth activity, check and clear the stored token
 * through TencentAccessTokenKeeper, and fetch the user's nickname and avatar URL.
 * requestUserInformation checks the stored token first and then the SDK's own session before
 * calling the SDK's UserInfo request. It reports every outcome through one ResponseListener
 * callback, which receives either a Bundle or null.
 */
package com.pelvolio.tencent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolio.socialsdk.tencent.TencentAuthActivity;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯工具类
 */
public class TencentUtil {
    
    /**
     * 定义反馈接口
     */
    public interface ResponseListener {
        /**
         * 请求结果回调
         */
        public void onResult(Bundle userInfoBundle);
    }

    /**
     * KEY 姓名
     */
    public static final String KEY_NAME = "nickname";
    
    /**
     * KEY头像
     */
    public static final String KEY_URL = "figureurl_qq_2";
    
    /**
     * 跳转登录或者绑定界面
     */
    public static void logIn(Context context, boolean isLogInAction, boolean isBindAction) {
        // The two flags are passed only as the extras bind_user and login_3rd_app, for the started
        // activity to read.
        Intent intent = new Intent(context, TencentAuthActivity.class);
        intent.putExtra("bind_user", isBindAction);
        intent.putExtra("login_3rd_app", isLogInAction);
        context.startActivity(intent);
    }
    
    /**
     * 是否已经登录
     */
    public static boolean isAlreadyLoggedIn(Context context) {
        TencentAccessToken tencentAccessToken = TencentAccessTokenKeeper.readToken(context);
        // readToken already returns null for expired tokens, so this is true only when an
        // unexpired token is stored; the second check repeats the time test at this moment.
        return !(tencentAccessToken == null || !tencentAccessToken.isSessionValid());
    }
    
    /**
     * 登出
     */
    public static void logout(Context context) {
        TencentAccessTokenKeeper.clearToken(context);
    }
    
    /**
     * 请求用户信息
     */
    public static void requestUserInformation(final Context context, final ResponseListener listener) {
        TencentAccessToken tencentAccessToken = TencentAccessTokenKeeper.readToken(context);
        // Gives a null result at once when no unexpired token is saved, without touching the SDK.
        if (tencentAccessToken == null || !tencentAccessToken.isSessionValid()) {
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        
        // The locally stored token is not handed to this SDK instance; the request goes ahead only
        // if the SDK reports its own session as valid.
        Tencent tencentLocal = Tencent.createInstance("YOUR_TENCENT_APP_ID", context.getApplicationContext());
        if (!tencentLocal.isSessionValid()) {
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }

        final UserInfo mInfo = new UserInfo(context, tencentLocal.getQQToken());
        // Cancel, error and a response lacking either key all map to onResult(null), so listeners
        // cannot tell the causes apart.
        mInfo.getUserInfo(new IUiListener() {

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onResult(null);
                }
            }

            @Override
            public void onComplete(Object response) {
                // The bundle reuses KEY_NAME and KEY_URL as its own keys, so callers read it back
                // with the same constants.
                JSONObject jsonObject = (JSONObject) response;
                String name;
                String url;
                try {
                    // getString throws if either key is missing, which sends control to the catch
                    // and gives a null result instead of a partial bundle.
                    name = jsonObject.getString(TencentUtil.KEY_NAME);
                    url = jsonObject.getString(TencentUtil.KEY_URL);
                    Bundle bundle = new Bundle();
                    bundle.putString(TencentUtil.KEY_NAME, name);
                    bundle.putString(TencentUtil.KEY_URL, url);
                    if (listener != null) {
                        listener.onResult(bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onResult(null);
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null) {
                    listener.onResult(null);
                }
            }

        });

    }
    
}
