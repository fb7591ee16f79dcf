/*
 * Runs Weibo single sign-on as soon as the page is created, stores the returned token and, for
 * login or binding, fetches the Weibo profile and hands it to UserManager. onCreate installs the
 * SDK and calls SsoHandler.authorize. The SDK's result comes back through onActivityResult, which
 * forwards it to authorizeCallBack, and that drives authListener. On success the token is written
 * to WeiboTokenStore first, because fetchAndSaveUser reads it back from there through
 * WeiboLoginHelper. Cancel and failure finish at once. The login and bind path finishes from the
 * profile callback.
 */
package com.pelvolio.socialsdk.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ToastUtil;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 微博登录activity，用于微博登录、绑定用户
 */
public class WeiboAuthActivity extends Activity {

    /**
     * 微博授权信息
     */
    private AuthInfo authInfo;
    /**
     * 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
     */
    private Oauth2AccessToken accessToken;

    /**
     * Built in onCreate and kept so onActivityResult can pass the SSO result back to the SDK.
     */
    private SsoHandler ssoHandler;

    /**
     * 是否登录第三方app
     */
    private boolean loginThirdApp = false;

    /**
     * 是否绑定用户
     */
    private boolean bindUser = false;
    /**
     * 是否返回结果
     */
    private boolean returnResult = false;

    /**
     * 微博认证授权回调类。
     * 授权成功后，保存 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    private WbAuthListener authListener = new WbAuthListener() {
        @Override
        public void onSuccess(Oauth2AccessToken token) {
            accessToken = token;
            // A null token or one without a valid session counts as failure, and the error code
            // from the token's bundle is added to the failure toast.
            if (accessToken != null && accessToken.isSessionValid()) {
                // Saved before the fetch because WeiboLoginHelper.fetchUserInfo loads the token
                // from the store, not from this field.
                WeiboTokenStore.saveToken(WeiboAuthActivity.this, accessToken);
                // Login and bind need the profile first, so finishing is left to the profile
                // callback. A plain authorization returns at once.
                if (loginThirdApp || bindUser) {
                    fetchAndSaveUser();
                } else {
                    setResultOk();
                    finish();
                }
            } else {
                Bundle bundle = token.getBundle();
                String code = bundle.getString("code");
                showLoginFailure(code);
                finish();
            }
        }

        @Override
        public void cancel() {
            // Cancelling finishes without a toast or a result.
            finish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            showLoginFailure(errorMessage.getErrorMessage());
            finish();
        }
    };

    private DeviceActivator.DeviceMarker bindAuthCallback = new DeviceActivator.DeviceMarker() {
    };
    /**
     * Set in onDestroy and read by isActivityGone together with isFinishing and the ActivityUtil
     * check.
     */
    private boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_login);
        // The app key, redirect address and requested scope list go into AuthInfo, which the SDK
        // is installed with before the SsoHandler is built.
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        WbSdk.install(this, authInfo);

        ssoHandler = new SsoHandler(this);
        ssoHandler.authorize(authListener);
        Intent intent = getIntent();
        // bind_user and login_3rd_app choose what happens after authorization, and return_result
        // decides whether setResultOk sets RESULT_OK. Each one defaults to false.
        bindUser = intent.getBooleanExtra("bind_user", false);
        loginThirdApp = intent.getBooleanExtra("login_3rd_app", false);

        returnResult = intent.getBooleanExtra("return_result", false);

        // Registered in ActivityStack here and removed in onDestroy.
        ActivityStack.getInstance().addActivity(this);
    }

    /**
     * The message is joined straight onto the localized prefix, so a null message shows up as the
     * text "null".
     */
    private void showLoginFailure(String errorMessage) {
        Toast.makeText(WeiboAuthActivity.this,
                getString(R.string.login_failure) + errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * 当 SSO 授权 Activity 退出时，该函数被调用。
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        数据
     * @see {@link Activity#onActivityResult}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (ssoHandler != null) {
            // Without this forwarding the SDK never delivers the SSO result to authListener.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }


    /**
     * Does nothing once the activity is gone. The callback takes the user id from the token's uid
     * and the nick name and avatar from the weibo_ keys filled in by WeiboLoginHelper.
     */
    private void fetchAndSaveUser() {
        //获取用户信息
        if (!isActivityGone()) {
            WeiboLoginHelper.fetchUserInfo(this, new WeiboLoginHelper.UserInfoCallback() {
                @Override
                public void onUserInfo(Bundle userInfo) {
                    if (userInfo != null && accessToken != null) {
                        String userId = accessToken.getUid();
                        String nickName = userInfo.getString("weibo_screen_name");
                        String headUrl = userInfo.getString("weibo_avatar_large");
                        // If both flags are set, only the login branch runs.
                        if (loginThirdApp) {
                            //第三方APP登录成功,存储用户信息
                            UserManager.getInstance().loginThirdParty("2", userId, nickName,
                                    headUrl, "0");
                        } else if (bindUser) {
                            //APP内直接绑定微博账号,存储用户信息
                            UserManager.getInstance().bindAccount(10, accessToken.getUid(), null,
                                    nickName, headUrl, "2");

                        }
                        setResultOk();
                    } else {
                        // A null bundle means the profile request failed; the page still finishes
                        // below.
                        ToastUtil.showToastRes(WeiboAuthActivity.this, R.string.login_get_user_info_fail, Toast.LENGTH_SHORT);
                    }
                    finish();
                }
            });
        }


    }

    /**
     * Without return_result nothing is set, so the caller sees the default canceled result.
     */
    private void setResultOk() {
        if (returnResult) {
            LogConfig.debug(WeiboAuthActivity.class, "Set result ok");
            setResult(RESULT_OK, new Intent());
        }
    }

    @Override
    protected void onDestroy() {
        // Set first so that late callbacks checking isActivityGone skip their work.
        destroyed = true;
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    private boolean isActivityGone() {
        boolean isDestroy = ActivityUtil.isActivityDestroyed(this);
        return isDestroy || isFinishing() || destroyed;
    }

}
