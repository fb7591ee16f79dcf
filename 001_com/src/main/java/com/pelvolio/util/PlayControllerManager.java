/*
 * Keeps one mini player bar (PlayControllerView) in sync with the app's players and slides it on
 * and off screen. attach() binds the view, installs the click listener and registers the
 * player-state, playlist-end and ad listeners on PlaybackManager. Those callbacks push play state,
 * progress, loading and the current item into the view. Button clicks pick among PlayerController,
 * PlaybackManager and LivePlayerManager by isActive(), check the network and submit statistics
 * events. Placement is governed by the shared flags isShowing, isDefaultPosition and isTempHidden,
 * and several methods read playControllerView without a null check, so attach() must run first.
 */
package com.pelvolio.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.CommentAudioFragment;
import com.pelvolio.home.CommentFragment2;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.LoadingStateListener;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.home.live.LiveChatFragment;
import com.pelvolio.home.pay.fragment.ApplySettlementFragment;
import com.pelvolio.home.pay.fragment.FinanceInfoFragment;
import com.pelvolio.home.pay.fragment.IncomeDetailFragment;
import com.pelvolio.home.pay.fragment.MyIncomeFragment;
import com.pelvolio.home.pay.fragment.OrderDetailFragment;
import com.pelvolio.home.pay.fragment.PayAlbumBuyFragment;
import com.pelvolio.home.pay.fragment.PayingCalculateFragment;
import com.pelvolio.home.player.AlbumPGCPlayerFragment;
import com.pelvolio.home.player.BroadcastRadioPlayerFragment;
import com.pelvolio.home.prepaid.PayTourFragment;
import com.pelvolio.home.prepaid.PrepaidTypeFragment;
import com.pelvolio.mediaplayer.AdChangeListener;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.mediaplayer.PlayerService;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.messagecenter.comment.CommentFragment;
import com.pelvolio.messagecenter.privatechat.PrivateChatFragment;
import com.pelvolio.presenter.LaunchPlayManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.usercenter.dealrecord.DealRecordTabMainFragment;
import com.pelvolio.usercenter.gift.UserGiftTabMainFragment;
import com.pelvolio.usercenter.login.LoginModeFragment;
import com.pelvolio.usercenter.paytour.MyPayTourTabMainFragment;
import com.pelvolio.usercenter.withdraw.LiveWithdrawFragment;
import com.pelvolio.usercenter.withdraw.PayTourWithdrawFragment;
import com.pelvolio.widget.PlayControllerView;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 播放控制器管理类.
 */
public class PlayControllerManager {
    /**
     * Created lazily by getInstance() and then reused for the life of the process.
     */
    private static PlayControllerManager instance = null;
    /**
     * Null until the first attach(), and each attach() replaces it; this is why the listener
     * callbacks test it before use.
     */
    private PlayControllerView playControllerView;
    /**
     * True while the bar rests at translationY 0. hide() clears it after moving the bar down by
     * space_50, and show() sets it again. slideOut and slideIn choose their translation ranges
     * from it.
     */
    private boolean isDefaultPosition = true;
    /**
     * Cleared as soon as slideOut starts and set as soon as slideIn starts, so it reflects the
     * target state rather than the animation's progress. show() and hide() animate only while it
     * is true.
     */
    private boolean isShowing = true; //是否是显示状态

    /**
     * Y of the last ACTION_DOWN in pixels. Later events measure the swipe distance against it, and
     * it goes back to 0 after an ACTION_UP handled while the bar is hidden.
     */
    private int touchStartY = 0; //touch的起始Y坐标
    //延时滑入的计时器
    private Disposable timerDisposable;
    //是否是暂时性隐藏
    private boolean isTempHidden = false;

    //播放按钮点击监听器.
    private PlayControllerView.PlayControllerListener clickListener = new PlayControllerView.PlayControllerListener() {


        // Advances PlayerController when it is active, otherwise PlaybackManager. Every early
        // return skips trackPlayEvent, so the statistic is sent only after a next item was
        // requested.
        @Override
        public void onNextClick() {
            if (null != playControllerView && null != playControllerView.getContext()) {
                // A pending auto-play consumes the click; isPlayBlocked has already started
                // playback or shown a toast.
                if (isPlayBlocked()) {
                    return;
                }

                // PlayerController is checked first. While it is active, advancing needs the
                // network, with no offline fallback.
                if (PlayerController.getInstance(playControllerView.getContext()).isActive()) {
                    if (NetworkUtils.isNetworkConnected(playControllerView.getContext())) {
                        // XXX:网络环境下都允许直播下一条
                        PlayerController.getInstance(playControllerView.getContext()).playNextProgram();
                    } else {
                        // The return keeps the failed attempt out of the statistics.
                        ToastUtil2.showToast(playControllerView.getContext(), playControllerView.getResources().getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                        return;
                    }
                } else {
                    // Only this branch allows advancing without a network, and only through
                    // PlaybackManager.
                    if (NetworkUtils.isNetworkConnected(playControllerView.getContext())) {
                        PlaybackManager.getInstance(playControllerView.getContext()).playNext();
                    } else {
                        //无网络：若播放的为下载过的节目则播放下一条，否则提示无网络
                        PlayItem item = PlaybackManager.getInstance(playControllerView.getContext()).getCurrentItem();
                        // Without network, PlaybackManager advances only when the current item
                        // reports isLocal(). A null item gets the toast.
                        if(item == null || !item.isLocal()) {
                            ToastUtil2.showToast(playControllerView.getContext(), playControllerView.getResources().getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                            return;
                        } else {
                            PlaybackManager.getInstance(playControllerView.getContext()).playNext();
                        }
                    }
                }
                //发取播放器 统计信息
                trackPlayEvent();
            }
        }

        // With a network it toggles or replays; without one, handlePlayWithoutNetwork decides
        // whether anything can play.
        @Override
        public void onPlayClick() {
            if (null != playControllerView && null != playControllerView.getContext()) {
                if (isPlayBlocked()) {
                    return;
                }

                if (NetworkUtils.isNetworkConnected(playControllerView.getContext())) {
                    togglePlayback();
                } else {
                    handlePlayWithoutNetwork();
                }
            }
        }

        // 切换播放状态（播放或暂停）
        private void togglePlayback() {
            // A history entry bound through setHistoryItem takes precedence: it is replayed
            // through PlaybackHelper instead of toggling a player.
            PlayHistory historyItem = playControllerView.getHistoryItem();
            if (historyItem != null) {
                PlaybackHelper.playHistoryItem(ActivityStack.getInstance().getHomeActivity(), historyItem, historyItem.getIsOffline(), false);
            } else {
                // Same priority as getCurrentPlayItem. LivePlayerManager is the fallback and is
                // toggled without its own isActive() check.
                if (PlayerController.getInstance(playControllerView.getContext()).isActive()) {
                    PlayerController.getInstance(playControllerView.getContext()).togglePlayPause();
                } else if (PlaybackManager.getInstance(playControllerView.getContext()).isActive()) {
                    PlaybackManager.getInstance(playControllerView.getContext()).togglePlay();
                } else {
                    LivePlayerManager.getInstance(playControllerView.getContext()).togglePlayPause();
                }
            }
            //统计暂停播放事件
            trackPauseEvent();
        }

        // 无网络播放
        private void handlePlayWithoutNetwork() {
            // Offline variant of togglePlayback. trackPauseEvent is not called on this path.
            PlayHistory historyItem = playControllerView.getHistoryItem();
            if (historyItem != null) {
                // The toast shows only when the history entry is not offline and PlaybackManager
                // is not isPlaying(). Otherwise the entry is replayed.
                if (!historyItem.getIsOffline() && !PlaybackManager.getInstance(playControllerView.getContext()).isPlaying()) {
                    ToastUtil2.showToast(playControllerView.getContext(), playControllerView.getResources().getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                } else {
                    PlaybackHelper.playHistoryItem(ActivityStack.getInstance().getHomeActivity(), historyItem, historyItem.getIsOffline(), false);
                }
            } else {
                // Without a history entry, only PlaybackManager is considered offline. If it is
                // inactive, the toast at the end is shown even when another player is active.
                PlaybackManager playerManager = PlaybackManager.getInstance(playControllerView.getContext());
                if (playerManager.isActive()) {
                    PlayItem item = PlaybackManager.getInstance(playControllerView.getContext()).getCurrentItem();
                    // && binds tighter than ||, so this toggles when isPlaying() is true, or when
                    // a non-null current item reports isLocal().
                    if(playerManager.isPlaying() || item != null && item.isLocal()) {
                        PlaybackManager.getInstance(playControllerView.getContext()).togglePlay();
                    } else {
                        ToastUtil2.showToast(playControllerView.getContext(), playControllerView.getResources().getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil2.showToast(playControllerView.getContext(), playControllerView.getResources().getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
                }
            }
        }

        // The blocked check comes before the null check. The cast requires the home activity to
        // implement TitleBarCallback, and the statistic is submitted before the title-bar action
        // runs.
        @Override
        public void onContentClick() {
            if (isPlayBlocked()) {
                return;
            }
            if (null != playControllerView) {
                FragmentActivity activity = ActivityStack.getInstance().getHomeActivity();
                if (null != activity) {
                    //统计进入详情事件
                    trackDetailEvent();
                    ((TitleBarCallback) activity).onTitleRightClick();
                }
            }
        }
    };
    /**
     * Start, item change, playing, paused and progress all clear
     * LaunchPlayManager.autoPlayPending, so once the player reports one of these, isPlayBlocked
     * stops intercepting clicks. Buffering, failure, error and retry callbacks leave the flag as
     * it is.
     */
    private com.pelvolio.mediaplayer.PlayerService.PlayerStateListener playerListener = new PlayerService.PlayerStateListener() {
        @Override
        public void onPlayStart(PlayItem playItem) {
            LaunchPlayManager.autoPlayPending = false;
        }

        @Override
        public void onItemChanged(PlayItem playItem) {
            LaunchPlayManager.autoPlayPending = false;

        }

        // The item is refreshed before the play state is set, so the view shows the new item with
        // the playing state.
        @Override
        public void onPlaying(PlayItem playItem) {
            LaunchPlayManager.autoPlayPending = false;

            if (null != playControllerView) {
                playControllerView.refreshCurrentPlayItem();
                playControllerView.setIsPlaying(true);
            }
        }

        @Override
        public void onPaused(PlayItem playItem) {
            LaunchPlayManager.autoPlayPending = false;

            if (null != playControllerView) {
                playControllerView.setIsPlaying(false);
            }
        }

        // Forwards raw position and duration; the view handles any scaling.
        @Override
        public void onProgress(String taskId, int position, int duration, boolean isPreDownloadComplete) {
            LaunchPlayManager.autoPlayPending = false;

            if (null != playControllerView) {
                playControllerView.setProgress(position, duration);
            }
        }

        @Override
        public void onPlayFailed(PlayItem playItem) {

        }

        @Override
        public void onPlayError(PlayItem playItem, int what, int extra) {

        }

        @Override
        public void onBufferingStarted(String taskId) {
            if (null != playControllerView) {
                playControllerView.setLoading(true);
            }
        }

        // The callback carries only a task id, so progress is re-read from whichever player
        // getCurrentPlayItem selects before the loading indicator is cleared. A null item leaves
        // the progress unchanged.
        @Override
        public void onBufferingStopped(String taskId) {
            if (null != playControllerView) {
                PlayItem curPlayItem = getCurrentPlayItem();
                if (curPlayItem != null) {
                    playControllerView.setProgress(curPlayItem.getProgress(), curPlayItem.getDuration());
                }
                playControllerView.setLoading(false);
            }
        }

        @Override
        public void onDnsResolved(PlayItem playItem) {
            // Loading is shown here only for a null item or one whose isLocal() is false.
            if ((playItem == null || !playItem.isLocal()) && null != playControllerView) {
                playControllerView.setLoading(true);
            }
        }

        // A retry hides the loading indicator that onBufferingStarted or onDnsResolved may have
        // shown.
        @Override
        public void onRetry(PlayItem playItem) {
            if (null != playControllerView) {
                playControllerView.setLoading(false);
            }
        }
    };

    /**
     * Private so that getInstance() is the only way to obtain an instance.
     */
    private PlayControllerManager() {
    }

    /**
     * 获取单例的实例.
     *
     * @return PlayControllerManager
     */
    public static PlayControllerManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from creating two instances.
        if (instance == null) {
            synchronized (PlayControllerManager.class) {
                if (instance == null) {
                    instance = new PlayControllerManager();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定view.
     *
     * @param view view
     */
    public void attach(PlayControllerView view) {
        // Each call rebinds the click listener and registers the player listeners again for the
        // new view.
        playControllerView = view;
        // 绑定点击回调
        playControllerView.setOnClickListenerInterface(clickListener);
        // 绑定无网络状态
        if (NetworkUtils.isNetworkConnected(view.getContext())) {
            playControllerView.refreshCurrentPlayItem();
        } else {
            playControllerView.showNoNetworkState();
        }
        // 注册播放器事件监听器
        registerPlayerListeners();
    }

    /**
     * While auto-play is pending, every click is consumed and this returns true. With a network it
     * starts LaunchPlayManager.playTopRadio(true) on a new LaunchPlayManager; without one it shows
     * a toast. The flag is cleared by playerListener callbacks, not here.
     */
    private boolean isPlayBlocked() {
        if (LaunchPlayManager.autoPlayPending) {
            if (NetworkUtils.isNetworkConnected(playControllerView.getContext())) {
                LaunchPlayManager playManager = new LaunchPlayManager();
                playManager.playTopRadio(true);
            } else {
                ToastUtil2.showToast(playControllerView.getContext(),
                        playControllerView.getContext().getString(R.string.no_net_error_str),
                        Toast.LENGTH_SHORT);
            }
            return true;
        }

        return false;
    }

    /**
     * Public and reads playControllerView's context, so it fails if called before attach().
     */
    public void registerPlayerListeners() {
        PlaybackManager.getInstance(playControllerView.getContext()).addPlayerListener(playerListener);
        PlaybackManager.getInstance(playControllerView.getContext()).addNextPlayItemListener(playListEndListener);
        PlaybackManager.getInstance(playControllerView.getContext()).addAdListener(playerEventListener);
    }

    /**
     * Priority is PlayerController, then PlaybackManager, then LivePlayerManager with no activity
     * check. The result can be null.
     */
    private PlayItem getCurrentPlayItem() {
        PlayItem item;
        if (PlayerController.getInstance(playControllerView.getContext()).isActive()) {
            item = PlayerController.getInstance(playControllerView.getContext()).getCurrentItem();
        } else if (PlaybackManager.getInstance(playControllerView.getContext()).isActive()) {
            item = PlaybackManager.getInstance(playControllerView.getContext()).getCurrentItem();
        } else {
            item = LivePlayerManager.getInstance(playControllerView.getContext()).getCurrentItem();
        }

        return item;
    }

    /**
     * Ignored when no view is bound. A bound entry makes the play button replay it (see
     * togglePlayback).
     */
    public void setHistoryItem(PlayHistory item) {
        if (null != playControllerView) {
            playControllerView.bindHistoryItem(item);
        }
    }


    /**
     * Returns the bar from space_50 to 0. The flag flips even when the bar is hidden or unbound,
     * so the next slideIn uses the default-position animation. The alpha animation runs from 1 to
     * 1, so only the position changes.
     */
    public void show() {
        if (!isDefaultPosition) {
            isDefaultPosition = true;
            //并且处于显示状态
            if (isShowing && null != playControllerView) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(playControllerView, "translationY", playControllerView.getResources().getDimensionPixelOffset(R.dimen.space_50), 0),
                        ObjectAnimator.ofFloat(playControllerView, "alpha", 1, 1)
                );
                // All placement animations here last 300 ms.
                set.setDuration(300);
                set.start();
            }
        }
    }

    /**
     * 隐藏.
     */
    public void hide() {
        // Mirror of show(): moves the bar from 0 down to space_50 only while it is showing, but
        // records the new position in every case.
        if (isDefaultPosition) {
            isDefaultPosition = false;
            if (isShowing && null != playControllerView) {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(playControllerView, "translationY", 0, playControllerView.getResources().getDimensionPixelOffset(R.dimen.space_50)),
                        ObjectAnimator.ofFloat(playControllerView, "alpha", 1, 1)
                );
                set.setDuration(300);
                set.start();
            }
        }
    }

    /**
     * 是否为暂时隐藏
     */
    public void setTempHidden(boolean isTempHidden) {
        // Going GONE happens at once, without waiting for the slide. slideOut is called for both
        // true and false; with false it still slides out if showing, and slideIn later refuses
        // while the flag is true.
        this.isTempHidden = isTempHidden;
        if (isTempHidden) {
            ViewUtils.setVisibility(playControllerView, View.GONE);
        }
        slideOut();
    }

    /**
     * 播放controller滑出
     */
    public void slideOut() {
        // Runs only once per shown state. isShowing is cleared before the animation starts so that
        // a slideIn during the animation can claim the bar back.
        if (isShowing) {
            AnimatorSet set = new AnimatorSet();
            //标志置为不显示
            isShowing = false;
            // At the default position the bar drops from 0 to space_50 while fading out; otherwise
            // it moves from its height to its height plus space_55.
            if (isDefaultPosition) {
                set.playTogether(
                        ObjectAnimator.ofFloat(playControllerView, "translationY", 0, playControllerView.getResources().getDimensionPixelOffset(R.dimen.space_50)),
                        ObjectAnimator.ofFloat(playControllerView, "alpha", 1, 0)
                );
            } else {
                set.playTogether(
                        ObjectAnimator.ofFloat(playControllerView, "translationY", playControllerView.getHeight(), playControllerView.getHeight() + playControllerView.getResources().getDimensionPixelOffset(R.dimen.space_55)),
                        ObjectAnimator.ofFloat(playControllerView, "alpha", 1, 0)
                );
            }
            // Only onAnimationEnd does work here; the other callbacks are empty.
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only a finished animation sets GONE, and only if no slideIn came meanwhile.
                    // onAnimationCancel leaves visibility as it is.
                    if (!isShowing) {
                        ViewUtils.setVisibility(playControllerView, View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.setDuration(300);
            set.start();
        }
    }

    /**
     * 设置暂时隐藏标志并滑入
     */
    public void restoreFromTempHide(boolean isTempHidden) {
        // Sets the flag to the argument and then tries slideIn, so passing true leaves the bar
        // hidden because slideIn checks the flag.
        this.isTempHidden = isTempHidden;
        slideIn();
    }

    /**
     * Set when an ACTION_MOVE crosses the swipe threshold. The next ACTION_UP reads and clears it,
     * so slideIn is still scheduled even if the finger ends back within the threshold.
     */
    boolean isSwipeDismissed = false;
    /**
     * 播放controller滑入
     */
    public void slideIn() {
        //不在播放相关页面、非暂时隐藏且处于不显示状态时才滑入
        if (!isOnPlayerPage() && !isTempHidden) {
            // A second call while showing does nothing.
            if (!isShowing) {
                // Set before animating, so the end listener of a slideOut still running finds
                // isShowing true and leaves the view visible.
                isShowing = true;
                AnimatorSet set = new AnimatorSet();

                // Default: from space_50 up to 0. Otherwise from space_50 plus the height to the
                // height minus space_5, which is not where show() or hide() place the bar.
                if (isDefaultPosition) {
                    set.playTogether(
                            ObjectAnimator.ofFloat(playControllerView, "translationY", playControllerView.getResources().getDimensionPixelOffset(R.dimen.space_50), 0),
                            ObjectAnimator.ofFloat(playControllerView, "alpha", 0, 1)
                    );
                } else {
                    set.playTogether(
                            ObjectAnimator.ofFloat(playControllerView, "translationY", playControllerView.getResources().getDimensionPixelOffset(R.dimen.space_50) + playControllerView.getHeight(), playControllerView.getHeight() - playControllerView.getResources().getDimensionPixelOffset(R.dimen.space_5)),
                            ObjectAnimator.ofFloat(playControllerView, "alpha", 0, 1)
                    );
                }

                // Made visible before the fade starts; a view that is GONE would not draw the
                // animation.
                ViewUtils.setVisibility(playControllerView, View.VISIBLE);
                set.setDuration(300);
                set.start();
            }
        }
    }


    /**
     * 处理触摸事件.
     *
     * @param ev ev
     */
    public void handleTouch(MotionEvent ev) {
        // Does nothing until a view is bound, so touches before attach() are ignored.
        if (playControllerView != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartY = (int) ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                int tempY = (int) ev.getY();
                //如果向下滑动了足够的距离，并且处于显示状态
                if (touchStartY - tempY > 150) {
                    // Cancels a pending delayed slideIn so it cannot bring the bar back in the
                    // middle of a swipe.
                    if (timerDisposable != null && !timerDisposable.isDisposed()) {
                        timerDisposable.dispose();
                        timerDisposable = null;
                    }
                    isSwipeDismissed = true;
                    if (isShowing) {
                        slideOut();
                    }

                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Only handled while the bar is hidden. If it is showing, touchStartY is not reset
                // here; the next ACTION_DOWN overwrites it.
                if (!isShowing) {
                    int tempY = (int) ev.getY();
                    //如果向下滑动了足够的距离，或者在上一个事件是下滑动作，则执行滑动出现动画
                    if (touchStartY - tempY > 150 || isSwipeDismissed) {
                        isSwipeDismissed = false;
                        // Disposes any earlier timer so only one delayed slideIn is pending.
                        // onSubscribe then stores the new timer in the field.
                        if (timerDisposable != null && !timerDisposable.isDisposed()) {
                            timerDisposable.dispose();
                        }

                        // Emits a single value and completes after 600 ms, on the main thread
                        // because of observeOn. Both slideIn and the view work must run there.
                        Observable.timer(600, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Long>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                        timerDisposable = disposable;
                                    }

                                    @Override
                                    public void onNext(Long aLong) {
                                        onTimerTick(aLong);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        // slideIn still checks the top page and isTempHidden when
                                        // the timer fires, so a page change during the delay can
                                        // cancel the reappearance.
                                        slideIn();
                                        if (timerDisposable != null && !timerDisposable.isDisposed()) {
                                            timerDisposable.dispose();
                                            timerDisposable = null;
                                        }
                                    }

                                    public void onTimerTick(Long aLong) {
                                    }
                                });
                    }
                    // Reset only on this hidden-bar path.
                    touchStartY = 0;
                }
            }
        }
    }

    /**
     * 是否在播放页
     */
    private boolean isOnPlayerPage() {
        // True only when the home activity, its navigator and a resumed top fragment all exist and
        // that fragment is one of the listed types. Any null along the way gives false, which lets
        // slideIn proceed.
        boolean isOnPlayerPage = false;
        ActivityStack activityStack = ActivityStack.getInstance();
        HomeActivity homeActivity = activityStack.getHomeActivity();
        if (homeActivity != null) {
            FragmentNavigator navagator = homeActivity.getNavigator();
            if (navagator != null) {
                KaolaBaseFragment baseFragment = navagator.getTopFragment();
                if (baseFragment != null && baseFragment.isResumed() &&
                        (baseFragment instanceof AlbumPGCPlayerFragment ||
                                baseFragment instanceof BroadcastRadioPlayerFragment ||
                                baseFragment instanceof CommentAudioFragment ||
                                baseFragment instanceof CommentFragment2 ||
                                baseFragment instanceof PrivateChatFragment ||
                                baseFragment instanceof LoginModeFragment ||
                                baseFragment instanceof LiveChatFragment ||
                                baseFragment instanceof PayTourFragment ||
                                baseFragment instanceof CommentFragment ||
                                baseFragment instanceof PayAlbumBuyFragment ||
                                baseFragment instanceof PrepaidTypeFragment ||
                                baseFragment instanceof LiveWithdrawFragment ||
                                baseFragment instanceof SpecialFragment ||
                                baseFragment instanceof PayTourWithdrawFragment ||
                                baseFragment instanceof MyIncomeFragment ||
                                baseFragment instanceof ApplySettlementFragment ||
                                baseFragment instanceof IncomeDetailFragment ||
                                baseFragment instanceof FinanceInfoFragment ||
                                baseFragment instanceof PayingCalculateFragment ||
                                baseFragment instanceof DealRecordTabMainFragment ||
                                baseFragment instanceof UserGiftTabMainFragment ||
                                baseFragment instanceof MyPayTourTabMainFragment ||
                                baseFragment instanceof OrderDetailFragment
                        )) {
                    isOnPlayerPage = true;
                }
            }
        }
        return isOnPlayerPage;
    }

    /**
     * Safe to call before attach(): it does nothing without a view.
     */
    public void refresh() {
        if (null != playControllerView) {
            playControllerView.refreshCurrentPlayItem();
        }
    }

    /**
     * Sends the fixed event code through StatisticsManager2 using the application context.
     * onNextClick calls it only after a next item was requested.
     */
    private void trackPlayEvent() {
        CommonEvent event = new CommonEvent(KaolaApplication.appContext);
        //发播放下一条统计
        event.setEventCode("300094");
        StatisticsManager2.getInstance(KaolaApplication.appContext).submitCommonEvent(event);
    }

    /**
     * Called after every togglePlayback, including history replays, whether the player ends up
     * playing or paused.
     */
    private void trackPauseEvent() {
        CommonEvent event = new CommonEvent(KaolaApplication.appContext);
        //发暂停播放统计
        event.setEventCode("300081");
        StatisticsManager2.getInstance(KaolaApplication.appContext).submitCommonEvent(event);
    }

    /**
     * Submitted before the title-bar callback navigates away.
     */
    private void trackDetailEvent() {
        CommonEvent event = new CommonEvent(KaolaApplication.appContext);
        //发进入详情页统计
        event.setEventCode("300082");
        StatisticsManager2.getInstance(KaolaApplication.appContext).submitCommonEvent(event);
    }
    


    /**
     * 设置暂时隐藏标志
     *
     * @param hideFlag 是否暂时隐藏
     */
    public void setTempHideFlag(boolean hideFlag) {
        // Only records the flag, with no animation or visibility change. It affects the next
        // slideIn call.
        this.isTempHidden = hideFlag;
    }


    /**
     * Acts only when told there is no next item and a network is present. It then replays the
     * current item's album with the current radio's order mode, which defaults to 1. Example:
     * album id 123 with no current radio calls playAlbumByIdWithMode(ctx, "123", 1). A null
     * current item does nothing.
     */
    private LoadingStateListener playListEndListener = new LoadingStateListener() {
        @Override
        public void setLoading(boolean isHasNext) {
            if (!isHasNext) {
                if (NetworkUtils.isNetworkConnected(playControllerView.getContext())) {
                    PlayItem item = PlaybackManager.getInstance(playControllerView.getContext())
                            .getCurrentItem();
                    if (item != null) {
                        RadioPlaylistManager manager = RadioPlaylistManager.getInstance(
                                KaolaApplication.appContext);
                        PlayerRadioListItem playerRadioListItem = manager.getCurrentRadio();
                        int orderMode = 1;
                        if (playerRadioListItem != null) {
                            orderMode = playerRadioListItem.getOrderMode();
                        }
                        PlaybackManager.getInstance(playControllerView.getContext())
                                .playAlbumByIdWithMode(playControllerView.getContext(),
                                        item.getAlbumId() + "", orderMode);
                    }
                }
            }
        }
    };

    /**
     * Drives the play button during ads: pause and resume pass false, each progress tick passes
     * true, and a change of ad item rebinds the view. Start, error and end do nothing.
     */
    private AdChangeListener playerEventListener = new AdChangeListener() {
        @Override
        public void onAdStart() {

        }

        @Override
        public void onAdError(String flag) {

        }

        @Override
        public void onAdPause() {
            if (playControllerView != null) {
                playControllerView.updatePlayButton(false);
            }
        }

        @Override
        public void onAdResume() {
            if (playControllerView != null) {
                playControllerView.updatePlayButton(false);
            }
        }

        @Override
        public void onAdEnd() {

        }

        @Override
        public void onAdProgress(String url, int position, int duration) {
            if (playControllerView != null) {
                playControllerView.updatePlayButton(true);
            }
        }

        @Override
        public void onAdItemChanged(PlayItem playItem) {
            if (playControllerView != null) {
                playControllerView.bindPlayItem(playItem);
            }
        }
    };
}
