/*
 * Loads the user's subscriptions page by page for a MyRadioSubscribeView. loadPage(false) restarts
 * at page 1 and calls showSubscribeList; loadMore and loadPage(true) request the next page and
 * call showMoreSubscribes. A failed load-more rolls the counter back and shows a warning, while a
 * failed first load shows an error. The latest successful page is kept so that hasMore can read
 * its haveNext flag.
 */
package com.pelvolio.home.myradio.presenter;

import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.model.MyRadioSubscribeData;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.myradio.view.MyRadioSubscribeView;

import java.util.ArrayList;

/**
 *
 * 我的订阅
 * */
public class MySubscriptionPresenter2 extends BasePresenter<MyRadioSubscribeView> {
    private MyRadioSubscribeData subscribeData;
    /**
     * Tracks the last requested page. A first load resets it to 0, and the pre-increment below
     * then makes it 1.
     */
    private int page = 1;
    private MyRadioListDao listDao = new MyRadioListDao(KaolaApplication.appContext, "MySubscriptionPresenter");

    public void loadMore(String uid) {
        loadPage(true, uid);
    }

    public boolean hasMore() {
        // false until a page has loaded; after that it returns true only when the newest page
        // reports haveNext equal to 1.
        return subscribeData != null && subscribeData.getHaveNext() == 1;
    }

    public void loadPage(final boolean isMore, String uid) {
        if (!isMore) {
            page = 0;
        }
        // page is incremented before the request is sent, so a first load asks for page 1 and each
        // load-more asks for the next page, 20 items at a time.
        listDao.getSubscribeListNew(uid, 20, ++page,"0", new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // A success replaces subscribeData and passes a copied list to the view; the
                // counter keeps the page just loaded.
                if (obj != null && (obj instanceof MyRadioSubscribeData)) {
                    subscribeData = (MyRadioSubscribeData) obj;
                    ArrayList<MyRadioSubscribeItemData> myRadioSubscribeItemData = new ArrayList<>(subscribeData.getDataList());
                    if (isMore) {
                        if (getView() != null) {
                            getView().showMoreSubscribes(myRadioSubscribeItemData);
                        }
                    } else {
                        if (getView() != null) {
                            getView().showSubscribeList(myRadioSubscribeItemData);
                        }
                    }
                } else {
                    // A failed load-more decrements page, so the next loadMore asks for the same
                    // page again. A failed first load leaves page at 1 and shows an error.
                    if (isMore) {
                        page--;
                        if (getView() != null) {
                            getView().showWarning("");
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
                // Network errors follow the same rollback. errorMsg is not passed on, and both
                // paths show an empty message.
                if (isMore) {
                    page--;
                    if (getView() != null) {
                        getView().showWarning("");
                    }
                } else {
                    if (getView() != null) {
                        getView().showError("");
                    }
                }
            }
        });
    }
}
