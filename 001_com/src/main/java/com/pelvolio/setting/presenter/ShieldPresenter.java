/*
 * Loads a paged list of shielded users and shields or unshields one user through ShieldDao,
 * passing each outcome to the attached ShieldView. The list answers with null on an error or an
 * unexpected result type. setShield builds one callback and sends it to shieldUser or unShieldUser
 * by the flag. The view always gets back the flag, a success value and the uid, so it can match
 * each answer to its user and action.
 */
package com.pelvolio.setting.presenter;

import android.content.Context;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.ShieldDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.bean.ShieldListBean;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.base.fragment.BasePresenter;

/**
 * shield管理
 */

public class ShieldPresenter extends BasePresenter<ShieldView> {
    private ShieldDao shieldDao;

    public ShieldPresenter(Context context, String tag) {
        shieldDao = new ShieldDao(context, tag);
    }

    /**
     * This goes through the shared VolleyManager for the context, not through the DAO, so it
     * cancels every request carrying that tag, whoever sent it.
     */
    public void cancelRequests(Context context, String tag) {
        VolleyManager.getInstance(context).cancelAllRequest(tag);
    }

    public void loadShieldList(int pageNum, int pageSize) {
        // pageNum and pageSize are passed on unchecked.
        shieldDao.getShieldDataList(pageNum, pageSize, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof ShieldListBean) {
                    notifyShieldList((ShieldListBean) obj);
                } else {
                    notifyShieldList(null);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                notifyShieldList(null);
            }
        });
    }

    public void setShield(final boolean isShield, final String otherUid) {
        // isShield and otherUid are final so the callback can echo them to the view with the
        // result.
        JsonResultCallback jsonResultCallback = new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof StatusResultData) {
                    StatusResultData result = (StatusResultData) obj;
                    // Success comes from the server's status; another result type or an error
                    // reports false.
                    notifyShieldResult(isShield, result.isSuccess(), otherUid);
                } else {
                    notifyShieldResult(isShield, false, otherUid);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                notifyShieldResult(isShield, false, otherUid);
            }
        };
        if (isShield) {
            shieldDao.shieldUser(otherUid, jsonResultCallback);
        } else {
            shieldDao.unShieldUser(otherUid, jsonResultCallback);
        }
    }

    private void notifyShieldResult(boolean isShield, boolean result, String otherUid) {
        ShieldView iShieldManager = getView();
        if (iShieldManager != null) {
            iShieldManager.showShieldResult(isShield, result, otherUid);
        }
    }

    private void notifyShieldList(ShieldListBean shieldListBean) {
        ShieldView iShieldManager = getView();

        if (iShieldManager != null) {
            iShieldManager.showShieldList(shieldListBean);
        }
    }
}
