/*
 * Lets the received-comments presenter drive its screen: the reply area and its target, list and
 * empty states, the refresh list and adapter, scrolling and sending feedback.
 */
package com.pelvolio.messagecenter.comment;

import com.mivanix.library.RefreshListView;
import com.pelvolio.home.base.fragment.BaseView;

public interface CommentReceiveView extends BaseView {

    void setEmptyVisibility(int visibility);

    void showEmptyState();

    void showListState();

    RefreshListView getRefreshListView();

    CommentReceiveFragment.CommentAdapter getReceiveAdapter();

    void scrollToLatest();

    void onSendSuccess();

    void hideSendProgress();

    void clearReplyTarget();

    void setReplyToUser(String userName);
}
