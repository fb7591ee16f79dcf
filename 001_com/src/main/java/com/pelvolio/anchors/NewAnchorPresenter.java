/*
 * Connects the anchor list view to two data objects: LiveDao fetches the general or parameterised
 * anchor pages, and GetFollowsDao handles follow and unfollow. Every callback ends in one view
 * call. A result of the expected type is passed on, while a result of another type or an error
 * becomes null, which the view treats as failure. Results are dropped when getView returns null,
 * so a response that arrives after the view is gone does nothing. The row position given to follow
 * and unfollow is captured by its callback and returned unchanged.
 */
package com.pelvolio.anchors;

import android.content.Context;

import com.pelvolio.dao.GetFollowsDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.LiveDao;
import com.pelvolio.dao.model.AnchorBean;
import com.pelvolio.dao.model.FollowStatusResultData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.user.UserManager;

public class NewAnchorPresenter extends BasePresenter<NewAnchorListView> {
    private LiveDao liveDao;
    private GetFollowsDao followDao;

    public NewAnchorPresenter(Context context, String TAG) {
        liveDao = new LiveDao(context, TAG);
        followDao = new GetFollowsDao(context, TAG);
    }

    /**
     * Requests one page of the list described by data; the callback hands the view an AnchorBean,
     * or null for anything else.
     */
    public void loadNewAnchors(NewAnchorListFragment.NewAnchorListData data, int pageNum, int
            pageSize) {
        liveDao.getNewAnchorListData(data, pageNum, pageSize, new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object instanceof AnchorBean) {
                    AnchorBean anchorBean = (AnchorBean) object;
                    deliverAnchors(anchorBean);
                } else {
                    deliverAnchors(null);
                }
            }

            @Override
            public void onError(int responseCode, String des) {
                deliverAnchors(null);
            }
        });
    }

    /**
     * Same flow as loadNewAnchors, but for the general list, with no list description.
     */
    public void loadAnchors(int pageNum, int pageSize) {
        liveDao.getAnchorListData(pageNum, pageSize, new JsonResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object instanceof AnchorBean) {
                    AnchorBean anchorBean = (AnchorBean) object;
                    deliverAnchors(anchorBean);
                } else {
                    deliverAnchors(null);
                }
            }

            @Override
            public void onError(int responseCode, String des) {
                deliverAnchors(null);
            }
        });
    }

    /**
     * Single delivery point for both list requests; the call is skipped when no view is attached.
     */
    private void deliverAnchors(AnchorBean as) {
        NewAnchorListView view = getView();
        if (view != null) {
            view.showAnchors(as);
        }
    }

    /**
     * Uses the current user's uid from UserManager, so it needs a logged-in user; the fragment
     * sends it only after its login check.
     */
    public void follow(final int position, String anchorId) {
        followDao.follow(UserManager.getInstance().getUserInfo().getUid(), anchorId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof FollowStatusResultData) {
                    deliverFollowResult(position, true, (FollowStatusResultData) obj);
                } else {
                    deliverFollowResult(position, true, null);
                }
            }

            @Override
            public void onError(int responseCode, String des) {
                deliverFollowResult(position, true, null);
            }
        });
    }

    /**
     * Mirror of follow through cancelFollowNew; its results come back through onUnfollowed.
     */
    public void unfollow(final int position, String anchorId) {
        followDao.cancelFollowNew(UserManager.getInstance().getUserInfo().getUid(), anchorId,
                new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj instanceof FollowStatusResultData) {
                    deliverFollowResult(position,  false,  (FollowStatusResultData) obj);
                } else {
                    deliverFollowResult(position,  false,  null);
                }
            }

            @Override
            public void onError(int responseCode, String des) {
                deliverFollowResult(position,  false,  null);
            }
        });
    }

    /**
     * isFollow selects which view callback receives the result; a null result still reaches the
     * view so it can report the failure.
     */
    private void deliverFollowResult(int position, boolean isFollow,
                                     FollowStatusResultData resultData) {
        NewAnchorListView view = getView();
        if (view != null) {
            if (isFollow) {
                view.onFollowed(position, resultData);
            } else {
                view.onUnfollowed(position,  resultData);
            }
        }
    }
}
