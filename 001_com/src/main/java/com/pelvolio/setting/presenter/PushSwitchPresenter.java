/*
 * Loads the list of push switches and changes one switch through PushSwitchDao, handing each
 * outcome to the attached PushSwitchView. The list call always answers the view, with null for an
 * unexpected result type or an error. The update call always answers with the same bean it was
 * given, so the view redraws that one switch from the bean's state. When no view is attached, the
 * answer is dropped.
 */
package com.pelvolio.setting.presenter;

import android.content.Context;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PushSwitchDao;
import com.pelvolio.dao.bean.PushSwitchBean;
import com.pelvolio.dao.bean.PushSwitchListBean;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.base.fragment.BasePresenter;

/**
 * 开关管理
 */

public class PushSwitchPresenter extends BasePresenter<PushSwitchView> {

    /**
     * Created once in the constructor; both requests share it.
     */
    private PushSwitchDao pushSwitchDao;

    public PushSwitchPresenter(Context context, String tag) {
        pushSwitchDao = new PushSwitchDao(context, tag);
    }


    /**
     * 加载推送开关列表
     */
    public void loadSwitchList() {
        pushSwitchDao.getSwitchDataList(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof PushSwitchListBean) {
                    notifySwitchList((PushSwitchListBean) obj);
                } else {
                    notifySwitchList(null);
                }
            }


            @Override
            public void onError(int error, String errorMsg) {
                notifySwitchList(null);
            }
        });
    }


    /**
     * A null list tells the view that loading failed or returned something other than a
     * PushSwitchListBean.
     */
    private void notifySwitchList(PushSwitchListBean pushSwitchListBean) {
        PushSwitchView iPushMsgManager = getView();
        if (iPushMsgManager != null) {
            iPushMsgManager.showSwitchList(pushSwitchListBean);
        }
    }

    /**
     * Sends the bean's type and status (0 for open). Only when the server accepts it does the
     * bean's switchOpen take the sent status, so the view shows the switch as the server keeps it;
     * a refused change, another result type or an error leaves it as it was.
     */
    public void updateSwitch(final PushSwitchBean pushSwitchBean) {
        // The type is held as text and parsed here, so a type that isn't a decimal integer throws
        // NumberFormatException before any request is sent.
        pushSwitchDao.setSwitchStatus(Integer.parseInt(pushSwitchBean.getType()), pushSwitchBean.getStatus(), new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof StatusResultData) {
                    StatusResultData statusResultData = (StatusResultData) obj;
                    if (statusResultData.isSuccess()) {
                        // Status 0 maps to open: status 0 gives switchOpen true, and any other
                        // status, say 1, gives false.
                        pushSwitchBean.setSwitchOpen(pushSwitchBean.getStatus() == 0);
                        notifySwitchUpdated(pushSwitchBean);
                    } else {
                        // The bean is still handed back, with switchOpen as it was before the
                        // call.
                        notifySwitchUpdated(pushSwitchBean);
                    }
                } else {
                    notifySwitchUpdated(pushSwitchBean);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                // Network or server errors take the same path as a refusal, so the view always
                // gets one showSwitch call per updateSwitch.
                notifySwitchUpdated(pushSwitchBean);

            }
        });
    }

    private void notifySwitchUpdated(PushSwitchBean pushSwitchBean) {
        PushSwitchView iPushMsgManager = getView();
        if (iPushMsgManager != null) {
            iPushMsgManager.showSwitch(pushSwitchBean);
        }
    }
}
