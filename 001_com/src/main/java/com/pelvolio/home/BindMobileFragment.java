/*
 * Lets the user bind a mobile number to the account, change the bound number, or attach one to a
 * first third-party login; the "mobileBindType" argument chooses the form. The send-code button
 * first asks the server whether the number is already bound, except on the third-party path. It
 * then asks UserCenterPresenter2 for an SMS code and runs a 60-second countdown. The confirm
 * button validates the inputs, has the code checked, then calls a UserManager bind method, and the
 * outcome comes back through userListener. canSendCode and bindType are shared state that several
 * of these callbacks change.
 */
package com.pelvolio.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.FlagResultData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.presenter.UserInfoManager;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.usercenter.UserProfileDetailFragment;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.widget.wheelwidget.InputValidator;

/**
 * 绑定手机界面
 */
public class BindMobileFragment extends KaolaBaseFragment implements View.OnClickListener {
    /**
     * Passed as the tag to UserCenterDao for the existence check on the send-code path.
     */
    public static final String TAG = BindMobileFragment.class.getSimpleName();
    private EditText mobileInput;
    private EditText codeInput;
    private EditText passwordInput;
    private Button sendCodeButton;// 获取验证码
    private Button confirmButton;// 绑定手机

    private LinearLayout codeLayout;
    private LinearLayout passwordLayout;
    private TextView mobileTextView;
    private TextView titleView;

    private View shortDivider;
    private View longDivider;

    /**
     * Form mode read from the arguments: "0" shows the code and password fields, "1" shows only
     * the code field, and "2" shows the masked current number. submitBind turns "2" into "0".
     */
    private String bindType;

    /**
     * Number with spaces removed, kept from the send-code click so the asynchronous existence
     * check can request a code for the same number.
     */
    private String pendingPhone;

    /**
     * Checks SMS codes and requests new ones; a new one is created in each onCreateView with the
     * current activity.
     */
    private UserCenterPresenter2 verifyManager;
    /**
     * Created in onCreateView only when null, and cancelled and nulled in onDestroyView, so a
     * timer never outlives the view whose button it updates.
     */
    private CountDownTimer countDownTimer;

    /**
     * Trimmed password captured by submitBind and read later by bindMobile; mode "1" forces it to
     * null before binding.
     */
    private String password;
    /**
     * Set when confirm is pressed in mode "2". From then on, bindMobile calls changeBinding
     * instead of bindAccount, and the password hint changes.
     */
    private boolean changingMobile;
    /**
     * 第三方登录信息
     */
    private String thirdPartyUserName;
    private String thirdPartyNick;
    private String thirdPartyAvatar;
    private String thirdPartyType;
    /**
     * When true, the send-code click skips the existence check and bindMobile takes the
     * third-party branch whatever bindType is.
     */
    private boolean isFirstBind;// 是否是第三方第一次登录
    /**
     * Cleared when a send starts on the existence-check path. Set again when that check reports a
     * bound number or fails, when the code request fails, or when the countdown finishes.
     */
    private boolean canSendCode = true;// 能否获取验证码

    public BindMobileFragment() {
    }

    /**
     * Receives the asynchronous result of the calls made in bindMobile. This file sends
     * operateType 10 with bindAccount and 12 with changeBinding. For 20, LoginFragment is closed
     * as well. Any success closes this screen first, and failures go to handleBindError.
     */
    private UserManager.OnUserInfoChangedListener userListener = new UserManager.OnUserInfoChangedListener() {

        @Override
        public void onActionResult(int operateType, String type, boolean isSuccess, String errorCode) {
            hideLoading();
            if (isSuccess) {
                DeviceInfo.hideKeyboardForView(getActivity(), mobileInput);
                // 绑定成功后关闭当前界面
                getFragmentStack().removeFragment(BindMobileFragment.class);

                if (operateType == 10) {
                    showToast(R.string.toast_bind_success);
                    UserInfoManager.getInstance().loadUserInfo(getActivity());
                } else if (operateType == 12) {
                    showToast(R.string.toast_change_bind_success);
                    UserInfoManager.getInstance().loadUserInfo(getActivity());
                } else if (operateType == 20) {
                    getFragmentStack().removeFragment(LoginFragment.class);
                }
            } else {
                handleBindError(errorCode);
            }

        }

        @Override
        public void onUserInfoChanged() {
            showLoading();
        }
    };

    /**
     * Error code "8" opens the token-expired dialog: confirm closes this screen and the profile
     * detail screen and opens login, while cancel only closes both. Any other code is shown as a
     * toast message.
     */
    private void handleBindError(String errorCode) {
        if ("8".equals(errorCode)) {
            CommonDialogUtil dialog = new CommonDialogUtil();
            dialog.setOperationListener(new CommonDialogUtil.OperationListener() {

                @Override
                public void onConfirm() {
                    getFragmentStack().removeFragment(BindMobileFragment.class);
                    getFragmentStack().removeFragment(UserProfileDetailFragment.class);
                    getFragmentStack().addFragment(LoginFragment.class, null);
                    DeviceInfo.hideKeyboardForView(getActivity(),
                            mobileInput);
                }

                @Override
                public void onCancel() {
                    getFragmentStack().removeFragment(BindMobileFragment.class);
                    getFragmentStack().removeFragment(UserProfileDetailFragment.class);

                    DeviceInfo.hideKeyboardForView(getActivity(),
                            mobileInput);
                }
            });
            dialog.showCommonDialogWithResId(getActivity(), R.string.token_expired);
        } else {
            showToastMessage(errorCode);
        }
    }

    /**
     * Arguments for a plain bind or change-bind; args becomes bindType, so passing "2" opens the
     * masked change-bind view.
     */
    public static Bundle createArgs(String args) {
        Bundle bundle = new Bundle();
        bundle.putString("mobileBindType", args);
        return bundle;
    }

    /**
     * Same as createArgs, but also sets the first-bind flag and the third-party account fields
     * that bindMobile forwards to bindThirdPartyMobile.
     */
    public static Bundle createThirdPartyArgs(String args, String name, String nick, String avatar, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("mobileBindType", args);
        bundle.putBoolean("third_party_is_first_bind", true);
        bundle.putString("third_party_user_name", name);
        bundle.putString("third_party_nick", nick);
        bundle.putString("third_party_avatar", avatar);
        bundle.putString("third_party_type", type);
        return bundle;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set through createArgs or createThirdPartyArgs; without them
        // getArguments() returns null and this line throws, and a null bindType would throw in
        // updateUi.
        bindType = getArguments().getString("mobileBindType");
        isFirstBind = getArguments().getBoolean("third_party_is_first_bind", false);
        if (isFirstBind) {
            thirdPartyUserName = getArguments().getString("third_party_user_name");
            thirdPartyNick = getArguments().getString("third_party_nick");
            thirdPartyAvatar = getArguments().getString("third_party_avatar");
            thirdPartyType = getArguments().getString("third_party_type");
        }
        View view = inflater.inflate(R.layout.fragment_bound_mobile, container, false);
        verifyManager = new UserCenterPresenter2(getActivity());
        // Registered here and removed only in onDestroy.
        UserManager.getInstance().addListener(userListener);

        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleView = titleStyleUtil.getMiddleTextView(view);
        titleStyleUtil.hideTitleLine(view);
        titleStyleUtil.getLeftImageView(view).setOnClickListener(this);

        onViewReady(view);
        setListeners();

        // A null title keeps the default title. updateUi also disables the send button until the
        // watcher sees a full number.
        updateUi(null);

        if (countDownTimer == null) {
            // Runs 60 s with 1 s ticks, and each tick shows the whole seconds left: with 42500 ms
            // remaining, the button reads "42" followed by the retry suffix.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeButton.setText((millisUntilFinished / 1000)
                            + getResources().getString(R.string.auth_code_retry));
                }

                @Override
                public void onFinish() {
                    sendCodeButton.setText(R.string.send_code);
                    // Re-enabling also sets canSendCode again, which the mobile watcher needs
                    // before it will enable the button on its own.
                    enableSendCode();
                }
            };
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingTouchable(false);
    }

    private void setListeners() {
        sendCodeButton.setOnClickListener(this);
        // Confirm goes through ThrottledClickListener, so submitBind runs only for clicks that
        // listener reports as valid.
        confirmButton.setOnClickListener(new ThrottledClickListener(BindMobileFragment.class) {
            @Override
            public void onValidClick(View v) {
                submitBind();
            }
        });
    }

    /**
     * In mode "2" the confirm button only switches the form to mode "0" with changingMobile set,
     * and nothing is sent. Other modes validate in this order: number present and valid, code
     * exactly six characters, and in mode "0" a password of 6 to 16 characters. The first failure
     * shows a toast and returns. The code is then checked remotely, and bindMobile runs only if
     * that check succeeds.
     */
    private void submitBind() {
        // Strips the spaces inserted by the mobile watcher, so "123 4567 8901" is validated as
        // eleven digits.
        final String phoneNumber = mobileInput.getText().toString().trim().replace(" ", "");
        final String verifyCode = codeInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (bindType.equals("2")) {// 2.换绑手机
            bindType = "0";
            changingMobile = true;// 标识是否更换绑定的手机号
            updateUi(getString(R.string.change_mobile));
            return;
        } else {
            if (phoneNumber == null || phoneNumber.length() == 0) {
                showToast(R.string.put_mobile_num);
                return;
            }
            if (!InputValidator.isMobileNumber(phoneNumber, true)) {
                showToast(R.string.toast_incurrent_mobile_num);
                return;
            }

            if (verifyCode == null || verifyCode.length() == 0) {
                showToast(R.string.put_mobile_code);
                return;
            }

            if (verifyCode.length() < 6 || verifyCode.length() > 6) {
                showToast(R.string.toast_incurrent_code);
                return;
            }

            // Mode "1" hides the password field, so only mode "0" requires a password.
            if (bindType.equals("0")) {
                if (password == null || password.length() == 0) {
                    showToast(R.string.hint_set_login_password);
                    return;
                }

                if (password.length() < 6 || password.length() > 16) {
                    showToast(R.string.psw_notice);
                    return;
                }
            }
        }

        // Both verify callbacks hide this spinner; on success, bindMobile's request reports back
        // through userListener, which hides loading again.
        showLoading();
        verifyManager.checkVerifyCode(phoneNumber, verifyCode, new UserCenterPresenter2.NextStepCallback() {

            @Override
            public void onVerifyCodeResult(boolean success, String msg) {
                hideLoading();
                if (success) {
                    bindMobile(phoneNumber);
                } else {
                    showToastMessage(msg);
                }

            }

            @Override
            public void onVerifyCodeError(boolean success, String msg) {
                hideLoading();
                showToastMessage(msg);
            }
        });
    }

    @Override
    protected void onViewReady(View view) {
        // Called from onCreateView before setListeners, which relies on sendCodeButton and
        // confirmButton being found here.
        shortDivider = view.findViewById(R.id.shortDivider);
        longDivider = view.findViewById(R.id.longDivider);
        codeLayout = (LinearLayout) view.findViewById(R.id.retrieve_edit_layout);
        mobileTextView = (TextView) view.findViewById(R.id.mobileText);
        passwordInput = (EditText) view.findViewById(R.id.bound_mobile_set_psw);
        mobileInput = (EditText) view.findViewById(R.id.bound_mobile_edit_mobile);
        codeInput = (EditText) view.findViewById(R.id.bound_mobile_edit_code);
        sendCodeButton = (Button) view.findViewById(R.id.bound_mobile_send_code);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        passwordLayout = (LinearLayout) view.findViewById(R.id.bound_mobile_set_psw_layout);
        setupPasswordFilter();
        addTextWatchers();
    }

    private void setupPasswordFilter() {
        // Each insertion is checked with InputValidator.isValidPassword. When that check rejects
        // it, a toast appears and every character outside a-z, A-Z and 0-9 is dropped, so a pasted
        // "ab#1" would become "ab1". Deletions arrive with an empty source and pass through as
        // empty text.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.length() > 0) {
                    if (!InputValidator.isValidPassword(source)) {
                        showToast(R.string.psw_notice);
                        source = source.toString().replaceAll("[^a-zA-Z0-9]", "");
                    }
                } else {
                    source = "";
                }
                return source;
            }
        };
        passwordInput.setFilters(new InputFilter[]{filter});
    }

    /**
     * True shows the short divider used by mode "0"; false shows the long one used by modes "1"
     * and "2".
     */
    private void setDividerShort(boolean flag) {
        if (flag) {
            shortDivider.setVisibility(View.VISIBLE);
            longDivider.setVisibility(View.GONE);
        } else {
            shortDivider.setVisibility(View.GONE);
            longDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the fields for the current bindType and sets the title and button texts, disabling the
     * send button first in every mode. title is used only in mode "0", where a null or empty title
     * falls back to the default bind title.
     */
    private void updateUi(final String title) {
        disableSendCode();
        if (bindType.equals("1")) {
            setDividerShort(false);
            passwordLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            mobileTextView.setVisibility(View.GONE);
            confirmButton.setText(R.string.bound);
            titleView.setText(R.string.bound_mobile);
        } else if (bindType.equals("0")) { // 0.绑定手机
            setDividerShort(true);
            passwordLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
            mobileTextView.setVisibility(View.GONE);
            confirmButton.setText(R.string.bound);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText(R.string.bound_mobile);
            }
            if (changingMobile) {
                passwordInput.setHint(R.string.hint_set_login_password);
            } else {
                passwordInput.setHint(R.string.bound_mobile_set_psw);
            }
        } else if (bindType.equals("2")) { // 2.换绑手机
            setDividerShort(false);
            passwordLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            mobileTextView.setVisibility(View.VISIBLE);
            // Masks the current number as its first three characters, five stars, then everything
            // from index 8, so "12345678901" shows "123*****901". A null number or one shorter
            // than eight characters throws, and the catch shows just "*****".
            String phone = UserManager.getInstance().getUserInfo().getMobileNumber();
            try {
                mobileTextView.setText(phone.substring(0, 3)
                        + "*****"
                        + phone.substring(8, phone.length()));
            } catch (Exception e) {
                mobileTextView.setText("*****");
            }
            confirmButton.setText(getString(R.string.change_bound));
            titleView.setText(R.string.title_change_bind_mobile);

        }
    }

    /**
     * 向后台发送绑定手机号请求。
     *
     * @param phoneNumber 手机号
     */
    private void bindMobile(String phoneNumber) {
        // The third-party first login forwards the stored account fields with the phone and
        // current password.
        if (isFirstBind) {// 第三方首次登录
            showLoading();
            UserManager.getInstance().bindThirdPartyMobile(thirdPartyUserName, thirdPartyNick, thirdPartyAvatar, phoneNumber,
                    password, thirdPartyType);
        } else {
            // Mode "1" binds with a null password. Mode "0" sends the password, and after a switch
            // from mode "2" it uses changeBinding instead.
            if (bindType.equals("1")) {
                password = null;
                UserManager.getInstance().bindAccount(10, phoneNumber, password, null, null
                        , "1");
            } else if (bindType.equals("0")) { // 0.绑定手机
                if (changingMobile) {// 换绑
                    UserManager.getInstance().changeBinding(12, phoneNumber, password, "1");
                } else {
                    UserManager.getInstance().bindAccount(10, phoneNumber, password, null,
                            null, "1");
                }
            }
        }
    }

    /**
     * 设置TextChange事件
     */
    private void addTextWatchers() {
        // Formats the number as 3-4-4 while typing: when the text grows to 4 or 9 characters, a
        // space is inserted before the last character, so "1234" becomes "123 4" and eleven digits
        // end as "123 4567 8901" (13 characters). If a deletion leaves a trailing space, that
        // space is removed too. setText re-enters this watcher, but the new length is 5, 10 or
        // ends without a space, so it does not repeat.
        mobileInput.addTextChangedListener(new TextWatcher() {
            int prev = 0, curr = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                prev = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = mobileInput.getText().toString();
                curr = input.length();
                if (curr > prev) {
                    if (input.length() == 4 || input.length() == 9) {
                        mobileInput.setText(new StringBuffer(input).insert(input.length() - 1, " ").toString());
                        mobileInput.setSelection(mobileInput.getText().length());
                    }
                } else {
                    // 删除时去掉末尾的分隔空格
                    if (input.endsWith(" ")) {
                        mobileInput.setText(new StringBuffer(input).delete(curr - 1, curr).toString());
                        mobileInput.setSelection(mobileInput.getText().length());
                    }
                }

                // Only a complete 13-character formatted number can enable the send button, and
                // only while canSendCode is true. An invalid full number shows a toast, and any
                // other length disables the button.
                if (curr == 13) {
                    if (InputValidator.isMobileNumber(input, true)) {
                        if (!canSendCode) {
                            disableSendCode();
                        } else {
                            enableSendCode();
                        }
                    } else {
                        showToast(R.string.toast_incurrent_mobile_num);
                    }
                } else {
                    disableSendCode();
                }
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String str_auth_code = codeInput.getText().toString();
                if (str_auth_code.length() > 6) {

                }
            }

        });
    }

    /**
     * Handles the title back arrow and the send-code button; confirm has its own listener set in
     * setListeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_imageView:// 左侧返回
                DeviceInfo.hideKeyboardForView(getActivity(), mobileInput);
                getActivity().onBackPressed();
                break;
            case R.id.bound_mobile_send_code:
                // A third-party first login requests the code directly. Otherwise canSendCode is
                // cleared and the button is disabled before the server is asked whether the number
                // is already bound, so the button cannot start a second request meanwhile.
                pendingPhone = mobileInput.getText().toString().trim().replace(" ", "");
                if (pendingPhone != null && pendingPhone.length() > 0) {
                    if (isFirstBind) {// 第三方登录 第一次登陆
                        showLoading();
                        verifyManager.requestVerifyCode(pendingPhone, sendCodeCallback);
                    } else {
                        canSendCode = false;
                        showLoading();
                        disableSendCode();
                        new UserCenterDao(getActivity(), TAG).verifyIfPhoneNumberExist(pendingPhone,
                                new JsonResultCallback() {
                                    @Override
                                    public void onResult(Object data) {
                                        if (data instanceof FlagResultData) {
                                            FlagResultData flagResultData = (FlagResultData) data;
                                            // A true flag means the number is already bound: the
                                            // button is re-enabled and no code is requested.
                                            boolean isExist = flagResultData.isSuccess();
                                            if (isExist) {
                                                hideLoading();
                                                showToast(R.string.mobile_number_is_bound);
                                                enableSendCode();
                                            } else {
                                                verifyManager.requestVerifyCode(pendingPhone, sendCodeCallback);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int resultCode, String errorMsg) {
                                        showToastMessage(errorMsg);
                                        enableSendCode();
                                        hideLoading();
                                    }
                                });
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shared by both send paths. On success the countdown starts and the button stays disabled
     * until onFinish; on failure the button is re-enabled at once. The spinner is hidden either
     * way.
     */
    private UserCenterPresenter2.RegisterCallback sendCodeCallback = new UserCenterPresenter2.RegisterCallback() {
        @Override
        public void onRegisterCodeResult(boolean success, String verifyCode, String msg) {
            if (success) {
                showToast(R.string.send_auth_code_success);
                BindMobileFragment.this.startCountdown();
            } else {
                showToastMessage(msg);
                enableSendCode();
            }
            hideLoading();
        }

        @Override
        public void onRegisterResult(boolean success, UserCenterUserInfoData userInfo, String msg) {
            hideLoading();
            showToastMessage(msg);
        }
    };

    /**
     * Also sets canSendCode. disableSendCode leaves the flag alone, so only the existence-check
     * path clears it.
     */
    private void enableSendCode() {
        canSendCode = true;
        sendCodeButton.setEnabled(true);
    }

    private void disableSendCode() {
        sendCodeButton.setEnabled(false);
    }

    /**
     * Does nothing once onDestroyView has cleared the timer.
     */
    private void startCountdown() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Removes the listener added in onCreateView, so bind results no longer reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(userListener);
        DeviceInfo.hideKeyboardForView(getActivity(), mobileInput);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
