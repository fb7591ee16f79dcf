/*
 * Lets the user set a new password for the mobile number passed in the fragment arguments, with
 * the title bar reading "retrieve password". onCreateView reads the number, sets up the title bar
 * and calls onViewReady to wire the input. A filter there strips non-alphanumeric characters and
 * caps the length at 16, and a watcher enables the confirm button only from 6 trimmed characters.
 * On confirm, the trimmed password goes to UserCenterPresenter2.updatePassword while a loading
 * animation shows, and the callback either closes this fragment or shows a toast chosen from the
 * returned code.
 */
package com.pelvolio.usercenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.widget.wheelwidget.InputValidator;

public class ConfirmPasswordFragment extends KaolaBaseFragment implements View.OnClickListener {

    private EditText passwordEdit;
    private Button confirmButton;
    private UserCenterPresenter2 userPresenter;
    /**
     * Phone number from the "mobile" argument; it stays null when the fragment has no arguments,
     * and then a confirm click only hides the keyboard.
     */
    private String mobile;

    /**
     * Refreshed from the field, trimmed, at every confirm click.
     */
    private String newPassword;
    private TextView titleView;
    private int mask = 0x2222;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_confirm_psw, container, false);

        userPresenter = new UserCenterPresenter2(getActivity());
        // Without arguments mobile keeps its null default, which blocks submission in onClick.
        if (getArguments() != null) {
            mobile = getArguments().getString("mobile");
        }

        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleView = titleStyleUtil.getMiddleTextView(view);
        titleView.setText(R.string.retrieve_psw);
        titleStyleUtil.getLeftImageView(view).setOnClickListener(this);

        // Wires the password field and confirm button on the freshly inflated view before it is
        // returned.
        onViewReady(view);
        return view;
    }

    @Override
    protected void onViewReady(View view) {
        passwordEdit = (EditText) view.findViewById(R.id.edit_new_psw);
        confirmButton = (Button) view.findViewById(R.id.btn_comfirm_psw);
        confirmButton.setOnClickListener(this);
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed characters: "  abc12 " has 5 and leaves the button disabled,
                // "abc123" has 6 and enables it. Until the first edit, the button keeps whatever
                // state the layout gives it.
                if (passwordEdit.getText().toString().trim().length() >= 6) {
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setEnabled(false);
                }
            }
        });

        // Filters run in array order, so inserted text is cleaned of non-alphanumerics first and
        // LengthFilter(16) then trims what is left to keep the field at 16 characters.
        passwordEdit.setFilters(new InputFilter[]{
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                        // A deletion arrives with an empty source and returns "", so the removal
                        // goes through unchanged.
                        if (source.length() > 0) {
                            boolean isRight = InputValidator.isAlphanumeric(source);
                            if (!isRight) {
                                showToast(R.string.psw_notice);

                                // Typing or pasting "ab#1" shows the notice once and inserts
                                // "ab1".
                                source = source.toString().replaceAll("[^a-zA-Z0-9]", "");
                            }
                        } else {
                            source = "";
                        }

                        return source;
                    }
                }, new InputFilter.LengthFilter(16)
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingTouchable(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_comfirm_psw:
                // Trimmed, so surrounding spaces are never part of the submitted password.
                newPassword = passwordEdit.getText().toString().trim();
                //隐藏软键盘
                DeviceInfo.hideKeyboardForView(getActivity(), passwordEdit);

                // Nothing is submitted without a non-empty mobile number; the keyboard is still
                // hidden above.
                if (mobile != null && mobile.length() > 0) {
                    if (newPassword != null && newPassword.length() > 0) {

                        showLoading();//显示加载动画

                        // The callback always hides loading first. Success toasts and removes this
                        // fragment from the stack, extraMsg "7" and "8" map to fixed string
                        // resources, and any other extraMsg is shown as the toast text itself.
                        userPresenter.updatePassword(mobile, newPassword, new UserCenterPresenter2.EditPasswordCallback() {
                            @Override
                            public void onPasswordEdited(boolean isSuccess, String extraMsg) {
                                //隐藏加载动画
                                hideLoading();
                                // 成功
                                if (isSuccess) {
                                    showToast(R.string.modify_psw_success);
                                    getFragmentStack().removeFragment(ConfirmPasswordFragment.class);

                                } else if ("7".equals(extraMsg)) {

                                    showToast(R.string.login_failure_str);

                                } else if ("8".equals(extraMsg)) {

                                    showToast(R.string.token_expired);
                                } else {

                                    showToastMessage(extraMsg);
                                }

                            }

                        });
                    } else {
                        showToast(R.string.login_edit_psw);
                    }
                }

                break;
            // The title bar's left image was given this fragment as listener in onCreateView, so
            // its clicks land here.
            case R.id.title_left_imageView://后退
                getActivity().onBackPressed();
                break;
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // On destroy the soft keyboard is hidden through the password field's window token, but
        // only when the input method reports itself active.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                getActivity().INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        }
    }

}
