/*
 * Shows one tab of broadcast stations in a refreshable list. The host sets the dimension and
 * category before the view is made, and onCreateView passes them to the presenter and loads the
 * first page. Pull-to-refresh and the retry view load that page again through loadByRadioType. The
 * presenter then drives the page through the BroadcastListView callbacks: getAdapter and
 * getListView give it the adapter and list, and the other callbacks toggle the empty and retry
 * views. A tapped row goes back to the presenter as its data position.
 */
package com.pelvolio.home.broadcast;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.pelvolio.dao.model.CommonRadioAlbum;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.UniversalView;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the broadcast browser: the stations of one category (or, for category -1, the
 * recommended ones), loaded page by page by BroadcastRadioPresenter. A tap plays the station.
 */
public class BroadcastTabFragment extends PresenterFragment<BroadcastListView, BroadcastRadioPresenter>
        implements BroadcastListView {

    private int dimension;
    private int categoryId;
    /**
     * Set once a first load has been asked for. It lets a recreated view skip the load unless the
     * tab is the visible one.
     */
    private boolean loaded;
    private RefreshListView listView;
    private View emptyView;
    private View retryView;
    private BroadcastAdapter adapter;

    /** The broadcast type (dimension) of the tab page and the category of this tab. */
    public void setDimensionAndCategory(int type, int categoryId) {
        // These must be set before onCreateView, which hands them to the presenter. Later calls
        // reach the presenter only when the view is made again.
        this.dimension = type;
        this.categoryId = categoryId;
    }

    @Override
    protected BroadcastRadioPresenter createPresenter() {
        return new BroadcastRadioPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_broadcast_tab, container, false);
        listView = (RefreshListView) view.findViewById(R.id.broadcast_tab_list);
        emptyView = view.findViewById(R.id.broadcast_tab_empty);
        retryView = view.findViewById(R.id.broadcast_tab_retry);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryView.setVisibility(View.GONE);
                refreshData();
            }
        });
        adapter = new BroadcastAdapter();
        listView.setAdapter(adapter);
        listView.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // List positions count the refresh list's header rows, so these are taken off to
                // get the adapter index. With one header, a tap on position 3 is item 2.
                presenter.onItemOperation(0, position - listView.getHeaderViewsCount());
            }
        });
        listView.setOnRefreshListener(new RefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadByRadioType(getRadioType());
            }

            @Override
            public void onLoadMore() {
                // Scrolling to the end calls the presenter's finishRefresh for the same radio
                // type; no page is loaded here.
                presenter.finishRefresh(getRadioType());
            }
        });
        presenter.setCategory(dimension, categoryId);
        // On the first creation loaded is false, so the tab always loads. When the view is
        // recreated, it loads again only if the tab is visible.
        if (getUserVisibleHint() || !loaded) {
            refreshData();
        }
        return view;
    }

    private int getRadioType() {
        // Category -1 is the recommended list and is asked for with type -1. Any other category
        // uses the tab's dimension, so dimension 3 with category 7 gives 3.
        return categoryId == -1 ? -1 : dimension;
    }

    /** Loads the first page again (the tab became the selected one). */
    public void refreshData() {
        // Before the view exists this does nothing; the first load then happens in onCreateView.
        if (presenter == null || listView == null) {
            return;
        }
        loaded = true;
        presenter.loadByRadioType(getRadioType());
    }

    @Override
    public void showLoadingView() {
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        hideLoading();
    }

    @Override
    public BaseAdapter getAdapter() {
        return adapter;
    }

    @Override
    public RefreshListView getListView() {
        return listView;
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        // The retry view is hidden along with the empty view, so a successful load clears both
        // states.
        retryView.setVisibility(View.GONE);
    }

    @Override
    public void showRetryView() {
        retryView.setVisibility(View.VISIBLE);
    }

    public class BroadcastAdapter extends BaseAdapter {
        private final List<CommonRadioAlbum> data = new ArrayList<>();

        public void setData(List<CommonRadioAlbum> albums) {
            data.clear();
            if (albums != null) {
                data.addAll(albums);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public CommonRadioAlbum getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so a recycled view is only refilled, and every field is set on each
            // call.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_tab, parent, false);
            }
            CommonRadioAlbum album = getItem(position);
            ((UniversalView) convertView.findViewById(R.id.broadcast_item_cover)).setUri(album.getPic());
            ((TextView) convertView.findViewById(R.id.broadcast_item_name)).setText(album.getName());
            ((TextView) convertView.findViewById(R.id.broadcast_item_program)).setText(album.getCurrentProgramTitle());
            return convertView;
        }
    }
}
