/*
 * Wraps Weibo login state and the user-profile call around the token that AccessTokenKeeper saved.
 * Login state comes from the stored token, logout clears it, and login starts WeiboAuthActivity
 * with two boolean extras. requestUserInformation reads the stored token and calls the users
 * "show" API for its uid. It then reports the screen name and large avatar URL to the listener in
 * a Bundle under KEY_USER_NAME and KEY_IMAGE_URL.
 */
package com.pelvolio.weibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolio.socialsdk.weibo.WeiboAuthActivity;
import com.pelvolio.util.LogUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务->（微博模块）utilities,serving for weibo api invocation
 *
 */
public class WeiboUtil {

    /**
     * Callback for requestUserInformation; a null bundle means the Weibo API call raised an
     * exception.
     */
    public interface ResponseListener {
        void onResult(Bundle bundle);
    }

    private static final String AVATAR = "avatar_large";
    private static final String SCREEN_NAME = "screen_name";

    private static final String TAG = WeiboUtil.class.getSimpleName();
    private static final String KEY_PREFIX = "weibo_";
    /**
     * Bundle keys are the JSON field names with a prefix added, e.g. "weibo_screen_name".
     */
    public static final String KEY_IMAGE_URL = KEY_PREFIX + AVATAR;
    public static final String KEY_USER_NAME = KEY_PREFIX + SCREEN_NAME;

    /**
     * When no valid token is stored, this does nothing and never calls the listener. The stored
     * uid must parse as a long, or parseLong throws before any request is made.
     */
    public static void requestUserInformation(Context context, final ResponseListener listener) {
            Oauth2AccessToken token = AccessTokenKeeper.readToken(context);
            if (token != null && token.isSessionValid()) {
                UsersAPI usersAPI = new UsersAPI(token);
                usersAPI.show(Long.parseLong(token.getUid()), new RequestListener() {
                    @Override
                    public void onComplete(String s) {
                        // Both fields are read with getString, so a reply missing either one
                        // throws JSONException. That exception is only printed, and the listener
                        // is not called.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            String userName = jsonObject.getString(SCREEN_NAME);
                            String imageUrl = jsonObject.getString(AVATAR);
                            Bundle bundle = new Bundle();
                            bundle.putString(KEY_USER_NAME,userName);
                            bundle.putString(KEY_IMAGE_URL, imageUrl);
                            if (listener != null)
                                listener.onResult(bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Logs the SDK's message and reports failure to the listener as a null bundle.
                    @Override
                    public void onWeiboException(WeiboException e) {
                        LogUtil.Log(TAG, e.getMessage());
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }
                });
            }
    }

    public static boolean isAlreadyLoggedIn(Context context) {

        Oauth2AccessToken token = AccessTokenKeeper.readToken(context);
        // The token is checked for null first, because readToken returns null when nothing valid
        // is stored.
        boolean ret = token != null && token.isSessionValid();
        return ret;
    }

    public static void logout(Context context) {
        AccessTokenKeeper.clearToken(context);
    }

    public static void login(Context context,boolean loginIn3rdApp,boolean isBinding) {
        Intent intent = new Intent(context, WeiboAuthActivity.class);
        // The two flags are passed to the activity as intent extras under these literal keys.
        intent.putExtra("bind_user",isBinding);
        intent.putExtra("login_3rd_app",loginIn3rdApp);
        context.startActivity(intent);
    }

}
