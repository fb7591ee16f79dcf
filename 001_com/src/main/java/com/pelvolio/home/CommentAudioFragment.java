/*
 * Shows the comments screen for one audio item: a header with the audio's title, album name and
 * cover, then a list of hot comments followed by paged newest comments, plus an input bar for
 * posting comments or replies. onFirstLoad reads the audio data from the fragment arguments, fills
 * the header and calls loadData. loadData resets the page counter and the shared viewItems list,
 * then loadHotComments appends hot rows and, on success or error, hands off to loadNewComments,
 * which appends newest rows and pushes viewItems to the adapter. Adapter taps pass a login check
 * before opening options, praising or reporting, and a successful post reloads from page one and
 * scrolls to the newest section.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.adapter.CommentAdapter;
import com.pelvolio.dao.CommentDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.CommentAudioData;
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
import com.pelvolio.util.CommentMenuDialog;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.UserForbiddenUtil;
import com.pelvolio.widget.CommentSenderLayout;
import com.pelvolio.widget.swipe.SwipeRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 听友评论页面
 */
public class CommentAudioFragment extends KaolaBaseFragment {

    /**
     * Shared by every instance of this screen. The static block below passes the space_2 dimension
     * to setRotation before any cover is displayed.
     */
    static ImageOptions imageOptions = new ImageOptions();

    static {
        // A static initializer runs with no fragment or Activity to read from, so the resources
        // come from the application context.
        Resources res = KaolaApplication.appContext.getResources();
        imageOptions.setRotation(res.getDimensionPixelOffset(R.dimen.space_2));
    }

    /**
     * Sent as the resource type with every hot, newest and posted comment request on this screen;
     * it is always 1 here.
     */
    private final int resourceType = 1;
    private Logger logger = LoggerFactory.getLogger(CommentAudioFragment.class);
    private CommentSenderLayout senderLayout;
    private View headerView;
    private TextView titleView;
    private TextView contentView;
    private UniversalView coverView;
    private RelativeLayout noCommentLayout;
    private ViewGroup noNetLayout;
    private SwipeRefreshListView commentListView;
    private CommentAdapter adapter;
    /**
     * Flat row model shared by both loaders and the adapter. loadData clears it, hot rows are
     * appended first and newest rows after, and each further page of newest comments is appended
     * to the same list.
     */
    private ArrayList<CommentViewItem> viewItems = new ArrayList<>();
    private CommentDao commentDao;
    private String pageCode;

    /**
     * Page size sent with each newest-comments request. Hot comments are fetched without paging.
     */
    private int pageSize = 20;
    /**
     * Starts at 1 and is reset to 1 by loadData. It advances to the server's nextPage only while
     * hasNextPage is true, so onLoadMore requests the following page.
     */
    private int currentPage = 1;
    private boolean hasNextPage = false;
    /**
     * Filled by the reply option in showCommentOptions and cleared with replyMode in
     * resetLoadState, which runs after every newest-comments result. A send therefore quotes a
     * comment only if no load finished after the reply was chosen.
     */
    private long replyCommentId;
    private boolean replyMode = false;
    /**
     * Set after a successful send. The next newest-comments result consumes it to jump to the
     * newest section, and the empty-result path clears it so a later page load does not jump.
     */
    private boolean scrollAfterSend = false;

    private long audioId;
    private long radioId;

    private CommentAudioData audioData;

    public CommentAudioFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onFirstLoad recreates the DAO if it is still null. simpleName is the same value
        // loadNewComments passes to cancelAllRequest.
        commentDao = new CommentDao(getActivity(), simpleName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Paired with slideIn in onDestroyView. onHiddenChanged calls slideOut again when the
        // screen is shown again.
        PlayControllerManager.getInstance().slideOut();
        // With ADJUST_RESIZE the window shrinks above the soft keyboard, so the sender bar stays
        // visible. onHiddenChanged and onDestroyView switch back to ADJUST_PAN.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        View v = inflater.inflate(R.layout.fragment_comment_audio, container, false);
        setupViews(v, inflater);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setLoadingTouchable(false);
    }

    @Override
    protected void onEnterAnimationEnd(boolean hasAnim, Animation enterAnim) {
        super.onEnterAnimationEnd(hasAnim, enterAnim);
        // onFirstLoad is called here only when an enter animation ran. When hasAnim is false, this
        // override starts no load.
        if (hasAnim) {
            onFirstLoad();
        }
    }

    /**
     * Builds the title bar, sender bar, list header and list. bindHeaderViews must run before
     * onFirstLoad, which writes into the header fields.
     */
    private void setupViews(View v, LayoutInflater inflater) {
        // 标题栏
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        TextView mTvTitle = titleStyleUtil.getMiddleTextView(v);
        mTvTitle.setText(getString(R.string.comments_str));
        titleStyleUtil.getLeftImageView(v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ImageView playImg = titleStyleUtil.getRightImageView(v);
        // The right icon shares clickListener, whose title_right_imageView case casts the hosting
        // Activity to TitleBarCallback.
        playImg.setOnClickListener(clickListener);
        bindPlayerImage(playImg);

        // 发表评论浮层
        senderLayout = (CommentSenderLayout) v.findViewById(R.id.comment_sender);
        // Links the sender bar to this fragment and to the content_sender_id view before any
        // listeners are attached.
        senderLayout.init(this, R.id.content_sender_id);
        senderLayout.setOnSendBtnClickListener(sendListener);

        // 键盘收起监听，更新输入框提示
        senderLayout.setOnKeyboardOpenOrClose(new CommentSenderLayout.OnKeyboardOpenOrCloseListener() {
            @Override
            public void onKeyboardOpen() {

            }

            @Override
            public void onKeyboardClose() {
                // Restores the input hint when the keyboard closes. resetLoadState also calls
                // updateHint after dropping the reply target.
                senderLayout.updateHint();
            }
        });

        // The listener is added only if no user is logged in when the view is built. onDestroyView
        // removes it either way.
        if (!UserManager.getInstance().isUserLoggedIn()) {
            UserManager.getInstance().addListener(userStateListener);
        }

        // 列表头
        headerView = inflater.inflate(R.layout.layout_comment_header, null);
        bindHeaderViews();

        // 评论列表
        commentListView = (SwipeRefreshListView) v.findViewById(R.id.comment_list);
        // The swipe gesture is turned off. onRefresh below reloads from page one without the
        // loading indicator.
        commentListView.setSwipeEnable(false);
        adapter = new CommentAdapter(getActivity());
        // The header sits in the list ahead of the viewItems rows, which is why the newest-title
        // scroll in loadNewComments adds one to the row index.
        commentListView.addHeader(headerView);
        adapter.setActionListener(adapterListener);
        commentListView.setAdapter(adapter);
        commentListView.setOnRefreshListener(new RefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }

            // Fetches the next page only when the last response reported more. Otherwise the
            // footer is hidden for an empty adapter or shows the no-more state when rows exist.
            @Override
            public void onLoadMore() {
                if (hasNextPage) {
                    loadNewComments();
                } else {
                    if (adapter.isEmpty()) {
                        commentListView.hideLoadMore();
                    } else {
                        commentListView.showNoMore();
                    }
                }
            }
        });
        // 滚动监听，强制隐藏输入框
        commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On a finger-driven scroll, the keyboard or emoji panel is closed first, then the
                // focused view loses focus so the input does not keep it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideSenderIfShowing();
                }
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                    try {
                        Activity activity = getActivity();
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
        // The load-more footer stays hidden until a newest-comments page arrives.
        commentListView.hideLoadMore();
    }

    private void bindHeaderViews() {
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        contentView = (TextView) headerView.findViewById(R.id.tv_content);
        coverView = (UniversalView) headerView.findViewById(R.id.iv_comment);
        noCommentLayout = (RelativeLayout) headerView.findViewById(R.id.no_comment);
        noNetLayout = (ViewGroup) headerView.findViewById(R.id.no_net);

        // A tap anywhere on the header opens the album page through clickListener.
        View layout_header = headerView.findViewById(R.id.layout_header);
        layout_header.setOnClickListener(clickListener);
        // 设置无评论与无网络布局的高度
        final Activity activity = getActivity();
        Resources res = activity.getResources();
        // Sizes the no-comment and no-network panels to the screen's long side minus four fixed
        // dimensions. For example, a 1920 px long side with those dimensions at 256, 90, 120 and
        // 140 px gives 1920 − 606 = 1314 px.
        int realHeight = DeviceInfo.getLongSide(activity) - res.getDimensionPixelOffset(R.dimen.space_128)
                - res.getDimensionPixelOffset(R.dimen.space_45) - res.getDimensionPixelOffset(R.dimen.space_60) - res
                        .getDimensionPixelOffset(R.dimen.space_70);
        noCommentLayout.getLayoutParams().height = realHeight;
        noNetLayout.getLayoutParams().height = realHeight;

        // Retry goes through clickListener to loadData(true).
        noNetLayout.findViewById(R.id.no_net_retry_textView).setOnClickListener(clickListener);
    }

    @Override
    protected void onFirstLoad() {
        // Without arguments nothing loads. With arguments but no commentData, audioId and radioId
        // stay 0, the header stays blank and loadData still runs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageCode = bundle.getString("page_code");
            audioData = bundle.getParcelable("commentData");
            if (audioData != null) {
                audioId = audioData.getAudioId();
                radioId = audioData.getRadioId();
                titleView.setText(audioData.getAudioName());
                contentView.setText(audioData.getAlbumName());
                ImageLoader imageLoader = ImageLoader.getInstance();
                coverView.setUri(audioData.getAudioImg());
                coverView.setOptions(imageOptions);
                imageLoader.display(coverView);

                // Uses the uploader id from the audio data. A forbidden result blocks the sender
                // input.
                checkUserForbidden(audioData.getUploadId());
            } else {
                logger.error("initData->commentAudioData null");
            }
            // Covers the case where the instance made in onCreate is gone before the first load.
            if (commentDao == null) {
                commentDao = new CommentDao(getActivity(), simpleName);
            }
            loadData(true);
        }
    }

    /**
     * 验证主播是否被禁言
     *
     * @param uid
     *            主播Id
     */
    private void checkUserForbidden(String uid) {
        // Only a forbidden result has an effect: it blocks the sender input. onCanResult is
        // ignored, and the final false argument is passed through as given.
        UserForbiddenUtil.getInstance().checkHostForbidden(new UserForbiddenUtil.UserForbiddenListener() {
            @Override
            public void onCanResult(boolean can) {

            }

            @Override
            public void onForbiddenResult(boolean forbidden) {
                if (forbidden) {
                    senderLayout.blockInput();
                }
            }
        }, uid, false);
    }

    /**
     * 加载评论
     *
     * @param showLoading
     *            是否显示进度条
     */
    private void loadData(boolean showLoading) {
        // 拉取评论需要联网
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            // When offline, any refresh is finished and the reply target is dropped, then the
            // no-network panel replaces the list and clears all rows.
            resetLoadState();
            showNoNetView();
            return;
        }
        if (showLoading) {
            showLoading();
        }
        // Page and rows are reset before the hot request. Hot rows must land first, because newest
        // rows are appended after them.
        currentPage = 1;
        viewItems.clear();
        loadHotComments();
    }

    /**
     * 加载最新评论
     */
    private void loadNewComments() {
        // 取消其它未完成的请求
        VolleyManager.getInstance(getActivity()).cancelAllRequest(simpleName);
        // Requests one page of newest comments for this audio, using the current page number.
        commentDao.getNewComment(resourceType, audioId, pageSize, currentPage, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // Runs on every result, so the loading state ends and the reply target is cleared
                // even when the list refreshes successfully.
                resetLoadState();
                CommentListData commentListData = (CommentListData) obj;
                if (commentListData != null) {
                    List<CommentItem> items = commentListData.getDataList();
                    // An empty newest page falls through to showEmptyView, which clears viewItems,
                    // including any hot rows already added, and shows the no-comment panel.
                    if (!items.isEmpty()) {
                        hasNextPage = commentListData.isHaveNext();
                        boolean firstPage = false;
                        // Captured before currentPage is advanced below. Checking afterwards would
                        // see the next page number and never add the section title.
                        if (currentPage == 1) {
                            firstPage = true;
                        }
                        // 无更多
                        if (hasNextPage) {
                            currentPage = commentListData.getNextPage();
                        } else {
                            commentListView.showNoMore();
                        }
                        // The newest-section title (type 2) is added only before page 1's
                        // comments, not before later pages.
                        if (firstPage) {
                            CommentViewItem title = new CommentViewItem();
                            title.setViewType(2);
                            viewItems.add(title);
                        }

                        // Each non-null newest comment gets a type 3 row followed by a type 4
                        // divider, including the last one, unlike the hot section.
                        for (CommentItem comment : items) {
                            if (comment != null) {
                                CommentViewItem viewItem = new CommentViewItem();
                                viewItem.setViewType(3);
                                viewItem.setCommentItem(comment);
                                viewItems.add(viewItem);

                                CommentViewItem divider = new CommentViewItem();
                                divider.setViewType(4);
                                viewItems.add(divider);
                            }
                        }

                        // The adapter is handed the whole accumulated list on each page, not just
                        // the new rows.
                        adapter.setData(viewItems);
                        adapter.notifyDataSetChanged();

                        // 发表评论后刷新数据，列表显示到最新评论位置
                        if (scrollAfterSend) {
                            scrollAfterSend = false;
                            // Finds the first type 2 row. For example, a hot title, two hot
                            // comments and one divider put the newest title at index 4, so the
                            // list is set to position 5, one past it for the header row.
                            int newCommentTitlePosition = -1;
                            for (CommentViewItem viewItem : viewItems) {
                                if (viewItem.getViewType() == 2) {
                                    newCommentTitlePosition = viewItems.indexOf(viewItem);
                                    break;
                                }
                            }
                            // Index 0 happens when there is no hot section, and the list goes to
                            // the top. Index −1 (no title found) leaves the scroll where it is.
                            if (newCommentTitlePosition > 0) {
                                commentListView.setSelection(newCommentTitlePosition + 1);
                            } else if (newCommentTitlePosition == 0) {
                                commentListView.setSelection(0);
                            }
                        }
                        showCommentList();
                        return;
                    }
                }
                // Cleared on this path too, so an unscrolled send does not cause a jump on a later
                // load.
                scrollAfterSend = false;
                logger.error("comment/new 数据为空");
                showEmptyView();
            }

            @Override
            public void onError(final int error, String errorMsg) {
                // A request error ends loading and shows the no-network panel, which also clears
                // all rows, including hot ones.
                resetLoadState();
                logger.error("comment/new 数据error");
                showNoNetView();
            }
        });
    }

    /**
     * 加载热门评论
     */
    private void loadHotComments() {
        // Hot comments come unpaged. Their result only appends rows and never updates the adapter
        // itself.
        commentDao.getHotComment(resourceType, audioId, new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                // A non-list result or an empty list adds no hot section. The error is only logged
                // before newest comments load.
                if (object instanceof CommentListData) {
                    CommentListData listData = (CommentListData) object;
                    final List<CommentItem> items = listData.getDataList();
                    // 热门评论
                    if (!ListUtil.isEmpty(items)) {
                        CommentViewItem title = new CommentViewItem();
                        title.setViewType(1);
                        viewItems.add(title);
                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            CommentItem comment = items.get(i);
                            if (comment != null) {
                                CommentViewItem viewItem = new CommentViewItem();
                                viewItem.setViewType(3);
                                viewItem.setCommentItem(comment);
                                viewItems.add(viewItem);
                            }
                            // Adds a divider unless this item is the last in the list. For
                            // example, three items give comment, divider, comment, divider,
                            // comment.
                            if (items.lastIndexOf(comment) != size - 1) {
                                CommentViewItem divider = new CommentViewItem();
                                divider.setViewType(4);
                                viewItems.add(divider);
                            }
                        }
                    } else {
                        logger.error("comment/hot 数据为空");
                    }
                } else {
                    logger.error("comment/hot 数据为空");
                }

                // 加载最新评论
                loadNewComments();
            }

            @Override
            public void onError(int error, String errorMsg) {
                // 加载最新评论
                loadNewComments();
                // A hot-comment error is logged only after the newest-comments request has already
                // been started.
                logger.error("comment/hot 数据error");
            }
        });
    }

    /**
     * 重置加载状态
     */
    private void resetLoadState() {
        // Common finish step for the offline path and for every newest-comments result or error.
        // Besides ending the loading UI, it drops any pending reply target.
        hideLoading();
        commentListView.finishRefresh();

        replyCommentId = 0;
        replyMode = false;
        senderLayout.updateHint();
    }

    /**
     * 显示评论列表
     */
    private void showCommentList() {
        // Hides both overlay panels and leaves the rows as they are.
        noCommentLayout.setVisibility(View.GONE);
        noNetLayout.setVisibility(View.GONE);
    }

    /**
     * 显示空列表
     */
    private void showEmptyView() {
        // Clears the shared rows and shows the no-comment panel, so the list is left with only the
        // header.
        noCommentLayout.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        viewItems.clear();
        adapter.notifyDataSetChanged();
        commentListView.hideLoadMore();
    }

    /**
     * 网络错误
     */
    private void showNoNetView() {
        // Shows the network toast, then the no-network panel. The cleared list is passed to the
        // adapter before the refresh.
        showNoNetToast();
        noNetLayout.setVisibility(View.VISIBLE);
        noCommentLayout.setVisibility(View.GONE);
        viewItems.clear();
        adapter.setData(viewItems);
        adapter.notifyDataSetChanged();
        commentListView.hideLoadMore();
    }

    /**
     * 网络错误提示
     */
    private void showNoNetToast() {
        showToast(R.string.no_net_error_str);
    }

    /**
     * 隐藏发表评论输入框或者表情，若未显示则返回false
     *
     * @return 是否真正隐藏过
     */
    private boolean hideSenderIfShowing() {
        // The keyboard is checked first. If it is not shown, the result is whether the emoji panel
        // was open and got hidden. Callers treat true as "this tap was used up".
        if (senderLayout.isKeyboardShown()) {
            DeviceInfo.hideKeyboard(getActivity());
            return true;
        } else {
            return senderLayout.hideEmojiPanel();
        }
    }

    /**
     * 检测登录状态
     *
     * @param showToast
     *            未登录情况下是否显示提示语
     * @return true表示未登录，否则登录
     */
    private boolean checkLogin(boolean showToast) {
        // Returns the inverse of login state: true means logged out. In that case the login page
        // is opened if a fragment stack exists and this fragment is still attached.
        boolean isLogon = UserManager.getInstance().isUserLoggedIn();
        if (!isLogon) {
            if (showToast) {
                showToast(R.string.comment_toast_no_login);
            }

            FragmentNavigator fragmentMgr = getFragmentStack();
            if (fragmentMgr != null && isAdded()) {
                fragmentMgr.addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
            }
            return true;
        }
        return false;
    }

    /**
     * 举报评论
     *
     * @param commentItem
     *            评论对象
     */
    private void replyToComment(CommentItem commentItem) {
        // Opens the report dialog for the given comment.
        CommentMenuDialog commentFragmentUtil = new CommentMenuDialog();
        commentFragmentUtil.showCommentReportDialog(this, commentItem);
    }

    /**
     * 评论内容气泡点击事件后，弹出含有举报、回复、删除等选项的对话框
     *
     */
    private void showCommentOptions(final CommentItem commentItem) {
        // 弹出举报、回复、删除等选项的对话框
        if (commentItem != null) {
            // Which dialog opens depends on comparing the logged-in uid with the comment author
            // and with the uploader.
            String reviewerUid = commentItem.getReviewerUidStr();
            UserCenterUserInfoData userCenterUserInfoData = UserManager.getInstance().getUserInfo();
            // With no user info, no dialog appears.
            if (userCenterUserInfoData != null) {
                String userUid = userCenterUserInfoData.getUid();

                CommentMenuDialog commentFragmentUtil = new CommentMenuDialog();
                commentFragmentUtil.setDeleteListener(new CommentMenuDialog.DeleteListener() {
                    @Override
                    public void onDelete() {
                        // 删除评论
                        commentDao.postDelComment(commentItem.getCommentId(), new JsonResultCallback() {
                            @Override
                            public void onResult(Object object) {
                                // Only a successful status reloads the list with the loading
                                // indicator. A failed status is silently ignored.
                                if (object instanceof StatusResultData) {
                                    StatusResultData data = (StatusResultData) object;
                                    if (data.isSuccess()) {
                                        logger.info("comment del success");
                                        showToast(R.string.auchor_delete_ok);
                                        loadData(true);
                                    }
                                }
                            }

                            @Override
                            public void onError(int error, String errorMsg) {
                                // Any delete error shows the network toast.
                                showNoNetToast();
                            }
                        });
                    }
                });
                commentFragmentUtil.setReplyListener(new CommentMenuDialog.ReplyListener() {
                    @Override
                    public void onReply() {
                        // Puts the comment author's name in the input and sets the reply target
                        // that onSend reads. The target lasts until the next load finishes.
                        senderLayout.setReplyUser(commentItem.getUserName());
                        replyCommentId = commentItem.getCommentId();
                        replyMode = true;
                        // Waits 500 ms after the option is chosen before focusing the input and
                        // opening the keyboard.
                        senderLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                focusAndShowKeyboard(senderLayout.getEditText());
                            }
                        }, 500);
                    }

                    @Override
                    public void onReport() {
                        // The report option reuses the report dialog.
                        replyToComment(commentItem);
                    }
                });
                // 判断UID是否相同 评论与登录的是同一个人
                if (userUid.equals(reviewerUid)) {
                    // The comment's own author gets a delete-only dialog. The uploader, matched by
                    // the string form of uploaderId, gets reply-and-delete. Anyone else gets the
                    // reply dialog.
                    commentFragmentUtil.showDeleteDialog(this);
                } else if (userUid.equals(String.valueOf(commentItem.getUploaderId()))) {
                    commentFragmentUtil.showReplyDeleteDialog(this);
                } else {
                    commentFragmentUtil.showReplyDialog(this);
                }
            }
        }

    }

    /**
     * 喜欢评论
     *
     */
    private void praiseComment(CommentItem commentItem, View praiseBtn) {
        // Toggles the praise state locally before the request. Unpraising never drops the count
        // below 0 (1 → 0, but 0 stays 0), and praising adds 1 (5 → 6). A failed request is only
        // logged, so the local change stays.
        long praiseNumber = commentItem.getPraiseNum();
        if (commentItem.getIsPraise() == 1) {
            commentItem.setIsPraise(0);
            if (praiseNumber - 1 >= 0) {
                --praiseNumber;
            }
            commentItem.setPraiseNum(praiseNumber);
            updatePraiseState(commentItem);
        } else {
            commentItem.setIsPraise(1);
            commentItem.setPraiseNum(praiseNumber + 1);
            updatePraiseState(commentItem);
        }
        commentDao.postPraiseComment(commentItem.getCommentId(), new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object instanceof StatusResultData) {
                    StatusResultData statusData = (StatusResultData) object;
                    if (statusData.isSuccess()) {
                        logger.info("赞或取消成功");
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                logger.info("赞或取消失败");
            }
        });
    }

    /**
     * 更新喜欢点击状态
     */
    private void updatePraiseState(CommentItem comment) {
        // The same comment can appear in both the hot and newest sections. Every type 3 row with
        // this id gets the new praise state.
        long commentId = comment.getCommentId();
        int size = viewItems.size();
        for (int i = 0; i < size; ++i) {
            CommentViewItem commentViewItem = viewItems.get(i);
            // Only type 3 rows carry a CommentItem. Title and divider rows are skipped, which
            // avoids reading a null item.
            if (commentViewItem.getViewType() == 3) {
                CommentItem commentItem = commentViewItem.getCommentItem();
                if (commentItem.getCommentId() == commentId) {
                    commentItem.setIsPraise(comment.getIsPraise());
                    commentItem.setPraiseNum(comment.getPraiseNum());
                }

                // 达到动画条件
                if (commentItem.equals(comment)) {
                    commentViewItem.setShowPraiseAnim(true);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() != null) {
            // While hidden, the window goes back to ADJUST_PAN and the keyboard is closed. When
            // shown again, the player call and ADJUST_RESIZE are reapplied as in onCreateView.
            if (hidden) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // 弹出键盘则主动隐藏
                DeviceInfo.hideKeyboardForView(getActivity(), senderLayout.getEditText());
            } else {
                PlayControllerManager.getInstance().slideOut();
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                getActivity().getWindow().getDecorView().requestFocus();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener even if setupViews never added it.
        UserManager.getInstance().removeListener(userStateListener);
        // Restores ADJUST_PAN only when the context is an Activity. A null window returns early,
        // before slideIn.
        Context context = getSafeContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            DeviceInfo.hideKeyboard(activity);
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        PlayControllerManager.getInstance().slideIn();
    }

    @Override
    public boolean dismissLoadingIfShowing() {
        // Returns true when there is no sender bar, or when the emoji panel was open and has been
        // hidden.
        return (senderLayout == null || senderLayout.hideEmojiPanel());
    }

    private UserManager.OnUserInfoChangedListener userStateListener = new UserManager.OnUserInfoChangedListener() {
        @Override
        public void onActionResult(int type, String method, boolean isSuccess, String tips) {
            // hideCover runs for type 20 whatever isSuccess is, and for type 21 only when
            // isSuccess is true. hideLoading runs for every type.
            if (type == 20 || (type == 21 && isSuccess)) {
                // 登录或成功退出后隐藏输入框遮罩
                if (senderLayout != null) {
                    senderLayout.hideCover();
                }
            }
            hideLoading();
        }

        @Override
        public void onUserInfoChanged() {
            // Pairs with the hideLoading call in onActionResult.
            showLoading();
        }
    };

    private CommentSenderLayout.OnSendBtnClickListener sendListener = new CommentSenderLayout.OnSendBtnClickListener() {

        @Override
        public void onSend(String content) {
            // The statistics event is sent only when the arguments supplied a page code.
            if (!TextUtils.isEmpty(pageCode)) {
                CommonEvent ce = new CommonEvent();
                ce.setPageCode(pageCode);
                ce.setEventCode("300056");
                ce.setAudioId(String.valueOf(audioId));
                ce.setRadioId(String.valueOf(radioId));
                StatisticsManager2.getInstance(getActivity()).dispatchEvent(ce);
            }
            CommentItem commentItem = new CommentItem();
            commentItem.setResourceId(audioId);
            commentItem.setResourceType(resourceType);
            commentItem.setContent(content);
            UserCenterUserInfoData userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                // Any exception from setting the uid is printed, and the comment is still sent.
                try {
                    commentItem.setReviewerUid(userInfo.getUid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                commentItem.setUserName(userInfo.getNickName());
            }
            // 回复引用
            if (replyMode) {
                // Reply mode sends commenttype 1 and puts the replied comment's id in commentId. A
                // plain comment sends type 0 with no id.
                commentItem.setCommenttype(1);
                commentItem.setCommentId(replyCommentId);
            } else {
                commentItem.setCommenttype(0);
            }
            // The loading indicator is hidden on both the result and the error path.
            showLoading();
            commentDao.sentComment(commentItem, new JsonResultCallback() {
                @Override
                public void onResult(Object object) {
                    hideLoading();
                    senderLayout.hideEmojiPanel();
                    if (object instanceof StatusResultData) {
                        StatusResultData data = (StatusResultData) object;
                        // Only status 1 clears the input, marks the scroll-to-newest flag and
                        // reloads from page one. Other statuses just close the emoji panel.
                        if (data.getStatus() == 1) {// 成功
                            showToast(R.string.comment_send_success);
                            DeviceInfo.hideKeyboard(getActivity());
                            senderLayout.clearInput();
                            scrollAfterSend = true;
                            loadData(true);
                        }
                    } else {
                        showNoNetToast();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    hideLoading();
                    // Shows the error text from the request instead of the generic network toast.
                    showToastMessage(errorMsg);
                }
            });
        }

        @Override
        public void onCoverClick() {
            // Tapping the input cover opens the login page if logged out, with no toast.
            checkLogin(false);
        }
    };

    private CommentAdapter.OnCommentActionListener adapterListener = new CommentAdapter.OnCommentActionListener() {
        @Override
        public void onReport(CommentItem comment) {
            // Each adapter action first closes any swiped-open row.
            commentListView.closeOpenedItem();
            // 举报评论
            if (!checkLogin(true)) {
                replyToComment(comment);
            }
        }

        @Override
        public void onContentClick(CommentItem comment) {
            commentListView.closeOpenedItem();

            // If the tap only dismissed the keyboard or emoji panel, it opens nothing else.
            if (hideSenderIfShowing()) {
                return;
            }
            if (!checkLogin(true)) {
                showCommentOptions(comment);
            }
        }

        @Override
        public void onFavour(CommentItem comment, View view) {
            commentListView.closeOpenedItem();

            if (hideSenderIfShowing()) {
                return;
            }
            if (!checkLogin(true)) {
                // 喜欢评论
                praiseComment(comment, view);
            }
        }

        @Override
        public void onUserHeadClick(String uid) {
            // Opening a profile needs no login. It closes the keyboard, then pushes the personal
            // page with the tapped uid.
            commentListView.closeOpenedItem();
            DeviceInfo.hideKeyboard(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, uid);
            getFragmentStack().addFragment(PersonalHomeFragment.class, bundle);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Retry reloads with the loading indicator.
                case R.id.no_net_retry_textView:
                    loadData(true);
                    break;
                case R.id.layout_header:// 点击Header部分，跳转到专辑
                    if (audioData != null) {
                        Bundle bundle = new Bundle();
                        // The second put below replaces this value with the radioId field, which
                        // onFirstLoad copied from the same audio data.
                        bundle.putString("KEY_RADIO_ID", String.valueOf(audioData.getRadioId()));
                        bundle.putString("KEY_RESOURCE_TYPE", "0");
                        bundle.putString("KEY_RADIO_ID", String.valueOf(radioId));

                        PayControlUtil.getInstance().openAlbumPage(getActivity(), bundle, audioData.getPayType(),
                                String.valueOf(audioData.getRadioId()), 0);
                    }
                    break;
                // Assumes the hosting Activity implements TitleBarCallback.
                case R.id.title_right_imageView:
                    ((TitleBarCallback) getActivity()).onTitleRightClick();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * One list row: viewType picks the layout (1 hot title, 2 newest title, 3 comment, 4 divider),
     * and only type 3 rows carry a CommentItem.
     */
    public static class CommentViewItem {
        private int viewType;
        private CommentItem commentItem;
        /**
         * Set true by updatePraiseState on the praised row. Nothing in this class sets it back.
         */
        private boolean showPraiseAnim = false;

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public CommentItem getCommentItem() {
            return commentItem;
        }

        public void setCommentItem(CommentItem commentItem) {
            this.commentItem = commentItem;
        }

        public boolean isShowPraiseAnim() {
            return showPraiseAnim;
        }

        public void setShowPraiseAnim(boolean showPraiseAnim) {
            this.showPraiseAnim = showPraiseAnim;
        }
    }

}
