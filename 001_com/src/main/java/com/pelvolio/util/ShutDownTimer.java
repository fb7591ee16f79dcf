/*
 * Keeps one app-wide countdown that ticks each second and records the seconds left. It tells
 * registered listeners when a countdown starts and when it ends. start replaces any running
 * countdown, and reset clears the counters and cancels the underlying CountDownTimer.
 */
package com.pelvolio.util;

import android.content.Context;
import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 关闭应用定时器。
 *  外部使用这个类的时候 根据情况 在合适的时机 调用reset来重置 这样定时器才不会混乱
 * 
 */
public class ShutDownTimer {
	private static final long INTERVAL = 1000;

	private final Context mContext;

	private CountDownTimer mTimer = null;

	private long mRemainingSeconds = 0;
	private long mSettingSeconds = 0;
	
	private List<ShutDownTimerListener> mListeners = new ArrayList<ShutDownTimerListener>();
	private static ShutDownTimer sInstance = null;
	
	private ShutDownTimer(Context context){
		this.mContext = context;
	}

	/**
	 * The context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static ShutDownTimer getInstance(Context context){
		if (sInstance == null){
			synchronized (ShutDownTimer.class){
				sInstance = new ShutDownTimer(context);
			}
		}
		return sInstance;
	}

	/**
	 * 开始定时器。
	 * 
	 * @param seconds
	 *            要倒计时的时长
	 */
	public void start(int seconds) {
		// Resetting first cancels any earlier countdown, so only the newest one can fire expired.
		reset();
		// The stored setting is one more than requested: start(60) gives getSettingSeconds() 61
		// and getRemainingSeconds() 60.
		mSettingSeconds = seconds + 1;
		mRemainingSeconds = seconds;
		mTimer = new CountDownTimer(seconds * 1000, INTERVAL) {

			@Override
			public void onTick(long milliseconds) {
				// Integer division truncates, so 2999 ms left reports 2 seconds.
				ShutDownTimer.this.mRemainingSeconds = milliseconds / 1000;
			}

			// The counters are zeroed before any listener's expired runs, so listeners see 0
			// remaining.
			@Override
			public void onFinish() {

				// 重置定时器
				reset();

				// 通知所有监听者定时结束
				for (ShutDownTimerListener listener : mListeners){
					listener.expired();
				}
			}
		};
		mTimer.start();
		for (ShutDownTimerListener listener : mListeners){
			listener.triggered();
		}
	}

	public void addTimerListener(ShutDownTimerListener listener){
		// A listener already in the list is not added again, so it gets each event once.
		if (!mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void removeTimerListener(ShutDownTimerListener listener){
		mListeners.remove(listener);
	}
	
	/**
	 * 重置定时器。
	 */
	public void reset() {
		mRemainingSeconds = 0;
		mSettingSeconds = 0;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 获取剩余的时长
	 * 
	 * @return 剩余的秒数
	 */
	public long getRemainingSeconds() {
		return mRemainingSeconds;
	}

	public long getSettingSeconds(){
		return mSettingSeconds;
	}

	public interface ShutDownTimerListener {
		public void expired();
		public void triggered();
	}
}
