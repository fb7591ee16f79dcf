/*
 * Connects OrderDetailFragment's back, title and explain views and its recycler view to the
 * inflated layout, and detaches them again. The constructor finds each id in source and casts it
 * to the field's type; unbind clears the same four fields once.
 */
package com.pelvolio.home.pay.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class OrderDetailFragment_ViewBinding implements Unbinder {
  /**
   * Set until unbind; null means the bindings are already cleared.
   */
  private OrderDetailFragment target;

  public OrderDetailFragment_ViewBinding(OrderDetailFragment target, View source) {
    this.target = target;

    target.headTitleViewBack = Utils.findRequiredViewAsType(source, R.id.head_title_view_back, "field 'headTitleViewBack'", ImageView.class);
    target.headTitleViewTitle = Utils.findRequiredViewAsType(source, R.id.head_title_view_title, "field 'headTitleViewTitle'", TextView.class);
    target.headTitleViewExplain = Utils.findRequiredViewAsType(source, R.id.head_title_view_explain, "field 'headTitleViewExplain'", TextView.class);
    target.orderDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.order_detail_recycler_view, "field 'orderDetailRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrderDetailFragment target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code in OrderDetailFragment that touches these fields finds null.
    target.headTitleViewBack = null;
    target.headTitleViewTitle = null;
    target.headTitleViewExplain = null;
    target.orderDetailRecyclerView = null;
  }
}
