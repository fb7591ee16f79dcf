/*
 * Callbacks a presenter uses to push my-radio data into its view: the live list, liked count,
 * liked and subscribed lists, user info, subscribe and like outcomes keyed by album id, the reward
 * result and the loading state. It also declares seven single-string message methods, and how they
 * differ is left to each implementer.
 */
package com.pelvolio.home.other.view;

import com.pelvolio.dao.bean.RewardShortBean;
import com.pelvolio.dao.model.LiveListData;
import com.pelvolio.dao.model.MyRadioLikeData;
import com.pelvolio.dao.model.MyRadioSubscribeData;
import com.pelvolio.dao.model.PersonalLikedNumBean;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.fragment.BaseView;

public interface MyRadioView extends BaseView {

    void showLiveList(LiveListData liveListData);

    void showLikedNum(PersonalLikedNumBean personalLikedNumBean);

    void showLikeList(MyRadioLikeData myRadioLikeData);

    void showSubscribeList(MyRadioSubscribeData myRadioSubscribeData);

    /**
     * Takes the same data type as showSubscribeList; whether it replaces or merges rows is up to
     * the implementer.
     */
    void updateSubscribe(MyRadioSubscribeData myRadioSubscribeData);

    void showUserInfo(UserCenterUserInfoData userInfo);

    void setSubscribeResult(boolean isSuccess, String albumId);

    void setLikeResult(boolean isSuccess, String albumId);

    void showNotice(String msg);

    void showWarning(String msg);

    void showHint(String msg);

    void showTip(String msg);

    void showAlert(String msg);

    void showInfo(String msg);

    void showPrompt(String msg);

    void setLoading(boolean show);

    void showRewardResult(RewardShortBean reward);
}
