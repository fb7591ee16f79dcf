/*
 * Collects a phone number and a verification code for the phone tab of the login screen. Typing a
 * complete number enables the send-code button. Tapping it asks PhoneLoginManager to send a code;
 * on success, a 60-tick countdown on a Handler keeps the button unusable until it resets to a
 * resend label. The parent LoginModeFragment reads the plain number and the code through getPhone
 * and getVCode and checks them with validateInput. Toasts and login go through the parent
 * reference.
 */
package com.pelvolio.usercenter.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.usercenter.login.textwatcher.PhoneNumberTextWatcher;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.ScreenUtil;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.wheelwidget.InputValidator;

/**
 * 手机号码 + 验证码的登录方式
 */

public class PhoneLoginFragment extends Fragment {

    /**
     * Parent screen, set by setLoginFragment. Uses are null-checked, so toasts are skipped while
     * it is unset.
     */
    private LoginModeFragment loginFragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_login_phone, container, false);
        // Views must be bound before setListeners attaches to them.
        bindViews(view);
        setListeners();
        return view;
    }
    public void setLoginFragment(LoginModeFragment loginFragment) {
        this.loginFragment = loginFragment;
    }
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private ImageButton clearButton;

    private void bindViews(View view) {
        phoneInput = (EditText) view.findViewById(R.id.etPhoneUserId);
        clearButton = (ImageButton) view.findViewById(R.id.ibPhoneClear);
        codeInput = (EditText) view.findViewById(R.id.etPhonePwd);
        sendCodeButton = (TextView) view.findViewById(R.id.tvVerifyCode);

    }

    private void setListeners() {
        phoneInput.addTextChangedListener(new PhoneNumberTextWatcher(phoneInput) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Only text exactly 13 characters long is converted with toPlainNumber and checked
                // with isValidMobile. A valid number enables the send button; an invalid one
                // disables it and shows a toast. Every other length just disables it.
                if (editable != null && editable.length() == 13) {
                    String phoneNum = PhoneNumberHelper.toPlainNumber(editable.toString());
                    if (InputValidator.isValidMobile(phoneNum, true)) {
                        if (!sendCodeButton.isEnabled()) {
                            sendCodeButton.setEnabled(true);
                        }
                    } else {
                        if (sendCodeButton.isEnabled()) {
                            sendCodeButton.setEnabled(false);
                        }
                        if (loginFragment != null) {
                            loginFragment.showToast(R.string.toast_incurrent_mobile_num);
                        }
                    }
                } else {
                    if (sendCodeButton.isEnabled()) {
                        sendCodeButton.setEnabled(false);
                    }
                }
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ViewUtils.setVisibility(clearButton, View.VISIBLE);
                } else {
                    ViewUtils.setVisibility(clearButton, View.INVISIBLE);
                }
            }
        });
        // The send button shares clickListener with the clear button; the countdown re-attaches it
        // when it resets.
        clearButton.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEND) {
                    if (loginFragment != null) {
                        loginFragment.login();
                    }
                }
                // Consumes every editor action; only send triggers login.
                return true;
            }
        });
    }

    /**
     * Seconds left in the countdown. The value 60 also marks that no countdown is running, which
     * startCountdown and onLoginCodeError rely on.
     */
    private int countdown = 60;
    private android.os.Handler countdownHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Shows the current value, then decrements, so from 60 the label reads 60, 59,
                    // ... 1. After showing 1 the value is 0, so the counter resets to 60 and the
                    // button becomes clickable with the resend label. That makes 60 ticks, one
                    // second apart.
                    sendCodeButton.setText(String.format("%d秒后重发", countdown--));

                    if (countdown > 0) {
                        sendEmptyMessageDelayed(1, 1000);
                    } else {
                        countdown = 60;
                        sendCodeButton.setText("重新发送");
                        sendCodeButton.setClickable(true);
                        sendCodeButton.setOnClickListener(clickListener);
                    }

                    break;
            }
        }
    };

    private void startCountdown() {
        // Starts only from the idle value, so a code sent while counting does not start a second
        // chain of messages.
        if (countdown == 60) {
            countdownHandler.sendEmptyMessage(1);
        }
    }

    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View view) {
            switch (view.getId()) {
                case R.id.ibPhoneClear:
                    if (phoneInput != null) {
                        phoneInput.setText("");
                    }
                    break;
                case R.id.tvVerifyCode:
                    // Blocks further taps and clears any old code before the request is sent.
                    sendCodeButton.setClickable(false);
                    codeInput.setText("");
                    //将67 87 98 12 需要转成手机类型
                    final String phoneNumber = phoneInput.getText().toString();
                    // The field may hold a formatted number, so it is reduced with toPlainNumber
                    // before checking and sending.
                    String phoneNum = PhoneNumberHelper.toPlainNumber(phoneNumber);
                    if (PhoneNumberHelper.isPhoneNumber(phoneNum)) {
                        //发送手机验证码
                        PhoneLoginManager.getInstance().sendVerifyCode(phoneNum, new UserCenterPresenter2.LoginCodeCallback() {
                            @Override
                            public void onLoginCodeSent() {
                                if (loginFragment != null && isAdded()) {
                                    // Checks isAdded because getString needs an attached fragment.
                                    // Spaces in the shown number are replaced with dashes.
                                    loginFragment.showToastMessage(String.format(PhoneLoginFragment.this.getString(R.string.had_send_to_phone_number), phoneNumber.replace(" ", "-")));
                                }
                                startCountdown();
                                codeInput.requestFocus();
                            }

                            @Override
                            public void onLoginCodeError(String errorMsg) {
                                // Re-enables the button only when no countdown is running, so an
                                // error cannot cut a countdown short.
                                if (countdown == 60 || countdown <= 0) {
                                    sendCodeButton.setClickable(true);
                                    sendCodeButton.setOnClickListener(clickListener);
                                }
                                if (loginFragment != null) {
                                    loginFragment.showToastMessage(errorMsg);
                                }
                            }
                        });

                    } else {
                        if (loginFragment != null) {
                            loginFragment.showToast(R.string.toast_incurrent_mobile_num);
                        }

                    }
                    break;
            }
        }
    };

    /**
     * 获取手机号
     *
     * @return 手机号
     */
    public String getPhone() {

        String phoneNumber = phoneInput.getText().toString();
        // Returned without trimming; validateInput later requires it to pass isPhoneNumber and be
        // exactly 11 characters long.
        String phoneNum = PhoneNumberHelper.toPlainNumber(phoneNumber);
        return phoneNum;
    }

    /**
     * 获取验证码字段
     *
     * @return 验证码
     */
    public String getVCode() {
        return codeInput.getText().toString().trim();
    }

    /**
     * 收起键盘
     */
    public void hideKeyboard() {
        // Uses the phone field as the anchor for hiding the keyboard.
        ScreenUtil.hideKeyboardForView(getActivity(), phoneInput);
    }

    public boolean validateInput(String phoneNumber, String vCode) {
        // Checks run in order and stop at the first failure: empty number, empty code, number
        // format (isPhoneNumber and length 11), then code length. For example, a valid 11-digit
        // number with code "123" shows the format-error toast because 3 < 4. A code of 4 or more
        // characters passes.
        boolean isValid = false;
        if (AudioIdUtil.isEmpty(phoneNumber)) {
            if (loginFragment != null) {
                loginFragment.showToast(R.string.login_edit_phone);
            }
        } else if (AudioIdUtil.isEmpty(vCode)) {
            if (loginFragment != null) {
                loginFragment.showToast(R.string.login_vcode_is_empty);
            }
        } else if (PhoneNumberHelper.isPhoneNumber(phoneNumber) && phoneNumber.length() == 11) {
            if (vCode.length() < 4) {
                if (loginFragment != null) {
                    loginFragment.showToast(R.string.login_vcode_format_error);
                }
            } else {
                isValid = true;
            }

        } else {
            if (loginFragment != null) {
                loginFragment.showToast(R.string.login_edit_phone_format_error);
            }
        }
        return isValid;
    }
}
