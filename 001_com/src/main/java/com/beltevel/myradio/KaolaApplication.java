/*
 * Runs once per app process start and sets up the shared services other code relies on: analytics,
 * a global application context, app setup, JPush and a traffic proxy. It then asks HomeDataManager
 * for init data; if that data enables the in-house push, it fetches a broker address, starts
 * PushUnitManager with it and registers the device under the same alias and tags given to JPush.
 * It also sets up the image loader with an on-disk cache folder and starts one background
 * initialization task, guarded by a static flag. Finally it holds at most one CountDownThread,
 * which callers set, read and clear.
 */
package com.beltevel.myradio;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.beltevel.myradio.pelvolio.dao.InitDataDao;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.model.PushAddress;
import com.beltevel.myradio.pelvolio.home.HomeDataManager;
import com.beltevel.myradio.pelvolio.podcast.CountDownThread;
import com.beltevel.myradio.pelvolio.task.KaolaTask;
import com.beltevel.myradio.pelvolio.util.AppInitializer;
import com.beltevel.myradio.pelvolio.util.AppSetup;
import com.beltevel.myradio.pelvolio.util.DeviceInfoUtil;
import com.beltevel.myradio.pelvolio.util.ImageCacheUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.beltevel.myradio.pelvolio.download.DownloadDirs;
import com.beltevel.myradio.user.UserManager;
import com.pelvolio.pushunit.PushUnitManager;
import com.pelvolio.traffic.TrafficProxy;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KaolaApplication extends Application {

	private static final Logger log = LoggerFactory.getLogger(KaolaApplication.class);
	public static int initCount = 0;
	/**
	 * Static, so it lasts as long as the process does; it becomes true as soon as the background
	 * task is scheduled, not when that task finishes.
	 */
	public static boolean dataInitialized = false;
	public static Context appContext; // 保存全局变量

	/**
	 * 应用图片缓存路径
	 */
	public static String imgCachePath;

	/**
	 * 倒计时线程
	 */
	public CountDownThread countDownThread;

	@Override
	public void onCreate() {
		super.onCreate();
		initAnalytics();
		// appContext must be set before AppSetup.init and initImageLoader, which both read it.
		appContext = getApplicationContext();
		AppSetup.getInstance().init(appContext, true);
		initJPush();
		TrafficProxy.init(this);
		
		/*请求初始化数据*/
		HomeDataManager.getInstance(getApplicationContext()).requestInitData(new JsonResultCallback() {
			
			@Override
			public void onResult(Object obj) {
				log.info("requestInitData isKaolaPush {} ",HomeDataManager.getInstance(KaolaApplication.this).isKaolaPush());
				/*根据返回数据绑定应用推送*/
				if(HomeDataManager.getInstance(KaolaApplication.this).isKaolaPush()){
					InitDataDao initDataDao = new InitDataDao(KaolaApplication.this, log.getName());
					initDataDao.getKaolaPushBoker(new JsonResultCallback(){

						@Override
						public void onResult(Object obj) {
							PushAddress pushAddressEntity = (PushAddress)obj;
							String address = pushAddressEntity.getAddress();
							// An empty or missing address skips push setup completely;
							// PushUnitManager.init has to run before bindPushUnit, which calls
							// register.
							if(!TextUtils.isEmpty(address)){
								PushUnitManager.init(KaolaApplication.this, address);
								bindPushUnit();
							}
							log.info("getKaolaPushBoker onResult {} ",(obj == null)?"obj is null":"get result fine");
						}

						@Override
						public void onError(int code) {
							log.info("getKaolaPushBoker onError code:{} ",code);
						}
						
					});
				}

			}

			@Override
			public void onError(int code) {
				log.info("requestInitData onError code:{} ",code);
			}
		});
		
		initImageLoader();

		// AppInitializer and DownloadDirs run off the calling thread, so they may not be done when
		// onCreate returns.
		if (!dataInitialized) {
			new KaolaTask() {
				@Override
				protected Object doInBackground(Object... params) {
					AppInitializer.init();
					DownloadDirs.init();
					return null;
				}
			}.execute();
		}

		dataInitialized = true;

	}

	/**
	 * 初始化ImageLoader
	 */
	private void initImageLoader() {
		// Uses the external cache folder when getExternalCacheDir() is not null and the internal
		// one otherwise; both paths end in "/img_cache/", and imgCachePath keeps the trailing
		// slash.
		imgCachePath = (appContext.getExternalCacheDir() != null) ? appContext.getExternalCacheDir().getPath() + "/img_cache/" : appContext.getCacheDir().getPath() + "/img_cache/";
		File cacheDir = new File(imgCachePath);
		if (!cacheDir.exists()) {
			// mkdir creates only the last folder, which works because the cache folder it sits in
			// already exists; its return value is ignored.
			cacheDir.mkdir();
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext).b(3).a().a(QueueProcessingType.LIFO).a(ImageCacheUtil.getCache(appContext, 0)).a().c(40 * 1024 * 1024).a(new com.nostra13.universalimageloader.a.a.a.b(cacheDir)).a(new com.nostra13.universalimageloader.core.download.a(appContext)).a(new com.nostra13.universalimageloader.core.a.a(true)).a(3).b();
		// The singleton loader has to be initialized with this config before any image is loaded
		// through it.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	private void initAnalytics() {
		AnalyticsConfig.setChannel(DeviceInfoUtil.getChannel(this));
		MobclickAgent.updateOnlineConfig(this);// 在线参数配置
		MobclickAgent.setDebugMode(false);
	}

	private void initJPush() {
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this); // 初始化 JPush

		// 设置通知最大数量
		int max = 1;
		// A limit of 1 keeps only the newest JPush notification in the notification bar.
		JPushInterface.setLatestNotificationNumber(this, max);

		// Sets the alias and tags before the custom notification builder is installed.
		setJPushAlias();
		
		// 设置自定义通知
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, R.layout.layout_customer_notification, R.id.img_program_icon, R.id.tv_title, R.id.tv_subtitle);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		JPushInterface.setDefaultPushNotificationBuilder(builder);
	}
	
	/**
	 * The alias is the device UDID from UserManager; the callback only logs the result code, so a
	 * failed registration is not retried here.
	 */
	private void setJPushAlias(){
		String alias = UserManager.getInstance(this).getUdid(this);
		Set<String> tags = buildPushTags();

		JPushInterface.setAliasAndTags(this, alias, tags, new TagAliasCallback(){

			@Override
			public void gotResult(int code, String alias, Set<String> tag) {
				log.info("JPush TagAliasCallback gotResult alias = {},  code = {}", alias,code);
			}
			
		});
	}
	
	/**
	 * Builds two tags from DeviceInfoUtil; because a HashSet is used, the set holds a single tag
	 * when both strings are equal.
	 */
	private Set<String> buildPushTags(){
		String pushTagChannelVersion = DeviceInfoUtil.getPushTagChannelVersion(getApplicationContext());
		String pushTagChannelVersionOperator = DeviceInfoUtil.getPushTagChannelVersionOperator(getApplicationContext());
		Set<String> tags = new HashSet<String>();
		log.info("\r\npushTagChannelVersion:{}\r\npushTagChannelVersionOperator:{}\r\n", pushTagChannelVersion,pushTagChannelVersionOperator);
		tags.add(pushTagChannelVersion);
		tags.add(pushTagChannelVersionOperator);
		return tags;
	}
	
	/**
	 * Uses the same alias and tags as setJPushAlias so both push channels identify the device the
	 * same way; the callback is empty, so the result of the registration is not handled.
	 */
	private void bindPushUnit(){
		String alias = UserManager.getInstance(this).getUdid(this);
		Set<String> tags = buildPushTags();

		PushUnitManager.register(this, alias, tags, new PushUnitManager.PushUnitCallback(){
			
		});
	}

	public CountDownThread getCountDownThread() {
		return countDownThread;
	}

	/**
	 * Stores the thread only when none is held; otherwise it shows a toast and keeps the existing
	 * one, so callers must call clearCountDownThread before setting a new thread.
	 */
	public void setCountDownThread(CountDownThread countDownThread) {
		if (this.countDownThread == null) {
			this.countDownThread = countDownThread;
		}else {
			ToastUtil2.showToast(this, "CountDownThread 已经存在");
		}
	}

	public void clearCountDownThread() {
		this.countDownThread = null;
	}

}
