/*
 * Binds the thirteen view fields of PayingCalculateFragment to views of its inflated layout by id,
 * and clears them again. The constructor looks up each view and assigns it straight into the
 * fragment's fields, so it must run after inflation. unbind nulls the same fields and may run only
 * once.
 */
package com.pelvolio.home.pay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class PayingCalculateFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private PayingCalculateFragment target;

  /**
   * Each lookup throws if the id is missing or the view has another type, naming the quoted field
   * in the error.
   */
  public PayingCalculateFragment_ViewBinding(PayingCalculateFragment target, View source) {
    this.target = target;

    target.payCalculateAlbumName = Utils.findRequiredViewAsType(source, R.id.pay_calculate_album_name, "field 'payCalculateAlbumName'", TextView.class);
    target.payCalculateOrderNum = Utils.findRequiredViewAsType(source, R.id.pay_calculate_order_num, "field 'payCalculateOrderNum'", TextView.class);
    target.payCalculatePrice = Utils.findRequiredViewAsType(source, R.id.pay_calculate_price, "field 'payCalculatePrice'", TextView.class);
    target.payCalculatePs = Utils.findRequiredViewAsType(source, R.id.pay_calculate_ps, "field 'payCalculatePs'", TextView.class);
    target.payCalculatePayTypeIcon = Utils.findRequiredViewAsType(source, R.id.pay_calculate_pay_type_icon, "field 'payCalculatePayTypeIcon'", ImageView.class);
    target.payCalculatePayTypePs = Utils.findRequiredViewAsType(source, R.id.pay_calculate_pay_type_ps, "field 'payCalculatePayTypePs'", TextView.class);
    target.payCalculatePay = Utils.findRequiredViewAsType(source, R.id.pay_calculate_pay, "field 'payCalculatePay'", TextView.class);
    target.payCalculateResultBackground = Utils.findRequiredViewAsType(source, R.id.pay_calculate_result_background, "field 'payCalculateResultBackground'", ImageView.class);
    target.payCalculateResultSmallBackground = Utils.findRequiredViewAsType(source, R.id.pay_calculate_result_small_background, "field 'payCalculateResultSmallBackground'", ImageView.class);
    target.payCalculateResultView = Utils.findRequiredViewAsType(source, R.id.pay_calculate_result_view, "field 'payCalculateResultView'", ImageView.class);
    target.payCalculateResultText = Utils.findRequiredViewAsType(source, R.id.pay_calculate_result_text, "field 'payCalculateResultText'", TextView.class);
    target.payCalculateAlbumNameTitle = Utils.findRequiredViewAsType(source, R.id.pay_calculate_album_name_title, "field 'payCalculateAlbumNameTitle'", TextView.class);
    target.payCalculateOrderNumTitle = Utils.findRequiredViewAsType(source, R.id.pay_calculate_order_num_title, "field 'payCalculateOrderNumTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PayingCalculateFragment target = this.target;
    // A second unbind call fails here instead of silently nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the check above.
    this.target = null;

    target.payCalculateAlbumName = null;
    target.payCalculateOrderNum = null;
    target.payCalculatePrice = null;
    target.payCalculatePs = null;
    target.payCalculatePayTypeIcon = null;
    target.payCalculatePayTypePs = null;
    target.payCalculatePay = null;
    target.payCalculateResultBackground = null;
    target.payCalculateResultSmallBackground = null;
    target.payCalculateResultView = null;
    target.payCalculateResultText = null;
    target.payCalculateAlbumNameTitle = null;
    target.payCalculateOrderNumTitle = null;
  }
}
