/*
 * Shows the broadcast radio results of a keyword search in a pull-to-refresh grid, while loading,
 * paging and item clicks are delegated to a SearchTypePresenter. The fragment reports progress
 * back through the SearchTypeView callbacks. Loading starts only once both a search type and
 * keywords are set, either when the view is created or when setSearchCondition is called
 * afterwards. Pull down reloads page one and pull up appends the next page. When the keyword
 * search finds nothing, the presenter's recommendations arrive through showSearchResult, shown
 * under a no-result header with paging turned off. A "play_state" event redraws the rows so their
 * play icons follow playback.
 */
package com.pelvolio.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.home.player.BroadcastRadioPlayerFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.widget.GridViewWithHeaderAndFooter;
import com.pelvolio.widget.RefreshHeaderGridView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 广播电台
 */
public class SearchRadioFragment extends PresenterFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SearchTypeView {
    /**
     * 广播电台网格视图 Gridview
     */
    private RefreshHeaderGridView radioListView;
    /**
     * 广播列表电台适配器
     */
    private RadioAdapter adapter;
    /**
     * 加载失败布局 LinearLayout
     */
    private LinearLayout loadingFailLayout;

    /**
     * 搜索关键字
     */
    private String keyWords;
    /**
     * 搜索类型
     */
    private String searchType;
    /**
     * 视图类
     */
    private View rootView, noResultView;

    /**
     * Neither direction passes isFirstEnter, so pull gestures never show the full loading state
     * and never fall back to recommendations. Pull down passes isFirstPage to restart at page 1;
     * pull up asks for the presenter's next page.
     */
    private PullToRefreshBase.OnRefreshListener2 pullRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase refreshView) {// 下拉刷新
            ((SearchTypePresenter) presenter).loadData(false, true, keyWords, searchType);
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase refreshView) {// 加载更多
            ((SearchTypePresenter) presenter).loadData(false, false, keyWords, searchType);
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return newSearchTypePresenter();
    }

    /**
     * Subclasses may return another SearchTypePresenter. The casts of presenter throughout this
     * fragment rely on this return type.
     */
    protected SearchTypePresenter newSearchTypePresenter() {
        return new SearchTypePresenter();
    }

    /**
     * 设置搜索条件
     * 搜索类型和搜索关键字
     * @param searchType 搜索类型
     * @param keyWords 搜索关键字
     */
    public void setSearchCondition(String searchType, String keyWords) {
        this.searchType = searchType;
        this.keyWords = keyWords;
        // A reload happens once the view exists. Before that, the new condition waits for the
        // next onFirstLoad.
        if (adapter != null) {
            // The header and the rows of the previous search are cleared first, so they do not
            // stay visible while the new search loads.
            noResultView.setVisibility(View.GONE);
            adapter.clearItems();
            onFirstLoad();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReadyHook();
        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment's container attaches the
        // returned view itself.
        rootView = inflater.inflate(R.layout.fragment_radios, container, false);
        // Views and the adapter are set up here, before onViewCreated calls onFirstLoad. That
        // order also makes adapter non-null, which setSearchCondition uses to decide whether to
        // reload right away.
        onViewReady(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onFirstLoad();
    }

    @Override
    protected void onFirstLoad() {
        // Without both values there is nothing to search yet. A later setSearchCondition call
        // triggers the load instead.
        if (keyWords != null && searchType != null) {
            ((SearchTypePresenter) presenter).loadData(true, true, keyWords, searchType);
        }
    }

    @Override
    protected void onViewReady(
            View view) {
        radioListView = (RefreshHeaderGridView) view.findViewById(R.id.radio_list_gridV);
        // Only the end (pull-up) labels are customised; the pull-down labels keep the widget's
        // defaults.
        ILoadingLayout endLabels = radioListView.getLoadingLayoutProxy(false, true);
        String label = getString(R.string.loading_str);
        String pullLabel = getString(R.string.pull_up_loadmore_str);
        endLabels.setPullLabel(pullLabel);
        endLabels.setReleaseLabel(label);
        radioListView.setOnRefreshListener(pullRefreshListener);

        // Must run after radioListView is assigned, since the header is attached to its
        // refreshable view.
        addNoResultView();

        adapter = new RadioAdapter(getSafeContext());
        radioListView.setAdapter(adapter);
        radioListView.setOnItemClickListener(this);
        loadingFailLayout = (LinearLayout) view.findViewById(R.id.loading_fail_layout);
        loadingFailLayout.setOnClickListener(this);
        loadingFailLayout.setVisibility(View.GONE);
    }

    private void addNoResultView() {
        // The view is inflated without a parent, so its layout params are set by hand below.
        noResultView = LayoutInflater.from(getActivity()).inflate(R.layout.no_search_result, null);
        noResultView.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        noResultView.setLayoutParams(layoutParams);

        GridView listView = radioListView.getRefreshableView();
        // The header is attached only when the grid supports header views. Otherwise the view is
        // built, but its visibility changes have nothing on screen to affect.
        if (listView instanceof GridViewWithHeaderAndFooter) {
            ((GridViewWithHeaderAndFooter) listView).addHeaderView(noResultView);
        }
    }

    @Override
    public void onClick(
            View view) {
        switch (view.getId()) {
            case R.id.loading_fail_layout:
                //电台播出重试
                onFirstLoad();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent, View view, int position, long id) {
        //开始执行点击电台操作
        ((SearchTypePresenter) presenter).onItemClick(searchType, position, keyWords);
    }

    @Override
    public void showSearchLoading() {
        showLoading();
    }

    /**
     * Called after a keyword page loads. It clears any no-result or empty state, turns both pull
     * directions back on, and ends the refresh animation. The adapter copies the items into its
     * own list.
     */
    @Override
    public void showTypeList(
            String searchType, boolean hasResult, ArrayList<SearchResultBean> results) {
        if (rootView != null) {
            rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
        noResultView.setVisibility(View.GONE);
        radioListView.setMode(PullToRefreshBase.Mode.BOTH);
        radioListView.setVisibility(View.VISIBLE);
        loadingFailLayout.setVisibility(View.GONE);
        radioListView.onRefreshComplete();
        if (hasResult) {
            hideLoading();
            adapter.setItems(results);
        }
    }

    /**
     * Called with recommendation results after a first load finds nothing. When result is true,
     * the no-result message is shown as a header above the recommended items, and pulling is
     * disabled because these items are not pages of the keyword search. When result is false, the
     * grid is hidden and the empty view shows the same message.
     */
    @Override
    public void showSearchResult(
            String searchType, boolean result, ArrayList<SearchResultBean> results) {
        loadingFailLayout.setVisibility(View.GONE);
        hideLoading();
        if (result) {
            if (rootView != null) {
                rootView.findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
            noResultView.setVisibility(View.VISIBLE);
            noResultView.findViewById(R.id.all_search_view).setVisibility(View.VISIBLE);
            TextView textView = (TextView) noResultView.findViewById(R.id.no_result_textView);
            textView.setText(StringUtils.concat(new Object[]{getSafeContext().getString(R.string.no_search_content), getAppResources().getString(R.string.search_sub_category_broadcast_radio)}));
            adapter.setItems(results);
            radioListView.setMode(PullToRefreshBase.Mode.DISABLED);
            radioListView.setVisibility(View.VISIBLE);

        } else {
            radioListView.setVisibility(View.GONE);
            if (rootView != null) {
                View emptyView = rootView.findViewById(R.id.empty_view);
                emptyView.setVisibility(View.VISIBLE);
                TextView textView = (TextView) emptyView.findViewById(R.id.no_result_textView);
                textView.setText(StringUtils.concat(new Object[]{getSafeContext().getString(R.string.no_search_content), getAppResources().getString(R.string.search_sub_category_broadcast_radio)}));
            }
        }
    }

    @Override
    public void showError(
            int errorId) {
        // Ends any pull refresh in progress, so an offline or no-more-pages answer does not leave
        // the grid in its refreshing state.
        stopRefresh();
    }

    @Override
    public void showLoadFailed() {
        // The failure layout is clickable, and onClick retries the first load.
        loadingFailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoadMoreFailed() {

    }

    private void stopRefresh() {
        radioListView.onRefreshComplete();
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        private UniversalView image;
        private ImageView playButton;
        private TextView name;
        private RelativeLayout background;
    }

    /**
     * Keeps its own copy of the results. setItems replaces that copy and clearItems empties it,
     * and each call notifies the grid.
     */
    private class RadioAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<SearchResultBean> results = new ArrayList<SearchResultBean>();
        private ImageOptions imageOptions = new ImageOptions();

        private int titleColor;
        private int grayColor;
        private ImageLoader imageLoader = ImageLoader.getInstance();

        @Override
        public Object getItem(int position) {
            return getResult(position);
        }

        public RadioAdapter(
                Context context) {
            inflater = LayoutInflater.from(context);
            imageOptions.setRotation(context.getResources().getDimensionPixelOffset(R.dimen.new_ui_leader_radius_size));
            imageOptions.setLoadingRes(R.drawable.ic_broadcast_default);
            titleColor = CompatUtils.getThemeColor(context, R.color.black);
            grayColor = CompatUtils.getThemeColor(context, R.color.gray_light_color);
        }

        /**
         * The list must be non-null, because addAll throws on null. The old items are removed
         * first, so this replaces the contents instead of appending.
         */
        public void setItems(List<SearchResultBean> list) {
            if (results != null) {
                results.clear();
            }

            results.addAll(list);
            notifyDataSetChanged();
        }

        public void clearItems() {
            if (results != null) {
                results.clear();
                notifyDataSetChanged();
            }
        }

        public int getCount() {
            return results == null ? 0 : results.size();
        }

        public SearchResultBean getResult(int position) {
            return results.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position,
                            View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            SearchResultBean data = results.get(position);
            // New rows are inflated and set up only once here. The background colour and the
            // hidden playing indicator are the same for every row, so they are not set again when
            // a row is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_broadcast_radio, parent, false);
                convertView.setTag(viewHolder);
                viewHolder.background = (RelativeLayout) convertView.findViewById(R.id.broadcast_layout_img);
                viewHolder.background.setBackgroundColor(grayColor);

                viewHolder.playButton = (ImageView) convertView.findViewById(R.id.item_broadcast_play_img);
                convertView.findViewById(R.id.broadcast_playing_indicator_img).setVisibility(View.GONE);
                viewHolder.image = (UniversalView) convertView.findViewById(R.id.item_broadcast_radio_img);
                viewHolder.name = (TextView) convertView.findViewById(R.id.item_broadcast_radio_name);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            bindViewHolder(viewHolder, data);

            return convertView;
        }

        private void bindViewHolder(
                ViewHolder viewHolder, SearchResultBean item) {

            String uri = item.pic;
            // An empty picture address is passed through unchanged; any other address is turned
            // into a resized "/250_250" URL.
            if (TextUtils.isEmpty(item.pic) == false) {
                uri = UrlUtil2.resizeImageUrl("/250_250", item.pic);
            }
            viewHolder.image.setUri(uri);
            viewHolder.image.setOptions(imageOptions);
            imageLoader.display(viewHolder.image);
            viewHolder.name.setTextColor(titleColor);
            viewHolder.name.setText(StringUtils.toDisplayText(item.name));
            // item.id must parse as a long, otherwise Long.valueOf throws NumberFormatException.
            // The icon depends on the type and id, so redrawing a row refreshes its play icon.
            viewHolder.playButton.setImageResource(RecommendPlayState.getRecommendIcon(item.type, Long.valueOf(item.id).longValue()));

        }
    }

    /**
     * The presenter calls this for type "60000" items, with a bundle holding the personal id; this
     * pushes the player fragment with that bundle.
     */
    @Override
    public void openPlayer(
            Bundle bundle) {
        // 开启播放器
        getFragmentStack().addFragment(BroadcastRadioPlayerFragment.class, bundle);
    }

    /**
     * Redraws every visible row, so the play icons follow the new playback status. The adapter is
     * null until the view has been set up.
     */
    @Subscriber(tag = "play_state")
    public void playState(int status) {
        //播放状态鉴定
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
