/*
 * Declares finance info callbacks: data to show, a separate no-data case, and network or finance
 * errors.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.dao.model.FinanceInfoData;
import com.pelvolio.home.base.fragment.BaseView;

public interface FinanceInfoView extends BaseView {
    void showFinanceInfo(FinanceInfoData applySettlementInfo);

    void showNoFinanceInfo();

    void onNetError(String errorMsg);

    void onFinanceError(String errorMsg);
}
