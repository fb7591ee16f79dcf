/*
 * Shows the About Us screen and wires its taps. The back arrow and the got-it button close the
 * screen, the mail row opens an email app, and the follow row uses the saved Weibo token to follow
 * the official account. Two hidden tap counters live in instance fields. Repeated taps on the
 * title switch on an application-wide admin flag. Repeated taps on the UDID row copy the device
 * UDID to the clipboard.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.KaolaApplication;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.util.ClipboardUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.weibo.AccessTokenKeeper;
import com.beltevel.myradio.user.UserAccount;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;

public class AboutUsFragment extends Fragment {
	public static final String TAG = AboutUsFragment.class.getSimpleName();
	private static final int MAX_CLICK_COUNT = 5;//我的界面UDID连续点击次数
	private static final int MAX_TITLE_CLICK_COUNT = 8;//标题连续点击次数

	private int mClickedCount = 0;//我的界面UDID连续点击次数统计
	private int mClickedTitleCount = 0;//标题连续点击次数统计	
	private TextView mTextTitle;	
	/**
	 * 是否开启管理员模式
	 */
	private void onpenSuperStatu() {
		// Taps 1 to 8 only raise the counter from 0 to 8, so the ninth tap and every tap after it
		// set the flag. Nothing resets the counter except a new fragment instance.
		if (mClickedTitleCount >= MAX_TITLE_CLICK_COUNT) {
			KaolaApplication.mSuperStatu =1 ;
		} else {
			mClickedTitleCount++;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root the inflated view gets no layout params from a parent, and it is
		// returned for the fragment host to attach.
		View view = inflater.inflate(R.layout.fragment_about_us, null);
		TitleStyleUtil virTitleStyleUtil = new TitleStyleUtil();
		mTextTitle = virTitleStyleUtil.initTitleMiddleTextView(view);
		mTextTitle.setText(R.string.about_us);
		//标题点击开启管理员模式
		mTextTitle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onpenSuperStatu();					
			}
		});
		view.findViewById(R.id.tv_mail).setOnClickListener(mOnClickListener);
		virTitleStyleUtil.initTitleLeftImageView(view).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.tv_got_it).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.tv_follow).setOnClickListener(mOnClickListener);
		view.findViewById(R.id.view_udid).setOnClickListener(mOnClickListener);
		return view;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both close controls act like the system back key, so the activity's own back
			// handling decides what closes.
			case R.id.tv_got_it : 
			case R.id.title_left_imageView: {
				//关闭
				getActivity().onBackPressed();
				break;
			}
			case R.id.tv_mail: {
				//邮箱
				try {
					// EXTRA_EMAIL takes an array of addresses. The rfc822 type narrows the chooser
					// to mail-capable apps. If no app can handle the intent, the exception is only
					// logged and the user sees nothing.
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
					intent.setType("message/rfc822");
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.tv_follow: {
				//关注官方微博
				Oauth2AccessToken accessToken = AccessTokenKeeper.readToken(getActivity());
				// The token saved by AccessTokenKeeper is used only while its session is still
				// valid; otherwise a long toast asks the user to log in.
				if (accessToken != null && accessToken.isSessionValid()) {
					FriendshipsAPI friendship = new FriendshipsAPI(accessToken);
					friendship.create(3733004301L, null, new RequestListener() {

						@Override
						public void onComplete(String response) {
							// The callback arrives after a network round trip, when the fragment
							// may already be detached; without this check getActivity() would be
							// null for the toast.
							if (getActivity() != null) {
								Toast.makeText(getActivity(), R.string.follow_succeed,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onWeiboException(WeiboException e) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), R.string.follow_error,
										Toast.LENGTH_SHORT).show();	
							}
						}
					});
				} else {
					Toast.makeText(getActivity(), R.string.please_log_in_first,
							Toast.LENGTH_LONG).show();	
				}
				break;
			}
			case R.id.view_udid: {
				//连续点击复制UDID
				checkToCopyUdid();
				break;
			}
			default: break;
			}

		}
	};

	private void checkToCopyUdid() {
		// Taps 1 to 5 only count. The sixth tap and every later one copy the UDID again.
		if (mClickedCount >= MAX_CLICK_COUNT) {
			String udid = UserAccount.getInstance(getActivity()).getUdid(getActivity());
			ClipboardUtil.dumpContentToClipboard(getActivity(), udid);
		} else {
			mClickedCount++;
		}
	}
}
