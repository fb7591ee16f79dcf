/*
 * Asks RecommendDao for the lock item of a live program and passes the outcome to the bound
 * PlanLockListener view. requestAddLock shows the fragment loading state, then starts the request.
 * Success, a result of the wrong type and a server error all end in notifyResult, which fetches
 * the view only when the answer arrives.
 */
package com.pelvolio.home.live;

import android.content.Context;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.RecommendDao;
import com.pelvolio.dao.bean.MessageBean;
import com.pelvolio.dao.model.LivePlanAddLockItem;
import com.pelvolio.home.base.fragment.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class LiveAddLockPresenter extends BasePresenter<PlanLockListener> {

    private PlanLockListener view;
    private RecommendDao recommendDao;
    private List<MessageBean> messageList = new ArrayList<>();

    public LiveAddLockPresenter(Context context) {
        recommendDao = new RecommendDao(context, "PrivateLiveSettingFragment.class");
    }

    private void bindView() {
        view = getView();
    }

    public void requestAddLock(long mProgramId, int mType) {
        showFragmentLoading();
        recommendDao.getLiveAddLock(mProgramId, mType, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // Any other result type counts as failure with error code 0, the same code the
                // success path sends. Only onError passes a real code through.
                if (obj instanceof LivePlanAddLockItem) {
                    notifyResult((LivePlanAddLockItem) obj, true, 0);
                } else {
                    notifyResult(null, false, 0);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                notifyResult(null, false, error);
            }
        });
    }

    private void notifyResult(LivePlanAddLockItem t, boolean isSuccess, int errCode) {
        // The view is looked up when the callback runs, not when the request starts. If no view is
        // attached by then, the result is dropped.
        bindView();
        if (view != null) {
            view.onPlanLockSelected(t, isSuccess, errCode);
        }
    }
}
