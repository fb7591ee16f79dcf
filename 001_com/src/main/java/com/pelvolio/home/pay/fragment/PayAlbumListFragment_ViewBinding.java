/*
 * Binding for PayAlbumListFragment: the constructor finds its three views in the inflated layout,
 * failing if any is missing or of the wrong type, and assigns them to the fragment's fields.
 */
package com.pelvolio.home.pay.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumListFragment_ViewBinding implements Unbinder {
  private PayAlbumListFragment target;

  public PayAlbumListFragment_ViewBinding(PayAlbumListFragment target, View source) {
    this.target = target;

    target.payAlbumListOrderNumber = Utils.findRequiredViewAsType(source, R.id.pay_album_list_order_number, "field 'payAlbumListOrderNumber'", TextView.class);
    target.payAlbumListSort = Utils.findRequiredViewAsType(source, R.id.pay_album_list_sort, "field 'payAlbumListSort'", ImageView.class);
    target.payAlbumDetailListView = Utils.findRequiredViewAsType(source, R.id.pay_album_detail_list_view, "field 'payAlbumDetailListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PayAlbumListFragment target = this.target;
    // A second unbind throws, because the first clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payAlbumListOrderNumber = null;
    target.payAlbumListSort = null;
    target.payAlbumDetailListView = null;
  }
}
