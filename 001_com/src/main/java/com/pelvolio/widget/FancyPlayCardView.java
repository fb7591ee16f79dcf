/*
 * Builds a radio player card from two layouts inflated into this view, a cover card with previous,
 * play and next controls, titles and a seek bar, and a description panel of the same size, and
 * forwards user actions to one OnPlayCardClickListener. The constructor must run initListeners
 * before initViews, because initViews attaches the listener objects that initListeners creates.
 * setContent fills the texts, chooses live or replay mode from the item's status, and stores a
 * Boolean tag on the previous and next buttons. The click adapter reads that tag to decide between
 * calling the listener and showing a toast. SeekListener keeps the time labels in step with the
 * seek bar through updateTime and reports the final position when a drag ends.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.BroadcastRadioPlayItem;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.util.PlayerDialogHelper;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ScreenUtil;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.ToastUtil;

import com.pelvolio.util.ViewClickAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 带有产品风格的播放卡片
 *
 */
public class FancyPlayCardView extends RelativeLayout {

    private static final Logger LOG = LoggerFactory.getLogger(FancyPlayCardView.class);

    public UniversalView coverImageView;

    public ImageView playButton;
    private ImageView prevButton, nextButton;
    public TextView anchorName, radioDescription, dummyDescription;
    private TextView beginTime, endTime, programName, programDescription, liveStatus;
    public RelativeLayout descriptionLayout, playCardLayout;
    public ScrollView introductionScrollView;
    public SeekBar seekBar;
    /**
     * Receives every card event and is dereferenced without a null check, so
     * setOnPlayCardClickListener must be called before the user can click or finish a seek.
     */
    private OnPlayCardClickListener listener;
    private LayoutInflater layoutInflater;
    private View loadingView;
    /**
     * Shared by the previous, play and next buttons; it runs onClickFeedback before onClickAction
     * on each click.
     */
    private ViewClickAdapter controlListener;
    /**
     * Its tracking flag is read by updateTime to stop programmatic progress changes from
     * overwriting the labels during a drag.
     */
    private SeekListener seekListener;
    /**
     * 负责点击的监听器
     */
    private View.OnClickListener clickListener;
    private int displayMode = 2;

    public interface OnPlayCardClickListener {

        void onPlayClick(FancyPlayCardView playCard);

        void onSeekStop(FancyPlayCardView playCard, int position);

        void onCoverClick(FancyPlayCardView playCard, boolean isAnimator);

        void onNextClick(FancyPlayCardView playCard);

        void onPrevClick(FancyPlayCardView playCard);
    }

    private Context mContext;

    public FancyPlayCardView(Context context) {
        // The imageOptions field initializer runs right after super(context), so the object exists
        // before initImageOptions configures it.
        super(context);
        this.mContext = context;
        initImageOptions(context);
        // Must come before initViews, otherwise the buttons, texts and seek bar would be given
        // null listeners.
        initListeners();
        initViews();
    }

    private ImageOptions imageOptions = new ImageOptions();

    private void initImageOptions(Context context) {
        imageOptions.setLoadingRes(R.drawable.broadcast_cover_default_icon);
        imageOptions.setRotation(context.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));

    }

    /**
     * 直播数据
     */
    public void setContent(BroadcastRadioPlayItem radio){
        // A null item leaves every view unchanged; otherwise the status labels and the anchor are
        // made visible and the texts are refilled.
        if (radio!=null){
            ViewUtils.setVisibility(liveStatus,View.VISIBLE);
            ViewUtils.setVisibility(beginTime,View.VISIBLE);
            ViewUtils.setVisibility(endTime,View.VISIBLE);
            ViewUtils.setVisibility(anchorName,View.VISIBLE);
            String name = radio.getProgramName();
            String anchorName = radio.getHost();
            programName.setText(name);
            String anchorNameFull = StringUtils.format(mContext.getString(R.string.anchor), new Object[]{anchorName});
            this.anchorName.setText(anchorNameFull);
            String radioDes = StringUtils.format(mContext.getString(R.string.broadcast_radio_description), new Object[]{radio.getBroadcastDesc()});
            String programDes = StringUtils.format(mContext.getString(R.string.broadcast_program_description), new Object[]{radio.getDesc()});
            radioDescription.setText(radioDes);
            programDescription.setText(programDes);
            // Status 1 is treated as live: the item's own begin and end strings are shown and the
            // seek bar is hidden and disabled. Any other status shows a default start label, shows
            // the length finishTime minus startTime as the end label, and enables seeking.
            if (radio.getStatus() == 1) {
                liveStatus.setText(R.string.programme_status_living);
                liveStatus.setBackgroundResource(R.drawable.shape_live_red_2dp);
                beginTime.setText(radio.getBeginTime());
                endTime.setText(radio.getEndTime());
                seekBar.setEnabled(false);
                ViewUtils.setVisibility(seekBar,View.GONE);
            } else {
                liveStatus.setText(mContext.getString(R.string.programme_status_reply));
                liveStatus.setBackgroundResource(R.drawable.shape_live_yellow_2dp);
                beginTime.setText(mContext.getString(R.string.defualt_time_str));
                // The long difference is cast to int before formatting, so values beyond the int
                // range wrap.
                endTime.setText(TimeFormatter.formatTime((int) (radio.getFinshTime() - radio.getStartTime())));
                seekBar.setEnabled(true);
                ViewUtils.setVisibility(seekBar,View.VISIBLE);
            }
            // A previous id of -1 stores tag false, which makes the click adapter show a toast
            // instead of calling onPrevClick.
            if (radio.getPreProgramId() == -1) {
                prevButton.setImageResource(R.drawable.btn_broadcast_player_prev);
                // setTag(false) autoboxes through Boolean.valueOf, so it stores the cached
                // Boolean.FALSE instance. This is what lets onClickAction compare tags by
                // identity.
                prevButton.setTag(false);
            } else {
                prevButton.setImageResource(R.drawable.btn_broadcast_player_prev_normal);
                prevButton.setTag(true);
            }
            // Next is also disabled while live (status 1), even when a next programme id exists.
            if (radio.getNextPragramId() == -1 || radio.getStatus() == 1) {
                nextButton.setImageResource(R.drawable.btn_broadcast_player_next);
                nextButton.setTag(false);
            } else {
                nextButton.setImageResource(R.drawable.btn_broadcast_player_next_normal);
                nextButton.setTag(true);
            }
            // Only status 3 changes the play icon here; other statuses leave whatever icon the
            // last click or caller set.
            if (radio.getStatus() == 3){
                playButton.setImageResource(R.drawable.btn_broadcast_player_start_press);
            }
            picUrl = radio.getPic();
        }
    }
    /**
     * Overwrites only the begin label; a later updateTime call replaces it again.
     */
    public void setDuration(String time){
        beginTime.setText(time);
    }

    private void initListeners() {
        controlListener = new ViewClickAdapter(this) {

            @Override
            public void onViewClick(View v) {
                onClickFeedback(v);
                onClickAction(v);
            }

            /**
             * -1 表示尚未从播放器同步播放状态
             */
            private int syncState = -1;
            private boolean playing;

            public void onClickAction(View v) {
                switch (v.getId()) {
                    case R.id.player_card_prev_iv:
                        // Identity comparison with the cached Boolean.TRUE holds only because the
                        // tag was stored by autoboxing; a Boolean created with new Boolean(true)
                        // would fail it.
                        if (prevButton.getTag() == Boolean.valueOf(true)){
                            listener.onPrevClick(FancyPlayCardView.this);
                        }else {
                            ToastUtil.show(mContext,mContext.getString(R.string.broadcast_tip_pre_program));
                        }

                        break;
                    case R.id.player_card_play_iv:
                        syncState = -1;
                        listener.onPlayClick(FancyPlayCardView.this);
                        break;
                    case R.id.player_card_next_iv:
                        if (nextButton.getTag() == Boolean.valueOf(true)){
                            listener.onNextClick(FancyPlayCardView.this);
                        }else {
                            ToastUtil.show(mContext,mContext.getString(R.string.broadcast_tip_next_program));
                        }
                        break;
                    default:
                        break;
                }
            }

            public void onClickFeedback(View v) {
                switch (v.getId()) {
                    case R.id.player_card_play_iv:
                        if (syncState == -1) {
                            // Example: if the player reports playing, playing becomes true here,
                            // the toggle below makes it false, and setPlayIcon receives false
                            // immediately, before onPlayClick runs.
                            playing = PlayerController.getInstance(mContext).isPlaying();
                            syncState = 0;
                        }
                        playing = !playing;
                        PlayerDialogHelper.setPlayIcon(mContext, playing, playButton);
                        break;
				default:
					break;
				}
			}

		};

        // A cover click also resets the description panel's background and reports true; clicks on
        // the description texts or the scroll view report false.
        clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.player_card_cover_iv:
                        descriptionLayout.setBackgroundResource(R.drawable.broadcastradio_des_defualt_bg);
                        listener.onCoverClick(FancyPlayCardView.this, true);
                        break;
                    case R.id.play_card_description_layout:
                        listener.onCoverClick(FancyPlayCardView.this, false);
                        break;
                    case R.id.player_card_description_program_tv:
                        listener.onCoverClick(FancyPlayCardView.this, false);
                        break;
                    case R.id.player_card_description_radio_tv:
                        listener.onCoverClick(FancyPlayCardView.this, false);
                        break;
                    case R.id.player_card_description_dummy_tv:
                        listener.onCoverClick(FancyPlayCardView.this, false);
                        break;
                    case R.id.player_card_introduction_scrollView:
                        listener.onCoverClick(FancyPlayCardView.this, false);
                        break;

                    default:
                        break;
                }
            }
        };

        seekListener = new SeekListener();
	}


	private View descriptionView;

    private void updateTime(boolean fromUser, int progress, int duration) {
        // Labels change when the user moves the thumb, or when progress is set from code while no
        // drag is in progress. Example: progress 30 with max 120 shows formatTime(30) as the begin
        // label and formatTime(120) as the end label.
        if (fromUser || (seekListener != null && !seekListener.tracking)) {
            endTime.setText(TimeFormatter.formatTime(duration));
            beginTime.setText(TimeFormatter.formatTime(progress));
        }
    }

    private void initViews() {
        layoutInflater = LayoutInflater.from(mContext);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // cardView and descriptionView both refer to this card. Each findViewById call therefore
        // searches the whole combined hierarchy.
        cardView = layoutInflater.inflate(R.layout.layout_fancy_play_card,this);
        descriptionView = layoutInflater.inflate(R.layout.layout_fancy_play_card_description,this);

        // The height is 66.8% of the screen height and the width is 70.6% of that height. Example:
        // a 1920 px screen gives 1282.56, rounded to 1283, and a width of 905.49, rounded to 905.
        float cardHeight = ScreenUtil.getScreenHeight(mContext) * 0.668f;
        float cardWidth = cardHeight * 0.706f;
        //背景模板
        playCardLayout = (RelativeLayout) cardView.findViewById(R.id.play_card_layout);
        // The existing params object is mutated in place rather than replaced, so the new size
        // applies when the view is next measured.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playCardLayout.getLayoutParams();
        params.width = Math.round(cardWidth);//要转一下
        params.height = Math.round(cardHeight);
        //描述的模板
        descriptionLayout = (RelativeLayout) descriptionView.findViewById(R.id.play_card_description_layout);
        RelativeLayout.LayoutParams paramsDes = (RelativeLayout.LayoutParams) descriptionLayout.getLayoutParams();
        paramsDes.width = Math.round(cardWidth);//要转一下
        paramsDes.height = Math.round(cardHeight);
        //图片

        coverImageView = (UniversalView) cardView.findViewById(R.id.player_card_cover_iv);
        ViewGroup.LayoutParams imageParm = coverImageView.getLayoutParams();
        // The cover is made square with its side equal to the card width, for example 905 × 905.
        imageParm.width = imageParm.height = params.width;
        coverImageView.setOnClickListener(clickListener);

        liveStatus = (TextView) cardView.findViewById(R.id.item_live_status_btn);

        loadingView = cardView.findViewById(R.id.broadcast_player_card_loading_iv);


        //前后播放控制
        prevButton = (ImageView) cardView.findViewById(R.id.player_card_prev_iv);
        playButton = (ImageView) cardView.findViewById(R.id.player_card_play_iv);
        nextButton = (ImageView) cardView.findViewById(R.id.player_card_next_iv);
        prevButton.setOnClickListener(controlListener);
        playButton.setOnClickListener(controlListener);
        nextButton.setOnClickListener(controlListener);

        //标题
        anchorName = (TextView) cardView.findViewById(R.id.player_card_anchor_name_tv);
        beginTime = (TextView) cardView.findViewById(R.id.player_card_program_begin_tv);
        endTime = (TextView) cardView.findViewById(R.id.player_card_program_end_tv);
        programName = (TextView) cardView.findViewById(R.id.player_card_program_name_tv);


        //seekbar
        seekBar = (SeekBar) cardView.findViewById(R.id.player_card_seekbar);
        seekBar.setOnSeekBarChangeListener(seekListener);

        //电台介绍
        radioDescription = (TextView) descriptionView.findViewById(R.id.player_card_description_radio_tv);
        radioDescription.setOnClickListener(clickListener);
        programDescription = (TextView) descriptionView.findViewById(R.id.player_card_description_program_tv);
        programDescription.setOnClickListener(clickListener);
        dummyDescription = (TextView) descriptionView.findViewById(R.id.player_card_description_dummy_tv);
        dummyDescription.setOnClickListener(clickListener);
        introductionScrollView = (ScrollView) descriptionView.findViewById(R.id.player_card_introduction_scrollView);

    }

    private View cardView;

    private class SeekListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * True from touch start to touch stop; updateTime reads it.
         */
        public boolean tracking = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The seek bar's max is passed as the duration, so the end label always shows the full
            // range.
            int max = seekBar.getMax();
            updateTime(fromUser, progress, max);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            tracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            tracking = false;
            // The position is reported only when the drag ends, not on each intermediate change.
            listener.onSeekStop(FancyPlayCardView.this, seekBar.getProgress());
        }
    }

    private String picUrl;

    public void setPicUrl(String picUrl) {
        // This overwrites the value that setContent also assigns from the item's picture.
        this.picUrl = picUrl;
    }

    public Bitmap getCachedBitmap() {
        try {
            // The drawing cache must be enabled for getDrawingCache to return a bitmap. The
            // finally block turns the cache off again even if extraction throws.
            coverImageView.setDrawingCacheEnabled(true);
            // extractThumbnail scales and centre-crops the cached image to exactly 100 × 100
            // pixels.
            return ThumbnailUtils.extractThumbnail(
                    coverImageView.getDrawingCache(),
                    100, 100);
        } finally {
            coverImageView.setDrawingCacheEnabled(false);
        }
    }

    public void setOnPlayCardClickListener(OnPlayCardClickListener onPlayCardClickListener) {
        this.listener = onPlayCardClickListener;
    }

    public UniversalView getCoverImageView() {
        return coverImageView;
    }

    public void setCoverImageView(UniversalView coverImageView) {
        // Only the field is replaced; the click listener and square sizing applied in initViews
        // stay on the originally inflated view.
        this.coverImageView = coverImageView;
    }
}
