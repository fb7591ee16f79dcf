/*
 * Pages through one album's audio list and runs purchase-related requests around it, reporting
 * each outcome to the attached BuyAudioView. loadFirstPage resets the page counter and
 * loadNextPage continues from it. Both store the latest AlbumPlaylistData, which hasNextPage and
 * getNextPage then read. updateAudioLike, checkAlbumShare and loadBalance are independent one-shot
 * requests. Every callback fetches the view when it runs and skips the report if none is attached.
 */
package com.pelvolio.home.pay.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PayDao;
import com.pelvolio.dao.PlaylistDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.bean.BuyAlbumShareBean;
import com.pelvolio.dao.model.AlbumPlaylistData;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.PayBalanceData;
import com.pelvolio.dao.model.StatusResultData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.pay.view.BuyAudioView;

public class AlbumListPresenter extends BasePresenter<BuyAudioView> {

    /**
     * Page number for the next request. It is 1 before any load and moves forward by one after
     * each successful page, so it is 2 once loadFirstPage succeeds.
     */
    private int page = 1;

    private PlaylistDao playlistDao = new PlaylistDao(KaolaApplication.appContext,
            "PayAlbumListPresenter");

    private PayDao payDao = new PayDao(KaolaApplication.appContext, "PayAlbumListPresenter");

    private UserCenterDao userCenterDao = new UserCenterDao(KaolaApplication.appContext,
            "PayAlbumListPresenter");

    /**
     * Latest page result from either load method; null until the first successful load.
     */
    private AlbumPlaylistData albumPlaylist;

    /**
     * Returns true before any page has loaded, so paging can start. After that it follows the
     * server's haveNext flag, where only 1 means more pages.
     */
    public boolean hasNextPage() {
        return albumPlaylist == null || albumPlaylist.getHaveNext() == 1;
    }

    /**
     * Gives 0 before the first load and the server's nextPage value after it; loadNextPage does
     * not use this and asks for the local page counter instead.
     */
    public int getNextPage() {
        return albumPlaylist == null ? 0 : albumPlaylist.getNextPage();
    }

    /**
     * Resetting page to 1 starts the list over, for example after a sort change. Each request asks
     * for 20 items with a fixed 0L last argument.
     */
    public void loadFirstPage(long albumId, int sort) {
        page = 1;
        playlistDao.getAlbumPlaylist(albumId, sort, 20, page, 0L,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object t) {
                        if (t == null) {
                            if (getView() != null) {
                                getView().onAudioBuyFailed(-1, "");
                            }
                        } else if (t instanceof AlbumPlaylistData) {
                            // Only an AlbumPlaylistData result stores data and advances the page.
                            // A non-null result of another type reaches neither view callback and
                            // leaves page as it was.
                            albumPlaylist = (AlbumPlaylistData) t;
                            page++;
                            if (getView() != null) {
                                getView().showAudioList(((AlbumPlaylistData) t).getDataList());
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (getView() != null) {
                            getView().onAudioBuyFailed(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * Requests whatever page the counter holds, so calling it before loadFirstPage fetches page 1.
     * Later pages go to showPurchasedList and onBalanceFailed rather than showAudioList and
     * onAudioBuyFailed.
     */
    public void loadNextPage(long albumId, int sort) {
        playlistDao.getAlbumPlaylist(albumId, sort, 20, page, 0L,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object t) {
                        if (t == null) {
                            if (getView() != null) {
                                getView().onBalanceFailed(-1, "");
                            }
                        } else if (t instanceof AlbumPlaylistData) {
                            albumPlaylist = (AlbumPlaylistData) t;
                            // Incremented only on success, so after a failed request the next call
                            // asks for the same page again.
                            page++;
                            if (getView() != null) {
                                getView().showPurchasedList(((AlbumPlaylistData) t).getDataList());
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        if (getView() != null) {
                            getView().onBalanceFailed(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * 更新音频的收藏状态
     *
     * @param isLike    是否收藏状态
     */
    public void updateAudioLike(boolean isLike, final AudioInfo audioInfo) {
        // Sends a like or unlike request with the fixed "200025" argument. A successful like goes
        // to showAudioBought, and any like failure goes to onCheckFailed with code -1 and an empty
        // message, or with the error's own code and message.
        if (isLike) {
            userCenterDao.likeAudio(audioInfo.getAudioId() + "", "200025", new JsonResultCallback() {
                @Override
                public void onResult(Object t) {
                    if (t != null && t instanceof StatusResultData) {
                        StatusResultData data = (StatusResultData) t;
                        if (data.isSuccess()) {
                            if (getView() != null) {
                                getView().showAudioBought(audioInfo);
                            }
                        } else {
                            if (getView() != null) {
                                getView().onCheckFailed(-1, "");
                            }
                        }
                    } else {
                        if (getView() != null) {
                            getView().onCheckFailed(-1, "");
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Like errors with code 50400 are not reported; all other codes go to
                    // onCheckFailed.
                    if (errorCode != 50400) {
                        if (getView() != null) {
                            getView().onCheckFailed(errorCode, errorMessage);
                        }
                    }
                }
            });
        } else {
            // A successful unlike goes to onAudioPurchased, and every unlike failure, including
            // error 50400, goes to onShareFailed.
            userCenterDao.unLikeAudio(audioInfo.getAudioId() + "", "200025", new JsonResultCallback() {
                @Override
                public void onResult(Object t) {
                    if (t != null && t instanceof StatusResultData) {
                        StatusResultData data = (StatusResultData) t;
                        if (data.isSuccess()) {
                            if (getView() != null) {
                                getView().onAudioPurchased(audioInfo);
                            }
                        } else {
                            if (getView() != null) {
                                getView().onShareFailed(-1, "");
                            }
                        }
                    } else {
                        if (getView() != null) {
                            getView().onShareFailed(-1, "");
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (getView() != null) {
                        getView().onShareFailed(errorCode, errorMessage);
                    }
                }
            });
        }
    }

    /**
     * 检查专辑是否分享
     */
    public void checkAlbumShare(String albumId) {
        // A BuyAlbumShareBean result is passed to showShareInfo; a null or other result and any
        // error go to onPayFailed.
        payDao.buyCanAlbumShare(albumId, new JsonResultCallback() {
            @Override
            public void onResult(Object t) {
                if (t != null && t instanceof BuyAlbumShareBean) {
                    if (getView() != null) {
                        getView().showShareInfo((BuyAlbumShareBean) t);
                    }
                } else {
                    if (getView() != null) {
                        getView().onPayFailed(-1, "");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getView() != null) {
                    getView().onPayFailed(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * 加载余额
     */
    public void loadBalance() {
        // A PayBalanceData result is passed to showBalance. A null or other result becomes
        // onSubmitFailed(-1, ""), and errors keep their own code and message.
        payDao.getUserBalance(new JsonResultCallback() {
            @Override
            public void onResult(Object t) {
                if (t != null && t instanceof PayBalanceData) {
                    if (getView() != null) {
                        getView().showBalance((PayBalanceData) t);
                    }
                } else {
                    if (getView() != null) {
                        getView().onSubmitFailed(-1, "");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (getView() != null) {
                    getView().onSubmitFailed(errorCode, errorMessage);
                }
            }
        });
    }
}
