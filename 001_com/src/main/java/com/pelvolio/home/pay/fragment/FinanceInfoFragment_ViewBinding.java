/*
 * Connects each annotated view field of FinanceInfoFragment to the view with the matching id in
 * the inflated layout, and later releases those references. The constructor assigns every field at
 * once, and unbind clears them and can succeed only once per binding.
 */
package com.pelvolio.home.pay.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltevel.myradio.R;

public class FinanceInfoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were assigned; unbind sets this to null, which marks the binding as
   * cleared.
   */
  private FinanceInfoFragment target;

  public FinanceInfoFragment_ViewBinding(FinanceInfoFragment target, View source) {
    this.target = target;

    // Each lookup raises an exception naming the quoted field when the id is missing from source
    // or the view has another type, so every listed id must exist in the inflated layout with a
    // compatible class.
    target.headTitleViewBack = Utils.findRequiredViewAsType(source, R.id.head_title_view_back, "field 'headTitleViewBack'", ImageView.class);
    target.headTitleViewTitle = Utils.findRequiredViewAsType(source, R.id.head_title_view_title, "field 'headTitleViewTitle'", TextView.class);
    target.financeInfoCompanyNameValue = Utils.findRequiredViewAsType(source, R.id.finance_info_company_name_value, "field 'financeInfoCompanyNameValue'", EditText.class);
    target.financeInfoCardNumberValue = Utils.findRequiredViewAsType(source, R.id.finance_info_card_number_value, "field 'financeInfoCardNumberValue'", EditText.class);
    target.financeInfoBankValue = Utils.findRequiredViewAsType(source, R.id.finance_info_bank_value, "field 'financeInfoBankValue'", EditText.class);
    target.financeInfoBankCityValue = Utils.findRequiredViewAsType(source, R.id.finance_info_bank_city_value, "field 'financeInfoBankCityValue'", EditText.class);
    target.financeInfoBankSonValue = Utils.findRequiredViewAsType(source, R.id.finance_info_bank_son_value, "field 'financeInfoBankSonValue'", EditText.class);
    // The tax number is looked up as a TextView to match its field type, not as an EditText like
    // the other value fields.
    target.financeInfoTaxNumberValue = Utils.findRequiredViewAsType(source, R.id.finance_info_tax_number_value, "field 'financeInfoTaxNumberValue'", TextView.class);
    target.financeInfoConfirm = Utils.findRequiredViewAsType(source, R.id.finance_info_confirm, "field 'financeInfoConfirm'", TextView.class);
    target.financeInfoPayTypeWithholdIv = Utils.findRequiredViewAsType(source, R.id.finance_info_pay_type_withhold_iv, "field 'financeInfoPayTypeWithholdIv'", ImageView.class);
    target.financeInfoOfferTaxInvoiceIv = Utils.findRequiredViewAsType(source, R.id.finance_info_offer_tax_invoice_iv, "field 'financeInfoOfferTaxInvoiceIv'", ImageView.class);
    // This is the view that initPayTypeSpinner later gives its adapter.
    target.financeInfoPayTypeSpinner = Utils.findRequiredViewAsType(source, R.id.finance_info_pay_type_spinner, "field 'financeInfoPayTypeSpinner'", Spinner.class);
    target.cardNumberDivider = Utils.findRequiredViewAsType(source, R.id.card_number_divider, "field 'cardNumberDivider'", ImageView.class);
    target.financeInfoBank = Utils.findRequiredViewAsType(source, R.id.finance_info_bank, "field 'financeInfoBank'", TextView.class);
    target.offerTaxInvoiceDivider = Utils.findRequiredViewAsType(source, R.id.offer_tax_invoice_divider, "field 'offerTaxInvoiceDivider'", ImageView.class);
    target.financeInfoPayTypeTv = Utils.findRequiredViewAsType(source, R.id.finance_info_pay_type_tv, "field 'financeInfoPayTypeTv'", TextView.class);
    target.financeInfoTaxNumberTv = Utils.findRequiredViewAsType(source, R.id.finance_info_tax_number_tv, "field 'financeInfoTaxNumberTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FinanceInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding keeps no link to the
    // fragment and a repeat call is detected.
    this.target = null;

    // Nulling every field releases the views, so the fragment must not touch them after unbind.
    target.headTitleViewBack = null;
    target.headTitleViewTitle = null;
    target.financeInfoCompanyNameValue = null;
    target.financeInfoCardNumberValue = null;
    target.financeInfoBankValue = null;
    target.financeInfoBankCityValue = null;
    target.financeInfoBankSonValue = null;
    target.financeInfoTaxNumberValue = null;
    target.financeInfoConfirm = null;
    target.financeInfoPayTypeWithholdIv = null;
    target.financeInfoOfferTaxInvoiceIv = null;
    target.financeInfoPayTypeSpinner = null;
    target.cardNumberDivider = null;
    target.financeInfoBank = null;
    target.offerTaxInvoiceDivider = null;
    target.financeInfoPayTypeTv = null;
    target.financeInfoTaxNumberTv = null;
  }
}
