/*
 * Contract the fragment implements so PropertyPresenter can push asset counts, monthly income or
 * an error message back to the screen.
 */
package com.pelvolio.usercenter.propertyaccount;

import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.dao.model.MyIncomeData;
import com.pelvolio.home.base.fragment.BaseView;

public interface PropertyView extends BaseView {

    /**
     * 展示用户资产信息
     *
     * @param result
     */
    void showUserProperty(UserPropertyInfo result);

    /**
     * 月收入
     * @param myIncome
     */
    void showMyIncome(MyIncomeData myIncome);

    /**
     * 展示错误的提示
     */
    void showError(String errorMsg);

}
