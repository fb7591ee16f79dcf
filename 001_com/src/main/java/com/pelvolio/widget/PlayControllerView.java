/*
 * Renders a compact player bar made of a cover image, title, time and subtitle text, a circular
 * progress ring, a loading spinner, a play/pause button and a next button, and passes taps on to a
 * PlayControllerListener. Content comes either from a PlayItem or from a PlayHistory record.
 * refreshCurrentPlayItem takes the PlayItem from whichever of three player singletons is active.
 * Both bind paths fill the same views and end by updating the ring through setProgress.
 * setIsPlaying swaps the button icon and starts or pauses a cover rotation animator, and window
 * attach and detach end or revive that animator.
 */
package com.pelvolio.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.BroadcastRadioPlayItem;
import com.pelvolio.dao.model.PlayerRadioListItem;
import com.pelvolio.history.PlayHistory;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.util.ActivityUtil;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.CompletedView;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

public class PlayControllerView extends RelativeLayout {

    /**
     * The bound fields below are filled during initView and set to null by the binding's unbind.
     * Only setLoadingAnimation and updatePlayButton null-check them, so every other method needs
     * the views to be bound.
     */
    @BindView(R.id.player_controller_audio_pic)
    UniversalView playerControllerAudioPic;
    @BindView(R.id.player_controller_audio_next)
    ImageView playerControllerAudioNext;
    @BindView(R.id.player_controller_play_circle_loading)
    ImageView playerControllerPlayCircleLoading;
    @BindView(R.id.player_controller_play_circle_progress)
    CompletedView playerControllerPlayCircleProgress;
    @BindView(R.id.player_controller_audio_play_control)
    ImageView playerControllerAudioPlayControl;
    @BindView(R.id.player_controller_audio_name)
    MarqueeView playerControllerAudioName;
    @BindView(R.id.player_controller_audio_time)
    TextView playerControllerAudioTime;
    @BindView(R.id.player_controller_audio_ps)
    TextView playerControllerAudioPs;
    @BindView(R.id.player_controller_layout)
    ConstraintLayout playerControllerLayout;
    @BindView(R.id.guideline)
    Guideline guideline;
    /**
     * May be null; the shared click listener then drops every tap.
     */
    private PlayControllerListener clickListenerInterface;
    /**
     * bindPlayItem resets historyItem to null, but bindHistoryItem leaves this field as it was, so
     * both can be non-null at once.
     */
    private PlayItem playItem;
    private PlayHistory historyItem;
    /**
     * startRotation creates this when first needed and a detach discards it; it stays null below
     * SDK 19 because startRotation does nothing there.
     */
    private ObjectAnimator rotationAnimator;
    /**
     * Set on detach when the animator was spinning, so that onAttachedToWindow starts it again;
     * pauseRotation clears it.
     */
    private boolean resumeRotationOnAttach;

    /**
     * All four constructors end in initView. The clickListener field initializer has already run
     * by then, because instance initializers execute right after super(...), so bindClickListeners
     * never attaches null.
     */
    public PlayControllerView(Context context) {
        super(context);
        initView(context);
    }

    public PlayControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PlayControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated into this view itself, so its children exist before
        // ButterKnife.bind resolves their ids; bind throws if a required view is missing.
        LayoutInflater.from(context).inflate(R.layout.view_player_controller, this);
        ButterKnife.bind(this);

        bindClickListeners();

        initMarquee();
    }

    private void showAudioInfo() {
        // Moves the guideline to 60% of the layout to make room for the time and subtitle views;
        // hideAudioInfo pushes it to 99% and collapses both views with GONE.
        guideline.setGuidelinePercent(0.6f);
        ViewUtils.setVisibility(playerControllerAudioTime, VISIBLE);
        ViewUtils.setVisibility(playerControllerAudioPs, VISIBLE);
    }

    private void hideAudioInfo() {
        guideline.setGuidelinePercent(0.99f);
        ViewUtils.setVisibility(playerControllerAudioTime, GONE);
        ViewUtils.setVisibility(playerControllerAudioPs, GONE);
    }

    public void showNoNetworkState() {

        // Puts the bar into a placeholder state with no time or subtitle, a fixed message as
        // title, the cover reloaded with an empty URI and an empty ring; playItem and historyItem
        // keep their values.
        hideAudioInfo();

        playerControllerAudioName.setText(getContext().getString(R.string.no_network_play_control_is_null_str));

        ImageOptions option = new ImageOptions(true);
        playerControllerAudioPic.setUri("");
        playerControllerAudioPic.setOptions(option);
        ImageLoader.getInstance().display(playerControllerAudioPic);

        setProgress(0, 0);

        // Re-attaches the shared listener so taps still reach clickListenerInterface in this
        // state.
        bindClickListeners();
    }

    public void refreshCurrentPlayItem() {
        PlayItem playItem = null;
        // PlaybackManager is asked first and PlayerController second; LivePlayerManager is the
        // fallback even when it is not active. A null item makes bindPlayItem do nothing, so the
        // old content stays on screen.
        if (PlaybackManager.getInstance(getContext()).isActive()) {
            playItem = PlaybackManager.getInstance(getContext()).getCurrentItem();
        } else if (PlayerController.getInstance(getContext()).isActive()) {  // 电台时
            playItem = PlayerController.getInstance(getContext()).getCurrentItem();
        } else {                                                            // 直播时
            playItem = LivePlayerManager.getInstance(getContext()).getCurrentItem();
        }

        bindPlayItem(playItem);
    }

    /**
     * Does nothing for null. Otherwise it updates the cover, picks one of three text layouts, sets
     * the progress and records the item. PlayerController is checked before PlaybackManager, the
     * reverse of refreshCurrentPlayItem's order.
     */
    public void bindPlayItem(PlayItem playItem) {
        if (playItem != null) {
            showAudioInfo();

            ImageOptions option = new ImageOptions(true);
            // The cover reloads only when the stored URI is null or differs from the item's pic
            // URL, so repeated binds of the same item don't request the image again.
            if (playerControllerAudioPic.getUri() == null || !playerControllerAudioPic.getUri().equals(playItem.getPicUrl())) {
                String picUrl = playItem.getPicUrl();
                // 封面为空时,改用备用图片或当前电台的图片
                if (AudioIdUtil.isEmpty(playItem.getPicUrl())) {
                    // For an empty cover, the album picture is tried first and then the current
                    // radio's picture; if neither applies, picUrl keeps the item's empty value.
                    if (AudioIdUtil.isEmpty(playItem.getAlbumPicUrl())) {
                        PlayerRadioListItem radioItem = RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
                        if (radioItem != null) {
                            picUrl = radioItem.getPicUrl();
                        }
                    } else {
                        picUrl = playItem.getAlbumPicUrl();
                    }
                }
                // Offline items skip the URL chain and load their local picture through a
                // file-scheme URI; online ones request the "/100_100" resized variant.
                if (playItem.isOffline()) {
                    picUrl = ImageLoaderAdapter.Scheme.FILE.wrap(playItem.getOfflinePicPath());
                    playerControllerAudioPic.setUri(picUrl);
                } else {
                    playerControllerAudioPic.setUri(UrlUtil2.resizeImageUrl("/100_100", picUrl));
                }
                playerControllerAudioPic.setOptions(option);
                ImageLoader.getInstance().display(playerControllerAudioPic);
            }

            // The next button is re-enabled on each bind because the PlayerController branch may
            // disable it, and a disabled state would otherwise carry over to the next item.
            playerControllerAudioNext.setEnabled(true);
            playerControllerAudioNext.setImageResource(R.drawable.btn_player_controller_play_next);

            if (PlayerController.getInstance(getContext()).isActive()) {
                playerControllerAudioName.setText(playItem.getTitle());

                playerControllerAudioPs.setText(playItem.getSubtitle());
                BroadcastRadioPlayItem radio = BroadcastRadioListManager.getInstance(getContext()).getCurrentItem();
                // Next is disabled when the broadcast has no next program (id -1) or its status is
                // 1. Status 1 also selects live_collection over live_reply for the time line.
                if (radio != null && (radio.getNextPragramId() == -1 || radio.getStatus() == 1)) {
                    playerControllerAudioNext.setImageResource(R.drawable.ic_player_controller_next_disable);
                    playerControllerAudioNext.setEnabled(false);
                }
                if (radio != null && radio.getStatus() == 1) {
                    playerControllerAudioTime.setText(getResources().getString(R.string.live_collection));
                } else {
                    playerControllerAudioTime.setText(getResources().getString(R.string.live_reply));
                }

            } else if (PlaybackManager.getInstance(getContext()).isActive()) {
                PlayerRadioListItem playerRadioListItem = RadioPlaylistManager.getInstance(getContext()).getCurrentRadio();
                // Radio type "3" shows the bare title. Any other type, or no current radio,
                // prefixes the formatted order number followed by ":  ".
                if (playerRadioListItem != null && playerRadioListItem.getRadioType().equals("3")) {
                    playerControllerAudioName.setText(playItem.getTitle());
                } else {
                    String orderNum = String.format(playerControllerAudioName.getContext().getString(R.string.audio_order_num), playItem.getOrderNum());
                    String mainTitle = orderNum + ":  " + playItem.getTitle();
                    playerControllerAudioName.setText(mainTitle);
                }

                playerControllerAudioTime.setText(TimeFormatter.formatTime(playItem.getDuration()));
                playerControllerAudioPs.setText(playItem.getSubtitle());
                ViewUtils.setVisibility(playerControllerAudioTime, VISIBLE);

            } else {
                playerControllerAudioName.setText(playItem.getTitle());
                if (playItem.getType() == PlayItem.PlayItemType.LIVING) { /*如果是直播内容*/
                    playerControllerAudioTime.setText(getResources().getString(R.string.live_collection));
                } else {
                    playerControllerAudioTime.setText(getResources().getString(R.string.live_reply));
                }
                playerControllerAudioPs.setText(playItem.getDescription());
                playerControllerAudioNext.setImageResource(R.drawable.ic_player_controller_next_disable);
            }

            // The position over the item's duration drives the ring; see setProgress for the
            // rounding.
            setProgress(playItem.getPosition(), playItem.getDuration());

            this.playItem = playItem;
            // Clearing historyItem makes the live item the one getHistoryItem callers see as
            // current.
            historyItem = null;
            playerControllerAudioName.setTextColor(R.color.white);
        }
    }

    /**
     * Does nothing for null. Unlike bindPlayItem, it always reloads the cover, never changes the
     * next button's enabled state and leaves playItem unchanged.
     */
    public void bindHistoryItem(PlayHistory historyItem) {
        if (historyItem != null) {
            showAudioInfo();

            ImageOptions option = new ImageOptions(true);
            playerControllerAudioPic.setUri(UrlUtil2.resizeImageUrl("/100_100", historyItem.getPicUrl()));
            playerControllerAudioPic.setOptions(option);
            ImageLoader.getInstance().display(playerControllerAudioPic);

            if ("11".equals(historyItem.getType())) {    //直播
                playerControllerAudioName.setText(historyItem.getAudioTitle());
                playerControllerAudioPs.setText(historyItem.getRadioTitle());
                ViewUtils.setVisibility(playerControllerAudioTime, GONE);
            } else if ("5".equals(historyItem.getType())) { //ps
                playerControllerAudioName.setText(historyItem.getRadioTitle());
                playerControllerAudioPs.setText(historyItem.getAudioTitle());
                playerControllerAudioNext.setImageResource(R.drawable.ic_player_controller_next_disable);
                ViewUtils.setVisibility(playerControllerAudioTime, GONE);
            } else if ("3".equals(historyItem.getType())) { //广播
                hideAudioInfo();
                playerControllerAudioName.setText(historyItem.getRadioTitle());
            } else {
                String orderNum = String.format(playerControllerAudioName.getContext().getString(R.string.audio_order_num), historyItem.getOrderNum());
                String mainTitle = orderNum + ":  " + historyItem.getAudioTitle();
                playerControllerAudioName.setText(mainTitle);

                playerControllerAudioTime.setText(TimeFormatter.formatTime((int) historyItem.getDuration()));
                playerControllerAudioPs.setText(historyItem.getRadioTitle());
            }

            // Type "3" is the only type whose ring is reset to empty; the others show played time
            // over duration, both cast to int.
            if ("3".equals(historyItem.getType())) {
                setProgress(0, 0);
            } else {
                setProgress((int) historyItem.getPlayedTime(), (int) historyItem.getDuration());
            }

            this.historyItem = historyItem;
            playerControllerAudioName.setTextColor(R.color.white);
        }
    }

    /**
     * Routes all six tappable views to one throttled listener, which dispatches on the view id.
     */
    private void bindClickListeners() {
        playerControllerLayout.setOnClickListener(clickListener);
        playerControllerPlayCircleLoading.setOnClickListener(clickListener);
        playerControllerAudioPlayControl.setOnClickListener(clickListener);
        playerControllerAudioNext.setOnClickListener(clickListener);
        playerControllerAudioName.setOnClickListener(clickListener);
        playerControllerAudioPic.setOnClickListener(clickListener);
    }

    public PlayControllerListener getOnClickListenerInterface() {
        return clickListenerInterface;
    }

    public void setOnClickListenerInterface(PlayControllerListener onClickListenerInterface) {
        this.clickListenerInterface = onClickListenerInterface;
    }

    /**
     * The ring and the spinner take turns: loading hides the ring with INVISIBLE, which keeps its
     * space, and starts the spinner; false reverses both.
     */
    public void setLoading(boolean isShowLoading) {

        if (isShowLoading) {
            ViewUtils.setVisibility(playerControllerPlayCircleProgress, INVISIBLE);
            setLoadingAnimation(true);
        } else {
            ViewUtils.setVisibility(playerControllerPlayCircleProgress, VISIBLE);
            setLoadingAnimation(false);
        }
    }

    /**
     * The percentage is computed in int arithmetic before it is stored as a float, so it
     * truncates: position 1 of total 3 gives 100 / 3 = 33. A total of 0 or less shows an empty
     * ring and avoids the division. Both paths make the ring visible, which undoes the hiding done
     * by setLoading(true).
     */
    public void setProgress(int position, int total) {
        if (total > 0) {
            ViewUtils.setVisibility(playerControllerPlayCircleProgress, VISIBLE);
            float progress = position * 100 / total;
            playerControllerPlayCircleProgress.setProgress((int) progress);
        } else {
            ViewUtils.setVisibility(playerControllerPlayCircleProgress, VISIBLE);
            playerControllerPlayCircleProgress.setProgress(0);
        }
    }

    public void setLoadingAnimation(boolean isShow) {
        if (playerControllerPlayCircleLoading != null) {
            // Nothing is started when the spinner is already visible, so repeated calls don't
            // restart it from its first frame; the rotation from RotateAnimUtil runs for 2000 ms.
            if (isShow && !ViewUtils.isVisible(playerControllerPlayCircleLoading)) {
                ViewUtils.setVisibility(playerControllerPlayCircleLoading, VISIBLE);
                Animation t = RotateAnimUtil.getRotateAnimation(getContext());
                t.setDuration(2000);
                t.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the animation ends, the spinner drops it and, on SDK 11 and up, its
                        // layer type returns to none.
                        playerControllerPlayCircleLoading.clearAnimation();
                        if (ActivityUtil.isSdkAtLeast11()) {
                            playerControllerPlayCircleLoading.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                playerControllerPlayCircleLoading.startAnimation(t);
            } else if (!isShow) {
                // The animation is cleared before hiding, and INVISIBLE keeps the spinner's layout
                // space.
                playerControllerPlayCircleLoading.clearAnimation();
                ViewUtils.setVisibility(playerControllerPlayCircleLoading, INVISIBLE);
            }
        }
    }

    /**
     * Only the icon changes; unlike setIsPlaying, this leaves the cover rotation alone and
     * tolerates an unbound button.
     */
    public void updatePlayButton(boolean isPlaying) {
        if (playerControllerAudioPlayControl != null) {
            if (isPlaying) {
                playerControllerAudioPlayControl.setImageResource(R.drawable.btn_player_controller_play_pause);
            } else {
                playerControllerAudioPlayControl.setImageResource(R.drawable.btn_player_controller_play_control);
            }
        }
    }

    /**
     * The play button is not null-checked here, so the views must be bound.
     */
    public void setIsPlaying(boolean isPlaying) {
        if (isPlaying) {
            playerControllerAudioPlayControl.setImageResource(R.drawable.btn_player_controller_play_pause);
            startRotation();
        } else {
            playerControllerAudioPlayControl.setImageResource(R.drawable.btn_player_controller_play_control);
            pauseRotation();
        }
    }

    public PlayItem getPlayItem() {
        return playItem;
    }

    public void setPlayItem(PlayItem playItem) {
        this.playItem = playItem;
    }

    public PlayHistory getHistoryItem() {
        return historyItem;
    }

    public void setHistoryItem(PlayHistory historyItem) {
        this.historyItem = historyItem;
    }

    public void startRotation() {
        // Does nothing below SDK 19, where ObjectAnimator has no pause or resume. A new animator
        // turns the cover one full turn every 5000 ms at constant speed and repeats without end.
        if (ActivityUtil.isSdkAtLeast19()) {
            // While the view stays attached the animator is resumed, so the cover continues from its
            // paused angle instead of snapping back to 0. A detach drops it, so the next start
            // builds a new one from 0.
            if (rotationAnimator != null) {
                rotationAnimator.resume();
            } else {
                rotationAnimator = ObjectAnimator.ofFloat(playerControllerAudioPic, "rotation", 0f, 360f);
                rotationAnimator.setDuration(5000);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotationAnimator.setRepeatMode(ObjectAnimator.RESTART);
                rotationAnimator.start();
            }
        }
    }

    public void pauseRotation() {
        // Cleared even while detached, so a pause issued off-window stops onAttachedToWindow from
        // restarting the spin.
        resumeRotationOnAttach = false;
        if (ActivityUtil.isSdkAtLeast19()) {
            if (rotationAnimator != null) {
                rotationAnimator.pause();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The restart builds a new animator because detach dropped the old one, so the cover
        // starts again from angle 0.
        if (resumeRotationOnAttach) {
            resumeRotationOnAttach = false;
            startRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotationAnimator != null) {
            // The flag is true only when the cover was actually spinning, not started and then
            // paused. The animator is then cancelled and dropped so it does not keep running while
            // off-window.
            resumeRotationOnAttach = rotationAnimator.isStarted() && !rotationAnimator.isPaused();
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    public void initMarquee() {
        playerControllerAudioName.startScroll();
    }

    /**
     * ThrottledClickListener filters taps before onValidClick. Each listed id maps to one
     * callback, and any other id is ignored.
     */
    ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                // Taps on the cover, the title and the layout all count as content taps; the
                // spinner and the play button both mean play.
                case R.id.player_controller_layout:
                case R.id.player_controller_audio_pic:
                case R.id.player_controller_audio_name:
                    if (clickListenerInterface != null) {
                        clickListenerInterface.onContentClick();
                    }
                    break;
                case R.id.player_controller_play_circle_loading:
                case R.id.player_controller_audio_play_control:
                    if (clickListenerInterface != null) {
                        clickListenerInterface.onPlayClick();
                    }
                    break;
                case R.id.player_controller_audio_next:
                    if (clickListenerInterface != null) {
                        clickListenerInterface.onNextClick();
                    }
                    break;
            }
        }
    };

    public interface PlayControllerListener {

        void onNextClick();

        void onPlayClick();

        void onContentClick();
    }
}
