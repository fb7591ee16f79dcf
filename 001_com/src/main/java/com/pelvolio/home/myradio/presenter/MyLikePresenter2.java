/*
 * Loads the user's liked audios page by page for a MyRadioAudioView. A first load resets the
 * counter and hands the list to showAudioList, and a load-more hands it to showMoreAudios. Each
 * successful page replaces likeData, and hasMore and getLikeData read from it. Every view call is
 * guarded by a null check on getView(), so a response that arrives with no attached view is
 * dropped.
 */
package com.pelvolio.home.myradio.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.MyRadioLikeData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.myradio.view.MyRadioAudioView;

import java.util.ArrayList;

/**
 * 我的喜欢
 */
public class MyLikePresenter2 extends BasePresenter<MyRadioAudioView> {
    /**
     * Holds only the most recent successful page, not the merged list. Each success overwrites it.
     */
    MyRadioLikeData likeData;

    private int page;
    MyRadioListDao listDao = new MyRadioListDao(KaolaApplication.appContext, "MyLikePresenter");

    public void loadLikePage(final boolean isMore, String uid) {
        // A first load restarts at page 0 so the request below asks for page 1.
        if (!isMore){
            page = 0;
        }
        // Each page holds 20 items. The counter advances only when a page loads successfully,
        // so a failed load-more requests the same page again.
        final int requestPage = page + 1;
        listDao.getLikeList(uid, 20, requestPage, new JsonResultCallback(){
            @Override
            public void onResult(final Object obj) {
                if (isMore){
                    // Any other result, including null, counts as a failure. It reports an empty
                    // error message and leaves page unchanged.
                    if (obj != null && obj instanceof MyRadioLikeData) {
                        likeData = (MyRadioLikeData)obj;
                        page = requestPage;
                        if (getView() != null) {
                            // The page's list is copied into a new ArrayList, so the view receives
                            // a list object that is separate from the one held in likeData.
                            ArrayList<AudioInfo> tempAudioList = new ArrayList<>(likeData.getDataList());
                            getView().showMoreAudios(tempAudioList);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showError("");
                        }
                    }
                } else {
                    if (obj != null && obj instanceof MyRadioLikeData) {
                        likeData = (MyRadioLikeData)obj;
                        page = requestPage;
                        ArrayList<AudioInfo> tempAudioList = new ArrayList<>(likeData.getDataList());
                        if (getView() != null) {
                            getView().showAudioList(tempAudioList);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showError("");
                        }
                    }
                }
            }

            @Override
            public void onError(int error, final String errorMsg) {
                // Both branches pass the server message to showError, and neither touches the page
                // counter.
                if (isMore){
                    if (getView() != null) {
                        getView().showError(errorMsg);
                    }
                } else {
                    if (getView() != null) {
                        getView().showError(errorMsg);
                    }
                }
            }
        });
    }

    public boolean hasMore(){
        // Returns false before any successful load. After one, it returns true only when the last
        // loaded page reports haveNext equal to 1.
        return likeData != null && likeData.getHaveNext() == 1;
    }

    public MyRadioLikeData getLikeData() {
        return likeData;
    }
}
