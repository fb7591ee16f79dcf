/*
 * Finds the title value text view in the row by id and assigns it to the holder, throwing if the
 * view is absent or of the wrong type. unbind clears the target reference first and then the
 * field, so a repeated unbind throws IllegalStateException.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class OrderDetailTitleViewHolder_ViewBinding implements Unbinder {
  private OrderDetailTitleViewHolder target;

  public OrderDetailTitleViewHolder_ViewBinding(OrderDetailTitleViewHolder target, View source) {
    this.target = target;

    target.itemOrderDetailTitleValue = Utils.findRequiredViewAsType(source, R.id.item_order_detail_title_value, "field 'itemOrderDetailTitleValue'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemOrderDetailTitleValue = null;
  }
}
