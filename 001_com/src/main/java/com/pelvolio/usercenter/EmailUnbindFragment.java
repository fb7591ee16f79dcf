/*
 * Binds or unbinds an email account, with the mode set by the emailBindType argument, where "0"
 * means bind. In bind mode the user gives an email and a password checked as typed; in the other
 * mode the password rows are hidden and only the email is validated. A valid submit calls
 * UserManager.bindAccount with operation 10. The listener registered on UserManager shows loading
 * on change notices and, for type-10 results, hides it and shows a success dialog, an error toast
 * or a token-expired dialog. Success reloads user info through UserInfoPresenter.
 */
package com.pelvolio.usercenter;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.presenter.UserInfoPresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.CommonDialogUtil.OperationListener;
import com.pelvolio.util.CommonDialogUtil.SingleOperationListener;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.widget.wheelwidget.InputValidator;

/**
 * 邮箱绑定类，包括绑定，解绑功能
 */
public class EmailUnbindFragment extends KaolaBaseFragment implements OnClickListener {

    private EditText emailEdit;
    private EditText passwordEdit;
    private Button bindButton;
    private RelativeLayout passwordLayout;
    private View separatorView;
    private ImageView backButton;
    /**
     * Set in onClick only when bindMode is true; otherwise it stays null and submitBind passes
     * null.
     */
    private String password;
    private String email;

    /**
     * true为绑定，false 为解绑
     */
    private boolean bindMode;

    /**
     * 返回参数需要bind type标识该界面打开模式，"0"为绑定
     *
     * @param emailBindType EMAIL bind MODE
     * @return 包含emailBindType的参数
     */
    public static Bundle buildArguments(String emailBindType) {
        // onCreateView compares this value with "0"; any other value hides the password rows and
        // skips the password checks.
        Bundle bundle = new Bundle();
        bundle.putString("emailBindType", emailBindType);
        return bundle;
    }

    private UserManager.OnUserInfoChangedListener operationListener = new UserManager.OnUserInfoChangedListener() {

        @Override
        public void onActionResult(
            int operationType, String userType, boolean isSuccess, String failureMessage) {
            // Results for types other than 10 fall through untouched, leaving the loading
            // indicator as it is.
            if (operationType == 10) {
                hideLoading();
                if (isSuccess) {
                    CommonDialogUtil dialog = new CommonDialogUtil();
                    dialog.setSingleOperationListener(new SingleOperationListener() {

                        @Override
                        public void onConfirm() {
                            // After the user confirms, the keyboard is hidden, user info is
                            // reloaded and this fragment is popped.
                            DeviceInfo.hideKeyboardForView(getActivity(), emailEdit);
                            UserInfoPresenter.getInstance().loadUserInfo(getActivity());
                            // 重新更新ui
                            getFragmentStack().removeFragment(EmailUnbindFragment.class);
                        }
                    });
                    dialog.showBindEmailSuccessDialog(getActivity());
                } else {
                    if (!"8".equals(failureMessage)) {
                        // FailureMessage直接处理
                        showToastMessage(failureMessage);
                    } else {
                        // token过期
                        CommonDialogUtil dialog = new CommonDialogUtil();
                        dialog.setOperationListener(new OperationListener() {

                            @Override
                            public void onConfirm() {
                                // 跳转到登录界面，同时关闭当前邮箱绑定界面及个人信息界面
                                getFragmentStack().removeFragment(EmailUnbindFragment.class);
                                // Both this screen and the profile detail screen are removed;
                                // confirm then adds the login screen, while cancel does only the
                                // removals.
                                getFragmentStack().removeFragment(UserProfileDetailFragment.class);
                                getFragmentStack().addFragment(LoginFragment.class, null);
                                DeviceInfo.hideKeyboardForView(getActivity(), emailEdit);
                            }

                            @Override
                            public void onCancel() {
                                // 关闭当前邮箱绑定界面及个人信息界面
                                getFragmentStack().removeFragment(EmailUnbindFragment.class);
                                getFragmentStack().removeFragment(UserProfileDetailFragment.class);
                                DeviceInfo.hideKeyboardForView(getActivity(), emailEdit);
                            }
                        });
                        dialog.showCommonDialogWithResId(getActivity(), R.string.token_expired);
                    }
                }
            }

        }

        @Override
        public void onUserInfoChanged() {
            // Any change notice shows loading; it is hidden again only by a type-10 result.
            showLoading();
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The listener is detached while the fragment is hidden and reattached when it is shown;
        // onCreateView does the first add and onDestroyView the final removal.
        if (hidden) {
            UserManager.getInstance().removeListener(operationListener);
        } else {
            UserManager.getInstance().addListener(operationListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserManager.getInstance().removeListener(operationListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold emailBindType from buildArguments; if they are missing,
        // getString gives null and equals throws.
        bindMode = getArguments().getString("emailBindType").equals("0");
        View view = inflater.inflate(R.layout.fragment_email_bind_unbind, container, false);
        emailEdit = (EditText)view.findViewById(R.id.emailEdit);
        passwordEdit = (EditText)view.findViewById(R.id.passwordEdit);
        passwordLayout = (RelativeLayout)view.findViewById(R.id.passwordlayout);
        separatorView = view.findViewById(R.id.seperatorView);
        // 如果不是绑定模式，就将密码框隐藏
        if (!bindMode) {
            passwordEdit.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            separatorView.setVisibility(View.GONE);

        }
        bindButton = (Button)view.findViewById(R.id.bindBtn);
        bindButton.setOnClickListener(this);
        setupPasswordFilter();
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.hideTitleLine(view);
        titleStyleUtil.getMiddleTextView(view).setText(R.string.title_user_bind_email);
        backButton = titleStyleUtil.getLeftImageView(view);
        backButton.setOnClickListener(this);
        UserManager.getInstance().addListener(operationListener);
        return view;
    }

    /**
     * 限定输入格式
     */
    private void setupPasswordFilter() {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Called for each edit with the inserted text; a deletion arrives as an empty
                // source and is passed on as empty.
                int mTotal = source.length();
                if (mTotal > 0) {
                    boolean mValid = InputValidator.isValidInput(source);

                    if (!mValid) {
                        showToast(R.string.psw_notice);
                        // Example: if the validator rejects "x_y9", the toast shows and "xy9" is
                        // inserted, because anything outside ASCII letters and digits is removed.
                        source = source.toString().replaceAll("[^a-zA-Z0-9]", "");
                    }
                } else {
                    source = "";
                }
                return source;
            }
        };
        passwordEdit.setFilters(new InputFilter[]{inputFilter});
    }

    @Override
    public void onClick(View v) {
        if (v == bindButton) {
            // The email is trimmed first; in bind mode the trimmed password must be 6 to 16
            // characters, so a 17-character password shows the notice and nothing is sent.
            email = emailEdit.getText().toString().trim();
            if (bindMode) {
                if (!validateEmail(email)) {
                    showToast(R.string.toast_incurrent_email);
                    return;
                }
                password = passwordEdit.getText().toString().trim();
                if (password == null || password.length() == 0) {
                    showToast(R.string.login_edit_psw);
                } else if (password.length() < 6 || password.length() > 16) {
                    showToast(R.string.psw_notice);
                } else {
                    submitBind();
                }
            } else {
                if (!validateEmail(email)) {
                    showToast(R.string.toast_incurrent_email);
                    return;
                }
                // With bindMode false, a valid email alone is enough to send.
                submitBind();
            }
        } else if (v == backButton) {
            DeviceInfo.hideKeyboardForView(getActivity(), emailEdit);
            getActivity().onBackPressed();
        }
    }

    private void submitBind() {
        // Sends operation 10, the type the listener waits for, with the email and password fields
        // as last set in onClick.
        UserManager.getInstance().bindAccount(10, email, password, null, null, "5");
    }

    private boolean validateEmail(String email) {
        // Gives false with a toast when the email is empty or fails AccountUtils.isValidEmail, and
        // true otherwise.
        boolean ret = false;
        // 先都与空判断然后判断是否符合邮箱规范，有先后顺序，要注意顺序
        if (email == null || email.length() == 0) {
            showToast(R.string.toast_incurrent_email);
        } else if (!AccountUtils.isValidEmail(email)) {
            showToast(R.string.toast_incurrent_email);
        } else {
            ret = true;
        }
        return ret;
    }

}
