package com.pelvolio.home.album;

import com.pelvolio.home.base.mvp.BaseListPresenter;

/**
 * Presenter of AlbumFragmentDetailFragment.
 */
public class AlbumDetailPresenter extends BaseListPresenter<AlbumDetailView> {
}
