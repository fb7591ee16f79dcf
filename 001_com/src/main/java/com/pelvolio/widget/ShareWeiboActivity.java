/*
 * Lets the user write a Sina Weibo post that is sent together with default text and an optional
 * image URL taken from the starting intent. Length is counted in GBK bytes against a 280-byte
 * limit, and the counter shows half the byte count. Typing past the room left by the default text
 * truncates the editor at once. Send uses the saved OAuth token, or first starts the auth activity
 * and shares when it returns OK. A checkbox, saved in user settings, adds a follow request after
 * the post.
 */
package com.pelvolio.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.home.KaolaActivityManager;
import com.pelvolio.user.UserSetting;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.weibo.AccessTokenKeeper;
import com.pelvolio.socialsdk.weibo.WeiboAuthActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

public class ShareWeiboActivity extends Activity implements OnClickListener {
	public static final String TAG = ShareWeiboActivity.class.getSimpleName();
	public static final String KEY_IMAGE_URL = "imageUrl";
	public static final String KEY_DEFAULT_TEXT = "default_text";
	private Oauth2AccessToken mAccessToken;
	private String mImagePath;
	/** encoding of weibo*/
	private static final String DEFAULT_CHARSET_GBK = "GBK";
	/** length limitation of weibo content */
	private static final int CONTENT_SIZE = 280;
	private static final String SHARE_CONTENT_SEPERATOR = " ";
	private TextView mContentTextView;
	private int mDefaultCountTvColor;

	/** default share text passed in by the caller, appended after the user's text */
	private String mDefaultShareTexts;

	private EditText mShareTextControl;
	/** max content size exclude default content size  */
	private int mContentDualLength = CONTENT_SIZE / 2;

	/** length of default content(byte) */
	private int mCurrentDefaultLength = 0;
	private CheckBox mFollowRadio;
	private String mLengthOverflowString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_share_weibo);
		View share = findViewById(R.id.tv_send);
		share.setOnClickListener(this);
		View cancel = findViewById(R.id.tv_cancel);
		cancel.setOnClickListener(this);
		
		mLengthOverflowString = getResources().getString(R.string.weibo_length_overflow);
		mFollowRadio = (CheckBox) findViewById(R.id.check_box);
		mFollowRadio.setChecked(UserSetting.isSinaFollowed(this));
		mFollowRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				UserSetting.setSinaFollowed(ShareWeiboActivity.this, isChecked);
			}
		});

		Intent intent = getIntent();

		mAccessToken = AccessTokenKeeper.readToken(this);
		mImagePath = intent.getStringExtra(KEY_IMAGE_URL);
		mDefaultShareTexts = intent.getStringExtra(KEY_DEFAULT_TEXT);

		mContentTextView = (TextView) findViewById(R.id.tv_share_count);
		mDefaultCountTvColor = getResources().getColor(
				R.color.setting_logout_default2);
		mShareTextControl = (EditText) findViewById(R.id.edit_share_content);

		LogUtil.Log(TAG, "musicUrl=" + mDefaultShareTexts);
		if (!StringUtils.isEmpty(mDefaultShareTexts)) {
			try {
				// If GBK is unsupported, the default length stays 0.
				mCurrentDefaultLength = mDefaultShareTexts.getBytes(DEFAULT_CHARSET_GBK).length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Space for the default text and one separator is taken out first. Example: a 20-byte
			// default gives (280 - 20 - 1) / 2 = 129, rounded down.
			mContentDualLength = (CONTENT_SIZE - mCurrentDefaultLength - SHARE_CONTENT_SEPERATOR.length()) / 2 ;
		}
		mContentTextView.setText("0/" + mContentDualLength);
		mShareTextControl.addTextChangedListener(new TextWatcher() {
			/** time the overflow toast was last shown */
			long startTime;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole editor rather than the changed range, so the count is always for
				// the full text.
				String share = mShareTextControl.getText().toString();
				int currentLength = 0;
				try {
					currentLength = share.getBytes(DEFAULT_CHARSET_GBK).length;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// A two-byte GBK character such as a Chinese one counts as 1 and an ASCII
				// character as half. Example: "ab" plus one Chinese character is 4 bytes and shows
				// 2.
				mContentTextView.setText(currentLength / 2 + "/" + mContentDualLength);
				if (currentLength > CONTENT_SIZE - mCurrentDefaultLength) {
					try {
						// Decodes only the first allowed bytes of the GBK encoding. Example: with
						// a 20-byte default, 260 bytes are kept.
						String newShare = new String(share.getBytes(DEFAULT_CHARSET_GBK), 0, CONTENT_SIZE - mCurrentDefaultLength, DEFAULT_CHARSET_GBK);
						// drop a trailing character broken by cutting in the middle of a multi-byte sequence
						int newShareLastCharIndex = newShare.length() - 1;
						// A split two-byte character decodes to a different char than the original
						// at the same index, and that mismatch is how it is found.
						if (newShare.charAt(newShareLastCharIndex) != share.charAt(newShareLastCharIndex)) {
							newShare = newShare.substring(0, newShareLastCharIndex);
						}
						LogUtil.Log(TAG, "newShare " + newShare);
						// Setting the text fires onTextChanged again; that nested call sees the
						// shortened text.
						mShareTextControl.setText(newShare);
						mShareTextControl.setSelection(newShare.length());
						
						// Keeps the overflow toast to at most one every 3 seconds, however many
						// characters are typed.
						if (System.currentTimeMillis() - startTime > 3000) {
							String toastTip = String.format(mLengthOverflowString, mContentDualLength);
							Toast.makeText(ShareWeiboActivity.this,
									 toastTip, Toast.LENGTH_SHORT).show();
							startTime = System.currentTimeMillis();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					mContentTextView.setTextColor(Color.RED);
				} else {
					mContentTextView.setTextColor(mDefaultCountTvColor);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Registers with the app's activity manager; onDestroy removes it again.
		KaolaActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		KaolaActivityManager.getInstance().removeActivity(this);
	}

	private void share() {
		LogUtil.Log(TAG, "share_btnsend is selected");
		
		// The separator goes in only when the user typed something, so an empty entry posts the
		// default text alone. The outer trim drops a trailing space when the default text is
		// empty.
		String shareContent = mShareTextControl.getText().toString().trim();
		String seperator = "";
		if (TextUtils.isEmpty(shareContent)) {
			seperator = "";
		} else {
			seperator = SHARE_CONTENT_SEPERATOR;
		}
		String defaultText = StringUtils.safeText(mDefaultShareTexts);
		String text = (shareContent + seperator + defaultText).trim();
		StatusesAPI statusesAPI = new StatusesAPI(mAccessToken);
		// With an image URL the post goes through uploadUrlText, and otherwise through a text-only
		// update. In both cases success shows a toast and closes the screen, while failure only
		// shows a toast and leaves the screen open so Send can be pressed again.
		if (!TextUtils.isEmpty(mImagePath)) {
			LogUtil.Log(TAG, "share weibo with image !!!");
			statusesAPI.uploadUrlText(text, mImagePath, "", "", "", new RequestListener() {
				@Override
				public void onComplete(String response) {
					LogUtil.Log(TAG, "onComplete-------------" + response);
					Toast.makeText(ShareWeiboActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
					finish();
				}

				@Override
				public void onWeiboException(WeiboException e) {
					Toast.makeText(ShareWeiboActivity.this, R.string.share_failure, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			LogUtil.Log(TAG, "share weibo with no image !!!");
			statusesAPI.update(text, "", "", new RequestListener() {
				@Override
				public void onComplete(String response) {
					LogUtil.Log(TAG, "onComplete-------------" + response);
					Toast.makeText(ShareWeiboActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
					finish();
				}

				@Override
				public void onWeiboException(WeiboException e) {
					Toast.makeText(ShareWeiboActivity.this, R.string.share_failure, Toast.LENGTH_SHORT).show();
				}
			});
		}
		// The follow request goes out right after the post request, whatever the post's result;
		// its errors are only logged.
		if (mFollowRadio.isChecked() && mAccessToken != null && mAccessToken.isSessionValid()) {
			LogUtil.Log(TAG, "weibo>>> createFriendShip()");
	        final FriendshipsAPI api=new FriendshipsAPI(mAccessToken);
	        api.create(3733004301L, null, new RequestListener() {
				
				@Override
				public void onWeiboException(WeiboException e) {
					LogUtil.Log(TAG, "error follow pelvolio " + e.getMessage());
				}
				
				@Override
				public void onComplete(String response) {
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				LogUtil.Log(TAG, "share_btncancel is selected");
				finish();
				break;
			case R.id.tv_send: {
	            // Without a valid session, the auth activity is started for a result and
	            // onActivityResult carries on from there.
	            if (mAccessToken != null && mAccessToken.isSessionValid()) {
					share();
				}else
				{
			         Intent intent=new Intent(this,WeiboAuthActivity.class);
			         intent.putExtra("return_result", true);
			         startActivityForResult(intent, 0);
				}
				
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.Log("getUserItem:", "Activity Result = "+resultCode);
		// On OK, re-reads the token the auth flow stored, then shares. The request code is not
		// checked.
		if (resultCode == RESULT_OK) {
			mAccessToken = AccessTokenKeeper.readToken(this);
			share();
		} else {
			Toast.makeText(this, R.string.share_failure, Toast.LENGTH_SHORT).show();
		} 
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics agent tracks this screen's session; the onResume and onPause calls are
		// kept as a pair.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
