/*
 * Pauses and resumes playback around phone calls. An outgoing-call broadcast pauses through the
 * HomeController singleton. Any other broadcast reads the current call state instead: while the
 * phone rings it posts a ringing EventBus event and pauses, and when the line is idle it posts a
 * hang-up event and resumes.
 */
package com.beltevel.myradio.pelvolio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.beltevel.myradio.pelvolio.home.HomeController;

import org.simple.eventbus.EventBus;

/**
 * 电话监听广播
 * 
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Context mContext = context.getApplicationContext();
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			// 如果是去电 (拨出)
			ToastUtil2.show(context, "电话states: 来 电话了");

			HomeController.getInstance(mContext).pausePlayback();
		} else {
			// 如果是来电
			TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Off-hook falls to default and is ignored. Idle resumes on every broadcast that
				// finds the line idle, whether or not a call paused playback first.
				switch (tm.getCallState()) {
				case TelephonyManager.CALL_STATE_IDLE:
					// 电话来了，挂断 继续播放暂停之前的资源

					ToastUtil2.show(context, "电话states: 挂断 电话了");
					EventBus.getDefault().post(false, "CALL_STATE_HANGUP");
					HomeController.getInstance(mContext).resumePlayback();
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					// 电话响铃 暂停正在播放的资源

					ToastUtil2.show(context, "电话states: 电话响了");
					EventBus.getDefault().post(true, "CALL_STATE_RINGING");
					HomeController.getInstance(mContext).pausePlayback();
					break;
				default:
					break;
				}
			}
		}
	}

}
