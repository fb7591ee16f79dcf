/*
 * Binds the list view of AlreadyPaymentFragment from its layout and clears it again on unbind.
 */
package com.pelvolio.home.myradio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class AlreadyPaymentFragment_ViewBinding implements Unbinder {
  private AlreadyPaymentFragment fragment;

  public AlreadyPaymentFragment_ViewBinding(AlreadyPaymentFragment target, View source) {
    this.fragment = target;

    // Throws if the layout has no view with this id, or if that view is not a RecyclerView.
    target.alreadyPaymentListView = Utils.findRequiredViewAsType(source, R.id.already_pay_recycler_view, "field 'alreadyPaymentListView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlreadyPaymentFragment target = fragment;
    // A second unbind fails here because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.alreadyPaymentListView = null;
  }
}
