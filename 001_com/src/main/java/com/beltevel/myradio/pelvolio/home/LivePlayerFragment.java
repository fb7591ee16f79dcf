/*
 * Shows one live radio program, taken from the "KEY_LIVE_DATA" argument, and keeps the screen in
 * step with the shared live player and chat. onCreateView fills the picture, host, online count,
 * like state and status, then starts a 5-second poll that refreshes the online count. The play
 * icon follows LivePlayerManager through a state listener, and the chat line follows ChatManager
 * through a message listener. Both listeners and the poll are added in onCreate or onCreateView
 * and all are removed in onDestroy. Click handlers cover liking, invite sharing, toggling playback
 * and closing the screen with a slide-out animation.
 */
package com.beltevel.myradio.pelvolio.home;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.LiveDao;
import com.beltevel.myradio.pelvolio.dao.UserDao;
import com.beltevel.myradio.pelvolio.dao.model.LiveData;
import com.beltevel.myradio.pelvolio.dao.model.ShareEntry;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.task.KaolaTask;
import com.beltevel.myradio.pelvolio.util.BitmapManager;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.LocalBitmapCache;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.share.ShareAPI;
import com.beltevel.myradio.pelvolio.widget.ShareDialog;
import com.beltevel.myradio.user.UserAccount;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LivePlayerFragment extends Fragment {
	/**
	 * TAG serves as the request tag for each DAO and as the fragment tag that FragmentUtils uses
	 * to remove this fragment.
	 */
	public static final String TAG = LivePlayerFragment.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LivePlayerFragment.class);
	private ImageView mImgSoundAnimation = null;
	private NetworkImageView mLiveImg = null;
	private TextView mHostView = null;
	private TextView mOnlineView = null;
	private TextView mLiveDesView = null;
	private TextView mLikeView = null;
	private TextView mInviteView = null;
	private TextView mBtnLike = null;
	private TextView mChatState = null;
	private TextView mLiveStateView = null;

	private View mLayoutChatState = null;
	private ImageView mImgPlay = null;
	private View mLayoutMain = null;

	private View mView = null;

	/**
	 * Stays null when no arguments are given; the info views then keep their layout defaults and
	 * the poll never starts.
	 */
	private LiveData mLiveData = null;

	/**
	 * Keeps the play/pause icon matching LivePlayerManager; it reads isPlaying itself rather than
	 * relying on any value passed in.
	 */
	LivePlayerManager.OnStateChangedListener mOnLiveStateChangedListener = new LivePlayerManager.OnStateChangedListener() {

		@Override
		public void onStateChanged() {
			boolean isPlaying = LivePlayerManager.getInstance(getActivity()).isPlaying();
			if (isPlaying) {
				mImgPlay.setImageResource(R.drawable.btn_live_pause);
			} else {
				mImgPlay.setImageResource(R.drawable.btn_live_play);
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here, before any view exists, and paired with the removal in onDestroy.
		ChatManager.getInstance(getActivity()).addOnChatMessageReceivedListener(mOnChatMessageReceivedListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ChatManager.getInstance(getActivity()).removeOnChatMessageReceivedListener(mOnChatMessageReceivedListener);
		LivePlayerManager.getInstance(getActivity()).removeOnStateChangedListener(mOnLiveStateChangedListener);
		// The poll runnable reposts itself, so removing its pending callback is what ends the
		// 5-second loop.
		handler.removeCallbacks(updateThread);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_player, null);
		mView = view;
		mImgSoundAnimation = (ImageView) view.findViewById(R.id.img_sound_animation);
		mImgSoundAnimation.setImageResource(R.anim.live_listening_animation);
		// The cast holds only while live_listening_animation is a frame animation, which
		// setImageResource turns into an AnimationDrawable.
		AnimationDrawable animationDrawable = (AnimationDrawable) mImgSoundAnimation.getDrawable();
		animationDrawable.start();

		mChatState = (TextView) view.findViewById(R.id.tv_chat_state);
		mLayoutChatState = view.findViewById(R.id.layout_chat_state);
		mLayoutChatState.setOnClickListener(mOnClickListener);

		mLiveImg = (NetworkImageView) view.findViewById(R.id.img_live);
		mLiveStateView = (TextView) view.findViewById(R.id.live_state);
		mLiveDesView = (TextView) view.findViewById(R.id.tv_live_des);
		mHostView = (TextView) view.findViewById(R.id.tv_live_host);
		mOnlineView = (TextView) view.findViewById(R.id.tv_on_line_num);

		mLikeView = (TextView) view.findViewById(R.id.tv_live_like);
		mImgPlay = (ImageView) view.findViewById(R.id.img_live_play);
		mImgPlay.setOnClickListener(mOnClickListener);
		mInviteView = (TextView) view.findViewById(R.id.tv_live_invite);
		mInviteView.setOnClickListener(mOnClickListener);
		mBtnLike = (TextView) view.findViewById(R.id.tv_live_like);
		mBtnLike.setOnClickListener(mOnClickListener);

		mLayoutMain = view.findViewById(R.id.layout_main);

		// Restores the last chat line ChatManager kept, so a reopened screen shows the latest
		// message; both name and text must be non-empty.
		String lastName = ChatManager.getInstance(getActivity()).getLastUserName();
		String lastMesssage = ChatManager.getInstance(getActivity()).getLastMessage();
		if (!StringUtil.isEmpty(lastName) && !StringUtil.isEmpty(lastMesssage)) {
			mChatState.setText(lastName + "：" + lastMesssage);
		}

		if (getArguments() != null) {
			mLiveData = getArguments().getParcelable("KEY_LIVE_DATA");
		}

		// The default image shows until the network image loads, and the same image is set as the
		// error image so a failed download leaves it in place.
		mLiveImg.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.ic_default_500_500, getActivity()));
		mLiveImg.setErrorImageResId(R.drawable.ic_default_500_500);
		if (mLiveData != null) {
			mLiveImg.url(mLiveData.getLivePic(), BitmapManager.getInstance(getActivity()).getImageLoader());
			mLiveDesView.setText(mLiveData.getProgrameName());
			mHostView.setText(String.format(getString(R.string.live_host), mLiveData.getComperes()));
			mOnlineView.setText(String.format(getString(R.string.live_online), mLiveData.getOnLineNum()));
			String liveProgramId = String.valueOf(mLiveData.getProgrameId());
			boolean isLiked;
			// The local cache wins over the server flag, because a like made here is cached at
			// once (see the click handler). Example: the server says getIsLiked() = 0 but the
			// cache holds true, so the button shows "already liked" and is disabled.
			if (UserDataCacheManager.getInstance().isAudioLikeCached(liveProgramId)) {
				isLiked = UserDataCacheManager.getInstance().isAudioLiked(liveProgramId);
			} else {
				isLiked = mLiveData.getIsLiked() == 1 ? true : false;
			}
			if (isLiked) {
				mBtnLike.setText(R.string.like_already);
				mBtnLike.setEnabled(false);
			} else {
				mBtnLike.setText(R.string.like);
				mBtnLike.setEnabled(true);
			}
			// The poll starts only here, with mLiveData known non-null, because run() reads
			// mLiveData.getProgrameId().
			handler.post(updateThread);
			// Status 1 means live, 2 means upcoming and 0 means finished; any other value leaves
			// the status text unchanged.
			if (mLiveData.getStatus() == 1) {
				mLiveStateView.setText(R.string.live_program_status_living);
			} else if (mLiveData.getStatus() == 2) {
				mLiveStateView.setText(R.string.live_program_status_ready);
			} else if (mLiveData.getStatus() == 0) {
				mLiveStateView.setText(R.string.live_program_status_finish);
			}
		}

		// Sets the starting icon from the current state; the listener added next handles later
		// changes.
		boolean isPlaying = LivePlayerManager.getInstance(getActivity()).isPlaying();
		if (isPlaying) {
			mImgPlay.setImageResource(R.drawable.btn_live_pause);
		} else {
			mImgPlay.setImageResource(R.drawable.btn_live_play);
		}
		LivePlayerManager.getInstance(getActivity()).addOnStateChangedListener(mOnLiveStateChangedListener);
		LivePlayerManager.getInstance(getActivity()).requestLive();
		return view;
	}

	/**
	 * A Handler built with no Looper binds to the Looper of the thread that creates the fragment,
	 * and updateThread runs on that thread.
	 */
	Handler handler = new Handler();
	// Refreshes the online count every 5 seconds
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			LiveDao dao = new LiveDao(getActivity(), TAG);
			// Each run fetches fresh details and updates only the online count; isAdded() keeps a
			// late reply from touching a detached fragment, and errors are ignored.
			dao.getLiveDetail(mLiveData.getProgrameId(), new JsonResultCallback() {

				@Override
				public void onResult(Object obj) {
					LiveData liveData = (LiveData) obj;
					logger.info("unSubscribe success! {}-------", liveData.getOnLineNum());
					if (isAdded()) {
						mOnlineView.setText(String.format(getString(R.string.live_online), liveData.getOnLineNum()));
					}
				}

				@Override
				public void onError(int state) {
				}

			});
			// Rescheduled whatever the request's outcome, so a failed fetch does not stop polling.
			handler.postDelayed(this, 5000);
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on view id; tv_live_like is both mLikeView and mBtnLike, and clicks on it
			// go to the like branch.
			if (v.getId() == mLayoutChatState.getId()) {
				// Hides the content, then slides the whole view up; the fragment is removed only
				// when the animation ends.
				mLayoutMain.setVisibility(View.INVISIBLE);
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_top_out);
				anim.setAnimationListener(mAnimationListener);
				mView.startAnimation(anim);
			} else if (v.getId() == mBtnLike.getId()) {
				if (mLiveData != null) {
					UserDao userDao = new UserDao(getActivity(), TAG);
					// The like is optimistic: the request is sent, and without waiting for it the
					// cache, button and toast update at once, while a server error is only logged.
					userDao.likeAudio(String.valueOf(mLiveData.getLiveId()), String.valueOf(mLiveData.getProgrameId()), new JsonResultCallback() {
						@Override
						public void onResult(Object obj) {
							logger.info("like audio sucess");
						}

						@Override
						public void onError(int errCode) {
							logger.error("like audio error");
						}
					});
					UserDataCacheManager.getInstance().setAudioLiked(String.valueOf(mLiveData.getProgrameId()), true);
					mBtnLike.setText(R.string.like_already);
					mBtnLike.setEnabled(false);

					ToastUtil.showToast(getActivity(), R.string.like_already_tips, Toast.LENGTH_SHORT);
				}
			} else if (v.getId() == mInviteView.getId()) {
				// With no network the click does nothing.
				if (NetworkUtil.isNetworkAvailable(getActivity())) {
					showShareDialog(mLiveData);
				}
			} else if (v.getId() == mImgPlay.getId()) {
				boolean isPlaying = LivePlayerManager.getInstance(getActivity()).isPlaying();
				if (isPlaying) {
					LivePlayerManager.getInstance(getActivity()).pause();
				} else {
					// Starting live playback pauses PlayerManager, so only the live stream plays;
					// the icon changes through the state listener.
					LivePlayerManager.getInstance(getActivity()).play();
					PlayerManager.getInstance(getActivity()).pause();
				}
			}
		}
	};

	Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Runs after push_top_out finishes, so removal does not cut the slide-out short.
			FragmentUtils.removeFragment(getActivity(), TAG);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	};

	ChatManager.OnChatMessageReceivedListener mOnChatMessageReceivedListener = new ChatManager.OnChatMessageReceivedListener() {

		@Override
		public void onChatMessageReceived(final ChatManager.MessageData md) {
			// The user-info lookup runs in the background task, and the text is posted to the main
			// Looper because views must be changed on the main thread.
			new KaolaTask() {
				@Override
				protected Object doInBackground(Object... params) {
					final ChatManager.UserInfo ui = ChatManager.getInstance(getActivity()).getUserInfo(md);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							mChatState.setText(ui.nickName + "：" + md.contentString);
						}
					});
					return null;
				}
			}.execute();
		}

	};

	/**
	 * The thumbnail is taken once, when the dialog opens, and every share click reuses it.
	 */
	private void showShareDialog(final LiveData liveData) {
		if (liveData != null) {
			ShareDialog shareDialog = ShareDialog.createInviteShareDialog(getActivity());
			if (shareDialog != null) {
				final Bitmap bitmap = getCachedLiveImgBitmap();
				shareDialog.setOnShareClickListener(new ShareDialog.OnShareClickListener() {
					@Override
					public void onClickShare(ShareEntry.ShareType type) {
						logger.info("share type: {}", type);
						String shareType = "";
						// Nothing is shared or reported unless a share type was chosen and the
						// program has a share URL.
						if (type != null && liveData != null && !StringUtil.isEmpty(liveData.getShareUrl())) {
							String udid = UserAccount.getInstance(getActivity()).getUdid(getActivity());
							String uid = UserAccount.getInstance(getActivity()).getUid(getActivity());
							// Example: for share URL "u", udid A, uid B and program id 7 this
							// gives "u/?udid=A&uid=B&type=2&media=7"; type is always 2 here.
							String shareUrl = liveData.getShareUrl() + String.format("/?udid=%s&uid=%s&type=%d&media=%d", udid, uid, 2, liveData.getProgrameId());
							String img_path = liveData.getProgramePic();
							String title = getActivity().getString(R.string.invite_share_title);
							String description = String.format(getActivity().getString(R.string.invite_share_desc), liveData.getProgrameName());
							switch (type) {
							// QQ gets only the image path, while WeChat also gets the bitmap; the
							// strings "13" and "12" become the share type in the statistics
							// report.
							case TYPE_QQ_FRIEND:
								shareType = "13";
								ShareAPI.share(getActivity(), ShareAPI.ShareTarget.QQ, null, shareUrl, img_path, null, title, description);
								break;
							case TYPE_WECHAT:
								shareType = "12";
								ShareAPI.share(getActivity(), ShareAPI.ShareTarget.WECHAT_SESSION, null, shareUrl, img_path, bitmap, title, description);
								break;
							// Other types send nothing but still reach the statistics report, with
							// an empty share type.
							default:
								break;
							}
							// 分享直播
							StatisticsManager.getInstance(getActivity()).reportShareEvent(shareType, "200012", "" + mLiveData.getLiveId(), "" + mLiveData.getProgrameId(), "", "" + mLiveData.getLiveId());
						}
					}
				});
				shareDialog.show();
			}
		}
	}

	/**
	 * Snapshots the live image view through its drawing cache and makes a 100x100 thumbnail; any
	 * Throwable yields null, which is then passed on to the WeChat share.
	 */
	private Bitmap getCachedLiveImgBitmap() {
		Bitmap bitmap = null;
		try {
			mLiveImg.setDrawingCacheEnabled(true);
			Bitmap b = mLiveImg.getDrawingCache();
			bitmap = ThumbnailUtils.extractThumbnail(b, 100, 100);
		} catch (Throwable e) {
			bitmap = null;
		} finally {
			// Runs on both success and failure, after the thumbnail is taken, so the view never
			// keeps its drawing cache on.
			mLiveImg.setDrawingCacheEnabled(false);
		}
		return bitmap;
	}

}
