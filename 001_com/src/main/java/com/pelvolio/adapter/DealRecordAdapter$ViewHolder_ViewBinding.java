/*
 * Binds the seven views of a deal-record row to the fields of DealRecordAdapter.ViewHolder and
 * releases them on unbind. ButterKnife.bind in the holder's constructor finds this class by name
 * and calls this constructor with the holder and the inflated row.
 */
package com.pelvolio.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class DealRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DealRecordAdapter.ViewHolder target;

  /**
   * Each required lookup throws, naming the field, if item_user_property_charge_withdraw lacks the
   * id or the view there has a different type.
   */
  public DealRecordAdapter$ViewHolder_ViewBinding(DealRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.dealRecordImg = Utils.findRequiredViewAsType(source, R.id.deal_record_img, "field 'dealRecordImg'", UniversalView.class);
    target.dealRecordTitle = Utils.findRequiredViewAsType(source, R.id.deal_record_title_text, "field 'dealRecordTitle'", TextView.class);
    target.dealRecordIconAndText = Utils.findRequiredViewAsType(source, R.id.deal_record_icon_and_text, "field 'dealRecordIconAndText'", TextView.class);
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.deal_record_order_number, "field 'orderNumber'", TextView.class);
    target.orderTime = Utils.findRequiredViewAsType(source, R.id.deal_record_order_time, "field 'orderTime'", TextView.class);
    target.orderStatus = Utils.findRequiredViewAsType(source, R.id.deal_record_order_status, "field 'orderStatus'", TextView.class);
    target.orderFailReason = Utils.findRequiredViewAsType(source, R.id.deal_record_fail_reason, "field 'orderFailReason'", TextView.class);
  }

  @Override
  public void unbind() {
    // Taking and nulling target first means a repeated unbind throws IllegalStateException instead
    // of clearing again; after it the holder's fields are all null.
    DealRecordAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dealRecordImg = null;
    target.dealRecordTitle = null;
    target.dealRecordIconAndText = null;
    target.orderNumber = null;
    target.orderTime = null;
    target.orderStatus = null;
    target.orderFailReason = null;
  }
}
