/*
 * Loads the user's sent comments page by page into one shared list, and drives the attached view
 * and navigation for those comments. attachView must run first, because it creates the data access
 * object that every fetch and delete uses. refresh, loadNextPage and loadMore all go through
 * fetchComments. Its callback stores the server's next page and has-more flag, clears the list
 * only for page 1, and hands the whole list to the adapter. deleteComment confirms through a
 * dialog and, on success, removes the matching entry from that same list. openUserPage and
 * openCommentSource push new pages onto the fragment's stack.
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
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil;
import com.pelvolio.util.CommentMenuDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 我发出的评论列表的数据加载与操作
 */

public class CommentPresenter extends BasePresenter<CommentListView> {

    /**
     * Created in attachView from the context and the fragment's simple class name, and null before
     * that call.
     */
    CommentDao commentDao;

    /**
     * Page that loadNextPage and loadMore request. It starts at 1 and is overwritten with the
     * server's next page after each non-empty result, but not after errors or empty results.
     */
    int nextPage = 1;

    /**
     * Set from the last non-empty result. loadMore only sends a request while this is true, so
     * before any successful load it only adjusts the footer.
     */
    boolean hasMore = false;

    /**
     * Accumulates every loaded page. Because it is copy-on-write, deleteComment can remove an
     * entry while a for-each loop iterates it, without a concurrent modification error.
     */
    List<CommentItem> commentList = new CopyOnWriteArrayList<CommentItem>();

    @Override
    public void attachView(CommentListView view) {
        super.attachView(view);
        commentDao = new CommentDao(getContext(), getFragment().getClass().getSimpleName());

    }

    /**
     * Fetches whatever page the last result reported, without checking hasMore, unlike loadMore.
     */
    public void loadNextPage() {
        fetchComments(nextPage);
    }

    /**
     * 请求指定页的评论列表
     */
    private void fetchComments(final int pageNum) {
        // The view is captured once before the request, so the callback updates the view that was
        // attached when the call started; each use checks it for null.
        showFragmentLoading();
        final CommentListView viewInterface = getView();
        // Requests a fixed page size of 20 items.
        commentDao.getMySendComment(pageNum, 20, new JsonResultCallback() {

            @Override
            public void onResult(Object obj) {
                // Loading and list refresh end before the result is inspected, so they stop
                // whether the data is empty, non-empty or of an unexpected type.
                hideFragmentLoading();
                stopListRefresh(viewInterface);
                // A result of any other type is ignored once the loading states have ended.
                if (obj instanceof CommentListData) {
                    CommentListData commentListData = (CommentListData) obj;

                    // An empty page hides the list and shows the empty view, also for a later
                    // page, and leaves nextPage, hasMore and the stored list unchanged.
                    if (commentListData.getDataList() == null
                            || commentListData.getDataList().isEmpty()) {
                        if (viewInterface != null) {
                            viewInterface.getListView().setVisibility(View.GONE);
                            viewInterface.showEmptyView();
                        }
                    } else {
                        boolean hasNext = commentListData.isHaveNext();

                        hasMore = hasNext;

                        nextPage = commentListData.getNextPage();
                        //新数据的加载
                        if (pageNum == 1) {
                            // Page 1 means a refresh, so earlier pages are dropped. For example,
                            // after pages 1 and 2 loaded 40 items, a refresh returning 20 leaves
                            // 20, while loading page 3 would give 60.
                            commentList.clear();
                        }

                        commentList.addAll(commentListData.getDataList());
                        if (viewInterface != null) {
                            // The adapter always receives the whole accumulated list, not only the
                            // new page.
                            viewInterface.getAdapter().setItems(
                                    commentList);
                            viewInterface.getListView().setVisibility(View.VISIBLE);
                            viewInterface.hideLoadingView();
                        }
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                hideFragmentLoading();
                stopListRefresh(viewInterface);
                // Any error stops the footer and refresh, shows the no-network toast and keeps the
                // current list and paging state.
                ToastUtil.showToastRes(getContext(), R.string.no_net_error_str,
                        Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Hides the footer and ends the pull-to-refresh, when the view and its list still exist.
     */
    private void stopListRefresh(CommentListView viewInterface) {
        if (viewInterface != null
                && viewInterface.getListView() != null) {
            viewInterface.getListView().hideFooter();
            viewInterface.getListView().refreshComplete();
        }
    }

    /**
     * 刷新评论列表
     */
    public void refresh() {
        // Always restarts at page 1, which makes the callback clear the stored list before adding.
        fetchComments(1);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        CommentListView viewInterface = getView();
        if (viewInterface != null) {
            CommentSentFragment.CommentSentAdapter adapter = viewInterface
                    .getAdapter();
            // With no further page, no request is sent: the footer is hidden for an empty adapter
            // and switched to the no-more footer otherwise.
            if (hasMore) {
                fetchComments(nextPage);
            } else {
                if (adapter.isEmpty()) {
                    viewInterface.getListView().hideFooter();
                } else {
                    viewInterface.getListView().showNoMoreFooter();
                }
            }
        }
    }

    /**
     * 点击评论进入个人页
     */
    public void openUserPage(String userUid) {
        Fragment f = getFragment();
        // Navigation only happens when the presenter's fragment is a KaolaBaseFragment, which
        // provides the fragment stack; otherwise the call does nothing.
        if (f instanceof KaolaBaseFragment) {
            Bundle bundle = new Bundle();
            bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, userUid);
            ((KaolaBaseFragment) f).getFragmentStack().addFragment(
                    PersonalHomeFragment.class, bundle);
        }
    }

    /**
     * 删除评论
     */
    public void deleteComment(final CommentItem item) {
        final CommentListView f = getView();
        // Nothing happens for a null item, or unless the attached view is also a
        // KaolaBaseFragment, since the dialog is shown on it.
        if (item != null && f instanceof KaolaBaseFragment) {
            UserCenterUserInfoData userCenterUserInfoData = UserManager.getInstance().getUserInfo();
            // The dialog is offered only when a user with a non-null uid is present; the uid is
            // read only for this check.
            if (userCenterUserInfoData != null) {
                String userUid = userCenterUserInfoData.getUid();
                if (userUid != null) {
                    CommentMenuDialog commentFragmentUtil = new CommentMenuDialog();
                    commentFragmentUtil.showDeleteDialog((KaolaBaseFragment) f);
                    commentFragmentUtil.setDeleteListener(new CommentMenuDialog.DeleteListener() {
                        @Override
                        public void onDelete() {
                            // The delete request goes out only after the user confirms in the
                            // dialog, and it names the comment by id.
                            commentDao.postDelComment(item.getCommentId(),
                                    new JsonResultCallback() {

                                        @Override
                                        public void onResult(Object obj) {
                                            //如果删除成功，更新dataList
                                            if (obj instanceof StatusResultData) {
                                                // Returns early if the view detached while the
                                                // request ran.
                                                if (getView() == null) {
                                                    return;
                                                }
                                                StatusResultData statusResultData = ((StatusResultData) obj);
                                                // The stored list changes only when the server
                                                // reports success.
                                                if (statusResultData.isSuccess()) {//删除成功
                                                    ToastUtil
                                                            .showToastRes(getContext(), R.string.auchor_delete_ok,
                                                                    Toast.LENGTH_SHORT);
                                                    // Removes the first entry with the deleted item's
                                                    // comment id. Iterating the copy-on-write list is
                                                    // unaffected by the removal, and break stops after
                                                    // one match.
                                                    for (CommentItem item1 : commentList) {
                                                        if (item1 != null && item1.getCommentId() == item.getCommentId()) {
                                                            commentList.remove(item1);
                                                            break;
                                                        }
                                                    }
                                                    // Deleting the last comment switches to the empty
                                                    // view instead of giving the adapter an empty list.
                                                    if (commentList.isEmpty()) {
                                                        if (f != null) {
                                                            f.getListView().setVisibility(View.GONE);
                                                            f.showEmptyView();
                                                        }
                                                        return;
                                                    }

                                                    // Otherwise the adapter gets the shortened list.
                                                    f.getAdapter().setItems(commentList);

                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(int error, String errorMsg) {
                                            // A failed delete only shows the no-network toast and
                                            // keeps the list as it was.
                                            ToastUtil.showToastRes(getContext(),
                                                    R.string.no_net_error_str, Toast.LENGTH_SHORT);
                                        }
                                    });
                        }
                    });
                }
            }
        }
    }

    /**
     * 打开评论来源的页面，目前包括 类型为 1：单集，0：专辑，3：广播
     */
    public void openCommentSource(CommentItem item) {
        Fragment f = getFragment();
        if (f instanceof KaolaBaseFragment) {
            // The numeric resource type is turned into a string and compared with "1", "0" and
            // "3"; any other type opens nothing.
            String resType = String.valueOf(item.getResourceType());
            if (StringUtils.equals(resType, "1")) {
                CommentAudioData data = new CommentAudioData();
                data.setAlbumName(item.getComeFrom());
                data.setRtype(resType);
                // If reading the resource id throws, the audio id falls back to -1.
                try {
                    data.setAudioId(item.getResourceId());
                } catch (Exception e) {
                    data.setAudioId(-1L);
                }
                data.setAudioImg(item.getBackgroundImg());
                data.setAudioName(item.getResourceName());
                // The originating id is parsed from its string form to set the radio id.
                data.setRadioId(Long.parseLong(item.getComeFromId()));
                data.setPayType(item.getPayType());
                Bundle bundle = new Bundle();
                // The audio page receives all of these fields as one parcelable under the key
                // commentData.
                bundle.putParcelable("commentData", data);
                ((KaolaBaseFragment) f).getFragmentStack().addFragment(
                        CommentAudioFragment.class, bundle);
            } else if (StringUtils.equals(resType, "0")) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_RADIO_ID",
                        String.valueOf(item.getResourceId()));
                bundle.putString("KEY_RESOURCE_TYPE", resType);
                bundle.putInt("KEY_PAGE_NUM", 1);
                // Albums open through the pay-control helper, which is given the bundle, the pay
                // type and the resource id.
                PayControlUtil.getInstance().openAlbumPage(f.getActivity(), bundle,
                        item.getPayType(), String.valueOf(item.getResourceId()),
                        0);
            } else if (StringUtils.equals(resType, "3")) {
                // Broadcasts build the same bundle as albums but go straight to the detail page on
                // the fragment stack.
                Bundle bundle = new Bundle();
                bundle.putString("KEY_RADIO_ID",
                        String.valueOf(item.getResourceId()));
                bundle.putString("KEY_RESOURCE_TYPE", resType);
                bundle.putInt("KEY_PAGE_NUM", 1);
                ((KaolaBaseFragment) f)
                        .getFragmentStack()
                        .addFragment(DetailFragment.class, bundle);
            }

        }
    }

}
