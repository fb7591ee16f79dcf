/*
 * Declares two callbacks: income data to show, or an error message.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.dao.model.MyIncomeData;
import com.pelvolio.home.base.fragment.BaseView;

public interface IncomeView extends BaseView {
    void showIncome(MyIncomeData myIncomeBean);

    void onIncomeError(String errorMsg);
}
