/*
 * Assigns the fragment's refresh list, empty view, empty-view image and empty-view text from the
 * inflated layout by resource id. unbind sets all four fields to null and throws
 * IllegalStateException if it is called a second time.
 */
package com.pelvolio.messagecenter.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivanix.library.RefreshListView;
import com.beltevel.myradio.R;

public class CommentSentFragment_ViewBinding implements Unbinder {
  private CommentSentFragment target;

  public CommentSentFragment_ViewBinding(CommentSentFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing from the layout, and the message names the field
    // it was meant to fill.
    target.mCommentListView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mCommentListView'", RefreshListView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.fragment_comment_empty_receive, "field 'emptyView'");
    target.emptyViewImg = Utils.findRequiredViewAsType(source, R.id.empty_view_img, "field 'emptyViewImg'", ImageView.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view_txt, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentSentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommentListView = null;
    target.emptyView = null;
    target.emptyViewImg = null;
    target.emptyTextView = null;
  }
}
