/*
 * Runs WeChat authorization whenever the page is created or receives a new intent, stores the
 * returned token and, for login or binding, fetches the WeChat profile and hands it to
 * UserManager. handleIntent builds the WxAuth request, starts WxAuthManager.authorize with
 * authCallback and moves the task to the background while WeChat answers. onResume asks for
 * authorization again each time the page comes back without a result. skipNextResume suppresses
 * the resume that comes straight after handleIntent. An authorization error shows a toast,
 * finishes and opens HomeActivity.
 */
package com.pelvolio.socialsdk.weixin;

import com.pelvolio.weixin.WxAuth;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.socialsdk.tencent.TencentAuthActivity;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.ToastUtil;

/**
 * 微信登录Activity
 */
public class WxLoginActivity extends Activity {

    private static final String TAG = WxLoginActivity.class.getSimpleName();

    private WxAuth authRequest;

    /**
     * Rebuilt on each handleIntent and released and cleared in onDestroy; onResume checks it for
     * null.
     */
    private WxAuthManager authHelper;
    /**
     * Set from the result JSON. Its openid becomes the user id in fetchAndSaveUser.
     */
    private WxAccessToken accessToken;

    /**
     * 是否登录第三方app
     */
    private boolean login3rdApp = false;

    /**
     * 是否绑定用户
     */
    private boolean bindUser = false;

    /**
     * Set as soon as any result arrives, even an unusable one, so onResume stops asking again.
     */
    private boolean resultReceived = false;

    /**
     * Set when handleIntent has just authorized, so the onResume that follows does not repeat it.
     */
    private boolean skipNextResume = false;

    private WxAuthListener authCallback = new WxAuthListener() {
        @Override
        public void onAuthError(AuthErrorCode error, String message) {
            LogConfig.error(TencentAuthActivity.class, "onWxException {} ", message);
            // Not installed and too old each get their own message; every other code shares the
            // auth-failure toast.
            if (error == AuthErrorCode.ERR_NOT_INSTALLED) {
                ToastUtil.showToastRes(WxLoginActivity.this, R.string.wechat_not_installed, Toast.LENGTH_SHORT);
            } else if (error == AuthErrorCode.ERR_NOT_SUPPORTED) {
                ToastUtil.showToastRes(WxLoginActivity.this, R.string.wechat_version_is_too_old, Toast.LENGTH_SHORT);
            } else {
                ToastUtil.showToastRes(WxLoginActivity.this, R.string.wechat_auth_fail, Toast.LENGTH_SHORT);
            }
            //授权失败,回到首页
            finish();
            startActivity(new Intent(WxLoginActivity.this, HomeActivity.class));
        }

        @Override
        public void onAuthResult(String result) {
            resultReceived = true;
            LogConfig.debug(TencentAuthActivity.class, "result received");
            // parseJson gives null for malformed JSON. A null or expired token finishes without
            // being saved.
            accessToken = WxAccessToken.parseJson(result);

            if (accessToken != null && accessToken.isValid()) {
                // Saved before the fetch because WxUserInfoHelper.fetchUserInfo reads the token
                // back from WxTokenStore.
                WxTokenStore.saveToken(WxLoginActivity.this, accessToken);
                if (login3rdApp || bindUser) {
                    fetchAndSaveUser();
                }
            } else {
                finish();
            }
        }
    };

    private DeviceActivator.DeviceMarker bindAuthCallback = new DeviceActivator.DeviceMarker() {
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogConfig.debug(TencentAuthActivity.class, "onCreat");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo_login);
        handleIntent(getIntent());
        ActivityStack.getInstance().addActivity(this);
    }

    private void handleIntent(Intent intent) {
        authRequest = new WxAuth("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET", "snsapi_userinfo", "");
        authHelper = new WxAuthManager(this, authRequest);
        authHelper.authorize(authCallback);
        // Set after authorize so that the onResume after creation or a new intent does not start a
        // second request.
        skipNextResume = true;
        bindUser = intent.getBooleanExtra("bind_user", false);
        login3rdApp = intent.getBooleanExtra("login_3rd_app", false);
        // Sends the whole task to the background; the page stays alive to receive the callback.
        moveTaskToBack(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        authHelper.release();
        authHelper = null;
        destroyed = true;
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (skipNextResume) {
            skipNextResume = false;
        } else if (!resultReceived && authHelper != null) {
            // Re-requests authorization each time the page returns to the foreground without a
            // result, except straight after handleIntent has authorized.
            authHelper.authorize(authCallback);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, so the flags are read again from it.
        setIntent(intent);
        handleIntent(getIntent());
    }

    private void fetchAndSaveUser() {
        // Skipped once the activity is gone, so the callback never touches a finished page.
        if (!isActivityGone()) {
            WxUserInfoHelper.fetchUserInfo(this, new WxUserInfoHelper.UserInfoCallback() {
                @Override
                public void onUserInfo(Bundle userInfo) {
                    if (userInfo != null && accessToken != null) {
                        String userId = accessToken.getOpenId();
                        String nickName = userInfo.getString("nickname");
                        String headUrl = userInfo.getString("headimgurl");
                        // If both flags are set, only the login branch runs. Unlike the Weibo
                        // page, no activity result is set.
                        if (login3rdApp) {
                            //第三方APP登录成功,存储用户信息
                            UserManager.getInstance().loginThirdParty("4", userId, nickName,
                                    headUrl, "0");

                        } else if (bindUser) {
                            //APP内直接绑定微信账号,存储用户信息
                            UserManager.getInstance().bindAccount(10, accessToken.getOpenId(), null,
                                    nickName, headUrl, "4");
                        }
                    } else {
                        ToastUtil.showToastRes(WxLoginActivity.this, R.string.login_get_user_info_fail, Toast.LENGTH_SHORT);
                    }
                    // Finishes whether or not the profile arrived.
                    finish();
                }
            });
        }

    }

    private boolean isActivityGone() {
        boolean isDestroy = ActivityUtil.isActivityDestroyed(this);
        return isDestroy || isFinishing() || destroyed;
    }

    /**
     * Set in onDestroy and read by isActivityGone.
     */
    private boolean destroyed = false;

}
