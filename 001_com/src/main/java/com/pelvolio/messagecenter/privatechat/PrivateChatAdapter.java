/*
 * Binds private chat messages to list rows, all built from the receive layout, and wires clicks on
 * them. getView reuses a cached holder for each row, sets the divider and jump button from the
 * message's rtype, tags the avatar with the sender uid and the picture area with the message, then
 * calls bindView. bindView loads the resized avatar and renders the HTML content. It then asks
 * updateTimeVisibility to show a time header only when the message comes more than a minute after
 * the previous one in the shared data list. Clicks open the sender's personal page, or hand the
 * message to the operate-intent helper through the navigator passed in.
 */
package com.pelvolio.messagecenter.privatechat;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.BaseListAdapter;
import com.pelvolio.dao.bean.MessageBean;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.OperateIntentUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 私聊页面的聊天部分
 */
public class PrivateChatAdapter extends BaseListAdapter<MessageBean> {

    /**
     * Shared loader that displays avatars using the options given to the constructor.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageOptions imageOption;

    /**
     * Navigator used both to open the personal page and to reach the top fragment's activity for
     * picture clicks.
     */
    private FragmentNavigator fragmentManager;

    private String htmlTemplate = "<div>\n \t\t" +
            "\t\t<h5 style=\"color: #f84e4e;font-size: 16px;\">恭喜！</h5>\n \t\t" +
            "\t\t<p style=\"color: #333;font-size: 14px;line-height: 20px;\">你在声海发起的加V申请已经通过审核<br>作为声海的高级用户，<br>请在这里创造更多美好回忆吧！</p>\n \t\t" +
            "\t</div>";

    private PrivateChatPresenter host;

    public PrivateChatAdapter(Context context, FragmentNavigator fragmentMgr, PrivateChatPresenter p,
                              ImageOptions option) {
        super(context);
        this.imageOption = option;
        fragmentManager = fragmentMgr;
        host = p;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows come from the base adapter's dataList, by position.
        MessageBean chatBean = dataList.get(position);
        getItemViewType(position);
        ViewHolder viewHolder;
        // The layout and holder are built only for a fresh row; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            //加载每个item的视图
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_private_chat_receive, parent, false);
            viewHolder.avatarView = (UniversalView) convertView.findViewById(R.id.img_user_icon);
            viewHolder.messageText = (EmojiconTextView) convertView.findViewById(R.id.tv_message);
            viewHolder.timeLayout = (LinearLayout) convertView.findViewById(R.id.time_layout);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_chat_time);
            viewHolder.divider = convertView.findViewById(R.id.line);
            viewHolder.jumpButton = (RelativeLayout) convertView.findViewById(R.id.jump_btn);
            viewHolder.picLayout = (LinearLayout) convertView.findViewById(R.id.layout_message_pic_layout);
            // The divider and jump button start visible here but are reset for each item further
            // down.
            convertView.findViewById(R.id.line).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.jump_btn).setVisibility(View.VISIBLE);
            viewHolder.messageLayout = (LinearLayout) convertView.findViewById(R.id.chat_message_ll);
            // The message container gets wrap-content size and normal_20 padding on the left,
            // right and bottom, with none on top, replacing what the layout file set.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.messageLayout.setLayoutParams(lp);
            viewHolder.messageLayout.setPadding(
                    (int) context.getResources().getDimension(R.dimen.normal_20),
                    0,
                    (int) context.getResources().getDimension(R.dimen.normal_20),
                    (int) context.getResources().getDimension(R.dimen.normal_20));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This visibility follows the item bound now, also on a reused row.
        if (OperateIntentUtil.isDefaultType(chatBean.getRtype())) {
            ViewUtils.setVisibility(viewHolder.divider, View.GONE);
            ViewUtils.setVisibility(viewHolder.jumpButton, View.GONE);
        } else {
            ViewUtils.setVisibility(viewHolder.divider, View.VISIBLE);
            ViewUtils.setVisibility(viewHolder.jumpButton, View.VISIBLE);
        }
        //通目前的页面进入用户个人主页
        viewHolder.avatarView.setTag(chatBean.getFromUid());
        viewHolder.avatarView
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The uid is read back from the tag, so a recycled row opens the user
                        // bound now, not the one it was created for; an empty uid opens nothing.
                        String id = (String) v.getTag();
                        if (!StringUtils.isEmpty(id)) {
                            Bundle bundle = new Bundle();
                            bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, id);
                            fragmentManager.addFragment(PersonalHomeFragment.class, bundle);
                        }
                    }
                });
        // 图文消息跳转
        viewHolder.picLayout.setTag(chatBean);
        viewHolder.picLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the message from the tag set in getView; tapping a default-rtype message
                // does nothing.
                MessageBean msgData = (MessageBean) v.getTag();
                if (OperateIntentUtil.isDefaultType(msgData.getRtype())) {
                    return;
                }
                // The message is converted to operate info and handled in the top fragment's
                // activity, with the remaining arguments null.
                OperateIntentUtil.OperateInfo baseOperateData = OperateIntentUtil.fromMessage(msgData);
                OperateIntentUtil.handleInfoClick(
                        fragmentManager.getTopFragment().getActivity(),
                        baseOperateData,null,null, null);
            }
        });
        //根据数据绑定视图
        bindView(viewHolder, chatBean, position);
        return convertView;
    }

    /**
     * 根据数据绑定视图
     */
    private void bindView(final ViewHolder viewHolder, MessageBean chatBean,
                          int position) {
        // Nothing is bound for a null message.
        if (chatBean != null) {
            List<MessageBean> messageDatas = this.dataList;
            // The avatar is reloaded only when the message has one; otherwise a recycled row keeps
            // its previous image, and the same holds for content below.
            if (!StringUtils.isEmpty(chatBean.getAvatar())) {
                // Asks for a 100 by 100 variant of the avatar URL. The options are applied and
                // display is called even when that returns null.
                String userIconUrl = UrlUtil2.resizeImageUrl("/100_100", chatBean.getAvatar());
                if (userIconUrl != null) {
                    viewHolder.avatarView.setUri(userIconUrl);
                }
                viewHolder.avatarView.setOptions(imageOption);
                imageLoader.display(viewHolder.avatarView);
            }
            if (!StringUtils.isEmpty(chatBean.getContent())) {
                // Content is parsed as HTML, so tags in it are rendered rather than shown as text.
                viewHolder.messageText.setText(Html.fromHtml(chatBean.getContent()));

            }
            updateTimeVisibility(viewHolder, position, messageDatas);
        }
    }

    /**
     * 时间戳转化为字符串
     */
    private String formatTime(long dateTime) {
        // Uses the device's default time zone with a two-digit year, month, day, hours and
        // minutes; Locale.US fixes the formatting symbols regardless of device language.
        SimpleDateFormat formatter = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        return formatter.format(calendar.getTime());
    }

    /**
     * 更新时间段 间隔超过1分钟显示
     */
    private void updateTimeVisibility(final ViewHolder viewHolder, int position,
                                      List<MessageBean> messageDatas) {
        // Both times stay 0 when missing, empty or the text "null". So the first row, or a row
        // after one without a time, compares against 0, and its header shows whenever its own time
        // is over one minute.
        long preChatTime = 0;
        long curChatTime = 0;
        // 获取前后时间戳
        // 前一条数据
        if (messageDatas != null && position - 1 >= 0) {
            MessageBean messageBean = messageDatas.get(position - 1);
            if (messageBean != null && !TextUtils.isEmpty(messageBean.getCreateTime())
                    && !messageBean.getCreateTime().equals("null")) {
                // Create times are strings of milliseconds; other non-numeric text makes
                // Long.parseLong throw NumberFormatException.
                preChatTime = Long.parseLong(messageBean.getCreateTime());
            }
        }
        // 当前 Bean
        if (messageDatas != null) {
            MessageBean messageBean = messageDatas.get(position);
            if (messageBean != null && !TextUtils.isEmpty(messageBean.getCreateTime())
                    && !messageBean.getCreateTime().equals("null")) {
                curChatTime = Long.parseLong(messageBean.getCreateTime());
            }
        }
        // 显示还是隐藏
        long duration = curChatTime - preChatTime;
        long diff = 1000 * 60;
        if (duration > diff) {
            viewHolder.timeText.setText(formatTime(curChatTime));
            // Visibility is set only when it actually changes.
            if (viewHolder.timeLayout.getVisibility() != View.VISIBLE) {
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewHolder.timeLayout.getVisibility() != View.GONE) {
                viewHolder.timeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the row's child views, so findViewById runs once per inflated row.
     */
    private static class ViewHolder {
        private UniversalView avatarView;

        private EmojiconTextView messageText;

        private LinearLayout timeLayout;

        private TextView timeText;

        private RelativeLayout jumpButton;

        private View divider;

        private LinearLayout messageLayout;

        private LinearLayout picLayout;
    }

}
