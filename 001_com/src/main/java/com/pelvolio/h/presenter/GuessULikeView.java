/*
 * Receives recommended albums; the argument is null when loading failed.
 */
package com.pelvolio.h.presenter;

import com.pelvolio.dao.model.GuessAlbumListData;
import com.pelvolio.home.base.fragment.BaseView;

/**
 * 猜你喜欢view
 */
public interface GuessULikeView extends BaseView {
    void showGuessULike(GuessAlbumListData guessULikeData);
}
