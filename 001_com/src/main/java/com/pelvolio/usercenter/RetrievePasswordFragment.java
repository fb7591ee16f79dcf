/*
 * Handles the first step of password recovery: the user enters a mobile number, requests a
 * verification code, types it in and moves on to ConfirmPasswordFragment. Text watchers gate the
 * buttons: the code button needs a valid 11-character number, and the next button needs six digits
 * plus a valid number. A code request first asks UserCenterDao whether the number is registered
 * and only then calls UserCenterPresenter2, whose verifyCallback starts a 60-second countdown on
 * success. The timer is built in onCreateView when absent and is cancelled and cleared in
 * onDestroyView, so each new view gets its own timer.
 */
package com.pelvolio.usercenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.pelvolio.presenter.UserCenterPresenter2;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.widget.wheelwidget.InputValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RetrievePasswordFragment extends KaolaBaseFragment implements View.OnClickListener {

	public static final String TAG = RetrievePasswordFragment.class
			.getSimpleName();

	private Button authCodeButton;

	private EditText mobileEdit;

	private EditText codeEdit;

	private Button nextButton;

	private TextView notReceiveText;

	private TextView titleView;

	private UserCenterPresenter2 verifyManager;

	private CountDownTimer countDownTimer;
	
	/**
	 * Trimmed number from the last code request, kept in a field so the DAO callback can pass it
	 * on.
	 */
	private String mobile = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_retrieve_psw, container,
				false);
		verifyManager = new UserCenterPresenter2(getActivity());

		TitleBarHelper titleStyleUtil = new TitleBarHelper();
		titleView = titleStyleUtil.getMiddleTextView(view);
		titleView.setText(R.string.retrieve_psw);
		titleStyleUtil.getLeftImageView(view).setOnClickListener(this);

		onViewReady(view);
		bindClickListeners();

		if(countDownTimer == null){
			// Runs 60 s with one tick per second. The label shows whole seconds left followed by
			// the retry text, e.g. 59999 ms left shows 59. Only a successful code request starts
			// it.
			countDownTimer = new CountDownTimer(60000, 1000){
				@Override
				public void onTick(long millisUntilFinished) {
					authCodeButton.setText((millisUntilFinished / 1000)
							+ getResources().getString(R.string.auth_code_retry));
				}

				@Override
				public void onFinish() {
					authCodeButton.setText(R.string.send_code);
					enableAuthCodeButton();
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
		authCodeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		notReceiveText.setOnClickListener(this);
	}

	@Override
	protected void onViewReady(View view) {

		mobileEdit = (EditText) view
				.findViewById(R.id.retrieve_psw_edit_mobile);
		codeEdit = (EditText) view.findViewById(R.id.retrieve_psw_edit_code);
		authCodeButton = (Button) view.findViewById(R.id.auth_code);
		nextButton = (Button) view.findViewById(R.id.btn_next_step);
		notReceiveText = (TextView) view.findViewById(R.id.tv_code_not_receiver);

		// Watchers are attached only after the fields above are found, because both of them read
		// mobileEdit and codeEdit.
		bindInputWatchers();

	}

	private void bindInputWatchers() {
		mobileEdit.addTextChangedListener(new TextWatcher() {

			int previousLength = 0;
			int currentLength = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				previousLength = s.length();
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				String txt = mobileEdit.getText().toString();
				currentLength = txt.length();

				// At exactly 11 characters, a valid number enables the code button, while an
				// invalid one only shows a toast and leaves the button as it was. Any other length
				// disables the button.
				if(currentLength == 11){
					if(InputValidator.isMobileNumber(txt, true)){
						enableAuthCodeButton();
					}else{
						showToast(R.string.toast_incurrent_mobile_num);
					}
				}else{
					disableAuthCodeButton();
				}
			}
		});

		codeEdit.addTextChangedListener(new TextWatcher() {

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
				String str_auth_code = codeEdit.getText().toString();
				// Six characters that are all digits, together with a valid mobile number, enable
				// the next button; otherwise a toast says which part is wrong. Any other length
				// disables the button.
				if (str_auth_code.length() == 6) {
					if (isVerifyCodeValid(str_auth_code)) {
						if(InputValidator.isMobileNumber(mobileEdit.getText().toString(), true)){
							enableNextButton();
						}else{
							showToast(R.string.toast_incurrent_mobile_num);
						}
					} else {
						showToast(R.string.toast_incurrent_code);
					}
				}else{
					disableNextButton();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.auth_code:
			
			mobile = mobileEdit.getText().toString().trim();

			// An empty number does nothing. The button is disabled before the request so a second
			// tap cannot send another one. It is re-enabled when the number is unregistered, when
			// the lookup fails, or when sending the code fails.
			if (mobile != null && mobile.length() > 0) {
				showLoading();
				disableAuthCodeButton();
                UserCenterDao dao = new UserCenterDao(getActivity(),"");
                dao.verifyIfPhoneNumberExist(mobile, new JsonResultCallback() {
                     @Override
       public void onResult(Object data) {
      
          if(data instanceof FlagResultData) {
        FlagResultData flagResult = (FlagResultData) data;
        boolean userExist =  flagResult.isSuccess();
        // A false flag shows the not-registered toast, and no code is requested.
        if(!userExist) {
        	hideLoading();
        	showToast(R.string.mobile_is_not_register);
        	enableAuthCodeButton();
        }else {
        	// Loading stays visible here; verifyCallback hides it when the code request completes.
        	verifyManager.requestVerifyCode(mobile, verifyCallback);
        }
          }else {
        	  showToast(R.string.toast_error_instance_type);
          }
       }
       @Override
       public void onError(int type, String extraMsg) {
           showToastMessage(extraMsg);
           hideLoading();
           enableAuthCodeButton();
       }
                 });
			}

			break;

		case R.id.btn_next_step:
			// Spaces are removed from the number here, while the code request above only trims its
			// ends.
			final String phoneNumber = mobileEdit.getText().toString().trim().replace(" ",
					"");
			final String verifyCode = codeEdit.getText().toString().trim();

			DeviceInfo.hideKeyboardForView(getActivity(),mobileEdit);

			// An empty code does nothing; both callback paths hide the loading indicator.
			if (verifyCode != null && verifyCode.length() > 0) {

				showLoading();

				verifyManager.checkVerifyCode(phoneNumber, verifyCode,
						new UserCenterPresenter2.NextStepCallback() {
					@Override
					public void onVerifyCodeResult(boolean isVcodeValid, String extraMsg) {
						hideLoading();
						if (isVcodeValid) {
							Bundle bundle = new Bundle();
							bundle.putString("mobile", phoneNumber);
							// On a valid code, this screen is swapped for ConfirmPasswordFragment,
							// which receives the cleaned number under the key "mobile".
							getFragmentStack().replaceFragment(RetrievePasswordFragment.class,
									FragmentNavigator.AnimConfig.popExitAnims,
									ConfirmPasswordFragment.class,
									bundle, FragmentNavigator.AnimConfig.enterAnims);
						} else {
							showToastMessage(extraMsg);
						}
						
					}
					@Override
					public void onVerifyCodeError(boolean isRegister, String extraMsg) {
						hideLoading();
						showToastMessage(extraMsg);
						
					}						
				});

			}

			break;

		case R.id.title_left_imageView:
			getActivity().onBackPressed();
			break;

		default:
			break;
		}

	}

	private void enableAuthCodeButton() {
		authCodeButton.setEnabled(true);
	}

	private void disableAuthCodeButton() {
		authCodeButton.setEnabled(false);
	}

	private void startCountDown() {
		if (countDownTimer != null) {
			countDownTimer.start();
		}
	}

	private void enableNextButton() {
		nextButton.setEnabled(true);
	}

	private void disableNextButton() {
		nextButton.setEnabled(false);
	}

	/**
	 * True only for exactly six ASCII digits: "012345" passes, while "12345" and "12a456" fail.
	 * The pattern is compiled on every call.
	 */
	public static boolean isVerifyCodeValid(String str) {
		Pattern compile = Pattern.compile("^\\d{6}$");
		Matcher matcher = compile.matcher(str);
		return matcher.matches();
	}

	/**
	 * Result of the code request: success shows a toast and starts the countdown, and failure
	 * shows the server message and re-enables the button. Loading is hidden in either case.
	 */
	private UserCenterPresenter2.RegisterCallback verifyCallback = new UserCenterPresenter2.RegisterCallback(){
		@Override
		public void onRegisterCodeResult(boolean isCodeSuccess, String verifyCode, String message) {
			if (isCodeSuccess) {
				showToast(R.string.send_auth_code_success);
				startCountDown();
			} else {
				showToastMessage(message);
				enableAuthCodeButton();
			}
			hideLoading();
		}

		@Override
		public void onRegisterResult(boolean isRegisterSuccess, UserCenterUserInfoData user, String extraMsg) {
			showToastMessage(extraMsg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Hides the soft keyboard through mobileEdit's window token when an input method is
		// active.
		InputMethodManager input = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		if(input.isActive()){
			input.hideSoftInputFromWindow(mobileEdit.getWindowToken(), 0);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops ticks from writing to the old button, and clearing the field makes the
		// next onCreateView build a new timer.
		if(null != countDownTimer){
			countDownTimer.cancel();
			countDownTimer=null;
		}
	}
}
