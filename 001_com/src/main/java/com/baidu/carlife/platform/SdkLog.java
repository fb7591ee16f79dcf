package com.baidu.carlife.platform;

import android.util.Log;

/**
 * 日志类
 */

public class SdkLog {

	/**
	 * 调试日志
	 * 
	 * @param tag 日志来源标示
	 * @param format 需要打印的日志
	 */
	public static void debug(String tag, String format) {
		if (CLPlatformManager.getInstance().isLogEnable())
			Log.d("CARLIFE_SDK#" + tag, format);
	}

	/**
	 * 警告日志
	 * 
	 * @param tag 日志来源标示
	 * @param throwable 需要打印的异常
	 */
	public static void warn(String tag, Throwable throwable) {
		if (CLPlatformManager.getInstance().isLogEnable())
			Log.w("CARLIFE_SDK#" + tag, "CarLife SDK Exception!", throwable);
	}

	/**
	 * 错误日志
	 * 
	 * @param tag 日志来源标示
	 * @param throwable 需要打印的异常
	 */
	public static void error(String tag, Throwable throwable) {
		Log.e("CARLIFE_SDK#" + tag, "CarLife SDK Exception!", throwable);
	}

}
