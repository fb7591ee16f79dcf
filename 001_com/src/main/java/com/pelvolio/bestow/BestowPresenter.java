/*
 * Loads the bestow list page by page, plus the user's property header for one program and user,
 * and pushes both into BestowView. load stores the ids and starts both requests. loadNextPage
 * fetches the current page, appends its rows through the view's adapter and only then advances the
 * page counter; hasNext from each response decides whether the list keeps offering more. Every
 * callback checks that a view is still attached before touching it, and attachView must run before
 * load because it creates both DAOs.
 */
package com.pelvolio.bestow;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.BestowAdapter;
import com.pelvolio.dao.BestowDao;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.BestowItemBean;
import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.util.AppLogger;
import com.pelvolio.widget.PullUpListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BestowPresenter extends BasePresenter<BestowView> {

    BestowDao bestowDao;
    UserPropertyAccountDao userPropertyDao;

    private final int pageSize = 20;
    /**
     * One-based index of the next page to request. It grows only after a page arrives and parses.
     */
    private int page = 1;
    boolean hasNext = true;
    List<BestowItemBean> beans = new CopyOnWriteArrayList<>();
    private String programId, userId;

    @Override public void attachView(BestowView mvpView) {
        super.attachView(mvpView);
        // Both DAOs are built from the attached fragment's context and are passed the fragment's
        // simple class name.
        bestowDao = new BestowDao(getContext(), getFragment().getClass().getSimpleName());
        userPropertyDao = new UserPropertyAccountDao(getContext(), getFragment().getClass().getSimpleName());
    }

    public void load(String programId, String userId) {
        this.programId = programId;
        this.userId = userId;
        loadNextPage();
        loadUserProperty(userId);
    }

    public void loadUserProperty(String userId) {
        // parseLong throws NumberFormatException when programId is null or not a decimal long, so
        // load must have stored a numeric id first.
        userPropertyDao.getPropertyCountByType("5", Long.parseLong(programId),
                userId, new JsonResultCallback() {
                    @Override public void onResult(Object result) {
                        // Results of any other type are dropped without notice.
                        if (result instanceof UserPropertyInfo) {
                            UserPropertyInfo userInfo = (UserPropertyInfo) result;
                            BestowView iBestow = getView();
                            if (iBestow != null) {
                                iBestow.showUserProperty(userInfo);
                            }
                        }
                    }

                    @Override public void onError(int errorCode, String desc) {
                        AppLogger.error(getClass(), "error = {}", errorCode);
                    }
                });
    }

    public synchronized void loadNextPage() {
        BestowView iBestow = getView();
        // Does nothing when no view is attached. Otherwise it marks the list as loading until
        // either callback clears the flag.
        if (iBestow != null) {
            final PullUpListView pullUpListView = iBestow.getListView();
            pullUpListView.setLoading(true);
            bestowDao.getBestow(programId, userId, page, pageSize, new JsonResultCallback() {
                @Override public void onResult(Object result) {
                    pullUpListView.setLoading(false);
                    if (result instanceof BestowItemBean) {
                        BestowItemBean bestowItemBean = (BestowItemBean) result;
                        // A response with haveNext 0 ends paging; any other value keeps paging
                        // open.
                        hasNext = bestowItemBean.getHaveNext() != 0;
                        List<BestowItemBean.DataListEntity> listEntities = bestowItemBean.getDataList();
                        appendItems(listEntities);
                        // Example: page 1 returns 20 rows with haveNext 1, so the rows are
                        // appended, the load view stays on and page becomes 2. If page 2 then
                        // returns haveNext 0, the list is marked at its last row.
                        page++;
                    }
                }

                @Override public void onError(int errorCode, String desc) {
                    pullUpListView.setLoading(false);
                    // page is left unchanged, so the next loadNextPage, whether from retry or
                    // pull, asks for the same page.
                    showLoadError(errorCode);
                }
            });
        }
    }

    private void showLoadError(int errorCode) {
        BestowView iBestow = getView();
        if (iBestow != null) {
            PullUpListView pullUpListView = iBestow.getListView();
            if (pullUpListView != null) {
                pullUpListView.showFooterText(getContext().getString(R.string.loading_error_msg));
            }
        }
    }

    private void appendItems(List<BestowItemBean.DataListEntity> appendList) {
        BestowView iBestow = getView();
        if (iBestow != null) {
            BestowAdapter bestowAdapter = iBestow.getAdapter();
            if (bestowAdapter != null) {
                bestowAdapter.appendData(appendList);
                PullUpListView pullUpListView = iBestow.getListView();
                if (pullUpListView != null) {
                    // The load-more view follows hasNext. With no next page the list is also
                    // flagged at its last row, and the footer text is cleared in both cases.
                    pullUpListView.setShowLoadView(hasNext);
                    if (hasNext) {
                        pullUpListView.updateFooterText("");
                    } else {
                        pullUpListView.setLastRow(true);
                        pullUpListView.updateFooterText("");
                    }
                }
            }
        }
    }
}
