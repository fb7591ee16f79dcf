/*
 * Runs login for a LoginModeView. attachView registers a LoginCallback wrapping the view with
 * UserManager, and detachView removes it and drops the view. login pulls credentials from the
 * view, lets the view validate them, and hands valid ones to PhoneLoginManager. Results come back
 * through the callback, not as return values.
 */
package com.pelvolio.usercenter.login;

import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.user.UserManager;

/**
 * <p>
 * 登录 Presenter
 * </p>
 */

public class LoginModePresenter {

    private LoginModeView view;
    private LoginCallback loginCallback;

    /**
     * 绑定view
     */
    public void attachView(LoginModeView view) {
        this.view = view;
        // A new callback is made on each attach; detachView removes only the most recent one.
        this.loginCallback = new LoginCallback(this.view);
        UserManager.getInstance().addListener(loginCallback);
    }

    /**
     * 释放view
     */
    public void detachView() {
        //解除登录结果的回调
        UserManager.getInstance().removeListener(loginCallback);

        // With the view null, later login calls do nothing.
        view = null;
    }

    /**
     * 登录操作
     *
     * @param type 登录的方式，当前是账号和验证码登录，可以自行进行扩展
     */
    public void login(KaolaBaseFragment fragment, LoginMethod type) {
        // Only Account and Phone do anything; any other method returns without action. The view
        // reports validation failures itself, so login just stops when validation fails.
        switch (type) {
            case Account:
                //账号登录
                if (view != null) {
                    String userId = view.getUserId();
                    String pwd = view.getPassword();
                    if (view.validateLogin(userId, pwd)) {
                        // Only the account path passes the fragment on; the phone path does not
                        // use it.
                        loginByAccount(fragment, userId, pwd);
                    }
                }

                break;
            case Phone:
                //验证码登录
                if (view != null) {
                    String phoneNum = view.getUserId();
                    String vCode = view.getPassword();
                    if (view.validateLogin(phoneNum, vCode)) {
                        //通过验证码登录
                        loginByPhone(phoneNum, vCode);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * 通过验证码登录
     *
     * @param phoneNumber 手机号
     * @param vCode       验证码
     */
    private void loginByPhone(String phoneNumber, String vCode) {
        PhoneLoginManager.getInstance().loginWithVerifyCode(phoneNumber, vCode);
    }


    /**
     * 通过账号[手机号或邮箱号] + 登录密码的方式登录
     */
    private void loginByAccount(KaolaBaseFragment fragment, String userId, String pwd) {
        PhoneLoginManager.getInstance().loginWithAccount(fragment, userId, pwd);
    }

    /**
     * 绑定登录界面
     */
    public void registerFragment(KaolaBaseFragment fragment) {
        // Called before a third-party login is launched.
        UserManager.getInstance().bindLoginFragment(fragment);
    }

    /**
     * Implemented by LoginModeFragment, which answers each method from the currently selected tab.
     */
    public interface LoginModeView {


        /**
         * 显示Loading框
         *
         * @param isShow true：显示，false：不显示
         */
        void showLoading(boolean isShow);

        /**
         * 检测输入的content
         *
         * @param userId 用户id
         * @param pwd    密码
         * @return 是否有效
         */
        boolean validateLogin(String userId, String pwd);

        /**
         * 获取用户id
         *
         * @return 用户id
         */
        String getUserId();

        /**
         * 获取密码
         */
        String getPassword();

        /**
         * 登录成功
         */
        void onLoginSuccess();

        /**
         * 登录失败
         *
         * @param errorMsg 失败的原因
         */
        void onLoginError(String errorMsg);
    }
}
