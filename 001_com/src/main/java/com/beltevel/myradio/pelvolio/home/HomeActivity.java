/*
 * Runs the app's main screen: a four-tab RadioGroup whose checked button picks the fragment shown
 * through the base activity's fragment controller, plus app-wide setup and teardown around
 * playback. onCreate registers receivers and listeners and builds the tabs. It then either resumes
 * the latest history item through PlayerManager or passes the intent to handleLaunchIntent, which
 * onNewIntent also uses for later intents. handleLaunchIntent dispatches on the integer
 * "launch_state" extra to play audio, show the alarm page or open radio, web or live pages,
 * several of them after a one-second delay. onDestroy undoes the registrations made in onCreate
 * and releases the player managers.
 */
package com.beltevel.myradio.pelvolio.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.ListenSetting;
import com.beltevel.myradio.pelvolio.dao.LiveDao;
import com.beltevel.myradio.pelvolio.dao.MyRadioListDao;
import com.beltevel.myradio.pelvolio.dao.NetworkMonitor;
import com.beltevel.myradio.pelvolio.dao.model.LiveData;
import com.beltevel.myradio.pelvolio.dao.model.UpdateData;
import com.beltevel.myradio.pelvolio.download.DownloadController;
import com.beltevel.myradio.pelvolio.history.HistoryItem;
import com.beltevel.myradio.pelvolio.history.HistoryManager;
import com.beltevel.myradio.pelvolio.home.base.KaolaBaseFragment;
import com.beltevel.myradio.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.beltevel.myradio.pelvolio.home.discover.DiscoverFragment;
import com.beltevel.myradio.pelvolio.home.discover.DiscoverWebFragment;
import com.beltevel.myradio.pelvolio.home.myradio.MyRadioFragment;
import com.beltevel.myradio.pelvolio.home.player.PlayerFragment;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.receiver.MyRemoteControlEventReceiver;
import com.beltevel.myradio.pelvolio.statistics.StatisticsRecorder;
import com.beltevel.myradio.pelvolio.task.KaolaTask;
import com.beltevel.myradio.pelvolio.util.AlarmUtil;
import com.beltevel.myradio.pelvolio.util.AppStateMonitor;
import com.beltevel.myradio.pelvolio.util.AutoPlayHelper;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.ResourceReleaser;
import com.beltevel.myradio.pelvolio.util.SleepTimer;
import com.beltevel.myradio.pelvolio.util.StringUtils;
import com.beltevel.myradio.pelvolio.util.TimeUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.widget.BadgeView;
import com.beltevel.myradio.pelvolio.widget.CustomDialog;
import com.beltevel.myradio.user.UserManager;
import com.pelvolio.traffic.TrafficProxy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 首页.
 */
public class HomeActivity extends KaolaBaseFragmentActivity {

	private static final Logger LOGGER = LoggerFactory.getLogger(HomeActivity.class);

	private static final String TAG = HomeActivity.class.getSimpleName();

	/**
	 * Created while the activity is constructed, so its posts run on the main thread; playHistory
	 * and handleLaunchIntent use it to move work back onto the UI thread.
	 */
	private Handler handler = new Handler();

	/**
	 * TAB_IDS and TAB_FRAGMENTS are parallel arrays matched by index. Index 1 is hard-wired as the
	 * my-radio tab in showBadge, selectHomeTab and the tab listener, so reordering entries changes
	 * which tab those act on.
	 */
	private static final int[] TAB_IDS = new int[] { R.id.radio_index_discover, R.id.radio_index_my_radio,
			R.id.radio_index_download, R.id.radio_index_setting };

	// tab 图片对应视图的id.
	public static final int[] TAB_VIEW_IDS = new int[] { R.id.view_index_discover, R.id.view_index_my_radio,
			R.id.view_index_download, R.id.view_index_setting };

	private static final Class<?>[] TAB_FRAGMENTS = new Class<?>[] { DiscoverFragment.class, MyRadioFragment.class,
			DownloadFragment.class, SettingFragment.class };

	private RadioGroup tabGroup;
	private LinearLayout redPointLayout;

	/**
	 * Maps a radio button id to its fragment class; filled in initTabs and read by
	 * tabCheckListener.
	 */
	private SparseArray<Class<? extends KaolaBaseFragment>> fragmentClasses = new SparseArray<Class<? extends KaolaBaseFragment>>();

	private int currentTabIndex = 0;

	private ProxyCheckReceiver proxyCheckReceiver = new ProxyCheckReceiver();

	private AudioManager audioManager;
	private ComponentName mediaButtonReceiver;

	private SleepTimer sleepTimer;
	
	private NetworkMonitor networkMonitor;
	
	private CustomDialog exitDialog;

	/**
	 * Only onKilled acts: it cancels pending autoplay and exits the app through ActivityTracker;
	 * the other callbacks do nothing.
	 */
	private AppStateMonitor.OnAppStateListener appStateListener = new AppStateMonitor.OnAppStateListener() {

		@Override
		public void onKilled() {
			AutoPlayHelper.getInstance().cancelAutoPlay(HomeActivity.this, true);
			
			ActivityTracker.getInstance().exitApp();
		}

		@Override
		public void onPaused() {
		}

		@Override
		public void onResumed() {

		}

		@Override
		public void onStarted() {

		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LOGGER.debug("HomeActivity->onSaveInstanceState");

		// Player state is saved on a KaolaTask background thread, so the UI thread does not wait
		// on the write.
		new KaolaTask() {

			@Override
			protected Object runInBackground(Object... params) {
				PlayerManager.getInstance(getApplicationContext()).saveState();
				return null;
			}
		}.start();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before setContentView so the layout is inflated with this theme.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		
		checkTrafficPrompt();

		registerTimerReceiver();

		/*
		 * 监听应用的total kill事件
		 */
		registerAppStateListener();

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		/*
		 * 初始化和注册MediaButton receiver.
		 */
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mediaButtonReceiver = new ComponentName(getPackageName(), MyRemoteControlEventReceiver.class.getName());
		// Hardware and headset media buttons are routed to MyRemoteControlEventReceiver; onDestroy
		// unregisters the same ComponentName.
		audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);

		setContentView(R.layout.activity_home);

		// Must follow setContentView, because initTabs looks up views from the inflated layout.
		initTabs();

		// Launch counter: the stored count is read and written back one higher, e.g. 4 becomes 5.
		long curTime = TimeUtil.getCount(this);
		TimeUtil.setCount(this, curTime + 1);

		UserManager.getInstance(getApplicationContext()).loadUser();

		LaunchInitializer.init((Context) this);

		// add to tracker
		ActivityTracker.getInstance().addActivity(this);

		// 0x1000000 为硬件加速标志.
		if (needsWindowFlags()) {
			// The same value is passed as flags and mask, so only that bit is changed and other
			// window flags are left as they are.
			getWindow().setFlags(0x1000000, 0x1000000);
		}

		// Gets the PlayerManager instance with the activity as context; the return value is not
		// used here.
		PlayerManager.getInstance(this);

		sleepTimer = SleepTimer.getInstance(this);
		sleepTimer.setListener(sleepTimerListener);
		
		networkMonitor = NetworkMonitor.getInstance(this);
		networkMonitor.registerNetworkStatusChangeListener(networkListener);
		
		HomeLifecycleHelper.attach(this);
		
		StartupTask.run(this);

		/*
		 * 处理启动参数.
		 */
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra reads as 0, which resumes history according to the user's autoplay
			// setting; any other value goes to handleLaunchIntent.
			int launchState = getIntent().getIntExtra("launch_state", 0);
			LOGGER.info("launchState------------------------>" + launchState);
			if (launchState == 0) {
				boolean isAutoPlayOn = ListenSetting.isAutoPlayOn(HomeActivity.this);
				/*
				 * 根据用户设置决定是否进行自动播放。
				 */
				playHistory(isAutoPlayOn, true);
 
			} else {
				handleLaunchIntent(intent);
			}
		}
	}
	
	/**
	 * Reacts only to the timer action registered in registerTimerReceiver. The Handler is created
	 * inside onReceive, which runs on the main thread for a receiver registered without a handler,
	 * so checkTrafficPrompt runs there.
	 */
	private class ProxyCheckReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String ACTION = intent.getAction();

			if ("com.beltevel.myradio.pelvolio.home.PROXY_CHECK_BYTIMER.action".equals(ACTION)) {
				// 延迟5分钟再检测包流量。
				new Handler().postDelayed(new Runnable() {
					public void run() {
						checkTrafficPrompt();
					}
				}, 300000L);
			}
		}
	}
	
	private void registerAppStateListener() {
		// onDestroy does not remove this listener by itself; it releases the whole AppStateMonitor
		// instance.
		AppStateMonitor.getInstance(this).register(this, appStateListener, false);
	}

	private void initTabs() {
		// The containers must be set before tabGroup.check below, because that check already
		// triggers switchTab.
		getFragmentController().setMainContainer(R.id.main_content);
		getFragmentController().setSecondContainer(R.id.second_tab_content);
		// Bounded by both array lengths, so extra ids without a fragment class are skipped.
		for (int i = 0; i < TAB_IDS.length && i < TAB_FRAGMENTS.length; i++) {
			fragmentClasses.put(TAB_IDS[i], (Class<? extends KaolaBaseFragment>) TAB_FRAGMENTS[i]);
		}

		tabGroup = (RadioGroup) findViewById(R.id.radiogroup_tab);
		tabGroup.setOnCheckedChangeListener(tabCheckListener);
		// checkedTabId starts at 0, so this first check passes the listener's guard and opens the
		// first tab's fragment.
		tabGroup.check(TAB_IDS[currentTabIndex]);

		redPointLayout = (LinearLayout) findViewById(R.id.red_point_tab);
		MyRadioListDao mMyRadioListDao = new MyRadioListDao(this, TAG);
		// Asynchronous fetch of the my-radio update count; on error no badge is shown.
		mMyRadioListDao.getUpdateNum(new JsonResultCallback() {

			@Override
			public void onResult(Object obj) {
				if (obj instanceof UpdateData) {
					UpdateData updateData = (UpdateData) obj;
					showBadge(updateData.getCount().getAudioCount());
				}
			}

			@Override
			public void onError(int error) {
			}
		});
	}
	
	BadgeView badgeView;

	/**
	 * Skips the badge while the my-radio tab is selected. Counts above 99 show "···" (150 gives
	 * "···"), 1 to 99 show the number (7 gives "7"), and 0 or below return before show() is
	 * called. Each call builds a new BadgeView and stores it in badgeView, which tabCheckListener
	 * hides.
	 */
	private void showBadge(int num) {
		if (tabGroup.getCheckedRadioButtonId() == TAB_IDS[1]) {
			return;
		} else {
			Integer id = TAB_VIEW_IDS[1];
			View v = redPointLayout.findViewById(id);
			badgeView = new BadgeView(this, v);
			badgeView.setBadgeBackgroundColor(getResources().getColor(R.color.kaola_red));
			badgeView.setBadgeMargin(getResources().getDimensionPixelOffset(R.dimen.normal_10), getResources()
					.getDimensionPixelOffset(R.dimen.standard_s_small_margin));
			if (num > 99) {
				badgeView.setText("···");
			} else if (num > 0) {
				badgeView.setText(num + "");
			} else {
				return;
			}
			badgeView.show();
		}
	}

    /**
     * With bShowHistory set, the latest history item is read on a background task. If one exists,
     * autoplay posts play() to the UI thread through handler, while prepare() runs on the
     * background thread. With no history, loadDefault runs there. Without bShowHistory,
     * loadDefault runs on the caller's thread.
     */
    private void playHistory(final boolean bAutoPlay, boolean bShowHistory) {
    	if(bShowHistory) {
			new KaolaTask() {
				@Override
				protected Object runInBackground(Object... params) {
					final HistoryItem historyItem = HistoryManager.getInstance(HomeActivity.this).getLatest();
					if (historyItem != null) {
						if (bAutoPlay) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									PlayerManager.getInstance(HomeActivity.this).play(historyItem, true);
								}
							});
						} else {
							PlayerManager.getInstance(HomeActivity.this).prepare(historyItem, true);
						}
					} else {
						PlayerManager.getInstance(HomeActivity.this).loadDefault(bAutoPlay);
					}
					return null;
				}
			}.start();
    	} else {
    		PlayerManager.getInstance(HomeActivity.this).loadDefault(bAutoPlay);
    	}
    }

	private void openDiscoverUrl(String url) {
		// Null or empty URLs are ignored.
		if (url != null && url.length() > 0) {
			Bundle bundle = DiscoverWebFragment.createArguments(url, false, null, "");
			getFragmentController().openFragment(DiscoverWebFragment.class, bundle);
		}
	}

	private void registerTimerReceiver() {

		IntentFilter intentFilter = new IntentFilter("com.beltevel.myradio.pelvolio.home.PROXY_CHECK_BYTIMER.action");
		registerReceiver(proxyCheckReceiver, intentFilter);
	}

	private void checkTrafficPrompt() {
		// Prompts appear only on a mobile connection: traffic mode shows the traffic prompt,
		// otherwise a logged-in proxy on a WAP connection triggers the APN dialog.
		if (NetworkUtil.isMobileConnected(this)) {
			// 如果包流量模式打开，进行包流量提示
			if (NetworkUtil.isTrafficModeOn(this)) {
				TrafficProxy.showTrafficPrompt(this);
			} else {
				// 检测用户是否有配置过WAP，若有，弹出WAP设置提示框
				boolean proxylogined = TrafficProxy.isLogined();
				if (proxylogined && NetworkUtil.isWapConnected(this)) {
					showApnDialog();
				}
			}
		}
	}

	private void showApnDialog() {

		DialogInterface.OnClickListener goApn = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("android.settings.APN_SETTINGS");
				startActivity(intent);
				dialog.dismiss();
			}
		};
		// The positive button, labelled with the cancel string, only dismisses; the negative
		// button opens the system APN settings.
		new AlertDialog.Builder(this)
				.setMessage(R.string.dialog_wap_content_str)
				.setPositiveButton(R.string.offline_manage_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.go_set_str, goApn).show();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later intents delivered to this running instance take the same dispatch path as the
		// launch intent.
		handleLaunchIntent(intent);
	}

	/**
	 * 处理启动参数.
	 * 
	 * @param intent
	 */
	@SuppressLint("NewApi")
	public void handleLaunchIntent(final Intent intent) {
		// isDestroyed exists only from API 17, hence the version check; a destroyed or finishing
		// activity, or a null intent, ends the dispatch.
		if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) {
			return;
		}
		if (isFinishing()) {
			return;
		}
		if (intent == null) {
			return;
		}
		int launchState = intent.getIntExtra("launch_state", 0);

		// State 7 shows the alarm only when the stored alarm state is "1". Otherwise 7 is turned
		// into 0, which matches no branch below and skips the autoplay cancel; e.g. state 7 with
		// an empty alarm state does nothing.
		boolean bShowAlarm = false;
		String alarmState = AlarmUtil.getAlarmState(this);
		if ("1".equals(alarmState) && launchState == 7) {
			bShowAlarm = true;
		} else {
			bShowAlarm = false;
			if (launchState == 7) {
				launchState = 0;
			}
		}

		// Any non-zero state cancels pending autoplay before its own action runs, so the launch
		// request is not overridden.
		if (launchState != 0) {
			AutoPlayHelper.getInstance().cancelAutoPlay(this, false);
		}

		if (launchState == 1) {
			// State 1 plays the audio given by KEY_MEDIA_ID after one second.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String audioId = intent.getStringExtra("KEY_MEDIA_ID");
					PlayerManager.getInstance(HomeActivity.this).playAudio(HomeActivity.this, audioId);
				}
			}, 1000);
		} else if (bShowAlarm) {
			// When LiveFragment.sAlarmDisabled is set, the stored alarm state is cleared instead
			// of the alarm page being shown.
			if (LiveFragment.sAlarmDisabled) {
				AlarmUtil.setAlarmState(this, "");
			} else {
				// After one second: the alarm state is set to "1" again, the Mp3RadioManager
				// stream is stopped, an active player page is closed, and the alarm page opens.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AlarmUtil.setAlarmState(HomeActivity.this, "1");

						Mp3RadioManager mp3RadioManager = Mp3RadioManager.getInstance(HomeActivity.this);
						mp3RadioManager.stop();

						PlayerFragment playerFragment = getFragmentController().getPlayerFragment();
						if (playerFragment != null && playerFragment.isActive()) {
							playerFragment.close();
						}

						getFragmentController().showAlarmPage();
					}
				}, 1000);
			}
		} else if (launchState == 2) {
			String radioId = intent.getStringExtra("KEY_MEDIA_ID");
			String resourceType = intent.getStringExtra("KEY_RESOURCE_TYPE");
			// Both extras are required. Open fragments and any LiveFragment are closed before
			// RadioFragment opens with autoplay on.
			if (!StringUtils.isEmpty(radioId) && !StringUtils.isEmpty(resourceType)) {
				getFragmentController().closeAllFragments();
				getFragmentController().closeFragment(LiveFragment.class);
				Bundle bundle = new Bundle();
				bundle.putString("KEY_RADIO_ID", radioId);
				bundle.putString("KEY_RESOURCE_TYPE", resourceType);
				bundle.putBoolean("KEY_AUTO_PLAY", true);
				getFragmentController().openFragment(RadioFragment.class, bundle);
			}

		} else if (launchState == 3) {
			String url = intent.getStringExtra("KEY_URL");
			openDiscoverUrl(url);
		} else if (launchState == 4) {
			String url = intent.getStringExtra("KEY_URL");
			// State 4 hands the URL to an ACTION_VIEW activity, then prepares the latest history
			// item without playing it.
			Intent mIntent = new Intent();
			mIntent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			mIntent.setData(content_url);
			startActivity(mIntent);

			playHistory(false, true);
		} else if (launchState == 5) {
			// State 5, after one second, resumes history according to the autoplay setting and
			// closes open fragments. It pops the whole back stack (null name with the inclusive
			// flag removes every entry), selects the my-radio tab and notifies return listeners.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					boolean isAutoPlayOn = ListenSetting.isAutoPlayOn(HomeActivity.this);

					playHistory(isAutoPlayOn, true);

					getFragmentController().closeAllFragments();
					FragmentManager fragmentManager = getSupportFragmentManager();
					if (fragmentManager.getBackStackEntryCount() > 0) {
						fragmentManager.popBackStack(null, 1);
					}
					HomeActivity.this.selectHomeTab();

					HomeActivity.this.notifyReturnListeners();

				}
			}, 1000);
		} else if (launchState == 6) {
			String live_programId = intent.getStringExtra("KEY_MEDIA_ID");
			LOGGER.info("programId---------------->" + live_programId);
			// An empty id is skipped; otherwise the live page opens whatever the program's live
			// status is.
			if (!StringUtils.isEmpty(live_programId)) {
				openLiveProgram(live_programId, true);
			}
		} else if (launchState == 8) {
			Bundle bundle = new Bundle();
			// State 8 puts the URL straight under the discover URL key, while state 3 builds its
			// arguments with DiscoverWebFragment.createArguments.
			bundle.putString("com.beltevel.myradio.pelvolio.home.discover.URL", intent.getStringExtra("KEY_URL"));
			getFragmentController().openFragment(DiscoverWebFragment.class, bundle);
		}else if (launchState == 9) {
			// State 9 starts playback through playFromLaunch after one second, using the
			// application-context PlayerManager instance.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					PlayerManager.getInstance(getApplication()).playFromLaunch(HomeActivity.this, intent.getStringExtra("KEY_MEDIA_ID"));
				}
			}, 1000);
		}
	}

	/**
	 * programId must be a decimal long; Long.parseLong throws NumberFormatException for anything
	 * else, including null. The detail arrives asynchronously in LiveCallback.
	 */
	public void openLiveProgram(String programId, boolean bIgnoreLiveStatus) {
		LiveDao liveDao = new LiveDao(this, TAG);
		liveDao.getLiveDetail(Long.parseLong(programId), new LiveCallback(bIgnoreLiveStatus));
	}

	/**
	 * Carries the ignore-status flag from openLiveProgram to handleLiveData; onResult casts the
	 * result to LiveData, and errors are dropped.
	 */
	private final class LiveCallback implements JsonResultCallback {

		private boolean bIgnoreLiveStatus = false;

		public LiveCallback(boolean bIgnoreLiveStatus) {
			this.bIgnoreLiveStatus = bIgnoreLiveStatus;
		}

		@Override
		public void onResult(Object obj) {
			LiveData liveData = (LiveData) obj;
			handleLiveData(liveData, bIgnoreLiveStatus);
		}

		@Override
		public void onError(int error) {
		}
	}

	/**
	 * @param liveData
	 * @param bIgnoreLiveStatus
	 *            为true时不管是否在播，都直接跳转电台页面
	 */
	public void handleLiveData(final LiveData liveData, boolean bIgnoreLiveStatus) {

		// Null data is ignored. Status 1 or bIgnoreLiveStatus opens the live page; any other
		// status opens LiveOfflineFragment.
		if (liveData != null) {
			if (liveData.getStatus() == 1 || bIgnoreLiveStatus) {

				boolean curPlaying = false;
				// When LiveFragment is showing and Mp3RadioManager is already playing this live
				// id, nothing is reopened.
				if (getFragmentController().isFragmentShowing(LiveFragment.class)) {
					curPlaying = (Mp3RadioManager.getInstance(this).getPlayingLiveId() == liveData.getLiveId());
				}

				if (!curPlaying) {
					getFragmentController().closeAllFragments();
					getFragmentController().closeFragment(LiveFragment.class);
					// After 500 ms the regular player is stopped and LiveFragment opens with the
					// data, so two streams do not play at once.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							PlayerManager.getInstance(HomeActivity.this).stop();
							Bundle bundle = new Bundle();
							bundle.putParcelable("KEY_LIVE_DATA", liveData);
							getFragmentController().openFragment(LiveFragment.class, bundle);
						}
					}, 500l);
				}
			} else {
				getFragmentController().openFragment(LiveOfflineFragment.class, (Bundle) null);
			}
		}
	}

	/**
	 * Checking the button fires tabCheckListener, which switches to the my-radio fragment and
	 * hides its badge.
	 */
	public void selectHomeTab() {
		tabGroup.check(TAB_IDS[1]);
	}

	/**
	 * Last tab id handled by tabCheckListener; a repeat callback for the same id is ignored.
	 */
	int checkedTabId = 0;

	private RadioGroup.OnCheckedChangeListener tabCheckListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedTabId != checkedId) {
				Class<? extends KaolaBaseFragment> clazz = fragmentClasses.get(checkedId);
				if (clazz != null) {
					getFragmentController().switchTab(clazz);
				}
				// Opening the my-radio tab hides the update badge.
				if (checkedId == TAB_IDS[1] && badgeView != null && badgeView.isShown()) {
					badgeView.hide();
				}
				// Records one statistics event per tab selection; unknown ids record nothing.
				switch (checkedId) {
				case R.id.radio_index_discover:
					StatisticsRecorder
						.getInstance(HomeActivity.this).record(HomeActivity.this, "200014");
					LOGGER.info("report->discover");
					break;// 发现
				case R.id.radio_index_my_radio:
					StatisticsRecorder
						.getInstance(HomeActivity.this).record(HomeActivity.this, "200001");
					LOGGER.info("report->myradio");
					break;// 我的
				case R.id.radio_index_download:
					StatisticsRecorder
						.getInstance(HomeActivity.this).record(HomeActivity.this, "200007");
					LOGGER.info("report->download");
					break;// 下载
				case R.id.radio_index_setting:
					StatisticsRecorder
						.getInstance(HomeActivity.this).record(HomeActivity.this, "200010");
					LOGGER.info("report->setting");
					break;// 设置
				}

				checkedTabId = checkedId;
			}

		}
	};

	/**
	 * Iterated by notifyReturnListeners after a state-5 launch has reset the screen.
	 */
	private ArrayList<OnReturnListener> returnListeners = new ArrayList<OnReturnListener>();

	public interface OnReturnListener {
		public void onReady();
	}

	private SleepTimer.OnSleepTimerListener sleepTimerListener = new SleepTimer.OnSleepTimerListener() {

		@Override
		public void onCancel() {

		}

		// When the sleep timer runs out, a toast is shown and the whole app exits through
		// ActivityTracker.
		@Override
		public void onTimeUp() {
			Toast.makeText(HomeActivity.this, "时间到", Toast.LENGTH_LONG).show();

			ActivityTracker.getInstance().exitApp();
		}
	};
	
	private NetworkMonitor.OnNetworkStatusChangedListener networkListener = new NetworkMonitor.OnNetworkStatusChangedListener() {

		@Override
		public void onStatusChanged(int newStatus, int oldStatus) {
			// Status 2 shows the mobile-network toast and re-runs the traffic check, 1 shows the
			// Wi-Fi toast, 0 shows the no-network toast; other values show nothing.
			if(newStatus == 2) {
				ToastUtil.show(HomeActivity.this, R.string.connect_to_mobile_network, Toast.LENGTH_LONG);
				checkTrafficPrompt();
			} else if(newStatus == 1) {
				ToastUtil.show(HomeActivity.this, R.string.connect_to_wifi_network, Toast.LENGTH_LONG);
			} else if(newStatus == 0) {
				ToastUtil.show(HomeActivity.this, R.string.no_network, Toast.LENGTH_LONG);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session calls, paired with onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the counterparts of the onCreate registrations: player, media button receiver,
		// proxy receiver, sleep timer, app state monitor, network listener and lifecycle helper.
		// Running downloads are stopped, and ResourceReleaser runs last.
		PlayerManager.getInstance(this).release();

		audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);

		unregisterReceiver(proxyCheckReceiver);
		sleepTimer.release();
		
		Mp3RadioManager.getInstance(this).release();
		
		AppStateMonitor.getInstance(getApplicationContext()).release();
		
		networkMonitor.removeNetworkStatusChangeListener(networkListener);
		
		HomeLifecycleHelper.detach();
		
		if(DownloadController.getInstance(getApplicationContext()).hasRunningTasks()) {
			DownloadController.getInstance(getApplicationContext()).stopAll();
		}
		
		ResourceReleaser.getInstance().release();
	}

	/**
	 * 是否设置硬件加速标志 0x1000000：系统版本为14、15的设备以及LT22i不设置。
	 * 
	 * @return
	 */
	private boolean needsWindowFlags() {
		// True unless the SDK is 14 or 15 or the device is LT22i; e.g. SDK 15 gives false, SDK 19
		// gives true, and SDK 19 on LT22i gives false.
		if ((Build.VERSION.SDK_INT < 14 || Build.VERSION.SDK_INT >= 16) && !"LT22i".equals(Build.DEVICE)) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back handling goes in order: close a popup, let the current fragment consume the press,
		// show the exit dialog when the back stack is empty, otherwise remove the current fragment
		// or fall back to the default behaviour.
		if (isPopupShowing()) {
			dismissPopup();
			return;
		}
		if (getFragmentController().getCurrentFragment() != null
				&& getFragmentController().getCurrentFragment().handleBackPressed()) {
			return;
		}

		// 如果当前显示的是首页
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			showExitDialog();
			return;
		} else {
			KaolaBaseFragment curF = getFragmentController().getCurrentFragment();
			if (curF != null) {
				getFragmentController().removeFragment(curF);
			} else {
				super.onBackPressed();
			}
		}
	}
	
	private void showExitDialog() {
		// Built once and reused on later back presses.
		if(exitDialog == null) {
			exitDialog = new CustomDialog(this, R.style.ExitAppDialog);
			exitDialog.setContentLayout(this, R.layout.exit_dialog_layout);
			exitDialog.findViewById(R.id.home_exit_sure_textView).setOnClickListener(exitClickListener);
			exitDialog.findViewById(R.id.home_go_background_textView).setOnClickListener(exitClickListener);
			exitDialog.findViewById(R.id.home_exit_cancel_textView).setOnClickListener(exitClickListener);
		}
		exitDialog.show();
	}
	
	private View.OnClickListener exitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed first in every case. Exit cancels autoplay and finishes all
			// tracked activities and this one; background sends the user to the home screen and
			// prints any exception; cancel does nothing more.
			exitDialog.dismiss();
			switch (v.getId()) {
			case R.id.home_exit_sure_textView:
				AutoPlayHelper.getInstance().cancelAutoPlay(HomeActivity.this, true);
				ActivityTracker.getInstance().finishAll(HomeActivity.this);
				finish();
				break;
			case R.id.home_go_background_textView:
				Intent i;
				try {
					i = new Intent(Intent.ACTION_MAIN);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addCategory(Intent.CATEGORY_HOME);
					HomeActivity.this.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		// Passing null means the update result is not observed. The session tracker started here
		// is stopped in onStop.
		ProxyUpdater.getInstance(getApplicationContext()).update((JsonResultCallback) null);
		// 开始session统计
		com.beltevel.myradio.pelvolio.statistics.SessionTracker.getInstance(getApplicationContext()).start();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		com.beltevel.myradio.pelvolio.statistics.SessionTracker.getInstance(getApplicationContext()).stop();
	}

	private void notifyReturnListeners() {
		// Runs on the caller's thread, which for the state-5 launch is the main thread through
		// handler.
		for (OnReturnListener listener : returnListeners) {
			listener.onReady();
		}
	}
	
}
