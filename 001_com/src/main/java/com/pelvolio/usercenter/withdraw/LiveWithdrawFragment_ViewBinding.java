/*
 * Binds the fragment's view fields to views in an inflated layout and clears them again;
 * ButterKnife.bind finds this class by the target's class name and calls its constructor. Each
 * lookup uses Utils.findRequiredViewAsType, which fails when an id is missing or the view has
 * another type, naming the quoted field in its message.
 */
package com.pelvolio.usercenter.withdraw;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class LiveWithdrawFragment_ViewBinding implements Unbinder {
  /**
   * Holds the target until unbind; null afterwards marks the bindings as released.
   */
  private LiveWithdrawFragment fragment;

  public LiveWithdrawFragment_ViewBinding(LiveWithdrawFragment target, View source) {
    this.fragment = target;

    target.hintImg = Utils.findRequiredViewAsType(source, R.id.live_withdraw_hint_img, "field 'hintImg'", ImageView.class);
    target.exchangeAmountLayout = Utils.findRequiredViewAsType(source, R.id.exchange_amount_layout, "field 'exchangeAmountLayout'", RelativeLayout.class);
    target.exchangeAmountEdit = Utils.findRequiredViewAsType(source, R.id.exchange_amount_edit, "field 'exchangeAmountEdit'", EditText.class);
    target.withdrawAmountRemianToday = Utils.findRequiredViewAsType(source, R.id.withdraw_amount_remian_today, "field 'withdrawAmountRemianToday'", TextView.class);
    target.withdrawAmountLimitation = Utils.findRequiredViewAsType(source, R.id.withdraw_amount_limitation_tip, "field 'withdrawAmountLimitation'", TextView.class);
    target.canWithdrawAmountTv = Utils.findRequiredViewAsType(source, R.id.can_withdraw_amount_tv, "field 'canWithdrawAmountTv'", TextView.class);
    target.payAccountEdit = Utils.findRequiredViewAsType(source, R.id.pay_account_edit, "field 'payAccountEdit'", EditText.class);
    target.userFullNameEdit = Utils.findRequiredViewAsType(source, R.id.user_full_name_edit, "field 'userFullNameEdit'", EditText.class);
    target.confirmBtn = Utils.findRequiredViewAsType(source, R.id.confirm_withdraw_Btn, "field 'confirmBtn'", Button.class);
    target.mLoadFailLayout = Utils.findRequiredViewAsType(source, R.id.layout_load_fail, "field 'mLoadFailLayout'", LinearLayout.class);
    target.mWithdrawMaxTip = Utils.findRequiredViewAsType(source, R.id.withdraw_max_tips_tv, "field 'mWithdrawMaxTip'", TextView.class);
    target.mWithdrawAll = Utils.findRequiredViewAsType(source, R.id.withdraw_all_tv, "field 'mWithdrawAll'", TextView.class);
    target.mWithdrawTotalTip = Utils.findRequiredViewAsType(source, R.id.withdraw_total_tips_tv, "field 'mWithdrawTotalTip'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveWithdrawFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.hintImg = null;
    target.exchangeAmountLayout = null;
    target.exchangeAmountEdit = null;
    target.withdrawAmountRemianToday = null;
    target.withdrawAmountLimitation = null;
    target.canWithdrawAmountTv = null;
    target.payAccountEdit = null;
    target.userFullNameEdit = null;
    target.confirmBtn = null;
    target.mLoadFailLayout = null;
    target.mWithdrawMaxTip = null;
    target.mWithdrawAll = null;
    target.mWithdrawTotalTip = null;
  }
}
