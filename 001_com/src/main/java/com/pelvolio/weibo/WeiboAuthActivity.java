/*
 * Runs a Weibo SSO authorization through the Sina Weibo SDK and, depending on intent extras,
 * reports the user profile and sets a result for the caller. onCreate builds the AuthInfo, the
 * share API and the SsoHandler, starts authorize with authListener, and reads login_3rd_app,
 * bind_user and return_result. onActivityResult hands results to the SsoHandler. A valid token is
 * saved and then either reported through reportUserInfo or returned directly with setResultOk.
 * Every path through the listener and the profile callback ends in finish, except when
 * reportUserInfo returns early because the activity is already going away.
 */
package com.pelvolio.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.login.LoginListeners.EmptyLoginListener;
import com.pelvolio.login.UserLoginTracker;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ToastUtil;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuthActivity extends Activity {

    // 通过SSO Handler方式授权
    private SsoHandler ssoHandler;

    // 微博授权信息
    private AuthInfo authInfo;

    // 分享API
    private IWeiboShareAPI shareApi;

    // 授权访问Token
    private Oauth2AccessToken accessToken;

    // 绑定已有账户
    private boolean bindUser = false;

    // 第三方应用登录
    private boolean login3rdApp = false;


    /**
     * When true, setResultOk sets RESULT_OK with an empty intent; otherwise no result is set here.
     */
    private boolean returnResult = false;

    // 授权回调
    private WeiboAuthListener authListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle bundle) {
            // parseAccessToken can return null, so both a null token and an invalid session go to
            // the failure branch, which shows the bundle's code value in the toast.
            accessToken = Oauth2AccessToken.parseAccessToken(bundle);
            if (accessToken != null && accessToken.isSessionValid()) {

                WeiboTokenStore.save(WeiboAuthActivity.this, accessToken);

                // Without either flag no profile is fetched, and the result is set straight away.
                if (bindUser || login3rdApp) {
                    // 获取用户信息
                    reportUserInfo();
                } else {
                    setResultOk();
                    finish();
                }
            } else {
                // 返回失败信息
                showLoginFailure(bundle.getString("code"));
                finish();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            showLoginFailure(e.getMessage());
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    private EmptyLoginListener loginCallback = new EmptyLoginListener() {
    };

    // 是否销毁
    private boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_login);

        // AuthInfo must exist before the SsoHandler below, which is built from it.
        authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        ssoHandler = new SsoHandler(this, authInfo);
        // Authorization starts before the extras are read; they are only used once authListener
        // runs.
        ssoHandler.authorize(authListener);

        Intent intent = getIntent();
        login3rdApp = intent.getBooleanExtra("login_3rd_app", false);
        bindUser = intent.getBooleanExtra("bind_user", false);
        returnResult = intent.getBooleanExtra("return_result", false);
        ActivityStack.getInstance().addActivity(this);
    }

    private void showLoginFailure(String msg) {
        Toast.makeText(this, getString(R.string.login_failure) + msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (ssoHandler != null) {
            // The SsoHandler takes the returned result from here so it can report it to
            // authListener.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void reportUserInfo() {
        if (isActivityInvalid()) {
            return;
        }

        WeiboUserInfoFetcher.fetch(this, new WeiboUserInfoFetcher.UserInfoCallback() {
            @Override
            public void onUserInfo(Bundle bundle) {
                // accessToken is checked again because the callback reads its uid.
                if (bundle != null && accessToken != null) {

                    String userName = accessToken.getUid();
                    String nickName = bundle.getString("weibo_screen_name");
                    String imageUrl = bundle.getString("weibo_avatar_large");
                    // login_3rd_app takes precedence when both flags are set. The result is set
                    // only when the profile came back, and the activity finishes either way.
                    if (login3rdApp) {

                        UserLoginTracker.getInstance().trackLogin("2",
                                userName, nickName, imageUrl);
                    } else if (bindUser) {
                        UserLoginTracker.getInstance().trackLogin(10,
                                accessToken.getUid(),
                                null,
                                nickName,
                                imageUrl,
                                "2");
                    }

                    setResultOk();

                } else {
                    ToastUtil.show(WeiboAuthActivity.this, R.string.login_get_user_info_fail, Toast.LENGTH_SHORT);
                }

                finish();
            }
        });
    }

    // 设置返回结果
    private void setResultOk() {
        if (returnResult) {
            LogConfig.info(WeiboAuthActivity.class, "Set result ok");
            setResult(RESULT_OK, new Intent());
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * True if ActivityUtil reports the activity destroyed, if it is finishing, or if onDestroy has
     * set destroyed.
     */
    private boolean isActivityInvalid() {
        boolean isDestroy = ActivityUtil.isActivityDestroyed(this);
        return isDestroy || isFinishing() || destroyed;
    }
}
