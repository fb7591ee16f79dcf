/*
 * Asks the user-center DAO for the anchor authentication status and the reward status, and passes
 * each answer to the attached AnchorAuthView. checkAnchorAuth always reports back, with null for
 * an unexpected result type or an error, so the view can treat null as unknown. loadAnchorReward
 * reports only a result of the expected type and stays silent otherwise.
 */
package com.pelvolio.setting.presenter;

import android.content.Context;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.bean.AnchorAuthResultBean;
import com.pelvolio.dao.bean.AnchorRewardResultBean;
import com.pelvolio.home.base.fragment.BasePresenter;

/**
 * 主播认证检查
 */
public class AnchorAuthPresenter extends BasePresenter<AnchorAuthView> {

    private UserCenterDao userCenterDao;

    public AnchorAuthPresenter(Context context, String tag) {
        // One DAO per presenter, and every request below goes through it.
        userCenterDao = new UserCenterDao(context, tag);
    }

    public void checkAnchorAuth() {
        userCenterDao.anchorVAuthStatus(new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof AnchorAuthResultBean) {
                    notifyAuthResult((AnchorAuthResultBean) obj);
                } else {
                    notifyAuthResult(null);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                notifyAuthResult(null);
            }
        });
    }

    private void notifyAuthResult(AnchorAuthResultBean anchorAuthResultBean) {
        // The view is looked up when the answer arrives, not when the request was sent, so the
        // view attached at delivery time is the one that counts; with none attached the result is
        // dropped.
        AnchorAuthView iAnchorAuth = getView();
        if (iAnchorAuth != null) {
            iAnchorAuth.showAuthResult(anchorAuthResultBean);
        }
    }

    public void loadAnchorReward(String uid) {
        userCenterDao.anchorRewardStatus(uid, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof AnchorRewardResultBean) {
                    notifyRewardResult((AnchorRewardResultBean) obj);
                }
            }

            // A failed reward request reaches the view with no call at all, unlike
            // checkAnchorAuth, which reports null.
            @Override
            public void onError(int error, String errorMsg) {
            }
        });
    }

    private void notifyRewardResult(AnchorRewardResultBean anchorAuthResultBean) {
        AnchorAuthView iAnchorAuth = getView();
        if (iAnchorAuth != null) {
            iAnchorAuth.showRewardResult(anchorAuthResultBean);
        }
    }
}
