/*
 * Connects OrderDetailImageViewHolder's three view fields to views in its row layout and releases
 * them again. The constructor looks each id up in the source view with findRequiredViewAsType,
 * which throws if a view is missing or of another type. unbind clears its target before nulling
 * the fields, so a second call throws IllegalStateException.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class OrderDetailImageViewHolder_ViewBinding implements Unbinder {
  private OrderDetailImageViewHolder target;

  public OrderDetailImageViewHolder_ViewBinding(OrderDetailImageViewHolder target, View source) {
    this.target = target;

    target.itemOrderDetailPic = Utils.findRequiredViewAsType(source, R.id.item_order_detail_pic, "field 'itemOrderDetailPic'", UniversalView.class);
    target.itemOrderDetailAlbumName = Utils.findRequiredViewAsType(source, R.id.item_order_detail_album_name, "field 'itemOrderDetailAlbumName'", TextView.class);
    target.itemOrderDetailAlbumHost = Utils.findRequiredViewAsType(source, R.id.item_order_detail_album_host, "field 'itemOrderDetailAlbumHost'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderDetailImageViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemOrderDetailPic = null;
    target.itemOrderDetailAlbumName = null;
    target.itemOrderDetailAlbumHost = null;
  }
}
