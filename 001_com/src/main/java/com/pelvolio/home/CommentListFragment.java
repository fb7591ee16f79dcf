/*
 * Shows the comments for one resource as rows built by hand inside a LinearLayout, plus a shared
 * input bar for sending comments and replies. refreshList resets paging and clears the rows, then
 * requests hot comments; that callback requests the newest comments on success or error, so any
 * hot section is added before the new section. Each response is appended to listItems as
 * CommentViewItem rows, and renderList rebuilds every child view of the container from that list,
 * then adds the footers. Sends, replies and deletes go through commentDao and are followed by a
 * full refresh; praise toggles change local data first and then post to the server. The login
 * checks, keyboardShown, softInputShown and the emoji-panel state decide whether a tap acts or
 * only dismisses input.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.util.CommentMenuDialog;
import com.pelvolio.widget.CommentSenderLayout;
import com.pelvolio.widget.KeyboardHelper;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The fragment must be created through newInstance so that host, resourceId, commentSender and
 * userUid are set before onCreateView uses them.
 */
public class CommentListFragment extends KaolaBaseFragment {
    /**
     * Also used as the Volley request tag: commentDao is built with it, and refreshList,
     * requestNewComments and onDestroyView cancel every request filed under it.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Static, so every instance of this class shares it; onViewReady resets it to false and the
     * KeyboardHelper callback keeps it in step with the soft keyboard.
     */
    public static boolean keyboardShown = false;
    /**
     * Supplied from outside by newInstance and used without a null check in most methods, so it
     * must be non-null by the time onViewReady runs.
     */
    public CommentSenderLayout commentSender;

    Logger logger = LoggerFactory.getLogger(CommentAudioFragment.class);
    private int commentType = 3;
    private int maxCommentLength = 140;
    /**
     * Set just before the refresh that follows a successful send, and cleared when the next page
     * of new comments or an empty result arrives.
     */
    private boolean scrollToSentComment = false;
    /**
     * Passed both to checkUserBanned and to the full comment list opened from the footer.
     */
    private String userUid = "";

    /**
     * Registered in onViewReady only when no user is logged in, and removed in onDestroyView.
     */
    private UserManager.OnUserInfoChangedListener loginListener = new UserManager.OnUserInfoChangedListener() {

        @Override
        public void onActionResult(int actionType, String account, boolean isSuccess, String msg) {
            // The cover over the input bar is removed for action type 20 whatever the outcome, and
            // for type 21 only when it succeeded; the spinner is hidden for every result.
            if (actionType == 20 || (actionType == 21 && isSuccess)) {
                if (commentSender != null) {
                    commentSender.hideCover();
                }
            }
            hideLoading();
        }

        @Override
        public void onUserInfoChanged() {
            // Shows the spinner, which the matching onActionResult call hides.
            showLoading();
        }
    };

    private CommentSenderLayout.OnSendBtnClickListener senderListener = new CommentSenderLayout.OnSendBtnClickListener() {

        @Override
        public void onSend(String message) {
            // The statistics event is sent before the request is built, so it is counted even when
            // the send later fails.
            CommonEvent event = new CommonEvent();
            event.setPage("200025");
            event.setEventCode("300056");
            event.setRadioId(resourceId);
            StatisticsManager2.getInstance(getActivity()).dispatchEvent(event);

            CommentItem data = new CommentItem();
            // Long.parseLong throws if resourceId is not a decimal number, so the resource id must
            // be numeric before a send.
            data.setResourceId(Long.parseLong(resourceId));
            data.setResourceType(resourceType);
            data.setContent(message);

            // 设置提交参数
            UserCenterUserInfoData info = UserManager.getInstance().getUserInfo();
            if (info != null) {
                // Only setReviewerUid is inside the try, so if it throws, the trace is printed and
                // the nickname is still set.
                try {
                    data.setReviewerUid(info.getUid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                data.setUserName(info.getNickName());
            }
            // 回复的评论ID
            if (replying) {
                // Type 1 marks a reply that carries replyCommentId, and type 0 a top-level
                // comment. replying is set by onReply and cleared by resetReplyState after the
                // next load of new comments.
                data.setCommenttype(1);
                data.setCommentId(replyCommentId);
            } else {
                data.setCommenttype(0);
            }
            // 发送评论
            showLoading();
            // The spinner shown just above is hidden on each path through this callback except a
            // result that is not a StatusResultData.
            commentDao.sentComment(data, new JsonResultCallback() {
                @Override
                public void onResult(Object data) {
                    hideLoading();
                    if (data instanceof StatusResultData) {
                        StatusResultData sendResult = (StatusResultData) data;
                        // Status 1 counts as success: the bar is hidden, the keyboard closed, the
                        // input cleared and the list reloaded from page one with a spinner.
                        if (sendResult.getStatus() == 1) {
                            ViewUtils.setVisibility(commentSender, View.GONE);
                            commentSender.hideEmojiPanel();
                            showToastMessage(getAppResources().getString(R.string.comment_send_success));
                            hideKeyboard();
                            commentSender.clearInput();
                            // Must be set before refreshList so that the page-one response after
                            // the send sees it.
                            scrollToSentComment = true;
                            refreshList(true);
                        } else {
                            //评论发送失败
                            commentSender.hideEmojiPanel();
                            // Any other status is reported with the network-error string, and the
                            // typed text is kept so that it can be sent again.
                            showToastMessage(getAppResources().getString(R.string.no_net_error_str));
                        }
                    } else {
                        //网络异常，评论发送失败
                        showToastMessage(getAppResources().getString(R.string.no_net_error_str));
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Server errors show the server's own message rather than a fixed string.
                    hideLoading();
                    commentSender.hideEmojiPanel();
                    //评论发送失败
                    showToastMessage(msg);
                }

                @Override
                public void onTokenInvalid() {
                    // After the base handling, only the spinner and the emoji panel are closed;
                    // the input bar stays as it was.
                    super.onTokenInvalid();
                    hideLoading();
                    commentSender.hideEmojiPanel();
                }
            });

        }

        @Override
        public void onCoverClick() {
            // A tap on the cover over the input bar starts the login redirect without a toast.
            interceptIfNotLogin(false);
        }
    };
    /**
     * Blocks further redirects while one is queued, so fast repeated taps do not stack several
     * login screens.
     */
    private boolean loginRedirecting = false;

    /**
     * 判断软键盘是否正在显示
     */
    boolean softInputShown = false;
    // 请求参数
    private int pageSize = 10;
    /**
     * Reset to 1 by refreshList. A value of 1 when a page arrives means the page opens the list,
     * which adds the "new" header; after each page it moves to the server's next page if there is
     * one.
     */
    private int pageNum = 1;
    /**
     * Sent with both the hot and new requests, and chosen in onViewReady from
     * DetailFragment.resourceType.
     */
    private int resourceType = 0;
    /**
     * Taken from each new-comment page and decides whether pageNum moves forward.
     */
    private boolean hasNextPage = true;
    /// 回复某条评论
    private boolean replying = false;
    /**
     * Meaningful only while replying is true; resetReplyState sets it back to 0.
     */
    private long replyCommentId;
    // 热门评论
    private ArrayList<CommentItem> hotComments = new ArrayList<CommentItem>();
    /**
     * 列表项声明
     */
    private ForegroundColorSpan grayColorSpan;
    /**
     * Loaded once in onViewReady and reused for every floating praise label.
     */
    private Animation praiseAnim;
    /**
     * noCommentView also serves as the view that posts the login redirect in interceptIfNotLogin.
     */
    private View noCommentView, loadingView3;
    private LinearLayout commentContainer;
    /**
     * Both fields are replaced by the freshly inflated footer views on each renderList call, so
     * they always point at the footers now in the container.
     */
    private LinearLayout noMoreDataLayout, footerLayout;
    /**
     * Shared by every praise button, the footer link and the back button, and each tap is routed
     * by the id of the clicked view.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            CommentFragment2 detailCommentListFragment;
            final CommentItem data;
            switch (v.getId()) {
                case R.id.praise_layout:
                    // With the emoji panel or keyboard open, a tap only dismisses it; the praise
                    // toggles only when both are closed and a user is logged in.
                    if (commentSender.getEmojiShown()) {
                        commentSender.hideEmojiPanel();
                    } else if (keyboardShown) {
                        hideKeyboard();
                    } else {
                        boolean shouldIntercept = interceptIfNotLogin(true);
                        if (!shouldIntercept) {
                            // The tag holds the CommentItem that getItemView set on this praise
                            // button.
                            data = (CommentItem) v.getTag();
                            togglePraise(data, v);
                        }
                    }
                    break;
                case R.id.detail_jump_commentfragment:
                    // The footer link opens the full comment list for the same resource on the
                    // host's fragment stack.
                    detailCommentListFragment = CommentFragment2.newInstance(host, resourceId, null, userUid);
                    host.getFragmentStack().addFragmentInstance(detailCommentListFragment, null);
                    break;
                case R.id.title_left_imageView:
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.onBackPressed();
                    }
                    break;
            }
        }
    };
    /**
     * Stays in step with the container's children by index: renderList adds one child per non-null
     * entry in this order before the footers, and refreshPraiseState relies on this when it calls
     * getChildAt(i).
     */
    private ArrayList<CommentViewItem> listItems = new ArrayList<CommentViewItem>();

    protected DetailFragment host;
    protected String resourceId;

    /**
     * Sets fields directly instead of using arguments; host and commentSender must belong to the
     * detail page that shows this fragment.
     */
    public static CommentListFragment newInstance(DetailFragment host, String radioId, CommentSenderLayout commentSender2, String uid) {
        CommentListFragment radioFragment = new CommentListFragment();
        radioFragment.host = host;
        radioFragment.resourceId = radioId;
        radioFragment.commentSender = commentSender2;
        radioFragment.userUid = uid;
        return radioFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the resource id is read back from the bundle, under the key "RADIOID".
        if (savedInstanceState != null) {
            resourceId = savedInstanceState.getString("RADIOID");
        }
        View view = inflater.inflate(R.layout.detail_item_comment_list, container, false);
        // onViewReady must run before onFirstLoad, because the request callbacks use the views and
        // the input bar that it wires up.
        onViewReady(view);
        onFirstLoad();
        initKeyboardListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The login listener and all pending requests under this tag are dropped with the view, so
        // no callback runs against views that are gone.
        UserManager.getInstance().removeListener(loginListener);
        VolleyManager.getInstance(getActivity()).cancelAllRequest(tag);
    }

    @Override
    protected void onViewReady(View converView) {
        logger.debug("comment list init views");
        keyboardShown = false;
        // Registration makes the hideSoftInput subscriber below receive events tagged for it.
        EventBus.getDefault().register(this);
        if (DetailFragment.resourceType == "0")
            resourceType = 0;
        else if (DetailFragment.resourceType == "3")
            resourceType = 3;
        // The gray span is created once and applied to the reply prefix of each reply row in
        // bindViewHolder.
        grayColorSpan = new ForegroundColorSpan(getAppResources().getColor(R.color.gray_92_color));
        praiseAnim = AnimationUtils.loadAnimation(getSafeContext(), R.anim.favour);

        noCommentView = converView.findViewById(R.id.no_comment);
        loadingView3 = converView.findViewById(R.id.layout_loading_more);
        commentContainer = (LinearLayout) converView.findViewById(R.id.comment_content_layout);

        // The input bar is bound to the host and sends through senderListener.
        commentSender.init(host, R.id.detail_sender_id);
        commentSender.setOnSendBtnClickListener(senderListener);
        // Login changes are only watched when the user starts logged out, so that the cover can be
        // removed after login.
        if (!UserManager.getInstance().isUserLoggedIn()) {
            UserManager.getInstance().addListener(loginListener);
        }
    }

    /**
     * Called after each new-comment result or error, so reply mode ends with the next load;
     * updateHint resets the bar's placeholder.
     */
    private void resetReplyState() {
        hideLoading();
        replyCommentId = (long) 0;
        replying = false;
        commentSender.updateHint();
    }

    /**
     * Opens a long-press style menu for a comment; nothing is shown when the comment is null or no
     * user info is available.
     */
    private void showCommentOptions(final CommentItem data) {
        if (data == null) {
            return;
        }
        String itemUid = data.getReviewerUidStr();
        UserCenterUserInfoData info = UserManager.getInstance().getUserInfo();
        if (info != null) {
            CommentMenuDialog CommentFragmentUtil = new CommentMenuDialog();
            CommentFragmentUtil.setDeleteListener(new CommentMenuDialog.DeleteListener() {
                @Override
                public void onDelete() {
                    // On a successful delete the whole list reloads with a spinner; a failure
                    // status shows nothing, and a network error shows a toast.
                    commentDao.postDelComment(data.getCommentId(),
                            new JsonResultCallback() {
                                @Override
                                public void onResult(Object data) {
                                    if (data instanceof StatusResultData) {
                                        StatusResultData result = (StatusResultData) data;
                                        if (result.isSuccess()) {
                                            showToastMessage(getAppResources().getString(R.string.auchor_delete_ok));
                                            refreshList(true);
                                        }
                                    }
                                }

                                @Override
                                public void onError(int code, String msg) {
                                    showToastMessage(getAppResources().getString(R.string.no_net_error_str));
                                }

                                @Override
                                public void onTokenInvalid() {
                                    super.onTokenInvalid();
                                }
                            });
                }
            });
            CommentFragmentUtil.setReplyListener(new CommentMenuDialog.ReplyListener() {
                @Override
                public void onReply() {
                    // Puts the bar in reply mode for this comment; senderListener then sends type
                    // 1 with this id.
                    commentSender.setReplyUser(data.getUserName());
                    replyCommentId = data.getCommentId();
                    replying = true;

                    // The 500 ms delay lets the dialog close before the input bar takes focus and
                    // opens the keyboard.
                    commentSender.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            focusAndShowKeyboard(commentSender.getEditText());
                        }
                    }, 500);
                }

                @Override
                public void onReport() {
                    reportComment(data);
                }

            });
            String uid = info.getUid();
            // The author of the comment gets the delete menu, the resource's uploader gets reply
            // plus delete, and everyone else gets the reply menu, which also offers report.
            if (uid.equals(itemUid)) {
                CommentFragmentUtil.showDeleteDialog(host);
            } else if (uid.equals(String.valueOf(data.getUploaderId()))) {
                CommentFragmentUtil.showReplyDeleteDialog(host);
            } else {
                CommentFragmentUtil.showReplyDialog(host);
            }
        }
    }

    private void reportComment(final CommentItem data) {
        CommentMenuDialog CommentFragmentUtil = new CommentMenuDialog();
        CommentFragmentUtil.showCommentReportDialog(host, data);
    }

    /**
     * 拦截未登录行为
     */
    protected boolean interceptIfNotLogin(boolean showToast) {
        // Returns true whenever the fragment is added and no user is logged in, even if a redirect
        // is already queued; otherwise false, which lets the caller go on.
        if (isAdded() && !UserManager.getInstance().isUserLoggedIn()) {
            if (loginRedirecting) {
                return true;
            }
            loginRedirecting = true;
            if (showToast) {
                showToastMessage(getAppResources().getString(R.string.comment_toast_no_login));
            }
            // 转跳登录
            noCommentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The zero-delay post runs the redirect on a later main-thread pass.
                    // loginRedirecting is cleared even when no navigator is found, so a later tap
                    // can try again.
                    FragmentNavigator fragmentMgr = host.getFragmentStack();
                    if (fragmentMgr != null && isAdded()) {
                        fragmentMgr.addFragmentWithAnims(
                                LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
                    }
                    loginRedirecting = false;
                }
            }, 0);
            return true;
        }
        return false;
    }

    /**
     * 先更新本地的点赞状态和数量，不等待接口返回
     */
    private void togglePraise(final CommentItem data, final View view) {
        // Optimistic toggle: a praised count of 5 drops to 4, a praised count of 0 stays 0, and an
        // unpraised count of 5 rises to 6; the rows are updated before the server answers.
        long praiseNum = data.getPraiseNum();
        boolean isPraise = data.getIsPraise() == 1;
        if (isPraise) {
            data.setIsPraise(0);
            if (praiseNum - 1 >= 0)
                praiseNum--;
            data.setPraiseNum(praiseNum);

            refreshPraiseState(data);
        } else {
            data.setIsPraise(1);
            data.setPraiseNum(praiseNum + 1);

            refreshPraiseState(data);
        }
        // The server response is only logged, and the local change is not undone if the request
        // fails.
        commentDao.postPraiseComment(data.getCommentId(), new JsonResultCallback() {
            @Override
            public void onResult(Object data) {
                if (data instanceof StatusResultData) {
                    StatusResultData result = (StatusResultData) data;
                    if (result.isSuccess()) {
                        logger.info("赞或取消成功");
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                logger.info("赞或取消失败");
            }
        });

    }

    /**
     * Walks every row, because the same comment can appear in both the hot and the new section.
     */
    private void refreshPraiseState(CommentItem data) {
        for (int i = 0; i < listItems.size(); i++) {
            CommentViewItem li = listItems.get(i);
            if (li != null && li.getType() == CommentViewItem.TYPE_CONTENT) {
                CommentItem info = li.getCommentItem();
                // Copies the new state to each row with the same comment id, so both copies show
                // the same count.
                if (info.getCommentId() == data.getCommentId()) {
                    info.setIsPraise(data.getIsPraise());
                    info.setPraiseNum(data.getPraiseNum());
                }
                // Only the object that was tapped is marked for animation, by identity, so the
                // floating label plays once even when the comment appears twice.
                if (info == data) {
                    li.setPraiseAnimPending(true);
                }
                // The index of a row in listItems is used as the child index; when no child view
                // exists yet, the pending flag stays set for bindViewHolder to use.
                View itemView = commentContainer.getChildAt(i);
                if (itemView != null) {
                    if (li.isPraiseAnimPending()) {
                        li.setPraiseAnimPending(false);
                        showPraiseAnimation(itemView.findViewById(R.id.praise_layout), info);
                    }
                    bindPraiseState((TextView) itemView.findViewById(R.id.favour_count),
                            (ImageView) itemView.findViewById(R.id.iv_favour), info);
                }
            }
        }
    }


    /**
     * Posts the work so that it runs after the current layout pass. The keyed tag on the praise
     * button holds the whole row view that getItemView stored.
     */
    public void showPraiseAnimation(View csView, final CommentItem data) {
        final View picker = csView;
        picker.post(new Runnable() {
            @Override
            public void run() {
                View covertView = (View) picker.getTag(R.id.comment_view);
                // The floating label shows only when the comment has just become praised, and
                // hides again after 800 ms; unpraising only rebinds the count and icon.
                if (data.getIsPraise() == 1) {
                    final TextView favour = (TextView) covertView.findViewById(R.id.tv_favour);
                    favour.setVisibility(View.VISIBLE);
                    favour.startAnimation(praiseAnim);
                    favour.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            favour.setVisibility(View.GONE);
                        }

                    }, 800);
                }
                TextView favour = (TextView) covertView.findViewById(R.id.favour_count);
                ImageView favourImg = (ImageView) covertView.findViewById(R.id.iv_favour);
                bindPraiseState(favour, favourImg, data);
            }
        });
    }

    /**
     * Praised comments get the selected icon and red count text, the others the plain icon and
     * dark text; the count text comes from getPraiseNumStr.
     */
    private void bindPraiseState(TextView favourCount, ImageView favourIcon, CommentItem data) {
        if (data.getIsPraise() == 1) {
            favourIcon.setSelected(true);
            favourCount.setTextColor(getAppResources().getColor(R.color.kaola_red));
        } else {
            favourIcon.setSelected(false);
            favourCount.setTextColor(getAppResources().getColor(R.color.commentblack));
        }
        favourCount.setText(data.getPraiseNumStr());
    }

    /**
     * Called through the event bus for the tag "detail_comment_hide_soft_input"; it closes the
     * keyboard and emoji panel and hides the input bar.
     */
    @Subscriber(tag = "detail_comment_hide_soft_input")
    private void hideSoftInput(boolean message) {
        hideKeyboard();
        commentSender.hideEmojiPanel();
        ViewUtils.setVisibility(commentSender, View.GONE);
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // The keyboard is closed from the message field inside the input bar, and softInputShown
        // is cleared afterwards.
        DeviceInfo.hideKeyboardForView(getActivity(),
                commentSender.findViewById(R.id.comment_message));
        softInputShown = false;
    }

    /**
     * 显示回复框
     */
    public void showReplyBox() {
        // The hint is updated so that it reflects the current reply target before the keyboard
        // opens.
        if (commentSender != null) {
            commentSender.updateHint();
        }
        focusAndShowKeyboard(commentSender.getEditText());
    }


    /**
     * 输入框获取焦点并显示键盘
     */
    @Override
    public void focusAndShowKeyboard(EditText mEditText) {
        // Focus is requested before showSoftInput, which opens the keyboard only for a view that
        // already has focus.
        if (mEditText != null) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) mEditText
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEditText, 0);
            // Makes the input bar visible again if an earlier send or dismiss hid it.
            if (commentSender.getVisibility() == View.GONE) {
                ViewUtils.setVisibility(commentSender, View.VISIBLE);
            }
        }
        // Set even when no EditText was given.
        softInputShown = true;
    }

    /**
     * 显示弹出横条提示信息
     */
    @Override
    public void showToastMessage(String commentinfo) {
        // Toast errors are caught and printed, so a detached fragment or missing activity does not
        // crash the callers.
        try {
            ToastUtil2.showToast(getActivity(), commentinfo, Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initKeyboardListener() {
        KeyboardHelper keyboardHelper = new KeyboardHelper(getHostActivity());
        // Opening the keyboard closes the emoji panel; closing it hides the bar unless the emoji
        // panel took its place, then restores the playback controller.
        keyboardHelper.setKeyboardListener((isShow, keyboardHeight) -> {
            if (isShow) {
                commentSender.hideEmojiPanel();
                keyboardShown = true;
            } else {
                // 当表情键盘显示时, 软键盘隐藏, 此时不隐藏评论发送框
                if (!commentSender.getEmojiShown()) {
                    ViewUtils.setVisibility(commentSender, View.GONE);
                }
                keyboardShown = false;
                PlayControllerManager.getInstance().restoreFromTempHide(false);
            }
        });
    }

    @Override
    protected void onFirstLoad() {
        loadComments();
    }

    private CommentDao commentDao;

    //加载评论入口
    private void loadComments() {
        // Created once and reused for later refreshes, with the fragment's tag so that its
        // requests can be cancelled.
        if (commentDao == null)
            commentDao = new CommentDao(getActivity(), tag);
        refreshList(false);
        // The ban check runs alongside the first load, and only a positive answer changes the
        // input bar.
        checkUserBanned(userUid);
    }

    /**
     * 用户违规, 禁止评论
     */
    private void checkUserBanned(String uid) {
        UserForbiddenUtil.UserForbiddenListener listener =
                new UserForbiddenUtil.UserForbiddenListener() {
                    @Override
                    public void onCanResult(boolean forbidden) {
                    }

                    @Override
                    public void onForbiddenResult(boolean forbidden) {
                        // A ban blocks input on the bar; nothing here unblocks it again.
                        if (forbidden) {
                            commentSender.blockInput();
                        }
                    }
                };
        UserForbiddenUtil.getInstance().checkHostForbidden(listener, uid, false);
    }

    /**
     * Restarts paging from page one; showToast only controls whether the spinner is shown, not a
     * toast.
     */
    private void refreshList(boolean showToast) {
        if (showToast) {
            showLoading();
        }
        pageNum = 1;
        // Cancelling first keeps a late response from an earlier load from adding rows to the list
        // cleared below.
        VolleyManager.getInstance(getActivity()).cancelAllRequest(tag);
        // The container keeps its old views until the hot-comment response calls renderList.
        listItems.clear();
        requestHotComments();
    }

    @Override
    public void hideLoading() {
        // Checked for null because callbacks can arrive before onViewReady has found the loading
        // view.
        if (this.loadingView3 != null) {
            loadingView3.findViewById(R.id.img_login_loading).clearAnimation();
            loadingView3.setVisibility(View.GONE);
        }
    }

    @Override
    public View showLoading() {
        View loading = null;
        // Returns null when the loading view or the activity is missing; otherwise it starts the
        // spinner and returns the view.
        if (this.loadingView3 != null && getActivity() != null) {
            Animation animation = RotateAnimUtil.getRotateAnimation(getActivity());
            loadingView3.findViewById(R.id.img_login_loading).startAnimation(animation);
            this.loadingView3.setVisibility(View.VISIBLE);
            loading = this.loadingView3;
        }
        return loading;
    }

    /**
     * Cancels any other request under this tag before it asks for a page of new comments.
     */
    private void requestNewComments() {
        VolleyManager.getInstance(getActivity()).cancelAllRequest(tag);
        commentDao.getNewComment(resourceType, Long.parseLong(resourceId), pageSize, pageNum,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        resetReplyState();
                        hideLoading();

                        CommentListData cData = (CommentListData) data;
                        // A null or empty page clears all rows, including hot comments already
                        // added, and shows the empty-state view.
                        if (cData == null || cData.getDataList().isEmpty()) {
                            scrollToSentComment = false;
                            showEmptyState();
                            return;
                        }
                        // With a next page, pageNum moves to the server's next page number;
                        // initRefresh is read first, so page one still gets the "new" header.
                        hasNextPage = cData.isHaveNext();
                        boolean initRefresh = (pageNum == 1);
                        if (hasNextPage)
                            pageNum = cData.getNextPage();
                        if (initRefresh) {
                            addSectionHeader(CommentViewItem.TYPE_SECTION_NEW);
                        }
                        addCommentItems(cData.getDataList());
                        // The whole list is rebuilt each time, hot rows included.
                        renderList(listItems);

                        if (scrollToSentComment) {
                            // The flag is consumed by the first page that follows a send.
                            scrollToSentComment = false;
                            for (CommentViewItem li : listItems) {
                                if (li.getType() == CommentViewItem.TYPE_SECTION_NEW) {
                                    listItems.indexOf(li);
                                    break;
                                }
                            }
                        }
                        showCommentList();
                        // A page with fewer than 10 items, such as 7, shows the no-more-data label
                        // in place of the footer link; a full page of 10 keeps the link.
                        if (cData.getDataList().size() < 10) {
                            ViewUtils.setVisibility(noMoreDataLayout, View.VISIBLE);
                            ViewUtils.setVisibility(footerLayout, View.GONE);
                        }

                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On error the reply mode ends and the empty-state view replaces the list.
                        resetReplyState();
                        showEmptyState();
                    }
                });
    }

    /**
     * Shows the list with the footer link and hides the empty view; the no-more-data label is
     * hidden until a short page shows it again.
     */
    private void showCommentList() {
        noCommentView.setVisibility(View.GONE);
        ViewUtils.setVisibility(commentContainer, View.VISIBLE);
        ViewUtils.setVisibility(noMoreDataLayout, View.GONE);
        ViewUtils.setVisibility(footerLayout, View.VISIBLE);
    }

    /**
     * Clears the data and rebuilds the container, which then holds only the two footers, both
     * hidden here.
     */
    private void showEmptyState() {
        noCommentView.setVisibility(View.VISIBLE);
        listItems.clear();
        renderList(listItems);
        ViewUtils.setVisibility(noMoreDataLayout, View.GONE);
        ViewUtils.setVisibility(footerLayout, View.GONE);

    }

    /**
     * No request is made when resourceId is empty.
     */
    private void requestHotComments() {
        if (TextUtils.isEmpty(resourceId))
            return;
        // Cleared before the request so that bindViewHolder does not use hot comments from an
        // earlier load.
        hotComments.clear();
        commentDao.getHotComment(resourceType, Long.parseLong(resourceId),
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object data) {
                        CommentListData cData = (CommentListData) data;
                        hotComments = cData.getDataList();
                        // Header and rows are added only for a non-empty result, and new comments
                        // are requested either way, so the new section always follows the hot one.
                        if (cData != null && !hotComments.isEmpty()) {
                            addSectionHeader(CommentViewItem.TYPE_SECTION_HOT);
                            addCommentItems(cData.getDataList());
                            renderList(listItems);
                        }
                        requestNewComments();

                    }

                    @Override
                    public void onError(int code, String msg) {
                        requestNewComments();
                    }
                });
    }

    /**
     * Opens the commenter's personal page, keyed by the reviewer's uid string.
     */
    private void openUserCenter(CommentItem info) {
        Bundle bundle = new Bundle();
        bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, info.getReviewerUidStr());
        host.getFragmentStack().addFragment(
                PersonalHomeFragment.class, bundle);
    }

    /**
     * A header row has no CommentItem; getItemView uses only its type.
     */
    private void addSectionHeader(int type) {
        CommentViewItem listItem = new CommentViewItem();
        listItem.type = type;
        listItems.add(listItem);
    }

    /**
     * Each comment becomes one TYPE_CONTENT row, added in the order the server returned them.
     */
    private void addCommentItems(List<CommentItem> infoList) {
        if (ListUtil.isEmpty(infoList)) {
            return;
        }
        for (CommentItem info : infoList) {
            CommentViewItem listItem = new CommentViewItem();
            listItem.commentItem = info;
            listItem.type = CommentViewItem.TYPE_CONTENT;
            listItems.add(listItem);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // host is dropped here, so later uses of it, such as a queued login redirect, would find
        // it null.
        host = null;
    }

    /**
     * A new view is inflated for every row on every render, with no recycling. Header rows only
     * set their title text; content rows are fully wired and bound.
     */
    public View getItemView(final CommentViewItem listViewItem) {
        View v = null;
        if (listViewItem.getType() == CommentViewItem.TYPE_SECTION_HOT) {
            v = View.inflate(getContext(), R.layout.item_comment_detail_bar, null);
            TextView CommentType = (TextView) v.findViewById(R.id.comment_type);
            CommentType.setText(getAppResources().getString(R.string.comment_hot));
        } else if (listViewItem.getType() == CommentViewItem.TYPE_SECTION_NEW) {
            v = View.inflate(getContext(), R.layout.item_comment_detail_bar, null);
            TextView CommentType = (TextView) v.findViewById(R.id.comment_type);
            CommentType.setText(getAppResources().getString(R.string.comment_new));
        } else if (listViewItem.getType() == CommentViewItem.TYPE_CONTENT) {
            final CommentViewHolder holder = new CommentViewHolder();
            final CommentItem info = listViewItem.getCommentItem();
            v = View.inflate(getContext(), R.layout.item_comment_detail, null);
            holder.avatar = (UniversalView) v.findViewById(R.id.user_head_img);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    // The avatar's tag holds the CommentItem set further down, which selects the
                    // profile to open.
                    commentSender.hideEmojiPanel();
                    CommentItem data = (CommentItem) v.getTag();
                    openUserCenter(data);
                }
            });
            holder.nameView = (EmojiconTextView) v.findViewById(R.id.comment_name);
            // The name width is limited to the device's short side minus the space_170 dimension.
            holder.nameView.setMaxWidth(DeviceInfo.getShortSide(getSafeContext())
                    - getAppResources().getDimensionPixelOffset(R.dimen.space_170));
            holder.timeView = (TextView) v.findViewById(R.id.update_time);
            holder.favourCount = (TextView) v.findViewById(R.id.favour_count);
            holder.favourIcon = (ImageView) v.findViewById(R.id.iv_favour);
            holder.contentView = (EmojiconTextView) v.findViewById(R.id.description);
            holder.bottomLine = v.findViewById(R.id.item_bottom_line);
            holder.itemLayout = (RelativeLayout) v.findViewById(R.id.comment_item_layout);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same order as the praise tap: dismiss the emoji panel or keyboard first, and
                    // show the menu only to a logged-in user.
                    if (commentSender.getEmojiShown()) {
                        commentSender.hideEmojiPanel();
                    } else if (keyboardShown) {
                        hideKeyboard();
                    } else {
                        boolean shouldIntercept = interceptIfNotLogin(true);
                        if (!shouldIntercept) {
                            showCommentOptions(info);
                        }
                    }
                }
            });
            holder.praiseLayout = (RelativeLayout) v.findViewById(R.id.praise_layout);
            // Two tags are used: the keyed one holds the row's root view for showPraiseAnimation,
            // and the plain one holds the CommentItem for the praise click handler.
            holder.praiseLayout.setTag(R.id.comment_view, v);
            holder.praiseLayout.setOnClickListener(itemClickListener);
            holder.praiseLayout.setTag(info);
            holder.avatar.setTag(info);
            bindViewHolder(holder, listViewItem);
        }
        return v;
    }

    /**
     * Binds one content row: avatar, truncated name, time, reply-aware text, praise state and the
     * divider line.
     */
    private void bindViewHolder(CommentViewHolder holder, CommentViewItem commentViewItem) {
        CommentItem info = commentViewItem.getCommentItem();
        if (info != null) {
            ImageOptions option = new ImageOptions(true);
            ImageLoader imageLoader = ImageLoader.getInstance();
            holder.avatar.setUri(info.getUserImg());
            holder.avatar.setOptions(option);
            imageLoader.display(holder.avatar);
            if (!StringUtils.isEmpty(info.getUserName())) {
                String value;
                // Names longer than 13 characters are cut to 10 plus "...", so a 15-character name
                // shows 10 characters and the dots, while a 13-character name shows in full.
                if (info.getUserName().length() > 13) {
                    value = info.getUserName().substring(0, 10) + "...";
                } else {
                    value = info.getUserName();
                }
                if (value != null)
                    holder.nameView.setText(value);
            }
            holder.timeView.setText(info.getUtime());

            // A positive replied-to uid marks a reply: the formatted prefix with the replied-to
            // name is colored gray, and the comment text follows in the normal color.
            if (info.getReplyedUid() > 0) {
                String reply = StringUtils.format(getAppResources()
                                .getString(R.string.comment_reply),
                        info.getReplyedName());
                SpannableStringBuilder style = new SpannableStringBuilder(
                        reply + info.getContent());
                style.setSpan(grayColorSpan, 0, reply.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.contentView.setText(style);
            } else {
                holder.contentView.setText(info.getContent());
            }
            // Plays an animation that was marked while this row had no view yet.
            if (commentViewItem.isPraiseAnimPending()) {
                commentViewItem.setPraiseAnimPending(false);
                showPraiseAnimation(holder.praiseLayout, info);
            }
            bindPraiseState(holder.favourCount, holder.favourIcon, info);
            // The divider shows by default and is hidden for the last hot comment, just before the
            // "new" header, and for the last row of the whole list.
            ViewUtils.setVisibility(holder.bottomLine, View.VISIBLE);
            if (!hotComments.isEmpty() && hotComments.size() > 0
                    && hotComments.lastIndexOf(info) == hotComments.size() - 1) {
                ViewUtils.setVisibility(holder.bottomLine, View.INVISIBLE);
            }
            if (!listItems.isEmpty() && listItems.size() > 0
                    && listItems.lastIndexOf(commentViewItem) == listItems.size() - 1) {
                ViewUtils.setVisibility(holder.bottomLine, View.INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds the container from scratch: all children are removed, and one view is added per
     * row, followed by the two footers.
     */
    private void renderList(List<CommentViewItem> data) {
        if (data == null)
            return;
        commentContainer.removeAllViews();

        int size = data.size();
        for (int i = 0; i < size; i++) {
            CommentViewItem li = data.get(i);
            if (li != null) {
                commentContainer.addView(getItemView(li));
            }
        }

        // The footers are added after all rows, so row indexes still match listItems; the field
        // references are replaced with these new footer views.
        View viewNoMoreData = View.inflate(getContext(), R.layout.no_more_data_desc_comment_listview_footerview, null);
        noMoreDataLayout = (LinearLayout) viewNoMoreData.findViewById(R.id.no_more_data_comment);
        commentContainer.addView(viewNoMoreData);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.detail_desc_comment_listview_footerview, null);
        commentContainer.addView(view);
        footerLayout = (LinearLayout) view.findViewById(R.id.detail_jump_commentfragment);
        footerLayout.setOnClickListener(itemClickListener);

    }

    /**
     * Holds references to one content row's child views while getItemView wires it up; it is not
     * kept after binding.
     */
    private static class CommentViewHolder {
        private UniversalView avatar;
        private EmojiconTextView nameView;
        private EmojiconTextView contentView;
        private TextView timeView;
        private TextView favourCount;
        private ImageView favourIcon;
        private RelativeLayout praiseLayout;
        private View bottomLine;
        private RelativeLayout itemLayout;
    }

    /**
     * One entry in listItems: a section header or a comment, plus a flag asking the next bind to
     * play the praise animation.
     */
    private class CommentViewItem {
        int type;
        CommentItem commentItem;
        private boolean praiseAnimPending = false;
        /**
         * The hot and new header types only select their title; type 0 rows are the only ones that
         * carry a CommentItem.
         */
        public static final int TYPE_SECTION_HOT = 1;
        public static final int TYPE_SECTION_NEW = 2;
        public static final int TYPE_CONTENT = 0;

        public int getType() {
            return type;
        }

        public CommentItem getCommentItem() {
            return commentItem;
        }

        public boolean isPraiseAnimPending() {
            return praiseAnimPending;
        }

        public void setPraiseAnimPending(boolean praiseAnimPending) {
            this.praiseAnimPending = praiseAnimPending;
        }
    }

}
