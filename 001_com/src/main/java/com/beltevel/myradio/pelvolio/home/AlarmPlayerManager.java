/*
 * Plays the looping alarm sound through a single shared instance and pauses or resumes it around
 * phone calls. The constructor registers a call-state listener once. The listener and Play/Pause
 * all share mPhoneState. Play starts only while mPhoneState is 0, and Pause works only while it is
 * non-zero and a player exists. When a call ends, the sound restarts only if the alarm setting's
 * receiver flag equals "1".
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.util.AlarmSetting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 闹钟铃声播放逻辑
 */
public class AlarmPlayerManager {
	private static final Logger logger = LoggerFactory.getLogger(AlarmPlayerManager.class);
	private static AlarmPlayerManager mLivePlayerManager = null;
	private Context mContext = null;
	MediaPlayer mp = null;
	public boolean mIsPlaying = false;
	private int mPhoneState = 0;// 0:正常 1：来电暂停 2：通话暂停
	private static final String ALARMSTATU = "1";
	
	private AlarmPlayerManager(Context context) {
		mContext = context;
		TelManager(mContext);
	}

	/**
	 * Double-checked lazy creation. The first caller's context is kept for the life of the process
	 * and registers the phone listener; contexts passed later are ignored.
	 */
	public static AlarmPlayerManager getInstance(Context context) {
		if (mLivePlayerManager == null) {
			synchronized (PlaylistManager.class) {
				if (mLivePlayerManager == null) {
					mLivePlayerManager = new AlarmPlayerManager(context);
				}
			}
		}
		return mLivePlayerManager;
	}

	private void TelManager(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		MyPhoneStateListener mPhoneStateListener = new MyPhoneStateListener();

		tm.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);// 添加状态监听
	}


	public void Play() {
		// A player is created only when none exists, so repeated calls while sounding do nothing.
		// After start the state becomes 2, which lets Pause act.
		if (mPhoneState == 0) {
			try {
				mIsPlaying=true;
				if (mp == null) {
					mp = MediaPlayer.create(mContext, R.raw.alarm);
					mp.setLooping(true);
					mp.start();
					mPhoneState = 2;
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}
	public void Pause(){
		// Releasing and nulling the player lets the next Play build a fresh one. Resetting the
		// state to 0 lets that Play pass its gate.
		if(mPhoneState != 0 && mp!=null){
			mp.pause();
			mp.release();
			mp = null;
			mIsPlaying=true;
			mPhoneState = 0;
			
		}
	}
	public class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE://挂掉
				logger.info("-----new audio focus1 {}----","挂掉");
				mPhoneState = 0;
				// Trace: the call ends, the state goes to 0, and if the receiver flag is "1", Play
				// recreates the looping player and the state ends at 2.
				if(AlarmSetting.getIsFromReciver(mContext) != null && AlarmSetting.getIsFromReciver(mContext).equals(ALARMSTATU)){
					Play();
					mPhoneState = 2;
				}
				break;

			case TelephonyManager.CALL_STATE_RINGING://等待接电话
				logger.info("----new audio focus1{}-----","有来电，号码是：");
				// Ringing only sets state 1. That blocks any new Play, but a sound already playing
				// is not stopped until the call is answered.
				mPhoneState = 1;
				break;

			case TelephonyManager.CALL_STATE_OFFHOOK://通话中
				logger.info("-----new audio focus1 {}----","通話中");
				mPhoneState = 2;
				Pause();
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	}

	
	
}
