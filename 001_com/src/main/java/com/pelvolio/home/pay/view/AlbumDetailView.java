/*
 * Declares the callbacks for album detail: the loaded AlbumDetailData, or failures for album,
 * price, balance, network or detail.
 */
package com.pelvolio.home.pay.view;

import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.home.base.fragment.BaseView;

public interface AlbumDetailView extends BaseView {
    void showAlbumDetail(AlbumDetailData albumDetailData);

    void onAlbumLoadFailed(int code, String msg);

    void onPriceFailed(int code, String errMsg);

    void onBalanceFailed(int code, String errMsg);

    void onNetError(String msg);

    void onDetailError(String msg);
}
