/*
 * Shows an album's comments in a RecyclerView as a flat list with an optional "hot" section
 * followed by a "new" section, each led by a header row. Once the enter animation ends, the
 * presenter is asked for hot comments. showPayStatuses rebuilds sectionList from them and then
 * requests new comments, which arrive (first page and later load-more pages) in appendPayStatuses
 * and are appended. Header positions are kept so taps on header rows are ignored. A praise changes
 * the row locally at once, while a successful delete or send reloads the whole list starting again
 * from hot comments.
 */
package com.pelvolio.home.pay.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.CommentItem;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.pay.adapter.PayAlbumCommentAdapter;
import com.pelvolio.home.pay.dialog.CommentDialogBuilder;
import com.pelvolio.home.pay.modle.CommentItemShow;
import com.pelvolio.home.pay.modle.CommentItemShowSection;
import com.pelvolio.home.pay.presenter.PayAlbumCommentPresenter;
import com.pelvolio.home.pay.view.PayStatusView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.user.UserManager;
import com.pelvolio.usercenter.LoginFragment;
import com.pelvolio.util.CommentMenuDialog;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

/**
 * 专辑评论Fragment
 *
 */
public class PayAlbumCommentFragment extends PresenterFragment implements PayStatusView {

    @BindView(R.id.pay_album_comment_list)
    RecyclerView payAlbumCommentList;
    @BindView(R.id.no_comment)
    TextView noComment;
    View rootView;
    private PayAlbumCommentAdapter commentAdapter;
    /**
     * Empty until readArguments runs; every load and send passes it to Long.parseLong, so by then
     * it must hold a numeric id or a NumberFormatException is thrown.
     */
    private String albumId = "";
    /**
     * Header and comment rows in display order (hot header, hot comments, new header, new
     * comments); indexes here are used as adapter positions.
     */
    ArrayList<CommentItemShowSection> sectionList;
    private final static String ALBUM_ID = "album_id";
    /**
     * -1 means the section has no header row; otherwise it is the adapter position of that header,
     * which every click listener skips.
     */
    private int hotHeaderPosition = -1;
    private int newHeaderPosition = -1;
    /**
     * Saved when the reply action is chosen and sent by sendReply as the id of the comment being
     * answered.
     */
    private long replyCommentId;

    @Override
    protected BasePresenter createPresenter() {
        // newPresenter is protected, but every later use casts presenter to
        // PayAlbumCommentPresenter, so an override must return that type or a subclass.
        return newPresenter();
    }

    public static PayAlbumCommentFragment newInstance(String albumId) {
        PayAlbumCommentFragment payAlbumCommentFragment = new PayAlbumCommentFragment();
        Bundle bundle = new Bundle();
        // readArguments reads the id back under the same ALBUM_ID key.
        bundle.putString(ALBUM_ID, albumId);
        payAlbumCommentFragment.setArguments(bundle);
        return payAlbumCommentFragment;
    }

    /**
     * 创建并返回Presenter实例
     *
     * @return Presenter实例
     */
    protected PayAlbumCommentPresenter newPresenter() {
        return new PayAlbumCommentPresenter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay_album_comment, container, false);
        // Binding must come before initViews, which configures payAlbumCommentList.
        ButterKnife.bind(this, rootView);

        initViews();
        // Running after initViews works because the listeners read sectionList and albumId only
        // when events fire, later than this call.
        readArguments();
        return rootView;
    }

    @Override
    protected void onEnterAnimationEnd(boolean isEnterAnim, Animation transit) {
        super.onEnterAnimationEnd(isEnterAnim, transit);
        // Loading starts here rather than in onCreateView; the spinner is hidden again in
        // showPayStatuses or onPayResult.
        showLoading();
        onFirstLoad();
    }


    /**
     * 解析传入参数
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves albumId as the empty default.
            albumId = bundle.getString(ALBUM_ID, "");
        }
        // Created here so it exists before any presenter callback can fill it.
        sectionList = new ArrayList<>();
    }

    public void initViews() {
        // The adapter starts with null data; rows arrive only through replaceData.
        commentAdapter = new PayAlbumCommentAdapter(R.layout.item_pay_album_comment_view,
                R.layout.item_comment_detail_bar, null);
        payAlbumCommentList.setLayoutManager(new LinearLayoutManager(getContext()));
        payAlbumCommentList.setAdapter(commentAdapter);
        setListeners();
    }

    private void setListeners() {
        commentAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Header rows are skipped; any other row opens the comment menu for its comment.
            if (position != hotHeaderPosition && position != newHeaderPosition) {
                showCommentActions(position);
            }
        });
        commentAdapter.setOnLoadMoreListener(() -> {
            // When the presenter reports no more pages the footer is set to its end state;
            // otherwise the next page of new comments is requested and delivered to
            // appendPayStatuses.
            if (!((PayAlbumCommentPresenter) presenter)
                    .hasMoreComments()) {
                commentAdapter.loadMoreEnd();
            } else {
                ((PayAlbumCommentPresenter) presenter)
                        .loadNewComments(Long.parseLong(albumId));
            }
        }, payAlbumCommentList);

        commentAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.item_pay_album_comment_user_head_img:
                    if (position != hotHeaderPosition
                            && position != newHeaderPosition) {
                        // The row is cast to its section wrapper to reach the CommentItem, whose
                        // reviewer uid opens that user's home page.
                        openUserHome(((CommentItemShowSection) commentAdapter.getData()
                                .get(position)).t.getCommentItem());
                    }
                    break;

                case R.id.item_pay_album_comment_praise_layout:
                    if (position != hotHeaderPosition
                            && position != newHeaderPosition) {
                        togglePraise(position);
                    }
                    break;
            }
        });

    }

    private void openUserHome(CommentItem data) {
        Bundle bundle = new Bundle();
        bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY,
                data.getReviewerUidStr());
        // Pushes PersonalHomeFragment onto the fragment stack with the reviewer uid as its
        // argument.
        getFragmentStack().addFragment(PersonalHomeFragment.class, bundle);
    }


    /**
     * 第一次加载
     */
    @Override
    protected void onFirstLoad() {
        // Hot comments come first; their result arrives in showPayStatuses.
        super.onFirstLoad();
        ((PayAlbumCommentPresenter) presenter).loadHotComments(Long.parseLong(albumId));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public void showPayStatuses(ArrayList<CommentItemShow> commentItemArrayList) {
        hideLoading();
        // A hot result rebuilds everything, so both header positions are reset before the builders
        // set them again.
        hotHeaderPosition = -1;
        newHeaderPosition = -1;
        sectionList.clear();
        buildHotSections(commentItemArrayList);
        // New comments are requested only after the hot rows are in place, so they are always
        // appended after the hot section.
        commentAdapter.replaceData(sectionList);
        ((PayAlbumCommentPresenter) presenter).loadNewComments(Long.parseLong(albumId));
    }

    private void buildHotSections(
            ArrayList<CommentItemShow> commentItemShowArrayList) {
        // Example: three hot comments give [hot header, c1, c2, c3] with hotHeaderPosition 0; an
        // empty list adds nothing and leaves it at -1.
        String headStr = getAppResources().getString(R.string.comment_hot);
        // Hidden here; appendNewSections decides whether the empty-list text shows again.
        ViewUtils.setVisibility(noComment, View.GONE);
        if (!ListUtil.isEmpty(commentItemShowArrayList)) {
            hotHeaderPosition = 0;
            CommentItemShowSection showSection = new CommentItemShowSection(true, headStr);
            sectionList.add(showSection);
        }
        for (int i = 0; i < commentItemShowArrayList.size(); i++) {
            CommentItemShowSection commentItemShowSection =
                    new CommentItemShowSection(commentItemShowArrayList
                    .get(i));
            sectionList.add(commentItemShowSection);
        }
    }

    private void appendNewSections(
            ArrayList<CommentItemShow> commentItemShowArrayList) {
        ViewUtils.setVisibility(noComment, View.GONE);
        String headStr = getAppResources().getString(R.string.comment_new);
        boolean isHasNew = false;
        // Looks for an existing new header by comparing header text, so later load-more pages do
        // not add a second header.
        for (int i = 0; i < sectionList.size(); i++) {
            String headerStr = sectionList.get(i).header;
            if (headerStr != null && headerStr.equals(headStr)) {
                isHasNew = true;
                break;
            }
        }

        if (!isHasNew) {
            if (!ListUtil.isEmpty(commentItemShowArrayList)) {
                // The new header goes at the current end. Example: hot header plus three hot
                // comments makes size 4, so newHeaderPosition is 4 and new comments start at 5;
                // with no hot rows it is 0.
                int size = sectionList.size();
                if (size == 0) {
                    newHeaderPosition = size;
                } else {
                    newHeaderPosition = size;
                }
                CommentItemShowSection showSection =
                        new CommentItemShowSection(true, headStr);
                sectionList.add(showSection);
            } else if (ListUtil.isEmpty(sectionList)) {
                ViewUtils.setVisibility(noComment, View.VISIBLE);
            }
        }
        for (int i = 0; i < commentItemShowArrayList.size(); i++) {
            CommentItemShowSection commentItemShowSection =
                    new CommentItemShowSection(commentItemShowArrayList
                    .get(i));
            sectionList.add(commentItemShowSection);
        }
    }

    @Override
    public void onStatusFailed(int error, String errorMsg) {

    }

    @Override
    public void appendPayStatuses(ArrayList<CommentItemShow> commentItemArrayList) {
        // Ends the load-more footer's loading state before the page's rows are appended and the
        // adapter data replaced.
        commentAdapter.loadMoreComplete();
        appendNewSections(commentItemArrayList);
        commentAdapter.replaceData(sectionList);
    }


    @Override
    public void onStatusError(int error, String errorMsg) {
        // Marks the load-more footer as failed; the list keeps its current rows.
        commentAdapter.loadMoreFail();
    }

    @Override
    public void onStatusUpdated(boolean isSuccess, String errorMsg) {
        if (isSuccess) {
            // A successful delete shows a toast and reloads the list from hot comments, so
            // positions and headers are rebuilt.
            showToastMessage(getAppResources().getString(R.string.auchor_delete_ok));
            showLoading();
            ((PayAlbumCommentPresenter) presenter).loadHotComments(Long.parseLong(albumId));
        } else {
            showToastMessage(getAppResources().getString(R.string.no_net_error_str));
        }
    }

    @Override
    public void onPayChecked(boolean isSuccess, String errorMsg) {

    }

    @Override
    public void onPayResult(boolean isSuccess, String errorMsg) {
        // Ends the loading shown by sendComment or sendReply.
        hideLoading();
        if (isSuccess) {
            ToastUtil2.showToast(getContext(),getString(R.string.comment_send_success),
                    Toast.LENGTH_SHORT);
            ((PayAlbumCommentPresenter) presenter).loadHotComments(Long.parseLong(albumId));
        } else {
            if (!StringUtils.isEmpty(errorMsg)) {
                ToastUtil2.showToast(getContext(),errorMsg,
                        Toast.LENGTH_SHORT);
            }
        }
    }

    private void showCommentActions(int position) {
        // Each check shows its own toast on failure, and checkLogin also opens the login screen;
        // the size check ignores positions past the end of sectionList.
        if (checkNetwork() && checkLogin()) {
            if (sectionList.size() > position) {
                showCommentMenu(sectionList.get(position).t.getCommentItem());
            }
        }
    }


    /**
     * Sends the praise request, then flips the local state without waiting for the reply.
     * Unpraising subtracts one but never below zero (0 stays 0); praising adds one. Example:
     * praised with 5 becomes unpraised with 4.
     */
    private void togglePraise(int position) {
        if (checkNetwork() && checkLogin()) {
            if (sectionList.size() > position) {
                CommentItemShow commentItemShow =
                        ((CommentItemShowSection) commentAdapter.getData().get(position)).t;
                CommentItem commentItem = commentItemShow.getCommentItem();

                //向服务器发送喜欢
                ((PayAlbumCommentPresenter) presenter).praiseComment(commentItem);

                //更新喜欢数量
                long praiseNum = commentItem.getPraiseNum();
                if (commentItem.getIsPraise() == 1) {
                    commentItem.setIsPraise(0);
                    if (praiseNum - 1 >= 0) {
                        praiseNum--;
                    }
                    commentItem.setPraiseNum(praiseNum);
                } else {
                    commentItem.setIsPraise(1);
                    commentItem.setPraiseNum(praiseNum + 1);
                }
                ((CommentItemShowSection) commentAdapter.getData().get(position)).t.setShowPraise(true);
                // Redraws every row so the changed praise count and state appear.
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Nothing is shown when the comment is null or no user info is available.
     */
    private void showCommentMenu(final CommentItem commentItem) {
        if (commentItem != null) {
            String reviewerUid = commentItem.getReviewerUidStr();
            UserCenterUserInfoData userCenterUserInfoData =
                    UserManager.getInstance().getUserInfo();
            if (userCenterUserInfoData != null) {
                CommentMenuDialog commentFragmentUtil = new CommentMenuDialog();
                // Delete needs only a network check; its result returns through onStatusUpdated.
                commentFragmentUtil.setDeleteListener(() -> {
                    if (checkNetwork()) {
                        ((PayAlbumCommentPresenter)presenter).deleteComment(commentItem);
                    }
                });
                commentFragmentUtil.setReplyListener(new CommentMenuDialog.ReplyListener() {
                    @Override
                    public void onReply() {
                        // The target id is stored before the input dialog opens so sendReply can
                        // attach it once text is sent.
                        PayAlbumCommentFragment.this.replyCommentId =
                                commentItem.getCommentId();
                        CommentDialogBuilder.create().
                                setActivity(getHostActivity())
                                .setFragmentManager((getChildFragmentManager()))
                                .setReplyName(commentItem.getUserName())
                                .setOnSendListener(commentStr -> {
                                    PayAlbumCommentFragment.this.sendReply(commentStr);
                                }).show();
                    }

                    @Override
                    public void onReport() {
                        // Opens the report dialog for this comment.
                        replyToComment(commentItem);
                    }
                });

                String userUid = userCenterUserInfoData.getUid();
                // The reviewer of the comment gets the delete dialog; the uploader (its id
                // compared as a string) gets reply and delete; anyone else gets the reply dialog.
                if (userUid.equals(reviewerUid)) {
                    commentFragmentUtil.showDeleteDialog(PayAlbumCommentFragment.this);
                } else {
                    if (userUid.equals(String.valueOf(commentItem.getUploaderId()))) {
                        commentFragmentUtil.showReplyDeleteDialog(PayAlbumCommentFragment.this);
                    } else {
                        commentFragmentUtil.showReplyDialog(PayAlbumCommentFragment.this);
                    }
                }
            }
        }
    }

    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            ToastUtil2.showToast(getContext(), getString(R.string.no_net_error_str),Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private boolean checkLogin() {
        if (!UserManager.getInstance().isUserLoggedIn()) {
            ToastUtil2.showToast(getContext(), getString(R.string.comment_toast_no_login), Toast.LENGTH_SHORT);
            getFragmentStack().addFragmentWithAnims(LoginFragment.class, null, FragmentNavigator.AnimConfig.fadeAnims);
            return false;
        }
        return true;
    }

    private void replyToComment(final CommentItem commentItem) {
        CommentMenuDialog commentFragmentUtil = new CommentMenuDialog();
        commentFragmentUtil.showCommentReportDialog(
                PayAlbumCommentFragment.this, commentItem);
    }

    /**
     * Sends a statistics event with fixed page and event codes, using the album id as both audio
     * and radio id.
     */
    private void reportCommentStatistics() {
        // 统计
        CommonEvent event = new CommonEvent();
        event.setPage("200024");
        event.setEventCode("300056");
        event.setAudioId(albumId);
        event.setRadioId(albumId);
        StatisticsManager2.getInstance(getActivity())
                .dispatchEvent(event);
    }

    private void sendReply(String msg) {
        showLoading();
        reportCommentStatistics();
        CommentItem commentItem = new CommentItem();
        // A reply has commenttype 1 and carries replyCommentId; the presenter's answer arrives in
        // onPayResult.
        commentItem.setResourceId(Long.parseLong(albumId));
        commentItem.setContent(msg);

        UserCenterUserInfoData data = UserManager.getInstance().getUserInfo();
        if (data != null) {
            // Any exception from setReviewerUid is only printed, and the comment is still sent.
            try {
                commentItem.setReviewerUid(data.getUid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            commentItem.setUserName(data.getNickName());
        }
        commentItem.setCommenttype(1);
        commentItem.setCommentId(replyCommentId);
        ((PayAlbumCommentPresenter) presenter).sendComment(commentItem);
    }

    /**
     * A top-level comment has commenttype 0 and resource type 0 and sets no comment id; like a
     * reply, its result comes back in onPayResult.
     */
    public void sendComment(String msg) {
        showLoading();
        reportCommentStatistics();
        CommentItem commentItem = new CommentItem();
        commentItem.setResourceId(Long.parseLong(albumId));
        commentItem.setContent(msg);
        commentItem.setResourceType(0);

        UserCenterUserInfoData data = UserManager.getInstance().getUserInfo();
        if (data != null) {
            try {
                commentItem.setReviewerUid(data.getUid());
            } catch (Exception e) {
                e.printStackTrace();
            }
            commentItem.setUserName(data.getNickName());
        }
        commentItem.setCommenttype(0);
        ((PayAlbumCommentPresenter) presenter).sendComment(commentItem);
    }
}
