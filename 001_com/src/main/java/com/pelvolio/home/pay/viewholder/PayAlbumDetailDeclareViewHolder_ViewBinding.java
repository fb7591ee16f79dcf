/*
 * Looks up the declaration TextView by id and type and assigns it to the holder; unbind clears it,
 * and a second unbind throws IllegalStateException.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumDetailDeclareViewHolder_ViewBinding implements Unbinder {
  private PayAlbumDetailDeclareViewHolder holder;

  public PayAlbumDetailDeclareViewHolder_ViewBinding(PayAlbumDetailDeclareViewHolder target,
      View source) {
    holder = target;

    target.detailDeclare = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_declare, "field 'detailDeclare'", TextView.class);
  }

  @Override
  public void unbind() {
    PayAlbumDetailDeclareViewHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing holder before the field makes any repeated unbind fail at the check above.
    holder = null;

    target.detailDeclare = null;
  }
}
