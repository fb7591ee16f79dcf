/*
 * Assigns the back button, title and recycler view fields of IncomeDetailFragment from the
 * inflated layout, failing with the quoted field name if an id is missing or has another type.
 * unbind nulls them once and throws on a second call.
 */
package com.pelvolio.home.pay.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class IncomeDetailFragment_ViewBinding implements Unbinder {
  private IncomeDetailFragment target;

  public IncomeDetailFragment_ViewBinding(IncomeDetailFragment target, View source) {
    this.target = target;

    target.headTitleViewBack = Utils.findRequiredViewAsType(source, R.id.head_title_view_back, "field 'headTitleViewBack'", ImageView.class);
    target.headTitleViewTitle = Utils.findRequiredViewAsType(source, R.id.head_title_view_title, "field 'headTitleViewTitle'", TextView.class);
    target.incomeDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.income_detail_recycler_view, "field 'incomeDetailRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    IncomeDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first is what lets a repeated unbind be detected.
    this.target = null;

    target.headTitleViewBack = null;
    target.headTitleViewTitle = null;
    target.incomeDetailRecyclerView = null;
  }
}
