/*
 * Connects the three view fields of OtherSubscriptionFragment to the inflated layout and clears
 * them again on unbind. The constructor looks up each id in the source view and assigns it to the
 * matching field; ButterKnife's findRequiredViewAsType throws if a view is missing or has the
 * wrong type. unbind may run only once.
 */
package com.pelvolio.home.myradio.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class OtherSubscriptionFragment_ViewBinding implements Unbinder {
  private OtherSubscriptionFragment target;

  public OtherSubscriptionFragment_ViewBinding(OtherSubscriptionFragment target, View source) {
    this.target = target;

    target.mySubscriptionRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_subscription_recycler_view, "field 'mySubscriptionRecyclerView'", RecyclerView.class);
    target.headTitleViewBack = Utils.findRequiredViewAsType(source, R.id.head_title_view_back, "field 'headTitleViewBack'", ImageView.class);
    target.headTitleViewTitle = Utils.findRequiredViewAsType(source, R.id.head_title_view_title, "field 'headTitleViewTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    OtherSubscriptionFragment target = this.target;
    // target is set to null after the first unbind, so a second call ends up here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mySubscriptionRecyclerView = null;
    target.headTitleViewBack = null;
    target.headTitleViewTitle = null;
  }
}
