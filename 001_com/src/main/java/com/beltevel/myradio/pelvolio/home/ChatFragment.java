/*
 * Shows a live program's chat room and its player header. Through the ChatManager singleton it
 * joins a room named from the live id plus a fixed suffix, and it lists received and sent messages
 * in a ListView with two row types. Callbacks from ChatManager, NetworkMonitor and
 * LivePlayerManager post codes to mHandler, and handleMessage updates mDataList, the adapter and
 * the login overlay. Listeners are registered in onCreate and onCreateView and removed in
 * onDestroy, which also closes the connection. While live audio plays, a handler message that
 * reschedules itself reports listening every five seconds.
 */
package com.beltevel.myradio.pelvolio.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.NetworkMonitor;
import com.beltevel.myradio.pelvolio.dao.NetworkMonitor.OnNetworkStatusChangedListener;
import com.beltevel.myradio.pelvolio.dao.model.LiveData;
import com.beltevel.myradio.pelvolio.download.DownloadFileUtil;
import com.beltevel.myradio.pelvolio.home.ChatManager.MessageData;
import com.beltevel.myradio.pelvolio.home.ChatManager.OnChatMessageReceivedListener;
import com.beltevel.myradio.pelvolio.home.ChatManager.OnJoinChatRoomStatusListener;
import com.beltevel.myradio.pelvolio.home.ChatManager.UserInfo;
import com.beltevel.myradio.pelvolio.home.LivePlayerManager.OnStateChangedListener;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.AnimationUtil;
import com.beltevel.myradio.pelvolio.util.BitmapUtil;
import com.beltevel.myradio.pelvolio.util.FileUtil;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.LocalBitmapCache;
import com.beltevel.myradio.pelvolio.util.OnClickListenerEffectUtil;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.user.UserAccount;
import com.beltevel.myradio.user.UserSetting;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("deprecation")
public class ChatFragment extends Fragment {
	public static final String TAG = ChatFragment.class.getSimpleName();
	private static final Logger logger = LoggerFactory
			.getLogger(ChatFragment.class);

	/**
	 * Masking in getUserName applies only to names at least this long, so the first three and the
	 * last three characters can both be taken.
	 */
	private static final int PHONE_NUM_MIN_LENGTH = 6;
	/**
	 * 最大消息个数
	 */
	private static final int MAX_MESSAGE_NUM = 100;
	/**
	 * 发送失败最大时间
	 */
	private static final int SEND_FAILED_MAX_TIME = 10 * 1000;

	/**
	 * A row shows its time label only when its message comes more than this gap after the previous
	 * one: five minutes in milliseconds.
	 */
	private static final int CHAT_INTERVAL = 5 * 60 * 1000;
	/**
	 * Delay between listening reports while live audio plays; MSG_REPORT_LISTENING reschedules
	 * itself with this delay.
	 */
	private static final int LISTENING_REPORT_INTERVAL = 5 * 1000;
	/**
	 * Passed as the last argument of each periodic listening report.
	 */
	private static final String LIVE_PLAY_TIME_REPORT = "5";

	private ListView mListView;
	private EditText mEditMessage;
	private Button mButtonSend;
	private TextView mLiveTitleView;
	private TextView mLiveDesView;
	private TextView mLiveStateView;
	private View mSendCover;
	private ImageView mImgPlay;
	private View mLayoutLiveInfo;
	private View mLayoutLoginInfo;
	private View mImgLoginLoading;
	private View mLayoutLoginLoading;
	private View mLayoutLoginRetry;
	private TextView mHostView;
	private ImageView showAlbum;

	/**
	 * Live program read from the arguments. When it is null, the header text, the player start and
	 * the reports are skipped, and the room name is empty.
	 */
	private LiveData mLiveData;

	/**
	 * Rows backing the adapter, in order of arrival. A sent message is appended in the click
	 * listener; a received one is appended in handleMessage, which first trims the oldest rows.
	 */
	private List<MessageData> mDataList = new ArrayList<ChatManager.MessageData>();

	/**
	 * Argument bundle, kept so that the same arguments are passed on to LivePlayerFragment when it
	 * is opened.
	 */
	private Bundle mBundle;

	/**
	 * What codes for mHandler. Callbacks from other components post these codes instead of
	 * touching views themselves.
	 */
	private final int MSG_REPORT_LISTENING = 1;
	private final int MSG_RECEIVED_CHAT_MESSAGE = 2;
	private final int MSG_JOIN_CHAT_ROOM_SUCCESS = 3;
	private final int MSG_JOIN_CHAT_ROOM_FAILED = 4;

	private boolean mShowPlayerFirst = false;

	/**
	 * Character range of the moderator's name label that gets the host color, applied to the text
	 * made of the host prefix followed by the nickname.
	 */
	private static final int CHAT_HOST_COLOR_START_POS = 0;
	private static final int CHAT_HOST_COLOR_END_POS = 4;

	/**
	 * Appended to the live id to form the chat room name; for example, live id 42 gives "42"
	 * followed by this suffix.
	 */
	private final String CONFERENCE_TAIL = "@conference.chat.radio.example";

	/**
	 * 加入聊天室状态监听器
	 */
	OnJoinChatRoomStatusListener mOnJoinChatRoomStatusListener = new OnJoinChatRoomStatusListener() {
		// Both join results are forwarded to mHandler, which switches the login overlay views in
		// handleMessage.
		@Override
		public void onJoinSuccess() {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_JOIN_CHAT_ROOM_SUCCESS));
		}

		@Override
		public void onJoinFailed() {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_JOIN_CHAT_ROOM_FAILED));
		}
	};

	/**
	 * For new status 1 or 2, history is disabled and the connection is rebuilt. enableHistory is
	 * called only once, in onCreate.
	 */
	OnNetworkStatusChangedListener mOnNetworkStatusChangedListener = new OnNetworkStatusChangedListener() {
		@Override
		public void onStatusChanged(int newStatus, int prevStatus) {
			if (newStatus == 2 || newStatus == 1) {
				ChatManager.getInstance(getActivity()).disableHistory();
				relogin();
			}
		}
	};

	/**
	 * The received message rides in the Message's obj field and is added to the list in
	 * handleMessage.
	 */
	OnChatMessageReceivedListener mOnChatMessageReceivedListener = new OnChatMessageReceivedListener() {
		@Override
		public void onChatMessageReceived(MessageData messageData) {
			Message msg = mHandler.obtainMessage(MSG_RECEIVED_CHAT_MESSAGE);
			msg.obj = messageData;
			mHandler.sendMessage(msg);
		}
	};

	/**
	 * Keeps the play icon and the listening-report loop in step with the player. Pending reports
	 * are removed before a new one is sent, so only one loop runs even if this callback fires
	 * several times while audio plays.
	 */
	OnStateChangedListener mOnLiveStateChangedListener = new LivePlayerManager.OnStateChangedListener() {

		@Override
		public void onStateChanged() {
			boolean isPlaying = LivePlayerManager.getInstance(getActivity())
					.isPlaying();
			if (isPlaying) {
				mImgPlay.setImageResource(R.drawable.btn_chat_pause);
				mHandler.removeMessages(MSG_REPORT_LISTENING);
				mHandler.sendMessage(mHandler.obtainMessage(MSG_REPORT_LISTENING));
			} else {
				mImgPlay.setImageResource(R.drawable.btn_chat_play);
				mHandler.removeMessages(MSG_REPORT_LISTENING);
			}
		}
	};

	/**
	 * Re-reads the account through loadAccountInformation, which acts only when the user is logged
	 * in.
	 */
	UserSetting.OnUserInfoChangedListener mOnUserInfoChangedListener = new UserSetting.OnUserInfoChangedListener() {
		@Override
		public void onUserInfoChanged() {
			loadAccountInformation();
		}
	};

	/**
	 * One listener serves every clickable view and tells them apart by view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == mButtonSend.getId()) {
				// The MessageData returned by sendMessage is shown at once. setItemData marks it
				// as sending for as long as ChatManager keeps it in its sending list.
				String msg = mEditMessage.getText().toString();
				if (!StringUtil.isEmpty(msg)) {
					MessageData data = ChatManager
							.getInstance(getActivity())
							.sendMessage(msg);
					mDataList.add(data);
					mAdapter.notifyDataSetChanged();
					mEditMessage.setText("");
				}
			} else if (v.getId() == mLayoutLiveInfo.getId()) {
				hideSoftInput();
				if (!FragmentUtils.isFragmentExist(getActivity(),
						LivePlayerFragment.TAG)) {
					FragmentUtils.createFragmentNotAddToBackStack(getActivity(),
							LivePlayerFragment.TAG, mBundle,
							R.id.layout_live_player, R.anim.push_top_in,
							R.anim.push_top_out);
				}
			} else if (v.getId() == mSendCover.getId()) {
				// The send area is covered while logged out, so a tap there records this refer
				// value and opens the sign-in page instead of focusing the input.
				UserAccount.getInstance(getActivity()).setLoginRefer("1");
				WebAcitvity.openWebViewClient(getActivity(),
						"http://m.radio.example/apph5/3.2/signin.html", false,
						null, "");
			} else if (v.getId() == mImgPlay.getId()) {
				// Toggles live playback; the icon changes when mOnLiveStateChangedListener
				// receives the player's state change.
				isPlayingAudio();
			} else if (v.getId() == mImgBack.getId()) {
				hideSoftInput();
				getActivity().onBackPressed();
			} else if (v.getId() == mLayoutLoginRetry.getId()) {
				relogin();
			}
		}
	};

	/**
	 * Two row types: getItemViewType returns each MessageData's type, 0 for received and 1 for
	 * sent. A convertView recycled by the ListView therefore always comes from the same layout,
	 * and its tag holds the matching ViewHolder.
	 */
	BaseAdapter mAdapter = new BaseAdapter() {
		public int getViewTypeCount() {
			return 2;
		};

		public int getItemViewType(int position) {
			return mDataList.get(position).type;
		};

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// 0: received message, 1: sent message
			if (getItemViewType(position) == 0) {
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_chat_receive, null);
					viewHolder.userIcon = (NetworkImageView) convertView
							.findViewById(R.id.img_user_icon);
					viewHolder.userName = (TextView) convertView
							.findViewById(R.id.tv_user_name);
					viewHolder.message = (TextView) convertView
							.findViewById(R.id.tv_message);
					viewHolder.chatTime = (TextView) convertView
							.findViewById(R.id.tv_chat_time);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				setItemData(viewHolder, mDataList.get(position), position);
			} else if (getItemViewType(position) == 1) {
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_chat_send, null);
					viewHolder.userIcon = (NetworkImageView) convertView
							.findViewById(R.id.img_user_icon);
					viewHolder.userName = (TextView) convertView
							.findViewById(R.id.tv_user_name);
					viewHolder.message = (TextView) convertView
							.findViewById(R.id.tv_message);
					viewHolder.sendingIndicator = (ImageView) convertView
							.findViewById(R.id.img_sending);
					viewHolder.chatTime = (TextView) convertView
							.findViewById(R.id.tv_chat_time);
					viewHolder.forbiddenTip = (TextView) convertView
							.findViewById(R.id.tv_forbid_tip);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				setItemData(viewHolder, mDataList.get(position), position);
			}
			return convertView;
		}

		// Fills a row from the message and the sender's UserInfo held by ChatManager. A moderator
		// gets the fixed host icon. Anyone else gets the bitmap cached on userInfo; failing that,
		// a file named by the account in download path 2, decoded at 100x100 and cached back into
		// userInfo; failing that, the default user icon.
		private void setItemData(ViewHolder viewHolder, final MessageData data, final int position) {
			UserInfo userInfo = ChatManager.getInstance(getActivity())
					.getUserInfo(data);
			if (userInfo != null) {
				logger.info("setItemData: account: {} nickname: {}",
						userInfo.account == null ? "" : userInfo.account,
						userInfo.nickName == null ? "" : userInfo.nickName);
			}
			// 主播
			if (userInfo != null && userInfo.role != null
					&& userInfo.role.equals("moderator")) {
				viewHolder.userIcon.setImageBitmap(LocalBitmapCache.getInstance()
						.getBitmap(R.drawable.ic_host_default, getActivity()));
			} else {
				Bitmap bitmap = null;
				if (userInfo != null && userInfo.account != null) {
					String userAccount = userInfo.account;
					String iconPath = DownloadFileUtil.getDownloadPath(2)
							+ userAccount;
					if (userInfo.userIcon != null) {
						bitmap = userInfo.userIcon;
						viewHolder.userIcon.setImageBitmap(userInfo.userIcon);
					} else if (FileUtil.isFileExist(iconPath)) {
						bitmap = BitmapUtil.getAutoSizedBitmap(getActivity(), iconPath, 100, 100);
						userInfo.userIcon = bitmap;
						viewHolder.userIcon.setImageBitmap(userInfo.userIcon);
					}
				}
				if (bitmap == null) {
					viewHolder.userIcon.setImageBitmap(LocalBitmapCache.getInstance()
							.getBitmap(R.drawable.ic_default_user, getActivity()));
				}
			}
			if (userInfo != null) {
				// The shown name falls back from the nickname to the account, and from the account
				// to an empty string.
				String account = userInfo.account == null ? ""
						: userInfo.account;
				String userName = userInfo.nickName == null ? account
						: userInfo.nickName;
				if (userInfo.role != null && userInfo.role.equals("moderator")) {
					SpannableStringBuilder sb = new SpannableStringBuilder(
							getString(R.string.chat_host) + userName);
					ForegroundColorSpan fcs = new ForegroundColorSpan(
							getResources().getColor(R.color.chat_host_text_color));
					// Only characters 0 to 4 (end excluded) of the prefix-plus-name text get the
					// host color.
					sb.setSpan(fcs, CHAT_HOST_COLOR_START_POS,
							CHAT_HOST_COLOR_END_POS,
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					viewHolder.userName.setText(sb);
				} else {
					viewHolder.userName.setText(userName);
				}
			}
			viewHolder.message.setText(data.contentString);
			boolean isInSendingList = ChatManager.getInstance(getActivity())
					.isInSendingList(data);
			if (viewHolder.sendingIndicator != null) {
				// Clearing first stops a spinner that is still running on a recycled row.
				viewHolder.sendingIndicator.clearAnimation();
				if (isInSendingList) {
					viewHolder.sendingIndicator.setVisibility(View.VISIBLE);
					// sendTime is parsed as a millisecond timestamp. A message still in the
					// sending list for more than 10 seconds (for example, sent 12000 ms ago), or
					// one marked forbidden, gets the failed icon and a tap-to-resend dialog;
					// otherwise it gets the spinning sending icon.
					long startSendTime = Long.parseLong(data.sendTime);
					if (System.currentTimeMillis() - startSendTime > SEND_FAILED_MAX_TIME || data.isForbidden) {
						viewHolder.sendingIndicator.setImageResource(R.drawable.ic_chat_send_failed);
						viewHolder.sendingIndicator.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setMessage(R.string.chat_send_failed_tip);
								builder.setPositiveButton(R.string.confirm,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// Resends the same MessageData object, so its
												// existing row stays in mDataList.
												ChatManager
														.getInstance(getActivity()).sendMessageAgain(data);
											}
										});
								builder.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										});
								builder.create().show();
							}
						});
					} else {
						viewHolder.sendingIndicator.setImageResource(R.drawable.ic_sending);
						Animation animation = AnimationUtil.createSmoothForeverAnimation(getActivity());
						viewHolder.sendingIndicator.startAnimation(animation);
					}
				} else {
					viewHolder.sendingIndicator.setVisibility(View.INVISIBLE);
				}
			}

			// The first row is compared against 0, so its time is always shown. A later row shows
			// its time only after a gap over five minutes: 6 minutes after the previous message
			// shows it, 4 minutes hides it. chatTime must parse as a long.
			long preChatTime = 0;
			if (position - 1 >= 0) {
				preChatTime = Long.parseLong(mDataList.get(position - 1).chatTime);
			}
			long curChatTime = Long.parseLong(mDataList.get(position).chatTime);
			if (curChatTime - preChatTime > CHAT_INTERVAL) {
				viewHolder.chatTime.setText(getDataTime(curChatTime));
				viewHolder.chatTime.setVisibility(View.VISIBLE);
			} else {
				viewHolder.chatTime.setVisibility(View.GONE);
			}
			// Both row types update the tip; received rows have no tip view and skip it.
			if (data.isForbidden) {
				if (viewHolder.forbiddenTip != null) {
					viewHolder.forbiddenTip.setVisibility(View.VISIBLE);
				}
			} else {
				if (viewHolder.forbiddenTip != null) {
					viewHolder.forbiddenTip.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * A no-argument Handler runs on the looper of the thread that builds the fragment, so
	 * callbacks posted from other components are handled one at a time there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REPORT_LISTENING) {
				logger.info("report listening");
				if (mLiveData != null) {
					StatisticsManager
							.getInstance(getActivity()).reportEnterPageEvent(
									getActivity(), "101015",
									String.valueOf(mLiveData.getLiveId()),
									String.valueOf(mLiveData.getAlbumId()),
									String.valueOf(mLiveData.getProgrameId()),
									LIVE_PLAY_TIME_REPORT);
				}
				// Reschedules itself, so reports go on every five seconds until
				// MSG_REPORT_LISTENING is removed on pause or in onDestroy.
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_REPORT_LISTENING),
						LISTENING_REPORT_INTERVAL);
			} else if (msg.what == MSG_RECEIVED_CHAT_MESSAGE) {
				// Trims from the front down to MAX_MESSAGE_NUM before the new message is
				// considered.
				while (mDataList != null && mDataList.size() > MAX_MESSAGE_NUM) {
					mDataList.remove(0);
				}
				MessageData messageData = (MessageData) msg.obj;
				// When handleMessageSended returns true the message is not appended. The adapter
				// is refreshed either way, so sending rows are redrawn with their new state.
				boolean isHandleMessage = ChatManager
						.getInstance(getActivity())
						.handleMessageSended(messageData);
				if (!isHandleMessage) {
					mDataList.add(messageData);
				}
				mAdapter.notifyDataSetChanged();
			} else if (msg.what == MSG_JOIN_CHAT_ROOM_SUCCESS) {
				// Join succeeded: stop the loading spinner, hide the overlay and allow sending.
				mImgLoginLoading.clearAnimation();
				mLayoutLoginInfo.setVisibility(View.GONE);
				mButtonSend.setEnabled(true);
			} else if (msg.what == MSG_JOIN_CHAT_ROOM_FAILED) {
				// Join failed: replace the loading view with the retry view, whose click calls
				// relogin.
				mLayoutLoginLoading.setVisibility(View.GONE);
				mLayoutLoginRetry.setVisibility(View.VISIBLE);
			}
		}
	};
	private View mImgBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The connection and the message listener are set up once per fragment instance, before
		// any view exists; onDestroy undoes each of these steps.
		ChatManager.getInstance(getActivity()).createConnection();
		ChatManager.getInstance(getActivity()).addOnChatMessageReceivedListener(
				mOnChatMessageReceivedListener);
		NetworkMonitor.getInstance(getActivity())
				.registerNetworkStatusChangeListener(
						mOnNetworkStatusChangedListener);

		ChatManager.getInstance(getActivity()).enableHistory();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tears down in reverse: connection, the listeners added in onCreate and onCreateView, and
		// the pending report loop.
		ChatManager.getInstance(getActivity()).closeConnection();
		UserSetting.removeOnUserInfoChangedListener(mOnUserInfoChangedListener);
		LivePlayerManager.getInstance(getActivity()).removeOnStateChangedListener(
				mOnLiveStateChangedListener);
		mHandler.removeMessages(MSG_REPORT_LISTENING);
		ChatManager.getInstance(getActivity())
				.removeOnChatMessageReceivedListener(
						mOnChatMessageReceivedListener);

		NetworkMonitor.getInstance(getActivity())
				.removeNetworkStatusChangeListener(
						mOnNetworkStatusChangedListener);

		// The player panel goes with the chat, because it was added without a back stack entry.
		if (FragmentUtils.isFragmentExist(getActivity(), LivePlayerFragment.TAG)) {
			FragmentUtils.removeFragment(getActivity(), LivePlayerFragment.TAG);
		}
		ChatManager.getInstance(getActivity()).clearAllUserInfos();

		if (mImgLoginLoading != null) {
			mImgLoginLoading.clearAnimation();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are read here, so mLiveData and mShowPlayerFirst are set before any view is
		// filled.
		mBundle = getArguments();
		if (mBundle != null) {
			mLiveData = mBundle.getParcelable("KEY_LIVE_DATA");
			mShowPlayerFirst = mBundle.getBoolean("KEY_LIVE_SHOW_PLAYER_FIRST");
		}
		View view = inflater.inflate(R.layout.fragment_chat, null);

		if (mLiveData != null) {
			// When asked to, opens the player panel at once with no enter animation, unless it is
			// already shown.
			if (mShowPlayerFirst) {
				if (!FragmentUtils.isFragmentExist(getActivity(),
						LivePlayerFragment.TAG)) {
					FragmentUtils
							.createFragmentNotAddToBackStack(getActivity(),
									LivePlayerFragment.TAG, mBundle,
									R.id.layout_live_player, 0,
									R.anim.push_top_out);
				}
			}
		}

		mListView = (ListView) view.findViewById(R.id.listView);
		// Always-scroll transcript mode keeps the newest row visible as messages are added.
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Any touch on the list hides the keyboard; returning false leaves the touch to the list,
		// so it still scrolls.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftInput();
				return false;
			}
		});

		mImgBack = view.findViewById(R.id.img_back);
		mImgBack.setOnClickListener(mOnClickListener);

		mEditMessage = (EditText) view.findViewById(R.id.editMessage);

		mButtonSend = (Button) view.findViewById(R.id.btn_send);
		mButtonSend.setOnClickListener(mOnClickListener);

		mLayoutLiveInfo = view.findViewById(R.id.layout_live_info);
		mLayoutLiveInfo.setOnClickListener(mOnClickListener);

		mLiveTitleView = (TextView) view.findViewById(R.id.tv_title);
		mLiveDesView = (TextView) view.findViewById(R.id.tv_live_des);
		mHostView = (TextView) view.findViewById(R.id.tv_live_host);

		mSendCover = view.findViewById(R.id.view_send_cover);
		mSendCover.setOnClickListener(mOnClickListener);

		mImgPlay = (ImageView) view.findViewById(R.id.img_live_play);
		mImgPlay.setOnClickListener(mOnClickListener);

		mLiveStateView = (TextView) view.findViewById(R.id.tv_live_state);

		mLayoutLoginInfo = view.findViewById(R.id.layout_login_info);
		mLayoutLoginLoading = view.findViewById(R.id.layout_login_loading);
		mImgLoginLoading = view.findViewById(R.id.img_login_loading);
		// The spinner runs until the room join succeeds or the fragment is destroyed.
		Animation animation = AnimationUtil.createSmoothForeverAnimation(getActivity());
		mImgLoginLoading.startAnimation(animation);
		mLayoutLoginRetry = view.findViewById(R.id.layout_login_retry);
		mLayoutLoginRetry.setVisibility(View.GONE);
		mLayoutLoginRetry.setOnClickListener(mOnClickListener);

		showAlbum = (ImageView) view.findViewById(R.id.img_show_detail);

		// Send stays disabled until MSG_JOIN_CHAT_ROOM_SUCCESS arrives or loadAccountInformation
		// sees a login.
		mButtonSend.setEnabled(false);
		// A logged-in user joins with uid, photo and masked name; a guest gets default local info
		// and a covered send area.
		if (UserSetting.isUserLogin(getActivity())) {
			mSendCover.setVisibility(View.GONE);
			String conferenceName = "";
			if (mLiveData != null) {
				conferenceName = mLiveData.getLiveId() + CONFERENCE_TAIL;
			}
			ChatManager.getInstance(getActivity()).setLocalUserInfo(
					UserSetting.getUid(getActivity()),
					UserSetting.getUserPhotoUrl(getActivity()), getUserName(),
					conferenceName);
			mEditMessage.setHint(R.string.chat_input_tips);
		} else {
			mSendCover.setVisibility(View.VISIBLE);
			if (mLiveData != null) {
				String conferenceName = mLiveData.getLiveId() + CONFERENCE_TAIL;
				ChatManager.getInstance(getActivity())
						.setDefaultLocalUserInfo(conferenceName);
			} else {
				ChatManager.getInstance(getActivity()).setDefaultLocalUserInfo("");
			}
			mEditMessage.setHint(R.string.chat_login_registe_tips);
		}
		// Login runs after the local user info is set, so the join uses the room name chosen
		// above.
		ChatManager.getInstance(getActivity()).login();
		UserSetting.addOnUserInfoChangedListener(mOnUserInfoChangedListener);

		boolean isPlaying = LivePlayerManager.getInstance(getActivity())
				.isPlaying();
		if (isPlaying) {
			mImgPlay.setImageResource(R.drawable.btn_chat_pause);
		} else {
			mImgPlay.setImageResource(R.drawable.btn_chat_play);
		}

		if (mLiveData != null) {
			mLiveTitleView.setText(mLiveData.getLiveName());
			mLiveDesView.setText(mLiveData.getProgrameName());
			mHostView.setText(String.format(
					getString(R.string.live_host),
					mLiveData.getComperes()));
			// Playback starts only when a different live is loaded or the player is idle, so
			// reopening the chat for the live that is playing does not restart the stream.
			if (mLiveData.getLiveId() != LivePlayerManager
					.getInstance(getActivity()).getCurLiveId()
					|| !LivePlayerManager.getInstance(getActivity())
							.isPlaying()) {
				LivePlayerManager.getInstance(getActivity()).start(
						String.valueOf(mLiveData.getLiveId()),
						mLiveData.getLiveUrl());
				LivePlayerManager.getInstance(getActivity()).setLiveData(
						mLiveData);
				mImgPlay.setImageResource(R.drawable.btn_chat_pause);
			}

			// 1: living, 2: upcoming, 0: finished
			if (mLiveData.getStatus() == 1) {
				mLiveStateView
						.setText(R.string.live_program_status_living);
			} else if (mLiveData.getStatus() == 2) {
				mLiveStateView
						.setText(R.string.live_program_status_ready);
			} else if (mLiveData.getStatus() == 0) {
				mLiveStateView
						.setText(R.string.live_program_status_finish);
			}

			StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(
					getActivity(), "200012",
					String.valueOf(mLiveData.getLiveId()),
					String.valueOf(mLiveData.getAlbumId()),
					String.valueOf(mLiveData.getProgrameId()));

			// Starts the report loop now if audio already plays; otherwise
			// mOnLiveStateChangedListener starts it once playback begins.
			if (LivePlayerManager.getInstance(getActivity()).isPlaying()) {
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_REPORT_LISTENING));
			}

			LivePlayerManager.getInstance(getActivity()).requestLive();
			
			// An album id of 0 hides the album button.
			if (mLiveData.getAlbumId() != 0) {
				showAlbum.setVisibility(View.VISIBLE);

				// 直播专辑 事件
				showAlbum.setOnClickListener(new OnClickListenerEffectUtil() {

					@Override
					public void onEffectiveClick(View v) {
						String rid;
						String rtype;

						// Drops any open detail view and closes this chat, then opens the album
						// detail with resource type "0" and the album id as a string.
						if (FragmentUtils.isFragmentExist(getActivity(), DetailFragment.TAG)) {
							FragmentUtils.removeFragment(getActivity(), DetailFragment.TAG);
						} 
						
						rid = mLiveData.getAlbumId() + ""; 
						rtype = "0";

						FragmentUtils.removeFragment(getActivity(),
								ChatFragment.TAG);
						
						Bundle bundle = new Bundle();
						bundle.putString("KEY_RESOURCE_TYPE", rtype);
						bundle.putString("KEY_RADIO_ID", rid);

						FragmentUtils.createFragment(getActivity(),
								DetailFragment.TAG, bundle,
								R.id.layout_content, 0, R.anim.push_right_out, 0,
								R.anim.push_right_out);
					}
				});
			} else {
				showAlbum.setVisibility(View.INVISIBLE);
			}
		}

		// Registered after the play icon has been set from the current state, so later changes
		// keep it updated.
		LivePlayerManager.getInstance(getActivity()).addOnStateChangedListener(
				mOnLiveStateChangedListener);

		ChatManager
				.getInstance(getActivity())
				.setOnJoinChatRoomStatusListener(mOnJoinChatRoomStatusListener);

		LivePlayerManager.getInstance(getActivity()).enableShowLivePlayer();

		return view;
	}

	/**
	 * Returns the stored user name. For user type "1" with at least six characters, the middle is
	 * masked: "12345678" becomes "123*****678". A null name or type is returned unchanged.
	 */
	private String getUserName() {
		String phoneNumber = UserSetting.getUserName(getActivity());
		String userType = UserAccount.getInstance(getActivity()).getUserType();
		if (phoneNumber != null && userType != null) {
			if (userType.equals("1") && phoneNumber.length() >= PHONE_NUM_MIN_LENGTH) {
				phoneNumber = phoneNumber.substring(0, 3) + "*****"
						+ phoneNumber.substring(phoneNumber.length() - 3);
			}
		}
		return phoneNumber;
	}

	/**
	 * View changes are posted with runOnUiThread, so the callback may come from any thread. On
	 * login it clears cached user infos, sets local info for the new account and room, disables
	 * history, rebuilds the connection and enables send at once.
	 */
	private void loadAccountInformation() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (UserSetting.isUserLogin(getActivity())) {
					mSendCover.setVisibility(View.GONE);
					mButtonSend.setEnabled(true);

					ChatManager.getInstance(getActivity()).clearAllUserInfos();
					String conferenceName = mLiveData == null ? ""
							: mLiveData.getLiveId() + CONFERENCE_TAIL;
					ChatManager.getInstance(getActivity()).setLocalUserInfo(
							UserSetting.getUid(getActivity()),
							UserSetting.getUserPhotoUrl(getActivity()),
							getUserName(), conferenceName);
					ChatManager.getInstance(getActivity())
							.disableHistory();
					relogin();
					
					mEditMessage.setHint(R.string.chat_input_tips);
				}
			}
		});
	}

	/**
	 * The old connection is closed before a new one is created and logged into. This is used on
	 * network change, on retry and on account change.
	 */
	private void relogin() {
		ChatManager.getInstance(getActivity()).closeConnection();
		ChatManager.getInstance(getActivity()).createConnection();
		ChatManager.getInstance(getActivity()).login();
	}

	/**
	 * Toggles live playback: pauses it when playing, otherwise plays it and pauses PlayerManager,
	 * so only the live stream sounds.
	 */
	public void isPlayingAudio() {
		boolean isPlaying = LivePlayerManager.getInstance(getActivity())
				.isPlaying();
		if (isPlaying) {
			LivePlayerManager.getInstance(getActivity()).pause();
		} else {
			LivePlayerManager.getInstance(getActivity()).play();
			PlayerManager.getInstance(getActivity()).pause();
		}
	}

	/**
	 * Hides the keyboard using the decor view's window token, so it works whichever view has
	 * focus.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getActivity().getWindow()
					.getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * Caches the views of one row; on received rows sendingIndicator and forbiddenTip stay null.
	 */
	class ViewHolder {
		NetworkImageView userIcon;
		TextView userName;
		TextView message;
		TextView chatTime;
		ImageView sendingIndicator;
		TextView forbiddenTip;
	}

	/**
	 * Formats a millisecond timestamp with the month-day hour:minute pattern in the default time
	 * zone, building a new formatter on each call.
	 */
	private String getDataTime(long timeMillis) {
		SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		return format1.format(calendar.getTime());
	}

}
