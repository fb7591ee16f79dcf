/*
 * Supplies device and app details for the whitelist query: OS release, model, app version name and
 * screen size. The version name and the screen size are cached in static fields after they are
 * first read. A cached value of 0 or an empty string means "not loaded yet", and the next call
 * looks it up again.
 */
package com.baidu.carlife.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 设备信息获取类
 */

class DeviceInfo {
	/**
	 * 日志显示用TAG
	 */
	private static final String logTag = DeviceInfo.class.getSimpleName();

	/**
	 * 第三方应用版本号
	 */
	private static String cachedVersionName = null;

	/**
	 * 手机屏宽
	 */
	private static int screenWidth = 0;

	/**
	 * 手机屏高
	 */
	private static int screenHeight = 0;

	/**
	 * 获取系统版本号
	 */
	public static String getSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取设备型号
	 */
	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取第三方应用版本号
	 */
	public static String getAppVersion(Context context) {
		if (context == null) {
			return "";
		}
		if (TextUtils.isEmpty(cachedVersionName)) {
			String packageName = context.getPackageName();
			// Fallback used when the package lookup throws NameNotFoundException; it is cached
			// just like a real version.
			String versionName = "1.1.0";
			try {
				versionName = context.getPackageManager().getPackageInfo(	packageName, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				SdkLog.warn(logTag, e);
			}
			// If versionName comes back null, isEmpty stays true and the next call repeats the
			// lookup.
			cachedVersionName = versionName;
		}
		return cachedVersionName;
	}

	/**
	 * 加载屏幕尺寸
	 */
	private static void loadScreenSize(Context context) {
		if (context == null) {
			return;
		}

		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			// One read fills both width and height, so whichever getter runs first loads the pair.
			wm.getDefaultDisplay().getMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		} catch (Exception e) {
			SdkLog.warn(logTag, e);
		}
	}

	/**
	 * 获得宽度
	 */
	public static int getScreenWidth(Context context) {
		if (context == null) {
			return 0;
		}
		// A failed load keeps 0, so every later call retries the load.
		if (screenWidth == 0) {
			loadScreenSize(context);
		}
		return screenWidth;
	}

	/**
	 * 获得高度
	 */
	public static int getScreenHeight(Context context) {
		if (context == null) {
			return 0;
		}
		if (screenHeight == 0) {
			loadScreenSize(context);
		}
		return screenHeight;
	}
}
