/*
 * Plays a looping alarm sound through one app-wide instance and lets phone calls take priority
 * over it. The call-state listener registered at construction rewrites audioFocusState, which both
 * startAlarm and stopAlarm test. startAlarm plays only when the state is 0 and then moves it to 2;
 * stopAlarm releases the player and puts it back to 0. When a call ends, the alarm restarts only
 * if the stored receiver flag reads "1".
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.beltevel.myradio.R;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.AlarmPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmRinger {
	private static AlarmRinger instance;
	private final Logger logger = LoggerFactory.getLogger(AlarmRinger.class);
	private MediaPlayer player = null;	
	public boolean ringing = false;
	private int audioFocusState = 0; // 0:空闲,1:来电响铃,2:通话中或闹钟响起
	private Context context;
	
	private AlarmRinger(Context context) {
		this.context = context;
		registerPhoneListener(context);
	}
	
	public static AlarmRinger getInstance(Context context) {
		if (instance == null) {
			// Double-checked creation under a class lock. Only the first caller's context is kept,
			// and contexts passed later are ignored.
			synchronized(PlaylistManager.class) {
				if ( instance == null ) {
					// An Activity is swapped for its Application, so the long-lived instance does
					// not hold on to that Activity.
					instance = new AlarmRinger(context instanceof Activity ? ((Activity)context).getApplication() : context);
				}
			}
		}
		return instance;
	}


	/**
	 * 注册电话监听
	 */
	private void registerPhoneListener(Context context) {
		  TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);   
		  PhoneCallListener myPhoneStateListener = new PhoneCallListener();
		  tm.listen(myPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	//电话监听器
	public class PhoneCallListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch(state) {
			case TelephonyManager.CALL_STATE_RINGING:	
				logger.debug("----new audio focus1{}-----有来电，号码是：");
				// State 1 makes startAlarm do nothing while the phone rings. An alarm that is
				// already playing keeps playing until the call is answered.
				audioFocusState = 1;	
				break;
				
			case TelephonyManager.CALL_STATE_OFFHOOK:
				logger.debug("-----new audio focus1 {}----通話中");
				audioFocusState = 2;
				stopAlarm();
				break;
				
			case TelephonyManager.CALL_STATE_IDLE:
				logger.debug("-----new audio focus1 {}----挂掉");
				audioFocusState = 0;
				if ( AlarmPreferences.getFromReceiver(context) != null )
					if ( "1".equals(AlarmPreferences.getFromReceiver(context)) ) {
						// The state was just set to 0, so startAlarm can run. Setting 2 afterwards
						// also covers an existing player, where startAlarm leaves the state at 0.
						startAlarm();
						audioFocusState = 2;
					}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};	
	
	/**
	 * 开启闹钟
	 */
	public void startAlarm(){
		//电话优先，通话中不开启闹钟
		if ( audioFocusState == 0 ) {
			try {
				ringing = true;
				if(player==null) {
					player = MediaPlayer.create(context, R.raw.alarm);
					player.setLooping(true);
					player.start();
					audioFocusState = 2;
					
					PlaybackManager.getInstance(context).requestAudioFocus();
				}
				
			} catch (IllegalStateException e) {
						e.printStackTrace();
				}
		}		
	}
	
	/**
	 * 停止闹钟
	 */
	public void stopAlarm(){
		// With no player nothing changes, so the off-hook state 2 survives this call.
		if ( audioFocusState != 0 && player != null ) {
			player.pause();
			player.release();
			player = null;
			ringing = false;
			audioFocusState = 0;
			
		}
	}
	


}
