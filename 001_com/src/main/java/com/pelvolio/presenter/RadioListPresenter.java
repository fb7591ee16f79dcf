/*
 * Loads the radio albums of one category label into a list view and turns item clicks into album
 * pages. init, refresh and onRetry all go through clearPending, which cancels this presenter's
 * tagged Volley requests and requests the category by labelId. A non-empty reply replaces
 * radioList and is pushed to the view's ProgramAdapter, while any failure shows the load-failed
 * state. playAt and openRadioAt read radioList by position.
 */
package com.pelvolio.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.mivanix.library.RefreshView;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PageContentDao;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.model.CommonRadioAlbum;
import com.pelvolio.dao.model.RecommendRadioData;
import com.pelvolio.home.HotPlayingProgramFragment;
import com.pelvolio.home.base.fragment.PagedListPresenter;
import com.pelvolio.home.live.livinglist.LivingListContract;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.PayControlUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RadioListPresenter extends PagedListPresenter<LivingListContract.View2> implements AdapterView
        .OnItemClickListener, RefreshView.OnLoadFailedClickListener, LivingListContract.Presenter {
    /**
     * Used both as the DAO's request tag and for cancelAllRequest, so cancellation hits every
     * request tagged with this class's simple name.
     */
    public final String tag = this.getClass().getSimpleName();
    private static int pageSize = 20;
    private int pageIndex = 1;
    /**
     * Defaults to 0. It must be set before init or refresh, since clearPending reads it when it
     * sends the request.
     */
    private int labelId;
    private boolean loading = false;
    /**
     * Iterators of a CopyOnWriteArrayList see a snapshot, so clearing and refilling it on a reply
     * does not disturb a reader that is iterating.
     */
    private List<CommonRadioAlbum> radioList = new CopyOnWriteArrayList<>();
    private PageContentDao contentDao = new PageContentDao(getActivity(), tag);

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    @Override
    public void onRetry() {
        clearPending();
    }

    @Override
    public void init() {
        showFragmentLoading();
        bindListeners();
        clearPending();
    }

    @Override
    public void refresh() {
        // Resets the page, so the next reply replaces radioList rather than adding to it.
        pageIndex = 1;
        clearPending();
    }

    @Override
    public void loadMore() {
        // Sends no request: hasMore receives the loading flag, which this class only ever assigns
        // false, and loading is finished at once.
        setHasMore(loading);
        finishLoading();
    }

    /**
     * Registers this presenter for retry clicks and item clicks; nothing is bound if the view is
     * gone.
     */
    private void bindListeners() {
        LivingListContract.View2 view = getView();
        if (view != null) {
            view.getListView().setOnLoadFailedClickListener(this);
            view.getListView().setOnItemClickListener(this);
        }
    }

    @Override
    public void clearPending() {
        // In-flight requests with this tag are cancelled before the new one is sent, so an older
        // category reply is not delivered over the new one.
        super.clearPending();
        VolleyManager.getInstance(getActivity()).cancelAllRequest(tag);
        contentDao.getCategoryDataByLabelId(labelId, new JsonResultCallback() {
            @Override
            public void onResult(Object obj) {
                // startRefresh runs for every reply. A reply that is not RecommendRadioData shows
                // the load-failed state, whose click retries through onRetry. Request errors show
                // the load-failed state too.
                startRefresh();
                if (obj instanceof RecommendRadioData) {
                    showCategoryData(obj);
                } else {
                    showLoadError();
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                startRefresh();
                showLoadError();
            }
        });
    }

    private void showCategoryData(Object obj) {
        List<CommonRadioAlbum> datas = ((RecommendRadioData) obj).getDataList();
        // An empty list is handled like an error. pageIndex stays 1 in this class, so each
        // non-empty reply clears radioList and refills it; for example, 12 albums arriving after
        // 20 leave 12.
        if (!ListUtil.isEmpty(datas)) {
            if (pageIndex == 1) {
                radioList.clear();
            }
            loading = false;
            radioList.addAll(datas);
            LivingListContract.View2 view = getView();
            if (view != null && view.getAdapter() != null) {
                view.showContent();
                // Only a ProgramAdapter receives the albums; with any other adapter, the content
                // view is still shown without new data.
                if (view.getAdapter() instanceof HotPlayingProgramFragment.ProgramAdapter) {
                    ((HotPlayingProgramFragment.ProgramAdapter) view.getAdapter()).setAlbums(radioList);
                }
            }
        } else {
            showLoadError();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openRadioAt(position);
    }


    /**
     * Out-of-range indexes are ignored; a valid one is converted to a RadioBean and played.
     */
    public void playAt(int index) {
        if (index < 0 || index >= radioList.size()) {
            return;
        }
        CommonRadioAlbum dd = radioList.get(index);

        PlaybackManager.getInstance(getActivity()).playRadioBean(PlaybackManager.RadioBean.fromCommonRadio(dd));
    }

    /**
     * Opens the album page for the clicked position. It passes the album's type and id as strings
     * in the bundle, plus its pay type and id, to PayControlUtil.
     */
    private void openRadioAt(int index) {
        if (index < 0 || index >= radioList.size()) {
            return;
        }
        CommonRadioAlbum dd = radioList.get(index);

        Bundle bundle = new Bundle();
        bundle.putString("KEY_RESOURCE_TYPE", String.valueOf(dd.getType()));
        bundle.putString("KEY_RADIO_ID", String.valueOf(dd.getId()));
        PayControlUtil.getInstance().openAlbumPage(getActivity(), bundle, dd.getPayType(), String.valueOf(dd.getId()), 0);
    }
}
