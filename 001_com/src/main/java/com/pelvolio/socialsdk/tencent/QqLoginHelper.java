/*
 * Starts the QQ login screen and reads the QQ profile once a login exists. launchLogin opens
 * TencentAuthActivity with the login and bind flags as extras. fetchUserInfo needs both an
 * unexpired token stored in QqTokenStore and a valid session on the given QQToken before it asks
 * the QQ SDK for the user's info. The callback then gets a Bundle with nickname and
 * figureurl_qq_2, or null on any failure, cancel or missing state.
 */
package com.pelvolio.socialsdk.tencent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginHelper {

    /**
     * A null context does nothing. isLogInAction goes under login_3rd_app and isBindAction under
     * bind_user, the keys TencentAuthActivity reads.
     */
    public static void launchLogin(Context context, boolean isLogInAction, boolean isBindAction) {
        if (context != null) {
            Intent intent = new Intent(context, TencentAuthActivity.class);
            intent.putExtra("bind_user", isBindAction);
            intent.putExtra("login_3rd_app", isLogInAction);
            context.startActivity(intent);
        }
    }

    /**
     * Both checks must pass: the stored token is read from preferences, while qqToken is checked
     * by the SDK. A null listener is accepted on every path.
     */
    public static void fetchUserInfo(Context context, QQToken qqToken, UserInfoCallback listener) {
        QqAuthToken token = QqTokenStore.loadToken(context);
        if (token != null && token.isValid()) {
            if (qqToken.isSessionValid()) {
                UserInfo info = new UserInfo(context, qqToken);
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        // A missing nickname or figureurl_qq_2 throws JSONException, which reports
                        // null rather than a partial bundle.
                        JSONObject object = (JSONObject) o;
                        try {
                            String name = object.getString("nickname");
                            String url = object.getString("figureurl_qq_2");
                            Bundle bundle = new Bundle();
                            bundle.putString("nickname", name);
                            bundle.putString("figureurl_qq_2", url);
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

                    @Override
                    public void onError(UiError uiError) {
                        if (listener != null) {
                            listener.onUserInfo(null);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onUserInfo(null);
                        }
                    }
                });
            } else {
                if (listener != null) {
                    listener.onUserInfo(null);
                }
            }
        } else {
            if (listener != null) {
                listener.onUserInfo(null);
            }
        }
    }

    public interface UserInfoCallback {
        void onUserInfo(Bundle info);
    }
}
