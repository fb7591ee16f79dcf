/*
 * Drives a fixed-aspect player card: the cover image, play, previous and next buttons, a seek bar
 * with fast-seek buttons, a playback-speed panel, a reward area, a pay prompt and a stack of
 * decorative "magic" cards that animate on previous and next. User input flows from the click
 * listeners and the seek bar listener out to a PlayerCardListener, which the host must set before
 * any click, drag or finished cover load reaches it. The host pushes state back in through
 * setContent, loadCover, updateRewardView, refreshPayState and the ad methods. A main-looper
 * WeakHandler delays the magic-card animations by 500 ms, and two idle flags keep forward and
 * backward animations from overlapping. The constructor builds the listeners before initViews
 * attaches them, and the speed listener registered in createRatioView stays registered until
 * release or detachRatioListener.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.AlbumIsRewardBean;
import com.pelvolio.dao.bean.ImageRadius;
import com.pelvolio.dao.bean.UserPayTourRecordBean;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.dao.model.BroadcastRadioPlayItem;
import com.pelvolio.dao.model.PayTourRecordData;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlaybackRatioManager;
import com.pelvolio.util.PlayerDialogHelper;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.WeakHandler;
import com.pelvolio.util.kotlin.ScreenMetrics;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

/**
 * Implements MessageListener so that uiHandler can deliver the delayed magic-card messages back to
 * onMessage on the main thread.
 */
public class PlayerCardView extends RelativeLayout implements WeakHandler.MessageListener {
    /**
     * Delay in milliseconds before the fast-seek buttons fade out after the user lets go of the
     * seek bar.
     */
    private static final int DELAY_GONE_TIME = 3000;

    /**
     * Kept from the constructor and used for resources, toasts and the manager singletons.
     */
    public Context context;
    /**
     * Set by initViews; because the layout is inflated into this view, it is the card itself.
     */
    public View rootView;
    @BindView(R.id.player_card_layout)
    public RelativeLayout playCardLayout;
    @BindView(R.id.player_card_divider)
    public View seekBarDivider;
    @BindView(R.id.player_card_cover_iv)
    public UniversalView coverImageView;
    @BindView(R.id.player_card_seekbar)
    public SeekBar playBackSeekBar;
    @BindView(R.id.player_card_play_iv)
    public ImageView playImageView;
    /**
     * Its tag holds a Boolean set by setContent, which is false when there is no next program; the
     * click listener reads it.
     */
    @BindView(R.id.player_card_next_iv)
    ImageView nextImageView;
    /**
     * Its tag holds a Boolean set by setContent, which is false when there is no previous program.
     */
    @BindView(R.id.player_card_prev_iv)
    ImageView preImageView;
    @BindView(R.id.item_live_status_btn)
    TextView statusTextView;
    @BindView(R.id.player_card_program_begin_tv)
    public TextView beginTextView;
    @BindView(R.id.player_card_program_end_tv)
    public TextView endTextView;
    @BindView(R.id.player_card_program_name_tv)
    MarqueeView titleTextView;
    /**
     * The fast-back and fast-forward buttons inside playerFastSeekLayout; each click moves the
     * seek bar by 15000.
     */
    @BindView(R.id.player_fb_textView)
    Button playerFBTextView;
    @BindView(R.id.player_ff_textView)
    Button playerFFTextView;
    @BindView(R.id.player_fast_seek_layout)
    RelativeLayout playerFastSeekLayout;
    @BindView(R.id.player_toast_textView)
    public TextView toastTextView;
    @BindView(R.id.player_card_ratio_value_text_view)
    TextView ratioValueTextView;
    @BindView(R.id.player_card_ratio_x_text_view)
    TextView ratioValueXTextView;
    @BindView(R.id.player_card_ratio_value_image_view)
    ImageView ratioImageView;
    @BindView(R.id.player_card_ratio_value_layout)
    RelativeLayout ratioValueLayout;
    @BindView(R.id.player_playlist_ib)
    ImageButton playListIb;
    @BindView(R.id.player_card_cover_default_iv)
    public ImageView player_card_cover_default_iv;
    @BindView(R.id.broadcast_player_card_loading_iv)
    View player_loading_imageView;
    @BindView(R.id.player_card_magic_one)
    View player_card_magic_one;
    @BindView(R.id.player_card_magic_two)
    View player_card_magic_two;
    @BindView(R.id.player_card_magic_three)
    View player_card_magic_three;
    @BindView(R.id.player_card_magic_four)
    View player_card_magic_four;
    @BindView(R.id.player_bottom_radius_layout)
    View player_bottom_radius_layout;

    /**
     * Inflated at most once, by updateListenFreeView, when the current item needs payment.
     */
    @BindView(R.id.player_listen_free_viewStub)
    ViewStub playerListenFreeViewStub;

    /**
     * Stays null until the listen-free stub has been inflated.
     */
    RelativeLayout listenFreeLayout;
    /**
     * Pixel step between the widths of neighbouring magic cards, read from a dimension in
     * layoutMagicCards.
     */
    private int magicMargin;
    /**
     * 间距的一半 下移距离
     */
    private int magicOffset;
    /**
     * scaleX factors that make one magic card match the width of its neighbour; layoutMagicCards
     * derives them from the card widths.
     */
    private float magicOneGrow;
    private float magicTwoGrow, magicTwoShrink;
    private float magicThreeGrow, magicThreeShrink;
    private float magicFourShrink;
    /**
     * 切换动画是否已经结束,在后移未完成时禁止前移
     */
    private boolean magicFrontIdle = true;
    /**
     * False while a forward shift runs; it is set back to true once shiftMagicCardsBack ends or is
     * cancelled.
     */
    private boolean magicBackIdle = true;
    /**
     * Uses the main looper, so its messages (1 for forward, 2 for expand) run on the UI thread.
     */
    private WeakHandler uiHandler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * Set only by layoutMagicCards; prev and next post magic-card messages only after it is true.
     */
    private boolean magicInitialized;
    public boolean isCardExpanded;

    private LayoutInflater inflater;
    private PlayerCardListener playerCardListener;
    private ThrottledClickListener clickListener;
    private View.OnClickListener fastSeekClickListener;
    /**
     * Null when the card was built with showAd false, and every ad method checks for that.
     */
    private PlayerCardAdController adHelper;
    private SeekBarProgressListener seekBarListener;
    /**
     * Static, so all cards share it, and each constructor rewrites its radius from that card's
     * resources.
     */
    public static ImageOptions coverOptions = new ImageOptions();
    private boolean showAd;
    /**
     * Last progress reported to onProgressChanged; the fast-seek buttons offset from it.
     */
    private int currentProgress;
    /**
     * Passed to the host as allowSeek in onSeekRequested; it is not checked in this class.
     */
    private boolean seekEnabled = true;
    /**
     * Caches the last duration so the end label is reformatted only when the duration changes; it
     * starts at 0.
     */
    private int lastDuration;
    public String coverUrl;
    /**
     * Guards the single inflation; a ViewStub that has already been inflated cannot be inflated
     * again.
     */
    private boolean listenFreeInflated = false;
    /**
     * Created at the end of initViews, so it is null only during construction.
     */
    public PlayerCardRatioView ratioView;


    /**
     * Forwards a cycle click from the speed panel to the host as onRatioCollapse; it needs
     * playerCardListener to be set.
     */
    private PlayerCardRatioView.CycleClickListener ratioListener = new PlayerCardRatioView.CycleClickListener() {
        @Override
        public void onCycleClick() {
            playerCardListener.onRatioCollapse(PlayerCardView.this);
        }
    };

    /**
     * The order matters: initListeners must run before initViews, which attaches those listeners,
     * and adHelper must exist before initViews so the ad views are set up.
     */
    public PlayerCardView(Context context, boolean showAd) {
        super(context);
        this.context = context;
        this.showAd = showAd;
        initCoverOptions(context);
        initListeners();
        if (this.showAd) {
            adHelper = new PlayerCardAdController();
        }
        initViews();
    }

    /**
     * Message 1 comes from a next click and message 2 from a prev click; any other value is
     * ignored.
     */
    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                shiftMagicCardsForward();
                break;
            case 2:
                expandMagicCards();
                break;
        }
    }

    //region ====== Design Spec ======
    public void setDefaultContent(boolean isShowNow) {
        if (isShowNow) {
            ViewUtils.setVisibility(statusTextView, INVISIBLE);
            ViewUtils.setVisibility(beginTextView, INVISIBLE);
            ViewUtils.setVisibility(endTextView, INVISIBLE);
            ViewUtils.setVisibility(playBackSeekBar, INVISIBLE);
            ViewUtils.setVisibility(seekBarDivider, View.VISIBLE);
        }
        else {
            ViewUtils.setVisibility(beginTextView, View.VISIBLE);
            ViewUtils.setVisibility(endTextView, View.VISIBLE);
            ViewUtils.setVisibility(playBackSeekBar, View.VISIBLE);
            ViewUtils.setVisibility(seekBarDivider, INVISIBLE);
        }
    }

    /**
     * Shows the title, both time labels and the seek bar without changing the divider or the
     * status label.
     */
    public void showProgressViews() {
        ViewUtils.setVisibility(beginTextView, View.VISIBLE);
        ViewUtils.setVisibility(endTextView, View.VISIBLE);
        ViewUtils.setVisibility(playBackSeekBar, View.VISIBLE);
        ViewUtils.setVisibility(titleTextView, View.VISIBLE);
    }

    /**
     * Clears the title only in the show-now case, but always resets the seek bar to 0 and hides
     * the status label, which setDefaultContent(false) would leave alone.
     */
    public void setDefaultContentForAlbum(boolean isShowNow) {
        setDefaultContent(isShowNow);
        if (isShowNow) {
            titleTextView.setText(null);
        }
        playBackSeekBar.setProgress(0);
        ViewUtils.setVisibility(statusTextView, INVISIBLE);
    }

    public void setOnPlayerCardClickListener(PlayerCardListener onPlayCardClickListener) {
        this.playerCardListener = onPlayCardClickListener;
    }


    /**
     * Writes the given text into the left time label, the same label updateProgress fills with the
     * elapsed time.
     */
    public void setDuration(String duration) {
        beginTextView.setText(duration);
    }


    /**
     * The tag records the last requested state. A start request begins a 2-second rotation only
     * when the spinner is not already visible, so repeated true calls do not restart it, and false
     * stops the rotation and removes the view.
     */
    public void toggleLoading(boolean bStart) {
        LogConfig.debug(PlayerCardView.class, "TEST-----------startOrStopPlayLoading:{}", bStart);
        if (player_loading_imageView != null) {
            player_loading_imageView.setTag(bStart);
            if (bStart && !ViewUtils.isVisible(player_loading_imageView)) {
                ViewUtils.setVisibility(player_loading_imageView, View.VISIBLE);
                Animation operatingAnim = RotateAnimUtil.getRotateAnimation(context);
                operatingAnim.setDuration(2000L);
                operatingAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        player_loading_imageView.clearAnimation();
                        // Layer types exist only from API 11, so the reset to LAYER_TYPE_NONE
                        // after the rotation is limited to those versions.
                        if (CompatUtils.isSdkAtLeast11()) {
                            player_loading_imageView.setLayerType(View.LAYER_TYPE_NONE, null);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                player_loading_imageView.startAnimation(operatingAnim);
            }
            else if (!bStart) {
                player_loading_imageView.clearAnimation();
                ViewUtils.setVisibility(player_loading_imageView, View.GONE);
            }
        }
    }
    //endregion  ====== Design Spec  ======

    //region ====== Init ======
    private void initCoverOptions(Context context) {
        // Only the two top corners get the radius, and the same pixel value is also passed to
        // setRotation.
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.button_radius_size);
        ImageRadius imageRadius = new ImageRadius();
        imageRadius.setTopLeftRadius(radius);
        imageRadius.setTopRightRadius(radius);
        coverOptions.setRadius(imageRadius);
        coverOptions.setRotation(radius);
        coverOptions.setLoadingImage(R.drawable.broadcast_cover_default_icon);
    }

    /**
     * Use this when the card is discarded: it hides the cover, stops the title scrolling,
     * unregisters the speed listener and cancels the panel's auto-hide timer.
     */
    public void release() {
        ViewUtils.hide(coverImageView);
        stopMarquee();
        detachRatioListener();
    }

    /**
     * Closes what the card shows over its content, the fast-seek buttons and the speed panel. The
     * card stays in use, so its speed listener stays.
     */
    public void clearCard() {
        hideFastSeekNow();
        collapseRatioView();
    }

    public void startMarquee() {
        titleTextView.startScroll();
    }

    public void stopMarquee() {
        titleTextView.stopScroll();
    }


    /**
     * Returns early while an ad is playing. The labels update when the change comes from the user,
     * or from code while no drag is in progress, so playback ticks don't overwrite the time the
     * user is dragging to. For example, progress 65000 with a new duration of 180000 rewrites both
     * labels, and a later tick with the same duration rewrites only the left one.
     */
    private void updateProgress(boolean fromUser, int progress, int duration) {
        PlaybackManager playerManager = PlaybackManager.getInstance(context);
        if (playerManager != null && playerManager.isAdPlaying()) {
            return;
        }
        if (fromUser || (seekBarListener != null && !seekBarListener.tracking)) {
            if (lastDuration != duration) {
                lastDuration = duration;
                // 时长超过 100000000 时显示 00:00
                if (duration > 100000000) {
                    endTextView.setText("00:00");
                } else {
                    endTextView.setText(TimeFormatter.format(duration));
                }
            }
            beginTextView.setText(TimeFormatter.format(progress));
        }
        // During a drag the fast-seek layout is made visible again on every user move, even if it
        // was hidden after onStartTrackingTouch.
        if (fromUser) {
            if (seekBarListener.tracking) {
                ViewUtils.setVisibility(playerFastSeekLayout, VISIBLE);
            }


        }
    }

    /**
     * Binds the views, sizes the card from the screen metrics, attaches the shared listeners and
     * then builds the ad, pay and speed views that depend on the bound fields.
     */
    private void initViews() {
        inflater = LayoutInflater.from(context);

        // Inflating with this card as root attaches the layout and returns the root, so rootView
        // is the card.
        rootView = inflater.inflate(R.layout.layout_player_card, this);
        // Must come before any access to a bound field below.
        ButterKnife.bind(this, rootView);

        ColorStateList colorStateList = CompatUtils.getColorStateListWithTheme(context, R.color.player_seek_text_selector, null);
        playerFFTextView.setTextColor(colorStateList);
        playerFBTextView.setTextColor(colorStateList);
        // Matches the spinner's starting hidden state, which toggleLoading tracks through the tag.
        player_loading_imageView.setTag(false);
        ScreenMetrics.Companion screenMetrics = ScreenMetrics.Companion;
        // 卡片高度，宽度按 0.706 的比例计算
        float cardHeight = screenMetrics.getCardHeight();
        // For example, a card height of 600 px gives 423.6, which rounds to a card width of 424
        // px.
        float cardWidth = cardHeight * 0.706f;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playCardLayout.getLayoutParams();
        RelativeLayout.LayoutParams paramsR = (RelativeLayout.LayoutParams) player_bottom_radius_layout.getLayoutParams();
        FrameLayout.LayoutParams paramLoadingView = (FrameLayout.LayoutParams) player_loading_imageView.getLayoutParams();
        // measure(0, 0) passes an UNSPECIFIED spec, giving the play icon's natural width, and the
        // loading spinner becomes a square of that size.
        playImageView.measure(0, 0);
        paramLoadingView.width = playImageView.getMeasuredWidth();
        paramLoadingView.height = paramLoadingView.width;
        params.width = Math.round(cardWidth);
        params.height = Math.round(cardHeight);
        // The bottom radius strip, the square cover and the seek bar all take the card width.
        paramsR.width = params.width;
        ViewGroup.LayoutParams imageParm = coverImageView.getLayoutParams();
        imageParm.width = imageParm.height = params.width;
        // 进度条宽度与卡片一致
        RelativeLayout.LayoutParams sLayoutParams = (RelativeLayout.LayoutParams) playBackSeekBar.getLayoutParams();
        sLayoutParams.width = params.width;

        // All five views share one listener that dispatches on the view id in onValidClick.
        preImageView.setOnClickListener(clickListener);
        playImageView.setOnClickListener(clickListener);
        nextImageView.setOnClickListener(clickListener);
        ratioValueLayout.setOnClickListener(clickListener);
        playListIb.setOnClickListener(clickListener);

        playerFFTextView.setOnClickListener(fastSeekClickListener);
        playerFBTextView.setOnClickListener(fastSeekClickListener);

        playBackSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // The ad views are sized to the cover width.
        if (adHelper != null) {
            adHelper.setupAdViews(this, imageParm.width);
        }
        // Needs rootView and the bound views, so it must run after bind.
        refreshPayState();

        // Passes the card width for both the height and the width, and registers
        // ratioChangeListener with the shared speed manager.
        createRatioView(this, params.width, params.width);
        // Starts with the speed controls in their inactive look and the current speed shown.
        updateRatioState(false);
    }


    /**
     * The host must call this before prev and next animate. Each card is magicMargin narrower than
     * the next, and the factors are width ratios. For a width of 400 and a margin of 20, the cards
     * are 340, 360, 380 and 400 wide, so magicOneGrow is 360/340 ≈ 1.059, magicTwoShrink is
     * 340/360 ≈ 0.944, magicThreeGrow is 400/380 ≈ 1.053 and magicFourShrink is 380/400 = 0.95.
     */
    public void layoutMagicCards() {
        magicInitialized = true;
        ViewUtils.setVisibility(player_card_magic_one, View.VISIBLE);
        ViewUtils.setVisibility(player_card_magic_two, View.VISIBLE);
        ViewUtils.setVisibility(player_card_magic_three, View.VISIBLE);
        ViewUtils.setVisibility(player_card_magic_four, View.GONE);
        RelativeLayout.LayoutParams paramsR = (RelativeLayout.LayoutParams) player_bottom_radius_layout.getLayoutParams();
        magicMargin = getResources().getDimensionPixelOffset(R.dimen.player_magic_card_margin_unit);
        magicOffset = magicMargin / 2;
        // 第一张层叠卡片最短
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) player_card_magic_one.getLayoutParams();
        layoutParams1.width = paramsR.width - magicMargin * 3;
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) player_card_magic_two.getLayoutParams();
        layoutParams2.width = paramsR.width - magicMargin * 2;
        magicTwoShrink = (float) (layoutParams2.width - magicMargin) / layoutParams2.width;
        magicOneGrow = (float) layoutParams2.width / layoutParams1.width;
        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) player_card_magic_three.getLayoutParams();
        layoutParams3.width = paramsR.width - magicMargin;
        magicThreeShrink = (float) (layoutParams3.width - magicMargin) / layoutParams3.width;
        magicTwoGrow = (float) layoutParams3.width / layoutParams2.width;
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) player_card_magic_four.getLayoutParams();
        layoutParams4.width = paramsR.width;
        magicThreeGrow = (float) layoutParams4.width / layoutParams3.width;
        magicFourShrink = (float) (paramsR.width - magicMargin) / paramsR.width;
    }
    //endregion   ====== Init  ======

    //region ====== Design Spec ======
    private void initListeners() {
        // Handles the card buttons. onValidClick reapplies the 500 ms interval on each call and
        // routes by view id, while onRepeatClick only flips the play icon locally.
        clickListener = new ThrottledClickListener(this) {
            private long interval = 500L;
            private boolean playing;
            // -1 means the local playing flag has not yet been seeded from PlaybackManager; every
            // valid play click resets it to -1.
            private int state = -1;

            @Override
            public void onValidClick(View view) {
                super.setClickInterval(interval);
                switch (view.getId()) {
                    // The branch is chosen from the panel state before it toggles: if the panel is
                    // shown, the controls go inactive; if it is hidden, they go active and the
                    // host gets onRatioExpand.
                    case R.id.player_card_ratio_value_layout:
                        if (ratioView.isRatioPanelShown()) {
                            updateRatioState(false);
                        } else {
                            updateRatioState(true);
                            playerCardListener.onRatioExpand(PlayerCardView.this);
                        }
                        ratioView.toggleRatioPanel();
                        break;
                    case R.id.player_card_prev_iv:
                        collapseRatioView();
                        Object tagPre = preImageView.getTag();
                        // A false tag shows a toast instead of calling the host; a null tag, such
                        // as when setContent has never run, is treated as a previous program being
                        // available.
                        if (tagPre != null && !Boolean.parseBoolean(tagPre.toString())) {
                            ToastUtil2.showShortToast(context, context.getString(R.string.broadcast_tip_pre_program));
                        } else {
                            playerCardListener.onPrevClick(PlayerCardView.this);
                        }
                        // Clearing pending messages keeps only the latest animation, which starts
                        // 500 ms after the click; prev posts 2 (expand) and next posts 1 (shift
                        // forward).
                        if (magicInitialized) {
                            uiHandler.removeCallbacksAndMessages(null);
                            uiHandler.sendEmptyMessageDelayed(2, 500L);
                        }
                        hideFastSeekNow();
                        break;
                    case R.id.player_card_play_iv:
                        collapseRatioView();
                        state = -1;
                        playerCardListener.onPlayClick(PlayerCardView.this);

                        break;
                    case R.id.player_card_next_iv:
                        collapseRatioView();
                        Object tag = nextImageView.getTag();
                        if (tag != null && !Boolean.parseBoolean(tag.toString())) {
                            ToastUtil2.showShortToast(context, context.getString(R.string.broadcast_tip_next_program));
                        } else {
                            playerCardListener.onNextClick(PlayerCardView.this);
                        }
                        if (magicInitialized) {
                            uiHandler.removeCallbacksAndMessages(null);
                            uiHandler.sendEmptyMessageDelayed(1, 500L);
                        }
                        hideFastSeekNow();
                        break;

                    case R.id.player_playlist_ib:
                        collapseRatioView();
                        playerCardListener.onPlaylistClick(PlayerCardView.this);
                        break;

                    // This button lives in the listen-free layout, and updateListenFreeView
                    // attaches the listener when it inflates that layout.
                    case R.id.pay_now_text:
                        collapseRatioView();
                        playerCardListener.onPayNowClick(PlayerCardView.this);
                        break;
                }
            }

            // For the play button it flips the icon at once without calling the host. On the first
            // repeat after a valid play click, it seeds the local flag from the player's real
            // state.
            @Override
            public void onRepeatClick(View v) {
                collapseRatioView();
                switch (v.getId()) {
                    case R.id.player_card_play_iv:
                        //首次进入根据状态设置按钮
                        if (state == -1) {
                            playing = PlaybackManager.getInstance(context).isPlaying();
                            state = 0;
                        }
                        playing = !playing;
                        //设置图片
                        PlayerDialogHelper.updatePlayIcon(context, playImageView, playing);
                        break;
                }
            }
        };

        // Moves the seek bar 15000 from currentProgress, and SeekBar clamps the value to 0..max.
        // On the UI thread, setProgress reports back to onProgressChanged right away, so
        // currentProgress already holds the clamped value when the host receives it. For example,
        // from 10000 with a max of 60000, forward gives 25000 with type 0 and back gives 0 with
        // type 1.
        fastSeekClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseRatioView();
                switch (view.getId()) {
                    case R.id.player_ff_textView:
                        playBackSeekBar.setProgress(currentProgress + 15000);
                        playerCardListener.onSeekRequested(PlayerCardView.this, currentProgress, seekEnabled, 0);
                        break;
                    case R.id.player_fb_textView:
                        playBackSeekBar.setProgress(currentProgress - 15000);
                        playerCardListener.onSeekRequested(PlayerCardView.this, currentProgress, seekEnabled, 1);
                        break;
                }
            }
        };
        // Created last; initViews and setContent attach it.
        seekBarListener = new SeekBarProgressListener();
    }

    /**
     * 更新专辑封面
     *
     * @param canMakeFadeAnimation 是否执行渐隐动画
     */
    public void loadCover(boolean canMakeFadeAnimation) {
        // Does nothing until setContent or the host has set a non-empty coverUrl.
        if (StringUtils.isEmpty(coverUrl)) {
            return;
        }
        coverImageView.setOptions(coverOptions);
        String tempPicUrl = coverUrl.toLowerCase();
        // Web URLs go through the resize helper, while any other URI is loaded unchanged.
        if (tempPicUrl.startsWith("http") || tempPicUrl.startsWith("https")) {
            String uri = UrlUtil2.resizeImageUrl("/550_550", coverUrl);
            coverImageView.setUri(uri);
        } else {
            coverImageView.setUri(coverUrl);
        }
        // The ready callback is skipped without a host listener or with a missing or recycled
        // bitmap; otherwise the bitmap first fills the default cover view, and the host hears
        // about it later from onPostExecute.
        coverImageView.setImageChangeListener(new UniversalView.OnImageChangeListener() {
            @Override
            public void onComplete(View view, final Bitmap bitmap, String imageUri) {
                if (playerCardListener == null) {
                    return;
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                player_card_cover_default_iv.setImageBitmap(bitmap);
                KaolaTask task = new KaolaTask() {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        // Waits 400 ms off the UI path, then checks again, because the bitmap may
                        // be recycled in the meantime. onCoverReady sets views, so it runs on the main thread.
                        SystemClock.sleep(400);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        if (bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        playerCardListener.onCoverReady(PlayerCardView.this, bitmap);
                    }
                };
                task.execute();
            }

            @Override
            public void onFailed() {

            }
        });

        // Fades the cover to 0.618 over 300 ms and then starts loading the new image. fillAfter is
        // not set, so the cover returns to full opacity when the fade ends.
        if (canMakeFadeAnimation) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.618f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    coverImageView.clearAnimation();
                    ImageLoader.getInstance().display(coverImageView);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            coverImageView.startAnimation(alphaAnimation);
        } else {
            ImageLoader.getInstance().display(coverImageView);
        }
    }

    /**
     * Has three outcomes: both reward layouts are hidden when there is no current item or reward
     * bean, or the bean's isReward is 0; the not-reward layout appears when there are no records;
     * otherwise the reward layout shows up to three payer avatars.
     */
    public void updateRewardView(PayTourRecordData payTourRecordData, final AlbumIsRewardBean albumIsRewardBean) {
        final PlayItem playItem = PlaylistManager.getInstance(context).getCurrentItem();
        if (null == playItem || null == albumIsRewardBean || 0 == albumIsRewardBean.getIsReward()) {
            ViewUtils.setVisibility(rootView.findViewById(R.id.layout_player_not_reward), View.GONE);
            ViewUtils.setVisibility(rootView.findViewById(R.id.layout_player_reward), View.GONE);
            return;
        }

        View rewardView = rootView.findViewById(R.id.layout_player_reward);
        View notRewardView = rootView.findViewById(R.id.layout_player_not_reward);

        if (null == payTourRecordData || ListUtil.isEmpty(payTourRecordData.dataList)) {
            ViewUtils.setVisibility(rewardView, View.GONE);
            ViewUtils.setVisibility(notRewardView, View.VISIBLE);

            UniversalView userImg = (UniversalView) notRewardView.findViewById(R.id.not_reward_user_pic);
            ImageOptions op = new ImageOptions(true);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // Without an uploader image URL, the avatar view keeps whatever URI it already had
            // when displayed.
            if (null != albumIsRewardBean && !TextUtils.isEmpty(albumIsRewardBean.getUploadUserImg())) {
                String url = UrlUtil2.resizeImageUrl("/100_100", albumIsRewardBean.getUploadUserImg());
                userImg.setUri(url);
            }
            userImg.setOptions(op);
            imageLoader.display(userImg);

            ImageView redPacketBtn = (ImageView) notRewardView.findViewById(R.id.btn_player_not_reward_red_packet);
            redPacketBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playerCardListener != null) {
                        playerCardListener.onRedPacketClick(PlayerCardView.this, albumIsRewardBean);
                    }
                    // Each click also sends a statistics event; the event type is 0 here and 1 for
                    // the reward avatar click.
                    CommonEvent commonEvent = new CommonEvent();
                    commonEvent.setEventCode("300071");
                    commonEvent.setPage("200002");
                    commonEvent.setEventType("0");
                    StatisticsManager2.getInstance(view.getContext()).dispatchEvent((StatisticsEvent) commonEvent);
                }
            });

            return;
        }
        List<UserPayTourRecordBean> payTourRecordDataList = payTourRecordData.dataList;
        ViewUtils.setVisibility(rewardView, View.VISIBLE);
        ViewUtils.setVisibility(notRewardView, View.GONE);

        View userLayout = rewardView.findViewById(R.id.reward_user_pic_layout);
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerCardListener != null) {
                    playerCardListener.onRewardUserClick(PlayerCardView.this, albumIsRewardBean);
                }
                CommonEvent commonEvent = new CommonEvent();
                commonEvent.setEventCode("300071");
                commonEvent.setPage("200002");
                commonEvent.setEventType("1");
                StatisticsManager2.getInstance(v.getContext()).dispatchEvent((StatisticsEvent) commonEvent);
            }
        });

        ImageOptions op = new ImageOptions(true);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // At most three avatars, with entry i going to slot i. A null entry leaves its slot as it
        // was, and slots are only made visible here, never hidden.
        int size = Math.min(payTourRecordDataList.size(), 3);
        for (int i = 0; i < size; i++) {
            UserPayTourRecordBean u = payTourRecordDataList.get(i);
            if (null == u) {
                continue;
            }
            String url = UrlUtil2.resizeImageUrl("/100_100", u.otherAvatar);
            switch (i) {
                case 0:
                    FrameLayout firstLayout = (FrameLayout) rewardView.findViewById(R.id.reward_user_pic_first_layout);
                    UniversalView firstImg = (UniversalView) rewardView.findViewById(R.id.reward_user_pic_first);
                    ViewUtils.setVisibility(firstLayout, View.VISIBLE);
                    firstImg.setUri(url);
                    firstImg.setOptions(op);
                    imageLoader.display(firstImg);
                    break;
                case 1:
                    FrameLayout secondLayout = (FrameLayout) rewardView.findViewById(R.id.reward_user_pic_second_layout);
                    UniversalView secondImg = (UniversalView) rewardView.findViewById(R.id.reward_user_pic_second);
                    ViewUtils.setVisibility(secondLayout, View.VISIBLE);
                    secondImg.setUri(url);
                    secondImg.setOptions(op);
                    imageLoader.display(secondImg);
                    break;
                case 2:
                    FrameLayout thirdlyLayout = (FrameLayout) rewardView.findViewById(R.id.reward_user_pic_thirdly_layout);
                    UniversalView thirdlyImg = (UniversalView) rewardView.findViewById(R.id.reward_user_pic_thirdly);
                    ViewUtils.setVisibility(thirdlyLayout, View.VISIBLE);
                    thirdlyImg.setUri(url);
                    thirdlyImg.setOptions(op);
                    imageLoader.display(thirdlyImg);
                    break;
            }
        }

        ImageView redPacketBtn = (ImageView) rewardView.findViewById(R.id.btn_player_reward_red_packet);
        // The current user is the uploader only when isAlbumUploader holds, and then the button is
        // hidden.
        if (!isAlbumUploader()) {
            redPacketBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonEvent commonEvent = new CommonEvent();
                    commonEvent.setEventCode("300070");
                    commonEvent.setPage("200002");
                    StatisticsManager2.getInstance(view.getContext()).dispatchEvent((StatisticsEvent) commonEvent);
                    if (playerCardListener != null) {
                        playerCardListener.onRedPacketClick(PlayerCardView.this, albumIsRewardBean);
                    }
                }
            });
        } else {
            ViewUtils.setVisibility(redPacketBtn, View.GONE);
        }
    }


    /**
     * Fills the card for a broadcast program and does nothing on null. It disables the speed
     * controls. Status 1 is treated as live: the seek bar is disabled, hidden and detached, and
     * the begin and end strings come straight from the program. Any other status reattaches the
     * seek bar and shows finish minus start as the length. coverUrl is only stored here, so
     * loadCover must be called to show it.
     */
    public void setContent(BroadcastRadioPlayItem programData) {
        if (programData != null) {
            ratioValueTextView.setEnabled(false);
            ratioValueXTextView.setEnabled(false);
            ratioImageView.setEnabled(false);
            ratioValueLayout.setEnabled(false);
            ViewUtils.setVisibility(statusTextView, View.VISIBLE);
            ViewUtils.setVisibility(beginTextView, View.VISIBLE);
            ViewUtils.setVisibility(endTextView, View.VISIBLE);
            String name = programData.getProgramName();
            titleTextView.setText(name);
            if (programData.getStatus() == 1) {
                statusTextView.setText(R.string.programme_status_living);
                statusTextView.setBackgroundResource(R.drawable.shape_live_red_2dp);
                beginTextView.setText(programData.getBeginTime());
                playBackSeekBar.setEnabled(false);
                ViewUtils.setVisibility(playBackSeekBar, INVISIBLE);
                ViewUtils.setVisibility(seekBarDivider, View.VISIBLE);
                playBackSeekBar.setOnSeekBarChangeListener(null);
                endTextView.setText(programData.getEndTime());
            } else {
                statusTextView.setText(context.getString(R.string.programme_status_reply));
                statusTextView.setBackgroundResource(R.drawable.shape_live_yellow_2dp);
                beginTextView.setText(context.getString(R.string.defualt_time_str));
                playBackSeekBar.setOnSeekBarChangeListener(seekBarListener);
                endTextView.setText(TimeFormatter.format((int) (programData.getFinshTime() - programData.getStartTime())));
                playBackSeekBar.setEnabled(true);
                ViewUtils.setVisibility(playBackSeekBar, View.VISIBLE);
                playBackSeekBar.setSecondaryProgress(0);
                ViewUtils.setVisibility(seekBarDivider, INVISIBLE);
            }
            // -1 means there is no neighbouring program; the Boolean tag is what the click
            // listener reads.
            if (programData.getPreProgramId() == -1) {
                preImageView.setImageResource(R.drawable.btn_broadcast_player_prev);
                preImageView.setTag(false);
            } else {
                preImageView.setImageResource(R.drawable.btn_broadcast_play_pre);
                preImageView.setTag(true);
            }

            // Next is also blocked while status is 1, whatever the next id.
            if (programData.getNextPragramId() == -1 || programData.getStatus() == 1) {
                nextImageView.setImageResource(R.drawable.btn_broadcast_player_next);
                nextImageView.setTag(false);
            } else {
                nextImageView.setImageResource(R.drawable.btn_broadcast_play_next);
                nextImageView.setTag(true);
            }
            // Only status 3 changes the play icon here; other statuses leave it as it was.
            if (programData.getStatus() == 3) {
                playImageView.setImageResource(R.drawable.btn_broadcast_player_circle_pressed);
            }
            coverUrl = programData.getPic();
        }
    }


    public void setSeekValid(boolean isSeekValid) {
        seekEnabled = isSeekValid;
    }

    public boolean isSeekBarTracking() {
        return seekBarListener.tracking;
    }

    /**
     * tracking is true from touch start to touch stop, and updateProgress reads it to decide
     * whether a progress change may rewrite the labels.
     */
    private class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
        public boolean tracking = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int duration = seekBar.getMax();
            currentProgress = progress;
            updateProgress(fromUser, progress, duration);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
            // Captures where the drag began; on release this start position is reported with type
            // 2, while the end position stays on the seek bar.
            seekStartProgress = seekBar.getProgress();
            // Touch start shows the fast-seek buttons and the spinner; touch stop fades the
            // buttons out after DELAY_GONE_TIME.
            showFastSeek();
            toggleLoading(true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tracking = false;
            playerCardListener.onSeekRequested(PlayerCardView.this, seekStartProgress, seekEnabled, 2);
            scheduleHideFastSeek();
        }
    }

    /**
     * Start position of the current drag, written in onStartTrackingTouch.
     */
    private int seekStartProgress = 0;

    /**
     * 播放卡片的事件回调
     */
    public interface PlayerCardListener {
        /**
         * 按下播放、暂停按钮
         *
         * @param card
         */
        void onPlayClick(PlayerCardView card);

        /**
         * type is 0 for fast forward, 1 for fast back and 2 for a finished drag; allowSeek is
         * seekEnabled passed through.
         */
        void onSeekRequested(PlayerCardView card, int startProgress, boolean allowSeek, int type);

        /**
         * Called about 400 ms after the cover loads, only when the bitmap has not been recycled by
         * then.
         */
        void onCoverReady(PlayerCardView card, Bitmap bitmap);

        void onRewardUserClick(PlayerCardView card, AlbumIsRewardBean mAlbumIsRewardBean);

        void onNextClick(PlayerCardView card);

        void onRedPacketClick(PlayerCardView card, AlbumIsRewardBean mAlbumIsRewardBean);

        void onPrevClick(PlayerCardView card);

        /**
         * Raised by the speed panel's cycle click.
         */
        void onRatioCollapse(PlayerCardView card);

        void onPlaylistClick(PlayerCardView card);

        void onPayNowClick(PlayerCardView card);

        /**
         * Raised when the speed button opens the panel.
         */
        void onRatioExpand(PlayerCardView card);
    }


    /**
     * Shows the fast-seek layout and fades it in over 300 ms.
     */
    private void showFastSeek() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(300);
        ViewUtils.setVisibility(playerFastSeekLayout, View.VISIBLE);
        playerFastSeekLayout.startAnimation(alphaAnimation);
        playerFastSeekLayout.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ViewUtils.setVisibility(playerFastSeekLayout, GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * ToastUtil2 fades the fast-seek layout out after the 3000 ms delay.
     */
    private void scheduleHideFastSeek() {
        ToastUtil2.fadeOutView(DELAY_GONE_TIME, playerFastSeekLayout);
    }

    /**
     * Hides the fast-seek layout at once and resets the view; prev, next and clearCard use this.
     */
    private void hideFastSeekNow() {
        ToastUtil2.hideTips(null);
        ViewUtils.setVisibility(playerFastSeekLayout, GONE);
        CompatUtils.resetView(playerFastSeekLayout);
    }

    //endregion    ====== Design Spec  ======

    //region ====== Magic Cards ======

    private void resetMagicCards() {
        player_card_magic_four.clearAnimation();
        player_card_magic_three.clearAnimation();
        player_card_magic_two.clearAnimation();
        ViewUtils.setVisibility(player_card_magic_four, View.GONE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(player_card_magic_four, "translationY", -magicOffset, 0f),
                ObjectAnimator.ofFloat(player_card_magic_four, "scaleX", magicFourShrink, 1f),
                ObjectAnimator.ofFloat(player_card_magic_three, "translationY", -magicOffset, 0f),
                ObjectAnimator.ofFloat(player_card_magic_three, "scaleX", magicThreeShrink, 1f),
                ObjectAnimator.ofFloat(player_card_magic_two, "translationY", -magicOffset, 0f),
                ObjectAnimator.ofFloat(player_card_magic_two, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(player_card_magic_two, "scaleX", magicTwoShrink, 1f)

        );
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                magicFrontIdle = true;
                player_card_magic_four.clearAnimation();
                player_card_magic_three.clearAnimation();
                player_card_magic_two.clearAnimation();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                magicFrontIdle = true;
                player_card_magic_four.clearAnimation();
                player_card_magic_three.clearAnimation();
                player_card_magic_two.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.setDuration(0L).start();
    }

    /**
     * Runs only when neither animation is active, and otherwise the message is dropped. Over 500
     * ms it lifts cards four, three and two by magicOffset and shrinks each to the next narrower
     * width, so with the widths from layoutMagicCards card four goes from 400 to 380 and card
     * three from 380 to 360, while card two fades out. It then resets.
     */
    private void expandMagicCards() {
        if (magicFrontIdle && magicBackIdle) {
            ViewUtils.setVisibility(player_card_magic_four, View.VISIBLE);
            magicFrontIdle = false;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(player_card_magic_four, "translationY", 0f, -magicOffset),
                    ObjectAnimator.ofFloat(player_card_magic_four, "scaleX", 1f, magicFourShrink),
                    ObjectAnimator.ofFloat(player_card_magic_three, "translationY", 0f, -magicOffset),
                    ObjectAnimator.ofFloat(player_card_magic_three, "scaleX", 1f, magicThreeShrink),
                    ObjectAnimator.ofFloat(player_card_magic_two, "translationY", 0f, -magicOffset),
                    ObjectAnimator.ofFloat(player_card_magic_two, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(player_card_magic_two, "scaleX", 1f, magicTwoShrink)
            );
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    resetMagicCards();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetMagicCards();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.setDuration(500L).start();
        }
    }

    /**
     * The zero-duration counterpart of shiftMagicCardsForward. It clears card one's background,
     * restores translation and scale on cards one to three, leaves card one transparent and card
     * three opaque, and sets magicBackIdle on end or cancel.
     */
    private void shiftMagicCardsBack() {
        player_card_magic_one.clearAnimation();
        player_card_magic_two.clearAnimation();
        player_card_magic_three.clearAnimation();
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                // 1
                ObjectAnimator.ofFloat(player_card_magic_one, "translationY", magicOffset, 0f),
                ObjectAnimator.ofFloat(player_card_magic_one, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(player_card_magic_one, "scaleX", magicOneGrow, 1f),
                // 2
                ObjectAnimator.ofFloat(player_card_magic_two, "translationY", magicOffset, 0f),
                ObjectAnimator.ofFloat(player_card_magic_two, "scaleX", magicTwoGrow, 1f),
                // 3
                ObjectAnimator.ofFloat(player_card_magic_three, "translationY", magicOffset, 0f),
                ObjectAnimator.ofFloat(player_card_magic_three, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(player_card_magic_three, "scaleX", magicThreeGrow, 1f)
        );
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                player_card_magic_one.setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                magicBackIdle = true;
                player_card_magic_one.clearAnimation();
                player_card_magic_two.clearAnimation();
                player_card_magic_three.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                magicBackIdle = true;
                player_card_magic_one.clearAnimation();
                player_card_magic_two.clearAnimation();
                player_card_magic_three.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.setDuration(0L).start();
    }

    /**
     * Runs only when both flags are idle. Over 500 ms, accelerating, it drops cards one to three
     * by magicOffset and grows each to the next wider width: with the example widths, card one
     * goes from 340 to 360 and card three from 380 to 400. Card one fades in with a white
     * background and card three fades out, then shiftMagicCardsBack snaps them back.
     */
    private void shiftMagicCardsForward() {
        if (magicBackIdle && magicFrontIdle) {
            magicBackIdle = false;
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    // 1
                    ObjectAnimator.ofFloat(player_card_magic_one, "translationY", 0f, magicOffset),
                    ObjectAnimator.ofFloat(player_card_magic_one, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(player_card_magic_one, "scaleX", 1f, magicOneGrow),
                    // 2
                    ObjectAnimator.ofFloat(player_card_magic_two, "translationY", 0f, magicOffset),
                    ObjectAnimator.ofFloat(player_card_magic_two, "scaleX", 1f, magicTwoGrow),
                    // 3
                    ObjectAnimator.ofFloat(player_card_magic_three, "translationY", 0f, magicOffset),
                    ObjectAnimator.ofFloat(player_card_magic_three, "alpha", 1f, 0f),
                    ObjectAnimator.ofFloat(player_card_magic_three, "scaleX", 1f, magicThreeGrow)
            );
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    player_card_magic_one.setBackgroundResource(R.drawable.shape_white50_top_round_rectangle);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shiftMagicCardsBack();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    shiftMagicCardsBack();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.setDuration(500L).start();
        }
    }
    //endregion   ====== Magic Cards ======

    //region ====== Ad ======

    public void startAd() {
        if (adHelper != null) {
            adHelper.resetAdDisplay();
        }
    }

    public void pauseAd() {
        if (adHelper != null) {
            adHelper.showPauseAd();
        }
    }

    public void resumeAd() {
        if (adHelper != null) {
            adHelper.markAdPending();
        }
    }

    public void stopAd() {
        if (adHelper != null) {
            adHelper.onAdFinished();
        }
    }

    /**
     * Sends progress only to the ad helper; the parameter currentProgress hides the field of the
     * same name, and the seek bar is not touched.
     */
    public void updatePlayback(int maxProgress, int currentProgress) {
        if (adHelper != null) {
            adHelper.updateProgress(maxProgress, currentProgress);
        }
    }

    /**
     * Sends zeros to the ad helper to clear its progress.
     */
    public void resetAdProgress() {
        if (adHelper != null) {
            adHelper.updateProgress(0, 0);
        }
    }

    public void finishAd() {
        if (adHelper != null) {
            adHelper.checkPauseAd();
        }
    }
    //endregion   ====== Ad  ======

    //region ====== 听签体验 ======

    /**
     * 充值视图
     */
    public void updateListenFreeView() {
        if (!PlaybackManager.getInstance(getContext()).isActive()) {
            ViewUtils.setVisibility(listenFreeLayout, View.GONE);
        } else if (!PayControlUtil.getInstance().needsPayForCurrent()) {
            ViewUtils.setVisibility(playerListenFreeViewStub, View.GONE);
        } else {
            if (playerListenFreeViewStub != null && !listenFreeInflated) {
                playerListenFreeViewStub.inflate();
                listenFreeInflated = true;
                ViewUtils.setVisibility(playerListenFreeViewStub, View.VISIBLE);
                listenFreeLayout = (RelativeLayout) rootView.findViewById(R.id.layout_player_listen_free_audio);
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) listenFreeLayout.getLayoutParams();

                layoutParams.topMargin = coverImageView.getLayoutParams().height - getResources().getDimensionPixelSize(R.dimen.space_46);
                rootView.findViewById(R.id.pay_now_text).setOnClickListener(clickListener);
            }
        }
    }

    /**
     * Shows the pay prompt only while the player is active, payment is needed and the current item
     * is missing or not playable. The explanation is read from PayControlUtil's current item: pay
     * type 3 and pay type 2 each get their own text, and any other type keeps the old text.
     */
    public void refreshPayState() {
        PlaybackManager playerManager = PlaybackManager.getInstance(getContext());
        if (playerManager == null) {
            return;
        }
        if (!playerManager.isActive()) {
            ViewUtils.setVisibility(listenFreeLayout, View.GONE);
        } else {
            PlayItem playItemTemp = playerManager.getCurrentItem();
            if (PayControlUtil.getInstance().needsPayForCurrent() && (playItemTemp == null || !playItemTemp.isPlayable())) {
                ViewUtils.setVisibility(listenFreeLayout, View.VISIBLE);
                // On the first call listenFreeLayout is still null; this call inflates it, so the
                // text lookup below can find the explanation view.
                updateListenFreeView();
                TextView textView = (TextView) rootView.findViewById(R.id.pay_explain_text);
                if (textView != null) {
                    PlayItem playItem = PayControlUtil.getInstance().getCurrentItem();
                    if (playItem.getPayType() == 3) {
                        textView.setText(rootView.getContext().getString(R.string.paying_audio_no_pay_can_not_listen_str));
                    } else if (playItem.getPayType() == 2) {
                        textView.setText(rootView.getContext().getString(R.string.play_free_listen_str));
                    }
                }
            } else {
                ViewUtils.setVisibility(playerListenFreeViewStub, View.GONE);
                ViewUtils.setVisibility(listenFreeLayout, View.GONE);
            }
        }
    }

    //endregion ====== 听签体验 ======
    private boolean isAlbumUploader() {
        AlbumDetailData albumDetailData = PayControlUtil.getInstance().getAlbumDetail();
        return albumDetailData != null &&
                albumDetailData.getUploaderId() != 0 &&
                UserManager.getInstance().isUserLoggedIn() &&
                String.valueOf(albumDetailData.getUploaderId())
                        .equals(UserManager.getInstance().getUserInfo().getUid());
    }

    //region ====== 倍速播放

    private void createRatioView(ViewGroup container, int parentHeight, int parentWidth) {
        ratioView = new PlayerCardRatioView(this, container, ratioListener, parentHeight, parentWidth);
        PlaybackRatioManager.getInstance().addListener(ratioChangeListener);
    }

    /**
     * The value argument is not used; on any speed change the controls turn active, the panel text
     * is refreshed from the manager and the player is told to apply the speed.
     */
    PlaybackRatioManager.RatioValueChangeListener ratioChangeListener = new PlaybackRatioManager.RatioValueChangeListener() {
        @Override
        public void onRatioChanged(String value) {
            updateRatioState(true);
            ratioView.updateRatioText();
            PlaybackManager.getInstance(getContext()).syncPlaySpeed();
        }
    };


    /**
     * The activated state drives the controls' active look, and the label is always refreshed from
     * the manager's current ratio.
     */
    public void updateRatioState(boolean isClicked) {
        ratioValueTextView.setActivated(isClicked);
        ratioValueXTextView.setActivated(isClicked);
        ratioImageView.setActivated(isClicked);
        ratioValueTextView.setText(PlaybackRatioManager.getInstance().getCurrentRatio());
    }

    /**
     * Checks for null because ratioView exists only once initViews has finished.
     */
    public void collapseRatioView() {
        if (ratioView != null) {
            ratioView.hideRatioPanel();
        }
    }

    /**
     * Undoes the registration from createRatioView and stops the panel's auto-hide timer.
     */
    public void detachRatioListener() {
        PlaybackRatioManager.getInstance().removeListener(ratioChangeListener);
        if (ratioView != null) {
            ratioView.cancelAutoHideTimer();
        }
    }
    //endregion ====== 倍速播放
}
