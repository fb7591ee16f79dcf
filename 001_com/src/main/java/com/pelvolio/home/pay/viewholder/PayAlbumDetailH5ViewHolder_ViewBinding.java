/*
 * Looks up the WebView of the web-page row by id and type and assigns it to the holder; unbind
 * clears it, and a second unbind throws IllegalStateException.
 */
package com.pelvolio.home.pay.viewholder;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayAlbumDetailH5ViewHolder_ViewBinding implements Unbinder {
  private PayAlbumDetailH5ViewHolder holder;

  public PayAlbumDetailH5ViewHolder_ViewBinding(PayAlbumDetailH5ViewHolder target, View source) {
    holder = target;

    target.payAlbumDetailViewWeb = Utils.findRequiredViewAsType(source, R.id.pay_album_detail_view_web, "field 'payAlbumDetailViewWeb'", WebView.class);
  }

  @Override
  public void unbind() {
    PayAlbumDetailH5ViewHolder target = holder;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing holder first means any later unbind call fails at the null check.
    holder = null;

    target.payAlbumDetailViewWeb = null;
  }
}
