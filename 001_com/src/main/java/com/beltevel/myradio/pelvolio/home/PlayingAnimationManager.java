/*
 * Keeps every registered title-bar ImageView showing either a static player button or a running
 * listening animation, depending on whether the regular player or the live player is active. One
 * lazily created shared instance subscribes to PlayerManager and LivePlayerManager in its
 * constructor. Their callbacks update two flags, and a change repaints all registered images
 * through updatePlayerImageStatus. Callers such as RankFragment add their image in onResume and
 * remove it in onPause, so only images of screens currently shown are repainted.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayItem;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerService;

import java.util.ArrayList;

public class PlayingAnimationManager {

    /**
     * Context from the first getInstance call, kept for the life of the shared instance and used
     * to query the live player's state.
     */
    private Context                         mContext;
    /**
     * Images to repaint. addPlayerImage keeps this free of nulls and duplicates, and both mutators
     * lock on this instance.
     */
    private ArrayList<ImageView>            mPlayingImages   = new ArrayList<ImageView>();

    /**
     * Set by the regular player callbacks: true from preparing through playing, false after pause,
     * failure, end or idle.
     */
    private boolean                         mIsPlaying       = false;
    /**
     * Mirrors LivePlayerManager's playing state. The animation shows if either this or mIsPlaying
     * is true.
     */
    private boolean                         mIsLivePlaying   = false;

    private static PlayingAnimationManager  sPlayingAnimationManager;

    /**
     * Reads the live state anew on every notification instead of tracking transitions, then
     * repaints unconditionally.
     */
    LivePlayerManager.OnStateChangedListener mOnLiveStateChangedListener = new LivePlayerManager.OnStateChangedListener() {

                                                                             @Override
                                                                             public void onStateChanged() {
                                                                                 mIsLivePlaying = LivePlayerManager.getInstance(mContext).isPlaying();
                                                                                 updatePlayerImageStatus();
                                                                             }
                                                                         };

    /**
     * Each callback repaints only when the flag actually flips, so the frequent onProgress ticks
     * during playback do not reset the image and restart the animation each time.
     */
    PlayerService.IPlayerStateListener      mPlayerStateListener    = new PlayerService.IPlayerStateListener() {

                                                                        @Override
                                                                        public void onProgress(String url, int progress, int buffer) {
                                                                            // Progress counts as playing, so this callback alone
                                                                            // is enough to switch the images to the animation.
                                                                            if (!mIsPlaying) {
                                                                                mIsPlaying = true;
                                                                                updatePlayerImageStatus();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onPlayerPreparing(PlayItem playItem) {
                                                                            if (!mIsPlaying) {
                                                                                mIsPlaying = true;
                                                                                updatePlayerImageStatus();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onPlayerPlaying(PlayItem playItem) {
                                                                            if (!mIsPlaying) {
                                                                                mIsPlaying = true;
                                                                                updatePlayerImageStatus();
                                                                            }
                                                                        }

                                                                        // Pause, failure, end and idle all count as stopped.
                                                                        // The static button returns only if the live player
                                                                        // is also not playing.
                                                                        @Override
                                                                        public void onPlayerPaused(PlayItem playItem) {
                                                                            if (mIsPlaying) {
                                                                                mIsPlaying = false;
                                                                                updatePlayerImageStatus();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onPlayerFailed(PlayItem playItem) {
                                                                            if (mIsPlaying) {
                                                                                mIsPlaying = false;
                                                                                updatePlayerImageStatus();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onPlayerEnd(PlayItem playItem) {
                                                                            if (mIsPlaying) {
                                                                                mIsPlaying = false;
                                                                                updatePlayerImageStatus();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onIdle(PlayItem playItem) {
                                                                            if (mIsPlaying) {
                                                                                mIsPlaying = false;
                                                                                updatePlayerImageStatus();
                                                                            }
                                                                        }
                                                                    };

    /**
     * Registers both listeners once, and the instance stays subscribed while it lives, because
     * nothing in this class removes them.
     */
    private PlayingAnimationManager(Context context) {
        mContext = context;
        PlayerManager.getInstance(context).addPlayerStateListener(mPlayerStateListener);
        LivePlayerManager.getInstance(context).addOnStateChangedListener(mOnLiveStateChangedListener);
    }

    /**
     * Double-checked creation of the single instance. Only the first caller's context is stored,
     * and the context passed on later calls is ignored.
     */
    public static PlayingAnimationManager getInstance(Context context) {
        if (sPlayingAnimationManager == null) {
            synchronized (PlayingAnimationManager.class) {
                if (sPlayingAnimationManager == null) {
                    sPlayingAnimationManager = new PlayingAnimationManager(context);
                }
            }
        }
        return sPlayingAnimationManager;
    }

    /**
     * Ignores null and already registered images. A newly added image is painted at once, so it
     * matches the current state without waiting for the next player event.
     */
    public synchronized void addPlayerImage(ImageView playerBtn) {
        if (playerBtn == null) {
            return;
        }
        if (!mPlayingImages.contains(playerBtn)) {
            mPlayingImages.add(playerBtn);
            updatePlayerImageStatus();
        }
    }

    /**
     * Does not repaint, so the removed image keeps whatever resource it showed last.
     */
    public synchronized void removePlayerImage(ImageView playerBtn) {
        mPlayingImages.remove(playerBtn);
    }

    /**
     * Shows btn_player only when neither player is active; otherwise it sets the listening
     * animation and starts it. Example: mIsPlaying false with mIsLivePlaying true still gives the
     * animation.
     */
    private void updatePlayerImageStatus() {
        for (ImageView image : mPlayingImages) {
            if (image == null) {
                break;
            }
            if (!mIsPlaying && !mIsLivePlaying) {
                image.setImageResource(R.drawable.btn_player);
            } else {
                image.setImageResource(R.anim.listening_animation);
                // The drawable from R.anim.listening_animation is cast to AnimationDrawable, so
                // that resource must define a frame animation. The explicit start() is what runs
                // its frames.
                AnimationDrawable animationDrawable = (AnimationDrawable) image.getDrawable();
                animationDrawable.start();
            }
        }
    }

}
