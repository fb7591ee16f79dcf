/*
 * Drives the launch splash screen: it first tries to show an ad through AdImageManager, falls back
 * to requesting flash-screen data from the server, and normally ends by sending message 0 to the
 * host activity's handler. All timing goes through the private handler, whose cases form a small
 * state machine: a delayed data request, a timeout, a default show step, a server-timed show step
 * and the final skip. The timerStarted flag lets only the first of these show paths, or a shown
 * ad, schedule the skip, and destroyed plus the nulled references stop late callbacks from
 * touching views. Callers construct it, call start with the activity's handler, and call destroy
 * when the activity goes away.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.option.ImageOption;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.personal.AdImageManager;
import com.pelvolio.ad.sdk.core.util.StringUtil;
import com.pelvolio.dao.FlashDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.FlashScreenData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.ScreenUtil;
import com.pelvolio.util.Size;
import com.pelvolio.util.ViewUtils;

public class FlashController {
	/** 启动页定时开启首页的定时时间 */
	public static long					displayDuration;

	private Activity					activity;
	private Handler						activityHandler;
	private UniversalView				flashView;
	private ImageView					adImageView;
	/**
	 * Server response kept after a successful request; the timer case and the click listener read
	 * it, and it stays null on the offline and ad-only paths.
	 */
	private FlashScreenData				flashData;
	private int							screenWidth;
	/**
	 * Height used for image sizing; filled after layout by the posted runnable, or lazily with the
	 * screen's long side while still 0.
	 */
	private int							imageHeight;
	/** 标记{@link #destroy()}方法是否被调用 */
	private boolean						destroyed	= false;
	/**
	 * Makes reportFlashStatistics log at most once per controller, whichever show path reaches it
	 * first.
	 */
	private boolean						statsReported;
	/**
	 * Set by the first path that schedules the skip (timer, default show, or shown ad); later
	 * TIMER and SHOWN messages then do nothing.
	 */
	private boolean						timerStarted	= false;
	/**
	 * Cleared when the user taps the flash image, so a pending skip message no longer signals the
	 * activity handler while the tapped page opens.
	 */
	private boolean						canFinish = true;

	private ImageOptions				displayOptions	= new ImageOptions();

	public FlashController(Activity activity, UniversalView flashIv, ImageView adImageView) {
		this.activity = activity;
		this.flashView = flashIv;
		this.adImageView = adImageView;

		this.screenWidth = ScreenUtil.getShortSide(activity);
		// The height is known only after layout. Until this runs it is 0, which is why
		// showFlashImage and loadFlashAd fall back to the long side.
		flashIv.post(new Runnable() {
			@Override
			public void run() {
				imageHeight = flashIv.getHeight();
			}
		});
		// 设置正在加载的图片
		displayOptions.setLoadingImage(R.drawable.bg_default_launch_flash);
	}

	/**
	 * Default-path display: fades the flash view in and logs the statistics event with id "0".
	 */
	private void onFlashShown() {
		playShowAnimation();
		reportFlashStatistics(true);
	}

	/**
	 * Synchronized together with the flag, so a second caller, from the image listener or the
	 * handler, logs nothing. The event id is the flash data's oid only when a real flash image was
	 * shown and data exists; otherwise "0".
	 */
	private synchronized void reportFlashStatistics(boolean defaultLaunchFlash) {
		if (!statsReported) {
			statsReported = true;

			CommonEvent event = new CommonEvent(activity.getApplicationContext());
			event.setSpeed("100011");
			if (defaultLaunchFlash || flashData == null) {
				event.setEventId("0");
			} else {
				event.setEventId(flashData.getOid());
			}
			StatisticsManager2.getInstance(activity.getApplicationContext()).logCommonEvent(event);
		}
	}

	/**
	 * 请求启动页数据
	 */
	private void requestFlashData() {
		// The class's simple name is the request tag that cancelRequests later uses to drop this
		// request.
		FlashDao dao = new FlashDao(activity.getApplicationContext(), FlashController.class.getSimpleName());
		dao.getFlashScreenData(flashCallback);
	}

	private void cancelRequests() {
		VolleyManager.getInstance(activity.getApplicationContext()).cancelAllRequest(FlashController.class.getSimpleName());
	}

	/**
	 * Each branch first removes the MESSAGE_FLASH_FINISHED timeout queued by the request step, so
	 * a response that arrives in time is not followed by a second finish.
	 */
	private JsonResultCallback	flashCallback	= new JsonResultCallback() {
													@Override
													public void onResult(Object object) {
														if (destroyed || flashView == null) {
															return;
														}
														handler.removeMessages(MESSAGE_FLASH_FINISHED);
														if (object instanceof FlashScreenData) {
															flashData = (FlashScreenData) object;
															showFlashImage(flashData);
														} else {
															// 返回的数据不对，直接跳转到首页
															if (destroyed || flashView == null) {
																return;
															}
															handler.removeMessages(MESSAGE_FLASH_FINISHED);
															finishFlash();
														}
													}

													@Override
													public void onError(int errorCode, String errorMessage) {
														if (destroyed || flashView == null) {
															return;
														}
														handler.removeMessages(MESSAGE_FLASH_FINISHED);
														finishFlash();
													}
												};

	/** UI变更时需要的消息。 */
	private Handler						handler			= new Handler() {
															@Override
															public void handleMessage(Message msg) {
																super.handleMessage(msg);
																// Once destroy has run every message is ignored,
																// including ones already queued.
																if (!destroyed)
																	switch (msg.what) {
																	case MESSAGE_SKIP_FLASH:
																		if (activityHandler != null && canFinish) {
																			activityHandler.sendEmptyMessage(0);
																		}
																		// displayDuration ends at 0 once the skip has run;
																		// the other cases set it to 2000 or to the parsed
																		// show time.
																		displayDuration = 0;
																		break;
																	case MESSAGE_FLASH_TIMER:
																		if (!timerStarted) {
																			timerStarted = true;
																			long time = 2000L;
																			try {
																				// Show time arrives in seconds as text: "5" gives
																				// 5000 ms before the skip. A non-numeric or null
																				// value throws NumberFormatException, which keeps
																				// the 2000 ms default and leaves displayDuration
																				// unchanged.
																				time = Long.parseLong(flashData.getShowTime()) * 1000;
																				displayDuration = time;
																			} catch (NumberFormatException e) {
																				e.printStackTrace();
																			}
																			// What 0 stands for: MESSAGE_SKIP_FLASH.
																			sendEmptyMessageDelayed(0, time);
																		}
																		break;
																	case MESSAGE_FLASH_SHOWN:
																		if (!timerStarted) {
																			timerStarted = true;
																			onFlashShown();
																			// Default path: the fallback screen stays for 2000
																			// ms, then the skip runs.
																			sendEmptyMessageDelayed(MESSAGE_SKIP_FLASH,
																					2000L);
																			displayDuration = 2000L;
																		}
																		break;
																	// Timeout queued by the request case 4000 ms after
																	// the request; it goes through finishFlash, so the
																	// default show path still runs.
																	case MESSAGE_FLASH_FINISHED:
																		finishFlash();
																		displayDuration = 2000L;
																		break;
																	// Literal 4 is MESSAGE_GET_FLASH_DELAY and 3 below
																	// is MESSAGE_FLASH_FINISHED. Reached 3000 ms after
																	// start, or at once when the ad is not shown; the
																	// request then has 4000 ms before the timeout fires.
																	case 4:
																		requestFlashData();
																		handler.sendEmptyMessageDelayed(3,
																				4000L);
																		displayDuration = 2000L;
																		break;
																	default:
																		break;
																	}
															}
														};

	// 跳转首页的界面的消息
	private static final int			MESSAGE_SKIP_FLASH		= 0;

	// 启动页定时消息
	private static final int			MESSAGE_FLASH_TIMER		= 1;

	// 启动页显示完毕消息
	private static final int			MESSAGE_FLASH_SHOWN		= 2;

	// 启动页显示完毕，准备跳转到首页
	private static final int			MESSAGE_FLASH_FINISHED	= 3;

	// 延时请求启动页数据消息
	private static final int			MESSAGE_GET_FLASH_DELAY	= 4;

	/**
	 * Loads the server image sized to the screen width and the view height. Success starts the
	 * server-timed path; an empty URL, a failed load or a null or recycled bitmap all fall back to
	 * finishFlash.
	 */
	private void showFlashImage(FlashScreenData flashData) {
		String url = flashData.getImg();
		if (TextUtils.isEmpty(url)) {
			// 图片url为空，直接关闭启动页
			finishFlash();
		} else {
			flashView.setUri(url);
			flashView.setOptions(displayOptions);
			flashView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
				@Override
				public void onFailed() {
					if (destroyed || flashView == null) {
						return;
					}
					cancelRequests();
					// 图片解析失败，显示默认图片
					finishFlash();
				}

				@Override
				public void onComplete(View view, Bitmap loadedImage, String imageUri) {
					if (destroyed || flashView == null) {
						return;
					}
					// Drops any requests still pending under this class's tag. On success the
					// TIMER message reads showTime from flashData, which was set before this
					// listener was attached.
					cancelRequests();
					if (loadedImage == null || loadedImage.isRecycled()) {
						// 图片解析失败或已经被回收，显示默认图片
						finishFlash();
					} else {
						// 图片解析完毕，显示启动页数据图片
						handler.sendEmptyMessage(MESSAGE_FLASH_TIMER);
						playShowAnimation();

						final String oid = FlashController.this.flashData.getOid();
						final String actionType = FlashController.this.flashData.getActionType();
						final String action = FlashController.this.flashData.getAction();
						FlashClickListener onclickListener = new FlashClickListener(oid, actionType, action);
						flashView.setOnClickListener(onclickListener);

						reportFlashStatistics(false);
					}
				}
			});
			if (imageHeight == 0) {
				imageHeight = ScreenUtil.getLongSide(flashView.getContext());
			}
			ImageLoader.getInstance().display(flashView, new Size(screenWidth, imageHeight));
		}
	}

	/**
	 * Fallbacks go through the SHOWN message instead of acting directly, so timerStarted decides
	 * whether they still have any effect.
	 */
	private void finishFlash() {
		handler.sendEmptyMessage(MESSAGE_FLASH_SHOWN);
	}

	/**
	 * With no network only the default 2000 ms screen runs. Otherwise the ad load starts now and
	 * the flash-data request is queued 3000 ms later as a fallback; the ad callbacks either cancel
	 * that message or send it early.
	 */
	public void start(Handler handler) {
		activityHandler = handler;
		// 检测网络连接可用情况
		if (!NetworkUtils.isNetworkConnected(activity)) {
			// 不能联网
			finishFlash();
		} else {
			this.handler.sendEmptyMessageDelayed(MESSAGE_GET_FLASH_DELAY, 3000L);
			loadFlashAd();
			displayDuration = 2000L;
		}
	}

	/**
	 * Callbacks and handler cases check destroyed or the nulled flashView before acting; queued
	 * messages stay in the handler but are ignored.
	 */
	public void destroy() {
		destroyed = true;
		flashView = null;
		activityHandler = null;
		activity = null;
		adImageView = null;
	}

	private void playShowAnimation() {
		Animation flashShowingAnimation = AnimationUtils.loadAnimation(activity, R.anim.flash_alpha_in);
		flashView.setAnimation(flashShowingAnimation);
		flashShowingAnimation.start();
	}

	public FlashScreenData getFlashData(){
		return this.flashData;
	}

	/**
	 * Maps the flash data's action type to a destination page and passes action to it as the id or
	 * URL; types not listed open a fixed web address.
	 */
	private class FlashClickListener implements View.OnClickListener {
		private String	oid;
		private String	action;
		private String	actionType;

		public FlashClickListener(String oid, String actionType, String action) {
			this.oid = oid;
			this.action = action;
			this.actionType = actionType;
		}

		@Override
		public void onClick(View v) {
			// Data with no action type or no action makes the tap do nothing, and the splash still
			// skips on its timer.
			if (TextUtils.isEmpty(actionType) || TextUtils.isEmpty(action)) {
				return;
			}
			// Must come before navigation so the pending skip message does not also tell the
			// activity to move on.
			canFinish = false;
			// 根据action_type来判断进入什么页面
			if ("1".equals(actionType)) {
				PageNavigator.openAudioPlayer(activity, action);
			} else if ("0".equals(actionType)) {
				PageNavigator.openRadio(activity, action, "0");
			} else if ("3".equals(actionType)) {
				// 推荐专区
				PageNavigator.openRadioProgram(activity, action, "3");
			} else if ("4".equals(actionType)) {
				// 直播
				PageNavigator.openUrl(activity, action);
			} else if ("5".equals(actionType)) {
				// 分组
				PageNavigator.openProgram(activity, action);
			} else if ("6".equals(actionType)) {
				// url
				PageNavigator.openWebPage(activity, action);
			} else if ("2".equals(actionType)) {
				PageNavigator.openLink(activity, action);
			} else if ("11".equals(actionType)) {
				// 打开推荐电台
				PageNavigator.openBroadcast(activity, action);
			} else if ("21".equals(actionType)) {
				// 打开详情页
				PageNavigator.openRadioDetail(activity, action);
			} else if ("33".equals(actionType)) {
				// 打开专题
				PageNavigator.openRadioTopic(activity, action);
			}else {
				// 所有的跳到首页都会跳的默认地址
				PageNavigator.openUrl(activity, "http://m.fmapp.example/update.html");
			}
			// Prevents a second tap while the activity finishes.
			flashView.setClickable(false);
			// 打点
			StatisticsManager2.getInstance(activity.getApplicationContext()).logEventWithId("300000", "",
					(TextUtils.isEmpty(oid) ? "" : oid), actionType, null);
			// 切换回首页界面时销毁当前界面
			activity.finish();
		}
	}
	
	/**
	 * 加载广告数据
	 */
	private void loadFlashAd() {
		//图片加载时的参数配置
		ImageOption imageOption = new ImageOption();
		//3秒超时
        imageOption.setTimeOut(3000);

        //是否预加载
        imageOption.setPreload(false);
        
        // The ad picture is half the screen's short side by half the view height: with 1080 by
        // 1920 it is requested at 540 by 960.
        if(imageHeight == 0) {
			imageHeight = ScreenUtil.getLongSide(adImageView.getContext());
		}
		
        //设置广告图宽高
        imageOption.setAdPicWidth(screenWidth/2);
        imageOption.setAdPicHeight(imageHeight/2);

        //设置广告图缩放方式
        imageOption.setImageScaleType(ImageView.ScaleType.FIT_XY);
        //图片显示类型
        imageOption.setDisplayType(ImageOption.DISPLAY_NORMAL);

		// Any outcome other than a shown ad picture, including a load failure, removes the request
		// queued for 3000 ms and sends it at once, so the fallback does not wait for that delay.
		AdImageManager.getInstance().loadAd(adImageView , 14L, new AdListener() {

			@Override
			public void onAdViewShow(int state) {
				// Only the ad's own picture counts as shown. It swaps the flash view for the ad, drops
				// the fallback request, its timeout and any pending skip, and continues after 4000 ms.
				if(state == ImageOption.SHOW_AD_PIC) {
					ViewUtils.setVisibility(flashView, View.GONE);
					ViewUtils.setVisibility(adImageView, View.VISIBLE);
					handler.removeMessages(MESSAGE_GET_FLASH_DELAY);
					cancelRequests();
					handler.removeMessages(MESSAGE_FLASH_FINISHED);
					handler.removeMessages(MESSAGE_SKIP_FLASH);
					// Marks the skip as scheduled so a late SHOWN or TIMER message cannot schedule
					// another one.
					timerStarted = true;
					handler.sendEmptyMessageDelayed(MESSAGE_SKIP_FLASH, 4000L);
				}else {
					handler.removeMessages(MESSAGE_GET_FLASH_DELAY);
					handler.sendEmptyMessage(MESSAGE_GET_FLASH_DELAY);
				}
			}

			@Override
			public void onGetAdData(AdRequest adRequest, AdResponse adResponse) {
				
			}

			@Override
			public void onDataLoadAdFailed(int errorCode) {
				handler.removeMessages(MESSAGE_GET_FLASH_DELAY);
				handler.sendEmptyMessage(MESSAGE_GET_FLASH_DELAY);
			}

			@Override
			public void onDataLoadingStarted() {
				
			}

			@Override
			public void onAdViewClick(String srUrl) {
				handleAdClick(srUrl);
			}

		}, imageOption);

	}
	
	/**
	 * 处理广告点击
	 */
	private void handleAdClick(String url) {
		//跳转广告
		if(StringUtil.isNotEmpty(url)) {
			// Removing the skip keeps the activity handler from being told to leave while the ad's
			// target opens.
			if(handler != null) {
				handler.removeMessages(MESSAGE_SKIP_FLASH);
			}
			if(url.startsWith("http://") || url.startsWith("https://")) {
				PageNavigator.openWebPage(activity, url);
			} else if(url.startsWith("app://")) {
				//跳声音页面
				String audioId = url.substring(url.lastIndexOf("/") + 1, url.length());
				PageNavigator.openAudioPlayer(activity, audioId);
			} else {
				((FlashActivity) activity).openHomeActivity((Uri) null);
			}
			// Same teardown as a flash-image tap: clicks are disabled, then the splash activity
			// finishes.
			flashView.setClickable(false);
			// 切换回首页界面时销毁当前界面
			activity.finish();
		}
	}
}
