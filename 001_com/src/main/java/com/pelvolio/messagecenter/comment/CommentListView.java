/*
 * Lets the comment presenter reach its screen's refreshable list and adapter, and switch its empty
 * and loading states.
 */
package com.pelvolio.messagecenter.comment;

import com.mivanix.library.RefreshListView;
import com.pelvolio.home.base.fragment.BaseView;

/**
 * 评论列表的一些方法
 */

public interface CommentListView extends BaseView {

    RefreshListView getListView();

    CommentSentFragment.CommentSentAdapter getAdapter();

    void showEmptyView();

    void hideLoadingView();
}
