/*
 * Finds the fragment's list, comment sender and empty view in the inflated layout by id, assigns
 * them to its fields, and sets them back to null on unbind. A missing id or a wrong type fails in
 * the constructor, and a second unbind throws IllegalStateException.
 */
package com.pelvolio.messagecenter.comment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivanix.library.RefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.widget.CommentSenderLayout;

public class CommentReceiveFragment_ViewBinding implements Unbinder {
  private CommentReceiveFragment target;

  public CommentReceiveFragment_ViewBinding(CommentReceiveFragment target, View source) {
    this.target = target;

    target.mCommentListView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mCommentListView'", RefreshListView.class);
    target.commentSender = Utils.findRequiredViewAsType(source, R.id.comment_sender, "field 'commentSender'", CommentSenderLayout.class);
    target.emptyView = Utils.findRequiredView(source, R.id.fragment_comment_empty_receive, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    CommentReceiveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentListView = null;
    // Once this is null, the fragment's delayed keyboard runnable skips hiding the sender.
    target.commentSender = null;
    target.emptyView = null;
  }
}
