/*
 * Sends follow and unfollow requests for a user id and loads another user's info, reporting each
 * outcome to a UserCenterView. follow reports through setFollowResult and unfollow through
 * setLikeResult, each passing the id first and a success flag second. Every callback checks
 * getView() first and drops the result when no view is attached.
 */
package com.pelvolio.home.other.profile;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.other.view.UserCenterView;

public class UserFollowPresenter extends BasePresenter<UserCenterView> {

    /**
     * One DAO, built with the application context and a tag string, serves all three requests.
     */
    private UserCenterDao userCenterDao = new UserCenterDao(KaolaApplication.appContext, "DetailAudioDescribePres");

    /**
     * 订阅
     */
    public void follow(final String followId) {
        userCenterDao.followUser(followId, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                // Success is decided only by which callback fires; the result object is ignored.
                // The same holds for unfollow.
                if (getView() != null)
                    getView().setFollowResult(followId, true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null)
                    getView().setFollowResult(followId, false);
            }
        });
    }

    /**
     * 取消订阅
     */
    public void unfollow(final String uid) {

        userCenterDao.unfollowUser(uid, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                if (getView() != null)
                    getView().setLikeResult(uid, true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null)
                    getView().setLikeResult(uid, false);
            }
        });
    }

    public void loadUserInfo(String systemId) {
        userCenterDao.getOtherUserInfo(systemId, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                // The result is cast without a type check, so the DAO must return a
                // UserCenterUserInfoData or null here; errors pass errorMsg on to showMessage.
                if (getView() != null) {
                    getView().showUserInfo((UserCenterUserInfoData) o);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null) {
                    getView().showMessage(errorMsg);
                }
            }
        });
    }
}
