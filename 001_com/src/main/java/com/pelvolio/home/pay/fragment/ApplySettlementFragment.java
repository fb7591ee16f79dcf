/*
 * Presents one settlement record (start date, total money and apply status) and lets the user
 * apply for settlement, open finance info or open an explanation page. After the enter animation
 * it asks the presenter to load settlement info, and the presenter answers through the
 * ApplySettlementView callbacks, which either bind the views or switch to an error state.
 * settlementInfo keeps the last complete AccountInfo, and a status tap reads it to decide whether
 * applying is allowed and whether a bank name exists. An apply request disables the status view
 * until onApplyResult re-enables it, and a successful apply triggers a reload.
 */
package com.pelvolio.home.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.CheckAccountInfoData;
import com.pelvolio.dao.model.FinanceInfoData;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.discover.SpecialFragment;
import com.pelvolio.home.pay.modle.AccountInfo;
import com.pelvolio.home.pay.presenter.ApplySettlementPresenter;
import com.pelvolio.home.pay.view.ApplySettlementView;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.CommonDialogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplySettlementFragment extends PresenterFragment<ApplySettlementView, ApplySettlementPresenter> implements ApplySettlementView {

    /*申请结算*/
    @BindView(R.id.head_title_view_back)
    ImageView            headTitleViewBack;
    @BindView(R.id.head_title_view_title)
    TextView             headTitleViewTitle;
    @BindView(R.id.head_title_view_explain)
    TextView             headTitleViewExplain;
    @BindView(R.id.apply_settlement_explain_str)
    TextView             applySettlementExplainStr;
    @BindView(R.id.apply_settlement_date_value)
    TextView             applySettlementDateValue;
    @BindView(R.id.apply_settlement_money_value)
    TextView             applySettlementMoneyValue;
    @BindView(R.id.apply_settlement_current_state_value)
    TextView             applySettlementCurrentStateValue;
    @BindView(R.id.apply_settlement_finance_info_more)
    ImageView            applySettlementFinanceInfoMore;
    @BindView(R.id.apply_settlement_date)
    TextView             applySettlementDate;
    @BindView(R.id.apply_settlement_money)
    TextView             applySettlementMoney;
    @BindView(R.id.apply_settlement_current_state)
    TextView             applySettlementCurrentState;
    @BindView(R.id.apply_settlement_error_text)
    TextView             applySettlementErrorText;
    /**
     * Assigned only in showSettlementInfo when both account and finance parts are present; while
     * it is null a status tap does nothing.
     */
    AccountInfo settlementInfo;

    /**
     * Dispatches by view id; every branch except back needs checkNetwork to return true before
     * acting.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.apply_settlement_current_state_value:
                    if (!NetworkUtils.checkNetwork(getContext(), true)) {
                        return;
                    }
                    // apply status 2: settlement can be applied for
                    if (settlementInfo != null
                            && settlementInfo.getCheckAccountInfo() != null
                            && settlementInfo.getCheckAccountInfo().getApplyStatus() == 2) {

                        if (!checkFinanceInfo()) {
                            return;
                        }

                        // Disabling the status view blocks a second apply request while one is
                        // pending; only onApplyResult turns it back on, so without that callback
                        // the view stays unclickable.
                        applySettlementCurrentStateValue.setClickable(false);
                        showLoading();
                        presenter.applySettlement();

                    }
                    break;
                case R.id.apply_settlement_finance_info_more:
                    if (!NetworkUtils.checkNetwork(getContext(), true)) {
                        return;
                    }
                    // Pushes a fresh FinanceInfoFragment with no arguments; the no-finance dialog
                    // makes the same push.
                    getFragmentStack().push((KaolaBaseFragment) new FinanceInfoFragment(), (Bundle) null);
                    break;
                case R.id.head_title_view_back:
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                    break;
                case R.id.head_title_view_explain:
                    if (!NetworkUtils.checkNetwork(getContext(), true)) {
                        return;
                    }
                    String examineUrl = "http://m.radio-app.example/client/pay/profit.html";
                    // Opens the fixed explanation page in a SpecialFragment whose arguments come
                    // from newArguments with that address and false.
                    Bundle args = SpecialFragment.newArguments(examineUrl, false, null, null);
                    getFragmentStack().push(SpecialFragment.class, args);
                    break;
            }
        }
    };

    @Override
    protected ApplySettlementPresenter createPresenter() {
        return new ApplySettlementPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayControllerManager.getInstance().slideOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_settlement, container, false);
        // ButterKnife.bind fills the @BindView fields through ApplySettlementFragment_ViewBinding,
        // so initHeader must run after it or its views would be null.
        ButterKnife.bind(this, view);
        initHeader();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void showSettlementInfo(AccountInfo applySettlementShow) {
        hideLoading();
        // Only an AccountInfo with both account and finance parts is stored; anything else shows
        // the error state and leaves settlementInfo unchanged.
        if (applySettlementShow != null && applySettlementShow.getCheckAccountInfo() != null &&
                applySettlementShow.getFinanceInfo() != null) {
            this.settlementInfo = applySettlementShow;
            bindAccountInfo();
        } else {
            showErrorState();
        }
    }

    @Override
    public void onNetError(String errorMsg) {
        // Shows a fixed no-network toast; errorMsg is ignored.
        hideLoading();
        ToastUtil2.showToast(getContext(),
                getString(R.string.no_net_error_str), Toast.LENGTH_SHORT);
    }

    @Override
    public void showAccountInfo(CheckAccountInfoData checkAccountInfoData) {
        hideLoading();
        // Kept with the rest, so a tap on the status acts on the status shown.
        if (settlementInfo != null && checkAccountInfoData != null) {
            settlementInfo.setCheckAccountInfo(checkAccountInfoData);
        }
        // Binds even when nothing is stored, so the status can be shown while a tap still does
        // nothing; a null argument leaves the views untouched.
        bindAccountInfo(checkAccountInfoData);
    }

    /**
     * All four clickable views share one listener, so the ids switched on in onValidClick must
     * match these views.
     */
    private void initHeader() {
        ViewUtils.setVisibility(headTitleViewExplain, View.VISIBLE);
        headTitleViewExplain.setText(getString(R.string.apply_settlement_explain_str));
        headTitleViewTitle.setText(getString(R.string.apply_settlement_title_str));
        headTitleViewExplain.setOnClickListener(clickListener);
        applySettlementFinanceInfoMore.setOnClickListener(clickListener);
        headTitleViewBack.setOnClickListener(clickListener);
        applySettlementCurrentStateValue.setOnClickListener(clickListener);
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation nextAnim) {
        super.onEnterAnimationEnd(enter, nextAnim);
        if (!NetworkUtils.checkNetwork(getContext(), true)) {
            showSettlementViews();
        } else {
            showLoading();
            presenter.loadSettlementInfo();
        }
    }

    private void showSettlementViews() {
        ViewUtils.setVisibility(applySettlementDate, View.VISIBLE);
        ViewUtils.setVisibility(applySettlementMoney, View.VISIBLE);
        ViewUtils.setVisibility(applySettlementCurrentState, View.VISIBLE);
        ViewUtils.setVisibility(applySettlementErrorText, View.GONE);
    }

    private void bindAccountInfo() {
        // Needs settlementInfo to be non-null; it is only called right after showSettlementInfo
        // stored one.
        bindAccountInfo(settlementInfo.getCheckAccountInfo());
    }

    private void bindAccountInfo(CheckAccountInfoData checkAccountInfo) {
        if (checkAccountInfo == null) {
            return;
        }
        ViewUtils.setVisibility(applySettlementDate, View.VISIBLE);
        ViewUtils.setVisibility(applySettlementMoney, View.VISIBLE);
        ViewUtils.setVisibility(applySettlementCurrentState, View.VISIBLE);
        ViewUtils.setVisibility(applySettlementErrorText, View.GONE);
        applySettlementDateValue.setText(formatDate(checkAccountInfo.getAccountStartTime()));
        applySettlementMoneyValue.setText(checkAccountInfo.getTotalMoney());
        // The status value is made visible again on every bind, so a status 4 that hid it earlier
        // does not carry over. Statuses 1 and 2 show the same text in different colors, 3 shows
        // another text, 4 hides the value, and any other value keeps the earlier text and color.
        ViewUtils.setVisibility(applySettlementCurrentStateValue, View.VISIBLE);
        switch (checkAccountInfo.getApplyStatus()) {
            case 1:
                applySettlementCurrentStateValue.setTextColor(CompatUtils.getThemeColor(getContext(), R.color.income_detail_buy_text_color));
                applySettlementCurrentStateValue.setText(getString(R.string.apply_settlement_apply_settlement_str));
                break;
            case 2:
                applySettlementCurrentStateValue.setTextColor(CompatUtils.getThemeColor(getContext(), R.color.income_can_settlement_text_color));
                applySettlementCurrentStateValue.setText(getString(R.string.apply_settlement_apply_settlement_str));
                break;
            case 3:
                applySettlementCurrentStateValue.setTextColor(CompatUtils.getThemeColor(getContext(), R.color.income_in_settlement_text_color));
                applySettlementCurrentStateValue.setText(getString(R.string.apply_settlement_apply_in_settlement_str));
                break;
            case 4:
                ViewUtils.setVisibility(applySettlementCurrentStateValue, View.GONE);
                break;
        }
    }

    @Override
    public void onSettlementError(String errorMsg) {
        // Ignores errorMsg and shows the error state.
        hideLoading();
        showErrorState();
    }

    @Override
    public void onApplyResult(boolean isOK, String errorMsg) {
        // Re-enabled before anything else so both a success and a failure restore the tap; a
        // failure with an empty message shows nothing.
        applySettlementCurrentStateValue.setClickable(true);
        hideLoading();
        if (isOK) {
            // On success, settlement info is reloaded so the status is bound from fresh data, and
            // then the mail-sent dialog is shown.
            presenter.loadSettlementInfo();
            showMailSentDialog();
        } else if (StringUtils.isNotEmpty(errorMsg)) {
            ToastUtil2.showToast(getContext(), errorMsg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Passes only when the stored finance info has a non-empty bank name; otherwise it shows the
     * no-finance dialog, whose single action opens FinanceInfoFragment, and returns false.
     */
    private boolean checkFinanceInfo() {
        boolean isOK;
        if (settlementInfo == null || settlementInfo.getFinanceInfo() == null
                || StringUtils.isEmpty(settlementInfo.getFinanceInfo().getBankName())) {
            showNoFinanceDialog();
            isOK = false;
        } else {
            isOK = true;
        }
        return isOK;
    }

    private void showNoFinanceDialog() {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        commonDialogUtil.setSingleOperationListener(() -> getFragmentStack().push((KaolaBaseFragment) new FinanceInfoFragment(), (Bundle) null));
        commonDialogUtil.showAnchorPermissionDialogWithText(getContext(), getString(R.string.no_finance_info_title_str),
                getString(R.string.no_finance_info_str));
    }

    private void showMailSentDialog() {
        CommonDialogUtil commonDialogUtil = new CommonDialogUtil();
        // The single action is an empty lambda, so no follow-up runs when it is chosen.
        commonDialogUtil.setSingleOperationListener(() -> {
        });
        commonDialogUtil.showAnchorPermissionDialogWithText(getContext(), getString(R.string.account_checking_send_mail_title_str),
                getString(R.string.account_checking_send_mail_str));
    }

    /**
     * Both finance callbacks only hide loading; finance data reaches this screen through
     * showSettlementInfo.
     */
    @Override
    public void showFinanceInfo(FinanceInfoData financeInfoData) {
        hideLoading();
    }

    @Override
    public void onFinanceError(String errorMsg) {
        hideLoading();
    }

    /**
     * Treats date as milliseconds since the epoch and formats it as year-month-day with dashes in
     * the default time zone; a new SimpleDateFormat per call means no instance is shared.
     */
    private String formatDate(long date) {
        Date d = new Date(date);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(d);
    }

    /**
     * Hides the three label rows and shows only the error text; the value views keep their last
     * content.
     */
    private void showErrorState() {
        ViewUtils.setVisibility(applySettlementDate, View.GONE);
        ViewUtils.setVisibility(applySettlementMoney, View.GONE);
        ViewUtils.setVisibility(applySettlementCurrentState, View.GONE);
        ViewUtils.setVisibility(applySettlementErrorText, View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            presenter.loadSettlementInfo();
        }
    }
}
