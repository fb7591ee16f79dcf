/*
 * Requests a page of recommended albums through PageContentDao and hands the outcome to the
 * GuessULikeView passed on each call. Each callback path ends in one delivery: the parsed
 * GuessAlbumListData on success, or null when the result has another type or the request fails.
 */
package com.pelvolio.h.presenter;

import android.content.Context;

import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PageContentDao;
import com.pelvolio.dao.model.GuessAlbumListData;
import com.pelvolio.home.base.fragment.BasePresenter;

/**
 * 猜你喜欢Presenter
 */
public class GuessULikePresenter extends BasePresenter<GuessULikeView> {
    /**
     * Nothing in this class changes pageNum or pageSize, so every request asks for page 1 with 6
     * items.
     */
    private int pageNum = 1;
    private int pageSize = 6;
    private PageContentDao contentDao;

    public GuessULikePresenter(Context context, String tag) {
        super();
        contentDao = new PageContentDao(context, tag);
    }

    public void requestGuessULike(final GuessULikeView iGuessULike) {
        contentDao.getSwitchMoreData(pageSize, pageNum, 200008, new JsonResultCallback() {
            @Override
            public void onResult(Object responseObj) {
                if (responseObj instanceof GuessAlbumListData) {
                    deliverGuessULike((GuessAlbumListData) responseObj, iGuessULike);
                } else { // 数据报错
                    deliverGuessULike(null, iGuessULike);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                deliverGuessULike(null, iGuessULike);
            }
        });
    }

    /**
     * Drops the result when no view was given, so the caller may pass null.
     */
    private void deliverGuessULike(GuessAlbumListData guessULikeData, GuessULikeView iGuessULike) {
        if (iGuessULike != null) {
            iGuessULike.showGuessULike(guessULikeData);
        }
    }
}
