/*
 * Gathers the profile screen's shop data, follower count and fan count through three GetFollowsDao
 * requests and combines them into one MyInfoItem for the view. Each fetch wraps a callback call in
 * an Observable that emits a single value: the reply, or false on a null reply or an error. zip
 * therefore still gets an item from a failed source, and the screen shows whatever parts
 * succeeded. checkPersonalLive separately asks AppConfigManager whether personal live is enabled
 * and, if it is, puts the view into its loading state.
 */
package com.pelvolio.home.myradio.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.GetFollowsDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.model.FansNum;
import com.pelvolio.dao.model.ShopData;
import com.pelvolio.home.AppConfigManager;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.myradio.modle.MyInfoItem;
import com.pelvolio.home.myradio.view.MyRadioDetailView;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class MyPresenter extends BasePresenter<MyRadioDetailView> {
    private GetFollowsDao followsDao;

    public MyPresenter() {
    followsDao = new GetFollowsDao(KaolaApplication.appContext, "MyPresenter");
    }

    public void loadMyInfo() {
        // When the user is logged out or offline, nothing is requested and the view is not told.
        if (UserManager.getInstance().isUserLoggedIn() && NetworkUtils.isNetworkConnected(getContext())) {
            Observable<Object> observableShopUrl = Observable.create((ObservableOnSubscribe<Object>) emitter -> fetchShopUrl(emitter));
            Observable<Object> observableFollower = Observable.create((ObservableOnSubscribe<Object>) emitter -> fetchFollowers(emitter));
            Observable<Object> observableFan = Observable.create((ObservableOnSubscribe<Object>) emitter -> fetchFans(emitter));

            // zip pairs the first value from each source in the order shop, followers, fans. That
            // order is why combineInfo reads o2 as followers and o3 as fans.
            Observable.zip(observableShopUrl, observableFollower, observableFan, (o, o2, o3) -> combineInfo(o,o2,o3))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe((io.reactivex.functions.Consumer<MyInfoItem>) myInfoItem -> {
                        if (getView() != null) {
                            getView().showDetail(myInfoItem);
                        }
                    }, (io.reactivex.functions.Consumer<Throwable>) throwable -> {
                        if (getView() != null) {
                            getView().showError("");
                        }
                    });
        }
    }

    private MyInfoItem combineInfo(Object o1, Object o2, Object o3) {
        MyInfoItem myInfoItem = new MyInfoItem();
        // A false placeholder from a failed fetch fails the instanceof check, so that part of the
        // item stays unset.
        if (o1 != null && o1 instanceof ShopData) {
            myInfoItem.setShopData((ShopData) o1);
        }
        if (o2 != null && o2 instanceof FansNum) {
            myInfoItem.setFollowersNum((FansNum) o2);
        }
        if (o3 != null && o3 instanceof FansNum) {
            myInfoItem.setFansNum((FansNum) o3);
        }
        return myInfoItem;
    }

    private void fetchShopUrl(ObservableEmitter<Object> emitter) {
        followsDao.getShopUrl(new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                // A null reply is replaced with false because RxJava 2 rejects null values in
                // onNext.
                if (object != null) {
                    emitter.onNext(object);
                } else {
                    emitter.onNext(false);
                }
            }

            @Override
            public void onError(int resultCode, String resultInfo) {
                // Errors emit false instead of calling onError, so one failed request does not end
                // the zip, and the other two results are still shown.
                emitter.onNext(false);
            }
        });
    }

    private void fetchFollowers(ObservableEmitter<Object> emitter) {
        followsDao.getFollowersNumber(new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object != null) {
                    emitter.onNext(object);
                } else {
                    emitter.onNext(false);
                }
            }

            @Override
            public void onError(int resultCode, String resultInfo) {
                emitter.onNext(false);
            }
        });
    }

    private void fetchFans(ObservableEmitter<Object> emitter) {
        followsDao.getFansNumber(new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object != null) {
                    emitter.onNext(object);
                } else {
                    emitter.onNext(false);
                }
            }

            @Override
            public void onError(int resultCode, String resultInfo) {
                emitter.onNext(false);
            }
        });
    }

    public void checkPersonalLive() {
        AppConfigManager.getInstance(getActivity()).requestUserLive(new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                // The callback's object is ignored; the enabled flag is read from AppConfigManager
                // instead.
                boolean isPersonalLiveEnable = AppConfigManager.getInstance(getActivity()).isUserLive();
                if (isPersonalLiveEnable) {
                    if (getView() != null) {
                        getView().setLoading(true);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {}
        });
    }
}
