/*
 * Loads one tab's pay-tour records page by page and pushes them into the fragment's
 * PayTourRecordAdapter. The type set through setRecordType chooses the flow in clearPending. The
 * sent type loads records straight away. Any other type first fetches an account balance, stores
 * it, posts {balance, type} on EventBus under "updatePayTourAmount", and only then loads records.
 * init and refresh both go through clearPending, and refresh restarts from page 1.
 */
package com.pelvolio.usercenter.paytour;

import android.text.TextUtils;

import com.mivanix.library.RefreshView;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.UserPayTourRecordBean;
import com.pelvolio.dao.bean.UserPropertyInfo;
import com.pelvolio.dao.model.PayTourRecordData;
import com.pelvolio.home.base.fragment.PagedListPresenter;
import com.pelvolio.home.live.livinglist.LivingListContract;
import com.pelvolio.util.ListUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.simple.eventbus.EventBus;

/**
 * 打赏记录
 */

public class PayTourRecordPresenter extends PagedListPresenter<LivingListContract.View2> implements RefreshView.OnLoadFailedClickListener, LivingListContract.Presenter {
    /**
     * Passed to the dao.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Built during field initialization, so getContext() is called while the presenter is being
     * constructed.
     */
    private UserPropertyAccountDao accountDao = new UserPropertyAccountDao(getContext(), tag);

    /**
     * Starts at 1. After each non-empty page it takes the response's nextPage.
     */
    private int currentPage = 1;
    private static int PAGE_SIZE = 10;
    /**
     * Pages accumulate here and are then copied into the adapter by setData.
     */
    private List<UserPayTourRecordBean> records = new CopyOnWriteArrayList<>();
    /**
     * Stays null until a balance response arrives.
     */
    private String balance;
    private boolean hasNextPage = false;
    private String payTourType;

    @Override
    public void init() {
        showFragmentLoading();
        bindLoadFailedClick();
        clearPending();
    }

    @Override
    public void refresh() {
        // With the page reset to 1, the next non-empty response clears the old records instead of
        // appending to them.
        currentPage = 1;
        clearPending();
    }

    @Override
    public void loadMore() {
        // Reports hasNextPage to the base class and ends the loading state; this method sends no
        // request itself.
        setHasMore(hasNextPage);
        finishLoading();
    }

    public void setRecordType(String payTourRecordType) {
        payTourType = payTourRecordType;
    }

    public String getBalance2(String payTourAmountType) {
        return balance;
    }

    @Override
    public void clearPending() {
        super.clearPending();

        // The sent type skips the balance request.
        if (TextUtils.equals(payTourType, MyPayTourTabMainFragment.TYPE_SENT)) {
            loadRecords(currentPage);
        } else {
            String mPayTourAmountType = "";
            // TYPE_RECEIVED maps to the account type code "7"; a null or unknown type sends an
            // empty code.
            if (TextUtils.equals(payTourType, MyPayTourTabMainFragment.TYPE_RECEIVED)) {
                mPayTourAmountType = String.valueOf(7);
            } else if (TextUtils.equals(payTourType, MyPayTourTabMainFragment.TYPE_SENT)) {
                mPayTourAmountType = String.valueOf(6);
            }

            accountDao.getPropertyCountByType(mPayTourAmountType, 0L, new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    // Records are requested only after a UserPropertyInfo result, so the header
                    // amount is posted before the list loads.
                    if (obj instanceof UserPropertyInfo) {
                        balance = ((UserPropertyInfo) obj).getBalance();
                        String[] eventResult = new String[]{balance, payTourType};
                        EventBus.getDefault().post(eventResult, "updatePayTourAmount");
                        loadRecords(currentPage);
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    onLoadError(error);
                }
            });
        }
    }

    private void loadRecords(int pageNum) {
        accountDao.getPayTourRecord(payTourType, pageNum, PAGE_SIZE, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // startRefresh runs before the result is examined. A result that is not
                // PayTourRecordData falls back to loadFirstPage.
                startRefresh();
                if (obj instanceof PayTourRecordData) {
                    handleRecords(obj);
                } else {
                    loadFirstPage();
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                onLoadError(error);
            }
        });
    }

    /**
     * An empty or null page leaves records, hasNextPage and currentPage unchanged and calls
     * showLoadError.
     */
    private void handleRecords(Object obj) {
        List<UserPayTourRecordBean> payTourRecordDatas = ((PayTourRecordData) obj).dataList;
        if (!ListUtil.isEmpty(payTourRecordDatas)) {
            hasNextPage = ((PayTourRecordData) obj).isHaveNext();
            // Example: after refresh, currentPage is 1, so a response with nextPage 2 clears the
            // records, adds the new page and sets currentPage to 2.
            boolean isFirstPage = (currentPage == 1) ? true : false;
            if (isFirstPage) {
                records.clear();
            }
            currentPage = ((PayTourRecordData) obj).nextPage;
            records.addAll(payTourRecordDatas);
            LivingListContract.View2 viewInterface = getView();
            // The adapter is updated only when a view and adapter exist. If they are gone, the
            // data stays in records until the next successful page.
            if (viewInterface != null && viewInterface.getAdapter() != null) {
                viewInterface.showContent();
                if (viewInterface.getAdapter() instanceof MyPayTourTabFragment.PayTourRecordAdapter) {
                    ((MyPayTourTabFragment.PayTourRecordAdapter) viewInterface.getAdapter()).setData(records);
                }
            }
        } else {
            showLoadError();
        }
    }

    private void bindLoadFailedClick() {
        // Registers this presenter as the list view's retry listener; nothing is registered if
        // there is no view yet.
        LivingListContract.View2 viewInterface = getView();
        if (viewInterface != null) {
            viewInterface.getListView().setOnLoadFailedClickListener(this);
        }
    }

    @Override
    public void onRetry() {
        loadMore();
    }
}
