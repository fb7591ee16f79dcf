/*
 * Gathers what the settlement screen needs. The account check and the finance info are requested
 * in parallel, merged into one AccountInfo and handed to the view on the main thread, while
 * applySettlement submits the application itself. The two fetch methods serve both paths: given an
 * emitter they feed the merge, and given null they call the view directly. Every callback checks
 * getView() before reporting, and all requests go through the one UserPropertyAccountDao made in
 * the constructor.
 */
package com.pelvolio.home.pay.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.model.CheckAccountInfoData;
import com.pelvolio.dao.model.FinanceInfoData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.modle.AccountInfo;
import com.pelvolio.home.pay.view.ApplySettlementView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ApplySettlementPresenter extends BasePresenter<ApplySettlementView> {

    private UserPropertyAccountDao accountDao;

    public ApplySettlementPresenter() {
        accountDao = new UserPropertyAccountDao(KaolaApplication.appContext, "ApplySettlementPresenter");
    }

    public void loadSettlementInfo() {
        // Observable.create is lazy, so neither request starts until zip subscribes below. There
        // is no subscribeOn, so the subscription and both DAO calls start on the caller's thread.
        Observable<Object> observableAccountInfo = Observable.create((ObservableOnSubscribe<Object>) emitter -> fetchAccountInfo(emitter));

        Observable<Object> observableFinanceInfo = Observable.create((ObservableOnSubscribe<Object>) emitter -> fetchFinanceInfo(emitter));

        // 合并账户信息与财务信息两个请求的结果
        Observable.zip(observableAccountInfo, observableFinanceInfo, (accountResult, financeResult) -> {
            // The combiner runs once, after each source has emitted one item; neither source ever
            // completes, which zip does not need for a single pairing.
            AccountInfo applySettlementShow = new AccountInfo();
            if ((accountResult != null) && (accountResult instanceof CheckAccountInfoData)) {
                applySettlementShow.setCheckAccountInfo((CheckAccountInfoData) accountResult);
            }
            // A Boolean true from fetchFinanceInfo means the finance request failed or returned no
            // data; it is replaced by an empty FinanceInfoData so the account part can still be
            // shown. Example: a finance error plus a valid account check ends in
            // showSettlementInfo with blank finance fields.
            if ((financeResult != null) && (financeResult instanceof FinanceInfoData)) {
                applySettlementShow.setFinanceInfo((FinanceInfoData) financeResult);
            } else if ((financeResult != null) && (financeResult instanceof Boolean)) {
                Boolean isOk = (Boolean) financeResult;
                if (isOk) {
                    FinanceInfoData financeInfoData = new FinanceInfoData();
                    applySettlementShow.setFinanceInfo(financeInfoData);
                }

            }
            return applySettlementShow;
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<AccountInfo>) applySettlementShow -> {
                    // The view gets the merged info only when both parts are present; otherwise it
                    // gets onNetError with an empty message.
                    if (applySettlementShow != null && applySettlementShow.getCheckAccountInfo() != null && applySettlementShow.getFinanceInfo() != null) {
                        if (getView() != null) {
                            getView().showSettlementInfo(applySettlementShow);
                        }
                    } else {
                        if (getView() != null) {
                            getView().onNetError("");
                        }
                    }
                }, (Consumer<Throwable>) throwable -> {
                    // In RxJava 2 an onNext(null) becomes a NullPointerException error, so a
                    // failed or wrong-typed account check from fetchAccountInfo arrives here
                    // rather than in the success consumer.
                    if (getView() != null) {
                        getView().onNetError("");
                    }
                });

    }

    // emitter 为空时直接回调界面，否则把结果交给合并请求
    public void fetchAccountInfo(ObservableEmitter<Object> emitter) {
        accountDao.requestCheckAccountInfo(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // With an emitter only CheckAccountInfoData is forwarded; anything else is emitted
                // as null, which ends the merge in its error path.
                if (emitter != null) {
                    if ((obj != null) && (obj instanceof CheckAccountInfoData)) {
                        emitter.onNext(obj);
                    } else {
                        emitter.onNext(null);
                    }
                } else {
                    if ((obj != null) && (obj instanceof CheckAccountInfoData)) {
                        if (getView() != null) {
                            getView().showAccountInfo((CheckAccountInfoData) obj);
                        }
                    } else {
                        if (getView() != null) {
                            getView().onSettlementError("");
                        }
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                // Errors follow the same split: null into the merge, or the server message to
                // onSettlementError when called standalone.
                if (emitter != null) {
                    emitter.onNext(null);
                } else {
                    if (getView() != null) {
                        getView().onSettlementError(errorMsg);
                    }
                }
            }
        });
    }

    /**
     * Any onResult, whatever its content, counts as success and is reported as true with a null
     * message; only onError reports false, with the server message.
     */
    public void applySettlement() {
        accountDao.checkAccountApply(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (getView() != null) {
                    getView().onApplyResult(true, null);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (getView() != null) {
                    getView().onApplyResult(false, errorMsg);
                }
            }
        });
    }

    // emitter 为空时直接回调界面，否则把结果交给合并请求；无财务信息时发出 true
    public void fetchFinanceInfo(ObservableEmitter<Object> emitter) {
        accountDao.requestFinancialInfo(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (emitter == null) {
                    if ((obj != null) && (obj instanceof FinanceInfoData)) {

                        if (getView() != null) {
                            getView().showFinanceInfo((FinanceInfoData) obj);
                        }
                    } else {
                        if (getView() != null) {
                            getView().onFinanceError("");
                        }
                    }
                } else {
                    // Inside the merge, a missing or wrong-typed finance result is emitted as true
                    // instead of null, so it never fails the zip; the combiner turns it into empty
                    // finance info.
                    if ((obj != null) && (obj instanceof FinanceInfoData)) {
                        emitter.onNext(obj);
                    } else {
                        emitter.onNext(true);
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (emitter == null) {
                    if (getView() != null) {
                        getView().onFinanceError(errorMsg);
                    }
                } else {
                    // An error is likewise emitted as true, so the merged screen still shows when
                    // only the finance request fails.
                    emitter.onNext(true);
                }
            }
        });
    }
}
