/*
 * Runs a QQ login through the Tencent SDK inside a short-lived activity and saves the resulting
 * session. onCreate creates the Tencent instance, logs out any valid session and starts login with
 * loginListener. The SDK result comes back through onActivityResult, which forwards it so the
 * listener can run. On valid auth the session is saved; with login_3rd_app, fetchUserInfo copies
 * profile data into UserSetting and then finishes, while bind_user finishes at once. Errors,
 * cancel and invalid auth close the activity.
 */
package com.beltevel.myradio.pelvolio.tencent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.home.ActivityTracker;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.user.UserManager;
import com.beltevel.myradio.user.UserSetting;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TencentAuthActivity extends Activity {

	private static final Logger logger = LoggerFactory.getLogger(TencentAuthActivity.class);

	private Tencent tencent;

	private TencentAuthInfo authInfo;

	private boolean bindUser = false;

	private boolean from3rdApp = false;

	/**
	 * Set only by onComplete; onActivityResult uses it to decide whether to close the activity.
	 */
	private boolean authCompleted = false;

	private IUiListener loginListener = new IUiListener() {

		@Override
		public void onComplete(Object response) {
			if (logger.isInfoEnabled()) {
				logger.info("onComplete");
			}
			authCompleted = true;
			JSONObject jsonObject = (JSONObject) response;
			authInfo = TencentAuthInfo.fromJson(jsonObject);
			// The session is stored only when the parsed info exists and passes isValid.
			if (authInfo != null && authInfo.isValid()) {
				TencentSessionStore.save(TencentAuthActivity.this, authInfo);
				// from3rdApp wins when both extras are set; if neither is set, the activity stays
				// open after saving.
				if (from3rdApp) {
					fetchUserInfo();
				} else if (bindUser) {
					finish();
				}

			} else {
				logger.info("error on complete");
				finish();
			}
		}

		@Override
		public void onError(UiError uiError) {
			if (logger.isInfoEnabled()) {
				logger.info("error  {}", uiError.errorMessage);
			}
			showFailureToast(uiError.errorMessage);
			finish();

		}

		@Override
		public void onCancel() {
			logger.info("onCancel");
			finish();

		}
	};

	private UserManager.UserLoginListener userStateListener = new UserManager.UserLoginListener() {
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_login);
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// Any valid cached session is logged out first, so login starts without one.
		if (tencent.isSessionValid()) {
			tencent.logout(this);
		}
		tencent.login(this, "get_user_info, get_simple_userinfo, add_share", loginListener);
		// The flags are read after login has been started; the listener consults them once the
		// result is delivered.
		Intent intent = getIntent();
		bindUser = intent.getBooleanExtra("bind_user", false);
		from3rdApp = intent.getBooleanExtra("login_3rd_app", false);
		ActivityTracker.getInstance().register(this);

	}

	private void fetchUserInfo() {
		// The SDK callback can arrive after the activity ended, and showing a dialog needs a live
		// window.
		if (isActivityInvalid()) {
			return;
		}
		// The dialog is cancelable, and cancelling it finishes the activity.
		final ProgressDialog progressDialog = ProgressDialog.show(this, null, getString(R.string.login_get_user_info),
				false, true, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						TencentAuthActivity.this.finish();
					}
				});
		QQLoginHelper.getUserInfo(this, new QQLoginHelper.UserInfoCallback() {

			@Override
			public void onUserInfo(Bundle bundle) {
				// A non-null bundle stores user type "3", the auth user name, the nickname and the
				// avatar URL, then notifies listeners. A null bundle shows a toast and marks the
				// user logged out. Either way the dialog is dismissed and the activity finishes.
				if (bundle != null) {
					String userName = authInfo.getUserName();
					String nickName = bundle.getString("nickname");
					String imageUrl = bundle.getString("figureurl_qq_2");
					UserSetting.setUserType(TencentAuthActivity.this, "3");
					UserSetting.setUserName(TencentAuthActivity.this, userName);
					UserSetting.setUserNick(TencentAuthActivity.this, nickName);
					UserSetting.setUserPhotoUrl(TencentAuthActivity.this, imageUrl);
					UserSetting.notifyUserInfoChanged(true, true);
					logger.info("userName = " + userName + " headUrl = " + imageUrl + " nickName" + nickName);
				} else {
					ToastUtil.showToast(TencentAuthActivity.this, R.string.login_get_user_info_fail, Toast.LENGTH_SHORT);
					UserSetting.setLoggedIn(TencentAuthActivity.this, false);
				}
				progressDialog.dismiss();
				TencentAuthActivity.this.finish();
			}
		});

	}

	private void showFailureToast(String msg) {
		Toast.makeText(this, getString(R.string.login_failure) + msg, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.info("onActivityResult requestCode  {},  resultcode {}", requestCode, resultCode);
		if (tencent != null) {
			tencent.onActivityResult(requestCode, resultCode, data);
		}
		// If no completion was reported by the time a result returns, close rather than leave the
		// activity showing an empty layout.
		if (!authCompleted) {
			finish();
		}
	}

	/**
	 * Set in onDestroy; isActivityInvalid checks it together with isFinishing and, where
	 * available, isDestroyed.
	 */
	private boolean destroyed = false;

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
		ActivityTracker.getInstance().unregister(this);
	}

	/**
	 * 若该Activity被销毁或者正在销毁，则返回true
	 */
	@SuppressLint("NewApi")
	private boolean isActivityInvalid() {
		boolean isDestory = false;

		// isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older devices rely on the flag and
		// isFinishing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			isDestory = isDestroyed();
		}

		return destroyed || isFinishing() || isDestory;

	}
}
