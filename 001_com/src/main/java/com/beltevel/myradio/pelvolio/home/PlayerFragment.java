/*
 * Runs the player screen. It shows a ViewPager of radio cards, the playback buttons and a seek bar
 * with a floating time label, plus download, like, follow, share, detail and alarm actions for the
 * current radio and audio. A card swipe is debounced through mHandler's MSG_PAGE_SELECTED message,
 * which asks PlayerManager to play the radio at that index. A radio change reported by
 * PlayerRadioListManager rebuilds the cards instead. The flags mEnableOnPageChangeListener and
 * mEnableOnPlayingRadioChangedListener stop each of these two paths from starting the other.
 * PlayerService state callbacks keep the play icon, seek bar, like button and download button in
 * step with playback. initView must run before any listener fires, because it assigns every view
 * the listeners touch and registers the listeners; onDestroy unregisters the player-state and
 * radio-change listeners.
 */
package com.beltevel.myradio.pelvolio.home;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.alarmclock.AddAlarmUtil;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.ShareReportDao;
import com.beltevel.myradio.pelvolio.dao.UserDao;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.FloatLayerData;
import com.beltevel.myradio.pelvolio.dao.model.PlayerRadioListItem;
import com.beltevel.myradio.pelvolio.dao.model.ShareEntry;
import com.beltevel.myradio.pelvolio.download.DownloadListManager;
import com.beltevel.myradio.pelvolio.download.DownloadManager;
import com.beltevel.myradio.pelvolio.download.model.DownloadItem;
import com.beltevel.myradio.pelvolio.exception.EmptyResultException;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayItem;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerService;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.AlarmSetting;
import com.beltevel.myradio.pelvolio.util.BitmapManager;
import com.beltevel.myradio.pelvolio.util.DataUtil;
import com.beltevel.myradio.pelvolio.util.DateFormatUtil;
import com.beltevel.myradio.pelvolio.util.DeviceUtil;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.PlayFragmentUtil;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.UserGuideSetting;
import com.beltevel.myradio.pelvolio.util.share.ShareAPI;
import com.beltevel.myradio.pelvolio.widget.MarqueeText;
import com.beltevel.myradio.pelvolio.widget.PlayCardView;
import com.beltevel.myradio.pelvolio.widget.PlayPageAdapter;
import com.beltevel.myradio.pelvolio.widget.PlayViewPager;
import com.beltevel.myradio.pelvolio.widget.ShareDialog;
import com.beltevel.myradio.pelvolio.widget.SheetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerFragment extends Fragment {
	private static final String TAG = PlayerFragment.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(PlayerFragment.class);
	/**
	 * The only message mHandler handles; onPageSelected posts it, and each new selection replaces
	 * the one still pending.
	 */
	private static final int MSG_PAGE_SELECTED = 1;
	/**
	 * Delay for a selection that comes less than HANDLE_PAGE_SELECTED_INTERVAL after the previous
	 * one. The small delay below is used otherwise, so a fast run of swipes settles before a radio
	 * switch.
	 */
	private static final int DELAY_PAGE_SELECTED = 2000;
	private static final int DELAY_PAGE_SELECTED_SMALL = 300;
	/**
	 * How long page-selection handling stays off after onPlayingRadioChanged rebuilds the cards,
	 * so the setCurrentItem call made there is not taken as a user swipe.
	 */
	private static final int DELAY_ENABLE_PAGE_CHANGE = 500;
	/**
	 * Turns seek-bar milliseconds into whole seconds for the seek report, e.g. 93500 / 1000 = 93.
	 */
	private static final int SECOND_TIME_DIVIDER = 1000;
	/**
	 * Seek direction values passed to reportPlaySeekEvent: increase when the end progress is at or
	 * past the start progress, decrease otherwise.
	 */
	private static final String SEEK_TYPE_INCREASE = "2";
	private static final String SEEK_TYPE_DECREASE = "1";
	/**
	 * Scale of the centred card. ZoomOutPageTransformer also uses it, shrinking cards toward 1.0
	 * as they move off centre.
	 */
	private static final float MAX_SCALE = 1.25f;// 放大因子
	/**
	 * Used only in the page-margin formula in initView, together with MAX_PAGE_HISTORY as a
	 * divisor.
	 */
	private static final float MARGIN_FACTOR = 1.6f;
	/**
	 * Card count at which removeHistoryCard drops the head card; it also divides the margin term
	 * in initView.
	 */
	private static final int MAX_PAGE_HISTORY = 8;
	private static final int HANDLE_PAGE_SELECTED_INTERVAL = 2000;
	/**
	 * Backs mPlayPageAdapter. Card i shows radio i of PlayerRadioListManager, and the list holds
	 * cards from 0 up to one past the current radio, so a forward swipe always has a card to land
	 * on.
	 */
	private List<PlayCardView> pageViews;
	private PlayPageAdapter mPlayPageAdapter;
	private PlayViewPager mPlayViewPager;
	private SeekBar mSeekbar;
	private ImageView mPlayIv, mPlayPre, mPlayNext, mImgBack, mImgAttention, mImgAlreadyFollowed, mImgAlarm;
	private View mImgDetail;
	private TextView mRadioTitle, mAudioTitle, mDurationTv, mBtnDownload, mBtnLike, mBtnShare, mBtnDownloadCover;
	private View mCover, mViewPagerCover;
	private ProgressBar mProgressBar;
	private CheckedTextView mThumbTextView;
	/**
	 * Smallest left margin of the thumb time label; adjustThumbTextPosition keeps the same gap on
	 * the right.
	 */
	private int mThumbTextMarginLeft = 0;
	/**
	 * Set in onDestroy; the delayed runnable posted from initView checks it before building the
	 * pager.
	 */
	private boolean mIsDestroyed = false;
	/**
	 * Head card taken out by removeHistoryCard; the next addCardAtTail reuses it instead of
	 * inflating a new PlayCardView.
	 */
	private PlayCardView mRecyledPlayCardView;// 回收
	/**
	 * The first flag is cleared while MSG_PAGE_SELECTED is handled, and the second for
	 * DELAY_ENABLE_PAGE_CHANGE after a radio-list rebuild. Each stops the other path from reacting
	 * to a change it caused.
	 */
	private boolean mEnableOnPlayingRadioChangedListener = true,mEnableOnPageChangeListener = true;
	/**
	 * mPreIndex is the page index at the last handled MSG_PAGE_SELECTED. It tells whether the
	 * radio really changed and which way the user swiped. mSeekBarStartProgress is the progress
	 * when a seek drag began.
	 */
	private int mPreIndex = 0, mSeekBarStartProgress = 0;
	/**
	 * True from a touch-down on the pager until the scroll state returns to idle. The page
	 * transformer scales cards only while it is set.
	 */
	private boolean mIsViewPagerMoveing = false;
	private long mLastOnPageSelectedTimestamp = 0;
	/**
	 * Makes onPageSelected ignore the one selection caused by initViewPager's own setCurrentItem.
	 */
	private boolean mDoingInitViewPager = false;
	/**
	 * Records that a drag moved over the lock cover, so the matching ACTION_UP shows the
	 * switch-forbidden toast once.
	 */
	private boolean mMoveOnViewPagerCover = false;
	/**
	 * Cleared when the user releases the seek bar. The next onProgress tick sets it back without
	 * moving the bar, so a position reported before the seek cannot snap the thumb back.
	 */
	private boolean mSeekHandled = true;
	/**
	 * Whether PlayerManager was playing when IsPlayingAudio paused it for an alarm;
	 * IsPlayingAudioForMeeting resumes playback only when this is true.
	 */
	private boolean mPlaying=false;
	
	/**
	 * Alarm sheet built once in initView; showAlarmDialog sets its buttons and message each time
	 * it is shown.
	 */
	private SheetAlertDialog setMsg;
	long snoozeTime = 600000L;
	/**
	 * Resumes the audio that the alarm paused, if any, then hands the snooze to AddAlarmUtil.
	 */
	private void snooze()
	{
		IsPlayingAudioForMeeting();
		AddAlarmUtil.snooze(getActivity());
	}

	/**
	 * Asks AddAlarmUtil to dismiss the pending alarm, passing false. The alarm dialog's play
	 * button calls it before starting the alarm radio.
	 */
	public void CanselSnooze()
	{
		AddAlarmUtil.dismiss(getActivity(), false);
	}

	/**
	 * Rebuilds the card window when PlayerRadioListManager reports a new current radio. Changes
	 * this fragment causes itself are ignored, because the handler clears
	 * mEnableOnPlayingRadioChangedListener while it calls playRadioAtIndex.
	 */
	PlayerRadioListManager.OnPlayingRadioChangedListener mOnPlayingRadioChangedListener = new PlayerRadioListManager.OnPlayingRadioChangedListener() {
		@Override
		public void onPlayingRadioChanged(ArrayList<PlayerRadioListItem> radioList, int newIndex) {
			if (mEnableOnPlayingRadioChangedListener) {
				// Turned off before setCurrentItem below so that the selection it fires does not
				// call playRadioAtIndex again; the runnable at the end turns it back on after 500
				// ms.
				mEnableOnPageChangeListener = false;
				logger.info("steven onPlayingRadioChanged");
				pageViews.clear();
				int realIndex = newIndex;
				if (newIndex == 6) {// 调整历史电台列表，当前位置前移一位
					PlayerRadioListManager.getInstance(getActivity()).adjustHistoryRadio();
					// Example: newIndex 6 gives realIndex 5, so cards 0 to 6 are built (capped by
					// radioList.size()) and page 5 is selected.
					realIndex = newIndex - 1;
				}

				// Builds the same window as initViewPager: every radio before the current one plus
				// one card after it. Further cards come from addCardAtTail.
				for (int i = 0; i <= realIndex + 1 && i < radioList.size(); i++) {
					PlayCardView playCardView = new PlayCardView(getActivity());
					playCardView.setPicUrl(radioList.get(i).getPicUrl());
					pageViews.add(playCardView);
				}
				PlayerRadioListItem playerRadioListItem = radioList.get(realIndex);
				mPlayPageAdapter.notifyDataSetChanged();
				if (playerRadioListItem != null) {
					mRadioTitle.setText(playerRadioListItem.getRadioName());
					setImgAttentionVisibility(playerRadioListItem);
				}
				// The card is enlarged directly because the page transformer scales cards only
				// while the user is touching the pager.
				mPlayViewPager.setCurrentItem(realIndex);
				scaleBigCardImg(realIndex);
				// Hides the empty-list cover, since a radio is now shown.
				mCover.setVisibility(View.GONE);
				
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mEnableOnPageChangeListener = true;	
					}
				}, DELAY_ENABLE_PAGE_CHANGE);
			}
		}
	};

	/**
	 * One listener for every button; it picks the action by comparing the clicked view's id with
	 * each field's id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == mPlayIv.getId()) {// 播放按钮
				// The icon is switched at once. The PlayerService state callbacks set it again
				// when the real state arrives.
				if (PlayerManager.getInstance(getActivity()).isPlaying()) {
					PlayerManager.getInstance(getActivity()).pause();
					mPlayIv.setImageResource(R.drawable.btn_play_start);
					
				} else {
					PlayerManager.getInstance(getActivity()).play();
					mPlayIv.setImageResource(R.drawable.btn_play_pause);
				}
			} else if (v.getId() == mPlayPre.getId()) {// 上一首
				PlayerManager.getInstance(getActivity()).playPreAudio();
			} else if (v.getId() == mPlayNext.getId()) {//下一首
				PlayerManager.getInstance(getActivity()).playNextAudio();
			} else if (v.getId() == mImgBack.getId()) {// 箭头回退
				((IPlayerFragmentControll) getActivity()).hidePlayerFragment();
			} else if (v.getId() == mBtnDownload.getId()) {
				// The radio is taken from the pager's current page rather than getCurRadioItem.
				// Nothing happens when either the audio or the radio is missing.
				PlayItem playItem = PlaylistManager.getInstance(getActivity()).getCurPlayItem();
				AudioInfo audioInfo = PlayItem.translateToAudioInfo(playItem);
				PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(getActivity()).getRadioItem(mPlayViewPager.getCurrentItem());
				if (audioInfo != null && radioItem != null) {
					// The free-space check comes before queueing. When it fails, only a toast is
					// shown and the button stays enabled.
					if (!DownloadManager.getInstance(getActivity()).isDownloadAvailable()) {
						ToastUtil.showToast(getActivity(), R.string.offline_not_availabe_4_space_not_enough, Toast.LENGTH_SHORT);
						return;
					}
					ToastUtil.showToast(getActivity(), R.string.offline_added, Toast.LENGTH_SHORT);
					DownloadManager.getInstance(getActivity()).addProgramTask(DownloadItem.translate(audioInfo), null);
					StatisticsManager.getInstance(getActivity()).reportUserOperateEvent("300006",
							"200002", radioItem.getRadioId() + "", audioInfo.getAudioId() + "");
					// 更改离线按钮显示
					mBtnDownload.setEnabled(false);
					// The button stays disabled until initDownloadState resets it for another
					// audio.
					mBtnDownload.setText(R.string.offline_already);
				}
				
			} else if (v.getId() == mBtnLike.getId()) {// 喜欢
				// Liking is optimistic. The request runs asynchronously and its callbacks only
				// log, while the cache entry and the disabled button are set at once, whatever the
				// request returns.
				PlayItem playItem = PlaylistManager.getInstance(getActivity()).getCurPlayItem();
				PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(getActivity()).getCurRadioItem();
				if (playItem != null && radioItem != null) {
					String radioId = String.valueOf(radioItem.getRadioId());
					String audioId = String.valueOf(playItem.getAudioId());
					UserDao dao = new UserDao(getActivity(), TAG);
					dao.likeAudio(radioId, audioId, new JsonResultCallback() {

						@Override
						public void onResult(Object object) {
							logger.info("like audio sucess");
						}

						@Override
						public void onError(int error) {
							logger.error("like audio error");
						}
					});
					// initPlayerState prefers this cached value over PlayItem.getIsLiked, so the
					// button stays in the liked state when the same audio is prepared again.
					UserDataCacheManager.getInstance().setAudioLiked(audioId, true);
					mBtnLike.setText(R.string.like_already);
					mBtnLike.setEnabled(false);
					// The like-confirmation toast is shown only when showLikeShareDialog declined
					// to open its panel.
					boolean isShareDialogShown = showLikeShareDialog();
					if (!isShareDialogShown) {
						ToastUtil.showToast(getActivity(), R.string.like_already_tips, Toast.LENGTH_SHORT);
					}
				}
			} else if (v.getId() == mBtnShare.getId()) {// 分享
				showPlayerShareDialog();
			} else if (v.getId() == mImgDetail.getId()) {// 详情
				// 点击详情时判断"详情页面"是否存在，如果存在，将其销毁
				if (FragmentUtils.isFragmentExist(getActivity(), DetailFragment.TAG)) {
					FragmentUtils.removeFragment(getActivity(), DetailFragment.TAG);
				}

				((IPlayerFragmentControll) getActivity()).hidePlayerFragment();
				// Both values must resolve. An EmptyResultException from either getter shows a
				// toast and returns before any detail page opens, although the player is already
				// hidden by then.
				String rtype = null;
				String rid = null;
				try {
					rid = getCurrntRid();
					rtype = getCurrntRtype();
				} catch (EmptyResultException e) {
					logger.error(e.toString(), e);
					ToastUtil.showToast(getActivity(), R.string.tip_toast_empty_rid, Toast.LENGTH_LONG);
					return;
				}
				openDetailFragment(rtype, rid);
			} else if (v.getId() == mImgAttention.getId()) {  // 关注电台
				// The network check comes first; offline, only a toast is shown and nothing is
				// cached.
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					ToastUtil.showToast(getActivity(), R.string.no_network, Toast.LENGTH_SHORT);
				} else {
					PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(getActivity()).getCurRadioItem();
					if (radioItem != null) {
						String radioId = String.valueOf(radioItem.getRadioId());
						UserDao dao = new UserDao(getActivity(), TAG);
						dao.followRadio(radioId, "", "200002", new JsonResultCallback() {

							@Override
							public void onResult(Object object) {
								logger.info("follow radio sucess");
							}

							@Override
							public void onError(int error) {
								logger.error("follow radio error");
							}
						});
						ToastUtil.showToast(getActivity(), R.string.attention_already_tips, Toast.LENGTH_SHORT);

						mImgAttention.setVisibility(View.INVISIBLE);
						mImgAlreadyFollowed.setVisibility(View.VISIBLE);
						// The notify call also reaches this fragment's FollowListener, which sets
						// the same icon visibility again.
						UserDataCacheManager.getInstance().setRadioFollowed(radioId, true);
						UserDataCacheManager.getInstance().notifyRadioFollowChanged(radioId, true);
					}
				}
			}else if (v.getId()==mImgAlarm.getId()) {
				PlayFragmentUtil.jumpToDialog(getActivity());
			}
		}
	};
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i2) {
		}

		@Override
		public void onPageSelected(int i) {
			// Swallows the single selection that initViewPager causes, then clears the flag so
			// later swipes are handled.
			if (mDoingInitViewPager) {
				mDoingInitViewPager = false;
				return;
			}

			// Removing the pending message collapses a burst of swipes into one radio switch.
			// Example: a swipe at 0 s with the last one over 2 s earlier fires at 0.3 s; a second
			// swipe at 1.2 s is under 2 s from the first, so it fires at 3.2 s.
			mHandler.removeMessages(MSG_PAGE_SELECTED);
			Message msg = mHandler.obtainMessage(MSG_PAGE_SELECTED);
			long curTimestamp = System.currentTimeMillis();
			if (curTimestamp - mLastOnPageSelectedTimestamp < HANDLE_PAGE_SELECTED_INTERVAL) {// 小于2s
				mHandler.sendMessageDelayed(msg, DELAY_PAGE_SELECTED);
			} else {
				mHandler.sendMessageDelayed(msg, DELAY_PAGE_SELECTED_SMALL);
			}
			// Updated on every selection, including ones whose message a later swipe cancels, so
			// each quick swipe keeps the long delay in effect.
			mLastOnPageSelectedTimestamp = curTimestamp;
		}

		@Override
		public void onPageScrollStateChanged(int i) {
			// When scrolling stops, the transformer is turned off and the current card is enlarged
			// directly, since the transformer no longer scales it.
			if (i == ViewPager.SCROLL_STATE_IDLE) {
				mIsViewPagerMoveing = false;
				scaleBigCardImg(mPlayViewPager.getCurrentItem());
			}
		}
	};

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that builds the
	 * fragment; both the delayed page selection and the posted runnables go through it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PAGE_SELECTED:
					// While a rebuild has page handling off, the message does nothing except
					// update mPreIndex below.
					if (mEnableOnPageChangeListener) {
						// Blocks onPlayingRadioChanged while playRadioAtIndex runs, so this
						// fragment's own switch does not rebuild the cards under the user.
						mEnableOnPlayingRadioChangedListener = false;
						logger.info("onPageSelected: {} preIndex {}", mPlayViewPager.getCurrentItem(), mPreIndex);
						PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(getActivity()).getRadioItem(mPlayViewPager.getCurrentItem());
						// Coming back to the page that was already handled switches nothing.
						if (mPlayViewPager.getCurrentItem() != mPreIndex && radioItem != null) {
							logger.info("cur radio id {}" + radioItem.getRadioId());
							mRadioTitle.setText(radioItem.getRadioName());
							setImgAttentionVisibility(radioItem);
							PlayerManager.getInstance(getActivity()).playRadioAtIndex(mPlayViewPager.getCurrentItem());
							
							// Statistics are reported only while the fragment is visible. audioId
							// stays empty when the radio's playlist is empty.
							if (!isHidden()) {
								String audioId = "";
								if (!radioItem.getPlayList().isEmpty()) {
									audioId = String.valueOf(radioItem.getPlayList().get(0).getAudioId());
								}
								String eventCode;
								// Direction comes from the index comparison: a lower index than
								// mPreIndex is a backward swipe and uses the first code.
								if (mPlayViewPager.getCurrentItem() < mPreIndex) {
									eventCode = "300011";
								} else {
									eventCode = "300012";
								}
								StatisticsManager.getInstance(getActivity()).reportUserOperateEvent(eventCode,
										"200002", String.valueOf(radioItem.getRadioId()), audioId);
							}
						}
						// Adds a card only when the user is on the last card and the manager holds
						// more radios than there are cards.
						if (mPlayViewPager.getCurrentItem() == pageViews.size() - 1
								&& PlayerRadioListManager.getInstance(getActivity()).getRadioListSize() > pageViews.size()) {
							// 添加新卡片
							addCardAtTail();
						}
						mEnableOnPlayingRadioChangedListener = true;
					}
					// Read after addCardAtTail. When removeHistoryCard shifts the pager back by
					// one, mPreIndex takes the new index, so the extra selection that shift fires
					// is not treated as a new radio.
					mPreIndex = mPlayViewPager.getCurrentItem();
					break;
			}
		}
	};

	/**
	 * Reports page entry once per fragment creation, not on each show.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reportEnterPageEvent();
	}

	private void reportEnterPageEvent() {
		StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(),
				"200002");
	}

	/**
	 * initView must come before ShowAlarm, because ShowAlarm uses mPlayIv and the setMsg dialog
	 * that initView creates.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		logger.info("onCreateView");
		View view = inflater.inflate(R.layout.fragment_player, container, false);
		initView(view);
		checkToShowUserGuide();
		ShowAlarm();
		return view;
	}
	
	/**
	 * Acts only when the stored receiver flag equals "1". It pauses current playback, shows the
	 * alarm dialog, then starts the alarm sound through AlarmPlayerManager.
	 */
	public void ShowAlarm(){
		if (AlarmSetting.getIsFromReciver(getActivity())!=null&&AlarmSetting.getIsFromReciver(getActivity()).equals("1")) {
			IsPlayingAudio();
			showAlarmDialog();
			AlarmPlayerManager.getInstance(getActivity()).Play();
		}
	}

	private void initView(View view) {
		mPlayViewPager = (PlayViewPager) view.findViewById(R.id.playerViewPager);
		mPlayViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		// Keeps two cards on each side attached, so the neighbours stay drawn beside the centre
		// card.
		mPlayViewPager.setOffscreenPageLimit(2);
		float cardWidth = getResources().getDimension(R.dimen.play_card_image_length);
		float screenWidth = DeviceUtil.getScreenWidth(getActivity());
		// A negative page margin makes neighbouring cards overlap toward the centre. Example:
		// screen 1080, card 600 gives 240 + (1080 - 750) * 1.6 / 8 = 240 + 66 = 306, so the margin
		// is -306.
		int marginWidth = (int) ((screenWidth - cardWidth) / 2 + (screenWidth - 1.25 * cardWidth) * MARGIN_FACTOR / MAX_PAGE_HISTORY);
		mPlayViewPager.setPageMargin(-marginWidth);
		// Returns false so the pager still receives the touch; this listener only marks that the
		// user is moving cards.
		mPlayViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mIsViewPagerMoveing = true;
				}
				return false;
			}
		});
		// The adapter starts with an empty list; the delayed initViewPager fills it.
		pageViews = new ArrayList<PlayCardView>();
		mPlayPageAdapter = new PlayPageAdapter(getActivity(), pageViews);
		mPlayViewPager.setAdapter(mPlayPageAdapter);
		mPlayPageAdapter.notifyDataSetChanged();
		mPlayViewPager.setOnPageChangeListener(mOnPageChangeListener);
		mSeekbar = (SeekBar) view.findViewById(R.id.seekbar);
		mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		mPlayIv = (ImageView) view.findViewById(R.id.img_play);
		mPlayIv.setOnClickListener(mOnClickListener);
		mProgressBar = (ProgressBar) view.findViewById(R.id.pb_play_buffering);
		mDurationTv = (TextView) view.findViewById(R.id.tv_duration);
		mThumbTextView = (CheckedTextView) view.findViewById(R.id.tv_thumb);
		mThumbTextMarginLeft = (int) getResources().getDimension(R.dimen.margin_left_thumb_text);

		mPlayPre = (ImageView) view.findViewById(R.id.img_prev);
		mPlayPre.setOnClickListener(mOnClickListener);
		mPlayNext = (ImageView) view.findViewById(R.id.img_next);
		mPlayNext.setOnClickListener(mOnClickListener);

		mRadioTitle = (MarqueeText) view.findViewById(R.id.tv_player_title);
		mAudioTitle = (TextView) view.findViewById(R.id.tv_audio_title);

		mBtnDownload = (TextView) view.findViewById(R.id.img_download);
		mBtnDownload.setOnClickListener(mOnClickListener);
		mBtnDownloadCover = (TextView) view.findViewById(R.id.tv_download_cover);
		mBtnLike = (TextView) view.findViewById(R.id.img_like);
		mBtnLike.setOnClickListener(mOnClickListener);
		mBtnShare = (TextView) view.findViewById(R.id.img_share);
		mBtnShare.setOnClickListener(mOnClickListener);

		mImgBack = (ImageView) view.findViewById(R.id.img_back);
		mImgBack.setOnClickListener(mOnClickListener);
		mImgDetail = view.findViewById(R.id.img_detail);
		mImgDetail.setOnClickListener(mOnClickListener);
		mImgAttention = (ImageView) view.findViewById(R.id.img_attention);
		mImgAlarm=(ImageView) view.findViewById(R.id.iv_alarm);
		mImgAlarm.setOnClickListener(mOnClickListener);
		mImgAttention.setOnClickListener(mOnClickListener);
		mCover = view.findViewById(R.id.view_cover);

		mViewPagerCover = view.findViewById(R.id.view_pager_cover);
		mViewPagerCover.setOnTouchListener(mViewPagerCoverTouchListener);

		mImgAlreadyFollowed = (ImageView) view.findViewById(R.id.img_already_followed);

		// Starts mPreIndex at the current radio, so the first handled selection compares against
		// the page initViewPager shows.
		mPreIndex = PlayerRadioListManager.getInstance(getActivity()).getCurPosition();
		PlayerRadioListManager.getInstance(getActivity()).addOnPlayingRadioChangedListener(mOnPlayingRadioChangedListener);
		PlayerManager.getInstance(getActivity()).addPlayerStateListener(mPlayerStateListener);
		UserDataCacheManager.getInstance().addOnRadioFollowChangedListener(new FollowListener());
		// The alarm dialog is built here; showAlarmDialog depends on it, so any alarm check must
		// run after initView.
		setMsg= new SheetAlertDialog(getActivity()).builder().setMsg("sddd");
		// Cards are built 500 ms later; mIsDestroyed skips the work if the fragment was destroyed
		// in the meantime.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 初始化ViewPager
				if(!mIsDestroyed) {
					initViewPager();
					// 显示分享Topic提示
					showShareTopicTip();
				}
			}
		}, 500);
	}
	/**
	 * Shows the alarm dialog only when AlarmSetting holds an audio status.
	 */
	public void IsShowAlarm(){
		if 	(AlarmSetting.getAudioStatus(getActivity()) !=null) {
			showAlarmDialog();
		}
	}
	/**
	 * The positive button plays the alarm's radio, read from AlarmSetting, and clears the receiver
	 * flag, but only when the network is up; the alarm sound is paused either way. The negative
	 * button pauses the alarm sound, snoozes, and clears the flag. The dialog cannot be cancelled,
	 * so one of the two must be chosen.
	 */
	private void showAlarmDialog(){
		setMsg.setPositiveButton(getActivity().getResources().getString(R.string.alarmpaly), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvailable(getActivity())) {
					String radioType = AlarmSetting.getAudioTYPE(getActivity());
					long radioId = AlarmSetting.getAudioId(getActivity());
					String radioName = AlarmSetting.getAudioName(getActivity());
					String radioPic = AlarmSetting.getAudioPic(getActivity());
					CanselSnooze();
					logger.info("PlayFragment"+"radioType:"+radioType+"radioId:"+radioId+"radioName"+radioName+"radioPic"+radioPic);
					PlayerManager.getInstance(getActivity()).playRadio(radioType, radioId, radioName,radioPic);
					// Clearing the flag keeps ShowAlarm and AlarmLive from showing the dialog
					// again. When offline, the flag stays "1".
					AlarmSetting.saveIsFromReciver(getActivity(),"");
				}
				AlarmPlayerManager.getInstance(getActivity()).Pause();
				
			}
		});
		setMsg.setNegativeButton(getActivity().getResources().getString(R.string.alarmwait), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlarmPlayerManager.getInstance(getActivity()).Pause();
				snooze();
				AlarmSetting.saveIsFromReciver(getActivity(),"");
			}
		});
		String content=AlarmSetting.getAudioName(getActivity());
		setMsg.setMsg(content);
		setMsg.show();
		setMsg.setCancelable(false);
	}
	/**
	 * Pauses both players before an alarm. Only PlayerManager's prior state is kept in mPlaying; a
	 * paused LivePlayerManager is not resumed later.
	 */
	public void IsPlayingAudio()
	{
		if (PlayerManager.getInstance(getActivity())!=null) {
			if(PlayerManager.getInstance(getActivity()).isPlaying())
			{
				mPlaying=true;
				PlayerManager.getInstance(getActivity()).pause();
			    mPlayIv.setImageResource(R.drawable.btn_play_start);
			}
			else{
				mPlaying=false;
			}
		}
		if (LivePlayerManager.getInstance(getActivity())!=null) {
			if(LivePlayerManager.getInstance(getActivity()).isPlaying())
			{
				LivePlayerManager.getInstance(getActivity()).pause();
			}
		}
	}
	
	/**
	 * Resumes PlayerManager only when IsPlayingAudio found it playing, and restores the pause icon
	 * to match.
	 */
	public void IsPlayingAudioForMeeting()
	{
		if (mPlaying) {
			if (PlayerManager.getInstance(getActivity())!=null) {
			    PlayerManager.getInstance(getActivity()).play();
			    mPlayIv.setImageResource(R.drawable.btn_play_pause);
			}
		}
	}
	private PlayerService.IPlayerStateListener mPlayerStateListener = new PlayerService.IPlayerStateListener() {
		@Override
		public void onProgress(String url, int position, int duration) {
			// The maximum is set on every tick, so the bar follows a duration that becomes known
			// or changes during playback.
			mSeekbar.setMax(duration);
			// Example: after a drag releases at 60000, the next tick may still carry the old
			// position; that tick is skipped and later ticks move the bar again.
			if (!mSeekHandled) {// 播放中拖动后，跳过一次进度更新
				mSeekHandled = true;
			} else {
				mSeekbar.setProgress(position);
			}
			// The first progress tick after buffering hides the spinner.
			if (mProgressBar.getVisibility() == View.VISIBLE) {
				mProgressBar.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onIdle(PlayItem playItem) {
			mPlayIv.setImageResource(R.drawable.btn_play_start);
			// refreshTime does nothing while the user drags; otherwise it resets both labels to
			// zero time.
			refreshTime(false, 0, 0);
		}

		@Override
		public void onPlayerPreparing(PlayItem playItem) {
			// A new item clears any pending skip, so its first progress tick is shown. Seek bar,
			// title, like and download state are then refreshed for the item.
			mProgressBar.setVisibility(View.VISIBLE);
			mSeekHandled = true;
			initPlayerState(playItem);
			initDownloadState(playItem);
		}

		@Override
		public void onPlayerPlaying(PlayItem playItem) {
			mPlayIv.setImageResource(R.drawable.btn_play_pause);
			mProgressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPlayerPaused(PlayItem playItem) {
			mPlayIv.setImageResource(R.drawable.btn_play_start);
		}

		@Override
		public void onPlayerFailed(PlayItem playItem) {
			mPlayIv.setImageResource(R.drawable.btn_play_start);
			initPlayerState(playItem);
		}

		@Override
		public void onPlayerEnd(PlayItem playItem) {
			mPlayIv.setImageResource(R.drawable.btn_play_start);
		}
	};
	private CustomOnSeekBarChangeListener mOnSeekBarChangeListener = new CustomOnSeekBarChangeListener();

	/**
	 * Moves the time label with the thumb, tracks whether a drag is in progress, and on release
	 * seeks the player and reports how far the user moved.
	 */
	private class CustomOnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
		public boolean isOnStartTrackingTouch = false;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Every progress change moves the label; refreshTime decides whether its text is
			// rewritten.
			adjustThumbTextPosition(progress);
			refreshTime(fromUser, progress, seekBar.getMax());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// refreshTime reads this flag to skip programmatic updates during a drag, so the label
			// keeps showing the dragged time.
			isOnStartTrackingTouch = true;
			mThumbTextView.setChecked(true);
			mSeekBarStartProgress = seekBar.getProgress();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			isOnStartTrackingTouch = false;
			mThumbTextView.setChecked(false);
			// Example: a drag from 30000 to 93500 seeks to 93500 and reports the increase type
			// with "30" and "93" as seconds.
			PlayerManager.getInstance(getActivity()).seek(seekBar.getProgress());
			String seekType;
			if (seekBar.getProgress() >= mSeekBarStartProgress) {
				seekType = SEEK_TYPE_INCREASE;
			} else {
				seekType = SEEK_TYPE_DECREASE;
			}
			if (PlayerRadioListManager.getInstance(getActivity()).getCurRadioItem() != null
					&& PlaylistManager.getInstance(getActivity()).getCurPlayItem() != null) {
				String radioId = String.valueOf(PlayerRadioListManager.getInstance(getActivity()).getCurRadioItem().getRadioId());
				String audioId = String.valueOf(PlaylistManager.getInstance(getActivity()).getCurPlayItem().getAudioId());
				StatisticsManager.getInstance(getActivity()).reportPlaySeekEvent("300023", radioId, audioId,
						seekType, String.valueOf(mSeekBarStartProgress / SECOND_TIME_DIVIDER),
						String.valueOf(seekBar.getProgress() / SECOND_TIME_DIVIDER));
			}
			// Set after the seek so the next onProgress tick, which may predate the seek, is
			// ignored.
			mSeekHandled = false;
		}
	};
	/**
	 * Sets PlayerManager's lock mode, dims or restores the neighbouring cards through
	 * handleLockMode, and reports the change when a current radio and audio exist.
	 */
	CompoundButton.OnCheckedChangeListener mLockRadioCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			PlayerManager.getInstance(getActivity()).setLockMode(isChecked);
			handleLockMode(isChecked);
			String eventCode;
			if (isChecked) {
				ToastUtil.showToast(getActivity(), R.string.radio_locked_tip, Toast.LENGTH_SHORT);
				eventCode = "300026";
			} else {
				eventCode = "300027";
			}
			PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(getActivity()).getCurRadioItem();
			PlayItem playItem = PlaylistManager.getInstance(getActivity()).getCurPlayItem();
			if (radioItem != null && playItem != null) {
				StatisticsManager.getInstance(getActivity()).reportUserOperateEvent(eventCode,
						"200002", String.valueOf(radioItem.getRadioId()), String.valueOf(playItem.getAudioId()));
			}
		}
	};
	
	/**
	 * The cover is visible only while locked. A drag that ends on it produces one toast, and
	 * returning false leaves the touch to the views below.
	 */
	View.OnTouchListener mViewPagerCoverTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mMoveOnViewPagerCover = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mMoveOnViewPagerCover) {// 上一个事件为 ACTION_MOVE
					ToastUtil.showToast(getActivity(), R.string.switch_radio_forbidden, Toast.LENGTH_SHORT);
					mMoveOnViewPagerCover = false;
				}
			}
			return false;
		}
	};

	/**
	 * Any failure, including a null current item, is logged and rethrown as EmptyResultException.
	 * A null item leaves rid null, so the emptiness check throws.
	 */
	private String getCurrntRid() throws EmptyResultException {
		try {
			PlayerRadioListItem playerRadioListItem = PlayerRadioListManager.getInstance(getActivity()).getCurRadioItem();
			String rid = null;
			if (playerRadioListItem != null) {
				rid = playerRadioListItem.getRadioId() + "";
			}
			if (StringUtil.isEmptyOrWhitespace(rid)) {
				throw new RuntimeException("current rid is empty!");
			}
			return rid;
		} catch (Throwable t) {
			logger.error(t.toString(), t);
			throw new EmptyResultException(t);
		}
	}

	private String getCurrntRtype() throws EmptyResultException {
		try {
			PlayerRadioListItem playerRadioListItem = PlayerRadioListManager.getInstance(getActivity()).getCurRadioItem();
			String rType = null;
			if (playerRadioListItem != null) {
				rType = playerRadioListItem.getRadioType();
			}
			if (StringUtil.isEmptyOrWhitespace(rType)) {
				throw new RuntimeException("current rType is empty!");
			}
			// Strips the prefix, e.g. "MY_RADIO_3" becomes "3"; a type without it is returned
			// unchanged.
			return rType.replace("MY_RADIO_", "");
		} catch (Throwable t) {
			logger.error(t.toString(), t);
			throw new EmptyResultException(t);
		}
	}

	/**
	 * 打开ID内容页面
	 * 
	 * @param rid
	 */
	private void openDetailFragment(String rtype, String rid) {
		// Passes the type and id under these keys and adds DetailFragment into layout_content with
		// the push-right animations.
		Bundle bundle = new Bundle();
		bundle.putString("KEY_RESOURCE_TYPE", rtype);
		bundle.putString("KEY_RADIO_ID", rid);
		FragmentUtils.createFragment(getActivity(), DetailFragment.TAG, bundle, R.id.layout_content, R.anim.push_right_in, R.anim.push_right_out,
				R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * The two unregistrations match the registrations made in initView.
	 */
	@Override
	public void onDestroy() {
		logger.info("onDestroy");
		super.onDestroy();
		mIsDestroyed = true;
		PlayerManager.getInstance(getActivity()).removePlayerStateListener(mPlayerStateListener);
		// 移除电台切换监听
		PlayerRadioListManager.getInstance(getActivity()).removeOnPlayingRadioChangedListener(mOnPlayingRadioChangedListener);
	}

	// 按当前电台列表初始化ViewPager卡片
	private void initViewPager() {
		int index = PlayerRadioListManager.getInstance(getActivity()).getCurPosition();
		int size = PlayerRadioListManager.getInstance(getActivity()).getRadioListSize();
		// With no radios, the cover is shown and the existing cards are left as they are.
		if (size == 0) {
			mCover.setVisibility(View.VISIBLE);
		} else {
			mCover.setVisibility(View.GONE);
			pageViews.clear();
			// Cards 0 to index + 1, capped by size. Example: index 3 of 10 radios builds cards 0
			// to 4.
			for (int i = 0; i <= index + 1 && i < size; i++) {
				PlayCardView playCardView = new PlayCardView(getActivity());
				playCardView.setPicUrl(PlayerRadioListManager.getInstance(getActivity()).getRadioItem(i).getPicUrl());
				pageViews.add(playCardView);
			}
			mPlayPageAdapter.notifyDataSetChanged();
			PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(getActivity()).getCurRadioItem();
			if (radioItem != null) {
				mRadioTitle.setText(radioItem.getRadioName());
				setImgAttentionVisibility(radioItem);
			}
			PlayItem playItem = PlaylistManager.getInstance(getActivity()).getCurPlayItem();
			if (playItem != null) {
				setAudioTitle(playItem);
				if (index != 0) {// 非第一个卡片
					// Only a move away from page 0, where the new adapter already sits, makes the
					// pager report a selection. The flag is therefore set only then; left set, it
					// would swallow the next real swipe.
					mDoingInitViewPager = true;
				}
				// When there is no current play item, the pager stays on page 0 and no title is
				// set.
				mPlayViewPager.setCurrentItem(index);
				scaleBigCardImg(index);
			}
		}
	}

	/**
	 * 对大图进行放大
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void scaleBigCardImg(int index) {
		// Checks the index against the card list, so an out-of-range index or an older SDK does
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !pageViews.isEmpty() && index < pageViews.size() && index >= 0) {
			pageViews.get(index).findViewById(R.id.layout_image).setScaleX(MAX_SCALE);
			pageViews.get(index).findViewById(R.id.layout_image).setScaleY(MAX_SCALE);
		}
	}

	/**
	 * 在末尾添加新卡片
	 */
	private void addCardAtTail() {
		// The message can arrive after the fragment is detached; without an activity no card can
		// be built.
		if (getActivity() == null) {
			return;
		}
		if (mPlayViewPager.getCurrentItem() >= pageViews.size() - 1) {
			logger.info("add card at tail.");
			PlayCardView playCardView;
			if (mRecyledPlayCardView == null) {
				playCardView = new PlayCardView(getActivity());
			} else {
				playCardView = mRecyledPlayCardView;
				mRecyledPlayCardView = null;
			}
			// The card shows radio current + 1; the caller has checked that the manager holds more
			// radios than there are cards.
			playCardView.setPicUrl(PlayerRadioListManager.getInstance(getActivity()).getRadioItem(mPlayViewPager.getCurrentItem() + 1).getPicUrl());
			pageViews.add(playCardView);
			mPlayPageAdapter.notifyDataSetChanged();
			// Each added card may push the list to MAX_PAGE_HISTORY, so trimming runs right after.
			removeHistoryCard();
		}
	}

	/**
	 * 移除历史卡片
	 */
	private void removeHistoryCard() {
		// 达到8个后，删除头部卡片
		if (pageViews.size() >= MAX_PAGE_HISTORY && mPlayViewPager.getCurrentItem() > 0) {
			logger.info("remove card from head.");
			// The head is removed from both pageViews and PlayerRadioListManager, so card i still
			// shows radio i. The pager then moves back one page without animation to keep the same
			// card in view. Example: 7 cards with the user on 6; a tail card makes 8, and trimming
			// leaves 7 with the pager on 5.
			mRecyledPlayCardView = pageViews.remove(0);
			PlayerRadioListManager.getInstance(getActivity()).removeRadio(0);
			mPlayPageAdapter.notifyDataSetChanged();
			mPlayViewPager.setCurrentItem(mPlayViewPager.getCurrentItem() - 1, false);
		}
	}

	private void setImgAttentionVisibility(PlayerRadioListItem radioItem) {
		if (radioItem != null) {
			String radioId = String.valueOf(radioItem.getRadioId());
			boolean isFollowed = false;
			// An uncached follow state counts as not followed, so the follow button is shown.
			if (UserDataCacheManager.getInstance().isRadioFollowCached(radioId)) {
				isFollowed = UserDataCacheManager.getInstance().isRadioFollowed(radioId);
			}
			if (isFollowed) {
				mImgAttention.setVisibility(View.INVISIBLE);
				mImgAlreadyFollowed.setVisibility(View.VISIBLE);
			} else {
				mImgAttention.setVisibility(View.VISIBLE);
				mImgAlreadyFollowed.setVisibility(View.INVISIBLE);
			}
			// Download state comes from the radio's first playlist item, which matches what
			// playRadioAtIndex starts.
			List<PlayItem> playItems = radioItem.getPlayList();
			if (playItems != null && playItems.size() > 0) {
				initDownloadState(playItems.get(0));
			}
		}
	}

	private void refreshTime(boolean fromUser, int progress, int duration) {
		// Since && binds tighter than ||, the labels change on user input, or on programmatic
		// updates only while no drag is in progress.
		if (fromUser || mOnSeekBarChangeListener != null && mOnSeekBarChangeListener.isOnStartTrackingTouch == false) {
			mDurationTv.setText(DateFormatUtil.getDescriptiveTime(duration));
			mThumbTextView.setText(DateFormatUtil.getDescriptiveTime(progress));
		}
	}

	private void setAudioTitle(PlayItem playItem) {
		PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(getActivity()).getCurRadioItem();
		if (playItem != null && radioItem != null) {
			String audioTitle;
			// Only these two radio types prefix the title with the formatted audio number.
			if (radioItem.getRadioType().equals("0") || radioItem.getRadioType().equals("MY_RADIO_0")) {
				audioTitle = String.format(getString(R.string.audio_num), playItem.getOrderNum()) + playItem.getTitle();
			} else {
				audioTitle = playItem.getTitle();
			}
			mAudioTitle.setText(audioTitle);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initPlayerState(PlayItem playItem) {
		if (playItem != null) {
			mSeekbar.setMax(playItem.getDuration());
			// A pending post-seek skip leaves the progress alone, so a stale position does not
			// move the thumb.
			if (mSeekHandled) {// 不在播放中拖动才更新
				mSeekbar.setProgress(playItem.getPosition());
			}
			setAudioTitle(playItem);
			String audioId = playItem.getAudioId() + "";
			PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(getActivity()).getCurRadioItem();
			boolean isLiked = false;
			// Cache first, then the item's own flag, where 1 means liked.
			if (UserDataCacheManager.getInstance().isAudioLikeCached(audioId)) {// 优先使用本地缓存的喜欢状态
				isLiked = UserDataCacheManager.getInstance().isAudioLiked(audioId);
			} else {
				if (playItem.getIsLiked() == 1) {
					isLiked = true;
				}
			}
			if (isLiked) {
				mBtnLike.setText(R.string.like_already);
				mBtnLike.setEnabled(false);
			} else {
				mBtnLike.setText(R.string.like);
				mBtnLike.setEnabled(true);
			}

			// Warns when the item is marked offline but is not in the download list.
			if (DownloadManager.getInstance(getActivity()).isDownloadAvailable()
					&& !DownloadListManager.getInstance(getActivity()).isProgramTaskExists(audioId) && playItem.getIsOffline()) {
				ToastUtil.showToast(getActivity(), R.string.current_content_unavailable, Toast.LENGTH_SHORT);
			}
			// Offline items hide both follow icons, overriding what setImgAttentionVisibility set.
			if (playItem.getIsOffline()) {
				mImgAttention.setVisibility(View.INVISIBLE);// 隐藏关注
				mImgAlreadyFollowed.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * An item counts as downloaded only when downloads are available and a task exists for its
	 * audio id. Radio type "3" or "MY_RADIO_3" swaps the button for its grey cover.
	 */
	private void initDownloadState(PlayItem playItem) {
		boolean isInOfflineList = false;
		if (DownloadManager.getInstance(getActivity()).isDownloadAvailable()
				&& DownloadListManager.getInstance(getActivity()).isProgramTaskExists(String.valueOf(playItem.getAudioId()))) {
			isInOfflineList = true;
		}
		PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(getActivity()).getCurRadioItem();
		if (radioItem != null && (radioItem.getRadioType().equals("3") || radioItem.getRadioType().equals("MY_RADIO_3"))) {// 该类型不可离线，显示灰色遮盖按钮
			mBtnDownloadCover.setVisibility(View.VISIBLE);
			mBtnDownload.setVisibility(View.GONE);
			mBtnDownload.setText(R.string.offline);
		} else {
			mBtnDownloadCover.setVisibility(View.GONE);
			mBtnDownload.setVisibility(View.VISIBLE);
			if (isInOfflineList) {
				mBtnDownload.setEnabled(false);
				mBtnDownload.setText(R.string.offline_already);
			} else {
				mBtnDownload.setEnabled(true);
				mBtnDownload.setText(R.string.offline);
			}
		}
	}

	private void adjustThumbTextPosition(int progress) {
		// Assumes equal space on both sides of the seek bar. Example: left 40, width 1000 gives
		// 1080; with margin 20 and label width 100 the usable span is 940, so half progress gives
		// 470 + 20 = 490.
		int screenWidth = mSeekbar.getWidth() + mSeekbar.getLeft() * 2;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mThumbTextView.getLayoutParams();
		lp.leftMargin = (int) (progress * 1.0f / mSeekbar.getMax() * (screenWidth - mThumbTextMarginLeft * 2 - mThumbTextView.getWidth()))
				+ mThumbTextMarginLeft;
		// Clamps the label between the margin and the right edge minus the margin and its width,
		// i.e. 20 to 960 in the example. A maximum of 0 with progress 0 gives NaN, which casts to
		// 0, so the label sits at the left margin.
		if (lp.leftMargin < mThumbTextMarginLeft) {
			lp.leftMargin = mThumbTextMarginLeft;
		} else if (lp.leftMargin > screenWidth - mThumbTextMarginLeft - mThumbTextView.getWidth()) {
			lp.leftMargin = screenWidth - mThumbTextMarginLeft - mThumbTextView.getWidth();
		}
		mThumbTextView.setLayoutParams(lp);
	}

	/**
	 * 显示播放器分享对话框
	 */
	private void showPlayerShareDialog() {
		// Offline and empty-card cases both show the same retry dialog instead of the share panel.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {// 网络不可用
			showCannotShareDialog();
			return;
		}
		if (pageViews.size() == 0) {// 无播放内容
			showCannotShareDialog();
			return;
		}
		showShareDialog(1);
	}

	/**
	 * 显示喜欢分享提示面板
	 */
	private boolean showLikeShareDialog() {
		// Returns true only when the panel was shown, so the caller can skip its toast. Each gate
		// (network, cards, feature switch, panel image, daily cap) returns false.
		boolean result = false;
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {// 网络不可用
			return result;
		}
		if (pageViews.size() == 0) {// 无播放内容
			return result;
		}

		// 判断喜欢分享开启状态
		boolean isLikeShareEnable = InitDataManager.getInstance(getActivity()).isPlayerLikeFlowEnable();
		if (!isLikeShareEnable) {
			return result;
		}
		// 判断面板信息接口是否返回正常数据
		FloatLayerData floatLayerData = InitDataManager.getInstance(getActivity()).getPlayerLikeFloatLayerData();
		if (floatLayerData == null || TextUtils.isEmpty(floatLayerData.getImg())) {
			return result;
		}

		// 判断当天分享次数是否超过配置的最大次数
		long lastLikeShareTime = DataUtil.getLikeShareTime(getActivity());
		String currentDate = DateFormatUtil.getCurrDateByPattern("yyyy/MM/dd");
		String lastLikeShareDate = DateFormatUtil.getFormateDateString(lastLikeShareTime, "yyyy/MM/dd");
		// A different calendar day resets the stored time and the shown count, so the cap applies
		// per day.
		if (!currentDate.equals(lastLikeShareDate)) {// 新的一天
			DataUtil.saveLikeShareTime(getActivity(), System.currentTimeMillis());
			DataUtil.saveLikeHasSharedCount(getActivity(), 0);
		}
		// 当日最大分享次数
		int shouldShareCount = InitDataManager.getInstance(getActivity()).getLikeShareCount();
		if (shouldShareCount <= 0) {
			return result;
		}
		// 获取当天已分享次数
		int likeHasSharedCount = DataUtil.getLikeHasSharedCount(getActivity());
		if (likeHasSharedCount >= shouldShareCount) {
			return result;
		}
		// The count goes up before the panel shows. Example: a cap of 2 allows the first two likes
		// of the day to open it.
		DataUtil.saveLikeHasSharedCount(getActivity(), ++likeHasSharedCount);
		// 显示喜欢提示面板
		showShareDialog(2);
		result = true;
		return result;
	}

	/**
	 * 显示分享面板<br>
	 * dialogType为面板类型，1为播放器分享，2为喜欢分享
	 * 
	 * @param dialogType
	 */
	private void showShareDialog(final int dialogType) {
		// The radio comes from the pager's current page, and the share bitmap from that card's
		// cached image.
		final PlayItem playItem = PlaylistManager.getInstance(getActivity()).getCurPlayItem();
		final PlayerRadioListItem radioItem = PlayerRadioListManager.getInstance(getActivity()).getRadioItem(mPlayViewPager.getCurrentItem());

		if (playItem != null) {
			// 分享面板
			ShareDialog dialog = null;
			if (dialogType == 1) {// 播放器界面分享
				dialog = ShareDialog.createPlayerShareDialog(getActivity());
			} else if (dialogType == 2) {// 喜欢分享
				dialog = ShareDialog.createPlayerLikeShareDialog(getActivity());
			}
			if (dialog != null) {
				final Bitmap shareBitmap = pageViews.get(mPlayViewPager.getCurrentItem()).getCachedBitmap();
				dialog.setOnShareClickListener(new ShareDialog.OnShareClickListener() {
					@Override
					public void onClickShare(ShareEntry.ShareType type) {
						logger.info("share type: {}", type);
						String shareTarget = "";
						// A null type shares nothing and reports nothing.
						if (type != null) {
							String shareWebUrl = playItem.getShareUrl();
							// An empty share URL falls back to a fixed address.
							if (TextUtils.isEmpty(shareWebUrl)) {
								shareWebUrl = "http://www.share-backup.example";
							}
							switch (type) {
								case TYPE_WECHAT:
									shareTarget = "12";
									ShareAPI.share(getActivity(), ShareAPI.ShareTarget.WECHAT_SESSION, playItem.getPlayUrl(), shareWebUrl,
											buildSharePicUrl(playItem), shareBitmap, buildWeixinShareTitle(playItem), buildWeixinShareDesc(playItem));
									break;
								case TYPE_SINA_WEIBO:
									shareTarget = "10";
									String weiboShareText = "";
									if (dialogType == 1) {
										weiboShareText = buildWeiboShareText(playItem, shareWebUrl);
									} else if (dialogType == 2) {
										weiboShareText = buildWeiboLikeShareText(playItem, shareWebUrl);
									}
									ShareAPI.shareMusic(getActivity(), ShareAPI.ShareTarget.WEIBO, "", shareWebUrl, buildSharePicUrl(playItem),
											weiboShareText, "");
									break;
								case TYPE_WECHAT_FRIENDS:
									shareTarget = "11";
									ShareAPI.share(getActivity(), ShareAPI.ShareTarget.WECHAT_TIMELINE, playItem.getPlayUrl(), shareWebUrl,
											buildSharePicUrl(playItem), shareBitmap, buildWeixinShareTitle(playItem), buildWeixinShareDesc(playItem));
									break;
	
								case TYPE_QQ_FRIEND:
									shareTarget = "13";
									// These last two targets pass no bitmap, only the picture URL.
									ShareAPI.share(getActivity(), ShareAPI.ShareTarget.QQ, playItem.getPlayUrl(), shareWebUrl, buildSharePicUrl(playItem),
											null, buildWeixinShareTitle(playItem), buildWeixinShareDesc(playItem));
									break;
	
								case TYPE_QZONE:
									shareTarget = "15";
									ShareAPI.share(getActivity(), ShareAPI.ShareTarget.QZONE, playItem.getPlayUrl(), shareWebUrl, buildSharePicUrl(playItem),
											null, buildWeixinShareTitle(playItem), buildWeixinShareDesc(playItem));
									break;
								default:
									break;
							}
							// 如果开启了分享回传功能，则回传
							if (InitDataManager.getInstance(getActivity()).isShareReportEnable()) {
								new ShareReportDao(getActivity(), TAG).reportShare();
							}
	
							// Every non-null type is reported, including the default branch, where
							// shareTarget stays empty.
							StatisticsManager.getInstance(getActivity()).reportShareEvent(shareTarget, "200002",
									radioItem.getRadioId() + "", playItem.getAudioId() + "", dialogType + "");
						}
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * 构建微博分享文案
	 * 
	 * @param playItem
	 * @param webUrl
	 *            分享网页URL
	 * @return
	 */
	private String buildWeiboShareText(PlayItem playItem, String webUrl) {
		String title = getActivity().getString(R.string.weibo_share_title_text);
		// The title is formatted from order number, title and album. A configured template has
		// [title] and [link] replaced, and an empty one falls back to the default string formatted
		// with title and link.
		title = String.format(title, playItem.getOrderNum(), playItem.getTitle(), playItem.getAlbumName());
		String str = "";
		String playerShareWeibo = InitDataManager.getInstance(getActivity()).getPlayerShareWeiboString();
		if (TextUtils.isEmpty(playerShareWeibo)) {
			// 默认分享文案
			String defaultStr = getActivity().getString(R.string.weibo_default_share_text);
			str = String.format(defaultStr, title, webUrl);
		} else {
			str = playerShareWeibo.replace("[title]", title);
			str = str.replace("[link]", webUrl);
		}

		return str;
	}

	/**
	 * 构建微博喜欢分享文案
	 * 
	 * @param playItem
	 * @param webUrl
	 * @return
	 */
	private String buildWeiboLikeShareText(PlayItem playItem, String webUrl) {
		String title = getActivity().getString(R.string.weibo_share_title_text);
		// Identical to buildWeiboShareText except that the template comes from the like-share
		// setting.
		title = String.format(title, playItem.getOrderNum(), playItem.getTitle(), playItem.getAlbumName());
		String str = "";
		String playerLikeWeiboString = InitDataManager.getInstance(getActivity()).getPlayerLikeWeiboString();
		if (TextUtils.isEmpty(playerLikeWeiboString)) {
			// 默认分享文案
			String defaultStr = getActivity().getString(R.string.weibo_default_share_text);
			str = String.format(defaultStr, title, webUrl);
		} else {
			str = playerLikeWeiboString.replace("[title]", title);
			str = str.replace("[link]", webUrl);
		}

		return str;
	}

	/**
	 * 微信分享标题
	 * 
	 * @param playItem
	 * @return
	 */
	private String buildWeixinShareTitle(PlayItem playItem) {
		// Gives "<formatted order number>: <title>".
		String orderNum = String.format(getActivity().getString(R.string.audio_order_num), playItem.getOrderNum());
		return orderNum + ": " + playItem.getTitle();
	}

	/**
	 * 微信分享描述
	 * 
	 * @param playItem
	 * @return
	 */
	private String buildWeixinShareDesc(PlayItem playItem) {
		String albumName = playItem.getAlbumName();
		return getActivity().getString(R.string.from) + albumName;
	}

	/**
	 * 构建分享网络图片URL
	 * 
	 * @param playItem
	 * @return
	 */
	private String buildSharePicUrl(PlayItem playItem) {
		return playItem.getMediumPicUrl();
	}

	/**
	 * 无网络或无播放内容时，显示提示面板
	 */
	private void showCannotShareDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setNegativeButton(R.string.got_it, null);
		// Retry goes back through showPlayerShareDialog, which runs its checks again and may
		// reopen this dialog.
		builder.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				showPlayerShareDialog();
			}
		});
		builder.setTitle(R.string.no_network);
		builder.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void AlarmLive() {
		getActivity().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		logger.info("播放器界面onresue"+AlarmSetting.getIsFromReciver(getActivity()));
		// Same flag check as ShowAlarm, but it shows the dialog only when an audio status is
		// stored, and it does not start the alarm sound.
		if (AlarmSetting.getIsFromReciver(getActivity())!=null&&AlarmSetting.getIsFromReciver(getActivity()).equals("1")) {
			IsPlayingAudio();
			IsShowAlarm();
		}
	}

	/**
	 * 显示播放器引导页
	 */
	private void checkToShowUserGuide() {
		// Delayed 500 ms and skipped once detached; the activity must implement IUserGuideControl.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					((IUserGuideControl) getActivity()).showUserGuide(UserGuideSetting.GuidePageType.TYPE_PLAYER);
				}
			}
		}, 500);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		logger.info("onHiddenChanged");
		// Becoming visible re-runs the alarm check and the share tip; hiding does nothing extra.
		if (!hidden) {
			AlarmLive();
			showShareTopicTip();
		}
	}

	/**
	 * 显示播放器分享按钮提示
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showShareTopicTip() {
		// Shows a popup over the share button at most the configured number of times per day,
		// after network, feature and image checks.
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			return;
		}
		// 判断分享提示开启状态
		boolean isFloatLayerEnable = InitDataManager.getInstance(getActivity()).isPlayerShareTipsEnable();
		// 判断面板信息接口是否返回正常数据
		FloatLayerData floatLayerData = InitDataManager.getInstance(getActivity()).getPlayerShareButtonFloatLayerData();
		if (!isFloatLayerEnable || floatLayerData == null || TextUtils.isEmpty(floatLayerData.getImg())) {
			return;
		}

		// 判断当天提示次数是否超过配置的最大次数
		long lastTopicShareTipsTime = DataUtil.getPlayerTopicTime(getActivity());
		String currentDate = DateFormatUtil.getCurrDateByPattern("yyyy/MM/dd");
		String lastTopicShareTipsDate = DateFormatUtil.getFormateDateString(lastTopicShareTipsTime, "yyyy/MM/dd");
		if (!currentDate.equals(lastTopicShareTipsDate)) {// 新的一天
			DataUtil.savePlayerTopicTime(getActivity(), System.currentTimeMillis());
			DataUtil.savePlayerTopicClickCount(getActivity(), 0);
		}
		// 当日最大提示次数
		int shouldDisplayCount = InitDataManager.getInstance(getActivity()).getTopicShareCount();
		if (shouldDisplayCount <= 0) {
			return;
		}
		// 获取当天已提示次数
		int topicHasDisplayedCount = DataUtil.getPlayerTopicClickCount(getActivity());
		// 当日已达到最大提示次数
		if (topicHasDisplayedCount >= shouldDisplayCount) {
			return;
		}
		// The count goes up before display, so a failure while showing still uses up a display for
		// the day.
		DataUtil.savePlayerTopicClickCount(getActivity(), ++topicHasDisplayedCount);

		// 显示分享提示
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_share_activity_tip, null);
		int shareTipWidth = (int) getResources().getDimension(R.dimen.share_tip_width);
		int shareTipHeight = (int) getResources().getDimension(R.dimen.share_tip_height);
		final PopupWindow pop = new PopupWindow(view, shareTipWidth, shareTipHeight, false);
		// With a background drawable set, PopupWindow honours outside-touch dismissal.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.img_share_tip);
		imageView.url(floatLayerData.getImg(), BitmapManager.getInstance(getActivity()).getImageLoader());
		// The x offset aligns the popup's right edge with the button, and the y offset lifts it
		// above the button. Example: a 300×120 tip over a 100×80 button gives offsets -200 and
		// -200.
		pop.showAsDropDown(mBtnShare, -(shareTipWidth - mBtnShare.getWidth()), -(mBtnShare.getHeight() + shareTipHeight));
	}

	/**
	 * 处理ViewPager显示和锁定相关
	 * 
	 * @param isLocked
	 *            是否锁定
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void handleLockMode(boolean isLocked) {
		// Needs at least two cards. Locking dims only the cards directly beside the current one to
		// 0.3 and shows the cover; unlocking restores full alpha and hides it.
		if (pageViews.size() > 1) {
			int curIndex = mPlayViewPager.getCurrentItem();
			if (isLocked) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (curIndex - 1 >= 0) {
						pageViews.get(curIndex - 1).setAlpha(0.3f);
					}
					if (curIndex + 1 < pageViews.size()) {
						pageViews.get(curIndex + 1).setAlpha(0.3f);
					}
				}
				mViewPagerCover.setVisibility(View.VISIBLE);
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					if (curIndex - 1 >= 0) {
						pageViews.get(curIndex - 1).setAlpha(1f);
					}
					if (curIndex + 1 < pageViews.size()) {
						pageViews.get(curIndex + 1).setAlpha(1f);
					}
				}
				mViewPagerCover.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Changes the follow icons only when the event's id matches the current radio; empty ids and
	 * detached states are ignored.
	 */
	class FollowListener extends OnRadioFollowChangedListener {
		@Override
		protected void onRadioFollowChanged(String radioId, boolean followed) {
			if (TextUtils.isEmpty(radioId)) {
				return;
			}
			Context context = getActivity();
			if (context == null) {
				return;
			}
			PlayerRadioListItem curRadioItem = PlayerRadioListManager.getInstance(context).getCurRadioItem();
			if (curRadioItem == null) {
				return;
			}

			long curRadioId = curRadioItem.getRadioId();
			if (radioId.equals(String.valueOf(curRadioId))) {
				if (followed) {
					mImgAttention.setVisibility(View.INVISIBLE);
					mImgAlreadyFollowed.setVisibility(View.VISIBLE);
				} else {
					mImgAttention.setVisibility(View.VISIBLE);
					mImgAlreadyFollowed.setVisibility(View.INVISIBLE);
				}
			}
		}
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View view, float position) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (mIsViewPagerMoveing) {// 用户操作时才生效
					// Scale shrinks linearly with distance from centre: position 0 gives 1.25, 0.1
					// gives 1.15, and 0.25 or more gives 1.0.
					float scaleFactor = Math.max(1.0f, MAX_SCALE - Math.abs(position));
					view.findViewById(R.id.layout_image).setScaleX(scaleFactor);// 对图片进行缩放
					view.findViewById(R.id.layout_image).setScaleY(scaleFactor);
				}
			}
		}
	}
}
