/*
 * Callbacks a presenter uses to push the first list, errors, loading state and appended batches
 * into the screen.
 */
package com.pelvolio.home.other.view;

import com.pelvolio.dao.model.GuessAlbumItem;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.ArrayList;

public interface GuessLikeView extends BaseView {

    void showGuessList(ArrayList<GuessAlbumItem> list);

    void showError(String msg);

    void setLoadingUp(boolean up);

    /**
     * Up set to true means the batch belongs above the current items.
     */
    void appendGuessList(boolean up, ArrayList<GuessAlbumItem> list);
}
