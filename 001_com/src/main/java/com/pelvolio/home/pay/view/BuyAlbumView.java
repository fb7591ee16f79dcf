/*
 * Declares buying callbacks: share info, an audio purchase to show, a bought audio, and buy,
 * balance and check failures, each with a code and message.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.dao.bean.BuyAlbumShareBean;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.home.base.fragment.BaseView;

public interface BuyAlbumView extends BaseView {

    void showShareInfo(BuyAlbumShareBean shareBean);

    void showAudioPurchase(AudioInfo audioInfo);

    void onAudioBought(AudioInfo audioInfo);

    void onBuyFailed(int errorCode, String msg);

    void onBalanceFailed(int code, String msg);

    void onCheckFailed(int code, String msg);
}
