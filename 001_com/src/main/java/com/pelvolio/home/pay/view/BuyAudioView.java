/*
 * Declares callbacks for buying single audios: the audio list, the purchased list, the balance,
 * share info, and a bought or purchased audio to show. Each of the six failure callbacks carries a
 * code and a message, one per step: buy, balance, check, share, pay and submit.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.dao.bean.BuyAlbumShareBean;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.PayBalanceData;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.ArrayList;

public interface BuyAudioView extends BaseView {
    void showAudioList(ArrayList<AudioInfo> audioInfoList);

    void showAudioBought(AudioInfo audioInfo);

    void showShareInfo(BuyAlbumShareBean shareBean);

    void showBalance(PayBalanceData data);

    void onAudioBuyFailed(int code, String errMsg);

    void showPurchasedList(ArrayList<AudioInfo> audioInfoList);

    void onAudioPurchased(AudioInfo audioInfo);

    void onBalanceFailed(int code, String errMsg);

    void onCheckFailed(int code, String errMsg);

    void onShareFailed(int code, String errMsg);

    void onPayFailed(int code, String errMsg);

    void onSubmitFailed(int code, String errMsg);
}
