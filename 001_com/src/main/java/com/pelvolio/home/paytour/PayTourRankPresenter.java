/*
 * Loads a paged pay-tour ranking for one anchor and rank type through UserPropertyAccountDao, and
 * feeds the gathered records to the list adapter of the attached LivingListContract.View2. init,
 * refresh and onRetry all go through clearPending, which issues the request. Its callback sends
 * PayTourRecordData to onRecordsLoaded and any other result to loadFirstPage. setRankParams has to
 * run before init, because the request reads anchorId and rankType as they are at call time.
 */
package com.pelvolio.home.paytour;

import android.content.Context;

import com.mivanix.library.RefreshView;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserPropertyAccountDao;
import com.pelvolio.dao.bean.UserPayTourRecordBean;
import com.pelvolio.dao.model.PayTourRecordData;
import com.pelvolio.home.base.fragment.PagedListPresenter;
import com.pelvolio.home.live.livinglist.LivingListContract;
import com.pelvolio.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class PayTourRankPresenter extends PagedListPresenter<LivingListContract.View2>
        implements RefreshView.OnLoadFailedClickListener,LivingListContract.Presenter{
    private static final String TAG = PayTourRankPresenter.class.getSimpleName();

    /**
     * One-based page index sent with each request. refresh sets it back to 1, and each non-empty
     * response replaces it with the server's nextPage.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private boolean hasNextPage = false;
    /**
     * Records gathered across pages. The list is emptied only when a page arrives while pageNum is
     * still 1.
     */
    private List<UserPayTourRecordBean> recordList = new ArrayList<>();
    private UserPropertyAccountDao accountDao;
    private int rankType;
    private String anchorId;

    public PayTourRankPresenter( Context context) {
        accountDao = new UserPropertyAccountDao(context,TAG);
    }

    public void setRankParams(int payTourRankType,String anchorId){
        rankType = payTourRankType;
        this.anchorId = anchorId;
    }
    @Override
    public void onRetry() {
        clearPending();
    }

    @Override
    public void init() {
        showFragmentLoading();
        setLoadFailedListener();
        clearPending();
    }

    @Override
    public void refresh() {
        pageNum = 1;
        clearPending();
    }

    /**
     * Issues no request. It only reports the hasNextPage value stored by the last response and
     * ends the loading state.
     */
    @Override
    public void loadMore() {
        setHasMore(hasNextPage);
        finishLoading();
    }
    private void setLoadFailedListener() {
        LivingListContract.View2 viewInterface = getView();
        if (viewInterface != null) {
            viewInterface.getListView().setOnLoadFailedClickListener(this);
        }
    }

    @Override
    public void clearPending() {
        super.clearPending();
        // rankType is sent as its decimal string, so rank type 2 goes out as "2".
        accountDao.getPayTourRankRecord(anchorId,String.valueOf(rankType),pageNum,pageSize, new JsonResultCallback() {
            @Override
            public void onResult(Object result) {
                hideFragmentLoading();
                startRefresh();
                if(result instanceof PayTourRecordData){
                    onRecordsLoaded(result);

                }else {
                    // A result of any other type, including null, goes to loadFirstPage instead of
                    // being shown. An empty record list takes the same path below.
                    loadFirstPage();
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                onLoadError(error);
            }
        });
    }

    private void onRecordsLoaded(Object result) {
        PayTourRecordData data = (PayTourRecordData) result;
        List<UserPayTourRecordBean> payTourRecordData = data.dataList;
        if(!ListUtil.isEmpty(payTourRecordData)){
            hasNextPage = data.isHaveNext();
            // Must be read before pageNum is overwritten below, since it decides both the clear
            // and the reset flag passed to setData.
            boolean reset = pageNum ==1;
            if(reset){
                recordList.clear();
            }
            pageNum = data.nextPage;
            recordList.addAll(payTourRecordData);
            trimRecordList();
            LivingListContract.View2 viewInterface = getView();
            if (viewInterface != null) {
                viewInterface.showContent();
                // Records reach the view only when its adapter is a PayTourRankListAdapter. With
                // any other adapter the records are kept but not shown.
                if(viewInterface.getAdapter() instanceof PayTourRankTabFragment.PayTourRankListAdapter){
                    ((PayTourRankTabFragment.PayTourRankListAdapter)viewInterface.getAdapter()).setData(reset,recordList);
                }
            }

        }else {
            loadFirstPage();
        }
    }

    // The list shows at most 27 records; beyond that, paging stops
    private void trimRecordList() {
        if(recordList.size()>27){
            // Example: two pages of 20 give 40 records. The first 27 remain, hasNextPage turns
            // false and the footer is hidden.
            recordList = recordList.subList(0,27);
            hasNextPage = false;
            LivingListContract.View2 view = getView();
            if (view!=null&&view.getListView()!=null){
                view.getListView().hideFooter();
                view.getListView().refreshComplete();
            }
        }
    }
}
