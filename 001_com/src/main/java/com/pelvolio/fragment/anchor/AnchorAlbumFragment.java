/*
 * Shows one anchor's albums as a paged pull-to-refresh list and opens an album page when a row is
 * tapped. onAttach reads the anchor id and nickname from the arguments, and onCreateView builds
 * the dao that every load goes through. Page 1 is requested when the enter animation ends, on
 * refresh and on retry, while onLoadMore asks for the page named by the last response. Each
 * response either replaces the adapter's items (page 1) or appends to them, and it updates hasMore
 * and nextPage, which the next onLoadMore reads.
 */
package com.pelvolio.fragment.anchor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.MyRadioSubscribeAdapter;
import com.pelvolio.adapter.base.BaseListAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.MyRadioListDao;
import com.pelvolio.dao.model.MyRadioSubscribeData;
import com.pelvolio.dao.model.MyRadioSubscribeItemData;
import com.pelvolio.home.RadioPlaylistManager;
import com.pelvolio.home.base.RefreshListFragment;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.ThrottledItemClickListener;

import java.util.ArrayList;
import java.util.LinkedList;

public class AnchorAlbumFragment extends RefreshListFragment {

    private static final String TAG = AnchorAlbumFragment.class.getSimpleName();

    public static String otherIdKey = "other_id";

    public static String otherNickNameKey = "other_nick_name";

    /**
     * Page for the next request: reset to 1 on enter, refresh and retry, and taken from the
     * response only while hasMore holds.
     */
    private int nextPage = 1;

    private int pageSize = 20;

    private String anchorId;

    private String anchorNickName;

    private MyRadioListDao radioListDao;

    /**
     * Stays false until a response reports another page, so a load-more before any response only
     * adjusts the footer.
     */
    private boolean hasMore = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            anchorId = bundle.getString(otherIdKey);
            anchorNickName = bundle.getString(otherNickNameKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Built here because loadAlbumPage uses it from the enter animation onward, and that load
        // comes after the view exists.
        radioListDao = new MyRadioListDao(getActivity(), TAG);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onEnterAnimationEnd(boolean onEnter, Animation anim) {
        super.onEnterAnimationEnd(onEnter, anim);
        // Only an entering transition loads, so exit animations leave the list as it is.
        if (onEnter) {
            nextPage = 1;
            loadAlbumPage(nextPage, pageSize);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseListAdapter<MyRadioSubscribeItemData> radioListAdapter = new MyRadioSubscribeAdapter(
                getActivity(), new ArrayList<MyRadioSubscribeItemData>(), R.layout.item_album);
        // The adapter starts empty and is filled only by loadAlbumPage's callback.
        bindAdapter(radioListAdapter);

        refreshListView.setOnItemClickListener(itemClickListener);

        onReadyHook();
    }

    @Override
    public void onRefresh() {
        nextPage = 1;
        loadAlbumPage(nextPage, pageSize);
    }

    @Override
    public void onLoadMore() {
        if (hasMore) {
            loadAlbumPage(nextPage, pageSize);
        } else {
            // With no further pages, an empty list hides the footer altogether and a filled one
            // shows the no-more marker.
            if (refreshListView.getAdapter().isEmpty()) {
                refreshListView.hideFooter();
            } else {
                refreshListView.showNoMoreFooter();
            }
        }
    }

    @Override
    protected String getTitleText() {
        // The nickname fills the title's format placeholder, and it is null if the arguments were
        // missing.
        return String.format(getString(R.string.personal_album_title), anchorNickName);
    }

    /**
     * This listener is attached to the list in onViewCreated, and only clicks passed on to
     * onValidItemClick act.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ThrottledItemClickListener() {
        @Override
        public void onValidItemClick(AdapterView<?> parent, View view, int position, long id) {
            MyRadioSubscribeAdapter adapter = getAlbumListAdapter();
            if (null != adapter) {
                MyRadioSubscribeItemData myRadioItemData = adapter.getItem(position);
                if (null != myRadioItemData) {
                    final long radioId = myRadioItemData.getId();
                    Context context = view.getContext();
                    // Nothing opens when the network check fails.
                    if (NetworkUtils.isNetworkAvailable(context, true)) {
                        Bundle bundle = new Bundle();
                        // The album page gets the id and type as strings in the bundle, and
                        // PayControlUtil also receives the pay type and the id to choose how to
                        // open it.
                        bundle.putString("KEY_RADIO_ID", String.valueOf(radioId));
                        bundle.putString("KEY_RESOURCE_TYPE",
                                String.valueOf(myRadioItemData.getType()));
                        PayControlUtil.getInstance().openAlbumPage(getActivity(), bundle,
                                myRadioItemData.getPayType(), String.valueOf(radioId),
                                0);
                        RadioPlaylistManager.getInstance(getActivity()).reportPlayState(radioId, true);
                    }
                }
            }
        }
    };

    @Override
    protected boolean showPlayButton() {
        return false;
    }

    private MyRadioSubscribeAdapter getAlbumListAdapter() {
        MyRadioSubscribeAdapter adapter = null;
        ListAdapter listAdapter = refreshListView.getAdapter();
        // When headers or footers are attached, the list wraps the real adapter, so it is
        // unwrapped before the cast.
        if (listAdapter instanceof HeaderViewListAdapter) {
            adapter = (MyRadioSubscribeAdapter) ((HeaderViewListAdapter) listAdapter)
                    .getWrappedAdapter();
        } else {
            adapter = (MyRadioSubscribeAdapter) listAdapter;
        }
        return adapter;
    }

    private void loadAlbumPage(int page, int size) {
        radioListDao.getUserAblumList(anchorId, size, page, new JsonResultCallback() {

            @Override
            public void onResult(Object result) {
                // Any non-null result ends the loading indicator, even one that is not
                // MyRadioSubscribeData.
                if (result != null) {
                    hideLoading();
                }
                if (result instanceof MyRadioSubscribeData) {
                    hideErrorView(true);
                    MyRadioSubscribeData data = (MyRadioSubscribeData) result;
                    // For example, haveNext 1 with nextPage 3 makes the next onLoadMore request
                    // page 3, while haveNext 0 keeps nextPage and stops further requests.
                    hasMore = data.getHaveNext() == 1;
                    if (hasMore) {
                        nextPage = data.getNextPage();
                    }
                    LinkedList<MyRadioSubscribeItemData> itemList = data.getDataList();
                    MyRadioSubscribeAdapter adapter = getAlbumListAdapter();
                    if (adapter != null) {
                        // page is the value this request was made with, so a page-1 response
                        // replaces the list and later pages append to it.
                        if (page == 1) {
                            adapter.clearItems();
                        }
                        adapter.addItems(itemList);
                        // The pull-to-refresh state ends only when the adapter was found.
                        refreshListView.refreshComplete();
                    }
                }
            }

            @Override
            public void onError(int status, String error) {
                // On error hasMore and nextPage keep their old values, so a later load-more
                // repeats the same page.
                showErrorView();
                hideLoading();
                refreshListView.refreshComplete();
            }
        });
    }

    @Override
    protected void onRetry() {
        super.onRetry();
        // With no adapter yet, retry does nothing beyond the base class; otherwise it clears the
        // items, shows loading and starts again from page 1.
        MyRadioSubscribeAdapter adapter = getAlbumListAdapter();
        if (adapter != null) {
            adapter.clearItems();
            showLoading();
            nextPage = 1;
            loadAlbumPage(nextPage, pageSize);
        }
    }
}
