/*
 * Looks up the title and explanation TextViews by id and type and assigns them to the holder;
 * unbind clears both fields, and a second unbind throws IllegalStateException.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumDetailTitleViewHolder_ViewBinding implements Unbinder {
  private PayAlbumDetailTitleViewHolder holder;

  public PayAlbumDetailTitleViewHolder_ViewBinding(PayAlbumDetailTitleViewHolder target,
      View source) {
    holder = target;

    target.detailTitle = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_title, "field 'detailTitle'", TextView.class);
    // The explanation view is bound as well because the holder shows or hides it depending on
    // whether the item has an explanation.
    target.detailDeclare = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_title_declare, "field 'detailDeclare'", TextView.class);
  }

  @Override
  public void unbind() {
    PayAlbumDetailTitleViewHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.detailTitle = null;
    target.detailDeclare = null;
  }
}
