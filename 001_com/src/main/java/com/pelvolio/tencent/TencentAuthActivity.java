/*
 * Runs a login through the Tencent SDK and, when the intent asks for it, reports the logged-in
 * user's profile. onCreate creates the Tencent instance, logs out any valid session, starts login
 * with loginListener and reads the bind_user and login_3rd_app extras. On success the listener
 * parses and saves the token. If either flag is set, reportUserInfo fetches the profile and passes
 * it to UserLoginTracker before finishing. Errors, cancels and an activity result with no success
 * all finish the activity, and the destroyed flag lets reportUserInfo skip the fetch once the
 * activity is going away.
 */
package com.pelvolio.tencent;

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
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class TencentAuthActivity extends Activity {
    /**
     * Filled in onComplete and read later by the profile callback for the user id.
     */
    private TencentAuthToken tokenInfo;
    private Tencent tencent;
    // 绑定已有账户
    private boolean bindUser = false;

    // 第三方应用登录
    private boolean login3rdApp = false;

    // 是否授权成功
    private boolean authSucceeded = false;

    // 腾讯接口授权回调
    private IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            LogConfig.info(TencentAuthActivity.class, "onComplete {}", o.toString());
            // Set before the token is checked, so onActivityResult will not finish the activity
            // even if the token turns out invalid; that case finishes on its own just below.
            authSucceeded = true;
            JSONObject json = (JSONObject) o;
            tokenInfo = TencentAuthToken.fromJson(json);
            // A null or invalid token ends the flow without saving anything.
            if (tokenInfo == null || !tokenInfo.isValid()) {
                LogConfig.info(TencentAuthActivity.class, "error on complete");
                finish();
                return;
            }

            TencentTokenStore.save(TencentAuthActivity.this, tokenInfo);
            // With neither flag set, the token is only saved here.
            if (login3rdApp || bindUser) {
                reportUserInfo();
            }
        }

        @Override
        public void onError(UiError uiError) {
            LogConfig.info(TencentAuthActivity.class, "error  {}", uiError.errorMessage);
            showLoginFailure(uiError.errorMessage);
            finish();
        }

        @Override
        public void onCancel() {
            LogConfig.info(TencentAuthActivity.class, "onCancel");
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

        try {
            // Any Throwable is caught, so a failed SDK setup leaves tencent null and the check
            // below finishes the activity.
            tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
        } catch (Throwable t) {
            LogConfig.error(TencentAuthActivity.class, "Tencent create instance failed {}", t.getLocalizedMessage());
        }

        if (tencent == null) {
            finish();
            return;
        }

        // A valid session is logged out first, so login starts with no session open.
        if (tencent.isSessionValid()) {
            tencent.logout(this);
        }

        tencent.login(this, "get_user_info, get_simple_userinfo, add_share", loginListener);

        Intent intent = getIntent();
        // The flags are read after login has started; they are only consulted once onComplete
        // runs.
        bindUser = intent.getBooleanExtra("bind_user", false);

        login3rdApp = intent.getBooleanExtra("login_3rd_app", false);
        // Registered here and removed again in onDestroy.
        ActivityStack.getInstance().addActivity(this);
    }

    // 登录后拉取用户信息
    private void reportUserInfo() {

        // Skips the profile fetch when the activity is destroyed or finishing.
        if (isActivityInvalid()) {
            return;
        }

        UserInfoFetcher.fetch(this, new UserInfoFetcher.UserInfoCallback() {
            @Override
            public void onUserInfo(Bundle bundle) {
                if (bundle != null) {
                    // The user id from the saved token is used as the user name.
                    String userName = tokenInfo.getUserId();
                    String nickName = bundle.getString("nickname");
                    String imageUrl = bundle.getString("figureurl_qq_2");
                    // login_3rd_app takes precedence when both flags are set. With a null bundle
                    // only a toast is shown, and the activity finishes either way.
                    if (login3rdApp) {
                        UserLoginTracker.getInstance().trackLogin("3",
                                userName, nickName, imageUrl);
                    } else if (bindUser) {
                        UserLoginTracker.getInstance().trackLogin(
                                10,
                                tokenInfo.getUserId(),
                                null,
                                nickName,
                                imageUrl,
                                "3");
                    }
                } else {
                    ToastUtil.show(TencentAuthActivity.this, R.string.login_get_user_info_fail, Toast.LENGTH_SHORT);
                }

                finish();
            }
        });
    }

    private void showLoginFailure(String msg) {
        Toast.makeText(this, getString(R.string.login_failure) + msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogConfig.info(TencentAuthActivity.class, "onActivityResult requestCode  {},  resultcode {}", requestCode, resultCode);
        if (tencent != null) {
            // Passed to the SDK before the check below, so if the SDK delivers the result to
            // loginListener here, authSucceeded is already set when it is tested.
            tencent.onActivityResult(requestCode, resultCode, data);
        }

        // Without a successful authorization there is nothing left to wait for, so the activity
        // closes.
        if (!authSucceeded) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * The destroyed flag is checked alongside ActivityUtil and isFinishing, and any one of the
     * three marks the activity as no longer usable.
     */
    private boolean isActivityInvalid() {
        boolean isDestroy = ActivityUtil.isActivityDestroyed(this);
        return isDestroy || isFinishing() || destroyed;
    }
}
