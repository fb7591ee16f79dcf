/*
 * Shows the comments on one resource inside a detail page, in a pinned hot section and a paged
 * newest section, and lets the user praise, reply to, report, delete and post comments. Each full
 * load runs as a chain: requestAllData clears the shared rows, requestHotComments adds a hot
 * header and hot comments, then requestNewComments adds the newest header on page 1 and appends
 * each later page when the list is scrolled to its end. The fragment-level items list holds every
 * row and is copied into CommentAdapter through setData after each change; headers are rows of
 * type 1 and 2, comments are type 0. Input goes through a shared CommentSenderLayout. The click,
 * touch and scroll handlers first check the keyboard and emoji-panel state, and any action that
 * needs an account goes through checkLogin.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.CommentDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.CommentItem;
import com.pelvolio.dao.model.CommentListData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.CommentMenuDialog;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.CommentSenderLayout;
import com.pelvolio.widget.KeyboardHelper;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

///////////////////////////////////////////
// 详情页评论列表：热门评论、最新评论，点赞、回复与删除
///////////////////////////////////////////
public class CommentFragment2 extends KaolaBaseFragment implements
        OnScrollListener, OnItemClickListener {

    /**
     * Used both as the tag for CommentDao requests and to cancel all of this fragment's Volley
     * requests, so each new load first drops requests still pending under it.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Must cover every type the adapter returns: 0 for a comment, 1 for the hot header, 2 for the
     * newest header.
     */
    private int viewTypeCount = 3;
    private int maxLength = 140;
    private boolean showLoading = true;

    /**
     * Cached child views of one inflated comment row, kept as the row's tag so recycled rows skip
     * findViewById.
     */
    private static class CommentViewHolder {
        private UniversalView avatar;
        private EmojiconTextView nameView;
        private TextView timeView;
        private TextView praiseCountView;
        private ImageView praiseIcon;
        private EmojiconTextView contentView;
        private View bottomLine;
        private RelativeLayout itemLayout;
        private RelativeLayout praiseLayout;
    }

    /**
     * Cached views of a section header row; label and icon are set once, when the row is inflated.
     */
    private static class BarViewHolder {
        private TextView typeView;
        private ImageView icon;
    }

    /**
     * Detail page hosting this list; its FragmentNavigator opens the login and profile pages, and
     * the comment menus are shown on it.
     */
    protected DetailFragment host;

    private ListView listView;

    private CommentAdapter adapter;

    /**
     * Id of the commented resource; every request and send passes it through Long.parseLong, which
     * throws on non-numeric text.
     */
    protected String radioId;

    /**
     * Shown by showEmpty and hidden by showList; checkLogin also posts its delayed login
     * navigation through this view.
     */
    private View noCommentView;

    /**
     * Holds the rotating icon started by showLoading and stopped by hideLoading.
     */
    private View loadingMoreView;

    // foot view list加载更多相关
    private View footerView;

    /**
     * Shown under the list once paging has ended and the last row is on screen.
     */
    private TextView noMoreText;

    /**
     * Set after a successful send so the reload that follows scrolls to the newest section;
     * requestNewComments clears it whether or not the page had data.
     */
    private boolean needScrollToTop = false;

    // 被访问用户uid
    private String uid = "";

    /**
     * Spinner row inside the footer, visible while a next page is being requested.
     */
    private RelativeLayout loadMoreLayout;

    /**
     * One list row: either a section header (type 1 or 2, comment left null) or a comment (type
     * 0).
     */
    private class CommentViewItem {
        int type;

        CommentItem comment;

        /**
         * Set by refreshPraiseState on the comment just tapped; the next bind plays the praise
         * animation once and clears it, so later rebinds do not replay it.
         */
        private boolean praiseAnimPending = false;

        public int getType() {
            return type;
        }

        public CommentItem getComment() {
            return comment;
        }

        public boolean isPraiseAnimPending() {
            return praiseAnimPending;
        }

        public void setPraiseAnimPending(boolean showPraiseAnim) {
            this.praiseAnimPending = showPraiseAnim;
        }
    }

    /**
     * Adapter over its own copy of the rows; the pinned-section interface lets a
     * PinnedSectionListView keep rows of an accepted view type stuck at the top.
     */
    public class CommentAdapter extends BaseAdapter implements
            PinnedSectionListView.PinnedSectionListAdapter {

        private LayoutInflater inflater;
        private ArrayList<CommentViewItem> items = new ArrayList<CommentViewItem>();
        private String newLabel;
        private String hotLabel;

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        public CommentAdapter() {
            Context context = getSafeContext();
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.newLabel = context.getString(R.string.comment_new);
            this.hotLabel = context.getString(R.string.comment_hot);
        }

        /**
         * Replaces the contents instead of keeping the passed list, so the caller's list and this
         * one stay separate; passing this adapter's own list would empty it before addAll.
         * Example: setData with the fragment's 5 rows leaves 5 rows here and redraws.
         */
        public void setData(List<CommentViewItem> dataList) {
            if (items != null && items.size() > 0) {
                items.clear();
            }
            items.addAll(dataList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public CommentViewItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView recycles views per view type, so a reused type 1 view always still carries
            // the hot label set at inflate and a type 2 view the newest label; header holders are
            // never rebound.
            if (getItemViewType(position) == 1) {// 热门
                BarViewHolder holder;
                if (convertView == null) {
                    holder = new BarViewHolder();
                    convertView = inflater.inflate(
                            R.layout.item_comment_detail_bar, parent, false);
                    holder.typeView = (TextView) convertView
                            .findViewById(R.id.comment_type);
                    holder.icon = (ImageView) convertView
                            .findViewById(R.id.comment_icon);
                    holder.typeView.setText(hotLabel);
                    holder.icon.setImageResource(R.drawable.comment_hot);
                    convertView.setTag(holder);
                } else {
                    holder = (BarViewHolder) convertView.getTag();
                }
            } else if (getItemViewType(position) == 2) {// 最新
                BarViewHolder holder;
                if (convertView == null) {
                    holder = new BarViewHolder();
                    convertView = inflater.inflate(
                            R.layout.item_comment_detail_bar, parent, false);
                    holder.typeView = (TextView) convertView
                            .findViewById(R.id.comment_type);
                    holder.icon = (ImageView) convertView
                            .findViewById(R.id.comment_icon);
                    holder.typeView.setText(newLabel);
                    holder.icon.setImageResource(R.drawable.comment_new);
                    convertView.setTag(holder);
                } else {
                    holder = (BarViewHolder) convertView.getTag();
                }
            } else if (getItemViewType(position) == 0) {// 评论条目
                // Header rows have a null comment, but this branch only runs for type 0 rows,
                // whose comment addCommentItems always sets.
                final CommentItem info = items.get(position).comment;
                CommentViewHolder holder;
                if (convertView == null) {
                    holder = new CommentViewHolder();
                    convertView = inflater.inflate(
                            R.layout.item_comment_detail, parent, false);
                    holder.avatar = (UniversalView) convertView
                            .findViewById(R.id.user_head_img);
                    // Listeners are attached once per inflated row and take their data from view
                    // tags, which getView rewrites on every bind, so a recycled row acts on the
                    // comment it now shows.
                    holder.avatar.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideKeyboard();
                            commentSender.hideEmojiPanel();
                            CommentItem data = (CommentItem) v.getTag();
                            openUserProfile(data);
                        }
                    });
                    holder.nameView = (EmojiconTextView) convertView
                            .findViewById(R.id.comment_name);
                    // Caps the name width at the screen's short side minus the space_170
                    // dimension.
                    holder.nameView
                            .setMaxWidth((DeviceInfo
                                    .getShortSide(getSafeContext()) - getAppResources()
                                    .getDimensionPixelOffset(R.dimen.space_170)));
                    holder.timeView = (TextView) convertView
                            .findViewById(R.id.update_time);
                    holder.praiseCountView = (TextView) convertView
                            .findViewById(R.id.favour_count);
                    holder.praiseIcon = (ImageView) convertView
                            .findViewById(R.id.iv_favour);
                    holder.contentView = (EmojiconTextView) convertView
                            .findViewById(R.id.description);
                    holder.bottomLine = convertView
                            .findViewById(R.id.item_bottom_line);
                    holder.itemLayout = (RelativeLayout) convertView
                            .findViewById(R.id.comment_item_layout);
                    // A tap first closes whatever input is open: the emoji panel first, else the
                    // keyboard. Only when neither is showing and checkLogin returns false (logged
                    // in) does it open the comment menu; true means the tap became a login prompt.
                    holder.itemLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (commentSender.getEmojiShown()) {
                                commentSender.hideEmojiPanel();
                            } else if (keyboardShown) {
                                hideKeyboard();
                            } else if (!checkLogin(true)) {
                                // The comment comes from praiseLayout's plain tag, which holds the
                                // bound CommentItem.
                                CommentViewHolder holder = (CommentViewHolder) v
                                        .getTag();
                                CommentItem data = (CommentItem) holder.praiseLayout
                                        .getTag();
                                showCommentMenu(data);
                            }
                        }
                    });
                    holder.praiseLayout = (RelativeLayout) convertView
                            .findViewById(R.id.praise_layout);
                    // The row view is stored under the comment_view key so showPraiseAnimation can
                    // reach the praise views from praiseLayout alone; the plain tag is set to the
                    // comment on each bind below.
                    holder.praiseLayout.setTag(R.id.comment_view, convertView);
                    holder.praiseLayout.setOnClickListener(clickListener);
                    convertView.setTag(holder);
                } else {
                    holder = (CommentViewHolder) convertView.getTag();
                }
                // Tags are rebound every time because a recycled row still carries the comment it
                // showed before.
                holder.praiseLayout.setTag(info);
                holder.avatar.setTag(info);
                bindCommentViewHolder(holder, getItemAt(position));
            }
            return convertView;
        }

        /**
         * Fills a comment row from its CommentViewItem; a row without a comment is left as it is.
         */
        private void bindCommentViewHolder(CommentViewHolder holder,
                CommentViewItem commentViewItem) {
            CommentItem info = commentViewItem.getComment();
            if (info == null) {
                return;
            }
            ImageOptions option = new ImageOptions(true);
            ImageLoader imageLoader = ImageLoader.getInstance();
            holder.avatar.setUri(info.getUserImg());
            holder.avatar.setOptions(option);
            imageLoader.display(holder.avatar);

            // Names longer than 13 characters are cut to their first 10 plus an ellipsis: a
            // 15-character name shows 10 characters and "...", a 13-character name shows whole.
            if (!StringUtils.isBlank(info.getUserName())) {
                String value;
                if (info.getUserName().length() > 13) {
                    value = info.getUserName().substring(0, 10) + "...";
                } else {
                    value = info.getUserName();
                }
                if (null != value) {
                    holder.nameView.setText(value);
                }
            }

            holder.timeView.setText(info.getUtime());

            // A positive replied uid marks a reply: the formatted comment_reply prefix with the
            // replied user's name is put before the content, and only that prefix, from 0 to its
            // length, gets the gray span.
            if (info.getReplyedUid() > 0) {
                String reply = StringUtils.format(
                        getAppResources().getString(R.string.comment_reply),
                        info.getReplyedName());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                        reply + info.getContent());
                spannableStringBuilder.setSpan(highlightSpan, 0,
                        reply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setText(spannableStringBuilder);
            } else {
                holder.contentView.setText(info.getContent());
            }

            // 需要时播放点赞动画
            if (commentViewItem.isPraiseAnimPending()) {
                // Cleared before the animation is posted, so any later getView of the same row
                // draws the praise state without animating.
                commentViewItem.setPraiseAnimPending(false);
                showPraiseAnimation(holder.praiseLayout, info);
            }

            // Sets icon and count at once; the posted animation rebinds the same views when it
            // runs.
            bindPraise(holder.praiseCountView, holder.praiseIcon, info);

            // Hides the divider under the last hot comment, found by its position in hotComments,
            // so the hot section ends without a line above the newest header; other rows get their
            // line back in case the view was recycled from that row.
            if (!hotComments.isEmpty() && hotComments.size() > 0) {
                if (hotComments.lastIndexOf(info) == hotComments.size() - 1) {
                    ViewUtils.setViewVisibility(holder.bottomLine,
                            View.INVISIBLE);
                } else {
                    if (holder.bottomLine.getVisibility() != View.VISIBLE) {
                        holder.bottomLine.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only the hot header is pinned; the newest header scrolls away with the list.
            return viewType == 1;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns the type stored in the row: 0, 1 or 2, all below viewTypeCount.
            return items.get(position).type;
        }
    }

    public CommentSenderLayout commentSender;

    private boolean scrolledToEnd;

    /**
     * Registered only while logged out. Operation type 20, or 21 with a true result, removes the
     * sender's cover; every action result hides the loading icon, and a user info change shows it.
     */
    private UserManager.OnUserInfoChangedListener loginListener = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onActionResult(int operationType, String userType,
                boolean result, String extraMsg) {
            if (operationType == 20
                    || (operationType == 21 && result)) {
                if (commentSender != null) {
                    commentSender.hideCover();
                }
            }
            hideLoading();
        }

        @Override
        public void onUserInfoChanged() {
            showLoading();
        }
    };

    /**
     * Id of the comment being replied to; a send uses it only while replying is true, and
     * resetState sets it back to 0.
     */
    private long replyCommentId;

    private CommentDao commentDao;

    /**
     * Builds a CommentItem from the typed text, the resource id and type, and the current user; a
     * reply goes out with commenttype 1 and the replied comment's id, a new comment with
     * commenttype 0.
     */
    private CommentSenderLayout.OnSendBtnClickListener sendListener = new CommentSenderLayout.OnSendBtnClickListener() {
        @Override
        public void onSend(String msg) {
            // 提交消息
            CommentItem commentItem = new CommentItem();
            commentItem.setResourceId(Long.parseLong(radioId));
            commentItem.setResourceType(resourceType);
            commentItem.setContent(msg);
            UserCenterUserInfoData data = UserManager.getInstance().getUserInfo();
            if (data != null) {
                // A failure to set the reviewer uid is printed and the send goes on without it.
                try {
                    commentItem.setReviewerUid(data.getUid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                commentItem.setUserName(data.getNickName());
            }
            if (replying) {
                commentItem.setCommenttype(1);
                commentItem.setCommentId(replyCommentId);
            } else {
                commentItem.setCommenttype(0);
            }
            showLoading();
            commentDao.sentComment(commentItem, new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    hideLoading();
                    if (obj instanceof StatusResultData) {
                        StatusResultData statusResultData = (StatusResultData) obj;
                        // Status 1 is the only success case: the input is closed and cleared,
                        // needScrollToTop is set, and the whole list is reloaded with the loading
                        // icon so it lands on the newest section.
                        if (statusResultData.getStatus() == 1) {
                            commentSender.hideEmojiPanel();
                            showToastMessage(getAppResources().getString(
                                    R.string.comment_send_success));
                            hideKeyboard();
                            commentSender.clearInput();
                            needScrollToTop = true;
                            requestAllData(true);
                        } else {
                            // Any other status, or a result that is not StatusResultData, shows
                            // the no-network message and keeps the typed text in the sender.
                            commentSender.hideEmojiPanel();
                            showToastMessage(getAppResources().getString(
                                    R.string.no_net_error_str));
                        }
                    } else {
                        showToastMessage(getAppResources().getString(
                                R.string.no_net_error_str));
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    hideLoading();
                    commentSender.hideEmojiPanel();
                    showToastMessage(errorMsg);
                }

                // On an invalid token the base callback runs first, then loading and the emoji
                // panel are closed.
                @Override
                public void onTokenInvalid() {
                    super.onTokenInvalid();
                    hideLoading();
                    commentSender.hideEmojiPanel();
                }
            });
        }

        // Tapping the sender's cover only triggers the login prompt, without the toast.
        @Override
        public void onCoverClick() {
            checkLogin(false);
        }
    };

    /**
     * Keeps checkLogin from scheduling a second login page while one is pending; the posted
     * navigation resets it.
     */
    private boolean loginToastShowing = false;

    /**
     * Set by focusAndShowKeyboard, cleared by hideKeyboard.
     */
    boolean inputFocused = false;

    /**
     * Page size of each newest-comments request.
     */
    private int pageSize = 20;

    /**
     * Next newest page to request; requestAllData resets it to 1, and each non-empty page that has
     * more advances it to the server's next page.
     */
    private int page = 1;

    /**
     * Resource type sent with every request; onViewReady sets it to 0 or 3 from
     * DetailFragment.resourceType.
     */
    private int resourceType = 0;

    /**
     * Updated only from non-empty newest pages; when false, reaching the end shows the no-more
     * text instead of requesting.
     */
    private boolean hasNext = true;

    /**
     * True from choosing Reply in the comment menu until the next newest-comments result calls
     * resetState.
     */
    private boolean replying = false;

    /**
     * Static, so all instances share it; the keyboard listener keeps it current and onViewReady
     * resets it.
     */
    public static boolean keyboardShown = false;

    /**
     * Hot comments of the current load; its last element decides which row hides its divider. Each
     * hot result replaces it with the server's list.
     */
    private ArrayList<CommentItem> hotComments = new ArrayList<CommentItem>();

    /**
     * Fields are set directly rather than through arguments; commentSender may be null, and then
     * onViewReady uses the sender in this fragment's own layout.
     */
    public static CommentFragment2 newInstance(DetailFragment m, String radioId,
                                              CommentSenderLayout commentSender, String uid) {
        CommentFragment2 radioFragment = new CommentFragment2();
        radioFragment.host = m;
        radioFragment.radioId = radioId;
        radioFragment.commentSender = commentSender;
        radioFragment.uid = uid;
        return radioFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Paired with slideIn in onDestroy.
        PlayControllerManager.getInstance().slideOut();
        View view = inflater.inflate(R.layout.detail_item_comment_list,
                container, false);
        // onFirstLoad needs the adapter and views that onViewReady creates, so the order matters.
        onViewReady(view);
        onFirstLoad();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onViewReady and cancels the requests still pending
        // under tag.
        hideKeyboard();
        UserManager.getInstance().removeListener(loginListener);
        EventBus.getDefault().unregister(this);
        VolleyManager.getInstance(getActivity()).cancelAllRequest(tag);
        PlayControllerManager.getInstance().slideIn();
    }

    @Override
    protected void onViewReady(View view) {
        showLoading = true;
        // Reset so a value left by an earlier instance does not make the first tap only close a
        // keyboard that is not there.
        keyboardShown = false;
        EventBus.getDefault().register(this);
        if (DetailFragment.resourceType == "0") {
            this.resourceType = 0;
        } else if (DetailFragment.resourceType == "3") {
            this.resourceType = 3;
        }

        // One shared span colors the reply prefix of every reply row.
        highlightSpan = new ForegroundColorSpan(getAppResources().getColor(
                R.color.gray_92_color));
        favourAnim = AnimationUtils.loadAnimation(getSafeContext(),
                R.anim.favour);
        noCommentView = view.findViewById(R.id.no_comment);
        loadingMoreView = view.findViewById(R.id.layout_loading_more);

        listView = (ListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);

        // Without a sender from newInstance, the one inside this layout is used and made visible;
        // either way the handlers below depend on commentSender being set.
        if (commentSender == null) {
            commentSender = (CommentSenderLayout) view
                    .findViewById(R.id.layout_comment_send);
            ViewUtils.setViewVisibility(commentSender, View.VISIBLE);
        }
        setupListView();
        commentSender.init(this, R.id.detail_sender_id);
        commentSender.setOnSendBtnClickListener(sendListener);

        // title
        View titleLayout = view.findViewById(R.id.layout_title);
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setBackgroundResource(R.drawable.shape_title_white_rectangle_bottom_line);
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        titleStyleUtil.hideTitleLine(view);
        titleStyleUtil.getMiddleTextView(view).setText(
                R.string.detail_default_comment_text);
        ImageView mImgBack = titleStyleUtil.getLeftImageView(view);
        mImgBack.setImageResource(R.drawable.detail_back);
        mImgBack.setOnClickListener(clickListener);

        // Added only when logged out, and removed again in onDestroy.
        if (!UserManager.getInstance().isUserLoggedIn()) {
            UserManager.getInstance().addListener(loginListener);
        }
        listenKeyboardChange();
    }

    /**
     * Runs after every newest-comments result, success or error: leaves reply mode and lets the
     * sender update its hint.
     */
    private void resetState() {
        hideLoading();
        replyCommentId = 0;
        replying = false;
        commentSender.updateHint();
    }

    /**
     * Does nothing for a null comment or when no user info is available; otherwise builds one menu
     * whose delete, reply and report actions all act on this comment.
     */
    private void showCommentMenu(final CommentItem commentItem) {
        if (null == commentItem) {
            return;
        }

        String reviewerUid = commentItem.getReviewerUidStr();
        UserCenterUserInfoData userCenterUserInfoData = UserManager
                .getInstance().getUserInfo();
        if (null != userCenterUserInfoData) {
            CommentMenuDialog commentFragmentUtil = new CommentMenuDialog();
            commentFragmentUtil
                    .setDeleteListener(new CommentMenuDialog.DeleteListener() {
                        @Override
                        public void onDelete() {
                            // A successful delete reloads the whole list with the loading icon; a
                            // result without success changes nothing on screen.
                            commentDao.postDelComment(
                                    commentItem.getCommentId(),
                                    new JsonResultCallback() {
                                        @Override
                                        public void onResult(Object obj) {
                                            if (obj instanceof StatusResultData) {
                                                StatusResultData statusResultData = (StatusResultData) obj;
                                                if (statusResultData.isSuccess()) {
                                                    showToastMessage(getAppResources()
                                                            .getString(
                                                                    R.string.auchor_delete_ok));
                                                    requestAllData(true);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(int error,
                                                            String errorMsg) {
                                            showToastMessage(getAppResources()
                                                    .getString(
                                                            R.string.no_net_error_str));
                                        }

                                        @Override
                                        public void onTokenInvalid() {
                                            super.onTokenInvalid();
                                        }
                                    });
                        }
                    });
            commentFragmentUtil
                    .setReplyListener(new CommentMenuDialog.ReplyListener() {
                        @Override
                        public void onReply() {
                            // Puts the sender into reply mode so the next send goes out as a reply
                            // to this comment; the keyboard is opened 500 ms later on the sender's
                            // handler.
                            commentSender.setReplyUser(commentItem
                                    .getUserName());
                            replyCommentId = commentItem.getCommentId();
                            replying = true;
                            commentSender.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    focusAndShowKeyboard(commentSender
                                            .getEditText());
                                }
                            }, 500);
                        }

                        // Report opens a separate report dialog for the same comment.
                        @Override
                        public void onReport() {
                            showCommentDialog(commentItem);
                        }
                    });
            String userUid = userCenterUserInfoData.getUid();
            // Compared as uid strings: for a comment by uid 42 viewed by uid 42 only the delete
            // dialog is offered; if instead the viewer's uid matches the uploader id, reply and
            // delete are both offered; anyone else gets the reply dialog.
            if (userUid.equals(reviewerUid)) {
                commentFragmentUtil.showDeleteDialog(host);
            } else if (userUid.equals(String.valueOf(commentItem
                    .getUploaderId()))) {
                commentFragmentUtil.showReplyDeleteDialog(host);
            } else {
                commentFragmentUtil.showReplyDialog(host);
            }
        }
    }

    private void showCommentDialog(CommentItem commentItem) {
        CommentMenuDialog commentFragmentUtil = new CommentMenuDialog();
        commentFragmentUtil.showCommentReportDialog(host, commentItem);
    }

    // 未登录时提示并跳转登录页，返回 true 表示操作被拦截
    protected boolean checkLogin(boolean showToast) {
        // While detached, or when logged in, it returns false and the action goes ahead. Logged
        // out, it returns true and posts the LoginFragment navigation; a second call before that
        // runs returns true without another toast or navigation.
        if (isAdded()) {
            if (!UserManager.getInstance().isUserLoggedIn()) {
                if (loginToastShowing) {
                    return true;
                }
                loginToastShowing = true;
                if (showToast) {
                    showToastMessage(getAppResources().getString(
                            R.string.comment_toast_no_login));
                }
                // Delay 0 defers the navigation until after the current click has been handled;
                // isAdded is checked again because the fragment may have gone in between.
                noCommentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentNavigator fragmentMgr = host
                                .getFragmentNavigator();
                        if (null != fragmentMgr && isAdded()) {
                            fragmentMgr.addFragmentWithAnims(
                                    LoginFragment.class, null,
                                    FragmentNavigator.AnimConfig.fadeAnims);
                        }
                        loginToastShowing = false;
                    }
                }, 0);
                return true;
            }
        }

        return false;
    }

    /**
     * The count changes locally before the server answers: unpraising 5 gives 4 and 0 stays 0,
     * praising 5 gives 6. The request is sent by comment id, and its callbacks leave the local
     * state as it is.
     */
    private void togglePraise(CommentItem commentItem, View praiseView) {
        long praiseNum = commentItem.getPraiseNum();
        if (commentItem.getIsPraise() == 1) {
            commentItem.setIsPraise(0);
            if ((praiseNum - 1) >= 0) {
                praiseNum = praiseNum - 1;
            }
            commentItem.setPraiseNum(praiseNum);
            refreshPraiseState(commentItem);
        } else {
            commentItem.setIsPraise(1);
            commentItem.setPraiseNum(praiseNum + 1);
            refreshPraiseState(commentItem);
        }
        commentDao.postPraiseComment(commentItem.getCommentId(),
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        if (obj instanceof StatusResultData) {
                            StatusResultData statusResultData = (StatusResultData) obj;

                            if (statusResultData.isSuccess()) {

                            }
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {

                    }

                });
    }

    /**
     * Copies the new praise state to every comment row with the same id, so a comment listed both
     * under hot and newest shows one count, but marks only the tapped instance for animation; the
     * whole list is then pushed to the adapter to redraw.
     */
    private void refreshPraiseState(CommentItem comment) {
        for (CommentViewItem commentViewItem : items) {
            if (commentViewItem.getType() == 0) {
                CommentItem commentItem = commentViewItem.getComment();
                if (commentItem.getCommentId() == comment.getCommentId()) {
                    commentItem.setIsPraise(comment.getIsPraise());
                    commentItem.setPraiseNum(comment.getPraiseNum());
                }
                if (commentItem == comment) {
                    commentViewItem
                            .setPraiseAnimPending(true);
                }
            }
        }
        adapter.setData(items);
    }

    private Animation favourAnim;

    /**
     * Posted so it runs after the current bind; finds the row through praiseLayout's comment_view
     * tag. A new praise shows tv_favour with favourAnim for 800 ms and then hides it; an unpraise
     * only rebinds icon and count.
     */
    public void showPraiseAnimation(final View favourLayout,
                                    final CommentItem commentItem) {
        favourLayout.post(new Runnable() {
            @Override
            public void run() {
                View covertView = (View) favourLayout
                        .getTag(R.id.comment_view);
                if (commentItem.getIsPraise() == 1) {
                    final TextView favour = (TextView) covertView
                            .findViewById(R.id.tv_favour);
                    favour.setVisibility(View.VISIBLE);
                    favour.startAnimation(favourAnim);
                    favour.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            favour.setVisibility(View.GONE);
                        }
                    }, 800);
                }
                final TextView favourNum = (TextView) covertView
                        .findViewById(R.id.favour_count);
                final ImageView favourImg = (ImageView) covertView
                        .findViewById(R.id.iv_favour);
                bindPraise(favourNum, favourImg, commentItem);
            }
        });
    }

    private ForegroundColorSpan highlightSpan;

    /**
     * Praised comments get the selected icon and red count, others the unselected icon and black
     * count; the text comes from getPraiseNumStr.
     */
    private void bindPraise(TextView favourNum, ImageView favourImg,
                            CommentItem commentItem) {
        if (commentItem.getIsPraise() == 1) {
            favourImg.setSelected(true);
            favourNum.setTextColor(getAppResources().getColor(
                    R.color.kaola_red));
        } else {
            favourImg.setSelected(false);
            favourNum.setTextColor(getAppResources().getColor(
                    R.color.commentblack));
        }
        favourNum.setText(commentItem.getPraiseNumStr());
    }

    /**
     * Handles the praise area of each row and the title bar's back button. Like the row tap, a
     * praise tap only closes open input until neither the emoji panel nor the keyboard is shown,
     * and then needs login.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.praise_layout:
                    if (commentSender.getEmojiShown()) {
                        commentSender.hideEmojiPanel();
                    } else if (keyboardShown) {
                        hideKeyboard();
                    } else if (!checkLogin(true)) {
                        CommentItem data = (CommentItem) v.getTag();
                        togglePraise(data, v);
                    }
                    break;
                case R.id.title_left_imageView:
                    Activity activity = getActivity();
                    if (null != activity) {
                        activity.onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * EventBus entry for the detail_comment_hide_soft_input tag; the flag is not used.
     */
    @Subscriber(tag = "detail_comment_hide_soft_input")
    private void hideSoftInput(boolean flag) {
        hideKeyboard();
        commentSender.hideEmojiPanel();
    }

    /**
     * Hides the keyboard for the sender's comment_message field, so commentSender must be set.
     */
    public void hideKeyboard() {
        DeviceInfo.hideKeyboardForView(getActivity(),
                commentSender.findViewById(R.id.comment_message));
        inputFocused = false;
    }

    /**
     * Makes the field focusable, focuses it, asks for the soft keyboard and shows the sender if it
     * was gone; inputFocused turns true even when editText is null.
     */
    @Override
    public void focusAndShowKeyboard(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();

            InputMethodManager inputManager = (InputMethodManager) editText
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);

            inputManager.showSoftInput(editText, 0);
            if (commentSender.getVisibility() == View.GONE) {
                ViewUtils.setViewVisibility(commentSender, View.VISIBLE);
            }
        }
        inputFocused = true;
    }

    /**
     * Any exception while showing the toast is printed and ignored.
     */
    @Override
    public void showToastMessage(String msg) {
        try {
            ToastUtil2.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps keyboardShown in step with the soft keyboard, and opening the keyboard closes the
     * emoji panel.
     */
    private void listenKeyboardChange() {
        KeyboardHelper helper = new KeyboardHelper(getActivity());
        helper.setKeyboardListener((shown, height) -> {
            if (shown) {
                commentSender.hideEmojiPanel();
                keyboardShown = true;
            } else {
                keyboardShown = false;
            }
        });
    }

    /**
     * Starts the first load, then checks whether uid, the visited user, blocks comment input.
     */
    @Override
    protected void onFirstLoad() {
        initDataAndLoad();
        checkForbidden(uid);
    }

    /**
     * Only a forbidden result acts, by blocking the sender's input; the can-result callback is
     * ignored.
     */
    private void checkForbidden(String uid) {
        UserForbiddenUtil.getInstance().checkHostForbidden(
                new UserForbiddenUtil.UserForbiddenListener() {
                    @Override
                    public void onCanResult(boolean isCan) {
                    }

                    @Override
                    public void onForbiddenResult(boolean isForbidden) {
                        if (isForbidden) {
                            // 禁言
                            commentSender.blockInput();
                        }
                    }
                }, uid, false);
    }

    /**
     * The footer is added before setAdapter, with its spinner row and no-more text both hidden;
     * onScrollStateChanged switches them later.
     */
    private void setupListView() {

        listView.setDivider(null);
        listView.setOnItemClickListener(this);

        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.load_more, null);
        loadMoreLayout = (RelativeLayout) footerView
                .findViewById(R.id.layout_load_more);
        noMoreText = (TextView) footerView.findViewById(R.id.no_more_text);
        ViewUtils.setViewVisibility(noMoreText, View.GONE);
        listView.addFooterView(footerView);
        ViewUtils.setViewVisibility(loadMoreLayout, View.GONE);

        listView.setOnScrollListener(this);
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);

        // A touch while the keyboard is shown, or when hideEmojiPanel returns true, hides the
        // keyboard and is consumed, so it neither scrolls nor selects a row. By short-circuiting,
        // hideEmojiPanel only runs when the keyboard is not shown.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled;
                if (keyboardShown || commentSender.hideEmojiPanel()) {
                    hideKeyboard();
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            }
        });
    }

    /**
     * Creates the DAO once, tagged so its requests can be cancelled together, then loads without
     * the loading icon.
     */
    private void initDataAndLoad() {
        if (this.commentDao == null) {
            this.commentDao = new CommentDao(getActivity(), tag);
        }
        requestAllData(false);
    }

    private ArrayList<CommentViewItem> items = new ArrayList<>();

    /**
     * Also an EventBus subscriber for detail_comment_update_list. Each full reload cancels pending
     * requests, clears the rows, restarts at page 1 and begins with the hot comments.
     */
    @Subscriber(tag = "detail_comment_update_list")
    private void requestAllData(boolean showLoading) {
        if (showLoading) {
            showLoading();
            this.showLoading = false;
        }
        page = 1;
        VolleyManager.getInstance(getActivity()).cancelAllRequest(tag);
        items.clear();
        requestHotComments();
    }

    @Override
    public void hideLoading() {
        // Stops the spinner and hides its container; does nothing before the views exist.
        if (loadingMoreView != null) {
            View icon = loadingMoreView.findViewById(R.id.img_login_loading);
            icon.clearAnimation();
            loadingMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public View showLoading() {
        // Returns the loading view once shown, or null before the view or the activity exists.
        if (loadingMoreView != null && getActivity() != null) {
            Animation rotate = RotateAnimUtil.getRotateAnimation(getActivity());
            View icon = loadingMoreView.findViewById(R.id.img_login_loading);
            icon.startAnimation(rotate);
            loadingMoreView.setVisibility(View.VISIBLE);
            return loadingMoreView;
        }
        return null;
    }

    /**
     * Cancels the requests pending under tag, then asks for the current page.
     */
    private void requestNewComments() {
        VolleyManager.getInstance(getActivity()).cancelAllRequest(tag);
        commentDao.getNewComment(resourceType, Long.parseLong(radioId),
                pageSize, this.page, new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        resetState();
                        hideLoading();
                        CommentListData commentListData = (CommentListData) obj;
                        if (commentListData != null
                                && !commentListData.getDataList().isEmpty()) {
                            hasNext = commentListData.isHaveNext();
                            // Decided before page advances: only page 1 gets the newest header,
                            // later pages append below it.
                            boolean firstPage = false;
                            if (page == 1) {
                                firstPage = true;
                            }
                            // With more pages, page takes the server's next page number; otherwise
                            // the spinner row is hidden.
                            if (hasNext) {
                                page = commentListData.getNextPage();
                            } else {
                                ViewUtils.setViewVisibility(loadMoreLayout,
                                        View.GONE);
                            }
                            if (firstPage) {
                                addSectionHeader(2);
                            }
                            addCommentItems(commentListData.getDataList());
                            adapter.setData(items);
                            // After a send, jump to the newest section. Example: a hot header plus
                            // three hot comments puts the newest header at index 4 and the
                            // selection at 5, the first newest comment; with no hot section the
                            // header is at 0 and the selection is 0.
                            if (needScrollToTop) {
                                needScrollToTop = false;
                                int target = -1;
                                for (CommentViewItem commentViewItem : items) {
                                    if (commentViewItem.getType() == 2) {
                                        target = items
                                                .indexOf(commentViewItem);
                                        break;
                                    }
                                }

                                if (target > 0) {
                                    listView.setSelection(target+1);
                                } else if (target == 0) {
                                    listView.setSelection(0);
                                }
                            }
                            showList();
                        } else {
                            // A null or empty page, first or later, drops the scroll request,
                            // clears every row including hot ones and shows the empty view;
                            // hasNext keeps its old value.
                            needScrollToTop = false;
                            showEmpty();
                        }
                    }

                    // An error also empties the list and shows the empty view, after leaving reply
                    // mode.
                    @Override
                    public void onError(int error, String errorMsg) {
                        resetState();
                        showEmpty();
                    }
                });
    }

    // 显示listview
    private void showList() {
        noCommentView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    // 显示空布局
    private void showEmpty() {
        // Clears the rows and pushes the empty list to the adapter; the list view itself stays
        // visible.
        noCommentView.setVisibility(View.VISIBLE);
        items.clear();
        adapter.setData(this.items);
    }

    /**
     * First step of each full load. Hot header and rows are added only for a non-empty list;
     * success and error both go on to the newest comments, so hot rows always come first.
     */
    private void requestHotComments() {
        hotComments.clear();
        commentDao.getHotComment(resourceType, Long.parseLong(radioId),
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        CommentListData commentListData = (CommentListData) obj;
                        if (commentListData != null) {
                            // hotComments and the rows added below share these CommentItem
                            // objects, which is what lets bindCommentViewHolder find the last hot
                            // comment.
                            hotComments = commentListData.getDataList();
                        }

                        if (commentListData != null
                                && !hotComments.isEmpty()) {
                            addSectionHeader(1);
                            addCommentItems(commentListData.getDataList());
                            adapter.setData(items);
                        }
                        requestNewComments();
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        requestNewComments();
                    }
                });
    }

    /**
     * Opens the personal page of the comment's author, keyed by the reviewer uid string.
     */
    private void openUserProfile(CommentItem data) {
        Bundle args = new Bundle();
        args.putString(PersonalHomeFragment.PERSONAL_ID_KEY,
                data.getReviewerUidStr());
        host.getFragmentNavigator().addFragment(PersonalHomeFragment.class,
                args);
    }

    /**
     * Header rows carry only a type, 1 for hot or 2 for newest, and a null comment.
     */
    private void addSectionHeader(int type) {
        CommentViewItem sectionItem = new CommentViewItem();
        sectionItem.type = type;
        items.add(sectionItem);
    }

    /**
     * Appends one type 0 row per comment, in order; a list that ListUtil.isEmpty reports empty
     * adds nothing.
     */
    private void addCommentItems(List<CommentItem> audioInfoList) {
        if (!ListUtil.isEmpty(audioInfoList)) {
            for (CommentItem audioInfo : audioInfoList) {
                CommentViewItem listItem = new CommentViewItem();
                listItem.comment = audioInfo;
                listItem.type = 0;
                items.add(listItem);
            }
        }
    }

    /**
     * Marks that the last position, footer included, is on screen. Example: first visible 10 plus
     * 8 visible equals a total of 18, so the end is reached; an empty list never counts.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem + visibleItemCount == totalItemCount
                && totalItemCount > 0) {
            scrolledToEnd = true;
        }
    }

    /**
     * Paging waits until scrolling stops at the end. With more pages the next one is requested and
     * the spinner row shown; otherwise the no-more text appears only if the last position, the
     * footer, is visible. The flag is cleared either way.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrolledToEnd && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (hasNext) {
                requestNewComments();
                ViewUtils.setViewVisibility(noMoreText, View.GONE);
                ViewUtils.setViewVisibility(loadMoreLayout, View.VISIBLE);
            } else {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    ViewUtils.setViewVisibility(loadMoreLayout, View.GONE);
                    ViewUtils.setViewVisibility(noMoreText, View.VISIBLE);
                }
            }
            scrolledToEnd = false;
        }
        // When a drag begins, focus is taken off whatever view in the activity holds it.
        if (OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            try {
                Activity activity = getActivity();
                if (null != activity) {
                    View currentFocus = activity.getCurrentFocus();
                    if (null != currentFocus) {
                        currentFocus.clearFocus();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

}
