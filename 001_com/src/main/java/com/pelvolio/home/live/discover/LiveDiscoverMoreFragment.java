/*
 * A list fragment for the "more lives" page: it supplies the base list fragment with a
 * LiveListPresenter that carries the stored category id, a LiveAdapter for rows, and no title. The
 * id is copied into the presenter only when the presenter is created, so setCategoryId affects
 * only presenters built after it is called.
 */
package com.pelvolio.home.live.discover;

import android.widget.BaseAdapter;

import com.pelvolio.adapter.LiveAdapter;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.live.livinglist.BaseListViewFragment;

/**
 * Description : 更多直播页
 */

public class LiveDiscoverMoreFragment extends BaseListViewFragment{

    /**
     * Category id handed to the presenter; it stays 0 until setCategoryId is called.
     */
    private int categoryId;

    @Override
    protected BasePresenter createListPresenter() {
        return createDiscoverMorePresenter();
    }

    public void setCategoryId(int id) {
        categoryId = id;
    }

    protected LiveListPresenter createDiscoverMorePresenter() {
        LiveListPresenter livingDisCoverMorePresenter = new LiveListPresenter();
        livingDisCoverMorePresenter.setCategoryId(categoryId);
        return livingDisCoverMorePresenter;
    }

    @Override
    protected boolean showTitle() {
        return false;
    }


    @Override
    protected BaseAdapter createAdapter() {
        return new LiveAdapter(getSafeContext());
    }

}
