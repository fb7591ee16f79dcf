/*
 * Loads one album's details and toggles the subscription to a radio, sending the results to the
 * attached AlbumDetailView. loadAlbumInfo hands an AlbumDetailData to showAlbumDetail or reports a
 * load failure. updateSubscribe picks follow or unfollow from the current state and, only when
 * following, also dispatches a statistics event. Callbacks check that a view is still attached
 * before reporting.
 */
package com.pelvolio.home.pay.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PayDao;
import com.pelvolio.dao.RadioDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.AlbumDetailData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.view.AlbumDetailView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;

public class PayAlbumPresenter extends BasePresenter<AlbumDetailView> {

    private RadioDao radioDao = new RadioDao(KaolaApplication.appContext, "PayAlbumPresenter");

    private PayDao payDao = new PayDao(KaolaApplication.appContext, "PayAlbumPresenter");

    private UserCenterDao userCenterDao = new UserCenterDao(KaolaApplication.appContext, "PayAlbumPresenter");

    public void loadAlbumInfo(String albumId) {
        // A null or non-AlbumDetailData result becomes onAlbumLoadFailed(-1, ""), while errors
        // keep their own code and message.
        radioDao.getAlbumInfo(albumId, new JsonResultCallback() {
            @Override
            public void onResult(Object t) {
                if (t != null && t instanceof AlbumDetailData) {
                    if (getView() != null) {
                        getView().showAlbumDetail((AlbumDetailData) t);
                    }
                } else if (getView() != null) {
                    getView().onAlbumLoadFailed(-1, "");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getView() != null) {
                    getView().onAlbumLoadFailed(errorCode, errorMessage);
                }
            }
        });
    }

    public void updateSubscribe(boolean isSub, String radioId) {
        // isSub is the current state: true sends an unfollow request and false a follow request,
        // both with the fixed "200003" argument.
        if (isSub) {
            userCenterDao.unfollowRadio(radioId,
                    "200003", new JsonResultCallback() {
                        @Override
                        public void onResult(Object t) {
                            // A non-null result is cast to String and passed to onDetailError; a
                            // null result gives the view nothing.
                            if (t != null && getView() != null) {
                                getView().onDetailError((String) t);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            if (getView() != null) {
                                getView().onBalanceFailed(errorCode, errorMessage);
                            }
                        }
                    });
        } else {
            userCenterDao.followRadio(radioId, "", "200003", new JsonResultCallback() {
                @Override
                public void onResult(Object t) {
                    if (t != null && getView() != null) {
                        getView().onNetError((String) t);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (getView() != null) {
                        getView().onPriceFailed(errorCode, errorMessage);
                    }
                }
            });
            // Dispatched right after the follow request is issued, without waiting for its result,
            // so the event is recorded even if following then fails. Unfollowing records no event.
            recordSubscribeEvent(radioId);
        }
    }

    /**
     * Builds a CommonEvent with the radio id and two fixed codes and hands it to the
     * StatisticsManager2 instance obtained from the application context.
     */
    private void recordSubscribeEvent(String radioId) {
        CommonEvent event = new CommonEvent();
        event.setRadioId(radioId);
        event.setPayment("200003");
        event.setSpeed("300054");
        StatisticsManager2.getInstance(KaolaApplication.appContext).
                dispatchEvent((StatisticsEvent) event);
    }
}
