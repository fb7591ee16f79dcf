/*
 * Drives the first registration screen, where the user enters a phone number, requests an SMS
 * code, then submits the six-digit code. Text watchers enable the get-code button only for a valid
 * 11-character mobile, and the next-step button only for a six-digit code plus a valid mobile.
 * Get-code first asks UserCenterDao whether the number is already registered. Only if it is not
 * does the presenter send a code; sendCodeCallback receives the result and starts a 60-second
 * countdown. Next-step validates both fields locally, has the presenter check the code, and on
 * success replaces this fragment with RegisterFragment2. isCounting is shared by the timer, the
 * phone watcher and teardown, so a typed number cannot re-enable the button mid-countdown.
 */
package com.pelvolio.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.FlagResultData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.SpanBuilder;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.UrlConstants;
import com.pelvolio.widget.wheelwidget.InputValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册第一个页面输入手机号码、验证码
 *
 */
public class RegisterFragment extends KaolaBaseFragment implements View.OnClickListener {
    private  EditText phoneEdit;
    private   EditText verifyCodeEdit;
    private   Button getCodeButton;
    private  Button nextStepButton;

    /**
     * Set from the trimmed input in the get-code branch and read later inside the asynchronous DAO
     * callback, so it must outlive the click handler.
     */
    private String phoneNumber;
    /**
     * Handles both sending the SMS code and checking it. It is created anew each time the view is
     * created.
     */
    private UserCenterPresenter2 verifyCodeManager;
    /**
     * True from startCountDown until the timer finishes or the view is destroyed; while true, the
     * phone watcher will not re-enable the get-code button.
     */
    private boolean isCounting = false;
    /**
     * Built only when null, and onDestroyView nulls it. A recreated view therefore gets a fresh
     * timer whose callbacks reach the new button.
     */
    private CountDownTimer countDownTimer;
    private TextView titleView;

    private TextView protocolTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化获取短信发送验证码的类
        verifyCodeManager = new UserCenterPresenter2(getActivity());
        View view = inflater.inflate(R.layout.fragment_user_register, container, false);

        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleView = titleStyleUtil.getMiddleTextView(view);
        titleView.setText(R.string.register_);

        View backView = titleStyleUtil.getLeftImageView(view);
        backView.setOnClickListener(this);

        //绑定视图
        onViewReady(view);

        bindClickListeners();

        if (countDownTimer == null) {
            // Sixty seconds with one-second ticks. A tick at 42500 ms left shows 42 (integer
            // division) followed by the retry text.
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    getCodeButton.setText((millisUntilFinished / 1000) + getResources().getString(R.string.auth_code_retry));
                }

                @Override
                public void onFinish() {
                    // Restores the label and clears isCounting, then re-enables the button
                    // regardless of what is currently in the phone field.
                    getCodeButton.setText(R.string.send_code);
                    isCounting = false;
                    enableGetCodeButton();
                }
            };
        }
        return view;
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        getCodeButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
    }

    @Override
    protected void onViewReady(View view){
        phoneEdit = (EditText) view.findViewById(R.id.phoneNumberEdit);
        verifyCodeEdit = (EditText) view.findViewById(R.id.verifyCodeEdit);
        getCodeButton = (Button) view.findViewById(R.id.btnGetVerifyCode);
        nextStepButton = (Button) view.findViewById(R.id.btnNextStep);
        bindTextWatchers();//根据文本框输入内容更改按钮样式

        initProtocolText(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetVerifyCode://获取验证码点击事件
                phoneNumber = phoneEdit.getText().toString().trim();
                // Empty input does nothing. The format itself is not rechecked here, because the
                // watcher only enables the button for a valid 11-character number.
                if (phoneNumber != null && phoneNumber.length() > 0) {
                    showLoading();
                    // Blocks repeat taps while the lookup and send are pending. The button comes
                    // back when the number exists, on a network error, or when sending fails.
                    disableGetCodeButton();

                    UserCenterDao userCenterDao = new UserCenterDao(getActivity(), "UserRegisterFragment");
                    userCenterDao.verifyIfPhoneNumberExist(phoneNumber, new JsonResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            if (result instanceof FlagResultData) {
                                FlagResultData userInfoData = (FlagResultData) result;
                                // In this lookup, success means the number is already registered,
                                // so registration stops here.
                                boolean isUserExist = userInfoData.isSuccess();
                                if (isUserExist) {
                                    hideLoading();
                                    showToast(R.string.mobile_is_exist);
                                    enableGetCodeButton();

                                } else {
                                    // The loading indicator stays up; sendCodeCallback hides it
                                    // once the send result arrives.
                                    verifyCodeManager.requestVerifyCode(phoneNumber, sendCodeCallback);
                                }
                            } else {
                                showToast(R.string.toast_error_instance_type);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            showToastMessage(msg);
                            hideLoading();
                            enableGetCodeButton();
                        }
                    });
                }
                break;

            case R.id.btnNextStep://下一步
                // A local that shadows the field and also strips inner spaces, so "138 0013 8000"
                // becomes 13800138000 before validation.
                final String phoneNumber = phoneEdit.getText().toString().trim().replace(" ", "");
                DeviceInfo.hideKeyboardForView(getActivity(), phoneEdit);
                final String verifyCode = verifyCodeEdit.getText().toString().trim();
                // Mobile is checked before the code, so at most one toast appears per tap.
                if (!InputValidator.isValidMobile(phoneNumber, true)) {
                    showToast(R.string.mobile_number_is_illegal);
                } else if (!isValidCode(verifyCode)) {
                    showToast(R.string.auth_code_is_illegal);
                } else {
                    showLoading();
                    verifyCodeManager.checkVerifyCode(phoneNumber, verifyCode, new UserCenterPresenter2.NextStepCallback() {
                        @Override
                        public void onVerifyCodeResult(boolean isVcodeValid, String extraMsg) {
                            hideLoading();
                            if (isVcodeValid) {
                                Bundle bundle = new Bundle();
                                bundle.putString("mobile", phoneNumber);
                                // Swaps this screen for RegisterFragment2 with exit and enter
                                // animations, carrying the number under the key "mobile".
                                getFragmentStack().replaceFragment(RegisterFragment.class, FragmentNavigator.AnimConfig.popExitAnims,
                                        RegisterFragment2.class, bundle, FragmentNavigator.AnimConfig.enterAnims);
                            } else {
                                showToastMessage(extraMsg);
                            }
                        }

                        @Override
                        public void onVerifyCodeError(boolean isUserExist, String extraMsg) {
                            hideLoading();
                            showToastMessage(extraMsg);
                        }
                    });
                }
                break;
            case R.id.protocol_text:
                // The listener comes from initProtocolText. The agreement page is added on top, so
                // this screen stays underneath with its input intact.
                Bundle bundle = SpecialFragment.newArguments(UrlConstants.userAgreementUrl,false,null,null);
                getFragmentStack().addFragment(SpecialFragment.class,bundle);
                break;
            case R.id.title_left_imageView:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingTouchable(false);
    }

    /**
     * 编辑文本框文本变化监听
     */
    private void bindTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {

            // Lengths are recorded around each edit; only currentLength feeds the check below.
            int lastLength = 0;
            int currentLength = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLength = s.length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String txt = phoneEdit.getText().toString();
                currentLength = txt.length();
                // Counts raw characters, so a number typed with spaces, such as "138 0013 8000"
                // (13 characters), disables the button. An invalid 11-character number only shows
                // a toast and leaves the button state unchanged.
                if(currentLength == 11) {
                    if (InputValidator.isValidMobile(txt, true)) {
                        if (!isCounting) {
                            enableGetCodeButton();
                        }
                    } else {
                        showToast(R.string.toast_incurrent_mobile_num);
                    }
                } else {
                    // Any other length disables the button even during a countdown. The timer's
                    // onFinish is what re-enables it afterwards.
                    disableGetCodeButton();
                }
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String authCode = verifyCodeEdit.getText().toString();
                // A length of six is necessary but not enough. For example, "12a456" passes this
                // check, fails isValidCode, and shows a toast.
                if (authCode.length() == 6) {
                    if (isValidCode(authCode)) {
                        if (InputValidator.isValidMobile(phoneEdit.getText().toString(), true)) {
                            enableNextStepButton();
                        } else {
                            showToast(R.string.toast_incurrent_mobile_num);
                        }
                    } else {
                        showToast(R.string.toast_incurrent_code);
                    }
                } else {
                    // Shortening the code below six characters disables next-step again.
                    disableNextStepButton();
                }
            }
        });
    }

    private void enableGetCodeButton() {
        getCodeButton.setEnabled(true);
    }

    private void disableGetCodeButton() {
        getCodeButton.setEnabled(false);
    }

    /**
     * Start the countdown
     */
    private void startCountDown() {
        // The timer is null after onDestroyView, in which case nothing starts and isCounting stays
        // false.
        if (countDownTimer != null) {
            countDownTimer.start();
            isCounting = true;
        }
    }

    private void enableNextStepButton() {
        nextStepButton.setEnabled(true);
    }

    private void disableNextStepButton() {
        nextStepButton.setEnabled(false);
    }

    /**
     * On a successful send, the get-code button stays disabled and the countdown owns it until
     * onFinish. On failure it is re-enabled at once. Loading is hidden in both cases.
     */
    private UserCenterPresenter2.RegisterCallback sendCodeCallback = new UserCenterPresenter2.RegisterCallback() {
        @Override
        public void onRegisterCodeResult(boolean isSuccess, String verifyCode, String extraMsg) {
            if (isSuccess) {
                showToast(R.string.send_auth_code_success);
                startCountDown();

            } else {
                enableGetCodeButton();
                showToastMessage(extraMsg);
            }
            hideLoading();
        }

        @Override
        public void onRegisterResult(boolean isSuccess, UserCenterUserInfoData userInfoData, String extraMsg) {
            // Registration results are not expected on this screen; only their message is shown.
            showToastMessage(extraMsg);
        }
    };

    /**
     * 判断验证码是否为6位数字
     *
     * @param str
     */
    public static boolean isValidCode(String str) {

        // Returns true only when the whole string is exactly six digits. For example, "012345"
        // passes, while "12345" and " 123456" fail. The pattern is compiled on every call.
        boolean tag = true;
        final String pattern1 = "^\\d{6}$";//6位数字
        final Pattern pattern = Pattern.compile(pattern1);
        final Matcher mat = pattern.matcher(str);
        if (!mat.matches()) {
            tag = false;
        }
        return tag;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard through the phone field's window token whenever the screen
        // pauses.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            // Cancelling stops further ticks from writing to the button of a destroyed view.
            // Resetting isCounting lets a recreated view start clean.
            countDownTimer.cancel();
            countDownTimer = null;
            isCounting = false;
        }
        PlayControllerManager.getInstance().slideOut();
    }

    private void initProtocolText(View view){
        protocolTextView = (TextView) view.findViewById(R.id.protocol_text);

        Context context = protocolTextView.getContext();

        // Shows the protocol title followed by the agreement text, which gets the normal text size
        // and a fixed opaque ARGB color.
        SpanBuilder spannableString = new SpanBuilder(context.getString(R.string.protocol_title_str)).
                                    appendWithSpans(context.getString(R.string.protocol_tingban_str),
                                    new AbsoluteSizeSpan(getAppResources().getDimensionPixelSize(R.dimen.normal_text_size)),
                                    new ForegroundColorSpan(0xFFFF0000)
                                    );
        protocolTextView.setText(spannableString);
        // Taps are routed to onClick's protocol_text case, which opens the agreement page.
        protocolTextView.setOnClickListener(this);
    }
}
