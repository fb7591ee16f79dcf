/*
 * Fills the five view fields of the rank fragment's ListViewHolder from a row view by id, and
 * clears them again in unbind. ListViewHolder's constructor reaches this binding through
 * ButterKnife.bind.
 */
package com.pelvolio.home.paytour;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;
import com.pelvolio.loadimage.UniversalView;

public class PayTourRankTabFragment$ListViewHolder_ViewBinding implements Unbinder {
  private PayTourRankTabFragment.ListViewHolder target;

  public PayTourRankTabFragment$ListViewHolder_ViewBinding(PayTourRankTabFragment.ListViewHolder target,
      View source) {
    this.target = target;

    // The avatar is looked up as a UniversalView, the view that getView later hands to
    // ImageLoader. Any missing or mistyped id throws here, with the field named in the message.
    target.payTourRankuserImg = Utils.findRequiredViewAsType(source, R.id.pay_tour_rank_user_img, "field 'payTourRankuserImg'", UniversalView.class);
    target.payTourRankNumber = Utils.findRequiredViewAsType(source, R.id.pay_tour_rank_number, "field 'payTourRankNumber'", TextView.class);
    target.payTourRankUserName = Utils.findRequiredViewAsType(source, R.id.pay_tour_rank_user_name, "field 'payTourRankUserName'", TextView.class);
    target.payTourRankUserGenderImg = Utils.findRequiredViewAsType(source, R.id.pay_tour_rank_user_gender_img, "field 'payTourRankUserGenderImg'", ImageView.class);
    target.payTourRankMoney = Utils.findRequiredViewAsType(source, R.id.pay_tour_rank_money_amount, "field 'payTourRankMoney'", TextView.class);
  }

  @Override
  public void unbind() {
    PayTourRankTabFragment.ListViewHolder target = this.target;
    // Throws if unbind runs twice for the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.payTourRankuserImg = null;
    target.payTourRankNumber = null;
    target.payTourRankUserName = null;
    target.payTourRankUserGenderImg = null;
    target.payTourRankMoney = null;
  }
}
