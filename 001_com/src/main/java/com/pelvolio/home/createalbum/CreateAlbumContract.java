/*
 * Declares the view contract that exposes the tag flow layout to the presenter.
 */
package com.pelvolio.home.createalbum;

import com.pelvolio.home.base.fragment.BaseView;
import com.pelvolio.widget.flowlayout.TagFlowLayout;

public interface CreateAlbumContract {
    interface TagFlowView extends BaseView {
        TagFlowLayout getFlowLayout();
    }
}
