/*
 * Controls live-radio playback from the app side by sending command messages to a bound
 * LiveProgramService through a Messenger. A single instance, created on the first getInstance
 * call, binds the service, registers a receiver for the play/pause broadcast and requests audio
 * focus. Commands go out only once the service connection has supplied mRemoteMessager. start
 * defers its request until a network-available callback and a 500 ms delay, and queues it if the
 * service is not yet connected. play and pause update the local playing flag, notify registered
 * listeners and refresh the live notification, while the service's replies arrive through
 * mLocalMessageHandler.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.beltevel.myradio.pelvolio.dao.model.LiveData;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.pelvolio.live.LiveProgramService;
import com.pelvolio.mediaplayer.KaolaNotificationManager;
import com.pelvolio.mediaplayer.VLCBusinessConstent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LivePlayerManager implements VLCBusinessConstent {
    private static final Logger logger = LoggerFactory.getLogger(LivePlayerManager.class);

    public static final String ACTION_BASE = "com.pelvolio.LivePlayerManager.action";
    public static final String ACTION_PLAY_OR_PAUSE = ACTION_BASE + ".PLAY_OR_PAUSE";

    /**
     * Stays "0" until a start runnable actually runs, so getCurLiveId returns 0 before then.
     */
    private String mLiveID = "0";
    private String mLiveHost = "http://live.example/data/";
    private Context mContext;
    /**
     * Null until onServiceConnected and again after a disconnect; each command method checks it
     * before sending.
     */
    private Messenger mRemoteMessager;
    private static LivePlayerManager mLivePlayerManager;
    private LiveConnection mConnection = new LiveConnection();
    /**
     * This is the app-side view of playback: play and start set it true even when no command could
     * be sent.
     */
    private boolean mIsPlaying = false;
    private List<OnStateChangedListener> mOnStateChangedListeners = new ArrayList<OnStateChangedListener>();
    private Handler mHandler = new Handler();
    private boolean mShowLivePlayerEnabled = true;
    private LiveData mLiveData;
    /**
     * start and play reset it to false; only setPlayerStart sets it true.
     */
    private boolean isPlayerStart;

    public boolean isPlayerStart() {
        return isPlayerStart;
    }

    public void setPlayerStart(boolean isPlayerStart) {
        this.isPlayerStart = isPlayerStart;
    }

    /**
     * The no-argument Handler attaches to the looper of the thread that constructs the singleton,
     * so service replies are handled there.
     */
    private Handler mLocalMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 927: // live playback stopped
                mIsPlaying = false;
                nodifyStateChanged();
                break;
            case 928: // live playback error
                // The error is reported only when the conference name is non-empty, and mLiveData
                // must have been set by then because it is dereferenced.
                String invitation = ChatManager.getInstance(mContext).getConferenceName();
                if (!StringUtil.isEmpty(invitation)) {
                    StatisticsManager.getInstance(mContext).reportLiveError("990002", mLiveID,
                            String.valueOf(mLiveData.getAlbumId()), String.valueOf(mLiveData.getProgrameId()));
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Holds start runnables that ran before the service was connected; onServiceConnected replays
     * them in FIFO order.
     */
    private Queue<Runnable> runnableQueue;
    /**
     * Passed as replyTo in start so the service can send the stopped and error messages back to
     * mLocalMessageHandler.
     */
    private Messenger mLocalMessager = new Messenger(mLocalMessageHandler);

    private BroadcastReceiver mPlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Toggles on the current flag: a broadcast while playing pauses, otherwise it resumes.
            if (ACTION_PLAY_OR_PAUSE.equals(intent.getAction())) {
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        }
    };

    /**
     * bindService is asynchronous, so mRemoteMessager is still null when the constructor returns
     * and early commands are skipped or queued.
     */
    private LivePlayerManager(Context context) {
        mContext = context;
        runnableQueue = new LinkedList<Runnable>();
        bindPlayerService();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_PLAY_OR_PAUSE);
        mContext.registerReceiver(mPlayReceiver, intentFilter);
        am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Field initializers run before the constructor body, so afChangeListener is already
        // assigned here.
        am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Transient and permanent loss pause. Ducking, regained focus and every other change
            // leave playback as it is.
            logger.info("LivePlayerManager new audio focus {}", focusChange);
            // New audio focus
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                    || focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // pause sends the pause command only if the service is connected, but the local
                // flag and listeners are updated either way.
                pause();
            }
        }
    };
    AudioManager am;

    /**
     * Re-requests focus with the same listener, for example after removeRadioLive abandoned it.
     */
    public void requestLive() {
        if (am != null) {
            am.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public void removeRadioLive() {
        if (am != null) {
            am.abandonAudioFocus(afChangeListener);
        }
    }

    /**
     * Only the first Context passed is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static LivePlayerManager getInstance(Context context) {
        if (mLivePlayerManager == null) {
            synchronized (PlaylistManager.class) {
                if (mLivePlayerManager == null) {
                    mLivePlayerManager = new LivePlayerManager(context);
                }
            }
        }
        return mLivePlayerManager;
    }

    private void bindPlayerService() {
        Intent intent = new Intent(mContext, LiveProgramService.class);
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * pause runs first so the pause command is sent while mRemoteMessager may still be set;
     * unbinding happens only when the service reports it is active and a connection exists.
     */
    public void destroy() {
        pause();
        if (LiveProgramService.isLiveActive() && mRemoteMessager != null) {
            mContext.unbindService(mConnection);
        }
        Intent intent = new Intent(mContext, LiveProgramService.class);
        mContext.stopService(intent);
        mContext.unregisterReceiver(mPlayReceiver);
        if (am != null) {
            am.abandonAudioFocus(afChangeListener);
        }
    }

    /**
     * Nothing plays until the network listener reports an enabled network; if NetworkManager has
     * no instance, start only sets the two flags.
     */
    public void start(final String liveId, final String liveHost) {
        PlayerManager.getInstance(mContext).setLivePlayerStart(true);
        setPlayerStart(false);
        if (NetworkManager.getInstance() != null) {
            NetworkManager.getInstance().setNetowrkCheckListener(new NetworkManager.INetworkCheckListener() {
                @Override
                public void onNetworkStateEnable() {
                    // The stream request runs 500 ms after the network becomes available.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mRemoteMessager == null) {
                                // The runnable queues itself, so runQueuedRunnables later reruns
                                // this same body once the messenger exists.
                                runnableQueue.add(this);
                                return;
                            }
                            // Pausing first stops any current stream before the new live id is
                            // requested.
                            pause();
                            mLiveID = liveId;
                            mLiveHost = liveHost;
                            Message m = new Message();
                            m.replyTo = mLocalMessager;
                            Bundle bundle = new Bundle();
                            bundle.putString("live_id", liveId);
                            // liveHost is sent both as the image URL and as the server URL.
                            bundle.putString("img_url", liveHost);
                            bundle.putString("server_url", liveHost);
                            // start live stream
                            m.what = 1025;
                            m.setData(bundle);
                            try {
                                mRemoteMessager.send(m);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                            // Marked playing as soon as the message is handed off, even if send
                            // threw.
                            mIsPlaying = true;
                            nodifyStateChanged();
                            KaolaNotificationManager.getInstance(mContext).updateLiveNotification();
                        }
                    }, 500);
                }

                @Override
                public void onNetworkStateDisable() {
                }
            });
        }

    }

    /**
     * Without a connected service the resume command is dropped rather than queued, yet the state
     * still becomes playing.
     */
    public void play() {
        PlayerManager.getInstance(mContext).setLivePlayerStart(true);
        setPlayerStart(false);
        if (mRemoteMessager != null) {
            Message m = new Message();
            // resume live stream
            m.what = 1027;
            try {
                mRemoteMessager.send(m);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mIsPlaying = true;
        nodifyStateChanged();
        KaolaNotificationManager.getInstance(mContext).updateLiveNotification();
    }

    public void pause() {
        if (mRemoteMessager != null) {
            Message m = new Message();
            // pause live stream
            m.what = 1024;
            try {
                mRemoteMessager.send(m);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The notification is refreshed only on a playing-to-paused change, whereas listeners are
        // notified on every call.
        if (mLivePlayerManager.isPlaying()) {
            mIsPlaying = false;
            KaolaNotificationManager.getInstance(mContext).updateLiveNotification();
        }
        nodifyStateChanged();
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    private class LiveConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.debug("onServiceConnected");
            mRemoteMessager = new Messenger(service);
            // Replays any deferred start requests now that commands can be sent.
            runQueuedRunnables();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The queue is not touched, so new start requests queue up until the service
            // reconnects.
            mRemoteMessager = null;
        }

    }

    /**
     * Drains until poll returns null; mRemoteMessager is non-null here, so a replayed runnable
     * sends rather than requeueing itself.
     */
    private void runQueuedRunnables() {
        for (;;) {
            Runnable runnable = runnableQueue.poll();
            if (runnable == null) {
                break;
            }
            runnable.run();
        }
    }

    public long getCurLiveId() {
        // For example "0" gives 0; a liveId passed to start that is not a decimal long makes this
        // throw NumberFormatException.
        return Long.parseLong(mLiveID);
    }

    public static interface OnStateChangedListener {
        void onStateChanged();
    }

    public void addOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        mOnStateChangedListeners.add(onStateChangedListener);
    }

    public void removeOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        mOnStateChangedListeners.remove(onStateChangedListener);
    }

    public void nodifyStateChanged() {
        // The list is iterated directly, so a listener must not add or remove listeners from
        // inside onStateChanged.
        for (OnStateChangedListener onStateChangedListener : mOnStateChangedListeners) {
            onStateChangedListener.onStateChanged();
        }
    }

    public void setLiveData(LiveData liveData) {
        mLiveData = liveData;
    }

    public LiveData getLiveData() {
        return mLiveData;
    }

    public boolean isShowLivePlayerEnabled() {
        // Both conditions must hold: with showing enabled but playback paused, this returns false.
        return mShowLivePlayerEnabled && mIsPlaying;
    }

    public void enableShowLivePlayer() {
        mShowLivePlayerEnabled = true;
    }

    public void disableShowLivePlayer() {
        mShowLivePlayerEnabled = false;
    }
}
