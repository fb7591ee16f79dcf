/*
 * Fetches the cost of an album or audio purchase and the user's balance, and carries out the
 * purchase, passing each outcome to the attached PayInfoView. The methods are independent requests
 * that share only one PayDao. Each callback checks that a view is still attached. A null or
 * unexpected result becomes the matching failure callback with code -1 and an empty message, and
 * errors keep their own code and message.
 */
package com.pelvolio.home.pay.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PayDao;
import com.pelvolio.dao.bean.PayInfoBean;
import com.pelvolio.dao.model.BuyAudioListResultData;
import com.pelvolio.dao.model.PayBalanceData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.view.PayInfoView;

public class PayingCalculatePresenter extends BasePresenter<PayInfoView> {

    /**
     * One PayDao, created with the application context, serves the cost, balance and purchase
     * requests.
     */
    private PayDao payDao = new PayDao(KaolaApplication.appContext, "PayingCalculatePresenter");

    /**
     * 加载费用信息
     */
    public void loadPayInfo(String albumId, String type, String audioIds) {
        // albumId, type and audioIds are passed through unchanged. A PayInfoBean goes to
        // showPayInfo and anything else to onPayInfoFailed.
        payDao.getPayInfo(albumId, type, audioIds, new JsonResultCallback() {
            @Override
            public void onResult(Object t) {
                if (t != null && t instanceof PayInfoBean) {
                    if (getView() != null) {
                        getView().showPayInfo((PayInfoBean) t);
                    }
                } else {
                    if(getView() != null) {
                        getView().onPayInfoFailed(-1,"");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(getView() != null) {
                    getView().onPayInfoFailed(errorCode,errorMessage);
                }
            }
        });
    }

    /**
     * 加载余额
     */
    public void loadBalance() {
        // Only a PayBalanceData result reaches showBalance; every other outcome ends in
        // onBalanceFailed.
        payDao.getUserBalance(new JsonResultCallback() {
            @Override
            public void onResult(Object t) {
                if (t != null && t instanceof PayBalanceData) {
                    if (getView() != null) {
                        getView().showBalance((PayBalanceData) t);
                    }
                }else {
                    if(getView() != null) {
                        getView().onBalanceFailed(-1,"");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if(getView() != null) {
                    getView().onBalanceFailed(errorCode,errorMessage);
                }
            }
        });
    }

    /**
     * 购买
     */
    public void purchase(String audioId, String albumId, String type) {
        // type selects the request. "2", built here by String.valueOf(2), buys the whole album and
        // ignores audioId, and "3" buys one audio within the album. Any other value, such as "1",
        // sends nothing and makes no view callback.
        if (type.equals(String.valueOf(2))) {
            payDao.buyAlbum(albumId, new JsonResultCallback() {
                @Override
                public void onResult(Object t) {
                    // Both purchase kinds report a BuyAudioListResultData through showBuyResult
                    // and every failure through onPayFailed.
                    if (t != null && t instanceof BuyAudioListResultData) {
                        if(getView() != null) {
                            getView().showBuyResult((BuyAudioListResultData) t);
                        }
                    }else {
                        if(getView() != null) {
                            getView().onPayFailed(-1,"");
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if(getView() != null) {
                        getView().onPayFailed(errorCode,errorMessage);
                    }
                }
            });
        } else if (type.equals("3")) {
            // Buying a single audio sends both the album id and the audio id.
            payDao.buyAudio(albumId, audioId, new JsonResultCallback() {
                @Override
                public void onResult(Object t) {
                    if (t != null && t instanceof BuyAudioListResultData) {
                        if(getView() != null) {
                            getView().showBuyResult((BuyAudioListResultData) t);
                        }
                    }else {
                        if(getView() != null) {
                            getView().onPayFailed(-1,"");
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if(getView() != null) {
                        getView().onPayFailed(errorCode,errorMessage);
                    }
                }
            });
        }
    }
}
