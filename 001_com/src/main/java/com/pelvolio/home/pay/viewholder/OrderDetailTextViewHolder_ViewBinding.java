/*
 * Assigns the holder's title and value text views from its row layout by id, failing if either is
 * missing or is not a TextView. unbind drops the target before nulling the fields, so calling it
 * twice throws IllegalStateException instead of clearing again.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class OrderDetailTextViewHolder_ViewBinding implements Unbinder {
  private OrderDetailTextViewHolder target;

  public OrderDetailTextViewHolder_ViewBinding(OrderDetailTextViewHolder target, View source) {
    this.target = target;

    target.itemOrderDetailTitle = Utils.findRequiredViewAsType(source, R.id.item_order_detail_title, "field 'itemOrderDetailTitle'", TextView.class);
    target.itemOrderDetailValue = Utils.findRequiredViewAsType(source, R.id.item_order_detail_value, "field 'itemOrderDetailValue'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailTextViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemOrderDetailTitle = null;
    target.itemOrderDetailValue = null;
  }
}
