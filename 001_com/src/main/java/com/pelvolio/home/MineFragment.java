/*
 * Builds the account page: a header with the user's name and avatar, a "my radio" card, and a
 * column of six entry rows generated from two parallel resource arrays. onCreateView inflates the
 * layout only on its first call and afterwards reuses it, detaching it from its old parent.
 * initView wires the click handlers and registers listeners with UserSetting and DataUtil, and
 * initData fills the entry rows. Each onResume refreshes the account header and re-requests the
 * UGC info, whose radio name and description are saved through DataUtil. Tapping an entry row maps
 * its tag index to a child fragment pushed onto the back stack, or to a web page for the last
 * index.
 */
package com.pelvolio.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.beltevel.myradio.R;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.model.UGCInfo;
import com.pelvolio.playlist.UGCRadioManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.user.UserAccount;
import com.pelvolio.user.UserSetting;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.IntentUtil;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.widget.RoundedNetworkImageView;

public class MineFragment extends Fragment{
	private static final String TAG = MineFragment.class.getSimpleName();
	/**
	 * The INDEX_ constants are positions into ICON_ARRAY and TITLE_ARRAY. initData stores the
	 * position as each row's tag and createMineListFragment compares the tag against these
	 * constants, so all three must stay in the same order.
	 */
	private static final int INDEX_RED_HEART = 0;
	private static final int INDEX_ATTENTION_RADIO = 1;
	private static final int INDEX_HISTORY = 2;
	private static final int INDEX_TRASH = 3;
	private static final int INDEX_SETTING = 4;
	private static final int INDEX_FLOW_ORDER = 5;
	/**
	 * Must be no longer than TITLE_ARRAY: initData loops over this array's length and indexes
	 * TITLE_ARRAY with the same counter, so a shorter title array would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] ICON_ARRAY = {
		R.drawable.ic_mine_redradio,
		R.drawable.ic_mine_attention,
		R.drawable.ic_mine_history,
		R.drawable.ic_mine_trash,
		R.drawable.ic_mine_manage,
		R.drawable.ic_mine_flow
	};
	private static final int[] TITLE_ARRAY = {
		R.string.red_heart_program,
		R.string.attention_radio,
		R.string.listen_history,
		R.string.trash,
		R.string.setting,
		R.string.data_package
	};
	/**
	 * Cached root view, kept across onCreateView calls so the rows built by initData are not
	 * rebuilt; onDestroy clears it.
	 */
	private View mView;
	private LinearLayout mSettings;
	private TextView mUserName;
	private RelativeLayout mLayoutMyRadio;
	private RoundedNetworkImageView mImgMyRadio;
	private RelativeLayout mLayoutMyRadioPlay;
	private ImageView mImgCreateMyRaido;
	private NetworkImageView mUserIcon;
	private BitmapManager mBitmapManager;
	private TextView mMyRaidoTitle;
	/**
	 * The UGC info request in flight, held so onResume can cancel the previous one before starting
	 * another and onDestroy can cancel it.
	 */
	private StringRequest mGetUGCInfoRequest;
	private View.OnClickListener mSettingItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the Integer row index that initData set, from 0 to 5.
			Integer i = (Integer)v.getTag();
			createMineListFragment(i);
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// One listener serves four views, so it dispatches by view id: the card layout opens
			// the UGC page, the play layout and the cover image both start background playback,
			// and the create image opens the survey.
			if (v.getId() == mLayoutMyRadio.getId()) {
				LogUtil.Log(TAG, "onClick: mLayoutMyRadio");
				Bundle args = new Bundle();
				args.putString("KEY_PAGE_TYPE", "PAGE_TYPE_UGC");
				args.putString("pageRefer", "203200");
				FragmentUtils.createFragment(getActivity(), UGCFragment.TAG, args);
			}  else if (v.getId() == mLayoutMyRadioPlay.getId() || v.getId() == mImgMyRadio.getId()) {
				LogUtil.Log(TAG, "onClick: mImgMyRadio");
				//我的电台 尝试播放 UGC 直播
				UGCRadioManager ugcRadioManager = UGCRadioManager.getInstance(getActivity());
				ugcRadioManager.backgroundPlay();
				StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(getActivity(), "300027", "203200", "11", "ugc", "");
			} else if (v.getId() == mImgCreateMyRaido.getId()) {
				//调问卷页面
				IntentUtil.jumpToSurvey(getActivity(), true, "203200");
			}
		}
	};
	DataUtil.OnMyRadioInfoChangedListener mOnMyRadioInfoChangedListener = new DataUtil.OnMyRadioInfoChangedListener() {
		
		@Override
		public void onMyRadioInfoChanged() {
			if (mMyRaidoTitle != null) {//mMyRaidoTitle在onCreateView中初始化
				// An empty saved title falls back to the default myradio string.
				String title = DataUtil.getMyRaidoTitle(getActivity());
				if (StringUtils.isEmpty(title)) {
					mMyRaidoTitle.setText(getString(R.string.myradio));
				} else {
					mMyRaidoTitle.setText(title);
				}
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mBitmapManager = BitmapManager.getInstance(getActivity());
		// The first call inflates and populates everything. Later calls reuse mView, which must
		// first be removed from its old parent because a view can have only one parent; returning
		// it while still attached makes the framework throw IllegalStateException.
		if (mView == null) {
			// Inflated with a null root, so the XML root's layout params are not resolved against
			// the container.
			mView = inflater.inflate(R.layout.fragment_mine, null);
			initView(mView);
			initData();
		} else {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a login or logout done elsewhere shows when the page reappears.
		loadAccountInformation();
		// Only hides the create button; initView is the only place that shows it, so once hidden
		// it stays hidden for this cached view.
		if (DataUtil.isSurveySelected(getActivity()) && mImgCreateMyRaido != null) {
			mImgCreateMyRaido.setVisibility(View.GONE);
		}
		// Cancelling first keeps this fragment to a single outstanding UGC request; the request
		// started on the previous resume is dropped.
		RequestManager.cancelRequest(mGetUGCInfoRequest);
		mGetUGCInfoRequest= UserAccount.getInstance(getActivity()).getUGCInfo(new JsonResultCallback() {
			@Override
			public void onResult(Object result) {
				LogUtil.Log(TAG, "onResult");
				// The cast assumes the callback delivers a UGCInfo. Errors are only logged and
				// save nothing.
				UGCInfo ugcInfo = (UGCInfo) result;
				
				DataUtil.saveMyRadioTitle(getActivity(), ugcInfo.getRadioName());
				DataUtil.saveMyRadioDes(getActivity(), ugcInfo.getRadioDesc());
			}

			@Override
			public void onError(int errorCode) {
				LogUtil.Log(TAG, "onError");
				
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping mView makes any later onCreateView inflate and populate the layout afresh.
		mSettings = null;
		mView = null;
		RequestManager.cancelRequest(mGetUGCInfoRequest);
	}

	private void loadAccountInformation() {
		// 获取用户名
		getActivity().runOnUiThread(new Runnable() {
					public void run() {
						String userName = UserSetting
								.getUserName(getActivity());
						// The avatar is reset to the default first, so a logged-out header drops
						// the previous picture; a network image is requested only when a user name
						// exists.
						mUserIcon.setImageResource(R.drawable.bg_common_cover_default);
						if (StringUtils.isEmpty(userName)) {
							mUserName.setText(getResources().getString(
									R.string.login_tip));
						} else {
							mUserName.setText(userName);
							
							// 处理用户ICON
							final String imgUrl = UserSetting.getUserPhotoUrl(getActivity());
							LogUtil.Log(TAG, "icon url " + imgUrl);
							// The photo URL is applied after a one-second delay posted on mView's
							// queue, not immediately.
							mView.postDelayed(new Runnable() {
								public void run() {
									mUserIcon.setImageUrl(imgUrl, mBitmapManager.getImageLoader());
								}
							}, 1000);
						}
					}
				});

	}

	private void initView(View v) {
		mSettings = (LinearLayout) v.findViewById(R.id.layout_settings);
		

		mUserName = (TextView) v.findViewById(R.id.tv_name);
		mUserIcon = (NetworkImageView) v.findViewById(R.id.img_head_icon);
		mUserIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network both login and logout are blocked with a toast. Otherwise a
				// logged-in user gets the logout dialog and a guest is sent to the login web page.
				if (!NetworkUtils.isNetworkAvailable(getActivity())) {
					ToastUtil.showToast(getActivity(), R.string.no_network, Toast.LENGTH_SHORT);
				} else {
					if (UserSetting.isUserLogin(getActivity())) {
						// show logout prompt dialog
						promptToLogout();
					} else {
						WebAcitvity.openWebViewClient(getActivity(),
								"http://h5.radio.example/login.html", false, null, "");
					}
				}
			}
		});
		
		v.findViewById(R.id.tv_adjust).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebAcitvity.openWebViewClient(getActivity(), "http://h5.radio.example/vip1.html", false, null, "203200"); 
			}
		});
		
		v.findViewById(R.id.tv_report).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentUtils.createFragment(getActivity(), ListenReportFragment.TAG, null);
				
			}
		});
		
		mLayoutMyRadio = (RelativeLayout) v.findViewById(R.id.layout_myradio);
		mLayoutMyRadio.setOnClickListener(mOnClickListener);
		mImgMyRadio = (RoundedNetworkImageView) v.findViewById(R.id.img_myradio);
		mImgMyRadio.setOnClickListener(mOnClickListener);
		mUserIcon.setDefaultImageResId(R.drawable.bg_common_cover_default);
		mLayoutMyRadioPlay = (RelativeLayout) v.findViewById(R.id.layout_my_raido_play);
		mLayoutMyRadioPlay.setOnClickListener(mOnClickListener);
		mImgCreateMyRaido = (ImageView) v.findViewById(R.id.img_create_my_raido);
		mImgCreateMyRaido.setOnClickListener(mOnClickListener);
		// Starts from the layout's visibility and is only ever made visible here; onResume hides
		// it once the survey is marked selected.
		if (!DataUtil.isSurveySelected(getActivity())) {
			mImgCreateMyRaido.setVisibility(View.VISIBLE);
		}
		
		// This listener and the DataUtil one are registered on each fresh view build, so user-info
		// and radio-info changes pushed from elsewhere update this header and title.
		UserSetting.setOnUserInfoChangedListener(new UserSetting.OnUserInfoChangedListener() {
			
			@Override
			public void onUserInfoChanged() {
				loadAccountInformation();
			}
		});
		mMyRaidoTitle = (TextView) v.findViewById(R.id.tv_myradio_title);
		DataUtil.setOnMyRadioInfoChangedListener(mOnMyRadioInfoChangedListener);
	}
	
	private void promptToLogout() {
		// Cancel has a null listener, so it only closes the dialog. OK reports a statistics event,
		// logs out through UserAccount, then dismisses.
		AlertDialog.Builder sdBuilder = new AlertDialog.Builder(getActivity());
		sdBuilder.setNegativeButton(R.string.cancel, null);
		sdBuilder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300025");
						UserAccount.getInstance(getActivity()).logout(
								getActivity());
						dialog.dismiss();
					}
				});
		sdBuilder.setTitle(R.string.logout_confirm);
		AlertDialog dialog = sdBuilder.create();
		dialog.show();
	}

	private void initData() {
		// For each position, inflates a row, sets its icon and title, tags it with its index and
		// attaches the shared listener, then appends a divider of divider_height pixels. mSettings
		// ends with twelve children, with a divider after every row including the last.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		for (int i = 0; i < ICON_ARRAY.length; i++) {
			View v = inflater.inflate(R.layout.item_mine_entry, null);
			((ImageView)v.findViewById(R.id.img_icon)).setImageResource(ICON_ARRAY[i]);
			((TextView)v.findViewById(R.id.tv_title)).setText(TITLE_ARRAY[i]);
			v.setTag(Integer.valueOf(i));
			v.setOnClickListener(mSettingItemClickListener);
			mSettings.addView(v);
			
			View divider = new View(getActivity());
			divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					getResources().getDimensionPixelSize(R.dimen.divider_height)));
			divider.setBackgroundResource(R.drawable.line_list_divider);
			mSettings.addView(divider);
		}
	}
	
	/**
	 * Indices 0 to 4 create a new child fragment. Index 5 opens the flow-order web page and
	 * returns early. Any other index leaves fragment null, so nothing happens.
	 */
	private void createMineListFragment(int index) {
		Fragment fragment = null;
		if (index== INDEX_RED_HEART) {
			fragment = new RedHeartFragment();
		} else if (index == INDEX_ATTENTION_RADIO) {
			fragment = new AttentionFragment();
		} else if (index == INDEX_HISTORY) {
			fragment = new HistoryFragment();
		} else if (index == INDEX_TRASH) {
			fragment = new TrashFragment();
		} else if (index == INDEX_SETTING) {
			fragment = new SettingFragment();
		} else if (index == INDEX_FLOW_ORDER) {
			WebAcitvity.openWebViewClient(getActivity(), "http://v2.radio.example/FLOW_ORDER/queryFlowOrderStatus", false, null, "");
			return;
		}
		if (fragment != null) {
			// The child is added over layout_content rather than replacing it, and put on the back
			// stack so Back removes it. commitAllowingStateLoss avoids the exception a plain
			// commit throws after the activity state is saved, at the cost that the transaction
			// can be lost on restore.
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction t = manager.beginTransaction();
			t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			t.add(R.id.layout_content, fragment);
			t.addToBackStack(null);
			t.commitAllowingStateLoss();
		}
	}
}
