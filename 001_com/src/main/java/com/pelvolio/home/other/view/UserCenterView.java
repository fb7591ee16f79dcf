/*
 * Callbacks for the user center screen: user info, follow and like outcomes reported per user id,
 * and a plain message.
 */
package com.pelvolio.home.other.view;

import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.fragment.BaseView;

public interface UserCenterView extends BaseView{

    /**
     * 展示用户信息
     */
    void showUserInfo(UserCenterUserInfoData data);

    /**
     * 设置关注结果
     */
    void setFollowResult(String userId, boolean isSuccess);

    /**
     * The user id comes first here, the reverse of MyRadioView.setLikeResult.
     */
    void setLikeResult(String userId, boolean isSuccess);

    void showMessage(String msg);
}
