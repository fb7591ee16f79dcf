/*
 * Pages through the user's liked audio 20 items at a time via MyRadioListDao and sends the results
 * to a MyRadioLikeView. A first load resets the counter and passes the whole MyRadioLikeData to
 * showLikeInfo, while a load-more passes only a copy of its audio list to showAudios. likeData
 * holds the latest successful response, which hasMore and getLikeData read.
 */
package com.pelvolio.home.myradio.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.MyRadioLikeData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.myradio.view.MyRadioLikeView;

import java.util.ArrayList;

public class MyLikePresenter extends BasePresenter<MyRadioLikeView> {

    MyRadioListDao radioListDao;
    MyRadioLikeData likeData;

    private int page;

    public MyLikePresenter() {
        radioListDao = new MyRadioListDao(KaolaApplication.appContext, "MyLikePresenter");
    }

    public void loadLikes(final boolean isMore) {
        if (!isMore){
            page = 0;
        }
        // The counter is pre-incremented, so a fresh load resets to 0 and requests page 1, and a
        // load-more after page 1 requests page 2. A failed load-more steps the counter back, so a
        // retry asks for the same page.
        radioListDao.getLikeList("", 20, ++page, new JsonResultCallback() {

            @Override
            public void onResult(Object object) {
                if (isMore) {
                    if (object != null && object instanceof MyRadioLikeData) {
                        likeData = (MyRadioLikeData) object;
                        if (getView() != null) {
                            // The view receives its own copy of the list, not the list held inside
                            // likeData.
                            ArrayList<AudioInfo> tempAudioList = new ArrayList<>(likeData.getDataList());
                            getView().showAudios(tempAudioList);
                        }
                    } else {
                        // Stepping back here keeps the counter on the last page that loaded, as in
                        // onError.
                        page--;
                        if (getView() != null) {
                            getView().showError("");
                        }
                    }
                } else {
                    if (object != null && object instanceof MyRadioLikeData) {
                        likeData = (MyRadioLikeData) object;
                        if (getView() != null) {
                            getView().showLikeInfo(likeData);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showError("");
                        }
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                if (isMore) {
                    page--;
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

    public boolean hasMore() {
        // Another page is available only when have-next equals 1; before any successful load this
        // returns false.
        if (likeData == null || likeData.getHaveNext() != 1) {
            return false;
        } else {
            return true;
        }
    }

    public MyRadioLikeData getLikeData(){
        return likeData;
    }
}
