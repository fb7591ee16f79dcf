/*
 * Wires the audio list holder's views. The constructor looks up each annotated view in the row by
 * id, checks its type and assigns it into the holder's package-private fields, and unbind sets
 * them all back to null. The holder field keeps the target between these two calls, so unbind
 * works once and a second call throws IllegalStateException. The ids and types here must match the
 * @BindView annotations on the holder and the row layout, or the required-view lookup fails while
 * the holder is being built.
 */
package com.pelvolio.home.pay.viewholder;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumDetailAudioListViewHolder_ViewBinding implements Unbinder {
  /**
   * The target of the bindings. It is set in the constructor and cleared by unbind, which uses
   * null here to detect a repeated call.
   */
  private PayAlbumDetailAudioListViewHolder holder;

  public PayAlbumDetailAudioListViewHolder_ViewBinding(PayAlbumDetailAudioListViewHolder target,
      View source) {
    holder = target;

    // findRequiredViewAsType throws if source lacks the id or the view is not of the given class;
    // the quoted field name goes into that error message.
    target.itemPayAlbumListMoreView = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_more_view, "field 'itemPayAlbumListMoreView'", ImageView.class);
    target.itemPayAlbumListListenState = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_listen_state, "field 'itemPayAlbumListListenState'", ImageView.class);
    target.itemPayAlbumListPayState = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_pay_state, "field 'itemPayAlbumListPayState'", TextView.class);
    target.itemPayAlbumListAlbumName = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_album_name, "field 'itemPayAlbumListAlbumName'", TextView.class);
    target.itemPayAlbumListListenNumberView = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_listen_number_view, "field 'itemPayAlbumListListenNumberView'", ImageView.class);
    target.itemPayAlbumListListenNumber = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_listen_number, "field 'itemPayAlbumListListenNumber'", TextView.class);
    target.itemPayAlbumListCommentNumberView = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_comment_number_view, "field 'itemPayAlbumListCommentNumberView'", ImageView.class);
    target.itemPayAlbumListCommentNumber = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_comment_number, "field 'itemPayAlbumListCommentNumber'", TextView.class);
    target.itemPayAlbumListLikeNumberView = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_like_number_view, "field 'itemPayAlbumListLikeNumberView'", ImageView.class);
    target.itemPayAlbumListLikeNumber = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_like_number, "field 'itemPayAlbumListLikeNumber'", TextView.class);
    target.itemPayAlbumListUpdateTime = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_update_time, "field 'itemPayAlbumListUpdateTime'", TextView.class);
    // The layout lookup expects a ConstraintLayout, matching the click target that the holder tags
    // with its AudioInfo.
    target.itemMainLayout = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_audio_list_main_layout, "field 'itemMainLayout'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    PayAlbumDetailAudioListViewHolder target = holder;
    // Guards against unbinding twice. Because holder is cleared before the fields, any later call
    // fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    // Clearing every view reference keeps the holder from holding on to the row's views after
    // unbinding.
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
    target.itemMainLayout = null;
  }
}
