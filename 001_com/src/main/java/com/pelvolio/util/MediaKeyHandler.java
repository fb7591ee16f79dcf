/*
 * Turns headset and media-button key codes into playback actions for live rooms, the on-demand
 * player or the broadcast radio player. handleMediaKey maps each key to a message code and posts
 * it to a main-looper handler. The handler checks whether a live room is joined and routes to
 * LivePlayerManager; otherwise it uses PlaybackManager when that is active, or else
 * PlayerController. Outside a live room, play/pause goes through a 900 ms click counter, so
 * repeated presses of one button choose toggle, next or previous. The counter and its gates are
 * static while the timer belongs to the instance, so all instances share one count.
 */
package com.pelvolio.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerController;

public class MediaKeyHandler {
    /**
     * Cleared while a click window is running so that only the first press starts the timer;
     * onFinish sets it back.
     */
    private static boolean canHandleKey = true;
    /**
     * True when no delayed live toggle is pending; further play/pause presses in a joined live
     * room are dropped until the pending toggle runs.
     */
    private static boolean isPlayDebounced = true;
    /**
     * -1 means no click window is open; each press adds one, so the count is 0 after one press and
     * 1 after two.
     */
    private static int clickCount = -1;
    private CountDownTimer clickTimer;
    /**
     * Bound to the main looper, so every action below runs on the main thread, whatever thread
     * handleMediaKey is called from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Context context = KaolaApplication.appContext;
            PlaybackManager playerManager = PlaybackManager.getInstance(context);
            final LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(context);
            switch (msg.what) {
                case 1: // play/pause
                    if (livePlayerManager.isJoined()) {
                        if (isPlayDebounced) {
                            isPlayDebounced = false;
                            // The toggle runs 2000 ms after the first press; this Handler is
                            // created inside handleMessage on the main thread, so it also posts to
                            // the main looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    livePlayerManager.togglePlayPause();
                                    isPlayDebounced = true;
                                }
                            }, 2000);
                        }
                    }else{
                        scheduleClickAction(context, msg.arg1);
                    }
                    break;
                // In a joined live room, play restarts the current live when it is in live
                // playback and otherwise starts the live service.
                case 2: //play
                    if (livePlayerManager.isJoined()) {
                        LiveData liveData = livePlayerManager.getCurrentLive();
                        if (liveData != null && livePlayerManager.isLivePlayback()) {
                            livePlayerManager.playLiveData(liveData);
                        } else {
                            livePlayerManager.startService();
                        }
                    } else {
                        if (playerManager.isActive()) {
                            playerManager.resume();
                        } else {
                            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(context);
                            broadcastRadioPlayerManager.stopPlayer();
                        }
                    }
                    break;
                // Pause mirrors play: it stops live playback or the live service in a live room,
                // and otherwise pauses the active on-demand player or the radio controller.
                case 3: //pause
                    if (livePlayerManager.isJoined()) {
                        LiveData liveData = livePlayerManager.getCurrentLive();
                        if (liveData != null && livePlayerManager.isLivePlayback()) {
                            livePlayerManager.stopLivePlayback();
                        } else {
                            livePlayerManager.stopService();
                        }
                    } else {
                        if (playerManager.isActive()) {
                            playerManager.pause();
                        } else {
                            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(context);
                            broadcastRadioPlayerManager.pausePlayer();
                        }
                    }
                    break;
                // Next and previous are ignored while a live room is joined.
                case 4: // next
                    if (!livePlayerManager.isJoined()) {
                        if (playerManager.isActive()){
                            playerManager.playNext();
                        } else {
                            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(context);
                            PlayItem playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
                            // When the current radio item is a program item, next only shows a tip
                            // and does not switch.
                            if (null != playItem && playItem.isProgramItem()) {
                                ToastUtil2.showShortToast(context, context.getString(R.string.broadcast_tip_next_program));
                            } else{
                                broadcastRadioPlayerManager.playNextProgram();
                            }
                        }
                    }
                    break;
                case 5: //previous
                    if (!livePlayerManager.isJoined()) {
                        if (playerManager.isActive()){
                            playerManager.playPrevious();
                        } else {
                            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(context);
                            broadcastRadioPlayerManager.playPreviousProgram();
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Keys are ignored while a chat is showing; context is attached to the message, but the
     * handler uses the application context.
     */
    public void handleMediaKey(Context context, int eventCode) {
        if (ChatStateUtil.isChatShowing()) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.arg1 = eventCode;
        msg.obj = context;
        switch (eventCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK://点击线控或蓝牙键
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE://播放暂停
                msg.what = 1;
                handler.sendMessage(msg);
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT://next
                msg.what = 4;
                handler.sendMessage(msg);
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS://previous
                msg.what = 5;
                handler.sendMessage(msg);
                break;
            // Plain play and pause keys are dropped while a click window is open (clickCount is
            // not -1), so they cannot interfere with a pending multi-click action.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (clickCount == -1) {
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (clickCount == -1) {
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tries the on-demand player first, then the radio controller if it is active, and otherwise
     * toggles the live player; keycode is not used.
     */
    private void handlePlayPause(Context context, int keycode) {
        PlaybackManager playerManager = PlaybackManager.getInstance(context);
        if (playerManager.isActive()) {
            playerManager.togglePlay();
        } else {
            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(context);
            if (broadcastRadioPlayerManager.isActive()) {
                broadcastRadioPlayerManager.togglePlayPause();
            } else {
                LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(context);
                livePlayerManager.togglePlayPause();
            }
        }
    }

    /**
     * Unlike the handler's next path, this does nothing when the radio controller is inactive, and
     * for a program item it skips silently instead of showing a tip.
     */
    private void handleNextTrack(Context context, int keycode) {
        PlaybackManager playerManager = PlaybackManager.getInstance(context);
        if (playerManager.isActive()) {
            playerManager.playNext();
        } else {
            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(context);
            if (broadcastRadioPlayerManager.isActive()) {
                PlayItem playItem = BroadcastRadioListManager.getInstance(context).getCurrentPlayItem();
                if (null == playItem || !playItem.isProgramItem()) {
                    broadcastRadioPlayerManager.playNextProgram();
                }
            }
        }
    }

    /**
     * Does nothing when neither the on-demand player nor the radio controller is active.
     */
    private void handlePreviousTrack(Context context, int keycode) {
        PlaybackManager playerManager = PlaybackManager.getInstance(context);
        if (playerManager.isActive()) {
            playerManager.playPrevious();
        } else {
            PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(context);
            if (broadcastRadioPlayerManager.isActive()) {
                broadcastRadioPlayerManager.playPreviousProgram();
            }
        }
    }

    // counts clicks within 900ms: one toggles play, two plays next, three or more plays previous
    private void scheduleClickAction(final Context context, final int eventCode) {
        // The timer is built once per instance, so onFinish uses the context and eventCode
        // captured on the first call for every later window.
        if (clickTimer == null) {
            clickTimer = new CountDownTimer(900, 900) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Example: three presses within 900 ms take clickCount from -1 to 2, so
                    // onFinish plays the previous item and sets the count back to -1.
                    clickTimer.cancel();
                    canHandleKey = true;
                    if (clickCount >= 3) {
                        handlePreviousTrack(context, eventCode);
                    } else {
                        switch (clickCount) {
                            case 0:
                                handlePlayPause(context, eventCode);
                                break;
                            case 1:
                                handleNextTrack(context, eventCode);
                                break;
                            case 2:
                                handlePreviousTrack(context, eventCode);
                                break;
                        }
                    }
                    clickCount = -1;
                }
            };
        }
        // Later presses inside the window only raise clickCount and do not restart the timer, so
        // the window is measured from the first press.
        if (canHandleKey) {
            canHandleKey = false;
            clickTimer.start();
        }
        clickCount++;
    }
}
