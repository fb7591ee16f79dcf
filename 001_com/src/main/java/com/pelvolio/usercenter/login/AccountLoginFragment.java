/*
 * Collects an account (phone number or email) and a password for the account tab of the login
 * screen, and checks them before the parent LoginModeFragment starts a login. The parent links
 * itself through setLoginFragment. It then reads input with getAccount and getPassword and calls
 * validateLogin. Toasts, login and the forgot-password page all go back through that parent
 * reference. Pressing send on the password keyboard starts the parent's login directly.
 */
package com.pelvolio.usercenter.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.ScreenUtil;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.wheelwidget.InputValidator;

/**
 * 账号登录，支持 手机号 + 登录密码、邮箱 + 登录密码两种方式
 */

public class AccountLoginFragment extends Fragment {

    /**
     * Parent screen, set by setLoginFragment after instantiation. Every use is null-checked, so
     * without it validateLogin still returns a result but shows no toast, and send and
     * forgot-password do nothing.
     */
    private LoginModeFragment loginFragment;
    private EditText accountInput;
    private EditText pwdInput;
    private ImageButton clearButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_login_account, container, false);
        // The view fields must be bound by onViewReady before initTabs, because initTabs attaches
        // listeners to them.
        onViewReady(view);
        initTabs(view);
        return view;
    }

    private void onViewReady(View rootView) {
        accountInput = (EditText) rootView.findViewById(R.id.etAccount);
        pwdInput = (EditText) rootView.findViewById(R.id.etAccontPwd);
        clearButton = (ImageButton) rootView.findViewById(R.id.ibAccountClear);
        pwdInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    if (loginFragment != null) {
                        loginFragment.login();
                    }
                }
                // Returns true for every editor action, not just send, so the keyboard action is
                // always consumed here.
                return true;
            }
        });

    }

    private void initTabs(View v) {
        // The clear button shows only while the account field has focus; otherwise it is INVISIBLE
        // and still takes its layout space.
        accountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ViewUtils.setVisibility(clearButton, View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(clearButton, View.INVISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(clickListener);

        v.findViewById(R.id.tv_login_retrieve_psw).setOnClickListener(clickListener);
    }

    public void setLoginFragment(LoginModeFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    /**
     * 获取输入框中的账号
     *
     * @return 返回账号字符串
     */
    public String getAccount() {
        // Trimmed, so an entry of only spaces reads as empty and fails the first check in
        // validateLogin.
        return this.accountInput.getText().toString().trim();
    }

    /**
     * 获取输入框中的登录密码
     *
     * @return 返回密码
     */
    public String getPassword() {
        return this.pwdInput.getText().toString().trim();
    }

    /**
     * 收起键盘
     */
    public void onLoginSuccess() {
        //把键盘收起来
        ScreenUtil.hideKeyboardForView(getActivity(), accountInput);
    }


    /**
     * 校验输入的账号和密码
     *
     * @param userId 账号
     * @param pwd    密码
     * @return 是否有效，false：表示当前账号或密码无效
     */
    public boolean validateLogin(String userId, String pwd) {
        // Checks run in order and stop at the first failure: empty account, empty password,
        // phone-number format, then email. Only a phone number that also passes isValidMobile, or
        // an email, yields true. For example, account "abc" with any password matches neither and
        // shows the invalid phone-or-email toast.
        boolean isValid = false;
        if (AudioIdUtil.isEmpty(userId)) {
            if (loginFragment != null) {
                loginFragment.showToast(R.string.login_edit_account);
            }
        } else if (AudioIdUtil.isEmpty(pwd)) {
            if (loginFragment != null) {
                loginFragment.showToast(R.string.login_edit_psw);
            }
        } else if (PhoneNumberHelper.isPhoneNumber(userId)) {
            if (InputValidator.isValidMobile(userId, true)) {
                isValid = true;
            } else {
                if (loginFragment != null) {
                    loginFragment.showToastMessage(getResources().getString(R.string.toast_incurrent_mobile_num_or_email));
                }
            }
        } else if (AccountUtils.isEmail(userId)) {
            //邮箱登录
            isValid = true;
        } else {
            if (loginFragment != null) {
                loginFragment.showToastMessage(getResources().getString(R.string.toast_incurrent_mobile_num_or_email));
            }
        }
        return isValid;
    }

    /**
     * Handles the clear button, which empties the account field, and the retrieve-password link,
     * which asks the parent to open the forgot-password page. Other ids are ignored.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View view) {
            switch (view.getId()) {
                case R.id.ibAccountClear:
                    if (accountInput != null) {
                        accountInput.setText("");
                    }
                    break;
                case R.id.tv_login_retrieve_psw:
                    if (loginFragment != null) {
                        loginFragment.openForgotPassword();
                    }
                    break;
            }
        }
    };
}
