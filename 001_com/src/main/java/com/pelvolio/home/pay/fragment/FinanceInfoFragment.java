/*
 * Shows and edits a payee's bank and tax details. Once the enter animation ends, it asks
 * FinanceInfoPresenter for the stored record. The presenter answers through the FinanceInfoView
 * callbacks, which fill the form, close the screen, hide the tax rows or show a toast. Two fields
 * carry state between these steps: offerTaxInvoice picks the tax mode that the radio images,
 * visible rows, validation and submitted values follow, and financeInfo holds the loaded record
 * whose id and tax code are reused. Confirm checks the form and, when it is complete, sends a
 * newly built FinanceInfoData back through the presenter.
 */
package com.pelvolio.home.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.FinanceInfoData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.pay.dialog.InputDialog;
import com.pelvolio.home.pay.presenter.FinanceInfoPresenter;
import com.pelvolio.home.pay.view.FinanceInfoView;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

public class FinanceInfoFragment extends PresenterFragment implements FinanceInfoView {

    @BindView(R.id.head_title_view_back)
    ImageView headTitleViewBack;

    @BindView(R.id.head_title_view_title)
    TextView headTitleViewTitle;

    @BindView(R.id.finance_info_company_name_value)
    EditText financeInfoCompanyNameValue;

    @BindView(R.id.finance_info_card_number_value)
    EditText financeInfoCardNumberValue;

    @BindView(R.id.finance_info_bank_value)
    EditText financeInfoBankValue;

    @BindView(R.id.finance_info_bank_city_value)
    EditText financeInfoBankCityValue;

    @BindView(R.id.finance_info_bank_son_value)
    EditText financeInfoBankSonValue;

    @BindView(R.id.finance_info_tax_number_value)
    TextView financeInfoTaxNumberValue;

    @BindView(R.id.finance_info_confirm)
    TextView financeInfoConfirm;

    @BindView(R.id.finance_info_pay_type_withhold_iv)
    ImageView financeInfoPayTypeWithholdIv;

    @BindView(R.id.finance_info_offer_tax_invoice_iv)
    ImageView financeInfoOfferTaxInvoiceIv;

    @BindView(R.id.finance_info_pay_type_spinner)
    Spinner financeInfoPayTypeSpinner;

    @BindView(R.id.card_number_divider)
    ImageView cardNumberDivider;

    @BindView(R.id.finance_info_bank)
    TextView financeInfoBank;

    @BindView(R.id.offer_tax_invoice_divider)
    ImageView offerTaxInvoiceDivider;

    @BindView(R.id.finance_info_pay_type_tv)
    TextView financeInfoPayTypeTv;

    @BindView(R.id.finance_info_tax_number_tv)
    TextView financeInfoTaxNumberTv;

    /**
     * False selects the withhold mode and is the value before anything loads; true selects invoice
     * mode, which shows the pay type spinner and tax number row and makes the tax number required.
     */
    private boolean offerTaxInvoice = false;
    /**
     * Record from the last showFinanceInfo call; it stays null when none was returned, so submit
     * then sends no id and no tax code is prefilled.
     */
    private FinanceInfoData financeInfo;

    /**
     * One listener is shared by the five clickable views and dispatches on the clicked view's id;
     * any other id falls through to default and does nothing.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(FinanceInfoFragment.this) {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            switch (id) {
                // The two radio images only flip offerTaxInvoice and redraw, and no typed text is
                // cleared, so a tax number entered before switching to withhold stays in the field
                // but is neither validated nor sent.
                case R.id.finance_info_pay_type_withhold_iv:
                    offerTaxInvoice = false;
                    updateTaxModeViews();
                    break;

                case R.id.finance_info_offer_tax_invoice_iv:
                    offerTaxInvoice = true;
                    updateTaxModeViews();
                    break;

                case R.id.finance_info_tax_number_value:
                    // The tax number view is a TextView, so it is edited only through this dialog,
                    // which opens with the current text and writes the entered string back.
                    InputDialog.create().setActivity(getHostActivity())
                            .setText(financeInfoTaxNumberValue.getText().toString())
                            .setFragmentManager(getChildFragmentManager())
                            // 更新tax number
                            .setOnInputListener(commentStr -> financeInfoTaxNumberValue.setText(commentStr)).show();
                    break;

                case R.id.finance_info_confirm:
                    // Nothing is sent while a required field is empty; the user only sees the
                    // incomplete-form toast.
                    if (isFormValid()) {
                        submitFinanceInfo();

                    } else {
                        // 表单未填写完整
                        ToastUtil2.showToast(getContext(),
                                getString(R.string.finance_info_affirm_incomplete_str),
                                Toast.LENGTH_SHORT);
                    }
                    break;

                case R.id.head_title_view_back:
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Delegates to createFinancePresenter so a subclass can supply another presenter; the casts to
     * FinanceInfoPresenter elsewhere require whatever it returns to be of that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createFinancePresenter();
    }

    protected FinanceInfoPresenter createFinancePresenter() {
        return new FinanceInfoPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Slides the shared playback controller out of view as soon as this screen is created.
        PlayControllerManager.getInstance().slideOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finance_info, container, false);
        // Binding has to come before initViews, which dereferences the bound fields.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initViews() {
        // 初始化view
        headTitleViewTitle.setText(R.string.finance_info_title_str);
        financeInfoConfirm.setOnClickListener(clickListener);
        headTitleViewBack.setOnClickListener(clickListener);
        financeInfoPayTypeWithholdIv.setOnClickListener(clickListener);
        financeInfoOfferTaxInvoiceIv.setOnClickListener(clickListener);
        financeInfoTaxNumberValue.setOnClickListener(clickListener);
        // 初始化下拉列表
        initPayTypeSpinner();
    }

    /**
     * The loading indicator stays up until one of the presenter callbacks below hides it, whether
     * the load worked or not.
     */
    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
        // request financeInfo
        showLoading();
        ((FinanceInfoPresenter) presenter).loadFinanceInfo();
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation animation) {
        super.onEnterAnimationEnd(enter, animation);
        // The first request is issued from here, after the transition animation, rather than from
        // onCreateView.
        onFirstLoad();
    }

    @Override
    public void showFinanceInfo(FinanceInfoData financeInfoData) {
        // 显示财务信息
        hideLoading();
        financeInfo = financeInfoData;
        if (financeInfo != null) {
            fillForm();
        } else {
            // 默认选中代扣个税
            updateTaxModeViews();
        }
    }

    @Override
    public void onNetError(String errorMsg) {
        // failed to fetch finance info
        hideLoading();
        // After a network failure the text fields stay visible, but both radio images are drawn
        // unselected and every tax row is hidden, so no mode appears chosen.
        hideFormViews();
    }

    @Override
    public void showNoFinanceInfo() {
        hideLoading();
        // With no stored record, the screen is closed through the activity's back handling instead
        // of showing an empty form.
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onFinanceError(String errorMsg) {
        hideLoading();
        // An empty message produces no toast, and the form is left as it was.
        if (StringUtils.isNotEmpty(errorMsg)) {
            ToastUtil2.showToast(getContext(), errorMsg, Toast.LENGTH_SHORT);
        }
    }

    private void fillForm() {

        financeInfoCompanyNameValue.setText(financeInfo.getPayee());
        financeInfoCardNumberValue.setText(financeInfo.getBankAccountCode());
        financeInfoBankValue.setText(financeInfo.getBank());
        financeInfoBankSonValue.setText(financeInfo.getBankName());
        financeInfoBankCityValue.setText(financeInfo.getCityOfBank());
        // Only taxMode 1 selects withhold; any other value, such as 2, selects invoice mode.
        if (financeInfo.getTaxMode() == 1) {
            offerTaxInvoice = false;
        } else {
            offerTaxInvoice = true;
        }

        updateTaxModeViews();
    }

    private void hideFormViews() {
        // Both radio images get the unselected drawable and the five tax-mode views are hidden,
        // unlike updateTaxModeViews, which always marks one mode selected.
        financeInfoOfferTaxInvoiceIv.setImageResource(R.drawable.storage_path_set);
        financeInfoPayTypeWithholdIv.setImageResource(R.drawable.storage_path_set);
        ViewUtils.setVisibility(financeInfoPayTypeTv, View.GONE);
        ViewUtils.setVisibility(financeInfoTaxNumberTv, View.GONE);
        ViewUtils.setVisibility(offerTaxInvoiceDivider, View.GONE);
        ViewUtils.setVisibility(financeInfoPayTypeSpinner, View.GONE);
        ViewUtils.setVisibility(financeInfoTaxNumberValue, View.GONE);
    }

    private void updateTaxModeViews() {
        if (offerTaxInvoice) {
            // The loaded tax code is copied in only when a record exists and its code is
            // non-empty. Because this runs on every switch to invoice mode, it also replaces a
            // number typed through the dialog whenever such a code exists.
            if (financeInfo != null && StringUtils.isNotEmpty(financeInfo.getTaxCode())) {
                // tax number
                financeInfoTaxNumberValue.setText(financeInfo.getTaxCode());
            }
            // 提供发票
            financeInfoOfferTaxInvoiceIv.setImageResource(R.drawable.storage_path_set_d);
            financeInfoPayTypeWithholdIv.setImageResource(R.drawable.storage_path_set);
            ViewUtils.setVisibility(financeInfoPayTypeTv, View.VISIBLE);
            ViewUtils.setVisibility(financeInfoTaxNumberTv, View.VISIBLE);
            ViewUtils.setVisibility(offerTaxInvoiceDivider, View.VISIBLE);
            ViewUtils.setVisibility(financeInfoPayTypeSpinner, View.VISIBLE);
            ViewUtils.setVisibility(financeInfoTaxNumberValue, View.VISIBLE);
        } else {
            // 代扣个税
            financeInfoOfferTaxInvoiceIv.setImageResource(R.drawable.storage_path_set);
            financeInfoPayTypeWithholdIv.setImageResource(R.drawable.storage_path_set_d);
            ViewUtils.setVisibility(financeInfoPayTypeTv, View.GONE);
            ViewUtils.setVisibility(financeInfoTaxNumberTv, View.GONE);
            ViewUtils.setVisibility(offerTaxInvoiceDivider, View.GONE);
            ViewUtils.setVisibility(financeInfoPayTypeSpinner, View.GONE);
            ViewUtils.setVisibility(financeInfoTaxNumberValue, View.GONE);
        }
    }

    private boolean isFormValid() {
        // All five text fields must be non-empty in both modes, and the tax number is checked only
        // when offerTaxInvoice is true. Example: with every bank field filled and an empty tax
        // number, withhold mode gives true and invoice mode gives false.
        return !(StringUtils.isEmpty(financeInfoCompanyNameValue.getText().toString()) ||
                StringUtils.isEmpty(financeInfoCardNumberValue.getText().toString()) ||
                StringUtils.isEmpty(financeInfoBankValue.getText().toString()) ||
                StringUtils.isEmpty(financeInfoBankCityValue.getText().toString()) ||
                StringUtils.isEmpty(financeInfoBankSonValue.getText().toString()) ||
                (offerTaxInvoice && StringUtils.isEmpty(financeInfoTaxNumberValue.getText().toString())));
    }

    private void submitFinanceInfo() {
        // 组装数据并提交
        FinanceInfoData data = new FinanceInfoData();
        // A fresh object is built from the current field text rather than by editing financeInfo,
        // so only the values set below and the id go into the request.
        data.setBank(financeInfoBankValue.getText().toString());
        data.setBankAccountCode(financeInfoCardNumberValue.getText().toString());
        data.setBankName(financeInfoBankSonValue.getText().toString());
        data.setCityOfBank(financeInfoBankCityValue.getText().toString());
        data.setPayee(financeInfoCompanyNameValue.getText().toString());

        if (offerTaxInvoice) {
            // Invoice mode sends taxType 1, taxMode 2 and the tax number; withhold sends taxMode 1
            // only and leaves taxType and taxCode at the new object's defaults.
            data.setTaxType(1);
            data.setTaxMode(2);
            data.setTaxCode(financeInfoTaxNumberValue.getText().toString());
        } else {
            data.setTaxMode(1);
        }

        if (financeInfo != null) {
            // Copying the loaded record's id ties the update to that record; without one, the id
            // keeps its default.
            data.setId(financeInfo.getId());
        }

        ((FinanceInfoPresenter) presenter).updateFinanceInfo(data);
    }

    private void initPayTypeSpinner() {
        // 初始化下拉列表
        String[] mPayTypeArray = {"增值税发票"};
        // Offers one fixed choice, so the spinner never has another selection; the first layout
        // draws the closed spinner and the second draws each drop-down row.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(),
                R.layout.item_finance_info_pay_type_view_drop, mPayTypeArray);
        spinnerAdapter.setDropDownViewResource(R.layout.item_finance_info_pay_type_view);
        financeInfoPayTypeSpinner.setAdapter(spinnerAdapter);
    }
}
