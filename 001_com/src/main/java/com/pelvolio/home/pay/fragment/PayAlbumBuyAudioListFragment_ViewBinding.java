/*
 * Connects PayAlbumBuyAudioListFragment's single recycler view field to the inflated layout by id
 * and type, and unbind clears it once.
 */
package com.pelvolio.home.pay.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumBuyAudioListFragment_ViewBinding implements Unbinder {
  private PayAlbumBuyAudioListFragment target;

  public PayAlbumBuyAudioListFragment_ViewBinding(PayAlbumBuyAudioListFragment target,
      View source) {
    this.target = target;

    target.payAlbumBuyAudioListRecycler = Utils.findRequiredViewAsType(source, R.id.pay_album_buy_audio_list_recycler, "field 'payAlbumBuyAudioListRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PayAlbumBuyAudioListFragment target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that touches the recycler field finds null.
    target.payAlbumBuyAudioListRecycler = null;
  }
}
