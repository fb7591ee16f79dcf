/*
 * Binds the eleven album-row views of a PayAlbumListViewHolder. The constructor looks each one up
 * by id in the row view and stores it in the matching holder field. unbind drops the holder and
 * nulls those fields again. Binding must happen before the holder reads its fields, and unbind may
 * run only once per binding.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumListViewHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, and that is how a second unbind call
   * is detected.
   */
  private PayAlbumListViewHolder target;

  public PayAlbumListViewHolder_ViewBinding(PayAlbumListViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view is not of the
    // given class, and it names the field in the message. A layout missing any of these views
    // therefore fails here rather than later with a null field.
    target.itemPayAlbumListMoreView = Utils.findRequiredViewAsType(source, R.id.item_pay_album_list_more_view, "field 'itemPayAlbumListMoreView'", ImageView.class);
    target.itemPayAlbumListListenState = Utils.findRequiredViewAsType(source, R.id.item_pay_album_list_listen_state, "field 'itemPayAlbumListListenState'", ImageView.class);
    target.itemPayAlbumListPayState = Utils.findRequiredViewAsType(source, R.id.item_pay_album_list_pay_state, "field 'itemPayAlbumListPayState'", TextView.class);
    target.itemPayAlbumListAlbumName = Utils.findRequiredViewAsType(source, R.id.item_pay_album_list_album_name, "field 'itemPayAlbumListAlbumName'", TextView.class);
    target.itemPayAlbumListListenNumberView = Utils.findRequiredViewAsType(source, R.id.item_pay_album_list_listen_number_view, "field 'itemPayAlbumListListenNumberView'", ImageView.class);
    target.itemPayAlbumListListenNumber = Utils.findRequiredViewAsType(source, R.id.item_pay_album_list_listen_number, "field 'itemPayAlbumListListenNumber'", TextView.class);
    target.itemPayAlbumListCommentNumberView = Utils.findRequiredViewAsType(source, R.id.item_pay_album_list_comment_number_view, "field 'itemPayAlbumListCommentNumberView'", ImageView.class);
    target.itemPayAlbumListCommentNumber = Utils.findRequiredViewAsType(source, R.id.item_pay_album_list_comment_number, "field 'itemPayAlbumListCommentNumber'", TextView.class);
    target.itemPayAlbumListLikeNumberView = Utils.findRequiredViewAsType(source, R.id.item_pay_album_list_like_number_view, "field 'itemPayAlbumListLikeNumberView'", ImageView.class);
    target.itemPayAlbumListLikeNumber = Utils.findRequiredViewAsType(source, R.id.item_pay_album_list_like_number, "field 'itemPayAlbumListLikeNumber'", TextView.class);
    target.itemPayAlbumListUpdateTime = Utils.findRequiredViewAsType(source, R.id.item_pay_album_list_update_time, "field 'itemPayAlbumListUpdateTime'", TextView.class);
  }

  @Override
  public void unbind() {
    PayAlbumListViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer refers to the holder.
    this.target = null;

    // Nulling the view fields lets the holder be kept without holding on to the row's views.
    target.itemPayAlbumListMoreView = null;
    target.itemPayAlbumListListenState = null;
    target.itemPayAlbumListPayState = null;
    target.itemPayAlbumListAlbumName = null;
    target.itemPayAlbumListListenNumberView = null;
    target.itemPayAlbumListListenNumber = null;
    target.itemPayAlbumListCommentNumberView = null;
    target.itemPayAlbumListCommentNumber = null;
    target.itemPayAlbumListLikeNumberView = null;
    target.itemPayAlbumListLikeNumber = null;
    target.itemPayAlbumListUpdateTime = null;
  }
}
