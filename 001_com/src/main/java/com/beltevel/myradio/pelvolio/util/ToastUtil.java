package com.beltevel.myradio.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToastUtil {
	private static final Logger logger = LoggerFactory.getLogger(ToastUtil.class);

	/** 当前正在显示的Toast */
	private static Toast sCurrentShowingToast = null;

	/**
	 * 带状态码的Toast，当前不做任何处理
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            字符串资源ID
	 * @param duration
	 *            显示时长
	 * @param stateCode
	 *            状态码
	 */
	public static void showToast(Context context, int resId, int duration, int stateCode) {
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 *            上下文
	 * @param resId
	 *            字符串资源ID
	 * @param duration
	 *            显示时长
	 */
	public static void showToast(Context context, int resId, int duration) {
		// A null context is ignored without any message.
		if (null == context) {
			return;
		}
		try {
			if (null != sCurrentShowingToast) {
				sCurrentShowingToast.cancel();
			}
			sCurrentShowingToast = Toast.makeText(context, resId, duration);
			// This centers the message text when the toast has a view. Any failure while building
			// or showing the toast is logged by the catch below and not rethrown.
			View toastView = sCurrentShowingToast.getView();
			View view = null == toastView ? null : toastView.findViewById(android.R.id.message);
			if (view instanceof TextView) {
				((TextView) view).setGravity(Gravity.CENTER);
			}
			sCurrentShowingToast.show();
		} catch (Throwable e) {
			logger.error("Show toast error.", e);
		}
	}

	/**
	 * 显示Toast
	 */
	public static final void show(Context context, String text) {
		// Always LENGTH_LONG. It does not cancel the toast tracked by sCurrentShowingToast.
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Show toast for Activity 语句简化
	 */
	public static void showToastForActivity(final Activity act, final String msg) {
		// On the main thread the toast is LENGTH_SHORT. From any other thread it is posted through
		// show(), which uses LENGTH_LONG.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
		} else {
			act.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					show(act, msg);
				}
			});
		}
	}
}
