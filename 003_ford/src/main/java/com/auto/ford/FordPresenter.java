/*
 * Connects a radio player to a car head unit through an SDL proxy and turns head-unit events into
 * calls on FordView. HMI status, button and voice-command notifications arrive through the
 * anonymous listener, and the presenter answers by updating the screen, the media clock, the cover
 * image and the choice-set menus. Every outgoing request takes an ID from one shared counter.
 * Replies are routed by responseRegistry to one-off listeners stored under those IDs. Shared state
 * set early in a session (hmiLevel, graphicsSupported, cachedImageNames) decides which button
 * layout, progress style and image uploads later calls use.
 */
package com.auto.ford;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.auto.ford.util.NetworkUtil;
import com.auto.pelvolio.PlayerFacade;
import com.beltevel.myradio.ford.R;
import com.pelvolio.sdk.IResultCallback;
import com.pelvolio.sdk.KaoLa;
import com.pelvolio.sdk.bean.Audio;
import com.pelvolio.sdk.bean.Category;
import com.pelvolio.sdk.bean.Radio;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.smartdevicelink.exception.SdlException;
import com.smartdevicelink.exception.SdlExceptionCause;
import com.smartdevicelink.proxy.RPCRequest;
import com.smartdevicelink.proxy.SdlProxyALM;
import com.smartdevicelink.proxy.rpc.Alert;
import com.smartdevicelink.proxy.rpc.Choice;
import com.smartdevicelink.proxy.rpc.CreateInteractionChoiceSetResponse;
import com.smartdevicelink.proxy.rpc.DisplayCapabilities;
import com.smartdevicelink.proxy.rpc.Image;
import com.smartdevicelink.proxy.rpc.ListFilesResponse;
import com.smartdevicelink.proxy.rpc.OnButtonPress;
import com.smartdevicelink.proxy.rpc.OnCommand;
import com.smartdevicelink.proxy.rpc.OnHMIStatus;
import com.smartdevicelink.proxy.rpc.PerformInteractionResponse;
import com.smartdevicelink.proxy.rpc.PutFile;
import com.smartdevicelink.proxy.rpc.PutFileResponse;
import com.smartdevicelink.proxy.rpc.SetAppIcon;
import com.smartdevicelink.proxy.rpc.SetMediaClockTimer;
import com.smartdevicelink.proxy.rpc.Show;
import com.smartdevicelink.proxy.rpc.SoftButton;
import com.smartdevicelink.proxy.rpc.StartTime;
import com.smartdevicelink.proxy.rpc.VehicleType;
import com.smartdevicelink.proxy.rpc.VrHelpItem;
import com.smartdevicelink.proxy.rpc.enums.ButtonName;
import com.smartdevicelink.proxy.rpc.enums.FileType;
import com.smartdevicelink.proxy.rpc.enums.HMILevel;
import com.smartdevicelink.proxy.rpc.enums.ImageType;
import com.smartdevicelink.proxy.rpc.enums.InteractionMode;
import com.smartdevicelink.proxy.rpc.enums.Language;
import com.smartdevicelink.proxy.rpc.enums.SdlDisconnectedReason;
import com.smartdevicelink.proxy.rpc.enums.SoftButtonType;
import com.smartdevicelink.proxy.rpc.enums.SystemContext;
import com.smartdevicelink.proxy.rpc.enums.TextAlignment;
import com.smartdevicelink.proxy.rpc.enums.UpdateMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds at most one proxy at a time. startProxy creates it and disposeProxy drops it, so the
 * remaining methods assume startProxy has already run.
 */
public class FordPresenter {
	private FordView view;
	private Context context;

	/**
	 * 是否显示直播列表
	 */
	private boolean pendingChannelShow = false;

	/**
	 * Null until startProxy runs and again after disposeProxy. Almost every method dereferences it
	 * directly, so they must only be called while a session exists.
	 */
	private SdlProxyALM proxy;
	private Logger logger = LoggerFactory.getLogger("FordPresenter");

	/**
	 * Receives proxy notifications through the dispatcher built in startProxy. Its callbacks read
	 * and write the presenter's fields directly.
	 */
	private ProxyListenerAdapter proxyListener = new ProxyListenerAdapter() {
		// Time of the last accepted hardware button press, used to drop repeated presses.
		private long lastPressTime = 0;

		@Override
		public void onOnCommand(OnCommand notification) {
			logger.info("onOnCommnad:{}", notification.getCmdID());
			// Command IDs are the ones registered through addVoiceCommands: the fixed play, pause,
			// next, previous and list IDs, plus the per-station range added by buildRadioChoices.
			switch (notification.getCmdID()) {
				case playCommandId: {
					view.play();
					break;
				}
				case pauseCommandId: {
					resumePlayPending = false;// 关闭焦点恢复标记
					view.pause();
					break;
				}
				case nextCommandId: {
					// 点击后一个频道
					view.playNext();
					break;
				}
				case radioListCommandId: {// 启动直播
					// The station menu needs network data, so without a connection only a popup is
					// shown.
					if (!NetworkUtil.isNetworkAvailable(context)) {
						// 无网
						showNoNetTip();
					} else {
						// 不离线
						showRadioChannelList();
					}
					break;
				}
				case offlineListCommandId: {// 启动离线
					showOfflineList();
					break;
				}
				case prevCommandId: {
					// 上一个频点
					view.playPrevious();
					break;
				}
				// Per-station voice commands use IDs from radioCommandBase up to radioVrId, which
				// buildRadioChoices leaves one past the last registered ID. Example: command
				// 1210403 gives 1210403 - 1210400 = 3, then 3 % 20 = 3, so
				// PlayerManager.radios.get(3) is played.
				default:
					int commandId = notification.getCmdID();
					if (commandId >= radioCommandBase && commandId <= radioVrId) {
						// 点播直播
						int choiceIndex = commandId - radioCommandBase;
						choiceIndex = choiceIndex % choicesPerPage;
						Radio radio = PlayerManager.radios.get(choiceIndex);
						view.playRadio(radio.id);
					} else if (commandId >= offlineChoiceBaseId && commandId <= offlineChoiceId) {
						// 播放离线第几首
						int choiceIndex = commandId - radioCommandBase;
						logger.info("onPerformInteractionResponse:index:{}", choiceIndex);
						// The offline index is reduced modulo offlineChoicesPerPage (100) before
						// it is passed to playOffline.
						choiceIndex = choiceIndex % offlineChoicesPerPage;
						view.playOffline(choiceIndex);
					}
					break;
			}

		}

		@Override
		public void onOnButtonPress(OnButtonPress notification) {
			// A press within 1000 ms of the last accepted one is dropped, and only accepted
			// presses move lastPressTime. Example: accepted at t=0, ignored at 800 ms, accepted at
			// 1200 ms.
			if (System.currentTimeMillis() - lastPressTime < 1000) {
				return;
			} else {
				lastPressTime = System.currentTimeMillis();
			}

			logger.info("FunctionName:{},ButtonName:{},CustomButtonName:{}", notification.getFunctionName(),
					notification.getButtonName(), notification.getCustomButtonName());
			// Only the three buttons subscribed in subscribeButtons and the custom soft buttons
			// lead to an action. Every other button is ignored.
			switch (notification.getButtonName()) {
				case SEEKRIGHT: {
					// 点击后一个频道
					view.playNext();
					break;
				}
				case SEEKLEFT: {
					// 点击前一个频道
					view.playPrevious();
					break;
				}
				case OK: {
					// 点击播放/暂停按钮
					view.togglePlay();
					break;
				}
				case CUSTOM_BUTTON: {
					// 自定义按钮
					handleCustomButton(notification.getCustomButtonName());
					break;
				}

				default:
					break;
			}

		}

		// functionID is a soft button ID set in buildNormalButtons, buildOfflineButtons or
		// buildCellularAlert. 10001–10003 control playback, 20001 and 33333 answer the cellular
		// alert, and 44444 and 55555 open the station and offline menus. 20002 is handled the same
		// way as 33333.
		private void handleCustomButton(int functionID) {
			switch (functionID) {
				case 10001: {
					view.pause();
					break;
				}
				case 10002: {
					view.play();
					break;
				}
				case 10003: {
					view.playNext();
					break;

				}
				case 20001: {
					// cancel 3g play
					if (dialogListener != null) {
						dialogListener.onCancel();
					}
					break;
				}
				case 20002:
				case 33333: {
					// confirm 3g play
					if (dialogListener != null) {
						dialogListener.onConfirm();
					}
					break;
				}
				case 44444: {
					showRadioChannelList();
					break;
				}
				case 55555: {
					showOfflineList();
					break;
				}
				default:
					break;
			}
		}

		@Override
		public void onProxyClosed(String arg0, Exception sdlException, SdlDisconnectedReason arg2) {
			logger.info("onProxyClosed:{}", sdlException.getMessage());
			// A close caused by the proxy cycling itself is not reported to the view. Any other
			// cause is reported through onDisconnected.
			if (((SdlException) sdlException).getSdlExceptionCause() != SdlExceptionCause.SDL_PROXY_CYCLED) {
				view.onDisconnected();
			}
		}


		@Override
		public void onOnHMIStatus(OnHMIStatus notification) {
			logger.info("onOnHMIStatus:{}", notification.getHmiLevel());
			// The level is stored first so that the methods that require HMI_FULL, such as
			// updateAudioInfo and the menu methods, see the new value.
			hmiLevel = notification.getHmiLevel();
			// The first notification after construction or disposeProxy only reads display
			// capabilities and lists the unit's files. The HMI_FULL setup and the audio handling
			// start with the next notification.
			if (awaitingFirstHmi) {
				awaitingFirstHmi = false;
				refreshGraphicsSupport();
			} else {
				logger.debug("[1]Hmi Level：" + notification.getHmiLevel() + "；System Context："
						+ notification.getSystemContext() + "；Audio Streaming State："
						+ notification.getAudioStreamingState());
				switch (notification.getHmiLevel()) {
					case HMI_FULL:
						// On the first entry to HMI_FULL, initHmi runs the full setup. On later
						// entries, the offline list is registered again once after a trip through
						// HMI_NONE, but only on graphics units and only in the main context.
						if (notification.getFirstRun()) {
							logger.info("first run");
							initHmi();
						} else {
							if (graphicsSupported && reshowOnMain
									&& notification.getSystemContext() == SystemContext.SYSCTXT_MAIN) {
								reshowOnMain = false;
								refreshOfflineList();
							}
						}
						// The car logo is set again on every HMI_FULL notification.
						view.setCarLogo(getCarLogoRes());
						break;
					case HMI_NONE:
						// Dropping to HMI_NONE arms two flags. Playback resumes when audio becomes
						// audible again, and the offline list is registered again on the next
						// return to the main context.
						view.onHmiNone();
						resumePlayPending = true;// 开启焦点恢复标记
						reshowOnMain = true;
						break;
					case HMI_BACKGROUND:

					case HMI_LIMITED:
					default:
						break;
				}
				// 处理Audio States
				handleAudioStatus(notification);

			}
		}
	};

	/**
	 * When graphics are supported, the cache is replaced with an empty list so that stale names
	 * are not trusted. fetchImageNames then fills it from the unit's own listing if that request
	 * succeeds. On units without graphics, the cache keeps its old value, which may be null.
	 */
	private void refreshGraphicsSupport() {
		graphicsSupported = checkGraphicsSupport();
		if (graphicsSupported) {
			cachedImageNames = new ArrayList<String>();
		}
		fetchImageNames();
	}

	/**
	 * Returns false when there is no proxy, when the capabilities are missing, or when the proxy
	 * throws.
	 */
	private boolean checkGraphicsSupport() {
		try {
			if (proxy != null) {
				DisplayCapabilities display = proxy.getDisplayCapabilities();
				if (display != null) {
					return display.getGraphicSupported();
				}
			}
		} catch (SdlException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Written by every HMI status notification and read by the display and menu methods.
	 */
	public HMILevel hmiLevel = HMILevel.HMI_NONE;

	/**
	 * True until the first HMI status arrives for the current proxy. disposeProxy sets it back to
	 * true.
	 */
	private boolean awaitingFirstHmi = true;
	/**
	 * Chooses between the two soft button layouts, between the count-up and countdown clocks, and
	 * whether image files are uploaded at all.
	 */
	private boolean graphicsSupported = false;

	/**
	 * Audio Streaming State：是否需要恢复播放
	 */
	private boolean resumePlayPending = false;
	/**
	 * Set on HMI_NONE and cleared when the offline list is registered again back in the main
	 * context.
	 */
	private boolean reshowOnMain = false;

	/**
	 * Ignores every context other than main, so an open menu or alert never pauses or resumes
	 * playback. NOT_AUDIBLE pauses only if something is playing and arms the resume flag. AUDIBLE
	 * either resumes playback or, when the flag is not armed, only refreshes the media clock.
	 */
	private void handleAudioStatus(OnHMIStatus notification) {
		if (notification.getSystemContext() != SystemContext.SYSCTXT_MAIN) {
			return;
		}
		switch (notification.getAudioStreamingState()) {
			case NOT_AUDIBLE:
				if (view.isPlaying()) {
					resumePlayPending = true;// 开启焦点恢复标记
					view.pause();
					logger.info("失去音频焦点并暂停");
				}
				break;
			case AUDIBLE:
				logger.info("isResumePlay:{}", resumePlayPending);
				// 判断此时是要恢复播放还是只更新进度
				if (resumePlayPending) {
					// If playback is already running, the flag is left armed and nothing is sent.
					if (!view.isPlaying()) {
						resumePlayPending = false;// 关闭焦点恢复标记
						view.play();
						logger.info("获得音频焦点并进行播放");
					}
				}else{
					updateProgress(view.isPlaying());
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Registers five voice help entries and the help and timeout prompts in one
	 * setGlobalProperties call. Any exception is caught, so the rest of initHmi continues.
	 */
	private void showVoiceHelp(List<Radio> channelList) {
		try {
			Vector<VrHelpItem> commands = new Vector<VrHelpItem>();
			commands.add(createHelpItem(1, "星河车载电台 帮助"));
			commands.add(createHelpItem(2, "离线"));
			commands.add(createHelpItem(3, "选台"));
			commands.add(createHelpItem(4, "新闻(电台名字)"));
			commands.add(createHelpItem(5, "退出 星河车载电台"));

			helpId = nextCorrelationId();
			proxy.setGlobalProperties("离线，电台，也可以说电台名字，如新闻等", context.getString(R.string.timeout), "星河指令",
					commands, helpId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private VrHelpItem createHelpItem(int position, String name) {
		VrHelpItem item = new VrHelpItem();
		item.setText(name);
		item.setPosition(position);
		return item;
	}

	/**
	 * Correlation ID of the most recent help-prompt request.
	 */
	private int helpId;

	/**
	 * The hardware buttons are handled in onOnButtonPress. The next and previous voice commands
	 * are handled in onOnCommand through nextCommandId and prevCommandId.
	 */
	public void subscribeButtons() {
		try {
			// 订阅硬件实体按键事件
			proxy.subscribeButton(ButtonName.OK, nextCorrelationId());
			proxy.subscribeButton(ButtonName.SEEKLEFT, nextCorrelationId());
			proxy.subscribeButton(ButtonName.SEEKRIGHT, nextCorrelationId());
			// 订阅语音上一个下一个
			addVoiceCommands(nextCommandId, "下一首");
			addVoiceCommands(prevCommandId, "上一首");
		} catch (SdlException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a chain of requests: token, then categories, then the stations of the first category.
	 * A failure at any step shows the no-network popup and, on units without graphics, a list that
	 * holds only the offline entry.
	 */
	public void requestToken() {
		logger.info("getToken");
		KaoLa.getInstance().getToken(new IResultCallback() {

			@Override
			public void onSuccess(Object obj) {
				handleToken((String) obj);
			}

			public void handleToken(String token) {
				requestCategories();
			}

			@Override
			public void onFailure(int errorCode) {
				showNoNetTip();
				showOfflineRadioOnly();
			}
		});
	}

	public void requestCategories() {
		logger.info("getCategoryList");
		KaoLa.getInstance().getCategoryList(new IResultCallback() {

			@Override
			public void onSuccess(Object obj) {
				handleCategories((List<Category>) obj);
			}

			public void handleCategories(List<Category> categories) {
				// Only the first category is used. A null or empty list ends the chain without
				// updating the view.
				if (categories != null && !categories.isEmpty()) {
					requestRadioList(categories.get(0).id);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				showNoNetTip();
				showOfflineRadioOnly();
			}
		});

	}

	private Radio offlineRadio;

	public void requestRadioList(long categoryId) {
		logger.info("getRadioList");
		KaoLa.getInstance().getCategoryContentList(new IResultCallback() {

			@Override
			public void onSuccess(Object obj) {
				handleRadios((List<Radio>) obj);
			}

			public void handleRadios(List<Radio> radios) {
				// Units without graphics have no offline soft button, so the offline entry is
				// appended to the station list instead.
				if (!graphicsSupported) {
					radios = addOfflineRadio(radios);
				}

				view.setRadioList(radios);

			}

			@Override
			public void onFailure(int errorCode) {
				showNoNetTip();
				showOfflineRadioOnly();
			}
		}, categoryId, 1, 10);

	}

	/**
	 * Appends to the given list in place. A null list is replaced by a new one.
	 */
	private List<Radio> addOfflineRadio(List<Radio> radios) {
		if (radios == null) {
			radios = new ArrayList<Radio>();
		}
		radios.add(getOfflineRadio());
		return radios;
	}

	/**
	 * 请求失败时，无图形支持的车机仅显示离线内容
	 */
	private void showOfflineRadioOnly() {
		// Graphics units reach offline content through their own soft button, so they are left
		// unchanged.
		if (!graphicsSupported) {
			List<Radio> radios = new ArrayList<Radio>();
			radios.add(getOfflineRadio());
			view.setRadioList(radios);
		}
	}

	/**
	 * Created on first use and then reused, so every list gets the same object. Its id of -1 keeps
	 * it apart from the positive ids of real stations.
	 */
	private Radio getOfflineRadio() {
		if (offlineRadio == null) {
			offlineRadio = new Radio();
			offlineRadio.id = -1;
			offlineRadio.name = "离线内容";
		}
		return offlineRadio;
	}

	public void startProxy() {
		logger.info("startProxy");
		try {
			// The dispatcher doubles as responseRegistry for per-request listeners, so it must
			// exist before anything is sent. Later calls reset the existing proxy instead of
			// building a new one.
			if (proxy == null) {
				Vector<String> languages = new Vector<String>();
				languages.add("星河");
				responseRegistry = new ProxyListenerDispatcher();
				responseRegistry.setListener(proxyListener);
				proxy = new SdlProxyALM(responseRegistry, null, "星河FM电台", null, languages, true, null, Language.ZH_CN,
						Language.ZH_CN, "YOUR_APP_ID", null);
			} else {
				proxy.resetProxy();
			}
		} catch (SdlException e) {
			e.printStackTrace();
		}
	}

	/**
	 * False whenever no proxy exists, without asking the library.
	 */
	public boolean isConnected() {
		return proxy != null && proxy.getIsConnected();
	}

	/**
	 * 第一次创建连接会调用
	 */
	public void initHmi() {
		try {
			// The capability read on the first HMI status may differ from the current one. If it
			// does, support is recomputed and the file listing is requested again before anything
			// depends on it.
			if (graphicsSupported != checkGraphicsSupport()) {
				refreshGraphicsSupport();
			}
			// Only the eighth of the fifteen flags is true.
			proxy.subscribevehicledata(false, false, false, false, false, false, false, true, false, false, false, false, false, false,
					false, nextCorrelationId());
			showAppTitle();// 程序名称
			subscribeButtons();// HMI硬件按键
			// 显示语音帮助
			showVoiceHelp(null);
			// The order is title, button subscriptions, help, soft buttons, offline choice set,
			// then the station data chain. An exception at any step reports a disconnection to the
			// view.
			showPlayerButtons();
			refreshOfflineList();
			requestToken();
		} catch (Exception e) {
			e.printStackTrace();
			view.onDisconnected();
		}


	}

	/**
	 * Defaults to R.raw.ford. Only a make equal to the one string checked first selects
	 * R.raw.pateo. A null vehicle type, any other make, or an SdlException keeps the default.
	 */
	private int getCarLogoRes() {
		int resId = R.raw.ford;
		try {
			VehicleType type = proxy.getVehicleType();
			if (type != null) {
				String make = type.getMake();
				if ("Pateo".equals(make)) {
					resId = R.raw.pateo;
				} else if ("Ford".equals(make)) {

				}
			}

		} catch (SdlException e) {
			e.printStackTrace();
		}
		return resId;
	}

	public FordPresenter(FordView view) {
		super();
		this.view = view;
		// The view must also be a Context, or this cast throws.
		this.context = (Context) view;
		// A GMT calendar turns millisecond lengths into hour, minute and second fields with no
		// time-zone shift. Example: 3,725,000 ms gives 1 h 2 min 5 s.
		calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+00:00"));
	}

	public void disposeProxy() {
		if (proxy != null) {
			try {
				proxy.dispose();
			} catch (SdlException e) {
				e.printStackTrace();
			}
			// With the proxy set to null, the next startProxy builds a new proxy instead of
			// resetting this one.
			proxy = null;
			awaitingFirstHmi = true;
		}
	}

	/**
	 * Fixed voice command IDs checked in onOnCommand. Station commands start at radioCommandBase
	 * (1210400), and choice IDs start at 12104 or 13104.
	 */
	private final int playCommandId = 1310400;
	private final int pauseCommandId = 1310402;
	private final int nextCommandId = 1310403;
	private final int radioListCommandId = 1310405;
	private final int offlineListCommandId = 1310406;
	private final int prevCommandId = 1310407;

	public void showPlayerButtons() {

		// The buttons are built in the not-playing state. This show call uses the fixed
		// correlation ID 292001, like the other show calls here, instead of the counter.
		Vector<SoftButton> softButtons = buildSoftButtons(false);

		try {
			proxy.show(null, null, null, null, null, null, null, null, softButtons, null, TextAlignment.LEFT_ALIGNED,
					292001);
		} catch (SdlException e) {
			e.printStackTrace();
		}
	}

	public Vector<SoftButton> buildSoftButtons(boolean playStat) {
		// When graphicsSupported is true, the layout has two buttons, 离线 and 选台. Otherwise it has
		// play or pause, >> and 选台.
		return graphicsSupported ? buildOfflineButtons(playStat) : buildNormalButtons(playStat);
	}

	/**
	 * Building the buttons has a side effect: each call sends addCommand again for the play or
	 * pause ID, the next ID and the station-menu ID. This happens every time updateAudioInfo runs.
	 */
	private Vector<SoftButton> buildNormalButtons(boolean playStat) {
		Vector<SoftButton> softButtons = new Vector<SoftButton>();
		SoftButton button = new SoftButton();
		if (playStat) {
			addVoiceCommands(pauseCommandId, "暂停");
			button.setText("暂停");
			button.setSoftButtonID(10001);
		} else {
			addVoiceCommands(playCommandId, "播放");
			button.setText("播放");
			button.setSoftButtonID(10002);
		}
		button.setType(SoftButtonType.SBT_TEXT);
		softButtons.add(button);
		// 下一首按钮
		button = new SoftButton();
		button.setText(">>");
		button.setSoftButtonID(10003);
		button.setType(SoftButtonType.SBT_TEXT);
		addVoiceCommands(nextCommandId, "下一首");
		softButtons.add(button);
		// 直播按钮
		button = new SoftButton();
		button.setText("选台");
		button.setSoftButtonID(44444);
		button.setType(SoftButtonType.SBT_TEXT);
		addVoiceCommands(radioListCommandId, "选台");
		softButtons.add(button);
		return softButtons;
	}

	public Vector<SoftButton> buildOfflineButtons(boolean playStat) {
		Vector<SoftButton> softButtons = new Vector<SoftButton>();
		// No play or pause button is shown in this layout, but the matching voice command is still
		// registered.
		if (playStat) {
			addVoiceCommands(pauseCommandId, "暂停");
		} else {
			addVoiceCommands(playCommandId, "播放");
		}

		// 离线button
		SoftButton button = new SoftButton();
		button.setText("离线");
		button.setSoftButtonID(55555);
		button.setType(SoftButtonType.SBT_TEXT);
		addVoiceCommands(offlineListCommandId, "离线");
		softButtons.add(button);

		button = new SoftButton();
		button.setText("选台");
		button.setSoftButtonID(44444);
		button.setType(SoftButtonType.SBT_TEXT);
		addVoiceCommands(radioListCommandId, "选台");
		softButtons.add(button);
		return softButtons;
	}

	/**
	 * 显示当前媒体信息
	 */
	public void showCurrentAudio() {
		// When nothing is current, the app title and slogan are shown instead.
		if (PlayerManager.getInstance().hasCurrentAudio()) {
			Audio info = PlayerManager.getInstance().getCurrentAudio();
			updateAudioInfo(info);
		} else {
			showAppTitle();
		}
	}

	/**
	 * 更新媒体信息
	 * 
	 * @param info
	 */
	public void updateAudioInfo(Audio info) {
		// A null audio shows the app title. At any level other than HMI_FULL, the call is only
		// logged.
		if (info != null) {
			if (hmiLevel == HMILevel.HMI_FULL) {
				logger.debug("update Audio info");
				String mainField1 = info.title;// 标题
				String mainField2 = info.albumTitle;
				String mainField3 = PlayerManager.getInstance().getChannelName();
				// The second line is dropped when it is empty or equal to the title, so the same
				// text never appears twice.
				if (TextUtils.isEmpty(mainField2) || mainField2.equals(mainField1)) {
					mainField2 = null;
				}
				if (TextUtils.isEmpty(mainField3)) {
					mainField3 = "其他电台";
				}
				try {
					boolean playing = view.isPlaying();
					boolean preparing = view.isPreparing();
					Vector<SoftButton> softButtons = buildSoftButtons(playing);
					// While playing, the status field shows the channel name. Otherwise it shows
					// 正在缓冲 during buffering and 已暂停 when paused.
					if (playing) {
						proxy.show(mainField1, mainField2, null, null, "状态栏", null, mainField3, null, softButtons,
								null, TextAlignment.LEFT_ALIGNED, 292001);
					} else {
						proxy.show(mainField1, mainField2, null, null, "状态栏", null, preparing ? "正在缓冲" : "已暂停",
								null, softButtons, null, TextAlignment.LEFT_ALIGNED, 292001);
					}
					updateProgress(playing);
					updateCoverImage(info, playing);
				} catch (SdlException e) {
					e.printStackTrace();
				}
			} else {
				Log.w("FordPresenter", "不支持updateAudioInfo_不在全面访问HMI_FULL级别");
			}
		} else {
			showAppTitle();
		}

	}

	/**
	 * 更新播放进度
	 * 
	 * @param playStat
	 */
	public void updateProgress(boolean playStat) {
		// Graphics units get a count-up clock with start and end times. Other units get a
		// countdown of the remaining time.
		logger.debug("update progress");
		if (graphicsSupported) {
			updateProgressTimer(playStat);
		} else {
			updateCountdown(playStat);
		}
	}

	private Calendar calendar;

	/**
	 * 更新播放进度
	 * 
	 * @param playStat
	 */
	public void updateCountdown(boolean playStat) {
		try {
			if (playStat) {
				// Playing requires a current audio, because its duration is read with no null
				// check. Example: duration 300000 and position 120000 leave 180000 ms, which gives
				// 0 h 3 min 0 s. HOUR_OF_DAY wraps after 23 hours.
				long totallength = PlayerManager.getInstance().getCurrentAudio().duration;
				int currentposition = PlayerManager.getInstance().getPosition();
				long remaintime = totallength - currentposition;
				calendar.setTimeInMillis(remaintime);
				int hours = calendar.get(Calendar.HOUR_OF_DAY);
				proxy.setMediaClockTimer(hours, calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
						UpdateMode.COUNTDOWN, nextCorrelationId());
			} else {
				// When not playing, the clock is cleared.
				proxy.setMediaClockTimer(0, 0, 0, UpdateMode.CLEAR, nextCorrelationId());
			}
		} catch (SdlException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新时间进度
	 * 
	 * @param playStat
	 */
	public void updateProgressTimer(boolean playStat) {

		if (playStat) {
			SetMediaClockTimer mTimer = new SetMediaClockTimer();
			StartTime starttime = new StartTime();
			// The start time is the playback position and the end time is the audio duration. Both
			// are split into fields through the shared GMT calendar.
			calendar.setTimeInMillis(PlayerManager.getInstance().getPosition());
			starttime.setMinutes(calendar.get(Calendar.MINUTE));
			starttime.setSeconds(calendar.get(Calendar.SECOND));
			starttime.setHours(calendar.get(Calendar.HOUR_OF_DAY));

			StartTime endtime = new StartTime();
			calendar.setTimeInMillis(PlayerManager.getInstance().getCurrentAudio().duration);
			endtime.setMinutes(calendar.get(Calendar.MINUTE));
			endtime.setSeconds(calendar.get(Calendar.SECOND));
			endtime.setHours(calendar.get(Calendar.HOUR_OF_DAY));


			mTimer.setStartTime(starttime);
			mTimer.setEndTime(endtime);
			mTimer.setCorrelationID(nextCorrelationId());
			mTimer.setUpdateMode(UpdateMode.COUNTUP);
			sendRpc(mTimer);
		} else {
			// When paused, the clock is frozen with a zero start time instead of being cleared.
			SetMediaClockTimer mTimer = new SetMediaClockTimer();
			StartTime starttime = new StartTime();
			starttime.setMinutes(0);
			starttime.setSeconds(0);
			starttime.setHours(0);
			mTimer.setStartTime(starttime);
			mTimer.setCorrelationID(nextCorrelationId());
			mTimer.setUpdateMode(UpdateMode.PAUSE);
			sendRpc(mTimer);
		}

	}

	/**
	 * Names of files stored on the head unit. Cover names come from channelImagePattern through
	 * buildImageName.
	 */
	private final String defaultImageName = "default.png";
	private final String coverImageName = "cover.png";
	private final String appIconName = "appIcon.png";
	private String channelImagePattern = "channel%d.png";

	/**
	 * 更新封面图片
	 * 
	 * @param info
	 * @param playStat
	 */
	public void updateCoverImage(Audio info, boolean playStat) {
		// Covers change only while playing and while a current radio exists. The cover is loaded
		// by the audio's album id and cover URL.
		if (playStat) {
			Radio radio = PlayerManager.getInstance().getCurrentRadio();
			if (radio != null) {
				if (radio.id > 0) {
					loadCover(info.albumId, info.coverUrl);
				} else {
					loadCover(info.albumId, info.coverUrl);
				}

			}
		}
	}

	/**
	 * 显示封面图片
	 * 
	 * @param radioId
	 * @param imageUrl
	 */
	private void loadCover(long radioId, String imageUrl) {
		logger.info("image url:{}", imageUrl);
		// Only graphics units upload images. A name already in the cache is shown at once.
		// Otherwise the default cover is shown first, the image is downloaded at 185×185 and
		// uploaded under that name, and it replaces the default once the upload succeeds.
		if (graphicsSupported) {
			final String name = buildImageName(radioId);
			if (cachedImageNames.contains(name)) {
				showCover(name);
			} else {
				if (TextUtils.isEmpty(imageUrl)) {
					showDefaultCover();
				} else {
					showDefaultCover();

					ImageLoader instance = ImageLoader.getInstance();
					// stop() halts the loader's tasks that are still running before the new
					// request starts.
					instance.stop();
					String amUrl = imageUrl;
					if (!imageUrl.toLowerCase(Locale.getDefault()).startsWith("http:")) {
						amUrl = "file:///" + imageUrl;
					}
					instance.loadImage(amUrl, new ImageSize(185, 185), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							logger.debug("imageUri:{},bitmap:{}", imageUri, loadedImage);
							uploadCoverImage(name, loadedImage, new ProxyListenerAdapter() {
								@Override
								public void onPutFileResponse(PutFileResponse response) {
									super.onPutFileResponse(response);
									if (response.getSuccess()) {
										showCover(name);
									}
								}
							});

						}
					});

				}

			}
		}
	}

	/**
	 * A positive id gives a per-album name. Example: 42 gives channel42.png. Zero and negative ids
	 * all share default.png.
	 */
	private String buildImageName(long id) {
		return id > 0 ? String.format(Locale.getDefault(), channelImagePattern, id) : defaultImageName;
	}

	/**
	 * 上传appIcon，成功后按需显示
	 * 
	 * @param show
	 */
	private void uploadAppIcon(final boolean show) {
		// Decodes the launcher icon and uploads it as a persistent file. It is shown only when the
		// upload succeeds and show is true.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		sendPutFile(appIconName, bitmap, true, new ProxyListenerAdapter() {
			@Override
			public void onPutFileResponse(PutFileResponse response) {
				super.onPutFileResponse(response);
				if (response.getSuccess() && show) {
					showAppIcon();
				}
			}
		});
	}

	/**
	 * 上传封面图
	 * 
	 * @param name
	 * @param bitmap
	 */
	private void uploadCoverImage(String name, Bitmap bitmap, ProxyListenerAdapter listener) {
		putImage(name, bitmap, listener);
	}

	private void uploadDefaultImage() {
		// Uploaded only when the unit's listing does not already contain it, and stored as
		// persistent.
		if (graphicsSupported && !cachedImageNames.contains(defaultImageName)) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ford_channel_default);
			if (bitmap != null) {
				sendPutFile(defaultImageName, bitmap, true, null);
			}
		}
	}

	public void putImage(String name, Bitmap bitmap, ProxyListenerAdapter listener) {
		sendPutFile(name, bitmap, false, listener);
	}

	public void sendPutFile(final String imageName, Bitmap bitmap, boolean persistentFile,
			ProxyListenerAdapter listener) {
		// A null bitmap sends nothing, so the caller's listener is never called.
		if (bitmap != null) {
			final int correlationID = nextCorrelationId();

			PutFile msg = new PutFile();
			// 这里为你需要显示的图片的名字
			msg.setSdlFileName(imageName);
			msg.setFileType(FileType.GRAPHIC_PNG);
			msg.setPersistentFile(persistentFile);
			msg.setCorrelationID(correlationID);

			ByteArrayOutputStream bas = new ByteArrayOutputStream();

			// 参数说明：format：压缩图像的格式，quality：压缩的质量，stream：压缩数据将写入的输出流
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bas);

			// 类型必须是byte数组
			msg.setBulkData(bas.toByteArray());
			// 设置回调
			responseRegistry.addResponseListener(correlationID, new ProxyListenerAdapter() {
				@Override
				public void onPutFileResponse(PutFileResponse response) {
					super.onPutFileResponse(response);
					if (response.getSuccess()) {
						logger.debug("putFileResponse:{}", response);
						cachedImageNames.add(imageName);
						if (listener != null) {
							listener.onPutFileResponse(response);
						}
					}
				}
			});
			sendRpc(msg);

		}
	}

	/**
	 * 显示默认封面
	 */
	private void showDefaultCover() {
		// Relies on default.png having been uploaded by uploadDefaultImage.
		Image image = new Image();
		image.setValue(defaultImageName);
		image.setImageType(ImageType.DYNAMIC);
		try {
			proxy.show(null, null, null, null, null, null, null, image, null, null, null, nextCorrelationId());
		} catch (SdlException e) {
			e.printStackTrace();
		}
	}

	public void showAppIcon() {
		if (graphicsSupported) {
			// SetAppIcon is sent only once the file is known to be on the unit. Otherwise the icon
			// is uploaded first and shown from the upload callback.
			if (cachedImageNames.contains(appIconName)) {
				SetAppIcon msg = new SetAppIcon();
				msg.setSdlFileName(appIconName);
				msg.setCorrelationID(nextCorrelationId());
				sendRpc(msg);
			} else {
				uploadAppIcon(true);
			}
		}
	}

	/**
	 * 显示封面
	 * 
	 * @param fileName
	 */
	public void showCover(String fileName) {
		Show newShow = new Show();
		Image newImage = new Image();
		newImage.setValue(fileName);
		newImage.setImageType(ImageType.DYNAMIC);
		newShow.setGraphic(newImage);
		newShow.setCorrelationID(nextCorrelationId());
		sendRpc(newShow);
	}

	/**
	 * Any exception from sending is printed and swallowed, so callers never learn that a request
	 * failed.
	 */
	public void sendRpc(RPCRequest request) {
		try {
			proxy.sendRPCRequest(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ProxyListenerDispatcher responseRegistry;
	private int correlationCounter = 0;

	/**
	 * Post-increment, so the first ID is 0. One counter serves every request, which keeps IDs
	 * unique within a presenter.
	 */
	private int nextCorrelationId() {
		return correlationCounter++;
	}

	// 直播
	private final int radioChoiceBaseId = 12104;
	/**
	 * After buildRadioChoices, this holds one past the last choice ID. Example: three stations get
	 * 12104–12106 and leave 12107. The range checks use <= against this value.
	 */
	private int radioChoiceId = radioChoiceBaseId;
	/**
	 * Used only as a modulo when a choice or command ID is mapped back to a station index.
	 */
	private int choicesPerPage = 20;
	private final int offlineChoiceBaseId = 13104;
	private int offlineChoiceId = offlineChoiceBaseId;
	/**
	 * Used only as a modulo when an offline ID is mapped back to an index.
	 */
	private int offlineChoicesPerPage = 100;

	public Vector<Choice> buildRadioChoices(List<Radio> channelList, boolean graphicsSupported, int choiceBaseId,
									   int vrBaseId) {
		// Each station becomes a choice with the next consecutive ID and is also registered as a
		// voice command with the next ID from vrBaseId. ".fm" is removed from the name. Example:
		// "abc.fm" becomes "abc". An exception stops the loop but keeps the choices built so far.
		Vector<Choice> choiceList = new Vector<Choice>();
		try {
			radioChoiceId = choiceBaseId;
			radioVrId = vrBaseId;
			for (int i = 0; i < channelList.size(); i++) {
				Radio radio = channelList.get(i);
				String name = channelList.get(i).name;
				name = name.replace(".fm", "");
				Choice choice = new Choice();
				choice.setMenuName(name);
				choice.setChoiceID(radioChoiceId++);
				Vector<String> vrs = addVoiceCommands(radioVrId++, name);
				choice.setVrCommands(vrs);
				choiceList.add(choice);
			}
		} catch (Exception e) {
			Log.i("FordPresenter", "语音command 加入失败");
			e.printStackTrace();
		}
		return choiceList;
	}

	/**
	 * Null until refreshGraphicsSupport runs on a graphics unit or a file listing succeeds. It is
	 * read only on graphics paths.
	 */
	private List<String> cachedImageNames;

	public void refreshRadioChannelList() {
		registerRadioChannelList(false);
	}

	public void registerRadioChannelList(final boolean show) {
		// Needs HMI_FULL. When stations exist, they are sent as choice set 130000, and the menu
		// opens on success if show is true or an earlier request is still pending.
		if (hmiLevel != HMILevel.HMI_FULL) {
			Log.w("FordPresenter", "不在全面访问HMI_FULL级别，不支持 regsiterRadioChannelList()操作");
			return;
		}
		if (PlayerManager.radios != null && !PlayerManager.radios.isEmpty()) {
			Vector<Choice> choiceList = buildRadioChoices(PlayerManager.radios, graphicsSupported, radioChoiceBaseId,
					radioCommandBase);
			// Choice set 130000 is the one performInteraction opens in showRadioChannelList, so
			// both IDs must stay equal.
			sendChoiceSet(130000, choiceList, new ProxyListenerAdapter() {
				@Override
				public void onCreateInteractionChoiceSetResponse(CreateInteractionChoiceSetResponse response) {
					super.onCreateInteractionChoiceSetResponse(response);
					if (response.getSuccess() && (show || pendingChannelShow)) {
						showRadioChannelList();
						pendingChannelShow = false;
					}
				}
			});
		} else {
			// Without stations, a loading popup is shown and the data chain starts.
			// pendingChannelShow lets a later successful registration open the menu.
			showLoadingTip();
			requestToken();
			pendingChannelShow = true;
		}
	}

	public void refreshOfflineList() {
		registerOfflineList(false);
	}

	public void registerOfflineList(final boolean show) {
		// Offline audios are reloaded from the database on every call, even on units without
		// graphics. The choice set itself is sent only on graphics units and never at HMI_NONE.
		PlayerManager.offlineAudios = loadOfflineAudios();
		if (graphicsSupported) {
			if (hmiLevel == HMILevel.HMI_NONE) {
				Log.w("FordPresenter", "HMI_NONE级别，不支持 registerOfflineList()操作");
				return;
			}
			Vector<Choice> choiceList = buildOfflineChoices(PlayerManager.offlineAudios, offlineChoiceBaseId);
			if (choiceList != null && !choiceList.isEmpty()) {
				sendChoiceSet(130002, choiceList, new ProxyListenerAdapter() {
					@Override
					public void onCreateInteractionChoiceSetResponse(CreateInteractionChoiceSetResponse response) {
						super.onCreateInteractionChoiceSetResponse(response);
						if (response.getSuccess() && show) {
							showOfflineList();
						}
					}
				});
			} else {
				// An empty offline library produces a popup only when the caller asked to show the
				// menu.
				if (show) {
					showNoOfflineTip();
				}
			}
		}
	}

	private void sendChoiceSet(int choiceSetID, Vector<Choice> choiceList, ProxyListenerAdapter listener) {
		try {
			// The listener is stored under the ID before the request goes out, so the response
			// cannot arrive unmatched.
			int correlationID = nextCorrelationId();
			responseRegistry.addResponseListener(correlationID, listener);
			proxy.createInteractionChoiceSet(choiceList, choiceSetID, correlationID);
		} catch (SdlException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One choice per album from groupAudiosByAlbum, with consecutive IDs from choiceBaseId. The
	 * album name is set as the choice's voice command, with no separate addCommand.
	 */
	public Vector<Choice> buildOfflineChoices(List<Audio> list, int choiceBaseId) {
		Vector<Choice> choiceList = new Vector<Choice>();
		try {
			offlineChoiceId = choiceBaseId;
			// The grouping is stored in PlayerManager so that showOfflineList can turn a choice
			// back into a track position.
			PlayerManager.offlineAlbums = groupAudiosByAlbum(list);
			for (int i = 0; i < PlayerManager.offlineAlbums.size(); i++) {
				OfflineAlbum album = PlayerManager.offlineAlbums.get(i);
				String name = album.getName();
				Choice choice = new Choice();
				choice.setMenuName(name);
				choice.setChoiceID(offlineChoiceId++);
				Vector<String> vrs = new Vector<String>();
				vrs.add(name);
				choice.setVrCommands(vrs);
				choiceList.add(choice);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return choiceList;
	}

	/**
	 * Groups audios by album id in order of first appearance. Album id 1 gets a fixed name. The
	 * loop stops right after the 40th album is created, so every later audio is skipped, including
	 * audios of albums already in the list.
	 */
	private List<OfflineAlbum> groupAudiosByAlbum(List<Audio> list) {
		List<OfflineAlbum> albumList = new ArrayList<OfflineAlbum>();
		for (Audio a : list) {
			OfflineAlbum album = findAlbum(albumList, a);
			if (album != null) {
				album.addAudio(a);
			} else {
				album = new OfflineAlbum();
				if (a.albumId == 1) { // 1为离线动态列表的 专辑id
					album.setName("离线歌曲");
				} else {
					album.setName(a.albumTitle);
				}

				album.setId(a.albumId);
				album.setCoverUrl(a.coverUrl);
				album.addAudio(a);
				albumList.add(album);
			}
			if (albumList.size() >= 40) {
				break;
			}
		}
		return albumList;
	}

	/**
	 * Linear search by album id. Returns null when no album matches.
	 */
	private OfflineAlbum findAlbum(List<OfflineAlbum> albumList, Audio a) {
		OfflineAlbum album = null;
		for (OfflineAlbum entry : albumList) {
			if (entry.getId() == a.albumId) {
				album = entry;
				break;
			}
		}
		return album;
	}

	private List<Audio> loadOfflineAudios() {
		// Every row of the offline cursor becomes one Audio, with columns looked up by name.
		Cursor cursor = PlayerFacade.getInstance(context).getOfflineAudios();
		List<Audio> list = new ArrayList<Audio>();
		while (cursor.moveToNext()) {
			Audio audio = new Audio();
			audio.id = cursor.getLong(cursor.getColumnIndex("id"));
			audio.title = cursor.getString(cursor.getColumnIndex("title"));
			audio.albumId = cursor.getLong(cursor.getColumnIndex("albumId"));
			audio.albumTitle = cursor.getString(cursor.getColumnIndex("albumTitle"));
			audio.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
			audio.duration = cursor.getLong(cursor.getColumnIndex("duration"));
			list.add(audio);
		}
		return list;
	}

	private int radioCommandBase = 1210400;
	/**
	 * Advanced by buildRadioChoices, which leaves it one past the last station command ID that
	 * onOnCommand accepts.
	 */
	private int radioVrId = radioCommandBase;
	private int offlineCommandBase = radioCommandBase + 10000;
	private int offlineVrBase = offlineCommandBase;

	public void showRadioChannelList() {
		// Opens choice set 130000 as a manual-only menu with a 30000 ms timeout. Without network,
		// the response only shows a popup, whatever was chosen.
		if (hmiLevel != HMILevel.HMI_FULL) {
			Log.w("FordPresenter", "不在全面访问HMI_FULL级别，不支持 showRadioChannelList()操作");
			return;
		}
		int correlationID = nextCorrelationId();
		responseRegistry.addResponseListener(correlationID, new ProxyListenerAdapter() {
			@Override
			public void onPerformInteractionResponse(PerformInteractionResponse response) {
				super.onPerformInteractionResponse(response);
				logger.debug("resultCode:{}", response.getResultCode());
				if (!NetworkUtil.isNetworkAvailable(context)) {
					// 无网
					showNoNetTip();
				} else {
					// 不离线
					if (response.getSuccess()) {
						int choiceID = response.getChoiceID();
						if (choiceID >= radioChoiceBaseId && choiceID <= radioChoiceId) {
							// Example: choice 12107 gives 12107 - 12104 = 3, then 3 % 20 = 3. The
							// station is then played from PlayerManager.radios.
							int choiceIndex = choiceID - radioChoiceBaseId;
							choiceIndex = choiceIndex % choicesPerPage;
							Radio entry = PlayerManager.radios.get(choiceIndex);
							logger.info("performInteractionResponse:{}", entry.name);
							showMessage(R.string.loading);
							view.playRadio(entry.id);
						}
					} else {
						switch (response.getResultCode()) {
							// INVALID_ID means the unit does not have set 130000, so the set is
							// registered again and then shown.
							case INVALID_ID: {
								registerRadioChannelList(true);
								break;
							}
							case CHAR_LIMIT_EXCEEDED:
							case INVALID_DATA:
							default:
								break;
						}

					}
				}
			}

		});
		try {
			proxy.performInteraction("选台", "选台", 130000, null, null, InteractionMode.MANUAL_ONLY, 30000, null,
					correlationID);
			logger.info("show RadioList");
		} catch (SdlException e) {
			e.printStackTrace();
		}

	}

	public void showOfflineList() {
		// Needs HMI_FULL. PlayerManager.offlineAudios must already have been loaded.
		if (hmiLevel != HMILevel.HMI_FULL) {
			Log.w("FordPresenter", "不在全面访问HMI_FULL级别，不支持 showRadioChannelList()操作");
			return;
		}
		// PlayerManager.offlineAudios is filled by registerOfflineList, and an empty list shows a
		// tip instead of a menu.
		if (PlayerManager.offlineAudios.isEmpty()) {
			showNoOfflineTip();
			return;
		}

		int correlationID = nextCorrelationId();
		responseRegistry.addResponseListener(correlationID, new ProxyListenerAdapter() {
			@Override
			public void onPerformInteractionResponse(PerformInteractionResponse response) {
				super.onPerformInteractionResponse(response);
				if (response.getSuccess()) {
					int choiceID = response.getChoiceID();
					if (choiceID >= offlineChoiceBaseId && choiceID <= offlineChoiceId) {
						int choiceIndex = response.getChoiceID() - offlineChoiceBaseId;
						logger.info("onPerformInteractionResponse:index:{}", choiceIndex);
						choiceIndex = choiceIndex % offlineChoicesPerPage;
						// The choice index is an album position. It becomes a track position by
						// adding up the track counts of the albums before it. Example: albums of
						// 3, 5 and 2 tracks with choice 13106 give index 2 and count 3 + 5 = 8.
						int count = 0;
						for (int i = 0; i < choiceIndex; i++) {
							count += PlayerManager.offlineAlbums.get(i).getAudios().size();
						}
						view.playOffline(count);
						logger.info("播放离线列表第{}首", choiceIndex);
					}
				} else {
					switch (response.getResultCode()) {
						case INVALID_ID: {
							// INVALID_ID means set 130002 is missing on the unit, so it is
							// registered again and shown on success.
							registerOfflineList(true);
							break;
						}
						case CHAR_LIMIT_EXCEEDED:
						case INVALID_DATA:
						default:
							break;
					}

				}
			}

		});
		try {
			proxy.performInteraction("离线", "离线", 130002, null, null, InteractionMode.MANUAL_ONLY, 30000, null,
					correlationID);
			logger.info("show offline:{},{}", 130002, correlationID);
		} catch (SdlException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends one addCommand with all given strings as voice phrases for the ID. Returns those
	 * strings, or null when strings is null or sending throws.
	 */
	public Vector<String> addVoiceCommands(int commandID, String... strings) {
		if (strings != null) {
			try {
				Vector<String> instructions = new Vector<String>();
				for (String s : strings) {
					instructions.add(s);
				}
				proxy.addCommand(commandID, instructions, nextCorrelationId());
				return instructions;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void showMessage(int rid) {
		try {
			// Puts the text on the first line, sends empty strings for the other text fields, and
			// clears the media clock.
			proxy.show(context.getString(rid), "", "", "", "", "", "", null, null, null, TextAlignment.LEFT_ALIGNED,
					292001);
			proxy.setMediaClockTimer(0, 0, 0, UpdateMode.CLEAR, nextCorrelationId());
		} catch (SdlException e) {
			e.printStackTrace();
		}
	}

	public void showTextPair(String line1, String line2) {
		try {
			// Sends only two lines, with null for the other fields, unlike the empty strings in
			// showMessage. The media clock is cleared as well.
			proxy.show(line1, line2, null, null, null, null, null, null, null, null, TextAlignment.LEFT_ALIGNED,
					292001);
			proxy.setMediaClockTimer(0, 0, 0, UpdateMode.CLEAR, nextCorrelationId());
		} catch (SdlException e) {
			e.printStackTrace();
		}
	}

	public void showAppTitle() {
		showTextPair(context.getString(R.string.kaola), context.getString(R.string.kaola_slogan));
	}

	public void showPopup(String title, String msg) {
		try {
			// msg fills alert lines one and three and title fills line two. No tone is played, and
			// the alert lasts 3000 ms.
			proxy.alert(msg, title, msg, false, 3000, nextCorrelationId());
		} catch (SdlException e) {
			e.printStackTrace();
		}
	}

	public void showNoChannelTip() {
		showPopup(context.getString(R.string.tip), context.getString(R.string.no_channel));
	}

	public void showNoNetTip() {
		showPopup(context.getString(R.string.no_net), context.getString(R.string.later_retry));
	}

	public void showLoadingTip() {
		showPopup(context.getString(R.string.waiting), context.getString(R.string.get_channel_loading));
	}

	public void showNoPreviousTip() {
		showPopup(context.getString(R.string.tip), context.getString(R.string.no_previous));
	}

	public void showNoNextTip() {
		showPopup(context.getString(R.string.tip), context.getString(R.string.no_next));
	}

	public void showNoOfflineTip() {
		showPopup(context.getString(R.string.tip), context.getString(R.string.no_offline));
	}

	private OnDialogClickListener dialogListener;

	public void showCellularAlert(OnDialogClickListener listener) {
		// The stored listener is answered later by custom buttons 33333 (confirm) and 20001
		// (cancel) through handleCustomButton. It stays stored after it has been answered.
		dialogListener = listener;
		Alert simpleAlert = buildCellularAlert();
		simpleAlert.setCorrelationID(nextCorrelationId());
		sendRpc(simpleAlert);
	}

	/**
	 * Builds a 10000 ms alert with two text buttons whose IDs match the cases in
	 * handleCustomButton.
	 */
	private Alert buildCellularAlert() {
		Alert simpleAlert = new Alert();
		simpleAlert.setAlertText1(context.getString(R.string.text_3g_net_need));
		simpleAlert.setAlertText2(context.getString(R.string.text_3g_net_confirm));
		simpleAlert.setDuration(10000);
		Vector<SoftButton> softButtons = new Vector<SoftButton>();
		SoftButton button = new SoftButton();
		button.setSoftButtonID(33333);
		button.setType(SoftButtonType.SBT_TEXT);
		button.setText(context.getString(R.string.text_3g_net_ok));
		softButtons.add(button);
		button = new SoftButton();
		button.setSoftButtonID(20001);
		button.setType(SoftButtonType.SBT_TEXT);
		button.setText(context.getString(R.string.text_3g_net_cancel));
		softButtons.add(button);

		simpleAlert.setSoftButtons(softButtons);
		return simpleAlert;
	}

	/**
	 * 获取车机端已有的文件列表
	 */
	public void fetchImageNames() {
		try {
			// A successful listing replaces the cache, and a null file list becomes an empty one.
			// The app icon and default image are then checked against it. A failed listing leaves
			// the cache as it was.
			final int correlationID = nextCorrelationId();
			responseRegistry.addResponseListener(correlationID, new ProxyListenerAdapter() {
				@Override
				public void onListFilesResponse(ListFilesResponse response) {
					super.onListFilesResponse(response);
					if (response.getSuccess()) {
						cachedImageNames = response.getFilenames();

						if (cachedImageNames == null) {
							cachedImageNames = new ArrayList<String>();
						}
						showAppIcon();
						uploadDefaultImage();
					}
				}
			});
			proxy.listfiles(correlationID);
		} catch (SdlException e) {
			e.printStackTrace();
		}

	}

}
