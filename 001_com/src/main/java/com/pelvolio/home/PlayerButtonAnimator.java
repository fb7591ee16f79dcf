/*
 * Keeps one shared object that switches every registered player ImageView between a still icon and
 * a running frame animation, following playback state. The constructor subscribes one
 * PlayerStateListener to both PlaybackManager and LivePlayerManager, so events from either player
 * flip the shared isPlaying flag. The listener calls updateIcons only when that flag actually
 * changes. Buttons join through registerPlayerButton, which draws the current state at once, and
 * leave through unregisterPlayerButton or clearAll. updateIcons skips buttons already animating,
 * while forceUpdateIcons, used by resetResources, redraws them all.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

public class PlayerButtonAnimator {


    // 播放器按钮图片数据
    private static class ButtonState {
        // 按钮
        private ImageView playerButton;
        // 是否正在播放动画
        private boolean isAnimating;
    }

    private static PlayerButtonAnimator instance;
    // 按钮图片集合
    private ArrayList<ButtonState> indicators = new ArrayList<ButtonState>();
    // 是否播放
    private boolean isPlaying = false;
    // 播放动画的资源
    private int playingAnimRes = R.drawable.listening_red_animation;
    // 播放正常情况下静止的图片资源
    private int normalIconRes = R.drawable.btn_player_red;

    /**
     * PlayerButtonAnimator
     *
     * @param context Activity
     */
    private PlayerButtonAnimator(Context context) {
        // Field initializers run before the constructor body, so playerListener is already set
        // when it is registered here.
        PlaybackManager playbackManager = PlaybackManager.getInstance(context);
        playbackManager.addPlayerListener(playerListener);
        LivePlayerManager.getInstance(context).addPlayerListener(playerListener);
    }

    /**
     * 创建PlayerButtonAnimator单例
     *
     * @param context Activity
     * @return PlayerButtonAnimator
     */
    public static PlayerButtonAnimator getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerButtonAnimator.class) {
                if (instance == null) {
                    // An Activity is replaced by its application context, so the shared instance
                    // keeps no Activity; other contexts are used as given.
                    if (context instanceof Activity) {
                        context = context.getApplicationContext();
                    }
                    instance = new PlayerButtonAnimator(context);
                }
            }
        }

        return instance;
    }

    /**
     * 注册按钮（加入按钮集合里）
     *
     * @param playerBtn ImageView
     */
    public synchronized void registerPlayerButton(ImageView playerBtn) {
        // A null button is ignored, and a button already registered (same reference) is not added
        // twice.
        if (playerBtn != null) {
            // 不允许重复注册
            int size = indicators.size();
            for (int i = 0; i < size; i++) {
                ButtonState playImagesData = indicators.get(i);
                if (playImagesData.playerButton == playerBtn) {
                    return;
                }
            }
            // 保存图片
            ButtonState playImagesData = new ButtonState();
            playImagesData.playerButton = playerBtn;
            playImagesData.isAnimating = false;
            indicators.add(playImagesData);
            // The new entry starts with isAnimating false, so during playback this starts its
            // animation at once.
            updateIcons();
        }
    }

    /**
     * 取消注册按钮（从按钮集合中删除）
     *
     * @param playerBtn ImageView
     */
    public synchronized void unregisterPlayerButton(ImageView playerBtn) {
        int size = indicators.size();
        for (int i = 0; i < size; i++) {
            ButtonState playImagesData = indicators.get(i);
            if (playImagesData.playerButton == playerBtn) {
                // The loop stops right after removal because the cached size no longer matches the
                // list.
                indicators.remove(playImagesData);
                break;
            }
        }
    }

    /**
     * 清理数据
     */
    public void clearAll() {
        int size = indicators.size();
        for (int i = 0; i < size; i++) {
            ButtonState playImagesData = indicators.get(i);
            if (playImagesData != null) {
                // Images are recycled before the list is emptied; this method is not synchronized,
                // unlike register and unregister.
                ViewUtils.recycleImage(playImagesData.playerButton);
            }
        }
        if (size > 0) {
            indicators.clear();
        }
    }

    /**
     * 重置资源
     */
    public void resetResources() {
        normalIconRes = R.drawable.btn_player_red;
        playingAnimRes = R.drawable.listening_red_animation;
        // Uses the forced update because updateIcons would skip buttons that are already animating
        // with the old resource.
        this.forceUpdateIcons();
    }

    public void onDestroy() {
    }

    /**
     * 播放器监听
     */
    PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onItemChanged(PlayItem playItem) {

        }

        @Override
        public void onBufferingStarted(String url) {

        }

        @Override
        public void onBufferingStopped(String url) {

        }

        @Override
        public void onPlayStart(PlayItem item) {
            // Each playing-type event flips the flag only when it was false, so repeated progress
            // callbacks do not redraw.
            if (!isPlaying) {
                isPlaying = true;
                updateIcons();
            }
        }

        @Override
        public void onProgress(String url, int position, int duration,
                               boolean isPreDownloadComplete) {
            if (!isPlaying) {
                isPlaying = true;
                updateIcons();
            }
        }

        @Override
        public void onPlaying(PlayItem item) {
            if (!isPlaying) {
                isPlaying = true;
                updateIcons();
            }
        }

        @Override
        public void onPaused(PlayItem item) {
            if (isPlaying) {
                isPlaying = false;
                updateIcons();
            }
        }

        @Override
        public void onPlayError(PlayItem item, int what, int extra) {
            // Only this what value is acted on: extra 901 counts as playing, any other extra
            // counts as stopped, and other what values are ignored.
            if (what == -10000) {
                switch (extra) {
                    case 901:
                        if (!isPlaying) {
                            isPlaying = true;
                            updateIcons();
                        }
                        break;
                    default:
                        if (isPlaying) {
                            isPlaying = false;
                            updateIcons();
                        }
                        break;
                }
            }
        }

        @Override
        public void onPlayFailed(PlayItem item) {
            if (isPlaying) {
                isPlaying = false;
                updateIcons();
            }
        }

        @Override
        public void onRetry(PlayItem item) {
        }

        @Override
        public void onDnsResolved(PlayItem playItem) {

        }
    };

    /**
     * 设置按钮状态（播放或暂停）
     */
    private void forceUpdateIcons() {
        int size = indicators.size();
        for (int i = 0; i < size; i++) {
            ButtonState playImagesData = indicators.get(i);
            // A null entry or button ends the loop, and later buttons keep their current image.
            if (playImagesData == null || playImagesData.playerButton == null) {
                break;
            }
            if (isPlaying) { // 正在播放
                playImagesData.isAnimating = true;
                try {
                    playImagesData.playerButton.setImageResource(playingAnimRes);
                } catch (OutOfMemoryError e) {
                    // An OutOfMemoryError while loading the animation stops the loop, while one on
                    // the still icon below is swallowed and the loop continues.
                    break;
                }
                AnimationDrawable ad = (AnimationDrawable) playImagesData.playerButton.getDrawable();
                ad.start();
            } else { // 暂停或其他
                playImagesData.isAnimating = false;
                try {
                    playImagesData.playerButton.setImageResource(normalIconRes);
                } catch (OutOfMemoryError e) {
                }
            }
        }
    }

    /**
     * 设置按钮状态（播放或暂停）
     */
    private void updateIcons() {
        int size = indicators.size();
        for (int i = 0; i < size; i++) {
            ButtonState playImagesData = indicators.get(i);
            if (playImagesData == null || playImagesData.playerButton == null) {
                break;
            }
            if (isPlaying) { // 正在播放
                // Buttons already animating are left running, so a newly registered button starts
                // without restarting the others.
                if (!playImagesData.isAnimating) {
                    playImagesData.isAnimating = true;
                    try {
                        playImagesData.playerButton.setImageResource(playingAnimRes);
                    } catch (OutOfMemoryError e) {
                        break;
                    }
                    AnimationDrawable ad = (AnimationDrawable) playImagesData.playerButton.getDrawable();
                    ad.start();
                }
            } else { // 暂停或其他
                playImagesData.isAnimating = false;
                try {
                    playImagesData.playerButton.setImageResource(normalIconRes);
                } catch (OutOfMemoryError e) {
                }
            }
        }
    }

}
