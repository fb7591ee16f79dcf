package com.pelvolio.messagecenter.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.MsgCenterChatHistoryListBean;
import com.pelvolio.dao.bean.MsgCenterUnreadMsgBean;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.messagecenter.comment.CommentFragment;
import com.pelvolio.messagecenter.notification.NotificationFragment;
import com.pelvolio.messagecenter.privatechat.PrivateChatFragment;
import com.pelvolio.util.ToastUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：评论和通知入口（带未读数）以及私信会话列表。点击会话进入私信，长按可删除会话或屏蔽该用户。
 */
public class MsgCenterFragment extends KaolaBaseFragment implements MsgCenterCallback {

    private ChatListPresenter presenter;
    private TextView commentCountText;
    private TextView noticeCountText;
    private final List<MsgCenterChatHistoryListBean> chats = new ArrayList<>();
    private final ChatAdapter adapter = new ChatAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_center, container, false);
        ((TextView) view.findViewById(R.id.title_middle_textView)).setText(R.string.msg_center_title);
        commentCountText = (TextView) view.findViewById(R.id.msg_center_comment_count);
        noticeCountText = (TextView) view.findViewById(R.id.msg_center_notice_count);
        view.findViewById(R.id.title_left_imageView).setOnClickListener(clickListener);
        view.findViewById(R.id.msg_center_comment_layout).setOnClickListener(clickListener);
        view.findViewById(R.id.msg_center_notice_layout).setOnClickListener(clickListener);
        ListView listView = (ListView) view.findViewById(R.id.msg_center_chat_listView);
        listView.setEmptyView(view.findViewById(R.id.msg_center_empty));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openChat(chats.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                String[] choices = {getString(R.string.confirm_delete), getString(R.string.dlg3_block)};
                new AlertDialog.Builder(getActivity()).setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface choice, int which) {
                        if (which == 0) {
                            presenter.performChatOperation(0, position);
                            return;
                        }
                        ShieldUserDialog dialog = ShieldUserDialog.newInstance();
                        dialog.setTarget(presenter, position);
                        dialog.show(getChildFragmentManager(), "shield_user");
                    }
                }).show();
                return true;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new ChatListPresenter(getSafeContext());
        presenter.attachView(this);
        presenter.loadChatList(true);
        presenter.fetchUnreadCount();
    }

    @Override
    public void onDestroyView() {
        presenter.stopPolling();
        presenter.detachView();
        super.onDestroyView();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.title_left_imageView) {
                getNavigator().removeFragment(MsgCenterFragment.this);
            } else if (v.getId() == R.id.msg_center_comment_layout) {
                getNavigator().addFragment(CommentFragment.class, null);
            } else if (v.getId() == R.id.msg_center_notice_layout) {
                getNavigator().addFragment(NotificationFragment.class, null);
            }
        }
    };

    /**
     * 与推送打开私信时相同的参数
     */
    private void openChat(MsgCenterChatHistoryListBean chat) {
        Bundle bundle = new Bundle();
        bundle.putString("from_id", chat.uid);
        bundle.putInt("chat_type", chat.isOfficialUser);
        bundle.putString("title", chat.nick);
        bundle.putBoolean("is_anchor", chat.isUserVanchor());
        bundle.putInt("isSHield", chat.isShield);
        getNavigator().addFragment(PrivateChatFragment.class, bundle);
    }

    @Override
    public void onChatHistoryResult(boolean success, List<MsgCenterChatHistoryListBean> list, int code, String message) {
        if (list != null) {
            chats.clear();
            chats.addAll(list);
            adapter.notifyDataSetChanged();
        } else if (!success && !TextUtils.isEmpty(message)) {
            ToastUtil2.showShortToast(getSafeContext(), message);
        }
    }

    @Override
    public void onUnreadMsgResult(boolean success, MsgCenterUnreadMsgBean bean, int code, String message) {
        if (success && bean != null) {
            showCount(commentCountText, bean.commentNum);
            showCount(noticeCountText, bean.noticeNum);
        }
    }

    private void showCount(TextView textView, int count) {
        textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        textView.setText(String.valueOf(count));
    }

    @Override
    public void onOperationResult(int operationType, boolean success, Object result, int code, String message) {
        ShieldUserDialog dialog = (ShieldUserDialog) getChildFragmentManager().findFragmentByTag("shield_user");
        if (dialog != null) {
            dialog.onShieldResult(success, code, message);
        } else if (!success && !TextUtils.isEmpty(message)) {
            ToastUtil2.showShortToast(getSafeContext(), message);
        }
        if (success) {
            presenter.loadChatList(true);
        }
    }

    @Override
    public void onRefreshRequested() {
        chats.clear();
        adapter.notifyDataSetChanged();
    }

    private class ChatAdapter extends BaseAdapter {

        private final ImageOptions options = new ImageOptions(true);

        @Override
        public int getCount() {
            return chats.size();
        }

        @Override
        public Object getItem(int position) {
            return chats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_center_chat, parent, false);
            }
            MsgCenterChatHistoryListBean chat = chats.get(position);
            UniversalView avatar = (UniversalView) convertView.findViewById(R.id.msg_center_chat_avatar);
            avatar.setUri(chat.avatar);
            avatar.setOptions(options);
            ImageLoader.getInstance().display(avatar);
            ((TextView) convertView.findViewById(R.id.msg_center_chat_nick)).setText(chat.nick);
            ((TextView) convertView.findViewById(R.id.msg_center_chat_last)).setText(chat.lastMsg);
            showCount((TextView) convertView.findViewById(R.id.msg_center_chat_unread), chat.notReadCount);
            return convertView;
        }
    }
}
