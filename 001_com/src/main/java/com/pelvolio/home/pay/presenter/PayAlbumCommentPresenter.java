/*
 * Drives an album's comment list. loadHotComments shows the hot comments and restarts paging,
 * loadNewComments appends pages of newer comments, and hasMoreComments tells whether to keep
 * paging. Both loads wrap each CommentItem in a CommentItemShow with praise hidden and store the
 * latest response in commentList. praiseComment, deleteComment and sendComment each report a
 * success flag and message through a different view callback.
 */
package com.pelvolio.home.pay.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.CommentDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.CommentItem;
import com.pelvolio.dao.model.CommentListData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.modle.CommentItemShow;
import com.pelvolio.home.pay.view.PayStatusView;

import java.util.ArrayList;

public class PayAlbumCommentPresenter extends BasePresenter<PayStatusView> {
    /**
     * Latest response from either load; hasMoreComments reads its haveNext flag.
     */
    private CommentListData commentList;

    /**
     * 1-based page that loadNewComments will request next. loadHotComments resets it to 1, and it
     * advances only after a successful page.
     */
    private int pageIndex = 1;

    private CommentDao commentDao;

    public PayAlbumCommentPresenter() {
        commentDao = new CommentDao(KaolaApplication.appContext, "PayAlbumCommentPresenter");
    }

    public void loadHotComments(Long albumId) {
        pageIndex = 1;
        // The hot request takes no page size or page number, and its result replaces the whole
        // list through showPayStatuses rather than being appended.
        commentDao.getHotComment(0, albumId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {

                if (obj != null && obj instanceof CommentListData) {
                    commentList = ((CommentListData) obj);
                    ArrayList<CommentItemShow> commentItemShows = new ArrayList<>();
                    for (int i = 0; i < commentList.getDataList().size(); i++) {
                        CommentItemShow commentItemShow = new CommentItemShow();
                        commentItemShow.setCommentItem(commentList.getDataList().get(i));
                        commentItemShow.setShowPraise(false);
                        commentItemShows.add(commentItemShow);
                    }
                    if (getView() != null) {
                        getView().showPayStatuses(commentItemShows);
                    }
                } else {
                    if (getView() != null) {
                        getView().onStatusFailed(-1, "");
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().onStatusFailed(error, errorMsg);
                }
            }
        });
    }

    public boolean hasMoreComments() {
        // True before any load has stored a response, so the first loadNewComments is never
        // blocked; after that, true only while haveNext equals 1. Because loadHotComments also
        // sets commentList, right after it this reflects the hot response.
        return commentList == null || commentList.getHaveNext() == 1;
    }

    public void loadNewComments(Long albumId) {
        // Ten comments per page. Example: after loadHotComments, pageIndex is 1. A successful call
        // shows page 1 and moves it to 2, while a failed call leaves it at 1, so the same page is
        // requested again.
        commentDao.getNewComment(0, albumId, 10, pageIndex, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj != null && obj instanceof CommentListData) {
                    commentList = ((CommentListData) obj);
                    pageIndex++;
                    ArrayList<CommentItemShow> commentItemShows = new ArrayList<>();
                    for (int i = 0; i < commentList.getDataList().size(); i++) {
                        CommentItemShow commentItemShow = new CommentItemShow();
                        commentItemShow.setCommentItem(commentList.getDataList().get(i));
                        commentItemShow.setShowPraise(false);
                        commentItemShows.add(commentItemShow);
                    }
                    if (getView() != null) {
                        getView().appendPayStatuses(commentItemShows);
                    }
                } else {
                    if (getView() != null) {
                        getView().onStatusError(-1, "");
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().onStatusError(error, errorMsg);
                }
            }
        });
    }

    public void praiseComment(CommentItem commentItem) {
        // The praise outcome goes to onPayChecked: true with an empty message on any result, false
        // with the server message on error.
        commentDao.postPraiseComment(commentItem.getCommentId(), new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (getView() != null) {
                    getView().onPayChecked(true, "");
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().onPayChecked(false, errorMsg);
                }
            }
        });
    }

    public void deleteComment(CommentItem commentItem) {
        // The deletion outcome goes to onStatusUpdated: true on any result, false with the server
        // message on error. The list is not refreshed here.
        commentDao.postDelComment(commentItem.getCommentId(), new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (getView() != null) {
                    getView().onStatusUpdated(true, "");
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().onStatusUpdated(false, errorMsg);
                }
            }
        });
    }

    public void sendComment(CommentItem commentItem) {
        commentDao.sentComment(commentItem, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // A null result counts as a failed send and is reported like a request error, but
                // with an empty message; any non-null result counts as success.
                if (obj != null) {
                    if (getView() != null) {
                        getView().onPayResult(true, "");
                    }
                } else {
                    if (getView() != null) {
                        getView().onPayResult(false, "");
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().onPayResult(false, errorMsg);
                }
            }
        });
    }
}
