/*
 * Edits the user's introduction text. onCreateView fills the field with the stored intro from
 * UserManager, caps it at 500 characters and registers a listener. Save sends the text through
 * UserManager.updateProfile as operation 5, unless it is a debug code. For type-5 results the
 * listener either toasts success, reloads user info and pops this fragment, or hands the failure
 * to showError.
 */
package com.pelvolio.usercenter;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.presenter.UserInfoPresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.CommonDialogUtil.OperationListener;
import com.pelvolio.util.DebugConfig;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.TitleBarHelper;

/**
 * 修改简介界面
 */
public class IntroEditFragment extends KaolaBaseFragment implements OnClickListener {

    private ImageView backButton;
    private TextView saveButton;
    private EditText introEdit;

    private UserManager.OnUserInfoChangedListener operationListener = new UserManager.OnUserInfoChangedListener() {

        @Override
        public void onActionResult(
            int operationType, String userType, boolean isSuccess, String failureMessage) {
            // Only results of type 5, the type onClick sends, are acted on.
            if (operationType == 5) {
                if (isSuccess) {
                    showToast(R.string.toast_update_intro_success);
                    DeviceInfo.hideKeyboardForView(getActivity(), introEdit);
                    UserInfoPresenter.getInstance().loadUserInfo(getActivity());// 如果修改成功，重新加载用户信息，重新更新ui
                    getFragmentStack().removeFragment(IntroEditFragment.class);
                } else {
                    showError(failureMessage);
                }
            }
            // This runs for every result type, not only type 5, so any result clears the loading
            // indicator.
            hideLoading();

        }

        @Override
        public void onUserInfoChanged() {
            showLoading();
        }
    };

    private void showError(String failureMessage) {
        if (!"8".equals(failureMessage)) {
            // FailureMessage直接处理
            showToastMessage(failureMessage);
        } else {
            // token过期
            CommonDialogUtil dialog = new CommonDialogUtil();
            // For code "8" both dialog buttons pop this screen and the profile detail screen, and
            // confirm also opens the login screen; any other code is shown as a toast as received.
            dialog.setOperationListener(new OperationListener() {

                @Override
                public void onConfirm() {
                    // 跳转到登录界面，同时关闭当前简介界面及个人信息界面
                    getFragmentStack().removeFragment(IntroEditFragment.class);
                    getFragmentStack().removeFragment(UserProfileDetailFragment.class);
                    getFragmentStack().addFragment(LoginFragment.class, null);
                    DeviceInfo.hideKeyboardForView(getActivity(), introEdit);
                }

                @Override
                public void onCancel() {
                    // 关闭当前简介界面及个人信息界面
                    getFragmentStack().removeFragment(IntroEditFragment.class);
                    getFragmentStack().removeFragment(UserProfileDetailFragment.class);
                    DeviceInfo.hideKeyboardForView(getActivity(), introEdit);
                }
            });
            dialog.showCommonDialogWithResId(getActivity(), R.string.token_expired);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction, container, false);
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.getMiddleTextView(view).setText(R.string.title_user_introduction);
        saveButton = titleStyleUtil.getRightTextView(view);
        saveButton.setText(R.string.save_info);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        backButton = titleStyleUtil.getLeftImageView(view);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        introEdit = (EditText)view.findViewById(R.id.introEdit);
        String intro = UserManager.getInstance().getUserInfo().getIntro();
        // The filter is set before setText, so a stored intro over 500 characters is cut to 500
        // when shown.
        introEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        // A null or empty stored intro leaves the field blank; otherwise the cursor is placed
        // after the last character.
        if (intro != null) {
            if (intro.length() > 0) {
                introEdit.setText(intro);
                introEdit.setSelection(intro.length());
            }
        }
        // Registered here and removed in onDestroyView.
        UserManager.getInstance().addListener(operationListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserManager.getInstance().removeListener(operationListener);
    }

    @Override
    public void onClick(View v) {
        if (saveButton == v) { // 保存简介
            // The text is not trimmed, so text of only spaces passes the empty check and is sent.
            String intro = introEdit.getText().toString();
            if (intro.length() == 0) {
                showToast(R.string.toast_input_intro);
            } else {
                // When the text is the debug code, the playback manager is released and
                // updateProfile is not called.
                if (DebugConfig.toggleDebugWithCode(intro)) { // 输入调试口令时不保存简介
                    PlaybackManager.getInstance(KaolaApplication.appContext).release();
                    return;
                }

                // Only the intro is set on the new info object, and operation 5 lets the listener
                // pick out the result.
                UserCenterUserInfoData userInfo = new UserCenterUserInfoData();
                userInfo.setIntro(intro);
                UserManager.getInstance().updateProfile(5, userInfo);
            }
        } else if (v == backButton) {
            DeviceInfo.hideKeyboardForView(getActivity(), introEdit);
            getActivity().onBackPressed();
        }
    }

}
