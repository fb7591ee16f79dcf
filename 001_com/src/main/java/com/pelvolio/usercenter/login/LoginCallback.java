/*
 * Listens to UserManager events and forwards login outcomes to a LoginModeView. It hides loading,
 * then reports success or the error text. Only action id 20 is handled, and onUserInfoChanged
 * shows loading. With a null view nothing is forwarded.
 */
package com.pelvolio.usercenter.login;

import com.pelvolio.user.UserManager;
import com.pelvolio.util.LogConfig;

/**
 * <p>
 * 登录结果回调
 * </p>
 */

class LoginCallback implements UserManager.OnUserInfoChangedListener {
    private LoginModePresenter.LoginModeView view;
    public LoginCallback(LoginModePresenter.LoginModeView loginModePresenter) {
        this.view = loginModePresenter;
    }

    @Override
    public void onActionResult(int id, String type, boolean result, String extra) {
        // 20: 登录操作
        if (id == 20) {
            LogConfig.log(LoginModeFragment.class, "登录时间是------------{}",
                    System.currentTimeMillis());
            if (view != null) {
                view.showLoading(false);
                if (result) {
                    view.onLoginSuccess();
                } else {
                    view.onLoginError(extra);
                }
            }
        }
    }

    @Override
    public void onUserInfoChanged() {
        if (view != null) {
            view.showLoading(true);
        }
    }
}
