/*
 * Wraps Android logging behind one static switch. The TAG-based methods write to Log, or to
 * standard output, only while isLog is true, and the short i, d and e forms forward to them. The
 * Class-based methods pass straight to AppLogger without checking that switch. Because isLog
 * starts false, TAG-based output stays silent until some caller sets it.
 */
package com.pelvolio.util;

import android.util.Log;

/**
 * 查找Log标准输出的工具类
 */
public class LogUtil
{
	/**
	 * Global switch read on every TAG-based call; it is public and mutable, so any code can turn
	 * this output on or off at run time.
	 */
	public static boolean isLog = false;
	
	public static boolean isLog()
	{
		return isLog;
	}
	
	public static void Log(String TAG, String msg)
	{
		if (isLog())
			Log.i(TAG, msg);
	}
	
	public static void LogV(String TAG, String msg)
	{
		if (isLog())
			Log.v(TAG, msg);
	}
	
	public static void LogD(String TAG, String msg)
	{
		if (isLog())
			Log.d(TAG, msg);
	}
	
	public static void LogI(String TAG, String msg)
	{
		if (isLog())
			Log.i(TAG, msg);
	}
	
	public static void LogW(String TAG, String msg)
	{
		if (isLog())
			Log.w(TAG, msg);
	}
	
	public static void LogE(String TAG, String msg)
	{
		if (isLog())
			Log.e(TAG, msg);
	}

	public static void LogE(String TAG, String msg, Throwable e)
	{
		if (isLog())
		{
			// Adds the throwable's message and then each stack frame, each on its own line, to msg
			// before the single Log.e call.
			if (e != null && e.getStackTrace() != null) {
				msg += "\n" + e.getLocalizedMessage();
				
				for(StackTraceElement es: e.getStackTrace()) {
					msg += "\n" + es.toString();
				}
			}
			
			Log.e(TAG, msg);
		}
	}
	
	public static void Sysout(String TAG, String msg)
	{
		if (isLog())
			System.out.println(TAG + " : " + msg);
	}
	

	public static void i(String TAG, String msg)
	{
		LogI(TAG, msg);
	}

	public static void d(String TAG, String msg)
	{
		LogD(TAG, msg);
	}

	public static void e(String TAG, String msg)
	{
		LogE(TAG, msg);
	}

	public static void info(Class classObj, String msg, Object... args)
	{
		AppLogger.info(classObj, msg, args);
	}

	public static void debug(Class classObj, String msg, Object... args)
	{
		AppLogger.debug(classObj, msg, args);
	}

	public static void log(Class classObj, String msg, Object... args)
	{
		AppLogger.info(classObj, msg, args);
	}

	public static void warn(Class classObj, String msg, Object... args)
	{
		AppLogger.warn(classObj, msg, args);
	}

	public static void error(Class classObj, String msg, Object... args)
	{
		AppLogger.error(classObj, msg, args);
	}

	public static void logError(Class classObj, String msg, Object... args)
	{
		AppLogger.error(classObj, msg, args);
	}
}
