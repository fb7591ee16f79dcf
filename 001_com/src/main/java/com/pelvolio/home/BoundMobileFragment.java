/*
 * Runs the screen where a user binds a phone number to their account, or changes a bound one,
 * after confirming it with an SMS code. The bind type argument picks the layout: "1" shows phone
 * and code only, "0" adds a password field, and "2" shows the masked current number until confirm
 * switches the screen to mode "0". Sending a code first checks through UserCenterDao that the
 * number is not already bound, then asks UserCenterPresenter2 for a code and starts a 60-second
 * lockout. Confirm validates the input, checks the code with the presenter, then calls
 * UserManager; the outcome returns through the registered bindCallback listener, which closes the
 * screen or shows an error.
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
import com.pelvolio.presenter.UserInfoPresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.usercenter.UserProfileFragment;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.widget.wheelwidget.InputValidator;

public class BoundMobileFragment extends KaolaBaseFragment implements View.OnClickListener {

    /**
     * Passed to UserCenterDao as its tag when the send-code request is built.
     */
    public static final String TAG = BoundMobileFragment.class.getSimpleName();

    /**
     * Bundle key for the bind type string; onCreateView reads it and calls equals on it, so every
     * caller must supply it.
     */
    private static final String KEY_MOBILE_BIND_TYPE = "mobileBindType";

    /**
     * 第三方首次绑定标识
     */
    public static final String KEY_third_party_is_first_bind = "third_party_is_first_bind";
    public static final String KEY_third_party_user_name = "third_party_user_name";//用户名
    public static final String KEY_third_party_avatar = "third_party_avatar"; //头像url
    public static final String KEY_third_party_nick = "third_party_nick";//用户昵称
    public static final String KEY_third_party_type = "third_party_type";//第三方类型
    /**
     * Read from the arguments in onCreateView; when true, submitBind sends the third-party profile
     * fields instead of using the bind-type branches.
     */
    private boolean thirdPartyFirstBind;

    private TextView titleText;

    private EditText mobileEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private Button sendCodeButton;
    private Button confirmButton;
    private String mobileBindType;
    private LinearLayout passwordLayout;
    private LinearLayout retrieveEditLayout;
    private TextView mobileText;
    private View shortDivider, longDivider;
    private boolean passwordSet;   //用户是否已设置密码
    private String mobileNumber, password; //用户输入的手机号码和密码

    private String thirdPartyUserName, thirdPartyNick, thirdPartyAvatar, thirdPartyType;

    /**
     * Cleared when a code is requested and set again only by enableSendCode, so during the
     * countdown the mobile watcher keeps the send button disabled even for a valid number.
     */
    private boolean canSendCode = true;
    /**
     * Created in onCreateView and cancelled and nulled in onDestroyView, so each new view gets a
     * fresh timer.
     */
    private CountDownTimer codeTimer;

    private UserCenterPresenter2 verifyCodeManager;
    /**
     * Builds arguments for a plain bind with no third-party data; the first-bind flag is then
     * absent and read as false.
     */
    public static Bundle buildArguments(String mobileBindType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MOBILE_BIND_TYPE, mobileBindType);
        return bundle;
    }

    /**
     * Registered with UserManager in onCreateView and removed in onDestroy; it receives the result
     * of the calls made in submitBind, plus a start signal that shows the loading indicator.
     */
    private UserManager.OnUserInfoChangedListener bindCallback = new UserManager.OnUserInfoChangedListener() {

        @Override
        public void onActionResult(int type, String action, boolean success, String msg) {
            hideLoading();
            // On success this fragment is popped from the stack first. Type 10 comes from
            // bindAccount and 12 from changeBinding, and both reload the user info. Type 20 also
            // removes LoginFragment.
            if (success) {
                DeviceInfo.hideKeyboardForView(getActivity(), mobileEdit);
                getFragmentStack().removeFragments(BoundMobileFragment.class);
                if (type == 10) {
                    showToast(R.string.toast_bind_success);
                    UserInfoPresenter.getInstance().loadUserInfo(getActivity());
                } else if (type == 12) {
                    showToast(R.string.toast_change_bind_success);
                    UserInfoPresenter.getInstance().loadUserInfo(getActivity());
                } else if (type == 20) {
                    getFragmentStack().removeFragments(LoginFragment.class);
                }

            } else {
                showBindError(msg);
            }
        }

        @Override
        public void onUserInfoChanged() {
            showLoading();
        }

    };
    /**
     * Only the code-request result matters here; the register result just shows its message.
     */
    private UserCenterPresenter2.RegisterCallback verifyCodeCallback = new UserCenterPresenter2.RegisterCallback() {
        @Override
        public void onRegisterCodeResult(boolean isSuccess, String action, String msg) {
            if (isSuccess) {
                showToast(R.string.send_auth_code_success);
                // The button stays disabled and canSendCode stays false until the timer's onFinish
                // calls enableSendCode.
                startCountdown();
            } else {
                showToastMessage(msg);
                enableSendCode();
            }

            hideLoading();
        }

        @Override
        public void onRegisterResult(boolean isSuccess, UserCenterUserInfoData result, String msg) {
            showToastMessage(msg);
        }
    };

    /**
     * A message of exactly "8" opens a dialog showing the token_expired string instead of a toast.
     * Either choice closes both this screen and UserProfileFragment, and confirm also opens
     * LoginFragment.
     */
    private void showBindError(String msg) {
        if (!"8".equals(msg)) {
            showToastMessage(msg);
        } else {
            CommonDialogUtil dialogUtil = new CommonDialogUtil();
            dialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {
                @Override
                public void onConfirm() {
                    getFragmentStack().removeFragments(BoundMobileFragment.class);
                    getFragmentStack().removeFragments(UserProfileFragment.class);
                    getFragmentStack().addFragment(LoginFragment.class, null);
                    DeviceInfo.hideKeyboardForView(getActivity(), mobileEdit);
                }

                @Override
                public void onCancel() {
                    getFragmentStack().removeFragments(BoundMobileFragment.class);
                    getFragmentStack().removeFragments(UserProfileFragment.class);
                    DeviceInfo.hideKeyboardForView(getActivity(), mobileEdit);
                }
            });
            dialogUtil.showCommonDialogWithResId(getActivity(), R.string.token_expired);
        }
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
        Bundle arguments = getArguments();
        // getArguments must not be null here; use buildArguments or newThirdPartyArgs to create
        // the bundle.
        mobileBindType = arguments.getString(KEY_MOBILE_BIND_TYPE);

        thirdPartyFirstBind = arguments.getBoolean(KEY_third_party_is_first_bind, false);
        if (thirdPartyFirstBind) {
            thirdPartyUserName = arguments.getString(KEY_third_party_user_name);
            thirdPartyNick = arguments.getString(KEY_third_party_nick);
            thirdPartyAvatar = arguments.getString(KEY_third_party_avatar);
            // The third-party type is stored, but submitBind does not pass it on.
            thirdPartyType = getArguments().getString(KEY_third_party_type);
        }

        View view = inflater.inflate(R.layout.fragment_bound_mobile, container, false);
        verifyCodeManager = new UserCenterPresenter2(getActivity());
        // Paired with removeListener in onDestroy, not onDestroyView, so the listener stays
        // registered while the fragment sits on the back stack without a view.
        UserManager.getInstance().addListener(bindCallback);
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleText = titleStyleUtil.getMiddleTextView(view);
        titleStyleUtil.hideTitleLine(view);
        titleStyleUtil.getLeftImageView(view).setOnClickListener(this);
        // The views must be found before bindClickListeners and refreshUi use them.
        onViewReady(view);
        bindClickListeners();
        // A null title makes mode "0" fall back to the bound_mobile title.
        refreshUi(null);
        if (codeTimer == null) {
            // A 60,000 ms countdown ticking every 1,000 ms.
            codeTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long l) {
                    // Shows the whole seconds left before the retry text; at 45,300 ms left, the
                    // integer division gives "45".
                    sendCodeButton.setText(l / 1000 + getResources().getString(R.string.auth_code_retry));
                }

                @Override
                public void onFinish() {
                    // The lockout is over: enableSendCode sets the flag again, so the mobile
                    // watcher will enable the button again too.
                    sendCodeButton.setText(R.string.send_code);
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

    private void bindClickListeners() {
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void onViewReady(View view) {
        shortDivider = view.findViewById(R.id.shortDivider);
        longDivider = view.findViewById(R.id.longDivider);
        retrieveEditLayout = (LinearLayout) view.findViewById(R.id.retrieve_edit_layout);
        mobileText = (TextView) view.findViewById(R.id.mobileText);
        passwordEdit = (EditText) view.findViewById(R.id.bound_mobile_set_psw);
        mobileEdit = (EditText) view.findViewById(R.id.bound_mobile_edit_mobile);
        codeEdit = (EditText) view.findViewById(R.id.bound_mobile_edit_code);
        sendCodeButton = (Button) view.findViewById(R.id.bound_mobile_send_code);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        passwordLayout = (LinearLayout) view.findViewById(R.id.bound_mobile_set_psw_layout);

        setupPasswordFilter();

        addTextWatchers();
    }

    /**
     * Used only for the password field, so that it accepts ASCII letters and digits only.
     */
    private void setupPasswordFilter() {
        //禁止输入中文，空格
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Typed or pasted text that fails the check is cut down to its characters in a-z,
                // A-Z and 0-9, with a toast. Pasting "ab c!1" inserts "abc1". An empty source, as
                // happens on a deletion, passes through as "".
                if (source.length() > 0) {
                    if (!InputValidator.isAlphanumeric(source)) {
                        showToast(R.string.psw_notice);
                        source = source.toString().replaceAll("[^a-zA-Z0-9]", "");
                    }
                } else {
                    source = "";
                }
                return source;
            }
        };
        passwordEdit.setFilters(new InputFilter[]{filter});
    }

    /**
     * The short divider goes with mode "0", where the password row is visible; modes "1" and "2"
     * use the long one.
     */
    private void setDividerStyle(boolean isShort) {
        if (isShort) {
            shortDivider.setVisibility(View.VISIBLE);
            longDivider.setVisibility(View.GONE);
        } else {
            shortDivider.setVisibility(View.GONE);
            longDivider.setVisibility(View.VISIBLE);
        }
    }


    private void refreshUi(String titleStr) {
        // The send button always starts disabled; the mobile watcher enables it once 13 characters
        // form a valid number.
        disableSendCode();
        if (mobileBindType.equals("1")) {
            setDividerStyle(false);
            passwordLayout.setVisibility(View.GONE);
            retrieveEditLayout.setVisibility(View.VISIBLE);
            mobileText.setVisibility(View.GONE);
            confirmButton.setText(R.string.bound);
            titleText.setText(R.string.bound_mobile);
        } else if (mobileBindType.equals("0")) {
            setDividerStyle(true);
            passwordLayout.setVisibility(View.VISIBLE);
            retrieveEditLayout.setVisibility(View.VISIBLE);
            mobileText.setVisibility(View.GONE);
            confirmButton.setText(R.string.bound);
            if (!TextUtils.isEmpty(titleStr)) {
                titleText.setText(titleStr);
            } else {
                titleText.setText(R.string.bound_mobile);
            }
            if (passwordSet) {
                passwordEdit.setHint(R.string.hint_set_login_password);
            } else {
                passwordEdit.setHint(R.string.bound_mobile_set_psw);
            }
        } else if (mobileBindType.equals("2")) {
            setDividerStyle(false);
            passwordLayout.setVisibility(View.GONE);
            retrieveEditLayout.setVisibility(View.GONE);
            mobileText.setVisibility(View.VISIBLE);
            // Mode "2" shows the first three and the last characters from index 8 on, with five
            // stars between. "13812345678" becomes "138*****678". A null or short number throws
            // and falls back to "*****".
            String mobileNumStr = UserManager.getInstance().getUserInfo().getMobileNumber();
            try {
                mobileText.setText(mobileNumStr.substring(0, 3) + "*****" + mobileNumStr.substring(8, mobileNumStr.length()));
            } catch (Exception e) {
                mobileText.setText("*****");
            }
            confirmButton.setText(getString(R.string.change_bound));
            titleText.setText(R.string.title_change_bind_mobile);
        }
    }

    /**
     * Called only after the SMS code checks out. No branch matches mode "2", but confirm always
     * turns that mode into "0" before it gets here.
     */
    private void submitBind(String mobileNumber) {
        if (thirdPartyFirstBind) {
            UserManager.getInstance().bindThirdPartyMobile(thirdPartyUserName, thirdPartyNick, thirdPartyAvatar, mobileNumber, password, "2");
        } else {
            if (mobileBindType.equals("1")) {
                // Mode "1" has no password field, so whatever the field holds is dropped before
                // binding.
                password = null;
                UserManager.getInstance().bindAccount(10, mobileNumber, password, null, null, "1");
            } else if (mobileBindType.equals("0")) {
                // 已设置密码、未设置密码，走不同的接口
                if (passwordSet) {
                    // passwordSet is true only after confirm turns mode "2" into "0", so changing
                    // a number goes to changeBinding and a fresh bind goes to bindAccount.
                    UserManager.getInstance().changeBinding(12, mobileNumber, password, "1");
                } else {
                    UserManager.getInstance().bindAccount(10, mobileNumber, password, null, null, "1");
                }

            }
        }
    }

    /**
     * 13位手机号码输入时，前自动加空格
     */
    private void addTextWatchers() {
        // 监视输入的数字，格式化显示
        mobileEdit.addTextChangedListener(new TextWatcher() {
            // Length before each edit, used in afterTextChanged to tell typing from deleting.
            int beforeTextLength = 0;
            int onTextLength = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = mobileEdit.getText().toString();
                onTextLength = str.length();
                // An 11-digit number is grouped 3-4-4, which makes 13 characters with two spaces.
                // When a 4th or 9th character is typed, a space is put before it. "1381" becomes
                // "138 1", and "138 12345" becomes "138 1234 5".
                if (onTextLength > beforeTextLength) {
                    if (str.length() == 4 || str.length() == 9) {
                        // 13位手机号码输入时，前自动加空格
                        mobileEdit.setText(new StringBuffer(str).insert(str.length() - 1, " ").toString());
                        // setText puts the cursor back at the start, so it is moved to the end.
                        // The nested setText calls this watcher again; the longer text is then 5
                        // or 10 characters, so no more spaces are added.
                        mobileEdit.setSelection(mobileEdit.getText().length());
                    }
                } else {
                    // 退格处理，退格后末尾为空格时，一并删除该空格
                    if (str.endsWith(" ")) {
                        mobileEdit.setText(new StringBuffer(str).delete(onTextLength - 1, onTextLength).toString());
                        mobileEdit.setSelection(mobileEdit.getText().length());
                    }
                }
                // Exactly 13 characters means a complete, grouped number; any other length keeps
                // the send button disabled.
                if (onTextLength == 13) {
                    if (InputValidator.isMobileNumber(str, true)) {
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
        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str_auth_code = codeEdit.getText().toString();
                if (str_auth_code.length() > 6) {
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bound_mobile_send_code:
                // The grouping spaces are removed so that only digits go to the server.
                mobileNumber = mobileEdit.getText().toString().trim().replace(" ", "");
                if (mobileNumber != null && mobileNumber.length() > 0) {
                    // Blocks repeat sends while the existence check and code request are running.
                    // Each failure path calls enableSendCode again.
                    canSendCode = false;
                    showLoading();
                    disableSendCode();
                    UserCenterDao dao = new UserCenterDao(getActivity(), TAG);
                    dao.verifyIfPhoneNumberExist(mobileNumber, new JsonResultCallback() {

                        @Override
                        public void onResult(Object object) {
                            if (object instanceof FlagResultData) {
                                // A success flag here means the number already belongs to an
                                // account, so no code is requested.
                                boolean isUserExist = ((FlagResultData) object).isSuccess();
                                if (isUserExist) {
                                    hideLoading();
                                    showToast(R.string.mobile_number_is_bound);
                                    enableSendCode();
                                } else {
                                    // The loading indicator stays up until verifyCodeCallback
                                    // hides it.
                                    verifyCodeManager.requestVerifyCode(mobileNumber, verifyCodeCallback);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorType, String messsage) {
                            showToastMessage(messsage);
                            enableSendCode();
                            hideLoading();
                        }
                    });
                }
                break;
            case R.id.btn_confirm:
                final String phoneNumber = mobileEdit.getText().toString().trim().replace(" ", ""); // 去空格
                String verifyCode = codeEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                // In mode "2", the first confirm only switches to mode "0" with a password field,
                // and passwordSet set to true, so the next confirm changes the binding.
                if (mobileBindType.equals("2")) {
                    mobileBindType = "0";
                    passwordSet = true;
                    refreshUi(getString(R.string.change_mobile));
                    return;
                }

                // Checks run in order (number present, number valid, code present, code exactly
                // six characters, and in mode "0" a password of 6 to 16 characters), and the first
                // failure shows its toast.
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
                if (mobileBindType.equals("0")) {
                    if (password == null || password.length() == 0) {
                        showToast(R.string.hint_input_password);
                        return;
                    }

                    if (password.length() < 6 || password.length() > 16) {
                        showToast(R.string.psw_notice);
                        return;
                    }
                }

                showLoading();
                // The bind is only attempted after the server accepts the code, using the number
                // captured when confirm was pressed.
                verifyCodeManager.checkVerifyCode(phoneNumber, verifyCode, new UserCenterPresenter2.NextStepCallback() {

                    @Override
                    public void onVerifyCodeResult(boolean isSuccess, String message) {
                        hideLoading();
                        if (isSuccess) {
                            submitBind(phoneNumber);
                        } else {
                            showToastMessage(message);
                        }
                    }

                    @Override
                    public void onVerifyCodeError(boolean isUserExist, String message) {
                        hideLoading();
                        showToastMessage(message);
                    }
                });
                break;
            case R.id.title_left_imageView:
                DeviceInfo.hideKeyboardForView(getActivity(), mobileEdit);
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The only place that sets canSendCode again; it is called when the countdown finishes and
     * when a request fails.
     */
    private void enableSendCode() {
        canSendCode = true;
        sendCodeButton.setEnabled(true);
    }

    private void disableSendCode() {
        sendCodeButton.setEnabled(false);
    }

    /**
     * The null check covers a result that arrives after onDestroyView has cancelled and cleared
     * the timer.
     */
    private void startCountdown() {
        if (codeTimer != null) {
            codeTimer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(bindCallback);
        DeviceInfo.hideKeyboardForView(getActivity(), mobileEdit);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops onTick and onFinish from touching the discarded button; the null lets
        // onCreateView build a new timer.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }

    }

    /**
     * Builds arguments for a first-time third-party bind; the flag set to true makes submitBind
     * call bindThirdPartyMobile with these profile fields.
     */
    public static Bundle newThirdPartyArgs(String mobileBindType, String thirdPartyUserName,
                                           String thirdPartyNick,
                                           String thirdPartyAvatar,
                                           String thirdPartyType) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MOBILE_BIND_TYPE, mobileBindType);
        bundle.putBoolean(KEY_third_party_is_first_bind, true);
        bundle.putString(KEY_third_party_user_name, thirdPartyUserName);
        bundle.putString(KEY_third_party_nick, thirdPartyNick);
        bundle.putString(KEY_third_party_avatar, thirdPartyAvatar);
        bundle.putString(KEY_third_party_type, thirdPartyType);
        return bundle;
    }
}
