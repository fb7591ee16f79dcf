/*
 * Process-wide singleton that routes phone and account credentials to UserManager, checking each
 * input again first. Inputs that fail these checks are dropped without any callback or message.
 */
package com.pelvolio.usercenter.login;

import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.widget.wheelwidget.InputValidator;

/**
 * <p>
 * 手机登录管理，当前使用的是账号登录、验证码登录
 * </p>
 */

class PhoneLoginManager {

    private static PhoneLoginManager instance;

    private PhoneLoginManager() {
    }

    /**
     * 获取单例
     */
    public static PhoneLoginManager getInstance() {
        // Created on first use; the instance is checked again inside the class lock.
        if (instance == null) {
            synchronized (PhoneLoginManager.class) {
                if (instance == null) {
                    instance = new PhoneLoginManager();
                }
            }
        }
        return instance;
    }


    /**
     * 登录，目前使用的是账号登录
     */
    public void loginWithAccount(KaolaBaseFragment fragment, String userId, String pwd) {
        // A phone number that fails isValidMobile is not retried as an email, so nothing is sent.
        // Phone numbers go with type "1", emails with "5".
        if (PhoneNumberHelper.isPhoneNumber(userId)) {
            if (InputValidator.isValidMobile(userId, true)) {
                //手机号登录
                UserManager.getInstance().loginWithFragment(fragment, "1", userId, pwd);
            }

        } else if (AccountUtils.isEmail(userId)) {
            //邮箱登录
            UserManager.getInstance().loginWithFragment(fragment, "5", userId, pwd);
        }
    }

    /**
     * 发送登录验证码
     *
     * @param phoneNumber 手机号
     * @param callback    回调
     */
    public void sendVerifyCode(String phoneNumber, UserCenterPresenter2.LoginCodeCallback callback) {
        // The callback is passed on only when the number passes isPhoneNumber.
        if (PhoneNumberHelper.isPhoneNumber(phoneNumber)) {
            UserManager.getInstance().sendVerifyCode(phoneNumber, callback);
        }
    }


    /**
     * 通过手机验证码登录
     *
     * @param phoneNumber 手机号
     * @param vCode       验证码
     */
    public void loginWithVerifyCode(String phoneNumber, String vCode) {
        // The code itself is not checked here; the caller's validateInput has already checked it.
        if (PhoneNumberHelper.isPhoneNumber(phoneNumber)) {
            UserManager.getInstance().loginWithPhone(phoneNumber, vCode);
        }
    }

}
