/*
 * Binds PayAlbumDetailFragment's RecyclerView field from the inflated view and clears it again on
 * unbind.
 */
package com.pelvolio.home.pay.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumDetailFragment_ViewBinding implements Unbinder {
  private PayAlbumDetailFragment target;

  public PayAlbumDetailFragment_ViewBinding(PayAlbumDetailFragment target, View source) {
    this.target = target;

    // Throws when the view id is missing or the view is not a RecyclerView.
    target.payAlbumDetailFreeList = Utils.findRequiredViewAsType(source, R.id.pay_album_detail_free_list, "field 'payAlbumDetailFreeList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PayAlbumDetailFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payAlbumDetailFreeList = null;
  }
}
