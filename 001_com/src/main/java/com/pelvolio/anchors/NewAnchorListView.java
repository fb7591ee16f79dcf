/*
 * Callbacks that NewAnchorPresenter uses to hand its view anchor pages and follow or unfollow
 * results together with the row position.
 */
package com.pelvolio.anchors;

import com.pelvolio.dao.model.AnchorBean;
import com.pelvolio.dao.model.FollowStatusResultData;
import com.pelvolio.home.base.fragment.BaseView;

public interface NewAnchorListView extends BaseView {
    void showAnchors(AnchorBean anchors);

    void onFollowed(int pos, FollowStatusResultData resultData);
    void onUnfollowed(int pos, FollowStatusResultData resultData);
}
