/*
 * Shows a pull-to-refresh list built from the page content returned for a fixed page id, with a
 * no-network view in its place when offline or when nothing is loaded. Loading starts in
 * onViewCreated with a loading dialog, and pull-to-refresh and the retry button reload it. Each
 * result is turned into DiscoverListViewItem entries by component type and passed to
 * DiscoverAdapter. On pause and resume the fragment posts true or false on the default EventBus
 * under the tag "discoverOnhiddenchangeFlag".
 */
package com.pelvolio.home.anchordiscover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.adapter.DiscoverAdapter;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.PageContentDao;
import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.dao.model.PageContentDatas;
import com.pelvolio.home.PlayerButtonAnimator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.discover.BannerPageListener;
import com.pelvolio.home.discover.DiscoverListViewItem;
import com.pelvolio.util.EmptyViewHelper;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class AnchorDiscoverFragment extends KaolaBaseFragment implements BannerPageListener {
    private RefreshListView listView;
    /**
     * The last non-empty list the server returned; after a failed request it decides whether the
     * error view or the old content stays on screen.
     */
    private List<PageContentData> pageContentDatas;
    private DiscoverAdapter adapter;
    private int pageId = 105;// 主播发现
    private View netErrorView;
    /**
     * Rebuilt on each non-empty result and handed to the adapter by reference.
     */
    private List<DiscoverListViewItem> viewItems = new ArrayList<>();
    private EventBus eventBus2;
    private int bannerType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment on the process-wide default bus, which is also used in onPause
        // and onResume.
        eventBus2= EventBus.getDefault();
        eventBus2.register(this);
        PlayerButtonAnimator.getInstance(getSafeContext()).onDestroy();
    }
    @Override
    public void setScrollEnabled(boolean canScroll) {
        if (adapter != null) {
            adapter.setCanScroll(canScroll);
        }
    }
    @Override
    public void onPageSelected(int type) {
        // The selected banner type is stored and returned unchanged by getPosition.
        bannerType = type;
    }

    @Override
    public int getPosition() {
        return bannerType;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_anchor_discover, container, false);
        listView=(RefreshListView) mView.findViewById(R.id.discover_list);
        listView.initGestureDetector(getSafeContext());
        listView.setOnRefreshListener(new RefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the refresh indicator is closed at once, so the header doesn't
                // spin with no request behind it.
                if (!NetworkUtils.isNetworkAvailable(getSafeContext(), true)){
                    listView.refreshComplete();
                }else {
                    // A pull refresh already shows its own indicator, so no loading dialog is
                    // used.
                    loadData(false);
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        // A blank spacer with the height of normal_10 is added as a footer so the last row doesn't
        // sit flush against the bottom edge.
        View v = new View(getActivity());
        v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getActivity().getResources()
                .getDimensionPixelOffset(R.dimen.normal_10)));
        listView.addFooterView(v);
        adapter = new DiscoverAdapter(getActivity(), "200047");
        adapter.setPickPage(true);
        adapter.setAnchorPage(true);
        listView.setAdapter(adapter);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(true);
    }
    private void showNetError(boolean needShow) {
        //空视图设置
        if (netErrorView == null && needShow) {
            View view = getView();
            if (view != null) {
                netErrorView = new EmptyViewHelper().createNoNetView(view, new ThrottledClickListener(this) {
                    @Override
                    public void onValidClick(View v) {
                        // A retry hides the error view first and then reloads with the dialog; the
                        // list becomes visible again only when the result is non-empty.
                        netErrorView.setVisibility(View.GONE);
                        loadData(true);
                    }
                });
                netErrorView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else if (needShow) {
            if (netErrorView != null && netErrorView.getVisibility() != View.VISIBLE) {
                netErrorView.setVisibility(View.VISIBLE);
            }
            if(listView.getVisibility() != View.GONE) {
                listView.setVisibility(View.GONE);
            }
        }else{
            if (netErrorView != null && netErrorView.getVisibility() != View.GONE) {
                netErrorView.setVisibility(View.GONE);
            }
            if(listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void checkDataEmpty(List<PageContentData> pageContentDatas) {
        // Null and empty lists count the same and both show the error view.
        if (pageContentDatas == null || pageContentDatas.size() == 0) {
            this.showNetError(true);
        }else {
            this.showNetError(false);
        }
    }

    private void loadData(final boolean showDialog) {
        // Offline, the error view is shown and no request is made, so no dialog is opened.
        if (!NetworkUtils.isNetworkConnected(getActivity())){
            showNetError(true);
        }else {
            if (showDialog) {
                showLoading();
            }
            new PageContentDao(getActivity(),simpleName).getPageData(pageId, new JsonResultCallback() {
                @Override
                public void onResult(Object obj) {
                    if (showDialog) {
                        hideLoading();
                    }
                    // This also closes the header after a dialog load, where no refresh was in
                    // progress.
                    listView.refreshComplete();
                    if (obj instanceof PageContentDatas) {
                        pageContentDatas = ((PageContentDatas)obj).getDataList();
                        // Empty data shows the error view but leaves viewItems and the adapter as
                        // they were; only a non-empty list replaces them.
                        checkDataEmpty(pageContentDatas);
                        if (!ListUtil.isEmpty(pageContentDatas)) {
                            viewItems.clear();
                            for (PageContentData data : pageContentDatas) {
                                // Component types map to view types as 8 to 8, 26 to 13, 31 to 14
                                // and 1 to 1. Any other type is dropped, so a page with only
                                // unknown types gives an empty adapter list while the list view
                                // stays visible.
                                switch (data.getComponentType()) {
                                    case 8:
                                        addStyle8Item(data);
                                        break;
                                    case 26:
                                        addStyle13Item(data);
                                        break;
                                    case 31:
                                        addStyle14Item(data);
                                        break;
                                    case 1:
                                        addOperateListItem(data);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            adapter.setPageContents(viewItems);
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        // An unexpected result type is judged against the previous data, so
                        // content that was loaded earlier stays on screen.
                        checkDataEmpty(pageContentDatas);
                    }
                }
                @Override
                public void onError(int errorNo, String msg) {
                    if (showDialog) {
                        hideLoading();
                    }else {
                        listView.refreshComplete();
                    }
                    // After a failed request, the error view appears only if nothing was loaded
                    // before. A refresh that fails after a successful load keeps the old list.
                    checkDataEmpty(pageContentDatas);
                }
            });
        }

    }
    private void addOperateListItem(PageContentData pageContentData) {
        // Operate-list components with no items are skipped rather than shown as an empty row.
        if (pageContentData != null && pageContentData.getOperateListItems() != null && !pageContentData.getOperateListItems().isEmpty()) {
            DiscoverListViewItem viewItem = new DiscoverListViewItem();
            viewItem.setViewType(1);
            viewItem.setPageContentData(pageContentData);
            viewItems.add(viewItem);
        }
    }

    private void addStyle8Item(PageContentData pageContentData) {
        DiscoverListViewItem viewItem = new DiscoverListViewItem();
        viewItem.setViewType(8);
        viewItem.setPageContentData(pageContentData);
        viewItems.add(viewItem);
    }

    private void addStyle13Item(PageContentData pageContentData) {
        DiscoverListViewItem viewItem = new DiscoverListViewItem();
        viewItem.setViewType(13);
        viewItem.setPageContentData(pageContentData);
        viewItems.add(viewItem);
    }

    private void addStyle14Item(PageContentData pageContentData) {
        DiscoverListViewItem viewItem = new DiscoverListViewItem();
        viewItem.setViewType(14);
        viewItem.setPageContentData(pageContentData);
        viewItems.add(viewItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (eventBus2!=null){
            // true is posted on pause and false on resume, so listeners of this tag can follow
            // whether the page is in the background.
            eventBus2.post(true,"discoverOnhiddenchangeFlag");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (eventBus2!=null){
            eventBus2.post(false,"discoverOnhiddenchangeFlag");
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The shared animator singleton for this context is reset each time the fragment is shown
        // or hidden.
        PlayerButtonAnimator.getInstance(getSafeContext()).resetResources();
    }
}
