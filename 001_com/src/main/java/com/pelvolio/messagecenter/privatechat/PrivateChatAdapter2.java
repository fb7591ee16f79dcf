/*
 * Binds private-chat messages to list rows, choosing a sent or received layout by comparing each
 * message's sender uid with the logged-in user's uid. getView recycles rows through a ViewHolder
 * and wires the avatar to open the sender's personal home page. It then calls bindViewHolder,
 * which loads the avatar and text and finally calls updateTimeVisibility. A time header appears on
 * the first row and wherever a message is more than one minute newer than the row above, so rows
 * are expected oldest first.
 */
package com.pelvolio.messagecenter.privatechat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.BaseListAdapter;
import com.pelvolio.dao.bean.MessageBean;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PrivateChatAdapter2 extends BaseListAdapter<MessageBean> {
	private PrivateChatPresenter presenter;
	private ImageLoader imageLoader;
	private ImageOptions displayOption;
	private FragmentNavigator fragmentManager;
	private Activity activity;

	/**
	 * Row type ids. getItemViewType returns only TYPE_RECEIVE or TYPE_SEND, both below the count
	 * of 2 from getViewTypeCount, as ListView requires.
	 */
	private final int TYPE_RECEIVE = 0;
	private final int TYPE_SEND = 1;
	private final int TYPE_OTHER = 2;

	public PrivateChatAdapter2(Activity activity, Context context, FragmentNavigator fragmentMgr, PrivateChatPresenter PrivateChatPresenter, ImageOptions option) {
		super(context);
		this.imageLoader = ImageLoader.getInstance();
		this.displayOption = option;
		this.fragmentManager = fragmentMgr;
		this.activity = activity;
		this.presenter = PrivateChatPresenter;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A message counts as sent only when a user is logged in and its non-empty fromUid equals
		// that user's uid. Guest sessions and messages without a sender use the received layout.
		return UserManager.getInstance().isUserLoggedIn() && !StringUtils.isEmpty(dataList.get(position).getFromUid()) && dataList.get(position).getFromUid().equals(UserManager.getInstance().getUserInfo().getUid()) ? TYPE_SEND : TYPE_RECEIVE;
	}

	private void openChat(String id) {
		if (!StringUtils.isEmpty(id)) {
			Bundle bundle = new Bundle();
			bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, id);
			fragmentManager.addFragment(PersonalHomeFragment.class, bundle);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageBean chatBean = dataList.get(position);
		int type = getItemViewType(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case TYPE_RECEIVE:
				convertView = inflater.inflate(R.layout.item_private_chat_receive, parent, false);
				break;
			case TYPE_SEND:
				convertView = inflater.inflate(R.layout.item_private_chat_send, parent, false);
				break;
			default:
				break;
			}
			viewHolder.avatar = (UniversalView) convertView.findViewById(R.id.img_user_icon);
			viewHolder.content = (EmojiconTextView) convertView.findViewById(R.id.tv_message);
			viewHolder.timeLayout = (LinearLayout) convertView.findViewById(R.id.time_layout);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_chat_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The sender uid is kept on the avatar view, so the click handler reads the uid of the
		// message currently bound rather than the one the row was created for.
		viewHolder.avatar.setTag(chatBean.getFromUid());
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				// If the navigator already holds a PersonalHomeFragment and the first one shows
				// this same uid, going back returns to it instead of stacking a duplicate page.
				// Otherwise a new page is opened; an empty uid opens nothing.
				List<KaolaBaseFragment> frList = fragmentManager.getFragments(PersonalHomeFragment.class);
				if (!ListUtil.isEmpty(frList)) {
					PersonalHomeFragment fragment = (PersonalHomeFragment) frList.get(0);
					if (StringUtils.isEmpty(fragment.getUserId()) || !fragment.getUserId().equals(id)) {
						openChat(id);
					} else {
						activity.onBackPressed();
					}
				} else {
					openChat(id);
				}
			}
		});
		bindViewHolder(viewHolder, chatBean, null, position);
		return convertView;
	}

	private void bindViewHolder(final ViewHolder viewHolder, final MessageBean chatBean, NoopClickListener sendListener2, int position) {
		if (chatBean != null) {
			List<MessageBean> messageDatas = dataList;
			viewHolder.avatar.setOptions(displayOption);
			if (!StringUtils.isEmpty(chatBean.getAvatar())) {
				// Requests the 100_100 variant of the avatar URL. An empty avatar falls back to
				// the default user drawable.
				String userIconUrl = UrlUtil2.resizeImageUrl("/100_100", chatBean.getAvatar());
				viewHolder.avatar.setUri(userIconUrl);
				imageLoader.display(viewHolder.avatar);
			} else {
				viewHolder.avatar.setImageByImageResource(R.drawable.ic_user_photo_default);
			}
			if (!StringUtils.isEmpty(chatBean.getContent())) {
				viewHolder.content.setText(chatBean.getContent());
			}

			updateTimeVisibility(viewHolder, position, messageDatas);
		}
	}

	private String formatTime(long timeMs) {
		// Two-digit year and 24-hour clock, rendered in the device's default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.US);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMs);
		return formatter.format(calendar.getTime());
	}

	private void updateTimeVisibility(final ViewHolder viewHolder, int position, List<MessageBean> messageDatas) {
		// Both times default to 0. A createTime that is empty or the literal text "null" stays 0
		// instead of being parsed.
		long preChatTime = 0;
		long curChatTime = 0;
		if (messageDatas != null) {
			int pos = position - 1;
			if (pos >= 0) {
				MessageBean messageBean = messageDatas.get(pos);
				if (messageBean != null && !TextUtils.isEmpty(messageBean.getCreateTime()) && !messageBean.getCreateTime().equals("null")) {
					preChatTime = Long.parseLong(messageBean.getCreateTime());
				}
			}

			MessageBean messageBean = messageDatas.get(position);
			if (messageBean != null && !TextUtils.isEmpty(messageBean.getCreateTime()) && !messageBean.getCreateTime().equals("null")) {
				curChatTime = Long.parseLong(messageBean.getCreateTime());
			}
		}
		// Example: a previous time of 1,000,000 ms and a current time of 1,060,001 ms differ by
		// 60,001, which is over 60,000, so the header shows. A gap of exactly 60,000 hides it. A
		// current time of 0 below a real previous time gives a negative gap and also hides it.
		if (position == 0) {
			viewHolder.timeText.setText(formatTime(curChatTime));
			viewHolder.timeLayout.setVisibility(View.VISIBLE);
		} else if (curChatTime - preChatTime > 1000 * 60) {
			viewHolder.timeText.setText(formatTime(curChatTime));
			viewHolder.timeLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.timeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Caches the four child views found in getView, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		private UniversalView avatar;
		private EmojiconTextView content;
		private LinearLayout timeLayout;
		private TextView timeText;
	}

	class NoopClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}

}
