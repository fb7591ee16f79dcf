/*
 * Turns a list of chat-room MessageBean items into list rows that all come from one receive
 * layout. Each row shows either a centred room notice (a user entering, a blacklist change or a
 * mute change) or a normal message with avatar, nickname, text or image, send status and an
 * occasional timestamp. getView reuses recycled rows through a MessageViewHolder kept in the view
 * tag, then bindItem runs the binders in order. setLiveData supplies the room host uid, which
 * marks host messages and changes what some avatar taps open. Image taps post an EventBus event to
 * open a large view, and failed-send taps open a confirm dialog that resends through
 * NimChatRoomManager.
 */
package com.pelvolio.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.ChatUserInfo;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.MessageBean;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageLoaderAdapter;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.nim.module.NimChatRoomManager;
import com.pelvolio.util.ChatStateUtil;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class ChatMessageAdapter extends BaseListAdapter<MessageBean> {

    /**
     * getItemViewType returns MessageBean.type unchanged, so every message type must fall in 0..6,
     * the range ListView accepts when seven view types are declared.
     */
    private final int viewTypeCount = 7;

    private LiveData liveData;
    /**
     * Resolved once from the theme in the constructor and applied only to names on type 0 messages
     * that are not from the host.
     */
    private int nickNameColor;
    private ImageOptions imageOptions;
    private String defaultNickName;
    private String podcastLiveId;

    /**
     * May be null; showResendDialog checks it before use when it looks for the top fragment's
     * activity.
     */
    private FragmentNavigator fragmentMgr;

    /**
     * The image options are shared by every avatar, and the default nickname replaces empty names
     * in bindNickName.
     */
    public ChatMessageAdapter(Context context, FragmentNavigator fragmentMgr, View loadingView,
                              ImageOptions imageOptions, List datas) {
        super(context, datas);

        Resources res = context.getResources();

        this.imageOptions = imageOptions;
        this.fragmentMgr = fragmentMgr;
        this.defaultNickName = res.getString(R.string.no_name_user);
        nickNameColor = CompatUtils.getThemeColorWithTheme(context, R.color.gray_92_color, null);
    }

    /**
     * liveData is read at bind time and at click time, so rows already on screen keep their host
     * flag until they are bound again. A null argument clears liveData but leaves podcastLiveId as
     * it was.
     */
    public void setLiveData(LiveData mLiveData) {
        LogConfig.debug(ChatMessageAdapter.class, "setChatData = {}", mLiveData);
        this.liveData = mLiveData;

        if (mLiveData != null && !TextUtils.isEmpty(mLiveData.getLiveUrl())) {
            String liveUrl = mLiveData.getLiveUrl();
            try {
                // Takes the text between "pelvolio/" and "/playlist":
                // ".../pelvolio/12345/playlist.m3u8" gives "12345". If "/playlist" is absent,
                // indexOf returns -1 and substring throws; the error is logged and podcastLiveId
                // keeps its earlier value.
                podcastLiveId = liveUrl.substring(liveUrl.lastIndexOf("pelvolio/") + 8, liveUrl.indexOf("/playlist"));
            } catch (Exception e) {
                LogConfig.error(ChatMessageAdapter.class, "setChatData init podcastLiveId error = {}", e.toString());
            }
        }
    }

    public LiveData getLiveData() {
        return liveData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type is the message's own type field, in 0..6.
        int viewType = getItemViewType(position);

        MessageBean messageBean = dataList.get(position);

        // All seven types share the same layout and holder; showSpecialTip later decides which
        // parts are visible. The default branch is only reached for types outside 0..6, and it
        // returns convertView unchanged.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                MessageViewHolder viewHolder;
                ImageClickListener messageListener;
                SendRetryListener sendListener;
                // A new row gets one ImageClickListener and one SendRetryListener. They are stored
                // in tags keyed by the image and sending-icon view ids, so a recycled row reuses
                // them instead of creating new ones on each bind.
                if (convertView == null) {
                    viewHolder = new MessageViewHolder();

                    convertView = inflater
                            .inflate(R.layout.item_chat_new_receive, parent, false);

                    viewHolder.userIcon = convertView.findViewById(R.id.img_user_icon);
                    viewHolder.userName = convertView.findViewById(R.id.tv_user_name);
                    viewHolder.podcastFlag = convertView.findViewById(R.id.tv_podcast_flag);
                    viewHolder.messageText = convertView.findViewById(R.id.tv_message);
                    viewHolder.sendingIcon = (ImageView) convertView.findViewById(R.id.img_sending);
                    viewHolder.chatTimeText = convertView.findViewById(R.id.tv_chat_time);
                    viewHolder.timeLayout = convertView.findViewById(R.id.time_layout);
                    viewHolder.forbiddenTip = convertView.findViewById(R.id.tv_forbidden_tip);
                    viewHolder.roomWarning = convertView.findViewById(R.id.tv_room_warning);
                    viewHolder.messageImage = (UniversalView) convertView
                            .findViewById(R.id.img_message);
                    viewHolder.messageImageLayout = convertView
                            .findViewById(R.id.img_message_layout);
                    viewHolder.messageLayout = convertView
                            .findViewById(R.id.chat_message_ll);
                    viewHolder.messageRelativeLayout = convertView
                            .findViewById(R.id.chat_message_rl);
                    // Options are set here on inflate and again in loadUserIcon on every bind.
                    viewHolder.userIcon.setOptions(imageOptions);
                    messageListener = new ImageClickListener();
                    sendListener = new SendRetryListener(viewHolder);

                    convertView.setTag(viewHolder);
                    // setTag with a key needs a resource id as the key, and these view ids from R
                    // meet that rule.
                    convertView.setTag(viewHolder.messageImage.getId(), messageListener);
                    convertView.setTag(viewHolder.sendingIcon.getId(), sendListener);
                } else {
                    viewHolder = (MessageViewHolder) convertView.getTag();
                    messageListener = (ImageClickListener) convertView
                            .getTag(viewHolder.messageImage.getId());
                    sendListener = (SendRetryListener) convertView
                            .getTag(viewHolder.sendingIcon.getId());
                }
                // viewType is passed twice: once to pick a notice, and once as contentType for the
                // avatar's receive flag.
                bindItem(viewType, viewHolder, messageBean, position, viewType, messageListener,
                        sendListener);
                break;
            }
            default: {
                break;
            }
        }

        return convertView;
    }

    private void bindItem(int viewType, MessageViewHolder viewHolder, MessageBean data,
                          int position,
                          int contentType, ImageClickListener messageListener,
                          SendRetryListener sendListener) {

        // Notice rows (types 3, 5, 6) return true and skip all the normal binding. Their avatar,
        // text and status stay as last bound, but they sit inside the hidden message layout.
        if (!showSpecialTip(viewType, viewHolder, data)) {
            ViewUtils.setVisibility(viewHolder.forbiddenTip, data.isForbidden ? View.VISIBLE : View.GONE);
            viewHolder.userIcon.setOnClickListener(userInfoClickListener);
            viewHolder.userIcon.setTag(data);
            // True for types 0 and 4. userInfoClickListener reads this as isReceive.
            viewHolder.userIcon.setTag(R.id.content_type,
                    contentType == 0 || 4 == contentType);
            // nickname, content, send status, time and avatar are bound in that order. bindTime
            // reads the whole dataList, not just this item.
            bindNickName(viewHolder, data);
            bindMessageContent(viewHolder, data, messageListener);
            bindSendStatus(viewHolder, data, sendListener);
            bindTime(viewHolder, position, dataList);
            loadUserIcon(viewHolder, data);
        }
    }

    /**
     * Reads the message and receive flag that bindItem stored on the avatar. When the chat is not
     * showing, or the message is a received type, the user info is posted as built. Otherwise the
     * uid is replaced with the host's uid; for example, a type 1 avatar tapped while the chat is
     * showing opens the host's card. A null user info or a null liveData shows a failure toast
     * instead.
     */
    private ThrottledClickListener userInfoClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            boolean isReceive = (boolean) v.getTag(R.id.content_type);
            MessageBean messageBean = (MessageBean) v.getTag();

            ChatUserInfo userInfo = ChatUserInfo.messageBean2ChatUserInfo(messageBean);
            if (userInfo != null && liveData != null) {
                if (!ChatStateUtil.isChatShowing()) {
                    EventBus.getDefault()
                            .post(userInfo, "show_user_info_card_dialog");
                } else if (isReceive) {
                    EventBus.getDefault()
                            .post(userInfo, "show_user_info_card_dialog");
                } else {
                    userInfo.setUid(liveData.getUid());
                    EventBus.getDefault()
                            .post(userInfo, "show_user_info_card_dialog");
                }
            } else {
                ToastUtil2.showToastRes(context, R.string.get_userInfo_failed_str, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Types 3, 5 and 6 hide the message and time layouts and put their text in roomWarning. Type 3
     * fills chat_adapter_coming with the sender account. The else branch makes the message layout
     * visible again and hides the warning, because the row may have been recycled from a notice.
     * The time layout is restored later by bindTime.
     */
    private boolean showSpecialTip(int viewType, MessageViewHolder viewHolder, MessageBean messageBean) {
        boolean showSpecialTip = false;
        if (3 == viewType) {
            ViewUtils.setVisibility(viewHolder.messageLayout, View.GONE);
            ViewUtils.setVisibility(viewHolder.timeLayout, View.GONE);
            ViewUtils.setVisibility(viewHolder.roomWarning, View.VISIBLE);
            String coming = context.getString(R.string.chat_adapter_coming);
            viewHolder.roomWarning.setText(String.format(coming, messageBean.getAccount()));
            showSpecialTip = true;
        } else if (5 == viewType) {
            ViewUtils.setVisibility(viewHolder.messageLayout, View.GONE);
            ViewUtils.setVisibility(viewHolder.timeLayout, View.GONE);
            ViewUtils.setVisibility(viewHolder.roomWarning, View.VISIBLE);
            // isInBlackList picks the added or removed wording; the mute notice below uses
            // isForbidden the same way.
            viewHolder.roomWarning.setText(messageBean.isInBlackList ? R.string.add_blacklist_warning_str : R.string.remove_blacklist_warning_str);
            showSpecialTip = true;
        } else if (6 == viewType) {
            ViewUtils.setVisibility(viewHolder.messageLayout, View.GONE);
            ViewUtils.setVisibility(viewHolder.timeLayout, View.GONE);
            ViewUtils.setVisibility(viewHolder.roomWarning, View.VISIBLE);
            viewHolder.roomWarning.setText(messageBean.isForbidden ? R.string.add_mute_warning_str : R.string.remove_mute_warning_str);
            showSpecialTip = true;
        } else {
            ViewUtils.setVisibility(viewHolder.messageLayout, View.VISIBLE);
            ViewUtils.setVisibility(viewHolder.roomWarning, View.GONE);
        }
        return showSpecialTip;
    }

    //加载头像
    private void loadUserIcon(MessageViewHolder viewHolder, MessageBean data) {
        ImageLoader imageLoader = ImageLoader.getInstance();

        if (data != null) {
            viewHolder.userIcon.setOptions(imageOptions);
            String userIconUrl = UrlUtil2.resizeImageUrl("/100_100", data.userIconUrl);
            if (TextUtils.isEmpty(userIconUrl)) {
                viewHolder.userIcon.setImageByImageResource(R.drawable.ic_user_photo_default);
            } else {
                viewHolder.userIcon.setUri(userIconUrl);
                imageLoader.display(viewHolder.userIcon);
            }
        }
    }

    //图片或文本信息content绑定
    private void bindMessageContent(MessageViewHolder viewHolder, MessageBean data, ImageClickListener messageListener) {
        if (data.type == 2) {
            ViewUtils.setVisibility(viewHolder.messageText, View.GONE);
            ViewUtils.setVisibility(viewHolder.messageImageLayout, View.VISIBLE);
            String url = data.contentString;
            if (url != null) {
                viewHolder.messageImage.setUri(url);
            } else {
                // With no remote URL, the picture comes from the local file in sendChatMsgData, so
                // sendChatMsgData and its file must be set whenever contentString is null.
                url = ImageLoaderAdapter.Scheme.FILE.toUri(data.sendChatMsgData.file.getAbsolutePath());
                viewHolder.messageImage.setUri(url);
            }
            viewHolder.messageImage.setTag(url);
            ImageLoader.getInstance().display(viewHolder.messageImage);
            viewHolder.messageImage.setOnClickListener(messageListener);
        } else if (data.type == 4) {
            ViewUtils.setVisibility(viewHolder.messageText, View.GONE);
            ViewUtils.setVisibility(viewHolder.messageImageLayout, View.VISIBLE);
            // The local thumbnail is shown when present, but the tag keeps contentString, so a tap
            // opens the remote image.
            String uri = "";
            if (data.localThumbPath != null) {
                uri = ImageLoaderAdapter.Scheme.FILE.toUri(data.localThumbPath);
            } else
                uri = data.contentString;
            viewHolder.messageImage.setUri(uri);
            viewHolder.messageImage.setTag(data.contentString);
            viewHolder.messageImage.setOnClickListener(messageListener);
            ImageLoader.getInstance().display(viewHolder.messageImage);
        } else {
            String content = data.contentString;
            if (!TextUtils.isEmpty(content)) {
                // Cleared when the content is not an image link, or when building the thumbnail
                // throws. The raw content is then shown as text.
                boolean imageUrl = true;
                if (content.startsWith("image://")) {
                    //处理图片消息，显示图片缩略图
                    String msg = content.replace("image://", "http://");
                    try {
                        bindImageThumb(viewHolder, msg, messageListener);
                    } catch (Exception e) {
                        imageUrl = false;
                    }
                } else {
                    imageUrl = false;
                }
                if (!imageUrl) {
                    ViewUtils.setVisibility(viewHolder.messageImageLayout, View.GONE);
                    ViewUtils.setVisibility(viewHolder.messageText, View.VISIBLE);
                    viewHolder.messageText.setText(content);
                }
            }
        }
    }

    private void bindImageThumb(MessageViewHolder viewHolder, String content,
                                ImageClickListener messageListener) {
        String format = content.substring(content.lastIndexOf("."));
        String real = content.replace(format, "_thumb" + format);
        ViewUtils.setVisibility(viewHolder.messageText, View.GONE);
        ViewUtils.setVisibility(viewHolder.messageImageLayout, View.VISIBLE);
        viewHolder.messageImage.setUri(real);
        viewHolder.messageImage.setTag(content);
        viewHolder.messageImage.setOnClickListener(messageListener);
        ImageLoader.getInstance().display(viewHolder.messageImage);
    }


    //昵称绑定
    private void bindNickName(MessageViewHolder viewHolder, MessageBean data) {
        ViewUtils.setVisibility(viewHolder.podcastFlag, View.GONE);
        String userUid = "";
        if (liveData != null) {
            userUid = liveData.getUid();
        }
        // nickname
        String nickName;
        if (TextUtils.isEmpty(data.nickName)) {
            nickName = defaultNickName;
        } else {
            nickName = data.nickName;
        }
        viewHolder.userName.setText(nickName);
        // 主播 Podcaster
        if (!TextUtils.isEmpty(userUid) && userUid.equals(data.account)) {
            ViewUtils.setVisibility(viewHolder.podcastFlag, View.VISIBLE);
            if (data.type == 0) {
            }

            // gray name color
        } else {
            ViewUtils.setVisibility(viewHolder.podcastFlag, View.GONE);
            if (data.type == 0) {
                viewHolder.userName.setTextColor(nickNameColor);
            }
        }
    }

    //发送信息状态绑定
    private void bindSendStatus(MessageViewHolder viewHolder, MessageBean data, SendRetryListener sendListener) {
        // The listener is pointed at the current message on every bind, so a recycled row retries
        // the message it now shows.
        sendListener.setMessage(data);
        if (viewHolder.sendingIcon != null) {
            // Stops any rotation left from an earlier bind before the new status is applied.
            viewHolder.sendingIcon.clearAnimation();
            //未发送状态，点击重试
            if (data.sendStatus == 3) {
                ViewUtils.setVisibility(viewHolder.sendingIcon, View.VISIBLE);
                viewHolder.sendingIcon.setImageResource(R.drawable.ic_chat_send_failed);
                viewHolder.sendingIcon.setOnClickListener(sendListener);
            }
            //发送中，旋转图标
            else if (data.sendStatus == 1) {
                ViewUtils.setVisibility(viewHolder.sendingIcon, View.VISIBLE);
                viewHolder.sendingIcon.setImageResource(R.drawable.ic_sending);
                Animation animation = RotateAnimUtil.getRotateAnimation(context);
                viewHolder.sendingIcon.startAnimation(animation);
            }
            //其他
            else {
                ViewUtils.setVisibility(viewHolder.sendingIcon, View.INVISIBLE);
            }
        } else {
            ViewUtils.setVisibility(viewHolder.sendingIcon, View.INVISIBLE);
        }
    }

    //绑定时间(当前时间大于上次发言时间的1分钟时，时间才绑定到当前发言)
    private void bindTime(MessageViewHolder viewHolder, int position, List<MessageBean> messageDatas) {

        long chatTimePre = 0;
        long chatTime = 0;

        if (messageDatas != null) {
            if (position - 1 >= 0) {
                MessageBean messageBean = messageDatas.get(position - 1);
                if (messageBean != null && !TextUtils.isEmpty(messageBean.chatTime)
                        && !messageBean.chatTime.equals("null")) {
                    chatTimePre = Long.parseLong(messageBean.chatTime);
                }
            }

            MessageBean messageBean = messageDatas.get(position);
            if (messageBean != null && !TextUtils.isEmpty(messageBean.chatTime)
                    && !messageBean.chatTime.equals("null")) {
                chatTime = Long.parseLong(messageBean.chatTime);
            }
        }

        // Shown only when the gap is over 60000 ms. For example, a previous time of 1000000 and a
        // current time of 1070000 give 70000, so the time shows; 1050000 gives 50000, so it stays
        // hidden.
        if (chatTime - chatTimePre > 1L * 60 * 1000) {
            viewHolder.chatTimeText.setText(formatChatTime(chatTime));
            if (viewHolder.timeLayout.getVisibility() != View.VISIBLE) {
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewHolder.timeLayout.getVisibility() != View.GONE) {
                viewHolder.timeLayout.setVisibility(View.GONE);
            }
        }
    }

    //时间格式化
    private String formatChatTime(long timeMs) {
        // The pattern uses the default time zone, and Locale.US keeps the digits ASCII. A time in
        // the afternoon of 7 March prints like "03-07 14:05". A new formatter is made on each
        // call.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMs);

        return formatter.format(calendar.getTime());
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Must return a value in 0..6 to match getViewTypeCount.
        return dataList.get(position).type;
    }

    /**
     * 查看大图
     *
     * @param tag 图片的url
     */
    private void viewBigImage(String tag) {
        if (TextUtils.isEmpty(tag)) {
            ToastUtil2.showToastRes(context, R.string.get_photo_fail, Toast.LENGTH_SHORT);
        } else {
            Bundle bundle = new Bundle();

            LogConfig.debug(ChatMessageAdapter.class, "viewBigImage ------------------> {}", tag);

            if (tag.startsWith("image://") || tag.contains("img.pelvolio.com")) {
                String format = tag.substring(tag.lastIndexOf("."));
                String real = tag.replace(format, "_origin" + format);
                bundle.putString("uri", real);
            } else {
                bundle.putString("uri", tag);
            }

            EventBus.getDefault().post(bundle, "start_Image_fragment_flag");
        }
    }

    /**
     * @param viewHolder  发送失败的消息所在的viewHolder
     * @param messageBean 消息对象
     */
    private void showResendDialog(MessageViewHolder viewHolder, final MessageBean messageBean) {
        // The dialog needs an activity: it takes the top fragment's activity when one exists and
        // otherwise casts the adapter context. The application context below is the last fallback
        // when that activity is null.
        Activity activity = null;
        if(fragmentMgr!=null &&fragmentMgr.getTopFragment()!=null){
            activity =  fragmentMgr.getTopFragment().getActivity();
        }else{
            activity = (Activity) context;
        }

        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setOperationListener(new CommonDialogUtil.OperationListener() {

            @Override
            public void onConfirm() {
                // Does nothing when the message or its send data is null. Type 1 goes through
                // sendTextMessage and type 2 through resendMessage; other types are ignored.
                if (messageBean != null && messageBean.sendChatMsgData != null) {
                    if (messageBean.type == 1) {
                        NimChatRoomManager.getInstance()
                                .sendTextMessage(messageBean,
                                        new NimChatRoomManager.SendMsgListener() {

                                            @Override
                                            public void onSendSuccess(MessageBean msg) {
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onSendFailed(MessageBean msg) {
                                                notifyDataSetChanged();

                                            }
                                        });
                        // Redraws the list at once, without waiting for either callback. Each
                        // callback redraws again when the send succeeds or fails.
                        notifyDataSetChanged();

                    } else if (messageBean.type == 2) {
                        NimChatRoomManager.getInstance()
                                .resendMessage(messageBean,
                                        new NimChatRoomManager.SendMsgListener() {

                                            @Override
                                            public void onSendSuccess(MessageBean msg) {
                                                notifyDataSetChanged();
                                            }

                                            @Override
                                            public void onSendFailed(MessageBean msg) {
                                                notifyDataSetChanged();

                                            }
                                        });
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });

        Context context = activity;
        if (context == null) {
            context = KaolaApplication.appContext;
        }
        commonDialogUtil.showTextDialog(context, context.getResources().getString(R.string.chat_send_failed_tip)
                , 0, 0);
    }

    /**
     * 图片点击监听
     */
    class ImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            viewBigImage(tag);
            //点击查看大图，hide键盘
            if (context instanceof Activity) {
                DeviceInfo.hideKeyboard((Activity) context);
            } else {
                DeviceInfo.hideKeyboard(fragmentMgr.getTopFragment().getActivity());
            }
        }
    }

    /**
     * 发送失败时的点击监听
     */
    class SendRetryListener implements View.OnClickListener {
        private MessageBean chatMessage;
        private MessageViewHolder viewHolder;

        public SendRetryListener(MessageViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }

        public void setMessage(MessageBean messageBean) {
            this.chatMessage = messageBean;
        }

        @Override
        public void onClick(View v) { // 没有发送成功的状态
            showResendDialog(viewHolder, chatMessage);
        }

    }

    /**
     * Filled once when a row is inflated and then reused for every bind of that recycled row.
     */
    private static class MessageViewHolder {
        private UniversalView userIcon;
        private TextView userName;
        private TextView podcastFlag;
        private EmojiconTextView messageText;
        private ImageView sendingIcon;
        private TextView chatTimeText;
        private LinearLayout timeLayout;
        private TextView forbiddenTip;
        private TextView roomWarning;
        private UniversalView messageImage;
        private ViewGroup messageImageLayout;
        private LinearLayout messageLayout;
        private RelativeLayout messageRelativeLayout;
    }

}
