/*
 * Runs a one-to-one chat screen: it reads the partner and chat type from its arguments and shows a
 * send box only for chat type 0. All loading and sending goes through PrivateChatPresenter, and
 * the results come back through the PrivateChatView callbacks. The first history result seeds two
 * string cursors: oldestTime for pulling earlier pages and latestTime for fetching newer messages.
 * That result also starts a poll that each new-message result reposts five seconds later. The
 * conversation is reported consumed when the view is created and again on destroy, and a media
 * push config is registered only while the screen is visible.
 */
package com.pelvolio.messagecenter.privatechat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.adapter.BaseListAdapter;
import com.pelvolio.dao.bean.MessageBean;
import com.pelvolio.dao.bean.MsgCenterChatHistoryListBean;
import com.pelvolio.dao.bean.PrivateMsgBean;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.mediaplayer.MediaPlayerHelper;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ThrottledItemClickListener;
import com.pelvolio.util.ViewUtils;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrivateChatFragment extends PresenterFragment implements UserManager.OnUserInfoChangedListener, PrivateChatView {
    Logger logger = LoggerFactory.getLogger(PrivateChatFragment.class);
	private RefreshListView chatList;
	private PrivateChatSenderLayout senderLayout;
	private LinearLayout sendingLayout;
	private BaseListAdapter<MessageBean> adapter;
	private boolean loadingMore;
	private Context context;
	private boolean anchor;
	private MsgCenterChatHistoryListBean historyBean;
	private final int PAGE_SIZE = 20;
	private String fromId;
	/**
	 * Time cursors kept as strings. latestTime is the newest shown createTime and is the key for
	 * polling; oldestTime is the oldest and is the key for earlier pages. Both stay empty until
	 * the first history result.
	 */
	private String latestTime = "";
	private String oldestTime = "";
	private int shieldFlag;
	private ImageOptions displayOption = new ImageOptions(true);
	private String title;
	/**
	 * Only the history result handled while this is true seeds latestTime and starts polling.
	 * onFirstLoad and onActionResult set it again to restart from the newest page.
	 */
	private boolean firstLoad = true;
	private MediaPlayerHelper.PushConfig playerListener = new MediaPlayerHelper.PushConfig();
	/**
	 * Set by a successful send and by any non-empty batch of new messages. onBackPressed posts
	 * finishedChat only when it is set.
	 */
	private boolean hasSent = false;

	/*
	 * 消息拉取轮询部分代码
	 */
	private final int REFRESH_DELAY = 5 * 1000;
	private String currentUid;
	private Handler handler = new Handler();
	/**
	 * Fetches messages newer than latestTime. It does not repost itself; onNewMessagesLoaded does,
	 * so polling continues only while results keep reaching the view.
	 */
	private Runnable pollTask = new Runnable() {

		@Override
		public void run() {
			logger.debug("newTimeStamp:{}", latestTime);
			((PrivateChatPresenter) presenter).loadNewMessages(fromId, latestTime);
		}
	};

	ThrottledItemClickListener itemClickListener = new ThrottledItemClickListener() {
		@Override
		public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {
			DeviceInfo.hideKeyboardForView(getActivity(), senderLayout.getEditText());
			senderLayout.hideEmojiPanel();
		}
	};

	@Override
	protected BasePresenter createPresenter() {
		return createPrivateChatPresenter();
	}

	protected PrivateChatPresenter createPrivateChatPresenter() {
		return new PrivateChatPresenter(getSafeContext());
	}

	public String getFromId() {
		return fromId;
	}

	/**
	 * Set by readArguments before the views are built. 0 shows the send box and uses
	 * PrivateChatAdapter2; 1 hides the send box and uses PrivateChatAdapter.
	 */
	private int chatType = 0;//0-普通用户，1-官方用户

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The play controller is hidden while the chat is open and slid back in by onDestroy. The
		// push config carrying pushType 14 is set here and in onResume, and cleared on pause, on
		// hide and on detach.
		PlayControllerManager.getInstance().slideOut();
		playerListener.pushType = 14;
		EventBus.getDefault().register(this);
		MediaPlayerHelper.getInstance(getSafeContext()).addPushListener(null);
		MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig(playerListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Returns the window to pan mode after onAttach switched it to resize mode.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_private_chat, container, false);
		// readArguments must run first: fromId, title and chatType feed every step below, and
		// chatType decides both the send box and the adapter.
		readArguments();
		if (!StringUtils.isEmpty(fromId)) {
			((PrivateChatPresenter)presenter).reportConsume(fromId);
		}
		TitleBarHelper titleStyleUtil = new TitleBarHelper();
			if (!StringUtils.isEmpty(title)) {
				titleStyleUtil.getMiddleTextView(view).setText(title);
			}

		ImageView mBackImg = titleStyleUtil.getLeftImageView(view);
		mBackImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		senderLayout = (PrivateChatSenderLayout) view.findViewById(R.id.layout_chat_send);
		if (chatType == 0) {
			senderLayout.setVisibility(View.VISIBLE);
				senderLayout.init(this, R.id.private_chat_sender_id);
				senderLayout.setOnSendBtnClickListener(sendListener);
				updateHintText();
		} else if (chatType == 1) {
			ViewUtils.setVisibility(senderLayout, View.GONE);
		}
		sendingLayout = (LinearLayout) view.findViewById(R.id.sending_layout);
		chatList = (RefreshListView) view.findViewById(R.id.chat_list);
		// Pull-to-refresh loads the page older than oldestTime. Setting loadingMore makes
		// onHistoryLoaded prepend that page instead of replacing the list.
		chatList.setOnRefreshListener(new RefreshView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadingMore = true;
				((PrivateChatPresenter)presenter).loadHistory(fromId, oldestTime, PAGE_SIZE);

			}

			@Override
			public void onLoadMore() {

			}
		});
		initAdapter();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onFirstLoad();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DeviceInfo.hideKeyboardForView(getActivity(), senderLayout.getEditText());
		// Removing the pending poll stops the loop, so no fetch fires after destruction. The
		// consume report repeats the one sent from onCreateView.
		handler.removeCallbacks(pollTask);
		if (!StringUtils.isEmpty(fromId)) {
			((PrivateChatPresenter)presenter).reportConsume(fromId);
		}
		PlayControllerManager.getInstance().slideIn();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MediaPlayerHelper kaolaNotificationManager = MediaPlayerHelper.getInstance(getSafeContext());
		kaolaNotificationManager.removePushListener(null);
		kaolaNotificationManager.setPushConfig((MediaPlayerHelper.PushConfig) null);
	}

	private void initAdapter() {
		if (chatType == 0) {
			adapter = new PrivateChatAdapter2(getActivity(), context, getFragmentStack(), (PrivateChatPresenter) presenter, displayOption);
		} else if (chatType == 1) {
			adapter = new PrivateChatAdapter(context, getFragmentStack(), (PrivateChatPresenter) presenter, displayOption);
		}
		chatList.setVisibility(View.VISIBLE);
		chatList.getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatList.setAdapter(adapter);
		// Any touch on the list closes the keyboard and the emoji panel. Returning false leaves
		// the event to the list, so scrolling still works.
		chatList.getListView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DeviceInfo.hideKeyboardForView(getActivity(), senderLayout.getEditText());
				senderLayout.hideEmojiPanel();
				return false;
			}
		});
		chatList.setOnItemClickListener(itemClickListener);
	}

	private void readArguments() {
		Bundle bundle = getArguments();
		if (null != bundle) {
			// A MsgCenterChatHistoryListBean argument wins: uid, isOfficialUser and nick come from
			// it, and the from_id, chat_type, title and isSHield keys are ignored. Without the
			// bean, hint updates and the unshield step in onSend do nothing, since both check
			// historyBean.
			historyBean = bundle.getParcelable("MsgCenterChatHistoryListBean");
			anchor = bundle.getBoolean("is_anchor", false);
			if (historyBean == null) {
				fromId = bundle.getString("from_id");
				chatType = bundle.getInt("chat_type");
				title = bundle.getString("title");
				shieldFlag = bundle.getInt("isSHield");
			} else {
				fromId = historyBean.uid;
				playerListener.message = fromId;
				chatType = historyBean.isOfficialUser;
				title = historyBean.nick;
			}
			playerListener.message = fromId;
		}
	}

	@Override
	protected void onFirstLoad() {
		// Loads user info and the newest history page with an empty key. loadingMore false makes
		// the result replace the list, and firstLoad true makes it seed the cursors and start
		// polling.
		currentUid = UserManager.getInstance().getUserInfo().getUid();
		showLoading();
		loadingMore = false;
		firstLoad = true;
		((PrivateChatPresenter)presenter).loadUserInfo(fromId);
		((PrivateChatPresenter)presenter).loadHistory(fromId, "", PAGE_SIZE);
	}

	public void reportSendEvent(String msg) {
		CommonEvent commonEvent = new CommonEvent();
		commonEvent.setEventCode("300066");
		// The event type is 1 when the screen was opened as anchor and 2 otherwise. The sent text
		// is recorded as the result.
		commonEvent.setEventType(String.valueOf(anchor ? 1 : 2));
		commonEvent.setResult(msg);
		StatisticsManager2.getInstance(getActivity()).logCommonEvent(commonEvent);

	}

	private void goBack() {
		// getActivity() returns null once the fragment is detached. The catch keeps a late tap
		// from crashing.
		try {
			getActivity().onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateHintText() {
		// The hint is set only when a history bean exists. It is cleared once the bean no longer
		// reports a shield.
		if (historyBean != null) {
			boolean isShielt = historyBean.isUserShielt();
			if (senderLayout != null) {
				if (isShielt) {
					senderLayout.setHintText(getString(R.string.msg_center_auto_unshield_after_send_msg));
				} else {
					senderLayout.setHintText(null);
				}
			}
		}
	}
	
	@Override
	public void onUserInfoLoaded(boolean isSucess, UserCenterUserInfoData data) {
		// Copies the loaded shield state into historyBean so the hint follows it. A failed load
		// leaves the hint unchanged.
		if (isSucess) {
			if (historyBean != null) {
				historyBean.isShield = data.getIsShield();
			}
			updateHintText();
		}
	}
	
	@Override
	public void onHistoryLoaded(PrivateMsgBean privateMsgData, String newTimeStamp) {
		hideLoading();
		chatList.refreshComplete();
		// A null or empty first result still seeds both cursors with the server time and starts
		// polling, so new messages reach an empty chat. On later loads such a result only ends the
		// refresh animation.
		if (privateMsgData == null) {
			if (firstLoad) {
				latestTime = newTimeStamp;
				oldestTime = newTimeStamp;
				firstLoad = false;
				((PrivateChatPresenter)presenter).loadNewMessages(fromId, latestTime);
			}
		} else {
			List<MessageBean> datalist = privateMsgData.getLetters();
			if (ListUtil.isEmpty(datalist)) {
				if (firstLoad) {
					latestTime = newTimeStamp;
					oldestTime = newTimeStamp;
					firstLoad = false;
					((PrivateChatPresenter)presenter).loadNewMessages(fromId, latestTime);
				}
			} else {
				// Letters are oldest first. The last item's createTime becomes latestTime (first
				// load only) and the first item's becomes oldestTime, each falling back to the
				// server time when empty. Example: times 100, 200, 300 give latestTime 300 and
				// oldestTime 100.
				if (firstLoad) {
					MessageBean newItem = datalist.get(datalist.size() - 1);
					if (StringUtils.isEmpty(newItem.getCreateTime())) {
						latestTime = newTimeStamp;
					} else {
						latestTime = newItem.getCreateTime();
					}
					firstLoad = false;
					((PrivateChatPresenter)presenter).loadNewMessages(fromId, latestTime);
					chatList.getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
				MessageBean historyItem = datalist.get(0);
				if (StringUtils.isEmpty(historyItem.getCreateTime())) {
					oldestTime = newTimeStamp;
				} else {
					oldestTime = historyItem.getCreateTime();
				}
				// An older page goes in front of the current rows. A fresh load replaces them and
				// jumps to the last row.
				if (loadingMore) {
					adapter.prependData(datalist);
				} else {
					adapter.setData(datalist);
					chatList.setSelection(adapter.getCount() - 1);
				}
			}
		}
	}

	@Override
	public void onNewMessagesLoaded(PrivateMsgBean msgMsgData, String newTimeStamp) {
		// Every result reposts the poll. Clears any pending poll before reposting: a fetch
		// started by onSendResult would otherwise add a second poll running alongside the first.
		handler.removeCallbacks(pollTask);
		handler.postDelayed(pollTask, REFRESH_DELAY);
		if (msgMsgData == null) {
			// An empty result moves latestTime to the server time, so the next poll asks only for
			// messages after that moment.
			latestTime = newTimeStamp;
		} else {
			List<MessageBean> datalist = msgMsgData.getLetters();
			if (ListUtil.isEmpty(datalist)) {
				latestTime = newTimeStamp;
			} else {
				hasSent = true;
				MessageBean item = datalist.get(datalist.size() - 1);
				if (StringUtils.isEmpty(item.getCreateTime())) {
					latestTime = newTimeStamp;
				} else {
					latestTime = item.getCreateTime();
				}
				adapter.appendData(datalist);
				int pos = adapter.getData().size() - 1;
				chatList.getListView().setSelection(pos);
				chatList.getListView().setSelection(chatList.getBottom());
				chatList.getListView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			}
		}
	}

	@Override
	public void onSendResult(PrivateChatStub idResultData, boolean isSuccess, int errCode) {
		sendingLayout.setVisibility(View.GONE);
		if (isSuccess) {
			hasSent = true;
			updateHintText();
			// On success the input is cleared and new messages are fetched at once rather than at
			// the next poll, so the sent message shows promptly.
			senderLayout.clearInput();
			((PrivateChatPresenter)presenter).loadNewMessages(fromId, latestTime);
		} else if (errCode == 50706) {
			showToast(R.string.chat_msg_shielded);
		} else if (errCode == 50604 || errCode == 50400) {
			// no toast for these error codes
		} else {
			// Any other code shows the timeout toast. This includes 0, which the presenter reports
			// when a success body is not a PrivateChatStub.
			showToast(R.string.send_msg_timeout);
		}
	}

	private PrivateChatSenderLayout.OnSendListener sendListener = new PrivateChatSenderLayout.OnSendListener() {

		@Override
		public void onSend(String msg) {
			// Sends only with non-empty text and a known partner. When the bean reports a shield,
			// an unshield request goes out first.
			if (!StringUtils.isEmpty(msg) && !StringUtils.isEmpty(fromId)) {

				// sending a message lifts the shield on this user
				if(historyBean!=null && historyBean.isUserShielt())
					((PrivateChatPresenter)presenter).unshieldUser(historyBean);

				((PrivateChatPresenter)presenter).sendMessage(fromId, msg);
				sendingLayout.setVisibility(View.VISIBLE);
				reportSendEvent(msg);
			}
		}

		@Override
		public void onCoverClick() {

		}

	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The push config is cleared while hidden and restored when shown. onPause() and onResume() do the
		// same.
		MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig(hidden ? null : playerListener);

		if (getActivity() != null) {
			if (hidden) {
				DeviceInfo.hideKeyboardForView(getActivity(), senderLayout.getEditText());
			} else {
				getActivity().getWindow().getDecorView().requestFocus();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (chatType == 0) {
			DeviceInfo.hideKeyboardForView(getActivity(), senderLayout.getEditText());
			senderLayout.getEditText().clearFocus();
			chatList.getListView().setFocusable(true);
		}
		MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig((MediaPlayerHelper.PushConfig) null);
	}

	@Override
	public void onResume() {
		super.onResume();
		MediaPlayerHelper.getInstance(getSafeContext()).setPushConfig(playerListener);
	}

	public boolean onBackPressed() {
		DeviceInfo.hideKeyboard(getActivity());
		if (senderLayout != null) {
			senderLayout.hideEmojiPanel();
		}
		if(hasSent){
			// Posts fromId under the finishedChat tag only after this chat has sent or received
			// messages. The method returns false in every case.
			EventBus.getDefault().post(fromId, "finishedChat");
		}
		return false;
	}

	@Override
	public void onActionResult(int operationType, String key, boolean success, String errorReason) {
		// Operation 20 reloads from the newest page. Resetting loadingMore and firstLoad makes the
		// result replace the list, reseed both cursors and issue a new-message fetch.
		switch (operationType) {
			case 20:
				loadingMore = false;
				firstLoad = true;
				((PrivateChatPresenter)presenter).loadHistory(fromId, "", PAGE_SIZE);
				break;
			default:
				break;
		}
	}

	@Override
	public void onUserInfoChanged() {
	}
}
