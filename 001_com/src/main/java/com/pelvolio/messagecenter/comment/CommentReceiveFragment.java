/*
 * Shows the comments the user has received in a pull-to-refresh list, with an empty-state view and
 * a reply input at the bottom, and passes user actions to a CommentReceivePresenter. onCreateView
 * inflates the layout and binds the views. onViewCreated then runs onViewReady, which sets up the
 * adapter, the list listeners and the sender callbacks, and after that onFirstLoad asks the
 * presenter for the first page. The presenter reaches the list, the adapter and the input through
 * the CommentReceiveView methods. getView tags each row's clickable views with that row's
 * CommentItem so the ViewHolder handlers can pass it to the presenter. Most of those handlers
 * first close an open keyboard and do nothing else.
 */
package com.pelvolio.messagecenter.comment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.model.CommentItem;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.CommentSenderLayout;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class CommentReceiveFragment extends PresenterFragment implements CommentReceiveView {
    @BindView(R.id.comment_list)
    RefreshListView mCommentListView;
    @BindView(R.id.comment_sender)
    CommentSenderLayout commentSender;
    @BindView(R.id.fragment_comment_empty_receive)
    View emptyView;
    CommentAdapter adapter;
    /**
     * Static, so every row's head image in every instance of this fragment shares these options.
     */
    static ImageOptions imageOptions = new ImageOptions(true);

    private CommentSenderLayout.OnKeyboardOpenOrCloseListener keyboardListener = new CommentSenderLayout.OnKeyboardOpenOrCloseListener() {
        @Override
        public void onKeyboardOpen() {

        }

        @Override
        public void onKeyboardClose() {
            //延时后再检查表情面板是否显示
            if (commentSender != null) {
                commentSender.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (commentSender != null && !commentSender.getEmojiShown()) {
                            setEmptyVisibility(View.GONE);
                        }
                    }
                }, 300);

            }
        }
    };
    private CommentSenderLayout.OnSendBtnClickListener sendListener = new CommentSenderLayout.OnSendBtnClickListener() {
        @Override
        public void onSend(String msg) {
            ((CommentReceivePresenter) presenter).sendReply(msg);
        }

        @Override
        public void onCoverClick() {

        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return createReceivePresenter();
    }

    /**
     * createPresenter goes through this protected method, so a subclass can override it to supply
     * a different presenter.
     */
    protected CommentReceivePresenter createReceivePresenter() {
        return new CommentReceivePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound here, because onViewReady uses mCommentListView and
        // commentSender right after this.
        View view = inflater.inflate(R.layout.fragment_comment_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewReady has to run before onFirstLoad, because loading fills the adapter that
        // onViewReady creates.
        onViewReady(view);
        onFirstLoad();
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        setLoadingTouchable(false);
        adapter = new CommentAdapter(getSafeContext());
        mCommentListView.setAdapter(adapter);
        // A color resource read as a drawable becomes the list divider, and the normal_05
        // dimension sets its height in pixels.
        Drawable drawable = getResources().getDrawable(R.color.gray_ed_color);
        mCommentListView.getListView().setDivider(drawable);
        mCommentListView.getListView().setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.normal_05));
        mCommentListView.setOnRefreshListener(new RefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On pull-to-refresh, posts true to EventBus under this tag, asks the presenter to
                // refresh, and closes the keyboard.
                EventBus.getDefault().post(true, "HIDDEN_COMMENT_NEW_NUM_EVENT_BUS_MSG");
                ((CommentReceivePresenter) presenter).refresh();
                onSendSuccess();
            }

            @Override
            public void onLoadMore() {
                ((CommentReceivePresenter) presenter).refreshOrLoadMore();
            }
        });
        mCommentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll closes the keyboard and clears focus from the
                // focused view. Any exception is printed and swallowed so that scrolling goes on.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    //在滑动时如果输入框显示时，隐藏掉
                    onSendSuccess();
                    try {
                        final Activity activity = CommentReceiveFragment.this.getActivity();
                        if (activity != null) {
                            View currentFocus = activity.getCurrentFocus();
                            if (currentFocus != null) {
                                currentFocus.clearFocus();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The sender must be initialised with this fragment and a container id before its
        // listeners are attached.
        commentSender.init(this, R.id.content_sender_id);
        commentSender.setOnSendBtnClickListener(sendListener);
        commentSender.setOnKeyboardOpenOrClose(keyboardListener);
    }

    @Override
    public boolean dismissLoadingIfShowing() {
        // On dismissal, if the emoji panel is showing, the result of hiding it is returned.
        // Otherwise the base class decides.
        return (commentSender != null && commentSender.getEmojiShown()) ? commentSender.hideEmojiPanel() : super.dismissLoadingIfShowing();
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        //第一次加载
        ((CommentReceivePresenter) presenter).loadMore();
    }

    @Override
    public RefreshListView getRefreshListView() {
        return mCommentListView;
    }

    @Override
    public CommentAdapter getReceiveAdapter() {
        return adapter;
    }

    @Override
    public void setEmptyVisibility(int visibility) {
        // Applies the visibility to the comment sender input, not to emptyView. emptyView is
        // handled by showEmptyState and showListState.
        commentSender.setVisibility(visibility);
    }

    @Override
    public void scrollToLatest() {
        //得到焦点
        focusAndShowKeyboard(commentSender.getEditText());
    }


    @Override
    public void onSendSuccess() {
        //隐藏键盘
        DeviceInfo.hideKeyboard(getActivity());
    }

    @Override
    public void setReplyToUser(String user) {
        commentSender.setReplyUser(user);
    }

    @Override
    public void hideSendProgress() {
        // Hides the sender's emoji panel.
        commentSender.hideEmojiPanel();

    }

    @Override
    public void clearReplyTarget() {
        commentSender.clearInput();
    }

    @Override
    public void showEmptyState() {
        //显示空视图
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showListState() {
        //隐藏空视图
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Colors the characters from start up to, but not including, end in blue_54.
     * EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored. For example, start 2 and
     * end 3 color only the character at index 2.
     */
    private SpannableString createColoredText(String string, int start, int end) {
        SpannableString style = new SpannableString(string);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getAppResources().getColor(R.color.blue_54_color));
        style.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return style;
    }

    /**
     *  关闭键盘 隐藏输入框
     */
    private boolean dismissSenderIfShown(){
        //如果 打开输入框时，第一件事应该是 关闭输入框
        boolean dismiss = false;
        // If the keyboard is open, closes it and returns true so the caller skips its own action.
        // The first tap then only closes the keyboard.
        if (commentSender.isKeyboardShown()) {
            //不做其他事件
            onSendSuccess();
            dismiss = true;
        }
        return dismiss;
    }

    /**
     * Holds its own list of comments. The display strings are read once in the constructor so that
     * getView does not look them up again for each row.
     */
    public class CommentAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<CommentItem> items = new ArrayList<CommentItem>();
        private String replyYouText, deletedText, hiddenText, yourCommentText, yourReplyText, resourceHiddenText, pgcDefaultText;

        public CommentAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Resources res = context.getResources();
            replyYouText = res.getString(R.string.comment_reply_you);
            deletedText = res.getString(R.string.comment_deleted);
            hiddenText = res.getString(R.string.comment_hidden);
            yourCommentText = res.getString(R.string.your_comment);
            yourReplyText = res.getString(R.string.your_reply);
            resourceHiddenText = res.getString(R.string.comment_resource_hidden);
            pgcDefaultText = res.getString(R.string.comment_pgc_default_str);
        }

        public void setComments(List<CommentItem> commentItems) {
            // Replaces the contents with a copy of the given list, so later changes to that list
            // appear only after setComments is called again. A null list makes addAll throw
            // NullPointerException.
            items.clear();
            items.addAll(commentItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getCommentItem(i);
        }

        public CommentItem getCommentItem(int position) {
            // A position outside 0 to getCount() - 1 throws IndexOutOfBoundsException.
            return items.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // A new row is inflated and its holder is stored in the tag. A recycled row reuses the
            // holder it already has. Because recycled rows keep their old content, each field
            // below is set again on every call.
            if (convertView == null) {
                view = inflater.inflate(R.layout.comment_receive_item, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final CommentItem item = getCommentItem(position);
            holder.userHeadImg.setUri(item.getUserImg());
            // The item is stored on the head image so that onUserImgClick can read the reviewer
            // uid from it.
            holder.userHeadImg.setTag(item);
            holder.userHeadImg.setOptions(imageOptions);
            ImageLoader.getInstance().display(holder.userHeadImg);
            holder.userName.setText(item.getUserName());
            holder.updateTime.setText(item.getUtime());
            int commentStatus = item.getStatus();
            // The content is cleared first, so any case not handled below leaves it blank instead
            // of showing a recycled row's text.
            holder.content.setText("");
            // Status 2 shows the hidden text. Status 1 with content type 0 shows the raw content.
            // Status 1 with content type 1 formats replyYouText with the content and colors the
            // character at index 2.
            if (commentStatus == 2) {
                holder.content.setText(hiddenText);
            } else {
                if (commentStatus == 1) {
                    if (item.getContentType() == 0) {
                        holder.content.setText(item.getContent());
                    } else if (item.getContentType() == 1) {
                        String text = StringUtils.format(replyYouText, item.getContent());
                        SpannableString spannableString = createColoredText(text, 2, 3);
                        holder.content.setText(spannableString);
                    }
                }
            }
            // The quoted line is shown only for content type 1. A replied status of 0 shows the
            // deleted text and 2 shows the hidden text. A replied status of 1 depends on the
            // replied type: type 0 formats yourCommentText with the replied content, and type 1
            // formats yourReplyText with the replied name and content.
            if (item.getContentType() == 1) {
                ViewUtils.setVisibility(holder.replyText, View.VISIBLE);
                if (item.getReplyedStatus() == 0) {
                    holder.replyText.setText(deletedText);
                } else if (item.getReplyedStatus() == 2) {
                    holder.replyText.setText(hiddenText);
                } else if (item.getReplyedStatus() == 1) {
                    if (item.getReplyedType() == 0) {//回复我的评论
                        String text = StringUtils.format(yourCommentText, item.getReplyedContent());
                        holder.replyText.setText(text);
                    } else if (item.getReplyedType() == 1) {
                        String text = StringUtils.format(yourReplyText, item.getReplyedName(), item.getReplyedContent());
                        holder.replyText.setText(text);
                    }
                }
            } else {
                ViewUtils.setVisibility(holder.replyText, View.GONE);
            }
            int resourceStatus = item.getResourceStatus();
            // Only resource status 1 loads the background image. Any other status shows
            // ic_default.
            if (resourceStatus == 1) {
                holder.commentImg.setUri(item.getBackgroundImg());
                ImageLoader.getInstance().display(holder.commentImg);
            } else {
                holder.commentImg.setImageResource(R.drawable.ic_default);
            }

            holder.resourceName.setText(item.getResourceName());
            // The resource type is turned into a string so it can be compared with
            // StringUtils.isEqual below.
            final String resourceType = String.valueOf(item.getResourceType());
            //评论区堆资源的状态
            if (resourceStatus == 1) {
                //检测是否为pgc的电台。
                if (StringUtils.isEqual(resourceType, "3")) {
                    String comeFrom = item.getComeFrom();
                    if (TextUtils.isEmpty(comeFrom)) {
                        holder.comeFrom.setText(pgcDefaultText);
                    } else {
                        holder.comeFrom.setText(comeFrom);
                    }
                } else {
                    holder.comeFrom.setText(item.getComeFrom());
                }
            } else {
                holder.comeFrom.setText(resourceHiddenText);
            }
            if (StringUtils.isEqual(resourceType, "0")) {
            } else if (StringUtils.isEqual(resourceType, "1")) {
            }

            //为三个可点击的区域设置tag，方便拿到他的listener对象
            holder.replyButton.setTag(item);
            // The tags are set again on every call, so a recycled row never passes the previous
            // row's item to a click handler.
            holder.commentContent.setTag(item);
            holder.commentedArea.setTag(item);

            return view;
        }


    }

    /**
     * An inner class, not static, so its handlers can reach the fragment's presenter and
     * dismissSenderIfShown.
     */
    class ViewHolder {
        @BindView(R.id.user_head_img)
        UniversalView userHeadImg;
        @BindView(R.id.comment_name)
        EmojiconTextView userName;
        @BindView(R.id.update_time)
        TextView updateTime;
        @BindView(R.id.comment_reply_btn)
        ImageView replyButton;
        @BindView(R.id.description)
        EmojiconTextView content;
        @BindView(R.id.reply_text)
        EmojiconTextView replyText;
        @BindView(R.id.comment_img)
        UniversalView commentImg;
        @BindView(R.id.resource_name)
        TextView resourceName;
        @BindView(R.id.come_from)
        TextView comeFrom;//来自哪里
        @BindView(R.id.comment_play)
        ImageView playBtn;
        @BindView(R.id.commented_item_layout)
        ViewGroup commentedArea;
        @BindView(R.id.comment_layout)
        ViewGroup commentContent;//可点击的评论内容区域

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.comment_reply_btn)
        void onClickReply(View v) {
            // Unlike the other handlers, the reply button does not close an open keyboard first.
            // It selects the reply target straight away.
            CommentItem item = (CommentItem) v.getTag();
            ((CommentReceivePresenter) presenter).selectReplyTarget(item);
        }

        @OnClick(R.id.comment_layout)
        void onClickComment(View v) {
            // If the keyboard is open, the first tap only closes it. Otherwise the presenter shows
            // options for the tapped comment.
            if (!dismissSenderIfShown()){
                CommentItem item = (CommentItem) v.getTag();
                ((CommentReceivePresenter) presenter).showCommentOptions(item);
            }
        }
        @OnClick(R.id.commented_item_layout)
        void onClickCommentedLayout(View v) {
            // The same keyboard check runs here. After that, the presenter opens the commented
            // resource for the item.
            if (!dismissSenderIfShown()){
                CommentItem item = (CommentItem) v.getTag();
                ((CommentReceivePresenter) presenter).openResource(item);
            }
        }

        @OnClick(R.id.user_head_img)
        void onUserImgClick(View v) {
            // The same keyboard check runs here. After that, the reviewer's uid string from the
            // item is used to open the user center.
            if (!dismissSenderIfShown()){
                CommentItem item = (CommentItem) v.getTag();
                ((CommentReceivePresenter) presenter).openUserCenter(item.getReviewerUidStr());
            }
        }
    }

}
