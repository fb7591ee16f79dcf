/*
 * Binds the twelve @BindView fields of ApplySettlementFragment to views in its layout and clears
 * them again; ButterKnife.bind finds this class by the target's name plus _ViewBinding. The
 * constructor writes each field straight into the target, so those fields must stay non-private,
 * and each new @BindView needs a matching line here and in unbind.
 */
package com.pelvolio.home.pay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class ApplySettlementFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private ApplySettlementFragment target;

  public ApplySettlementFragment_ViewBinding(ApplySettlementFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type;
    // the quoted field name is used in that message.
    target.headTitleViewBack = Utils.findRequiredViewAsType(source, R.id.head_title_view_back, "field 'headTitleViewBack'", ImageView.class);
    target.headTitleViewTitle = Utils.findRequiredViewAsType(source, R.id.head_title_view_title, "field 'headTitleViewTitle'", TextView.class);
    target.headTitleViewExplain = Utils.findRequiredViewAsType(source, R.id.head_title_view_explain, "field 'headTitleViewExplain'", TextView.class);
    target.applySettlementExplainStr = Utils.findRequiredViewAsType(source, R.id.apply_settlement_explain_str, "field 'applySettlementExplainStr'", TextView.class);
    target.applySettlementDateValue = Utils.findRequiredViewAsType(source, R.id.apply_settlement_date_value, "field 'applySettlementDateValue'", TextView.class);
    target.applySettlementMoneyValue = Utils.findRequiredViewAsType(source, R.id.apply_settlement_money_value, "field 'applySettlementMoneyValue'", TextView.class);
    target.applySettlementCurrentStateValue = Utils.findRequiredViewAsType(source, R.id.apply_settlement_current_state_value, "field 'applySettlementCurrentStateValue'", TextView.class);
    target.applySettlementFinanceInfoMore = Utils.findRequiredViewAsType(source, R.id.apply_settlement_finance_info_more, "field 'applySettlementFinanceInfoMore'", ImageView.class);
    target.applySettlementDate = Utils.findRequiredViewAsType(source, R.id.apply_settlement_date, "field 'applySettlementDate'", TextView.class);
    target.applySettlementMoney = Utils.findRequiredViewAsType(source, R.id.apply_settlement_money, "field 'applySettlementMoney'", TextView.class);
    target.applySettlementCurrentState = Utils.findRequiredViewAsType(source, R.id.apply_settlement_current_state, "field 'applySettlementCurrentState'", TextView.class);
    target.applySettlementErrorText = Utils.findRequiredViewAsType(source, R.id.apply_settlement_error_text, "field 'applySettlementErrorText'", TextView.class);
  }

  @Override
  public void unbind() {
    ApplySettlementFragment target = this.target;
    // A second unbind throws IllegalStateException rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the fragment from holding views after unbind.
    target.headTitleViewBack = null;
    target.headTitleViewTitle = null;
    target.headTitleViewExplain = null;
    target.applySettlementExplainStr = null;
    target.applySettlementDateValue = null;
    target.applySettlementMoneyValue = null;
    target.applySettlementCurrentStateValue = null;
    target.applySettlementFinanceInfoMore = null;
    target.applySettlementDate = null;
    target.applySettlementMoney = null;
    target.applySettlementCurrentState = null;
    target.applySettlementErrorText = null;
  }
}
