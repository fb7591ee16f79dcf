/*
 * Shows a Discover page of components in a refreshable list. It is either the recommend page (page
 * id 100) or, when the arguments mark a hand-pick category, that category's page with the category
 * id as page id. onCreateView reads the arguments, sets DiscoverAdapter up for the page kind,
 * shows the loading view and asks DiscoverPresenter for the page. The presenter answers through
 * showDiscoverList or showError, and both end the loading and the refresh. Visibility from the
 * host, through hidden changes and setPlaying, is passed to the adapter, and "You may like"
 * requests arrive over the event bus.
 */
package com.pelvolio.home.discover.feed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltevel.myradio.R;
import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.adapter.DiscoverAdapter;
import com.pelvolio.dao.model.CategoryHandPickItem;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.discover.BannerPageListener;
import com.pelvolio.home.discover.DiscoverListViewItem;
import com.pelvolio.home.discover.ad.DiscoverAdPresenter;
import com.pelvolio.home.discover.presenter.DiscoverPresenter;
import com.pelvolio.util.NetworkUtils;

import org.simple.eventbus.Subscriber;

import java.util.ArrayList;

/**
 * The "recommend" sub-tab of Discover (navigation type 1), and the hand-pick page of a category
 * (arguments "isHandPickCategory", "handPickItem"): the page's components, loaded by
 * DiscoverPresenter and drawn by DiscoverAdapter, with pull-to-refresh.
 */
public class DiscoverFeedFragment extends PresenterFragment<DiscoverAdPresenter, DiscoverPresenter>
        implements DiscoverAdPresenter, BannerPageListener {

    /** The recommend page of Discover. */
    private static final int DISCOVER_PAGE_ID = 100;

    private RefreshListView listView;
    private DiscoverAdapter adapter;
    private boolean handPickPage;
    private int pageId = DISCOVER_PAGE_ID;
    private boolean autoRefresh;
    private boolean playing;
    /**
     * Holds the last banner page reported by onPageSelected and is handed back through
     * getPosition.
     */
    private int bannerPosition;

    @Override
    protected DiscoverPresenter createPresenter() {
        return new DiscoverPresenter();
    }

    /** "You may like": its footer's "Show others" posts -1 (another batch), a row's Hide its position (replace it). */
    @Subscriber(tag = "message_guess_what_you_like_get_more_data")
    public void onGuessMore(int position) {
        if (position == -1) {
            presenter.loadGuessAlbums();
        } else {
            presenter.replaceGuessAlbumItem(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null && args.getBoolean("isHandPickCategory", false)) {
            handPickPage = true;
            CategoryHandPickItem item = (CategoryHandPickItem) args.getSerializable("handPickItem");
            if (item != null) {
                try {
                    // A category id such as "12" becomes page id 12. An id that is not a number
                    // keeps the recommend page id 100.
                    pageId = Integer.parseInt(item.getCategoryId());
                } catch (NumberFormatException e) {
                    pageId = DISCOVER_PAGE_ID;
                }
            }
        }
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        listView = (RefreshListView) view.findViewById(R.id.discover_list);
        listView.initGestureDetector(getSafeContext());
        adapter = new DiscoverAdapter(getActivity(), "200014");
        // The adapter is told which of the two page kinds it draws; the two flags are always
        // opposite.
        adapter.setPickPage(handPickPage);
        adapter.setDiscoverPage(!handPickPage);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network no request is sent, and refreshComplete closes the pull header
                // at once so the list does not stay refreshing.
                if (!NetworkUtils.isNetworkAvailable(getSafeContext(), true)) {
                    listView.refreshComplete();
                    return;
                }
                presenter.loadPage(pageId, false, handPickPage);
            }

            @Override
            public void onLoadMore() {
                // Reaching the end loads more "You may like" albums instead of another page.
                presenter.loadGuessAlbums();
            }
        });
        showLoading();
        presenter.loadPage(pageId, true, handPickPage);
        // for "You may like" (onGuessMore); the base unregisters it with the view
        registerEventBus();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null) {
            adapter.dispatchHiddenChanged(hidden);
        }
        // A page shown again while still empty is loaded again, but only when the host has turned
        // autoRefresh on.
        if (!hidden && autoRefresh && presenter != null && adapter != null && adapter.getCount() == 0) {
            presenter.loadPage(pageId, true, handPickPage);
        }
    }

    @Override
    public void showDiscoverList(boolean isRefresh, ArrayList<DiscoverListViewItem> dataList) {
        hideLoading();
        // The answer can arrive after the view was destroyed; in that case only the loading view
        // is hidden.
        if (listView == null) {
            return;
        }
        // The pull header is closed and the footer paused before the new contents replace the old
        // ones.
        listView.refreshComplete();
        adapter.pauseFooter();
        adapter.setPageContents(dataList);
        adapter.notifyDataSetChanged();
        // Page exposure is reported only for answers the presenter marks as a refresh.
        if (isRefresh) {
            presenter.reportPageExposure();
        }
    }

    @Override
    public void showError(int errorCode, String errorMsg) {
        hideLoading();
        if (listView != null) {
            listView.refreshComplete();
        }
    }

    @Override
    public void showAd(AdRequest request, AdResponse adResponse) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshItem(int position) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Starts or stops the banners of this page (only while it is the visible sub-tab). */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (adapter != null) {
            // The adapter hears the page as hidden whenever it is not playing, which is the same
            // call onHiddenChanged makes.
            adapter.dispatchHiddenChanged(!playing);
        }
    }

    /** Whether showing the page again loads it again when it is still empty. */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    @Override
    public void setScrollEnabled(boolean enable) {
        if (adapter != null) {
            adapter.setCanScroll(enable);
        }
    }

    @Override
    public void onPageSelected(int position) {
        bannerPosition = position;
    }

    @Override
    public int getPosition() {
        return bannerPosition;
    }
}
