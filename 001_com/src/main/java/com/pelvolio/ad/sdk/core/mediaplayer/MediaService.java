package com.pelvolio.ad.sdk.core.mediaplayer;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pelvolio.ad.sdk.core.adnewrequest.util.ThreadPoolUtil;
import com.pelvolio.ad.sdk.core.personal.PlayerManager;
import com.pelvolio.ad.sdk.core.util.PreLoadAudioUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音频广告播放服务: plays one audio ad at a time on an {@link AndroidMediaPlayer} and tells the
 * bound {@link PlayerManager}'s listeners what the player does. Play types as PlayerManager sets
 * them: 0 line ad (URL or file), 1 cached file, 2 a raw resource id given as text.
 */
public class MediaService extends Service {

    private final List<IPlayerStateListener> mListeners = new CopyOnWriteArrayList<IPlayerStateListener>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MediaBinder mBinder = new MediaBinder();
    private AndroidMediaPlayer mPlayer;
    private PlayerManager mManager;
    /**
     * Counts start() calls; a prepare that finishes for an older start does not play.
     */
    private int mStartCount;
    private boolean mStarted;

    private final AbsMediaPlayer.OnPlayerEventListener mPlayerEventListener = new AbsMediaPlayer.OnPlayerEventListener() {
        @Override
        public void onPrepared(AbsMediaPlayer player) {
            // start() plays once its own prepare returns, with its own count: this callback cannot
            // tell which start the prepare was for.
        }

        @Override
        public void onProgress(AbsMediaPlayer player, int position, int duration) {
            for (IPlayerStateListener listener : mListeners) {
                listener.onProgress(player.mUrl, position, duration);
            }
        }

        @Override
        public void onPaused(AbsMediaPlayer player) {
            for (IPlayerStateListener listener : mListeners) {
                listener.onPlayerPause();
            }
        }

        @Override
        public void onCompleted(AbsMediaPlayer player) {
            for (IPlayerStateListener listener : mListeners) {
                listener.onPlayerEnd();
            }
        }

        @Override
        public boolean onError(AbsMediaPlayer player, int what, int extra) {
            notifyError(what);
            return true;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        createPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        mListeners.clear();
        mPlayer.release();
        super.onDestroy();
    }

    private void createPlayer() {
        mPlayer = new AndroidMediaPlayer(this);
        mPlayer.setOnPlayerEventListener(mPlayerEventListener);
    }

    private void notifyError(int errCode) {
        for (IPlayerStateListener listener : mListeners) {
            listener.onPlayerError(errCode);
        }
    }

    private void startPlaying(int startCount) {
        if (startCount != mStartCount || mStarted) {
            return;
        }
        mStarted = true;
        mPlayer.play();
        for (IPlayerStateListener listener : mListeners) {
            listener.onPlayerPlaying();
        }
    }

    /**
     * PlayerManager's handle on the service.
     */
    public class MediaBinder extends Binder {

        public void setManager(PlayerManager manager) {
            mManager = manager;
        }

        public void addPlayerStateListener(IPlayerStateListener listener) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }

        public void removePlayerStateListener(IPlayerStateListener listener) {
            mListeners.remove(listener);
        }

        public void removeAllPlayerStateListener() {
            mListeners.clear();
        }

        /**
         * Prepares the source off the main thread and plays it once prepared.
         */
        public void start(final String path, final int playType) {
            final AndroidMediaPlayer player = mPlayer;
            player.reset();
            final int startCount = ++mStartCount;
            mStarted = false;
            for (IPlayerStateListener listener : mListeners) {
                listener.onPlayerPreparing();
            }
            ThreadPoolUtil.execute(new Runnable() {
                @Override
                public void run() {
                    if (playType == PreLoadAudioUtil.PLAY_DEFAULT_AUDIO) {
                        player.playDefault(MediaService.this, Integer.parseInt(path));
                    } else {
                        player.setDataSource(path);
                    }
                    player.prepare();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            startPlaying(startCount);
                        }
                    });
                }
            });
        }

        public void play() {
            mPlayer.play();
            for (IPlayerStateListener listener : mListeners) {
                listener.onPlayerPlay();
            }
        }

        public void pause() {
            mPlayer.pause();
        }

        public void reset() {
            mStartCount++;
            mPlayer.reset();
        }

        /**
         * Frees the engine; a new one stands ready for the next ad.
         */
        public void release() {
            mStartCount++;
            mPlayer.release();
            createPlayer();
        }

        public boolean isPlaying() {
            return mPlayer.isPlaying();
        }

        /**
         * An error found outside the player (e.g. the ad's time budget ran out).
         */
        public void playError(int errCode) {
            notifyError(errCode);
        }
    }
}
