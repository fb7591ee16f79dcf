/*
 * Looks up the button TextView of the button row by id and type and stores it in the holder;
 * unbind clears it, and a second unbind throws IllegalStateException.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumDetailButtonViewHolder_ViewBinding implements Unbinder {
  private PayAlbumDetailButtonViewHolder holder;

  public PayAlbumDetailButtonViewHolder_ViewBinding(PayAlbumDetailButtonViewHolder target,
      View source) {
    holder = target;

    target.detailButton = Utils.findRequiredViewAsType(source, R.id.item_pay_album_detail_button_text, "field 'detailButton'", TextView.class);
  }

  @Override
  public void unbind() {
    PayAlbumDetailButtonViewHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing holder first makes any later unbind fail at the check above.
    holder = null;

    target.detailButton = null;
  }
}
