/*
 * Immutable holder for the WeChat auth parameters (app id, app key, scope, state). It can be
 * written into a Bundle and rebuilt from one under fixed keys.
 */
package com.pelvolio.weixin;

import android.os.Bundle;

public class WxAuth {
	private final String mAppId;
	private final String mScope;
	private final String mState;
	private final String mAppKey;

	public String getAppId() {
		return mAppId;
	}

	public String getScope() {
		return mScope;
	}

	public String getState() {
		return mState;
	}

	public String getAppKey() {
		return mAppKey;
	}

	private static final String KEY_APP_KEY = "appKey";
	private static final String KEY_APP_ID = "appId";
	private static final String KEY_SCOPE = "scope";
	private static final String KEY_STATE = "state";

	public WxAuth(String appId, String appKey, String scope, String state) {
		mAppId = appId;
		mScope = scope;
		mState = state;
		mAppKey = appKey;
	}

	/**
	 * State is optional here; only app id, app key and scope must be non-null.
	 */
	public boolean isValid() {
		return (mAppId != null && mAppKey != null && mScope != null);
	}

	public void toBundle(Bundle bundle) {
		if (bundle!=null) {
			bundle.putString(KEY_APP_ID, mAppId);
			bundle.putString(KEY_SCOPE, mScope);
			bundle.putString(KEY_APP_KEY, mAppKey);
			bundle.putString(KEY_STATE, mState);
		}
	}

	/**
	 * A null bundle gives null. Keys missing from the bundle become null fields, which isValid
	 * then reports.
	 */
	public static WxAuth initFromBundle(Bundle bundle) {
		return bundle != null ? new WxAuth(bundle.getString(KEY_APP_ID), bundle
				.getString(KEY_APP_KEY), bundle.getString(KEY_SCOPE), bundle
				.getString(KEY_STATE)) : null;
	}

}
