/*
 * Builds and drives the settings screen. It inflates the layout and binds the toggle switches to
 * ListenSetting values. Taps on setting rows go to dialogs, web pages or other fragments, and the
 * screen shows the user account, the alarm time and a shutdown countdown. Checkbox states are
 * pushed in from ListenSetting with their change listener detached, so the stored settings decide
 * what the switches show. Listeners on UserSetting, ListenSetting, AlarmSetting and the shutdown
 * timer are registered while the view is created and released in onDestroy, and a Handler message
 * refreshes the countdown once a second while time remains.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.toolbox.NetworkImageView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.ListenSetting;
import com.beltevel.myradio.pelvolio.dao.model.FloatLayerData;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.AlarmSetting;
import com.beltevel.myradio.pelvolio.util.BitmapManager;
import com.beltevel.myradio.pelvolio.util.DateFormatUtil;
import com.beltevel.myradio.pelvolio.util.DeviceUtil;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.ShutDownTimer;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.VersionUpdateWorker;
import com.beltevel.myradio.user.UserAccount;
import com.beltevel.myradio.user.UserSetting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class SettingFragment.
 */
public class SettingFragment extends Fragment {

    /** The Constant logger. */
    private final static Logger logger = LoggerFactory.getLogger(SettingFragment.class);

    /** The Constant TAG. */
    public static final String TAG = SettingFragment.class.getSimpleName();

    /** The m version. */
    private TextView mVersion;
    /** The m img operation. */
    private NetworkImageView mImgOperation;
    /** The m bitmap manager. */
    private BitmapManager mBitmapManager;

    /**
     * Message code of the countdown tick; stopRefreshing removes pending ticks by this code.
     */
    private static final int MSG_WHAT_TIMER = 0;
	/**
	 * Hour index value for which ShowTime leaves the clock label untouched.
	 */
	public static final int TIMEFUSHU = -1;
	/**
	 * Threshold used by ShowTime: hour and minute indices below 10 go through the time_live_hour
	 * format string, and 10 or more are printed as plain numbers, so 14 becomes "14".
	 */
	public static final int TIMEHOURINDEX = 10;
	
	/**
	 * Holds the alarm time as hour:minute, or empty text; only ShowTime writes it.
	 */
	private TextView clock_text_view;

    /** The m view. */
    private View mView;
    /** The m shutdown timer. */
    private ShutDownTimer mShutdownTimer;
    /** The m user name. */
    private TextView mUserName;
    /** The m login tip. */
    private TextView mLoginTip;
    /** The m user icon. */
    private NetworkImageView mUserIcon;

    /** The m player img. */
    private ImageView mPlayerImg;

    /** The m prompt dialog. */
    private AlertDialog mPromptDialog;

    /** The m shutdown listener. */
    private ShutDownTimer.ShutDownTimerListener mShutdownListener = new ShutDownTimer.ShutDownTimerListener() {

        // When the shutdown timer runs out, stopRefreshing cancels the pending tick and hides the
        // countdown.
        @Override
        public void expired() {
            stopRefreshing();
        }

        // When a shutdown timer is started, the refresh loop restarts from the timer's current
        // remaining seconds.
        @Override
        public void triggered() {
            startTimerRefreshing(mShutdownTimer.getRemainingSeconds());
        }

    };
    
	/**
	 * Redraws the alarm label whenever alarm settings change; registered in onCreateView and
	 * removed in onDestroy.
	 */
	AlarmSetting.OnAlarmInfoChangedListener mOnAlarmChangedListener = new AlarmSetting.OnAlarmInfoChangedListener() {

		@Override
		public void onAlarmInfoChanged() {
			ShowTime();
		}
	};
    
    /** The m on user info changed listener. */
    UserSetting.OnUserInfoChangedListener mOnUserInfoChangedListener = new UserSetting.OnUserInfoChangedListener() {

        // Any change to user info reloads name, icon and login hint; loadAccountInformation moves
        // the work to the UI thread.
        @Override
        public void onUserInfoChanged() {
            loadAccountInformation();
        }
    };

    /** The m switch setting change listener. */
    private CompoundButton.OnCheckedChangeListener mSwitchSettingChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only user taps reach this listener, because updateSwitchStatus detaches it while
            // setting checkboxes from stored values.
            boolean isOn = buttonView.isChecked();
            if (buttonView.getId() == R.id.switch_3g_listen_check_box) {
                // Turning a 3G switch on is not saved here: a confirmation dialog stores it only
                // on confirm. Turning it off saves false at once.
                if (isOn) {
                    promptToEnable3GSetting(R.id.switch_3g_listen_check_box);
                } else {
                    ListenSetting.set3gListenerStatus(getActivity(), false);
                }
            } else if (buttonView.getId() == R.id.switch_3g_offline_check_box) {
                if (isOn) {
                    promptToEnable3GSetting(R.id.switch_3g_offline_check_box);
                } else {
                    ListenSetting.set3gOfflineStatus(getActivity(), false);
                }
            } else if (buttonView.getId() == R.id.auto_play_check_box) {
                ListenSetting.setAutoPlayStatus(getActivity(), isOn);
            } else if (buttonView.getId() == R.id.auto_manager_check_box) {

            } else if (buttonView.getId() == R.id.check_box_push) {
                // The push service is resumed or stopped first, then the new state is saved so the
                // switch shows it next time.
                if (isOn) {
                    JPushInterface.resumePush(getActivity().getApplicationContext());
                } else {
                    JPushInterface.stopPush(getActivity().getApplicationContext());
                }
                ListenSetting.setPushStatus(getActivity(), isOn);
            }
        }
    };

    /** The m setting item on click listener. */
    private OnClickListener mSettingItemOnClickListener = new OnClickListener() {

	    @Override
	    public void onClick(View view) {
	        switch (view.getId()) {
	        // Account row: logs out when a user is logged in, otherwise opens the sign-in page.
	        case R.id.account_setting_layout:
                        // Without a network only a toast is shown; neither logout nor login
                        // starts.
                        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                            ToastUtil.showToast(getActivity(), R.string.no_network, Toast.LENGTH_SHORT);
                        } else {
                            if (UserSetting.isUserLogin(getActivity())) {
                                promptToLogout();
                            } else {
                                // Sets the login refer value to "0" before the sign-in web page
                                // opens.
                                UserAccount.getInstance(getActivity()).setLoginRefer("0");
                                WebAcitvity.openWebViewClient(getActivity(), "http://m.app.example/apph5/3.2/signin.html", false, null, "");
                            }
                        }
                        break;
		    case R.id.clock_layout:
			// Alarm, countdown and about rows open their fragments through FragmentUtils by tag.
			FragmentUtils.createFragment(getActivity(), AlarmClockFragment.TAG, null);
			break;
		    case R.id.exit_timer_layout:
			FragmentUtils.createFragment(getActivity(), CountDownFragment.TAG, null, 0);
			break;
		    case R.id.storage_setting_layout:
                        // The download path dialog is built and shown on every tap with the
                        // settings dialog theme.
                        Dialog settingDialog = new DownloadPathSettingDialog(getActivity(), R.style.theme_setting_dialog);
                        settingDialog.show();
                        break;
		    case R.id.data_package_layout:
			WebAcitvity.openWebViewClient(getActivity(), "http://m.app.example/flow/", false, null, "");
			break;
		    case R.id.upgrade_layout:
                        // Starts a version check that reports to mOnVersionCheckListener; the
                        // toast shows at once, without waiting for the result.
                        VersionUpdateWorker.getInstance(getActivity()).checkVersion(getActivity(), mOnVersionCheckListener, true);
                        ToastUtil.showToast(getActivity(), R.string.tip_updating_latest, Toast.LENGTH_SHORT);
                        break;
		    case R.id.feedback_layout:
                        // The web fragment gets its page title and address through the "title" and
                        // "url" bundle keys.
                        Bundle bundle = new Bundle();
                        bundle.putString("title", getString(R.string.feedback));
                        bundle.putString("url", "http://m.app.example/apph5/3.2/feedback.html");
                        FragmentUtils.createFragment(getActivity(), WebFragment.TAG, bundle);
                        break;
		    case R.id.about_us_layout:
			FragmentUtils.createFragment(getActivity(), AboutUsFragment.TAG, null);
			break;
		    case R.id.image_operation:
			// The banner acts only when its data, action type and oid are all non-null and the
			// action type is "4". It then opens the action address in the web view and reports the
			// tap to statistics.
			FloatLayerData data = InitDataManager.getInstance(getActivity()).getSettingFloatLayerData();
			if(null!=data&&null!=data.getActionType()&&data.getOid()!=null&&data.getActionType().equals("4")){
			    WebAcitvity.openWebViewClient(getActivity(), data.getAction(),false,"","",true);
				StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300028","200010",data.getOid());
			}
			break;
	        }
	    }
        };

    /** The handler. */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Each tick re-enters startTimerRefreshing, which posts the next tick one second later
            // while time remains, forming the refresh loop.
            case MSG_WHAT_TIMER:
                startTimerRefreshing(mShutdownTimer.getRemainingSeconds());
                break;
            default:
                break;
            }
        }
    };

    /** The timer view. */
    private TextView mTimerView;

    /*
     * 升级处理
     */
    VersionUpdateWorker.OnVersionCheckListener mOnVersionCheckListener = new VersionUpdateWorker.OnVersionCheckListener() {

        // Forced update, failed check and check end need no action on this screen.
        @Override
        public void onForceUpdate() {
        }

        @Override
        public void onForceUpdateExit() {
            // When the user exits from a forced update, the player is destroyed so playback stops.
            PlayerManager.getInstance(getActivity()).destroy();
        }

        @Override
        public void onCheckFailed() {
        }

        @Override
        public void onCheckEnded() {
        }
    };

    /*
     * (non-Javadoc)
     * @see
     * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the view and wires every listener. The steps must stay in this order because the
        // timer refresh needs mTimerView, which initSettingItemGroup looks up.
        mBitmapManager = BitmapManager.getInstance(getActivity());
        // Inflated without a parent, so the layout is not attached here; the fragment manager
        // attaches the returned view.
        mView = inflater.inflate(R.layout.fragment_setting, null);
        TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
        TextView title = titleStyleUtil.initTitleMiddleTextView(mView);
        title.setText(R.string.title_manage);
        mPlayerImg = titleStyleUtil.initTitleRightImageView(mView);
        // The title's right image opens the player; the host activity must implement
        // IPlayerFragmentControll or the cast fails on tap.
        mPlayerImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((IPlayerFragmentControll) getActivity()).showPlayerFragment();
			}
		});

        // initSettingItemGroup has to run before startTimerRefreshing, because that method calls
        // setVisibility on mTimerView.
        initUserInfoLayout(mView);
        initSwitchSettingGroup();
        initSettingItemGroup(mView);
        mShutdownTimer = ShutDownTimer.getInstance(getActivity());
        // The listener is removed again in onDestroy, so the timer keeps no callback to a
        // destroyed fragment.
        mShutdownTimer.addTimerListener(mShutdownListener);
        // Shows the countdown at once if a shutdown timer is already running, for example after
        // the screen is reopened.
        startTimerRefreshing(mShutdownTimer.getRemainingSeconds());
        TextView udidTv = (TextView) mView.findViewById(R.id.tv_udid);
        clock_text_view = (TextView) mView.findViewById(R.id.clock_text_view);
        // dealUdidTv shows identifiers only when debug logging is on.
        dealUdidTv(udidTv);
        mVersion = (TextView) mView.findViewById(R.id.tv_version);
        // Version label is the version_head string followed by the installed version name.
        mVersion.setText(getResources().getString(R.string.version_head) + DeviceUtil.getVersionName(getActivity()));
        mImgOperation = (NetworkImageView)mView.findViewById(R.id.image_operation);
        mImgOperation.setOnClickListener(mSettingItemOnClickListener);
        // The banner is shown only when enabled. Its image loads only when float layer data
        // exists, so it can be visible with no image; otherwise it is removed from the layout.
        if(InitDataManager.getInstance(getActivity()).isSetBannerEnable()){
        	mImgOperation.setVisibility(View.VISIBLE);
    		FloatLayerData data = InitDataManager.getInstance(getActivity()).getSettingFloatLayerData();
        	if(null!=data){
        		mImgOperation.url(data.getImg(), BitmapManager.getInstance(getActivity()).getImageLoader());
        	}
    	}else{
    		mImgOperation.setVisibility(View.GONE);
    	}
  		
		AlarmSetting.addOnAlarmInfoChangedListener(mOnAlarmChangedListener);
        return mView;
    }
    
	/**
	 * Fills the alarm label from the stored hour and minute indices. If the hour index is -1, the
	 * label keeps its previous text.
	 */
	private void ShowTime(){
    	if(AlarmSetting.getAudioHourIndex(getActivity()) != TIMEFUSHU){
    		int mHourIndex=AlarmSetting.getAudioHourIndex(getActivity());
    		int mMinitIndex=AlarmSetting.getAudioMinitesIndex(getActivity());
    		
    		String mHour,mMinit;
    		if(mHourIndex < TIMEHOURINDEX)
    			mHour=String.format(getActivity().getString(R.string.time_live_hour), mHourIndex);
    		else
    			mHour=String.valueOf(mHourIndex);
    		
    		if(mMinitIndex < TIMEHOURINDEX)
    			mMinit=String.format(getActivity().getString(R.string.time_live_hour), mMinitIndex);
    		else
    			mMinit=String.valueOf(mMinitIndex);
    		
			// The label gets "hour:minute" only when getIsFromReciver1 returns non-null; otherwise
			// it is cleared.
			if (AlarmSetting.getIsFromReciver1(getActivity()) != null) {
				clock_text_view.setText(mHour + ":" +
				mMinit);
			} else {
				clock_text_view.setText("");
			}
    		
    	}
    	
    }

    /**
     * Inits the user info layout.
     *
     * @param view the view
     */
    private void initUserInfoLayout(View view) {
        // Looks up the account views and registers the user-related listeners.
        mUserName = (TextView) view.findViewById(R.id.user_name_text_view);
        mLoginTip = (TextView) view.findViewById(R.id.click_login_text_view);
        mUserIcon = (NetworkImageView) view.findViewById(R.id.img_head_icon);
        view.findViewById(R.id.account_setting_layout).setOnClickListener(mSettingItemOnClickListener);
        UserSetting.addOnUserInfoChangedListener(mOnUserInfoChangedListener);
        // This login-status listener is set, not added, so it replaces any earlier one; on login
        // it offers to import user data, and logout is ignored. onDestroy clears it.
        UserSetting.setOnUserLoginStatusChangedListener(new UserSetting.OnUserLoginChangedListener() {

            @Override
            public void onUserLogin(boolean isLogin) {
                if (isLogin) {
                    promptToImportUserData();
                }
            }
        });

        // Any listen-setting change re-syncs all switches from storage; onDestroy clears this
        // listener too.
        ListenSetting.setOnUserInfoChangedListener(new ListenSetting.OnListenSettingChangedListener() {

            @Override
            public void onStatusChanged() {
                initSwitchSettingGroup();
            }
        });
    }

    /**
     * Load account information.
     */
    private void loadAccountInformation() {
        // Wrapped in runOnUiThread so the views are updated on the UI thread even when a listener
        // calls this from another thread.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String userName = UserSetting.getUserName(getActivity());
                mUserName.setText(userName);
                // An empty user name counts as logged out: default icon and the click-to-login
                // hint.
                if (StringUtil.isEmpty(userName)) {
                    mUserIcon.setImageResource(R.drawable.ic_default_user);
                    mLoginTip.setText(getResources().getString(R.string.click_login));
                } else {
                    mLoginTip.setText(getResources().getString(R.string.click_logout));
                    final String imgUrl = UserSetting.getUserPhotoUrl(getActivity());
                    logger.info("icon url  {}", imgUrl);
                    // The photo loads 500 ms later through the view's message queue rather than
                    // right away.
                    mView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mUserIcon.url(imgUrl, mBitmapManager.getImageLoader());
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Deal udid tv.
     *
     * @param udidTv the udid tv
     */
    private void dealUdidTv(TextView udidTv) {
        // Uid and udid are shown only when debug logging is on; otherwise the field is removed
        // from the layout.
        if (logger.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("  uid: ").append(UserAccount.getInstance(getActivity()).getUid(getActivity()));
            sb.append("\nudid: ").append(UserAccount.getInstance(getActivity()).getUdid(getActivity()));
            udidTv.setVisibility(View.VISIBLE);
            udidTv.setText(sb.toString());
        } else {
            udidTv.setVisibility(View.GONE);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Refreshes account, switches and alarm time on each return, so changes made on other
        // screens appear.
        super.onResume();
        loadAccountInformation();
        initSwitchSettingGroup();
        ShowTime();
        // Registers the title image with the playing animation; onPause removes it, so the two
        // calls stay paired.
        PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mPlayerImg);
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(mPlayerImg);
        super.onPause();
    }

    /**
     * Inits the switch setting group.
     */
    private void initSwitchSettingGroup() {
        // Guarded because the ListenSetting listener and dialog callbacks can run while the
        // fragment has no activity.
        if (getActivity() != null) {
            boolean is3gListenOn = ListenSetting.is3gListenOn(getActivity());
            boolean is3gOfflineOn = ListenSetting.is3gOfflineOn(getActivity());
            boolean isAutoPlayOn = ListenSetting.isAutoPlayOn(getActivity());
            // The auto_manager switch is always set unchecked, and its change branch stores
            // nothing.
            boolean isCarModeOn = false;
            boolean isPushOn = ListenSetting.isPushOn(getActivity());

            updateSwitchStatus(mView, R.id.switch_3g_listen_check_box, is3gListenOn);
            updateSwitchStatus(mView, R.id.switch_3g_offline_check_box, is3gOfflineOn);
            updateSwitchStatus(mView, R.id.auto_play_check_box, isAutoPlayOn);
            updateSwitchStatus(mView, R.id.auto_manager_check_box, isCarModeOn);
            updateSwitchStatus(mView, R.id.check_box_push, isPushOn);
        }
    }

    /**
     * Update switch status.
     *
     * @param viewGroup the view group
     * @param checkBoxId the check box id
     * @param isOn the is on
     */
    private void updateSwitchStatus(View viewGroup, int checkBoxId, boolean isOn) {
        CheckBox checkBox = (CheckBox) viewGroup.findViewById(checkBoxId);
        // The listener is detached before setChecked so a programmatic update does not look like a
        // tap; otherwise re-enabling a 3G switch would reopen its prompt.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(isOn);
        checkBox.setOnCheckedChangeListener(mSwitchSettingChangeListener);
    }

    /**
     * Prompt to enable3 g setting.
     *
     * @param redId the red id
     */
    private void promptToEnable3GSetting(final int redId) {
        // Closes any open prompt first, since all three prompts share mPromptDialog.
        dismissShowingDialog();
        String tipsText = "";
        if (redId == R.id.switch_3g_listen_check_box) {
            tipsText = getString(R.string.switch_3g_listen_confirm_tips);
        } else if (redId == R.id.switch_3g_offline_check_box) {
            tipsText = getString(R.string.switch_3g_offline_confirm_tips);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancel re-syncs switches from storage; the 3G value was never saved, so the tapped
        // checkbox goes back to off.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                initSwitchSettingGroup();
            }

        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirm saves true for the switch that opened the dialog, then re-syncs so every
                // checkbox matches storage.
                if (redId == R.id.switch_3g_listen_check_box) {
                    ListenSetting.set3gListenerStatus(getActivity(), true);
                } else if (redId == R.id.switch_3g_offline_check_box) {
                    ListenSetting.set3gOfflineStatus(getActivity(), true);
                }
                initSwitchSettingGroup();
            }
        });
        builder.setTitle(tipsText);
        mPromptDialog = builder.create();
        mPromptDialog.show();
    }

    /**
     * Dismiss showing dialog.
     */
    private void dismissShowingDialog() {
        // Dismisses only a dialog that exists and is still showing; a null or closed field is
        // skipped.
        if (mPromptDialog != null && mPromptDialog.isShowing()) {
            mPromptDialog.dismiss();
        }
    }

    /**
     * Inits the setting item group.
     *
     * @param view the view
     */
    private void initSettingItemGroup(View view) {
        view.findViewById(R.id.account_setting_layout).setOnClickListener(mSettingItemOnClickListener);
        view.findViewById(R.id.exit_timer_layout).setOnClickListener(mSettingItemOnClickListener);
        view.findViewById(R.id.storage_setting_layout).setOnClickListener(mSettingItemOnClickListener);
        view.findViewById(R.id.clock_layout).setOnClickListener(mSettingItemOnClickListener);
        // Countdown label, kept in a field for startTimerRefreshing and updateTimer.
        mTimerView = (TextView) view.findViewById(R.id.remaining_time_text_view);
        view.findViewById(R.id.data_package_layout).setOnClickListener(mSettingItemOnClickListener);
        view.findViewById(R.id.upgrade_layout).setOnClickListener(mSettingItemOnClickListener);
        view.findViewById(R.id.feedback_layout).setOnClickListener(mSettingItemOnClickListener);
        view.findViewById(R.id.about_us_layout).setOnClickListener(mSettingItemOnClickListener);
    }

    /**
     * Prompt to import user data.
     */
    private void promptToImportUserData() {
        dismissShowingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Cancel has no handler and only closes the dialog; confirm shows a toast and asks the
        // account to import user data.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ToastUtil.showToast(getActivity(), R.string.importing, Toast.LENGTH_SHORT);
                UserAccount.getInstance(getActivity()).requestImportUserData();
            }
        });
        builder.setTitle(R.string.import_confirm);
        mPromptDialog = builder.create();
        mPromptDialog.show();
    }

    /**
     * Prompt to logout.
     */
    private void promptToLogout() {
        dismissShowingDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Confirm shows a toast, requests logout and dismisses the dialog; the account UI changes
        // later through the user info listener.
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ToastUtil.showToast(getActivity(), R.string.logouting, Toast.LENGTH_SHORT);
                UserAccount.getInstance(getActivity()).requestLogout(getActivity());
                dialogInterface.dismiss();
            }
        });
        builder.setTitle(R.string.logout_confirm);
        mPromptDialog = builder.create();
        mPromptDialog.show();
    }

    /*
     * (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Stops the tick loop and unregisters every listener added here, so static setting holders
        // keep no reference to this fragment.
        super.onDestroy();
        stopRefreshing();
        mShutdownTimer.removeTimerListener(mShutdownListener);
        UserSetting.setOnBindingChangedListener(null);
        UserSetting.setOnUserLoginStatusChangedListener(null);
        ListenSetting.setOnUserInfoChangedListener(null);
        UserSetting.removeOnUserInfoChangedListener(mOnUserInfoChangedListener);
	AlarmSetting.removeOnAlarmInfoChangedListener(mOnAlarmChangedListener);
    }

    /**
     * Start timer refreshing.
     *
     * @param remainingSeconds the remaining seconds
     */
    private void startTimerRefreshing(long remainingSeconds) {
        // Updates the text first, then shows the label and schedules the next tick only when time
        // remains; zero or negative hides it and ends the loop.
        updateTimer(remainingSeconds);
        if (remainingSeconds > 0) {
            mTimerView.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_TIMER, 1000);
        } else {
            mTimerView.setVisibility(View.GONE);
        }
    }

    /**
     * Update timer.
     *
     * @param remainingSeconds the remaining seconds
     */
    private void updateTimer(long remainingSeconds) {
        if (mTimerView != null) {
            mTimerView.setText(DateFormatUtil.getFormateDateString(remainingSeconds * 1000, "mm:ss"));
        }
    }

    /**
     * Stop refreshing.
     */
    private void stopRefreshing() {
        // Pending ticks are removed first so none restarts the loop; refreshing with 0 then shows
        // zero time and hides the label.
        mHandler.removeMessages(MSG_WHAT_TIMER);
        startTimerRefreshing(0);
    }
}
