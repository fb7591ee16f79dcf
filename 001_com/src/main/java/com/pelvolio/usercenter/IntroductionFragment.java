/*
 * Lets the user edit a profile introduction of up to 500 characters, prefilled from UserManager's
 * current user info. Saving sends only the intro through updateProfile with action code 5. The
 * outcome arrives later on the listener, which is registered in onCreateView and removed in
 * onDestroy. Success reloads the user info and leaves the screen. Failure shows the message,
 * except that the message "8" opens the token_expired dialog.
 */
package com.pelvolio.usercenter;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.presenter.UserInfoManager;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.DebugConfig;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.TitleBarHelper;

public class IntroductionFragment extends KaolaBaseFragment implements
		View.OnClickListener {

	private TextView titleView;
	private ImageView saveButton;
	private EditText introEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_introduction, container,
				false);

		TitleBarHelper titleStyleUtil = new TitleBarHelper();

		titleStyleUtil.getMiddleTextView(view).setText(R.string.title_user_introduction);

		titleView = titleStyleUtil.getRightTextView(view);
		titleView.setText(R.string.save_info);
		titleView.setVisibility(View.VISIBLE);
		titleView.setOnClickListener(this);

		// Despite its field name, this left title image only hides the keyboard and goes back;
		// saving is done by the right-hand text.
		saveButton =  titleStyleUtil.getLeftImageView(view);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);

		introEdit = (EditText) view.findViewById(R.id.introEdit);
		String intro = UserManager.getInstance().getUserInfo().getIntro();
		introEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
		// The caret goes after the existing text; a null or empty intro leaves the field blank.
		if ((intro != null) && (intro.length() > 0)) {
			introEdit.setText(intro);
			introEdit.setSelection(intro.length());
		}

		UserManager.getInstance().addListener(listener);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UserManager.getInstance().removeListener(listener);
	}

	@Override
	public void onClick(View v) {
		if (titleView == v) {
			String intro = introEdit.getText().toString();
			// Empty text is rejected with a toast. Text that DebugConfig.toggleDebugWithCode
			// accepts is not saved; the playback manager is released instead.
			if (intro.length() == 0) {
				showToast(R.string.toast_input_intro);
			} else  if (DebugConfig.toggleDebugWithCode(intro)) {
				PlaybackManager.getInstance(KaolaApplication.appContext).release();
			} else {
				UserCenterUserInfoData userInfo = new UserCenterUserInfoData();
				userInfo.setIntro(intro);
				// 5 = intro update
				UserManager.getInstance()
						.updateProfile(5, userInfo);
			}
		} else if (v == saveButton) {
			DeviceInfo.hideKeyboardForView(getActivity(), introEdit);
			getActivity().onBackPressed();
		}
	}
	private UserManager.OnUserInfoChangedListener listener=new UserManager.OnUserInfoChangedListener() {
		@Override
		public void onActionResult(int actionCode, String step, boolean result, String msg) {
			// Only action code 5 results are handled here, but hideLoading below runs for every
			// result, pairing with the showLoading in onUserInfoChanged.
			if(actionCode== 5){
				if(result) {
					showToast(R.string.toast_update_intro_success);
					DeviceInfo.hideKeyboardForView(getActivity(), introEdit);
					UserInfoManager.getInstance().loadUserInfo(getActivity());
					// The activity may be gone by the time the result arrives, so the back
					// navigation is guarded.
					if (getActivity() != null) {
						getActivity().onBackPressed();
					}
				} else{
					handleError(msg);
				}
			}
			hideLoading();
		}

		@Override
		public void onUserInfoChanged() {
			showLoading();
		}
	};
	private void handleError(String errMsg) {
		// Only the exact message "8" opens the token_expired dialog; any other message is shown as
		// a toast.
		if ("8".equals(errMsg)) {
			CommonDialogUtil dialog = new CommonDialogUtil();
			dialog.setOperationListener(new CommonDialogUtil.OperationListener() {
				@Override
				public void onConfirm() {
					getFragmentStack()
							.removeFragments(IntroductionFragment.class);
					getFragmentStack().removeFragments(
							UserProfileDetailFragment.class);
					getFragmentStack().addFragment(LoginFragment.class, null);
					DeviceInfo.hideKeyboardForView(getActivity(), introEdit);
				}

				@Override
				public void onCancel() {
					getFragmentStack()
							.removeFragments(IntroductionFragment.class);
					getFragmentStack().removeFragments(
							UserProfileDetailFragment.class);
					DeviceInfo.hideKeyboardForView(getActivity(), introEdit);
				}
			});
			dialog.showCommonDialogWithResId(getActivity(),
					R.string.token_expired);
		} else {
			showToastMessage(errMsg);
		}
	}
}
