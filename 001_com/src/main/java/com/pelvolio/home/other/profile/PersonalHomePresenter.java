/*
 * Loads another user's profile page from a systemId and reports each part to a MyRadioView.
 * loadAll fires eight independent requests: user info, received-likes count, live shows, created
 * albums, subscriptions, likes, rewards and forbidden state. Each request calls its own view
 * method, so one failing does not stop the others. Most callbacks accept a result only if it has
 * the expected type and otherwise call a per-request fallback, some with an empty string and some
 * with the error message. The three list requests share pageSize and pageNum, which stay at 3 and
 * 1 because nothing in the class changes them.
 */
package com.pelvolio.home.other.profile;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.RewardShortBean;
import com.pelvolio.dao.model.LiveListData;
import com.pelvolio.dao.model.MyRadioLikeData;
import com.pelvolio.dao.model.MyRadioSubscribeData;
import com.pelvolio.dao.model.PersonalLikedNumBean;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.other.view.MyRadioView;
import com.pelvolio.util.UserForbiddenUtil;

public class PersonalHomePresenter extends BasePresenter<MyRadioView> {

    private int pageSize = 3;   // 点赞的专辑/订阅的专辑等按pageSize显示
    private int pageNum = 1;    // 点赞的专辑/订阅的专辑等按pageNum显示
    /**
     * Fixed at 1 and passed straight to getOtherSingleLiveData; nothing in the class changes it.
     */
    private int liveType = 1;
    /**
     * Each DAO is built with the application context and this class's tag string, and one instance
     * serves all of this presenter's requests of its kind.
     */
    private MyRadioListDao myRadioListDao =
            new MyRadioListDao(KaolaApplication.appContext, "PersonalHomePagePresent");
    private LiveDao liveDao =
            new LiveDao(KaolaApplication.appContext, "PersonalHomePagePresent");
    private UserCenterDao userCenterDao =
            new UserCenterDao(KaolaApplication.appContext, "PersonalHomePagePresent");
    private UserPropertyAccountDao propertyAccountDao =
            new UserPropertyAccountDao(KaolaApplication.appContext, "PersonalHomePagePresent");

    /**
     * No ordering between the eight calls: each result comes through its own callback and updates
     * its own part of the view, so one missing result leaves only that part unfilled.
     */
    public void loadAll(String systemId) {
        loadUserInfo(systemId);
        loadLikedNum(systemId);
        loadLiveData(systemId);
        loadAlbumList(systemId);
        loadSubscribeList(systemId);
        loadLikeList(systemId);
        loadRewardInfo(systemId);
        loadForbiddenState(systemId);
    }

    /***
     * 用户信息接口
     */
    public void loadUserInfo(String systemId) {
        userCenterDao.getOtherUserInfo(systemId, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                // instanceof also rejects null, so a null or differently typed result falls
                // through to showNotice("") instead of throwing.
                if (o instanceof UserCenterUserInfoData) {
                    if (getView() != null) {
                        getView().showUserInfo((UserCenterUserInfoData) o);
                    }
                } else {
                    if (getView() != null) {
                        getView().showNotice("");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // The error message is not passed on; a failure shows the same empty notice as a
                // wrong result type.
                if (getView() != null) {
                    getView().showNotice("");
                }
            }
        });
    }

    /***
     * 获取用户收获喜欢的数目
     */
    public void loadLikedNum(String systemId) {
        liveDao.getOtherLikedNum(systemId, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof PersonalLikedNumBean) {
                    if (getView() != null) {
                        getView().showLikedNum((PersonalLikedNumBean) o);
                    }
                } else {
                    // Unlike the error path below, a wrong result type gives an empty warning, as
                    // there is no message to show.
                    if (getView() != null) {
                        getView().showWarning("");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null) {
                    getView().showWarning(errorMsg);
                }
            }
        });
    }

    /***
     * 加载主播自己上架的直播节目
     */
    public void loadLiveData(String systemId) {
        // liveType (1) is sent along with systemId; the result must be a LiveListData to reach
        // showLiveList.
        liveDao.getOtherSingleLiveData(systemId, liveType, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof LiveListData) {
                    if (getView() != null) {
                        getView().showLiveList((LiveListData) o);
                    }
                } else {
                    if (getView() != null) {
                        getView().showHint("");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null) {
                    getView().showHint(errorMsg);
                }
            }
        });
    }

    /***
     * 获取自己创建的节目单
     */
    public void loadAlbumList(String systemId) {
        // Requests page 1 with a page size of 3, taken from the shared paging fields.
        myRadioListDao.getUserAblumList(systemId, pageSize, pageNum, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof MyRadioSubscribeData) {
                    if (getView() != null) {
                        // Created albums are shown through showSubscribeList, while
                        // loadSubscribeList sends the same MyRadioSubscribeData type to
                        // updateSubscribe, so the view tells the two lists apart by which method
                        // is called.
                        getView().showSubscribeList((MyRadioSubscribeData) o);
                    }
                } else {
                    if (getView() != null) {
                        getView().showTip("");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null) {
                    getView().showTip(errorMsg);
                }
            }
        });
    }


    /**
     * 获取订阅列表
     */
    public void loadSubscribeList(String systemId) {
        // Same paging as the album list, plus a fixed "0" argument passed through to the DAO.
        myRadioListDao.getSubscribeListNew(systemId, pageSize, pageNum, "0", new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof MyRadioSubscribeData) {
                    if (getView() != null) {
                        getView().updateSubscribe((MyRadioSubscribeData) o);
                    }
                } else {
                    if (getView() != null) {
                        getView().showAlert("");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null) {
                    // Both the wrong-type and error paths show an empty alert; errorMsg is not
                    // used here.
                    getView().showAlert("");
                }
            }
        });
    }

    /**
     * 获取喜欢列表
     * <p>
     * 个人主页
     */
    public void loadLikeList(String systemId) {
        // Same first page of 3 items, but the expected result type is MyRadioLikeData.
        myRadioListDao.getLikeList(systemId, pageSize, pageNum, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof MyRadioLikeData) {
                    if (getView() != null) {
                        getView().showLikeList((MyRadioLikeData) o);
                    }
                } else {
                    if (getView() != null) {
                        getView().showInfo("");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null) {
                    getView().showInfo(errorMsg);
                }
            }
        });
    }

    /**
     * 我的打赏列表  根据主播系统Id
     */
    public void loadRewardInfo(String systemId) {
        // Only systemId is sent; the result goes to showRewardResult when it is a RewardShortBean,
        // otherwise to showPrompt with an empty string.
        propertyAccountDao.getPersonalRewardInfo(systemId, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o instanceof RewardShortBean) {
                    if (getView() != null) {
                        getView().showRewardResult((RewardShortBean) o);
                    }
                } else {
                    if (getView() != null) {
                        getView().showPrompt("");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null) {
                    getView().showPrompt(errorMsg);
                }
            }
        });
    }

    /**
     * 主播是否禁言
     */
    public void loadForbiddenState(String systemId) {
        // systemId and false come after the listener in the argument list. Only onForbiddenResult
        // reaches the view, passing its flag to setLoading; onCanResult has an empty body, so any
        // result through that path leaves the view unchanged.
        UserForbiddenUtil.getInstance().checkHostForbidden(
                new UserForbiddenUtil.UserForbiddenListener() {
                    @Override
                    public void onForbiddenResult(boolean state) {
                        if (getView() != null) {
                            getView().setLoading(state);
                        }
                    }

                    @Override
                    public void onCanResult(boolean state) {

                    }
                }, systemId, false);
    }

    //订阅当前主播

    public void follow(final String userId) {
        // Success is judged only by which callback fires; the result object is not inspected.
        // userId is final so the anonymous callback can report it back.
        userCenterDao.followUser(userId, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                if (getView() != null) {
                    getView().setSubscribeResult(true, userId);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null) {
                    getView().setSubscribeResult(false, userId);
                }
            }
        });
    }

    /**
     * 取消订阅
     */
    public void unfollow(final String id) {
        // Reports through setLikeResult rather than setSubscribeResult, with the same
        // success-flag-plus-id shape as follow.
        userCenterDao.unfollowUser(id, new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                if (getView() != null) {
                    getView().setLikeResult(true, id);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (getView() != null) {
                    getView().setLikeResult(false, id);
                }
            }
        });
    }
}
