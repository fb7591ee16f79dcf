/*
 * Declares payment callbacks: the buy result, the balance and pay info to show, and failures for
 * pay info, balance and payment, each with a code and message.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.dao.bean.PayInfoBean;
import com.pelvolio.dao.model.BuyAudioListResultData;
import com.pelvolio.dao.model.PayBalanceData;
import com.pelvolio.home.base.fragment.BaseView;

public interface PayInfoView extends BaseView {
    void showBuyResult(BuyAudioListResultData data);

    void showBalance(PayBalanceData data);

    void showPayInfo(PayInfoBean infoBean);

    void onPayInfoFailed(int code, String msg);

    void onBalanceFailed(int code, String msg);

    void onPayFailed(int code, String msg);
}
