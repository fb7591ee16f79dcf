/*
 * Drives the refresh and footer states of a paged RefreshListView, casting getView() to
 * LivingListContract.View2 on each call. startRefresh, showLoadError, loadFirstPage and
 * onLoadError update the view and set pending. finishLoading then clears pending when
 * setHasMore(true) was recorded. Otherwise it hides the footer for an empty list or shows the
 * no-more footer for a non-empty one. onLoadError ends the refresh animation and either asks for
 * the loading view or, for a non-empty list, sets a click-to-reload error footer.
 */
package com.pelvolio.home.base.fragment;

import android.widget.ListAdapter;

import com.mivanix.library.RefreshListView;
import com.beltevel.myradio.R;
import com.pelvolio.home.live.livinglist.LivingListContract;
import com.pelvolio.util.ToastUtil2;

public class PagedListPresenter<T> extends BasePresenter<T> {

    public PagedListPresenter() {
        super();
    }

    /**
     * Set by startRefresh, showLoadError, loadFirstPage and onLoadError; finishLoading acts only while
     * it is true.
     */
    private boolean pending = false;

    /**
     * Defaults to false, so until setHasMore(true) is called, finishLoading ends in the footer
     * branch.
     */
    private boolean hasMore = false;

    public void setHasMore(boolean hasNextPage) {
        this.hasMore = hasNextPage;
    }

    public void clearPending() {
        this.pending = false;
    }

    public void finishLoading(){
        if(pending){
            // With more pages, the footer is left as it is and pending is cleared. Without more
            // pages, pending stays true, so a repeated call re-evaluates the footer.
            if(hasMore){
                clearPending();
            }else {
                LivingListContract.View2 viewInterface = (LivingListContract.View2) getView();
                if(viewInterface==null||viewInterface.getListView()==null){
                    return;
                }else{
                    RefreshListView refreshListView = viewInterface.getListView();
                    ListAdapter listAdapter = refreshListView.getAdapter();
                    // Example: an empty adapter after the last page hides the footer entirely,
                    // while ten rows with no next page show the no-more footer.
                    if(listAdapter!=null&&listAdapter.isEmpty()){
                        refreshListView.hideFooter();
                    }else{
                        refreshListView.showNoMoreFooter();
                    }
                }
            }
        }

    }

    public void startRefresh(){
        // Drops the fragment's loading overlay before ending the pull-to-refresh state.
        hideFragmentLoading();
        LivingListContract.View2 viewInterface = (LivingListContract.View2) getView();
        if(viewInterface!=null&&viewInterface.getListView()!=null){
            viewInterface.getListView().hideFooter();
            viewInterface.getListView().refreshComplete();
        }
        pending = true;
    }

    public void showLoadError(){
        LivingListContract.View2 viewInterface = (LivingListContract.View2) getView();
        if(viewInterface!=null){
            viewInterface.showError();
        }

        pending = true;
    }

    public void loadFirstPage(){
        LivingListContract.View2 viewInterface = (LivingListContract.View2) getView();
        if(viewInterface!=null){
            viewInterface.showLoadingView();
        }
        pending = true;
    }

    /**
     * An empty list shows showLoadingView instead of an error footer. Status -1 also toasts the
     * no-network message; other codes only set the footer text.
     */
    public void onLoadError(int status){
        hideFragmentLoading();
        LivingListContract.View2 viewInterface = (LivingListContract.View2) getView();
        // Returns early, leaving pending unchanged, when the view is gone or has no list.
        if(viewInterface==null||viewInterface.getListView()==null){
            return;
        }else{
            RefreshListView refreshListView = viewInterface.getListView();
            if(refreshListView==null){
                return;
            }else{
                ListAdapter listAdapter = viewInterface.getAdapter();
                refreshListView.refreshComplete();
                if(listAdapter!=null&&listAdapter.isEmpty()){
                    viewInterface.showLoadingView();
                }else{
                    // The footer text needs the fragment's activity and is skipped while detached,
                    // but the status handling below still runs.
                    if(getContext() != null){
                        viewInterface.getListView().setFooterInfoError(getContext().getResources().getString(R.string.load_error_click_to_reload));
                    }
                    // Only -1 has a case; any other status, for example 500, leaves just the
                    // footer text.
                    switch (status){
                        case -1:
                            if(getContextSafe() != null){
                                ToastUtil2.showShortToast(getContextSafe(), getContextSafe().getString(R.string.no_net_error_str));
                            }
                            break;
                    }
                }
                pending = true;
            }

        }

    }

}
