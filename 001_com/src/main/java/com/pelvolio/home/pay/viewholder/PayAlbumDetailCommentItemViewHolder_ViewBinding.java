/*
 * Looks up the avatar view and the user button of the comment-entry row by id, checks their types
 * and assigns them to the holder; unbind clears both fields and rejects a second call with
 * IllegalStateException.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class PayAlbumDetailCommentItemViewHolder_ViewBinding implements Unbinder {
  private PayAlbumDetailCommentItemViewHolder holder;

  public PayAlbumDetailCommentItemViewHolder_ViewBinding(
      PayAlbumDetailCommentItemViewHolder target, View source) {
    holder = target;

    // UniversalView comes from the app's image-loading package, so the layout must declare that
    // type here or this lookup throws.
    target.userImage = Utils.findRequiredViewAsType(source, R.id.item_pay_album_comment_item_user_img, "field 'userImage'", UniversalView.class);
    target.userbtn = Utils.findRequiredViewAsType(source, R.id.item_pay_album_comment_item_user_btn, "field 'userbtn'", TextView.class);
  }

  @Override
  public void unbind() {
    PayAlbumDetailCommentItemViewHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.userImage = null;
    target.userbtn = null;
  }
}
