/*
 * Loads the user's purchased content ten items per page through PayDao and hands each page to the
 * attached view. The page counter and the latest successful response live in fields, so hasMore
 * reflects whichever load finished last and should be checked after a load completes. reportState
 * sends a state update for one consume id and ignores the reply.
 */
package com.pelvolio.home.myradio.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.PayDao;
import com.pelvolio.dao.model.AlreadyPaymentData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.myradio.view.AlreadyPaymentView;

/**
 * 已购内容presenter
 */
public class AlreadyPaymentPresenter extends BasePresenter<AlreadyPaymentView> {

    private PayDao payDao;
    /**
     * Starts as an empty object and is replaced only by a successful reply, so a failed load keeps
     * the previous page's have-next flag.
     */
    private AlreadyPaymentData paymentData;
    private MyRadioListDao radioListDao;

    private int page;

    public AlreadyPaymentPresenter() {
        payDao = new PayDao(KaolaApplication.appContext, "AlreadyPaymentPresenter");
        radioListDao = new MyRadioListDao(KaolaApplication.appContext, "AlreadyPaymentPresenter");
        paymentData = new AlreadyPaymentData();
    }

    /**
     * A fresh load restarts at page 1. Load-more moves to the next page before the request, and an
     * error steps it back, so a retry asks for the same page.
     */
    public void loadAlreadyPaid(final boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
        }

        payDao.requestAlreadyBought(page, 10, new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                // A non-null reply of another type is treated like a network error: the page
                // counter steps back and the view gets error code -1.
                if (object != null && object instanceof AlreadyPaymentData) {
                    paymentData = (AlreadyPaymentData) object;
                    if (getView() != null) {
                        getView().showPayments(isLoadMore, paymentData.getDataList());
                    }
                } else {
                    if (isLoadMore) {
                        page--;
                    }
                    if (getView() != null) {
                        getView().showLoadError(-1, "");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isLoadMore) {
                    page--;
                }
                if (getView() != null) {
                    getView().showLoadError(errorCode, errorMsg);
                }
            }
        });
    }

    public boolean hasMore() {
        // Only a have-next value of exactly 1 allows another page; a null response or any other
        // value ends paging.
        if (paymentData == null || paymentData.getHaveNext() != 1) {
            return false;
        } else {
            return true;
        }
    }

    public void reportState(long consumeId) {
        // Both callbacks are empty, so a failed report is neither retried nor shown to the user.
        radioListDao.updateStateReport(consumeId, 1, 0, new JsonResultCallback() {
            @Override
            public void onResult(Object object) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }
}
