/*
 * Callbacks that ApplySettlementFragment implements to receive settlement data, apply results and
 * errors; there, both finance callbacks only hide loading, and onApplyResult re-enables the status
 * view.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.dao.model.CheckAccountInfoData;
import com.pelvolio.dao.model.FinanceInfoData;
import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.home.pay.modle.AccountInfo;

public interface ApplySettlementView extends BaseView {
    void showSettlementInfo(AccountInfo applySettlementShow);

    void onNetError(String errorMsg);

    void onSettlementError(String errorMsg);

    void onApplyResult(boolean isOK, String errorMsg);

    void showAccountInfo(CheckAccountInfoData checkAccountInfoData);

    void showFinanceInfo(FinanceInfoData financeInfoData);

    void onFinanceError(String errorMsg);
}
