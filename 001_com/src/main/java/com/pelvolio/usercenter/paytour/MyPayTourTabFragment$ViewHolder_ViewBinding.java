/*
 * Binds the five row views of a pay-tour list item onto a MyPayTourTabFragment.ViewHolder, and can
 * clear them again. The constructor looks up each view by id in the row layout. unbind nulls the
 * same fields and can run only once per binding.
 */
package com.pelvolio.usercenter.paytour;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class MyPayTourTabFragment$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the holder later. It is set to null on unbind, which marks this
   * binding as cleared.
   */
  private MyPayTourTabFragment.ViewHolder holder;

  public MyPayTourTabFragment$ViewHolder_ViewBinding(MyPayTourTabFragment.ViewHolder target,
      View source) {
    this.holder = target;

    // With ButterKnife, a missing view or a view of the wrong class throws here. The quoted field
    // name appears in that error message.
    target.sendReceiveUserImg = Utils.findRequiredViewAsType(source, R.id.send_receive_user_img, "field 'sendReceiveUserImg'", UniversalView.class);
    target.payTourTitlePrefixTv = Utils.findRequiredViewAsType(source, R.id.pay_tour_title_prefix, "field 'payTourTitlePrefixTv'", TextView.class);
    target.payTourTitleSurfixTv = Utils.findRequiredViewAsType(source, R.id.pay_tour_title_surfix, "field 'payTourTitleSurfixTv'", TextView.class);
    target.payTourAmountTv = Utils.findRequiredViewAsType(source, R.id.pay_tour_amount_tv, "field 'payTourAmountTv'", TextView.class);
    target.payTourTime = Utils.findRequiredViewAsType(source, R.id.pay_tour_time, "field 'payTourTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MyPayTourTabFragment.ViewHolder target = this.holder;
    // A second unbind call finds holder already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    target.sendReceiveUserImg = null;
    target.payTourTitlePrefixTv = null;
    target.payTourTitleSurfixTv = null;
    target.payTourAmountTv = null;
    target.payTourTime = null;
  }
}
