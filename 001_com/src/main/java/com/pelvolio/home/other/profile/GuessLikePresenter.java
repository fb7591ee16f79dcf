/*
 * Fetches a paged "guess you like" album list and pushes it to a GuessLikeView, and separately
 * looks up subscribe status into a field. loadFirstPage resets the shared pageNum to 1 and the
 * view replaces its list, while each loadMore takes the next page and the view appends it; both
 * ask for 20 items with the same fixed numeric argument. albumList holds only the most recent page
 * received, not the accumulated list. Each list callback checks getView() first, so results
 * arriving when no view is attached are dropped.
 */
package com.pelvolio.home.other.profile;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.PageContentDao;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.GuessAlbumListData;
import com.pelvolio.dao.model.MySubscribeShowData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.other.view.GuessLikeView;

public class GuessLikePresenter extends BasePresenter<GuessLikeView> {

    private int pageNum = 0;
    private GuessAlbumListData albumList;
    private MySubscribeShowData subscribeShow;
    private UserCenterDao userCenterDao =
            new UserCenterDao(KaolaApplication.appContext, "GuessWhatYouLikePresent");
    private PageContentDao pageContentDao =
            new PageContentDao(KaolaApplication.appContext, "GuessWhatYouLikePresent");
    private MyRadioListDao myRadioListDao =
            new MyRadioListDao(KaolaApplication.appContext, "GuessWhatYouLikePresent");

    /**
     * Starts the subscribe-status request and then the first-page request; the list request does
     * not depend on the subscribe result.
     */
    public void loadData(int isFirstLoad) {
        loadSubscribeStatus();
        loadFirstPage(isFirstLoad);
    }

    public void loadFirstPage(int isFirstLoad) {
        // Resetting to 1 here means the next loadMore asks for page 2, whatever paging happened
        // before.
        pageNum = 1;
        pageContentDao.getSwitchMoreDataNew(20, pageNum, isFirstLoad, Integer.parseInt("200072"),
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        // Assumes the DAO hands back GuessAlbumListData; the view receives only
                        // its data list.
                        albumList = (GuessAlbumListData) o;
                        if (getView() != null) {
                            getView().showGuessList(albumList.getDataList());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (getView() != null) {
                            getView().showError(errorMsg);
                        }
                    }
                });
    }

    public void loadMore(final boolean isUp) {
        // The page number advances before the request and steps back if that request fails. This
        // call always passes 0 as the first-load flag.
        final int requestedPage = ++pageNum;
        pageContentDao.getSwitchMoreDataNew(20, requestedPage, 0, Integer.parseInt("200072"),
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        albumList = (GuessAlbumListData) o;
                        if (getView() != null) {
                            getView().appendGuessList(isUp, albumList.getDataList());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Rolls back only if no other load has moved pageNum since this request.
                        // With pageNum 2, loadMore sends page 3; if loadFirstPage resets pageNum
                        // to 1 before this failure arrives, 1 != 3 and the reset value stays.
                        // Likewise a second loadMore (page 4) keeps its number if the page-3
                        // request fails.
                        if (pageNum == requestedPage) {
                            pageNum--;
                        }
                        if (getView() != null) {
                            // On failure the view receives only isUp, with no error text, unlike
                            // loadFirstPage.
                            getView().setLoadingUp(isUp);
                        }
                    }
                });
    }

    public void loadSubscribeStatus() {
        myRadioListDao.getMySubscribeStatus(new JsonResultCallback() {
            @Override
            public void onResult(Object o) {
                // Stored only; the view is not notified, and an error leaves the previous value in
                // place.
                subscribeShow = (MySubscribeShowData) o;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

}
