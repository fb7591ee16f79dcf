/*
 * Binds the title bar, amount header, tab indicator and pager views of MyPayTourTabMainFragment's
 * layout onto its fields, and can clear them again. The constructor looks up each of the seven
 * views by id. unbind nulls those same fields and works only once per binding.
 */
package com.pelvolio.usercenter.paytour;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

public class MyPayTourTabMainFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fragment. It is set to null on unbind to mark the binding as
   * cleared.
   */
  private MyPayTourTabMainFragment fragment;

  public MyPayTourTabMainFragment_ViewBinding(MyPayTourTabMainFragment target, View source) {
    this.fragment = target;

    // With ButterKnife, a missing view or a view of the wrong class throws here, naming the quoted
    // field.
    target.mTitleRootView = Utils.findRequiredViewAsType(source, R.id.simple_title_layout_root_view, "field 'mTitleRootView'", RelativeLayout.class);
    target.mTitleLeftImageView = Utils.findRequiredViewAsType(source, R.id.simple_title_layout_left_img, "field 'mTitleLeftImageView'", ImageView.class);
    target.mTitleMiddleTextView = Utils.findRequiredViewAsType(source, R.id.simple_title_layout_title_tv, "field 'mTitleMiddleTextView'", TextView.class);
    target.mPayTourAmount = Utils.findRequiredViewAsType(source, R.id.my_pay_tour_amount_tv, "field 'mPayTourAmount'", TextView.class);
    target.mPayTourAmountTitle = Utils.findRequiredViewAsType(source, R.id.my_pay_tour_amount_title_tv, "field 'mPayTourAmountTitle'", TextView.class);
    target.myPayTourIndicator = Utils.findRequiredViewAsType(source, R.id.my_pay_tour_indicator, "field 'myPayTourIndicator'", TabPageIndicator.class);
    target.myPayTourViewPager = Utils.findRequiredViewAsType(source, R.id.my_pay_tour_viewpager, "field 'myPayTourViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MyPayTourTabMainFragment target = this.fragment;
    // A second unbind call finds the fragment already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    // Nulls the same seven fields the constructor set, so the fragment holds no view references
    // after unbind.
    target.mTitleRootView = null;
    target.mTitleLeftImageView = null;
    target.mTitleMiddleTextView = null;
    target.mPayTourAmount = null;
    target.mPayTourAmountTitle = null;
    target.myPayTourIndicator = null;
    target.myPayTourViewPager = null;
  }
}
