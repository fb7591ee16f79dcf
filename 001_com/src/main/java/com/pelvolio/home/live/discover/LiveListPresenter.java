/*
 * Loads a paged list of live entries for one category and gives the accumulated list to the view's
 * LiveAdapter. requestPage cancels pending requests under this presenter's tag, creates the loader
 * on first use, and requests page pageNum. A successful result appends to liveDataList, clearing
 * it first when pageNum is 1, and then stores the next page number from the server. init binds the
 * retry listener and fetches, refresh resets to page 1, and onRetry re-requests the current page.
 */
package com.pelvolio.home.live.discover;

import com.mivanix.library.RefreshView;
import com.pelvolio.adapter.LiveAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.LivePlayList;
import com.pelvolio.home.base.fragment.PagedListPresenter;
import com.pelvolio.home.live.livinglist.LivingListContract;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveListPresenter extends PagedListPresenter<LivingListContract.View2>
        implements RefreshView.OnLoadFailedClickListener, LivingListContract.Presenter {

    public final String tag = getClass().getSimpleName();
    /**
     * Holds all loaded pages. The same list object is handed to the adapter on each load.
     */
    List<LiveData> liveDataList = new CopyOnWriteArrayList<LiveData>();
    private LiveListLoader loader;
    private int categoryId;
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Taken from the last response's haveNext flag, which is true only when it equals 1. loadMore
     * reports it.
     */
    private boolean hasNext = false;



    public void setCategoryId(int cid) {

        this.categoryId = cid;
    }


    @Override
    public void init() {
        bindLoadFailedListener();
        requestPage();
    }

    @Override
    public void refresh() {
        pageNum = 1;
        requestPage();
    }

    @Override
    public void loadMore() {
        // Does not request another page here. It only passes hasNext to the view and ends the
        // loading state.
        setHasMore(hasNext);
        finishLoading();
    }

    public void requestPage() {
        // Cancels earlier requests under this tag, so an older response cannot arrive after this
        // one.
        VolleyManager.getInstance(getActivity()).cancelAllRequest(tag);
        if (loader == null) {
            loader = new LiveListLoader(getActivity(), tag);
        }
        loader.requestLiveList(categoryId, "1,2", pageSize, pageNum, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                startRefresh();
                if (obj instanceof LivePlayList) {
                    onDataLoaded(obj);
                } else {

                    // A result that is not a LivePlayList falls back to loadFirstPage.
                    loadFirstPage();
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                onLoadError(error);
            }
        });
    }

    private void onDataLoaded(Object obj) {
        List<LiveData> liveDatas = ((LivePlayList) obj).getDataList();
        // A null page leaves the list, hasNext and pageNum unchanged. An empty page still resets
        // the list and updates the view.
        if (liveDatas != null) {
            hasNext = ((LivePlayList) obj).getHaveNext() == 1 ? true : false;
            boolean refresh = pageNum == 1;
            if (refresh) {
                liveDataList.clear();
            }
            // The next request uses the server's next page. Only pageNum 1 clears the list first.
            pageNum = ((LivePlayList) obj).getNextPage();
            liveDataList.addAll(liveDatas);
            LivingListContract.View2 viewInterface = getView();
            if (viewInterface != null) {
                viewInterface.showContent();
                if (viewInterface.getAdapter() instanceof LiveAdapter) {
                    ((LiveAdapter) viewInterface.getAdapter()).setLiveData(liveDataList);
                }
            }
        }
    }

    private void bindLoadFailedListener() {
        LivingListContract.View2 viewInterface = getView();
        if (viewInterface != null) {
            viewInterface.getListView().setOnLoadFailedClickListener(this);
        }
    }

    @Override
    public void onRetry() {
        requestPage();
    }
}
