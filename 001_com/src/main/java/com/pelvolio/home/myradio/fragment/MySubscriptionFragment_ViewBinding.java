/*
 * Connects MySubscriptionFragment's mySubscriptionRecyclerView field to the view with that id in
 * an inflated layout, failing if it is missing; unbind clears the field again.
 */
package com.pelvolio.home.myradio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class MySubscriptionFragment_ViewBinding implements Unbinder {
  private MySubscriptionFragment target;

  public MySubscriptionFragment_ViewBinding(MySubscriptionFragment target, View source) {
    this.target = target;

    target.mySubscriptionRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_subscription_recycler_view, "field 'mySubscriptionRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MySubscriptionFragment target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mySubscriptionRecyclerView = null;
  }
}
