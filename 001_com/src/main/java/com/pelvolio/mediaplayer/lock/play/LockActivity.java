/*
 * Shows a full-screen player over the lock screen. It picks one of three player back ends, listens
 * to its play state and progress, and mirrors the title, subtitle, cover, times and a rotating
 * cover animation. The playback buttons do not call the player; they send action broadcasts, and
 * clicks closer than 500 ms apart are dropped. The seek bar seeks the player directly. A
 * lock-screen action broadcast goes out on create and again, with is_lock false, when the user
 * leaves or the activity is destroyed; swiping the root layout right past half its width closes
 * the screen.
 */
package com.pelvolio.mediaplayer.lock.play;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.BroadcastRadioPlayItem;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerControl;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.MarqueeView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * 锁屏页面,包含播放器的一些控制功能
 */
public class LockActivity extends FragmentActivity {

    @BindView(R.id.tv_lock_screen_audio_name)
    MarqueeView mMvLockScreenAudioName;
    @BindView(R.id.tv_lock_screen_audio_anchor)
    TextView mTvLockScreenAudioAnchor;
    @BindView(R.id.uv_lock_screen_cover)
    UniversalView mUvLockScreenCover;
    @BindView(R.id.ib_lock_screen_play)
    ImageButton mIbLockScreenPlay;
    @BindView(R.id.ib_lock_screen_play_pre)
    ImageButton mIbLockScreenPlayPre;
    @BindView(R.id.ib_lock_screen_play_next)
    ImageButton mIbLockScreenPlayNext;
    /**
     * Root layout that drives the slide-to-dismiss gesture; its background becomes the dimmed
     * system wallpaper when one is available.
     */
    @BindView(R.id.sfl_lock_screen_root)
    SlideFinishLayout mSflLockScreenRoot;
    @BindView(R.id.sb_lock_screen_progress)
    SeekBar mSbLockScreenProgress;
    @BindView(R.id.tv_lock_screen_audio_start_time)
    TextView mTvLockScreenAudioStartTime;
    @BindView(R.id.tv_lock_screen_audio_end_time)
    TextView mTvLockScreenAudioEndTime;
    @BindView(R.id.fl_lock_screen_time)
    FrameLayout mFlLockScreenTime;

    // 播放器接口，封面旋转动画
    private PlayerControl player;
    /**
     * Rotates the cover one full turn every 25 s and repeats forever; it is built last in
     * onCreate, so refreshPlayback null-checks it.
     */
    private ObjectAnimator coverAnimator;
    /**
     * Animator position saved whenever rotation is cancelled, so the next start resumes at the
     * same angle instead of from zero.
     */
    private long animatorPlayTime;

    // 正在播放的音频
    private PlayItem playItem;
    /**
     * Current radio playlist entry; it is cleared for the PlayerController and LivePlayerManager
     * back ends, and when set it shapes the titles and can supply the cover.
     */
    private PlayerRadioListItem radioItem;
    //播放状态监听
    private PlayerCallbackAdapter playStateListener;
    //播放单元监听
    private PlayItemListener playItemListener;
    // 是否是直播流
    private boolean isLiveStream;
    /**
     * playState starts at 0, which is neither constant, so the first onPlaying or onPaused always
     * refreshes; any state except STATE_PAUSED is drawn as playing.
     */
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    // 播放状态
    private int playState = 0;
    /**
     * One-second timer that shows the wall-clock time while a live stream plays; it is null or
     * disposed when no timer runs.
     */
    private Disposable timerDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This broadcast goes out before super.onCreate and, unlike the leaving broadcasts,
        // carries no is_lock extra.
        Intent intent = new Intent();
        intent.setAction("com.pelvolio.action.lock.screen");
        sendBroadcast(intent);
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_lock);
        ButterKnife.bind(this);
        // The wallpaper is tinted with a translucent black; if getDrawable returns null, the
        // layout keeps its own background.
        WallpaperManager mWallManager = WallpaperManager.getInstance(this);
        Drawable mDrawable = mWallManager.getDrawable();//获取系统当前壁纸
        if (mDrawable != null) {
            mDrawable = BitmapUtil.tintDrawable(mDrawable, ContextCompat.getColor(this, R.color.black_70_transparent_color));
            mSflLockScreenRoot.setBackgroundDrawable(mDrawable);
        }
        ActivityStack.getInstance().addActivity(LockActivity.this);

        mIbLockScreenPlay.setOnClickListener(clickListener);
        mIbLockScreenPlayNext.setOnClickListener(clickListener);
        mIbLockScreenPlayPre.setOnClickListener(clickListener);
        // The throttled listener drops any click on the three buttons that comes within 500 ms of
        // the previous one.
        clickListener.setClickInterval(500L);
        // Touches anywhere on the decor view feed the slide gesture, not just touches inside the
        // layout's own bounds.
        mSflLockScreenRoot.setTouchView(getWindow().getDecorView());
        mSflLockScreenRoot.setOnSlideFinishListener(new SlideFinishLayout.OnSlideFinishListener() {
            @Override
            public void onSlideFinish() {
                finish();
            }
        });
        // initPlayer runs after binding because its listeners write to the bound views.
        initPlayer();

        // 拖动进度条
        mSbLockScreenProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; progress set from onProgress arrives with
                // fromUser false, so it does not feed back into the player.
                if (fromUser && player != null) {
                    player.seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        initCoverAnimator();
    }

    /**
     * 初始化播放控制
     */
    private void initPlayer() {
        // The back end is chosen once, in priority order: an active PlayerController first, then a
        // joined LivePlayerManager, otherwise PlaybackManager. The field is not reassigned
        // afterwards.
        if (PlayerController.getInstance(this).isActive()) {
            player = PlayerController.getInstance(this);
        } else if (LivePlayerManager.getInstance(this).isJoined()) {
            player = LivePlayerManager.getInstance(this);
        } else {
            player = PlaybackManager.getInstance(this);
        }

        // 记录上次播放状态,启动动画使用
        playStateListener = new PlayerCallbackAdapter() {

            @Override
            public void onPlaying(PlayItem item) {
                // Repeated callbacks for the same state are ignored; a refresh only happens when
                // the state changes.
                if (playState != STATE_PLAYING) {
                    playState = STATE_PLAYING;
                    refreshPlayback(item);
                }
            }

            @Override
            public void onPaused(PlayItem item) {
                if (playState != STATE_PAUSED) {
                    playState = STATE_PAUSED;
                    refreshPlayback(item);
                }
            }


            @Override
            public void onProgress(String streamUrl, int playedTime, int bufferedTime, boolean isComplete) {
                // For live streams and while paused, the bar is left alone. Otherwise the bar and
                // the elapsed label follow playedTime.
                if (!isLiveStream) {
                    if (playState != STATE_PAUSED) {
                        mSbLockScreenProgress.setProgress(playedTime);
                        mTvLockScreenAudioStartTime.setText(TimeFormatter.formatTime((long) playedTime));
                    }
                }
            }

            @Override
            public void onDnsResolved(PlayItem item) {
                // The play button stays unclickable from DNS resolution until a retry or the next
                // refresh enables it again.
                mIbLockScreenPlay.setClickable(false);
            }

            @Override
            public void onRetry(PlayItem item) {
                mIbLockScreenPlay.setClickable(true);
            }
        };
        player.addPlayerListener(playStateListener);
        // 播放单元不可播放时按暂停状态刷新
        playItemListener = new PlayItemListener() {
            @Override
            public void onPlayItemChanged(PlayItem item) {
                super.onPlayItemChanged(item);
                // An item that PayControlUtil rejects is drawn as paused, whatever the player
                // reports.
                if (!PayControlUtil.getInstance().canPlayItem(item)) {
                    playState = STATE_PAUSED;
                    refreshPlayback(item);
                }
            }
        };
        player.addPlayerListener(playItemListener);
        // Snapshot of the current item and radio, which onStart uses to draw the first state.
        playItem = player.getCurrentItem();
        radioItem = RadioPlaylistManager.getInstance(this).getCurrentRadio();
    }

    /**
     * 全屏并显示在锁屏之上
     */
    private void initWindow() {
        Window window = getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // This first call hides only the navigation bar; the call below replaces it with the full
        // immersive set, which also hides navigation.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
        window.getDecorView().setSystemUiVisibility(uiFlags);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving through home or a task switch announces is_lock false and finishes, so the
        // screen does not stay behind.
        Intent intent = new Intent();
        intent.setAction("com.pelvolio.action.lock.screen");
        intent.putExtra("is_lock", false);
        sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playItem != null) {
            refreshPlayback(playItem);
        }
        mMvLockScreenAudioName.startScroll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMvLockScreenAudioName.stopScroll();
        // Rotation is stopped here only while playing, and its position is saved for
        // refreshPlayback to resume; when paused, refreshPlayback's paused branch has already
        // stopped it.
        if (player.isPlaying()) {
            animatorPlayTime = coverAnimator.getCurrentPlayTime();
            coverAnimator.cancel();
            mUvLockScreenCover.clearAnimation();
        }
    }

    /**
     * 刷新播放信息
     */
    private void refreshPlayback(PlayItem item) {
        // Every refresh re-enables the play button and shows the progress row; the live branch
        // below may hide the row again.
        mIbLockScreenPlay.setClickable(true);
        setProgressVisible(true);
        // 当执行切换播放器的操作的时候，需要将对应的item赋值给playItem
        PlayItem it = player.getCurrentItem();
        if (it != null && it != item) {
            item = it;
        }
        if (player instanceof PlayerController) {
            BroadcastRadioPlayItem broadcastItem = BroadcastRadioListManager.getInstance(this).getCurrentItem();
            // For this back end, any status other than 2 counts as live: the end label shows the
            // broadcast's end time and the bar resets to zero.
            isLiveStream = broadcastItem.getStatus() != 2;
            if (isLiveStream) {
                mTvLockScreenAudioEndTime.setText(broadcastItem.getEndTime());
                mSbLockScreenProgress.setProgress(0);
            }
            radioItem = null;
        } else if (player instanceof LivePlayerManager) {
            LiveData liveData = ((LivePlayerManager) player).getCurrentLive();
            radioItem = null;
            // A live show gets its finish time in the end label and the bar is hidden. A replay
            // gets the item's duration from the show's time length, so the bar and end label can
            // use it.
            isLiveStream = ((LivePlayerManager) player).isLivePlayback();
            if (isLiveStream) {
                mTvLockScreenAudioEndTime.setText(TimeFormatter.formatTime(liveData.getFinshTime()));
                setProgressVisible(false);
            } else {
                item.setDuration(TimeFormatter.parseTimeLength(liveData.getTimeLength()));
            }
        } else {
            isLiveStream = false;
        }
        mSbLockScreenProgress.setEnabled(!isLiveStream);
        if (isLiveStream) {
            // Only one clock timer runs at a time; a refresh while one is active keeps the
            // existing timer.
            if (timerDisposable == null || timerDisposable.isDisposed()) {
                timerDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                mTvLockScreenAudioStartTime.setText(TimeFormatter.getCurrentTime());
                            }
                        });
            }
        } else {
            cancelTimer();
            // The duration is shown as an absolute value, so a negative duration still formats as
            // a positive time.
            mTvLockScreenAudioEndTime.setText(TimeFormatter.formatTime((long) Math.abs(item.getDuration())));
        }
        // start() restarts the rotation from zero, and setCurrentPlayTime then jumps to the saved
        // position; for example, 12500 ms puts the cover at half a turn.
        if (playState != STATE_PAUSED) {
            mIbLockScreenPlay.setImageResource(R.drawable.selector_btn_lock_screen_play);
            if (coverAnimator != null) {
                coverAnimator.start();
                coverAnimator.setCurrentPlayTime(animatorPlayTime);
            }
        } else {
            mIbLockScreenPlay.setImageResource(R.drawable.selector_btn_lock_screen_pause);
            if (coverAnimator != null && coverAnimator.isRunning()) {
                animatorPlayTime = coverAnimator.getCurrentPlayTime();
                coverAnimator.cancel();
                mUvLockScreenCover.clearAnimation();
            }
        }
        updateTitle(item);
        loadCover();
    }

    /**
     * Hiding the row also zeroes the bar; showing it leaves progress unchanged.
     */
    private void setProgressVisible(boolean isShow) {
        if (isShow) {
            ViewUtils.setViewVisibility(mSbLockScreenProgress, View.VISIBLE);
            ViewUtils.setViewVisibility(mFlLockScreenTime, View.VISIBLE);
        } else {
            mSbLockScreenProgress.setProgress(0);
            ViewUtils.setViewVisibility(mSbLockScreenProgress, View.GONE);
            ViewUtils.setViewVisibility(mFlLockScreenTime, View.GONE);
        }
    }

    /**
     * 更新标题 如果playItem与item不同则以item为准
     */
    private void updateTitle(PlayItem item) {
        // Adopts the refreshed item as playItem, so loadCover, which runs next, reads the same
        // item.
        if (playItem != item) {
            playItem = item;
        }
        if (playItem != null) {
            String title;
            String subTitle;
            if (radioItem != null) {
                // For radio type "0", the title is the order number formatted through audio_num,
                // followed by the item title. The subtitle is the uploader, or the hosts when the
                // uploader is empty or the text "null", joined to the album name with a dash. For
                // example, empty uploader, hosts "A" and album "B" give "A-B"; with no hosts it is
                // just "B".
                if ("0".equals(radioItem.getRadioType())) {
                    String name = KaolaApplication.appContext.getString(R.string.audio_num);
                    title = StringUtils.format(name, new Object[]{Long.valueOf(playItem.getOrderNumber())}) + playItem.getTitle();
                    String anchor1 = playItem.getUploaderName();
                    if (TextUtils.isEmpty(anchor1) || anchor1.equals("null")) {
                        anchor1 = "";
                        String anchor2 = playItem.getHosts();
                        if (!TextUtils.isEmpty(anchor2)) {
                            anchor1 = anchor2 + "-";
                        }
                    } else {
                        anchor1 = anchor1 + "-";
                    }
                    anchor1 = anchor1 + playItem.getAlbumName();
                    subTitle = anchor1;
                } else {
                    title = playItem.getTitle();
                    subTitle = radioItem.getRadioName();
                }
            } else {
                subTitle = playItem.getAlbumName();
                title = playItem.getTitle();
                // Without a radio entry, a joined live session shows the hosts instead of the
                // album name.
                if (LivePlayerManager.getInstance(this).isJoined()) {
                    subTitle = playItem.getHosts();
                }
            }
            mMvLockScreenAudioName.setText(title);
            mTvLockScreenAudioAnchor.setText(subTitle);
            // The bar maximum uses the absolute duration, matching the end label.
            mSbLockScreenProgress.setMax(Math.abs(playItem.getDuration()));
        }
    }

    /**
     * 加载封面图片
     */
    private void loadCover() {
        // The cover source falls back from the item image, to the album picture, then to the radio
        // picture.
        String path = "";
        if (playItem != null) {
            path = playItem.getImageUrl();
            if (TextUtils.isEmpty(path)) {
                path = playItem.getAlbumPic();
                if (TextUtils.isEmpty(path) && radioItem != null) {
                    path = radioItem.getPicUrl();
                }
            }
        }

        // Remote URLs get the 550_550 size through resizeImageUrl; anything else, including an
        // empty path, is wrapped as a file URI.
        if (!TextUtils.isEmpty(path) && (path.startsWith("http") || path.startsWith("https"))) {
            path = UrlUtil2.resizeImageUrl("/" + "550_550", path);
        } else {
            path = ImageLoaderAdapter.Scheme.FILE.wrap(path);
        }

        mUvLockScreenCover.setUri(path);
        ImageLoader.getInstance().display(mUvLockScreenCover);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back and menu are consumed, so neither key can close the screen.
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the same is_lock false broadcast as in onUserLeaveHint, so it goes out twice
        // when leaving leads to finish.
        Intent intent = new Intent();
        intent.setAction("com.pelvolio.action.lock.screen");
        intent.putExtra("is_lock", false);
        sendBroadcast(intent);
        ActivityStack.getInstance().removeActivity(LockActivity.this);
        if (coverAnimator != null) {
            coverAnimator.cancel();
            coverAnimator.end();
            coverAnimator = null;
        }
        mUvLockScreenCover.clearAnimation();
        // Both listeners are removed so the shared player instance stops calling into the
        // destroyed activity.
        if (player != null) {
            player.removePlayerListener(playStateListener);
            player.removePlayerListener(playItemListener);
        }
        playStateListener = null;
        playItem = null;
        radioItem = null;
        cancelTimer();
    }

    /**
     * Does nothing when no timer is active; it nulls the field so refreshPlayback can start a
     * fresh timer later.
     */
    private void cancelTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * Field initialiser that runs during construction, before onCreate, handing this activity to
     * the throttling listener.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener<LockActivity>(this) {
        @Override
        public void onValidClick(View v) {
            handleControlClick(v);
        }

    };

    /**
     * The buttons send PlayerManager action broadcasts; the button image and the rotation change
     * only when the player's callbacks trigger refreshPlayback.
     */
    private void handleControlClick(View v) {
        switch (v.getId()) {
            case R.id.ib_lock_screen_play_pre:
                sendBroadcast(new Intent("com.pelvolio.PlayerManager.action.PREV"));
                break;

            case R.id.ib_lock_screen_play:
                sendBroadcast(new Intent("com.pelvolio.PlayerManager.action.PLAY_OR_PAUSE"));
                break;

            case R.id.ib_lock_screen_play_next:
                sendBroadcast(new Intent("com.pelvolio.PlayerManager.action.NEXT"));
                break;
        }
    }

    /**
     * 初始化封面动画
     */
    private void initCoverAnimator() {
        // The linear interpolator keeps the speed constant across each wrap from 360 back to 0.
        // The animator is built here but first started by refreshPlayback.
        coverAnimator = ObjectAnimator.ofFloat(mUvLockScreenCover, "rotation", 0f, 360f);
        coverAnimator.setRepeatCount(ValueAnimator.INFINITE);
        coverAnimator.setDuration(25000);
        coverAnimator.setInterpolator(new LinearInterpolator());
    }
}
