/*
 * Shows one broadcast programme as a fixed-size card with a cover, live or replay badge, host,
 * times, seek bar and prev, play and next buttons, plus a same-sized description panel that starts
 * hidden. Both layouts are inflated into this view, and setContent fills them from a
 * BroadcastRadioPlayItem. It also records in the prev and next button tags whether each move is
 * allowed. Clicks, seek releases and description requests are passed to the
 * OnPlayCardClickListener, which must be set before the user touches the card because the handlers
 * call it directly. Clicking the cover arms a one-shot layout listener that sizes the description
 * panel's contents once it has been laid out.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.BroadcastRadioPlayItem;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.PlayerDialogHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ScreenUtil;
import com.pelvolio.util.TimeFormatter;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.util.ViewClickAdapter;
import com.pelvolio.util.ViewUtils;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 播放上的主页面.
 * 
 */
public class PlayCardView extends RelativeLayout {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(PlayCardView.class);

	private View cardView;
	private View descriptionView;
	private SeekBarListener seekListener;
	private ViewClickAdapter touchListener;
	private OnClickListener clickListener;

	private LayoutInflater inflater;
	private OnPlayCardClickListener listener;

	/** 直播状态 **/
	private TextView statusView;
	/** 主播 **/
	public TextView anchorNameView;
	/** 开始时间 **/
	private TextView beginTimeView;
	/** 结束时间 **/
	private TextView endTimeView;
	/** 节目名称 **/
	private TextView programNameView;
	private TextView programDescView;
	public TextView radioDescView;
	public RelativeLayout descriptionLayout;
	private View loadingView;

	public SeekBar seekBar;

	/** 播放按钮 **/
	public ImageView playButton;
	/** 上一个按钮 **/
	private ImageView prevButton;
	/** 下一个按钮 **/
	private ImageView nextButton;
	public RelativeLayout cardLayout;

	/**
	 * Assigned here and not read anywhere in this class.
	 */
	private int cardStyle = 2;

	/**
	 * Built on the first setLoading call and reused after that, so its listener is attached only
	 * once.
	 */
	private Animation showAnimation;

	/** 频率封面 **/
	public UniversalView coverView;

	private Context context;

	/**
	 * Set by setContent or setPicUrl and read only by loadCover, so a new URL is not shown until
	 * loadCover runs.
	 */
	private String picUrl;

	/**
	 * applyImageRadius passes the image-radius dimension to setRotation before loadCover sets the
	 * loading resource on it.
	 */
	private ImageOptions imageOptions = new ImageOptions();

	public ScrollView introScrollView;

	public TextView dummyView;

	/**
	 * Created on the first cover click and kept so that removeLayoutListener can detach the same
	 * instance.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

	public PlayCardView(Context context) {
		super(context);
		this.context = context;
		// initListeners must run before initViews, because initViews attaches touchListener,
		// clickListener and seekListener; reversing the order would attach nulls.
		applyImageRadius(context);
		initListeners();
		initViews();
	}

	private void applyImageRadius(Context context) {
		imageOptions.setRotation(context.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
	}

	/**
	 * 设置内容.
	 * 
	 * @param radio
	 */
	public void setContent(BroadcastRadioPlayItem radio) {
		// A null item returns early and leaves whatever the card showed before.
		if (radio == null) {
			return;
		}
		// Undoes the hiding done by showNoProgram.
		ViewUtils.setVisibility(statusView, View.VISIBLE);
		ViewUtils.setVisibility(beginTimeView, View.VISIBLE);
		ViewUtils.setVisibility(endTimeView, View.VISIBLE);
		ViewUtils.setVisibility(anchorNameView, View.VISIBLE);

		String name = radio.getProgramName();
		String anchorName = radio.getHost();

		programNameView.setText(name);

		// An empty host leaves the previous anchor text in place.
		if (!TextUtils.isEmpty(anchorName)) {
			String anchorNameFull = StringUtils.format(context
					.getString(R.string.anchor), anchorName);
			anchorNameView.setText(anchorNameFull);
		}

		// 频率简介
		String broadcastDes = radio.getBroadcastDesc();
		String programDes = radio.getDesc();
		if (TextUtils.isEmpty(broadcastDes)) {
			radioDescView.setText(StringUtils.format(context
					.getString(R.string.broadcast_radio_description), context
					.getString(R.string.broadcast_introduction_broadcast_empty)));
		} else {
			radioDescView.setText(StringUtils.format(context
					.getString(R.string.broadcast_radio_description), radio
					.getBroadcastDesc()));
		}
		// 节目简介
		if (TextUtils.isEmpty(programDes)) {
			programDescView.setText(StringUtils.format(context
					.getString(R.string.broadcast_program_description),
					context.getString(R.string.broadcast_introduction_program_empty)));
		} else {
			programDescView.setText(StringUtils.format(context
					.getString(R.string.broadcast_program_description), radio
					.getDesc()));
		}

		// Status 1 takes the live branch: real begin and end times, with the seek bar disabled and
		// removed.
		if (radio.getStatus() == 1) {
			statusView.setText(R.string.programme_status_living);
			statusView
					.setBackgroundResource(R.drawable.shape_live_red_2dp);
			beginTimeView.setText(radio.getBeginTime());
			endTimeView.setText(radio.getEndTime());
			seekBar.setEnabled(false);

			ViewUtils.setVisibility(seekBar, View.GONE);
		} else {
			statusView.setText(context
					.getString(R.string.programme_status_reply));
			statusView
					.setBackgroundResource(R.drawable.shape_live_yellow_2dp);
			beginTimeView.setText(context
					.getString(R.string.defualt_time_str));
			// In replay the end label shows finish minus start, narrowed to int; for example 5400
			// - 1800 gives formatTime(3600).
			endTimeView.setText(TimeFormatter.formatTime(
					(int) (radio.getFinshTime() - radio.getStartTime())));
			seekBar.setEnabled(true);

			ViewUtils.setVisibility(seekBar, View.VISIBLE);
		}
		// A previous id of -1 stores false in the tag, and the click handler then shows a toast
		// instead of calling onPrevClick.
		if (radio.getPreProgramId() == -1) {
			prevButton.setImageResource(R.drawable.btn_broadcast_player_prev);
			prevButton.setTag(false);
		} else {
			prevButton.setImageResource(R.drawable.btn_broadcast_player_prev_normal);
			prevButton.setTag(true);
		}

		// Next is also blocked while live, so only a replay with a next id enables it.
		if (radio.getNextPragramId() == -1 || radio.getStatus() == 1) {
			nextButton.setImageResource(R.drawable.btn_broadcast_player_next);
			nextButton.setTag(false);
		} else {
			nextButton.setImageResource(R.drawable.btn_broadcast_player_next_normal);
			nextButton.setTag(true);
		}

		// Only status 3 changes the play image; other statuses keep whatever icon was set last.
		if (radio.getStatus() == 3) {
			playButton.setImageResource(R.drawable.btn_broadcast_player_start_press);
		}

		picUrl = radio.getPic();

	}

	/**
	 * 设置无节目时的显示。
	 */
	public void showNoProgram() {
		// Hides the status, times, host and seek bar but leaves the buttons and descriptions as
		// they are; the next setContent makes them visible again.
		String name = context.getString(R.string.broadcast_no_program);

		programNameView.setText(name);

		ViewUtils.setVisibility(statusView, View.INVISIBLE);
		ViewUtils.setVisibility(beginTimeView, View.INVISIBLE);
		ViewUtils.setVisibility(endTimeView, View.INVISIBLE);
		ViewUtils.setVisibility(anchorNameView, View.INVISIBLE);
		ViewUtils.setVisibility(seekBar, View.GONE);
	}

	public void setDuration(String startTime) {
		// Writes only to the begin-time label.
		beginTimeView.setText(startTime);
	}

	private void initListeners() {

		touchListener = new ViewClickAdapter(this) {

			// -1 means the cached playing flag is stale and must be read from the player on the
			// next touch.
			private int playState = -1;
			private boolean playing;

			@Override
			public void onViewClick(View v) {
				// The icon flips before the listener is called, so the user sees the new state at
				// once.
				onViewTouch(v);
				switch (v.getId()) {
				case R.id.player_card_prev_iv:
					// The identity test works because setTag(true) autoboxes through
					// Boolean.valueOf, which returns the same cached instance.
					if (prevButton.getTag() == Boolean.valueOf(true)) {
						listener.onPrevClick(PlayCardView.this);
					} else {
						ToastUtil
								.show(context,
										context.getString(R.string.broadcast_tip_pre_program));
					}
					break;
				case R.id.player_card_play_iv:
					// 重置状态，下次按下时重新读取播放器状态
					playState = -1;
					listener.onPlayClick(PlayCardView.this);
					break;
				case R.id.player_card_next_iv:
					if (nextButton.getTag() == Boolean.valueOf(true)) {
						listener.onNextClick(PlayCardView.this);
					} else {
						ToastUtil
								.show(context,
										context.getString(R.string.broadcast_tip_next_program));
					}
					break;
				}

			}

			public void onViewTouch(View v) {
				switch (v.getId()) {
				case R.id.player_card_play_iv:
					// On the first touch after a reset, the real player state is loaded and then
					// inverted below; for example, playing true becomes false, and setPlayIcon is
					// given false.
					if (playState == -1) {
						playing = PlayerController.getInstance(context).isPlaying();
						playState = 0;
					}
					playing = !playing ? true : false;
					PlayerDialogHelper.setPlayIcon(context, playing, playButton);
					break;
				}

			}
		};

		clickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Only the cover passes true and arms the layout listener; every part of the
				// description panel passes false.
				case R.id.play_card_description_layout:
					listener.onDescriptionRequest(PlayCardView.this, false);
					break;
				case R.id.player_card_cover_iv:
					addLayoutListener();
					listener.onDescriptionRequest(PlayCardView.this, true);
					break;
				case R.id.player_card_description_program_tv:
					listener.onDescriptionRequest(PlayCardView.this, false);
					break;
				case R.id.player_card_description_radio_tv:
					listener.onDescriptionRequest(PlayCardView.this, false);
					break;
				case R.id.player_card_description_dummy_tv:
					listener.onDescriptionRequest(PlayCardView.this, false);
					break;
				case R.id.player_card_introduction_scrollView:
					listener.onDescriptionRequest(PlayCardView.this, false);
					break;
				}
			}
		};

		seekListener = new SeekBarListener();
	}

	private void updateProgressText(boolean fromUser, int position,
			int duration) {
		// Updates from code are ignored while the user drags, so progress ticks cannot overwrite
		// the time the user is choosing.
		if (fromUser || seekListener != null && !seekListener.tracking) {
			// The end label shows the seek bar's max, as passed in by onProgressChanged.
			endTimeView.setText(TimeFormatter.formatTime(duration));
			beginTimeView.setText(TimeFormatter.formatTime(position));
		}
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		inflater = LayoutInflater.from(context);
		// inflate with a parent returns that parent, so cardView and descriptionView both refer to
		// this view, and each lookup searches both layouts.
		cardView = inflater.inflate(R.layout.layout_play_card, this);
		descriptionView = inflater.inflate(R.layout.layout_play_card_description, this);

		// The card is 53.1% of screen height and 0.706 of that wide; for example, 1920 gives
		// 1019.52, rounded to 1020, and a width of 719.78, rounded to 720.
		float cardHeight = ScreenUtil.getScreenHeight(context) * 0.531f;
		float cardWidth = cardHeight * 0.706f;

		cardLayout = (RelativeLayout) cardView
				.findViewById(R.id.play_card_layout);
		// The params are changed in place before the first layout pass and applied when the view
		// is measured.
		LayoutParams params = (LayoutParams) cardLayout.getLayoutParams();
		params.width = Math.round(cardWidth);
		params.height = Math.round(cardHeight);

		descriptionLayout = (RelativeLayout) descriptionView.findViewById(R.id.play_card_description_layout);
		LayoutParams paramsDes = (LayoutParams) descriptionLayout.getLayoutParams();
		paramsDes.width = Math.round(cardWidth);
		paramsDes.height = Math.round(cardHeight);
		descriptionLayout.setVisibility(GONE);

		coverView = (UniversalView) cardView
				.findViewById(R.id.player_card_cover_iv);
		ViewGroup.LayoutParams imageParm = coverView.getLayoutParams();
		// The cover is square, with each side equal to the card width.
		imageParm.width = imageParm.height = params.width;
		coverView.setOnClickListener(clickListener);

		// 状态 (直播，回听)
		statusView = (TextView) cardView.findViewById(R.id.item_live_status_btn);

		// loading
		loadingView = cardView.findViewById(R.id.broadcast_player_card_loading_iv);

		// 上一个
		prevButton = (ImageView) cardView.findViewById(R.id.player_card_prev_iv);
		// 播放按钮
		playButton = (ImageView) cardView.findViewById(R.id.player_card_play_iv);
		// 下一个
		nextButton = (ImageView) cardView.findViewById(R.id.player_card_next_iv);
		prevButton.setOnClickListener(touchListener);
		playButton.setOnClickListener(touchListener);
		nextButton.setOnClickListener(touchListener);

		// 主播名
		anchorNameView = (TextView) cardView
				.findViewById(R.id.player_card_anchor_name_tv);
		beginTimeView = (TextView) cardView
				.findViewById(R.id.player_card_program_begin_tv);
		endTimeView = (TextView) cardView
				.findViewById(R.id.player_card_program_end_tv);
		programNameView = (TextView) cardView
				.findViewById(R.id.player_card_program_name_tv);
		seekBar = (SeekBar) cardView.findViewById(R.id.player_card_seekbar);
		seekBar.setOnSeekBarChangeListener(seekListener);

		// 描述页面
		radioDescView = (TextView) descriptionView
				.findViewById(R.id.player_card_description_radio_tv);
		radioDescView.setOnClickListener(clickListener);
		programDescView = (TextView) descriptionView
				.findViewById(R.id.player_card_description_program_tv);
		programDescView.setOnClickListener(clickListener);
		dummyView = (TextView) descriptionView.findViewById(R.id.player_card_description_dummy_tv);
		dummyView.setOnClickListener(clickListener);
		introScrollView = (ScrollView) descriptionView.findViewById(R.id.player_card_introduction_scrollView);
		introScrollView.setOnClickListener(clickListener);
		descriptionLayout.setOnClickListener(clickListener);


	}


	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void loadCover() {
		// Without a URL the default drawable is set directly; an OutOfMemoryError is logged, and
		// the cover is then left unchanged.
		if (StringUtils.isEmpty(picUrl)) {
			try {
				coverView.setImageResource(R.drawable.broadcast_cover_default_icon);
			} catch (OutOfMemoryError oom) {
				LogUtil.logError(PlayCardView.class, "setImageResource failed = {}", oom.toString());
			}
		} else {
			imageOptions.setLoadingRes(R.drawable.broadcast_cover_default_icon);
			coverView.setOptions(imageOptions);
			// The loader is given the "/340_340" form of the URL built by UrlUtil, with the
			// default drawable shown while it loads.
			coverView.setUri(UrlUtil.getCustomPicUrl("/340_340", picUrl));
			ImageLoader.getInstance().display(coverView);
		}
	}

	/**
	 * Renders the cover through the drawing cache and scales it to a 100 by 100 thumbnail; the
	 * finally block turns the cache off even if extraction throws.
	 */
	public Bitmap getCachedBitmap() {
		try {
			coverView.setDrawingCacheEnabled(true);
			Bitmap b = coverView.getDrawingCache();
			b = ThumbnailUtils.extractThumbnail(b, 100, 100);
			return b;
		} finally {
			coverView.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * 设置播放卡片的点击事件.
	 * 
	 * @param onPlayCardClickListener
	 */
	public void setOnPlayCardClickListener(
			OnPlayCardClickListener onPlayCardClickListener) {
		this.listener = onPlayCardClickListener;
	}

	/**
	 * 播放,上一个,下一个等按钮的点击事件.
	 * 
	 */
	public interface OnPlayCardClickListener {
		/**
		 * 播放.
		 * 
		 * @param v
		 */
		public void onPlayClick(PlayCardView v);

		/**
		 * 下一个.
		 * @param v
		 */
		public void onNextClick(PlayCardView v);

		/**
		 * 上一个.
		 * @param v
		 */
		public void onPrevClick(PlayCardView v);

		/**
		 * 拖动.
		 * @param v
		 * @param progress
		 */
		public void onSeekTo(PlayCardView v, int progress);

		/** 简介 **/
		void onDescriptionRequest(PlayCardView playCardView, boolean currentValue);

	}

	/**
	 * 播放进度监听类.
	 * 
	 */
	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		/**
		 * True between touch start and touch stop, and read by updateProgressText.
		 */
		public boolean tracking = false;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			int duration = seekBar.getMax();
			updateProgressText(fromUser, progress, duration);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			tracking = true;

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			tracking = false;
			// The listener gets only the position at release, never the intermediate drag values.
			listener.onSeekTo(PlayCardView.this, seekBar.getProgress());
		}

	}

	public void setLoading(boolean bStart) {
		// A 2000 ms rotation; when it ends, the loading view's animation is cleared, and on
		// Honeycomb and later its layer type is reset to none.
		if (showAnimation == null) {
			showAnimation = RotateAnimUtil.getRotateAnimation(context);
			showAnimation.setDuration(2000);
			showAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					loadingView.clearAnimation();
					if (ViewUtils.hasHoneycomb()) {
						loadingView.setLayerType(View.LAYER_TYPE_NONE, null);
					}
				}
			});
		}

		if (bStart) {
			// Starts only if the view is not already visible, so repeated calls do not restart the
			// spin.
			if (loadingView.getVisibility() != View.VISIBLE) {
				loadingView.setVisibility(View.VISIBLE);
				loadingView.startAnimation(showAnimation);
			}
			// The play circle background is removed while loading and restored when loading stops.
			ViewUtils.setBackground(playButton, (Drawable) null);
		} else {
			if (loadingView.getVisibility() == View.VISIBLE) {
				loadingView.setVisibility(View.INVISIBLE);
				loadingView.clearAnimation();
			}
			playButton
					.setBackgroundResource(R.drawable.btn_broadcast_play_circle);
		}

	}

	public UniversalView getCoverImageView() {
		return coverView;
	}

	public void setCoverImageView(UniversalView coverImageView) {
		this.coverView = coverImageView;
	}

	/**
	 * Does nothing until the cover has been clicked at least once.
	 */
	public void removeLayoutListener() {
		if (null != globalLayoutListener) {
			ViewUtils.removeGlobalLayoutListener(descriptionLayout, globalLayoutListener);
		}
	}

	/**
	 * The single listener instance is added again on each cover click, and it removes itself on
	 * its first callback, so each click gives exactly one recompute.
	 */
	private void addLayoutListener() {
		ViewTreeObserver vto = descriptionLayout.getViewTreeObserver();
		if (globalLayoutListener == null) {
			globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					ViewUtils.removeGlobalLayoutListener(descriptionLayout, this);
					int height = descriptionLayout.getHeight();
					int width = descriptionLayout.getMeasuredWidth();
					int textView1Height = radioDescView.getHeight();
					int textView2Height = programDescView.getMeasuredHeight();

					// The background is applied only when the panel has a real size, but the
					// filler view is sized either way.
					if (height > 0 && width > 0) {
						applyBlurBackground(width, height);
					}
					// 占位视图填满描述区剩余的高度
					int textView3Height = (height - (textView1Height + textView2Height));

					ViewGroup.LayoutParams layoutParams = dummyView.getLayoutParams();
					layoutParams.width = width;
					layoutParams.height = textView3Height;
					dummyView.setLayoutParams(layoutParams);
				}
			};
		}
		vto.addOnGlobalLayoutListener(globalLayoutListener);
	}

	/**
	 * Loads the default description bitmap, rounds its corners with the image-radius dimension,
	 * and sets it as the scroll view's background.
	 */
	private void applyBlurBackground(int width, int height) {
		Bitmap blurBitmap = BitmapUtil.loadResourceBitmap(context, R.drawable.broadcastradio_des_defualt_bg);
		Bitmap resizeBitmap = BitmapUtil.toRoundedCorners(blurBitmap, getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
		Drawable drawable = new BitmapDrawable(getResources(), resizeBitmap);
		ViewUtils.setBackground(introScrollView, drawable);
	}
}
