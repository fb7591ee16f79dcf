package com.pelvolio.home.album;

import com.pelvolio.home.base.fragment.BaseView;

/**
 * The album detail page as its presenter sees it.
 */
public interface AlbumDetailView extends BaseView {
}
