/*
 * Login screen that, on success, pops itself off the fragment stack and then has DeviceActivator
 * import the user's data.
 */
package com.pelvolio.usercenter;

import com.pelvolio.user.DeviceActivator;
import com.pelvolio.usercenter.login.LoginModeFragment;

public class LoginFragment extends LoginModeFragment {

	@Override
	public void onLoginSuccess() {
		getFragmentStack().removeFragments(LoginFragment.class);
		DeviceActivator.getInstance(getActivity()).importUserData();
		
	}
}
