/*
 * Drives the gift panel: it loads the user's property count and a gift list into a PropView, sends
 * a present to an anchor, and checks a payment result, each through an asynchronous DAO callback.
 * attachView must run first because it creates both DAOs and caches the view. loadProgram should
 * run before refreshPropCount or sendPresent, since both pass the stored programId. DAO errors are
 * logged, and only sendPresent and the pay check report failures to the user.
 */
package com.pelvolio.prop;

import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PropDao;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.PropListBean;
import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.usercenter.propertyaccount.PropertyPresenter;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ToastUtil2;

public class PropPresenter extends BasePresenter<PropView> {
    private UserPropertyAccountDao accountDao;

    /**
     * Cached from getView() in attachView and used by every callback; only attachView sets it.
     */
    PropView view;
    private PropDao propDao;
    /**
     * Zero until loadProgram is called; sent with the count query and with every present.
     */
    private long programId;

    @Override
    public void attachView(PropView view) {
        super.attachView(view);
        this.view = getView();
        // Both DAOs are tagged with the fragment's simple class name.
        accountDao = new UserPropertyAccountDao(getContext(), getFragment().getClass().getSimpleName());
        propDao = new PropDao(getContext(),getFragment().getClass().getSimpleName());
    }


    public void loadProgram(long programId) {
        this.programId = programId;
        // Both requests start at once and complete independently, so the count and the list may
        // arrive in either order.
        refreshPropCount();
        refreshGiftList();
    }

    public void refreshPropCount(){
        accountDao.getPropertyCountByType(PropertyPresenter.TYPE_FOURTH, this.programId, new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                // The count reaches the view as a string; any other result type is only logged and
                // the view keeps its old value.
                if (object instanceof UserPropertyInfo) {
                    view.showPropCount(String.valueOf(((UserPropertyInfo) object).getCount()));
                } else {
                    logError("obj !instanceof UserPropertyInfo");
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                logError("onError = {}", errorCode);
            }
        });
    }

    public void refreshGiftList() {
        // The request always uses the fixed arguments 1 and 10, so every refresh repeats the same
        // query.
        propDao.getGiftList(1,10, new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object instanceof PropListBean) {
                    final PropListBean propListBean=(PropListBean)object;
                    view.showPropList(propListBean.getDataList());
                } else {
                    logError("obj !instanceof PropListBean");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                logError("onError = {}", errorCode);
            }
        });
    }

    public void checkPayResult(String payId){
        // With no network the method returns without showing the loading state or a toast.
        if (NetworkUtils.isNetworkAvailable(getContext(), true)) {
            showFragmentLoading();
            // Every callback path ends in onPaySuccess or onPayFailed, both of which hide the
            // loading shown above; a result that is not StatusResultData counts as failure.
            accountDao.getPayResult(payId,new JsonResultCallback() {
                @Override
                public void onResult(Object result) {
                    if(result instanceof StatusResultData){
                        StatusResultData status=(StatusResultData)result;
                        if(status.isSuccess()){
                            onPaySuccess();
                        }else{
                            onPayFailed();
                        }
                    }else{
                        onPayFailed();
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    onPayFailed();
                }
            });
        }
    }

    public void onPayFailed(){
        hideFragmentLoading();
        ToastUtil2.showShortToast(getActivity(), getActivity().getResources().getString(R.string.pay_fail));
    }

    public void onPaySuccess(){
        hideFragmentLoading();
        ToastUtil2.showShortToast(getActivity(), getActivity().getResources().getString(R.string.pay_success));
    }

    public void sendPresent(long anchorId, long goodId, int goodNum) {
        propDao.getRewardAnchor(anchorId,goodId,goodNum, this.programId, new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                // Any non-null result counts as success, reported with code 10000; a null result
                // reports failure with -3, while onError forwards the server's own code.
                if (null != object) {
                    view.showSendPresentResult(true, 10000);
                } else {
                    view.showSendPresentResult(false, -3);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                logError("onError = {}", errorCode);
                view.showSendPresentResult(false, errorCode);
            }
        });
    }

    private void logError(String msg, Object... args) {
        // Logs at debug level under PropFragment's class, not this presenter's.
        LogConfig.d(PropFragment.class, msg,args);
    }


}
