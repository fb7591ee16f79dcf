/*
 * Looks up the tab indicator and the ViewPager by id in the fragment's view and stores them in its
 * fields. unbind clears both fields and throws if called a second time. The constructor throws
 * when either id is missing or the view has the wrong type.
 */
package com.pelvolio.home.paytour;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

public class PayTourRankTabMainFragment_ViewBinding implements Unbinder {
  private PayTourRankTabMainFragment target;

  public PayTourRankTabMainFragment_ViewBinding(PayTourRankTabMainFragment target, View source) {
    this.target = target;

    target.mDealRecordTabPageIndicator = Utils.findRequiredViewAsType(source, R.id.pay_tour_tab_page_indicator, "field 'mDealRecordTabPageIndicator'", TabPageIndicator.class);
    target.mDealRecordViewPager = Utils.findRequiredViewAsType(source, R.id.pay_tour_view_pager, "field 'mDealRecordViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PayTourRankTabMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDealRecordTabPageIndicator = null;
    target.mDealRecordViewPager = null;
  }
}
