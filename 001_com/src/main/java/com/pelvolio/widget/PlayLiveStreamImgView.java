/*
 * Drives a play/pause button, a seek bar and elapsed/total time labels for one live audio item.
 * initView(type) inflates one of two layouts and wires the button and the bar. setLiveData or
 * setUrl then clears playStarted, so the first toggle calls play on a LivePlaybackController that
 * togglePlay creates on first use; later toggles only start or stop the LivePlayerManager service.
 * The controller's callbacks drive the loading animation, the button's selected state and the
 * bar's progress. During a drag or a seek, tracking and ignoreProgress stop player progress from
 * moving the bar. playbackState and isPlaying let repeated clicks store a state that the next
 * toggle applies.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.liveplayback.LivePlaybackController;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.PlayerDialogHelper;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TimeFormatter;

/**
 * 自定义播放控件图片，播放和暂停
 */
public class PlayLiveStreamImgView extends RelativeLayout {

    /**
     * Its visibility is a gate: while it is VISIBLE, applyPlayState and repeated clicks leave the
     * button and the player alone.
     */
    private View loadingView;
    private ImageView playButton;
    private LivePlayerManager playerController;

    /**
     * Progress captured when a drag starts, shown in the time labels only if maxDuration is
     * already non-zero.
     */
    private int dragProgress = 0;
    // 拖动进度条的时候，忽略获取的进度值
    private boolean ignoreProgress = false;
    private TextView currentTimeView;
    private TextView durationView;
    private SeekBar seekBar;
    /**
     * Starts true, so until setUrl or setLiveData clears it, toggles only start or stop the player
     * service; the next applyPlayState then calls play and sets it back to true, and onPlayFailed
     * clears it again.
     */
    private boolean playStarted = true;

    private SeekBarListener seekListener = new SeekBarListener();
    /**
     * Copied from the bar's max on every progress change and used as the total in seekTo's time
     * text.
     */
    private int maxDuration;
    private LiveData liveData;
    /**
     * State that repeated clicks store for the next toggle: setUrl and setLiveData set it to true,
     * the first repeated click seeds it from the controller, and every repeated click flips it.
     */
    private boolean isPlaying;

    // 是否显示时长
    private boolean showDuration = true;

    /*
     * 1：试听；2：回听
     */
    private int viewType;

    private String mediaUrl;
    private LivePlaybackController playerListener;

    // -1：未缓存播放状态；0：已缓存播放状态
    public int playbackState = -1;


    // 按钮的点击事件
    protected ThrottledClickListener clickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            togglePlay();
        }

        // Repeated clicks never touch the player. The first copies the controller's state into
        // isPlaying and sets playbackState to 0, then each click flips isPlaying and the icon.
        // Example: the player is playing and one repeated click leaves isPlaying false, so the
        // next togglePlay calls applyPlayState(false), which selects the button and starts the
        // service if playback has begun.
        @Override
        public void onRepeatClick(View v) {
            if (playbackState == -1) {
                isPlaying = playerListener.isPlaying();
                playbackState = 0;
            }
            isPlaying = isPlaying ? false : true;
            if (loadingView.getVisibility() != View.VISIBLE) {
                updatePlayButton(isPlaying);
            }
        }
    };
    /**
     * Created in every constructor on the constructing thread's Looper; used only for the delayed
     * resets in onBufferingStopped.
     */
    Handler handler;

    public PlayLiveStreamImgView(Context context) {
        super(context);
        handler = new Handler();
    }

    public PlayLiveStreamImgView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new Handler();
    }

    public PlayLiveStreamImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler();
    }

    /**
     * 播放,暂停切换
     */
    public void togglePlay() {
        // Time labels are shown on every toggle, even if initView hid them because showDuration
        // was false.
        setTimeVisible(true);
        // The controller exists only after the first toggle; stopPlayback and pausePlayback do
        // nothing before that.
        if (playerListener == null) {
            //播放控制监听
            createPlayerListener();
        }
        // With playbackState -1 the controller's live state decides. With 0, the value left by
        // repeated clicks is applied once and the flag returns to -1.
        if (playbackState == -1) {
            applyPlayState(playerListener.isPlaying());
        } else {
            applyPlayState(isPlaying);
            playbackState = -1;
        }
    }

    /**
     * 设置音频的url
     */
    public void setUrl(String url) {
        this.mediaUrl = url;
        LogConfig.debug(PlayLiveStreamImgView.class, "我的m3u8uri：{}", mediaUrl);
        // Clearing playStarted makes the next toggle call play instead of starting the service.
        playStarted = false;
        isPlaying = true;
    }

    // 音频对象
    public void setLiveData(LiveData liveData) {
        // play receives this object, so it must be set before the first toggle for a new item.
        this.liveData = liveData;
        playStarted = false;
        isPlaying = true;
    }

    // 设置时间显示与否
    public void setShowduration(boolean isShowduration) {
        this.showDuration = isShowduration;
    }

    /**
     * 注册不同的绘制控件（试听绘制和回听绘制）
     *
     * @param type 1:试听；2：回听
     */
    public void initView(int type) {
        // Call after setShowduration, because showDuration is read only here, and before any
        // method that touches the views. Only types 1 and 2 inflate a layout; any other value
        // leaves playLayoutView null and the lookups below throw.
        this.viewType = type;
        View playLayoutView = null;
        switch (type) {
            case 1:
                playLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_play_live_stream, this, false);
                break;
            case 2:
                playLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.layout_play_live_stream_play_back, this, false);
                break;
        }

        playerController = LivePlayerManager.getInstance(getContext());
        playButton = (ImageView) playLayoutView.findViewById(R.id.anchor_edit_past_play_iv);
        seekBar = (SeekBar) playLayoutView.findViewById(R.id.anchor_past_seekbar);
        loadingView = playLayoutView.findViewById(R.id.player_loading_imageView);
        currentTimeView = (TextView) playLayoutView.findViewById(R.id.tv_past_current_duration_textView);
        durationView = (TextView) playLayoutView.findViewById(R.id.tv_past_duration);
        if (!showDuration) {
            setTimeVisible(false);
        }

        seekBar.setOnSeekBarChangeListener(seekListener);
        addView(playLayoutView);
        clickListener.setManageInvalidClick(true);
        playButton.setOnClickListener(clickListener);

    }

    /**
     * INVISIBLE keeps the labels' space in the layout, unlike GONE.
     */
    private void setTimeVisible(boolean isShow) {
        if (isShow) {
            currentTimeView.setVisibility(View.VISIBLE);
            durationView.setVisibility(View.VISIBLE);
        } else {
            currentTimeView.setVisibility(View.INVISIBLE);
            durationView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 播放控制监听回调事件
     */
    public void createPlayerListener() {
        // Each event sets the view: start and DNS resolution show the loading animation, playing
        // and retry hide it, and pause and failure deselect the button.
        playerListener = new LivePlaybackController() {
            @Override
            public void onItemChanged(PlayItem item) {
                super.onItemChanged(item);
                LogConfig.info(PlayLiveStreamImgView.class, "onIdle");
            }

            @Override
            public void onPlayStart(PlayItem item) {
                super.onPlayStart(item);
                LogConfig.info(PlayLiveStreamImgView.class, "OnLiveStreamBuffer");
                // 播放缓冲中。。。。。显示loading
                PlayerDialogHelper.animatePlayLoading(getContext(), loadingView, playButton, true);
                updatePlayButton(true);
            }

            @Override
            public void onPlaying(PlayItem item) {
                super.onPlaying(item);
                LogConfig.info(PlayLiveStreamImgView.class, "onPrepared");
                PlayerDialogHelper.animatePlayLoading(getContext(), loadingView, playButton, false);
                updatePlayButton(true);
            }

            @Override
            public void onPaused(PlayItem item) {
                super.onPaused(item);
                LogConfig.info(PlayLiveStreamImgView.class, "onPlayerPaused");
                updatePlayButton(false);
            }

            @Override
            public void onProgress(String url, int pos, int duration,
                                   boolean isPreDownloadComplete) {
                super.onProgress(url, pos, duration, isPreDownloadComplete);
                // Player progress is dropped while the user drags and after a seek made during
                // playback, so the thumb is not pulled back to the old position.
                if (seekListener.tracking || ignoreProgress) {
                    return;
                }
                updateProgress(pos, duration);
            }

            @Override
            public void onDnsResolved(PlayItem item) {
                super.onDnsResolved(item);
                LogConfig.info(PlayLiveStreamImgView.class, "onBufferingStart");
                PlayerDialogHelper.animatePlayLoading(getContext(), loadingView, playButton, true);
            }

            @Override
            public void onRetry(PlayItem item) {
                super.onRetry(item);
                LogConfig.info(PlayLiveStreamImgView.class, "onBufferingEnd");
                PlayerDialogHelper.animatePlayLoading(getContext(), loadingView, playButton, false);
            }

            @Override
            public void onBufferingStopped(String src) {
                super.onBufferingStopped(src);
                // ignoreProgress is released 100 ms after buffering stops, and the loading
                // animation is hidden after 2000 ms.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ignoreProgress = false;
                    }
                }, 100);
                // seek结束
                LogConfig.info(PlayLiveStreamImgView.class, "onLiveSeekComplete");
                LogConfig.warn(PlayLiveStreamImgView.class, "WIFI切换3G的时候Seek方法完成了");
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        PlayerDialogHelper.animatePlayLoading(getContext(), loadingView, playButton, false);
                    }
                }, 2000);

            }

            @Override
            public void onPlayFailed(PlayItem item) {
                super.onPlayFailed(item);
                LogConfig.info(PlayLiveStreamImgView.class, "onLiveEnd");
                updatePlayButton(false);
                PlayerDialogHelper.animatePlayLoading(getContext(), loadingView, playButton, false);
                // After unregistering, both drag flags are reset so progress updates resume, and
                // playStarted is cleared so the next toggle calls play again.
                stopPlayback();
                seekListener.tracking = false;
                ignoreProgress = false;
                playStarted = false;
                reportLivePlayback(getContext(), item);
            }

            @Override
            public void onPlayError(PlayItem item, int what, int extra) {
                LogConfig.info(PlayLiveStreamImgView.class, "onPlayerFailed, what= {},extra={}", what, extra);
                // Only what == -10000 is handled: extra 400 or 900 shows loading with a deselected
                // button, 901 hides loading with a selected button, and other codes are only
                // logged.
                if (what == -10000) {
                    switch (extra) {
                        case 400:
                        case 900:
                            updatePlayButton(false);
                            PlayerDialogHelper.animatePlayLoading(getContext(), loadingView, playButton, true);
                            break;
                        case 901:
                            PlayerDialogHelper.animatePlayLoading(getContext(), loadingView, playButton, false);
                            updatePlayButton(true);
                            break;
                    }
                }
            }
        };

    }

    private void updatePlayButton(boolean isPlay) {
        if (playButton != null) {
            playButton.setSelected(isPlay);
        }
    }

    /**
     * 开始播放或者停止播放
     */
    private void applyPlayState(boolean stopPlay) {
        // Taps while loading is visible are ignored. The button shows playing only when stopPlay
        // is false. Example: if togglePlay finds the controller playing it passes true, so the
        // button is deselected and, once playback has started, stopService is called.
        if (loadingView.getVisibility() != View.VISIBLE) {
            updatePlayButton(!stopPlay);

            // The first action after new data calls play whatever stopPlay is, with the item type
            // for viewType; later actions start or stop the service.
            if (!playStarted) {
                switch (viewType) {
                    case 1:
                        playerListener.play(liveData, PlayItem.PlayItemType.LIVE_AUDITION_EDIT);
                        break;
                    case 2:
                        playerListener.play(liveData, PlayItem.PlayItemType.LIVE_PLAYBACK);
                        break;
                }
                playStarted = true;
            } else {
                if (stopPlay) {
                    playerController.stopService();
                } else {
                    playerController.startService();
                }
            }

        }
    }

    //更新播放进度
    public void updateProgress(int position, int max) {
        // setMax runs only when the max changes. setProgress fires
        // SeekBarListener.onProgressChanged with fromUser false, which refreshes maxDuration and
        // both labels.
        int max1 = seekBar.getMax();
        if (max1 != max) {
            seekBar.setMax(max);
        }
        seekBar.setProgress(position);
    }

    private void updateTimeText(boolean fromUser, int progress, int max) {

        if (seekListener != null) {
            durationView.setText(TimeFormatter.format(max));
            LogConfig.debug(PlayLiveStreamImgView.class, "更新进度:{}", progress);
            currentTimeView.setText(TimeFormatter.format(progress));
        }
    }


    private void seekTo(int progress) {
        // ignoreProgress is set only when the player reports playing; onBufferingStopped or
        // onPlayFailed clears it.
        boolean playing = playerController.isPlayingCached();
        if (playing) {
            ignoreProgress = true;
        }

        LogConfig.info(PlayLiveStreamImgView.class, "onProcess:position:{}", progress);
        // Position 0 is sent as 1: dragging to the very start seeks to 1 and shows the text for 1
        // against maxDuration.
        if (progress == 0) {
            progress = 1;
        }
        Context context = getContext();
        LivePlayerManager.getInstance(context).seek(progress);
        updateTimeText(true, progress, maxDuration);
        onSeekFinished(progress, context);

    }

    private void onSeekFinished(int progress, Context context) {

    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * True from touch start to touch stop; onProgress drops player updates while it is set,
         * and onPlayFailed resets it.
         */
        public boolean tracking = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Runs for user drags and for updateProgress alike, so the labels follow the thumb
            // live during a drag.
            maxDuration = seekBar.getMax();
            updateTimeText(fromUser, progress, maxDuration);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
            dragProgress = seekBar.getProgress();
            if (maxDuration != 0) {
                updateTimeText(false, dragProgress, maxDuration);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cleared before seekTo, so from here on only ignoreProgress holds back player
            // progress.
            tracking = false;
            seekTo(seekBar.getProgress());
        }
    }

    /**
     * 回收播放监听
     */
    public void stopPlayback() {
        // Does nothing until togglePlay has created the controller.
        if (playerListener != null) {
            playerListener.unregister();
        }

    }

    public void pausePlayback() {
        // Like stopPlayback, acts only once the controller exists.
        if (playerListener != null) {
            playerListener.restoreAudition();
        }
    }

    /**
     * Takes the same path as a valid tap on the button.
     */
    public void performPlayClick() {
        togglePlay();
    }

    /**
     * @return 播放按钮
     */
    public ImageView getPlayButton() {
        return playButton;
    }


}
