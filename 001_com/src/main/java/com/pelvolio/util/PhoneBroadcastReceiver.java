/*
 * Pauses audio when a phone call starts and resumes it when the call ends. On an outgoing-call
 * broadcast it pauses live playback. For other broadcasts it reads the TelephonyManager call state
 * and uses separate paths for Android 5.0 and later and for earlier versions. onCallRinging and
 * onCallHangUp each post a tagged EventBus event. They then act on the first of three players that
 * applies: PlayerController if active, else PlaybackManager if active, else LivePlayerManager.
 */
package com.pelvolio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerController;

import org.simple.eventbus.EventBus;

/**
 * 来电/去电状态处理
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so its value carries over from one broadcast to the next. It is changed only in the
     * 5.0+ IDLE branch.
     */
    public static boolean callInProgress = false;

    public static boolean ringingFlag = false;

    public static boolean pendingFlag = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Player singletons are obtained with the application context so they do not hold on to
        // the receiver's short-lived context.
        Context applicationContext = context.getApplicationContext();
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {//去电
            AppLogger.info(PhoneBroadcastReceiver.class, "电话states: 来 电话了。。。。。。");
            LivePlayerManager.getInstance(applicationContext).pauseIfPlaying();
        } else {//来电
            TelephonyManager telanage = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (telanage != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //5.0以上电话处理
                    AppLogger.info(PhoneBroadcastReceiver.class, "电话_intent_states: 电话发出的Intent,数据是：{}", telanage.getCallState());
                    switch (telanage.getCallState()) {
                        case TelephonyManager.CALL_STATE_RINGING:// 响铃
                            AppLogger.info(PhoneBroadcastReceiver.class, "电话states: RINGING 5.0 电话响了 CALL_STATE_RINGING");
                            onCallRinging(applicationContext);
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK://接听
                            // Off-hook runs the same pause path as ringing and also pauses live
                            // playback directly, so playback is stopped whichever of the three
                            // players is in use.
                            onCallRinging(applicationContext);
                            LivePlayerManager.getInstance(applicationContext).pauseIfPlaying();
                            AppLogger.info(PhoneBroadcastReceiver.class, "电话states: OFFHOOK 5.0 电话了 CALL_STATE_OFFHOOK");
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:// 挂断
                            AppLogger.info(PhoneBroadcastReceiver.class, "电话states: 电话IDLE 状态 5.0 CALL_STATE_IDLE");
                            // Alternates on IDLE broadcasts: the first IDLE sets the flag and
                            // pauses, and the next clears it, resumes and also resumes live
                            // playback. For example, IDLE, IDLE gives pause then resume. RINGING
                            // and OFFHOOK leave the flag as it is.
                            if (callInProgress) {
                                //说明之前有来电，现在挂断
                                callInProgress = false;
                                onCallHangUp(applicationContext);
                                LivePlayerManager.getInstance(applicationContext).resumeIfPaused();
                            } else {
                                //之前没有来电，是直接IDLE状态
                                callInProgress = true;
                                onCallRinging(applicationContext);

                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    //5.0以下电话处理
                    switch (telanage.getCallState()) {
                        case TelephonyManager.CALL_STATE_RINGING:// 响铃
                            onCallRinging(applicationContext);
                            break;
                        case TelephonyManager.CALL_STATE_IDLE:// 挂断
                            // Before 5.0, every IDLE broadcast resumes live playback and runs the
                            // hang-up path, with no flag involved.
                            LivePlayerManager.getInstance(applicationContext).resumeIfPaused();
                            onCallHangUp(applicationContext);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 电话挂断处理
     *
     * @param applicationContext 上下文
     */
    private void onCallHangUp(final Context applicationContext) {
        // Posts false under "CALL_STATE_HANGUP" for subscribers, then resumes only the first
        // active player in the chain.
        AppLogger.info(PhoneBroadcastReceiver.class, "电话states: 挂断 电话了 phoneHangupState");
        EventBus.getDefault().post(false, "CALL_STATE_HANGUP");
        if (PlayerController.getInstance(applicationContext).isActive()) {
            PlayerController.getInstance(applicationContext).resume();
        } else {
            if (PlaybackManager.getInstance(applicationContext).isActive()) {
                PlaybackManager.getInstance(applicationContext).resumeAfterPauseIfNeeded();
            } else {
                LivePlayerManager.getInstance(applicationContext).resumeIfPaused();
            }
        }
    }

    /**
     * 电话响铃处理
     *
     * @param applicationContext 上下文
     */
    private void onCallRinging(final Context applicationContext) {
        AppLogger.info(PhoneBroadcastReceiver.class, "电话states: 电话响了 phoneRingingState");
        // Posts true under "CALL_STATE_RINGING", then pauses only the first player in the chain
        // that is active. LivePlayerManager is the fallback when the other two are inactive.
        EventBus.getDefault().post(true, "CALL_STATE_RINGING");
        if (PlayerController.getInstance(applicationContext).isActive()) {
            PlayerController.getInstance(applicationContext).pause();
        } else {
            if (PlaybackManager.getInstance(applicationContext).isActive()) {
                PlaybackManager.getInstance(applicationContext).pauseIfPlaying();
            } else {

                LivePlayerManager.getInstance(applicationContext).pauseIfPlaying();
            }
        }
    }

}
