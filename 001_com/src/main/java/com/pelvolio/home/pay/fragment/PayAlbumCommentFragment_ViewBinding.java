/*
 * Fills and clears the two view fields of PayAlbumCommentFragment: the constructor looks up each
 * view by id in the inflated root, requiring it to exist with the given type, and unbind sets them
 * back to null.
 */
package com.pelvolio.home.pay.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumCommentFragment_ViewBinding implements Unbinder {

  private PayAlbumCommentFragment target;

  public PayAlbumCommentFragment_ViewBinding(
      PayAlbumCommentFragment target, View source) {
    this.target = target;

    target.payAlbumCommentList = Utils.findRequiredViewAsType(source,
        R.id.pay_album_comment_list, "field 'payAlbumCommentList'", RecyclerView.class);
    target.noComment = Utils.findRequiredViewAsType(source,
        R.id.no_comment, "field 'noComment'", TextView.class);
  }

  @Override
  public void unbind() {
    PayAlbumCommentFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.payAlbumCommentList = null;
    target.noComment = null;
  }
}
