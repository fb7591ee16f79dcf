/*
 * Contract the withdraw presenters call to show loaded info, submit outcomes, network errors and
 * amount-check codes with tips.
 */
package com.pelvolio.usercenter.withdraw;

import com.pelvolio.home.base.fragment.BaseView;

/**
 * Description :收益提现界面接口
 */
public interface WithdrawView extends BaseView{
    void showWithdrawInfo(Object info);
    void showSubmitResult(boolean success);
    void showNetworkError();
    void showCheckResult(int checkResultCode,float checkedValue,String tipMsg);

}
