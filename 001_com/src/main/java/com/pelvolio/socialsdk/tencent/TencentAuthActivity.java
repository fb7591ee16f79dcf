/*
 * Runs a QQ login and, depending on the launch extras, logs the user in or binds the QQ account
 * with the returned profile. onCreate drops any existing session and starts the SDK login, and the
 * SDK reports back through onActivityResult to the shared listener. A valid token is saved with
 * QqTokenStore. For login or bind, requestUserInfo then fetches the profile through QqLoginHelper
 * and passes it to UserManager. An invalid result, an error, a cancel or a profile answer finishes
 * the activity.
 */
package com.pelvolio.socialsdk.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.ToastUtil;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class TencentAuthActivity extends Activity {

    private Tencent tencent;

    private QqAuthToken authToken;

    /** 是否是绑定帐号操作 */
    private boolean bindUser = false;

    private boolean loginThirdApp = false;
    /**
     * Set only in onComplete; onActivityResult closes the activity when no successful result was
     * delivered.
     */
    private boolean resultReceived = false;
    private IUiListener listener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            AppLogger.info(TencentAuthActivity.class, "onComplete {}", o.toString());
            resultReceived = true;
            JSONObject json = (JSONObject) o;
            authToken = QqAuthToken.parse(json);
            if (authToken != null && authToken.isValid()) {
                QqTokenStore.saveToken(TencentAuthActivity.this, authToken);

                // With neither flag set, the token is only stored, and this callback leaves the
                // activity open.
                if (loginThirdApp || bindUser) {
                    requestUserInfo();
                }

            } else {
                AppLogger.info(TencentAuthActivity.class, "error on complete");
                finish();
            }
        }

        @Override
        public void onError(UiError uiError) {
            AppLogger.info(TencentAuthActivity.class, "error  {}", uiError.errorMessage);
            showLoginFailure(uiError.errorMessage);
            finish();
        }

        @Override
        public void onCancel() {
            AppLogger.info(TencentAuthActivity.class, "onCancel");
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug(TencentAuthActivity.class, "qq 认证界面");
        setContentView(R.layout.activity_weibo_login);

        try {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        } catch (Throwable t) {
            AppLogger.error(TencentAuthActivity.class, "Tencent create instance failed {}", t.getLocalizedMessage());
        }

        // Logging out first means the login below starts without an existing session.
        if (tencent.isSessionValid()) {
            tencent.logout(this);
        }
        // The scope string lists the permissions requested. The flags below are read after login
        // starts; the listener needs them only when a result comes back through onActivityResult,
        // which runs after onCreate.
        tencent.login(this, "get_user_info, get_simple_userinfo, add_share", listener);


        Intent intent = getIntent();

        bindUser = intent.getBooleanExtra("bind_user", false);
        loginThirdApp = intent.getBooleanExtra("login_3rd_app", false);

        // Registered here and removed again in onDestroy.
        ActivityStack.getInstance().addActivity(this);
    }

    private void requestUserInfo() {
        // The profile request is skipped once the activity is finishing or destroyed.
        if (!isInvalid()) {
            QQToken qqToken = tencent.getQQToken();
            // The SDK's QQToken is filled with this login's token and open id so the profile
            // request uses them; the expiry is passed as the decimal text of the stored
            // millisecond time.
            qqToken.setAccessToken(authToken.getAccessToken(), authToken.getExpiresAt() + "");
            qqToken.setOpenId(authToken.getOpenId());

            QqLoginHelper.fetchUserInfo(this, qqToken, new QqLoginHelper.UserInfoCallback() {
                @Override
                public void onUserInfo(Bundle bundle) {
                    if (bundle != null) {
                        // userName is the QQ open id, not the nickname.
                        String userName = authToken.getOpenId(), nickName = bundle.getString("nickname"), imageUrl = bundle.getString("figureurl_qq_2");
                        // loginThirdApp is checked first, so with both flags set only the login
                        // happens.
                        if (loginThirdApp) {
                            UserManager.getInstance().loginThirdParty("3", userName, nickName, imageUrl, "0");
                        } else if (bindUser) {
                            UserManager.getInstance().bindAccount(10, authToken.getOpenId(), null, nickName, imageUrl, "3");
                        }
                    } else {
                        // Even when the profile can't be read, the token stays saved and the
                        // activity still closes below.
                        ToastUtil.showToastRes(TencentAuthActivity.this, R.string.login_get_user_info_fail, Toast.LENGTH_SHORT);
                    }

                    finish();
                }
            });

        }
    }

    private void showLoginFailure(String msg) {
        Toast.makeText(this, getString(R.string.login_failure) + msg, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.info(TencentAuthActivity.class, "onActivityResult requestCode  {},  resultcode {}", requestCode, resultCode);
        // Routes the SDK result to listener, which sets resultReceived only on onComplete.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        if (!resultReceived) {
            finish();
        }
    }

    private boolean destroyed = false;

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so that isInvalid treats the activity as gone as soon as
        // teardown starts.
        destroyed = true;
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    private boolean isInvalid() {
        // Any one of the three checks being true blocks requestUserInfo.
        boolean isDestroy = ActivityUtil.isActivityDestroyed(this);
        return isDestroy || isFinishing() || destroyed;
    }

    private DeviceActivator.DeviceMarker deviceMarker = new DeviceActivator.DeviceMarker() {
        public boolean isInvalid() {
            return false;
        }

    };


    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent onResume and onPause are paired so the analytics library can time this
        // page's visible period.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
