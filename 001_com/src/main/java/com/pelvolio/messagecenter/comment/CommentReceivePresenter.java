/*
 * Shows the comments other users left for the current user, fetched 20 per page through CommentDao
 * into commentList and pushed whole to the view's adapter. refresh reloads page 1, while loadMore
 * and refreshOrLoadMore fetch nextPage. The hasMore, nextPage, commentList and replyTarget fields
 * are shared across these calls and the async callbacks. attachView must run first, because it
 * creates commentDao, which loadPage uses without a check. A comment's menu offers reply, report,
 * and delete when the user uploaded it. Replying is two steps: selectReplyTarget stores the
 * comment, then sendReply posts a type-1 comment against it. openResource picks the destination
 * page from the comment's resource type.
 */
package com.pelvolio.messagecenter.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.CommentDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.CommentAudioData;
import com.pelvolio.dao.model.CommentItem;
import com.pelvolio.dao.model.CommentListData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.CommentAudioFragment;
import com.pelvolio.home.DetailFragment;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.CommentMenuDialog;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommentReceivePresenter extends BasePresenter<CommentReceiveView> {

    /**
     * Page to request next. It starts at 1 and is replaced by the server's next page after each
     * non-empty result.
     */
    int nextPage = 1;
    /**
     * Taken from the last non-empty page. While it is false, refreshOrLoadMore only adjusts the
     * footer.
     */
    boolean hasMore = false;
    CommentDao commentDao;
    /**
     * A copy-on-write list lets the delete callback remove an entry while iterating it: the
     * for-each walks a snapshot, so the removal does not throw.
     */
    List<CommentItem> commentList = new CopyOnWriteArrayList();
    /**
     * The comment the next sendReply answers. Only selectReplyTarget assigns it.
     */
    CommentItem replyTarget;

    @Override public void attachView(CommentReceiveView view) {
        super.attachView(view);
        // The fragment's simple class name is passed as the DAO's second argument. Any load before
        // attachView would hit a null commentDao.
        commentDao = new CommentDao(getContext(), getFragment().getClass().getSimpleName());
    }

    /**
     * Unlike refreshOrLoadMore, this requests nextPage without checking hasMore.
     */
    public void loadMore() {
        loadPage(nextPage);
    }

    private void loadPage(final int pageNum) {
        showFragmentLoading();
        final CommentReceiveView commentReceiveInterface = getView();
        // A first-page load clears the reply target and hides the reply area before the request
        // goes out.
        if (pageNum == 1 && commentReceiveInterface != null) {
            commentReceiveInterface.clearReplyTarget();
            commentReceiveInterface.setEmptyVisibility(View.GONE);
        }
        // Requests 20 items per page. The view is captured before the call, so the callback works
        // on that same view object.
        commentDao.getMyReceiveComment(pageNum, 20, new JsonResultCallback() {
            @Override public void onResult(Object data) {
                hideFragmentLoading();
                // Loading and refresh indicators end on every result, including results that are
                // not a CommentListData and are otherwise ignored.
                stopListRefresh(commentReceiveInterface);
                if (data instanceof CommentListData) {
                    CommentListData commentListData = (CommentListData) data;
                    // On any page, a null or empty list leaves commentList, hasMore and nextPage
                    // unchanged, hides the list and shows the empty state.
                    if (commentListData.getDataList() != null &&
                            !commentListData.getDataList().isEmpty()) {
                        // Paging state changes only when a page has items.
                        hasMore = commentListData.isHaveNext();
                        nextPage = commentListData.getNextPage();
                        boolean isFirstpage = (pageNum == 1 ? true : false);
                        // Page 1 replaces the list and later pages append. For example, a refresh
                        // after two pages of 20 leaves only the new first 20.
                        if (isFirstpage) {
                            commentList.clear();
                        }
                        commentList.addAll(commentListData.getDataList());
                        // The adapter always receives the whole accumulated list, not just the new
                        // page.
                        commentReceiveInterface.getReceiveAdapter().setComments(commentList);
                        if (commentReceiveInterface != null) {
                            commentReceiveInterface.getRefreshListView().setVisibility(View.VISIBLE);
                            commentReceiveInterface.showListState();
                        }
                    } else {//拉取完数据了
                        if (commentReceiveInterface != null) {
                            commentReceiveInterface.getRefreshListView().setVisibility(View.GONE);
                            commentReceiveInterface.showEmptyState();
                        }
                    }
                }
            }

            @Override public void onError(int i, String s) {
                // An error hides loading, stops the footer and spinner and shows a network toast.
                // The list is left as it was.
                hideFragmentLoading();
                stopListRefresh(commentReceiveInterface);
                ToastUtil2.showToastRes(getContext(), R.string.no_net_error_str, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Hides the footer and ends the pull-to-refresh, when the view and its list still exist.
     */
    private void stopListRefresh(CommentReceiveView commentReceiveInterface) {
        // Both checks matter because the callback may run after the view or its list is gone.
        if (commentReceiveInterface != null &&
                commentReceiveInterface.getRefreshListView() != null) {
            commentReceiveInterface.getRefreshListView().hideFooter();
            commentReceiveInterface.getRefreshListView().refreshComplete();
        }
    }

    public void refresh() {
        loadPage(1);
    }

    /**
     * Called when the list reaches its end. With more pages it loads nextPage. Otherwise it shows
     * a no-more footer when the adapter has rows, or hides the footer when it has none.
     */
    public void refreshOrLoadMore() {
        CommentReceiveView commentReceiveInterface = getView();
        if (commentReceiveInterface != null) {
            CommentReceiveFragment.CommentAdapter adapter = commentReceiveInterface.getReceiveAdapter();
            if (hasMore) {
                loadPage(nextPage);
            } else if (adapter.isEmpty()) {
                commentReceiveInterface.getRefreshListView().hideFooter();
            } else {
                commentReceiveInterface.getRefreshListView().showNoMoreFooter();
            }
        }
    }


    /**
     * Opens the personal home page for uid. It does nothing unless the fragment is the app's base
     * fragment type that owns a fragment stack.
     */
    public void openUserCenter(String uid) {
        Fragment fragment = getFragment();
        if (fragment instanceof KaolaBaseFragment) {
            Bundle bundle = new Bundle();
            bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, uid);
            ((KaolaBaseFragment) fragment).getFragmentStack().startFragment(
                    PersonalHomeFragment.class, bundle);
        }
    }

    /**
     * No menu appears unless the item is non-null, the view is the base fragment type, and a
     * logged-in user with a uid exists. Reply and report actions are wired for every menu.
     */
    public void showCommentOptions(final CommentItem item) {
        final CommentReceiveView view = getView();
        if (item == null) {
            return;
        }
        if (view instanceof KaolaBaseFragment) {
            UserCenterUserInfoData infoData = UserManager.getInstance()
                    .getUserInfo();
            if (infoData == null) {
                return;
            }
            String curUserUid = infoData.getUid();
            if (curUserUid == null) {
                return;
            }
            CommentMenuDialog commentMenuDialog = new CommentMenuDialog();
            commentMenuDialog.setReplyListener(new CommentMenuDialog.ReplyListener() {
                @Override
                public void onReply() {
                    selectReplyTarget(item);
                }

                @Override
                public void onReport() {
                    showReportDialog(item);
                }
            });
            // The uploader id is converted to a string and compared with the current uid. A match
            // gets the menu variant that includes delete.
            if (curUserUid.equals(String.valueOf(item.getUploaderId()))) {// 当前用户为上传者时可删除
                commentMenuDialog.showReplyDeleteDialog((KaolaBaseFragment) view);
                commentMenuDialog.setDeleteListener(new CommentMenuDialog.DeleteListener() {
                    @Override
                    public void onDelete() {
                        // On delete, the comment is posted for removal by its id. A failed status
                        // changes nothing, and a network error only shows a toast.
                        commentDao.postDelComment(item.getCommentId(),
                                new JsonResultCallback() {
                                    @Override
                                    public void onResult(Object data) {
                                        if (data instanceof StatusResultData &&
                                                getView() != null &&
                                                ((StatusResultData) data).isSuccess()) {
                                            ToastUtil2.showToastRes(getContext(),
                                                    R.string.auchor_delete_ok, Toast.LENGTH_SHORT);
                                            // Removes only the first entry whose commentId
                                            // matches, then refreshes the adapter with the
                                            // shortened list.
                                            for (CommentItem each : commentList) {
                                                if (each != null &&
                                                        each.getCommentId() == item.getCommentId()) {
                                                    commentList.remove(each);
                                                    break;
                                                }
                                            }
                                            view.getReceiveAdapter()
                                                    .setComments(commentList);
                                        }

                                    }

                                    @Override
                                    public void onError(int errorCode, String msg) {
                                        ToastUtil2.showToastRes(getContext(),
                                                R.string.no_net_error_str, Toast.LENGTH_SHORT);
                                    }

                                });

                    }

                });
            } else {
                commentMenuDialog.showReplyDialog((KaolaBaseFragment) view);
            }
        }
    }

    /**
     * Shows the report dialog through a fresh menu dialog. It does nothing when the fragment is
     * not the base fragment type.
     */
    private void showReportDialog(CommentItem item) {
        Fragment fragment = getFragment();
        if (fragment instanceof KaolaBaseFragment) {
            CommentMenuDialog commentFragmentUtil = new CommentMenuDialog();
            commentFragmentUtil.showCommentReportDialog((KaolaBaseFragment) fragment, item);
        }
    }

    /**
     * A resourceStatus other than 1 only shows the hidden-resource toast. Type 1 opens the audio
     * comment page, type 0 opens the album page through the pay-control helper, and type 3 opens
     * the detail page. Any other type does nothing.
     */
    public void openResource(CommentItem item) {
        Fragment fragment = getFragment();
        if (fragment instanceof KaolaBaseFragment) {
            if (item.getResourceStatus() != 1) {
                ToastUtil2.showToastRes(getContext(),
                        R.string.comment_resource_hidden, Toast.LENGTH_SHORT);
            } else {
                String resType = String.valueOf(item.getResourceType());
                if (StringUtils.isEqual(resType, "1")) {
                    CommentAudioData commentAudioData = new CommentAudioData();
                    commentAudioData.setAlbumName(item.getComeFrom());
                    commentAudioData.setRtype(resType);
                    commentAudioData.setAudioId(item.getResourceId());
                    commentAudioData.setAudioImg(item.getBackgroundImg());
                    commentAudioData.setAudioName(item.getResourceName());
                    // comeFromId must be numeric text, because Long.parseLong throws on anything
                    // else.
                    commentAudioData.setRadioId(Long.parseLong(item.getComeFromId()));
                    commentAudioData.setPayType(item.getPayType());
                    Bundle args = new Bundle();
                    args.putParcelable("commentData", commentAudioData);
                    ((KaolaBaseFragment) fragment).getFragmentStack().startFragment(
                            CommentAudioFragment.class, args);
                } else if (StringUtils.isEqual(resType, "0")) {
                    Bundle data = new Bundle();
                    data.putString("KEY_RADIO_ID", String.valueOf(item.getResourceId()));
                    data.putString("KEY_RESOURCE_TYPE", resType);
                    data.putInt("KEY_PAGE_NUM", 1);
                    // The album page gets the resource id as its radio id, page number 1, and the
                    // item's pay type.
                    PayControlUtil.getInstance().openAlbumPage(fragment.getActivity(), data,
                            item.getPayType(), String.valueOf(item.getResourceId()), 0);
                } else if (StringUtils.isEqual(resType, "3")) {
                    Bundle data = new Bundle();
                    data.putString("KEY_RADIO_ID", String.valueOf(item.getResourceId()));
                    data.putString("KEY_RESOURCE_TYPE", resType);
                    data.putInt("KEY_PAGE_NUM", 1);
                    ((KaolaBaseFragment) fragment).getFragmentStack().startFragment(
                            DetailFragment.class, data);
                }
            }
        }
    }

    /**
     * Does nothing without a view or a comment. Otherwise it shows the reply area, schedules a
     * scroll, sets the reply-to name and records the target.
     */
    public void selectReplyTarget(CommentItem comment) {
        final CommentReceiveView receiveInterface = getView();
        if (receiveInterface == null || comment == null) {
            return;
        }
        receiveInterface.setEmptyVisibility(View.VISIBLE);
        // Scrolls after 100 ms. getView is read again inside the runnable because the view may
        // have detached by then.
        receiveInterface.getRefreshListView().postDelayed(new Runnable() {
            @Override
            public void run() {
                CommentReceiveView viewInterface = getView();
                if (viewInterface != null) {
                    viewInterface.scrollToLatest();
                }
            }
        }, 100);
        receiveInterface.setReplyToUser(comment.getUserName());
        // When a different comment (by equals) was the previous target, the view's reply target is
        // cleared before the new one is stored.
        if (replyTarget != null && !replyTarget.equals(comment)) {
            receiveInterface.clearReplyTarget();
        }
        replyTarget = comment;
    }

    /**
     * Does nothing without a selected target or a view. The reply copies the target's resource id,
     * resource type and comment id, and adds the current user's uid and nickname when someone is
     * logged in.
     */
    public void sendReply(String content) {
        final CommentReceiveView receiveInterface = getView();
        if (replyTarget != null && receiveInterface != null) {
            CommentItem commentItem = new CommentItem();
            commentItem.setResourceId(replyTarget.getResourceId());
            commentItem.setResourceType(replyTarget.getResourceType());
            commentItem.setContent(content);
            UserCenterUserInfoData userData = UserManager.getInstance().getUserInfo();
            if (userData != null) {
                // A failure setting the uid is printed and ignored, so the nickname is still set
                // and the reply still sends.
                try {
                    commentItem.setReviewerUid(userData.getUid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                commentItem.setUserName(userData.getNickName());
            }
            commentItem.setCommenttype(1);//回复
            commentItem.setCommentId(replyTarget.getCommentId());
            showFragmentLoading();
            // Creates the DAO here if attachView has not already done so.
            if (commentDao == null) {
                commentDao = new CommentDao(getActivity(), getFragment().getClass().getSimpleName());
            }
            commentDao.sentComment(commentItem, new JsonResultCallback() {
                @Override public void onResult(Object o) {
                    hideFragmentLoading();
                    receiveInterface.hideSendProgress();
                    // Only status 1 counts as success; it then clears the reply target and hides
                    // the reply area. Any other result shows the network-error toast. onError
                    // shows the server's message instead.
                    if ((o instanceof StatusResultData &&
                            1 == ((StatusResultData) o).getStatus())) {
                        ToastUtil2.showToastRes(getContext(), R.string.comment_send_success,
                                Toast.LENGTH_SHORT);
                        receiveInterface.onSendSuccess();
                        receiveInterface.clearReplyTarget();
                        receiveInterface.setEmptyVisibility(View.GONE);
                    } else {
                        ToastUtil2.showToastRes(getContext(), R.string.no_net_error_str,
                                Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onError(int errorCode, String msg) {
                    hideFragmentLoading();
                    receiveInterface.hideSendProgress();
                    ToastUtil2.showToast(getContext(), msg, Toast.LENGTH_SHORT);
                }
            });
        }
    }
}
