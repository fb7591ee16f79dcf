/*
 * Loads pages of live shows and feeds them to the view's adapter. init shows loading, hooks the
 * retry click and requests a page, while refresh restarts from the first page. Each request first
 * cancels earlier ones under the same tag. A successful page either replaces the list, when it was
 * a first-page request, or is appended to it, and nextPage and hasNext are then taken from the
 * response.
 */
package com.pelvolio.home.live.livinglist;

import com.mivanix.library.RefreshView;
import com.pelvolio.adapter.LiveAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.LivePlayList;
import com.pelvolio.home.base.fragment.PagedListPresenter;
import com.pelvolio.home.live.discover.LiveListLoader;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 直播列表的Presenter
 */

public class LivingListPresenter extends PagedListPresenter<LivingListContract.View2> implements RefreshView
        .OnLoadFailedClickListener,
        LivingListContract.Presenter {

    public final String tag = getClass().getSimpleName();
    /**
     * Passed to LiveAdapter through setLiveData after each page.
     */
    List<LiveData> liveDataList = new CopyOnWriteArrayList<>();
    private LiveListLoader request;
    /**
     * categoryId and pageNo are sent unchanged with every request; nextPage is the value that
     * refresh and each response move.
     */
    private int categoryId = -1;
    private int pageNo = 1;
    private int nextPage = 1;
    private int pageSize = 20;
    private final int startPage = 1;
    private boolean hasNext = false;


    @Override
    public void init() {
        showFragmentLoading();
        bindListener();
        requestPage();
    }

    @Override
    public void refresh() {
        nextPage = 1;
        requestPage();
    }

    @Override
    public void loadMore() {
        // Reports whether the last response had more pages and ends the loading indicator; no page
        // is requested here.
        setHasMore(hasNext);
        finishLoading();
    }

    public void requestPage() {
        // Cancels any pending request tagged with this class's simple name before sending a new
        // one.
        VolleyManager.getInstance(getActivity()).cancelAllRequest(tag);
        if (request == null) {
            request = new LiveListLoader(getActivity(), tag);
        }
        request.loadLiveList(categoryId, String.valueOf(pageNo), pageSize, nextPage,
                new JsonResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        startRefresh();
                        if (obj instanceof LivePlayList) {
                            handleResult(obj);
                        } else {
                            loadFirstPage();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        onLoadError(code);
                    }
                });
    }

    private void handleResult(Object obj) {
        List<LiveData> data = ((LivePlayList) obj).getDataList();
        // A missing item list counts as an empty page; it still resets the list and updates the
        // view.
        if (data == null) {
            data = Collections.emptyList();
        }
        hasNext = ((LivePlayList) obj).getHaveNext() == 1;
        // A response to a first-page request replaces the list. For example, after refresh
        // nextPage is 1, so the old rows are cleared; nextPage then takes the server's value, say
        // 2, and the next result is appended.
        boolean reset = nextPage == startPage;
        if (reset) {
            liveDataList.clear();
        }
        nextPage = ((LivePlayList) obj).getNextPage();
        liveDataList.addAll(data);
        LivingListContract.View2 view = getView();
        if (view != null) {
            view.showContent();
            if (view.getAdapter() instanceof LiveAdapter) {
                ((LiveAdapter) view.getAdapter()).setLiveData(liveDataList);
            }
        }
    }


    private void bindListener() {
        LivingListContract.View2 view = getView();
        if (view != null) {
            // Retry taps on the list's load-failure footer come back through onRetry.
            view.getListView().setOnLoadFailedClickListener(this);
        }
    }


    @Override
    public void onRetry() {
        requestPage();
    }


}
