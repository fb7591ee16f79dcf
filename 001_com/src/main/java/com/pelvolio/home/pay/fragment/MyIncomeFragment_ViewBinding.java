/*
 * Connects MyIncomeFragment's seven view fields to the inflated layout and later detaches them.
 * The constructor looks up each id in source and casts the view to the field's type. unbind clears
 * the same fields and can succeed only once per binding.
 */
package com.pelvolio.home.pay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class MyIncomeFragment_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind; a null value marks the binding as already cleared.
   */
  private MyIncomeFragment target;

  public MyIncomeFragment_ViewBinding(MyIncomeFragment target, View source) {
    this.target = target;

    // The quoted field name goes into the error that findRequiredViewAsType raises when the id is
    // missing from source or the view has another type.
    target.myIncomeBack = Utils.findRequiredViewAsType(source, R.id.my_income_back, "field 'myIncomeBack'", ImageView.class);
    target.myIncomeMonthValue = Utils.findRequiredViewAsType(source, R.id.my_income_month_value, "field 'myIncomeMonthValue'", TextView.class);
    target.myIncomeYesterdayValue = Utils.findRequiredViewAsType(source, R.id.my_income_yesterday_value, "field 'myIncomeYesterdayValue'", TextView.class);
    target.myIncomeAllIncomeValue = Utils.findRequiredViewAsType(source, R.id.my_income_all_income_value, "field 'myIncomeAllIncomeValue'", TextView.class);
    target.myIncomeCanExtractValue = Utils.findRequiredViewAsType(source, R.id.my_income_can_extract_value, "field 'myIncomeCanExtractValue'", TextView.class);
    target.myIncomeDetailMore = Utils.findRequiredViewAsType(source, R.id.my_income_detail_more, "field 'myIncomeDetailMore'", ImageView.class);
    target.myIncomeExtract = Utils.findRequiredViewAsType(source, R.id.my_income_extract, "field 'myIncomeExtract'", TextView.class);
  }

  @Override
  public void unbind() {
    MyIncomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later unbind call fails the null check above.
    this.target = null;

    // After this, fragment code that touches these fields, such as refreshIncomeViews, will find
    // null.
    target.myIncomeBack = null;
    target.myIncomeMonthValue = null;
    target.myIncomeYesterdayValue = null;
    target.myIncomeAllIncomeValue = null;
    target.myIncomeCanExtractValue = null;
    target.myIncomeDetailMore = null;
    target.myIncomeExtract = null;
  }
}
