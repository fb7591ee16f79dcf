/*
 * Shows search results for one search type and keyword pair in a pull-to-refresh grid, driven by a
 * SearchTypePresenter. setSearchParams stores the pair, and onFirstLoad asks the presenter for the
 * first page once both values are set. Pull-down reloads from the start and pull-up asks for more.
 * The presenter answers through the SearchTypeView callbacks, which switch between the grid, a
 * no-result header inside the grid, the layout's empty view and a load-fail layout, and change
 * which pull directions the grid allows. A tap on a cell goes back to the presenter by position.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.GridViewWithHeaderAndFooter;
import com.pelvolio.widget.RefreshHeaderGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SearchAnchorsFragment extends PresenterFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SearchTypeView {

    private View rootView;
    private RefreshHeaderGridView anchorsGrid;
    /**
     * Non-null only after initView has run, so setSearchParams uses it to tell whether the views
     * exist yet.
     */
    private AnchorAdapter adapter;
    private LinearLayout loadFailLayout;
    private View footerView;
    private TextView loadMoreText;
    /**
     * Added as a header of the grid rather than placed beside it, so its message scrolls together
     * with the results shown below it.
     */
    private View noResultView;
    /**
     * Both this and keyWords must be non-null before onFirstLoad asks for data; the pull handlers
     * pass them as they are.
     */
    private String searchType;
    private String keyWords;

    @Override
    protected BasePresenter createPresenter() {
        // Every presenter cast in this class expects a SearchTypePresenter, so an override of
        // createSearchTypePresenter must return one.
        return createSearchTypePresenter();
    }

    /**
     * Always stores the parameters. It reloads right away once the view exists, after clearing any
     * items. Before the view exists, the load is left to onViewCreated or to a later call.
     */
    public void setSearchParams(String searchType, String keyWords) {
        this.searchType = searchType;
        this.keyWords = keyWords;
        if (adapter != null) {
            noResultView.setVisibility(View.GONE);
            adapter.clearItems();
            onFirstLoad();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReadyHook();
    }

    protected SearchTypePresenter createSearchTypePresenter() {
        return new SearchTypePresenter();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the load-fail layout is handled: a tap retries the first load with the stored
        // parameters.
        switch (viewId) {
        case R.id.layout_load_fail:
            onFirstLoad();
            break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are wired here, but the first request waits for onViewCreated.
        rootView = inflater.inflate(R.layout.fragment_anchors, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requests data only if setSearchParams already ran; otherwise setSearchParams starts the
        // load once it is called.
        this.onFirstLoad();
    }

    @Override
    protected void onFirstLoad() {
        // The two flags differ by caller: (true, true) here, (false, true) on pull-down and
        // (false, false) on pull-up; SearchTypePresenter decides what they mean.
        if (keyWords != null && searchType != null) {
            ((SearchTypePresenter) presenter).loadData(true, true, keyWords, searchType);
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.layout_title).setVisibility(View.GONE);
        anchorsGrid = (RefreshHeaderGridView) view.findViewById(R.id.anchors_grid);
        // The arguments (false, true) select only the pull-up side's labels, so the pull-down side
        // keeps its own text.
        ILoadingLayout endLabels = anchorsGrid.getLoadingLayoutProxy(false, true);
        String loadingStr = getString(R.string.loading_str);
        String pull_up_loadmore_str = getString(R.string.pull_up_loadmore_str);
        endLabels.setPullLabel(pull_up_loadmore_str);// 刚下拉时，显示'上拉加载'
        endLabels.setReleaseLabel(loadingStr);
        anchorsGrid.setOnRefreshListener(refreshListener);
        // Must run after anchorsGrid is assigned, because initNoResultView reads the grid's
        // refreshable view.
        initNoResultView();
        footerView = LayoutInflater.from(getSafeContext()).inflate(R.layout.footer_view_more, null);
        loadMoreText = (TextView) footerView.findViewById(R.id.tv_loading_more);
        GridView gridView = anchorsGrid.getRefreshableView();
        // Header and footer are attached only when the inner grid is a
        // GridViewWithHeaderAndFooter; otherwise these views still get visibility changes but are
        // never on screen.
        if (gridView instanceof GridViewWithHeaderAndFooter) {
            ((GridViewWithHeaderAndFooter) gridView).addFooterView(footerView);
        }
        adapter = new AnchorAdapter(getSafeContext());
        anchorsGrid.setAdapter(adapter);
        anchorsGrid.setOnItemClickListener(this);
        loadFailLayout = (LinearLayout) view.findViewById(R.id.layout_load_fail);
        loadFailLayout.setOnClickListener(this);
        loadFailLayout.setVisibility(View.GONE);
    }

    private void initNoResultView() {
        // Inflated with no parent, so layout params are built by hand below.
        noResultView = LayoutInflater.from(getActivity()).inflate(R.layout.no_search_result, null);
        noResultView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.topMargin = 0;
        params.bottomMargin = 0;
        noResultView.setLayoutParams(params);
        GridView gridView = anchorsGrid.getRefreshableView();
        if (gridView instanceof GridViewWithHeaderAndFooter) {
            ((GridViewWithHeaderAndFooter) gridView).addHeaderView(noResultView);
        }
    }

    /**
     * Pull-down restarts from the first page and hides the no-more footer; pull-up fetches more.
     * Which directions are allowed is set by showTypeList, showSearchResult and
     * showLoadMoreFailed.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            ((SearchTypePresenter) presenter).loadData(false, true, keyWords, searchType);
            footerView.setVisibility(View.GONE);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            ((SearchTypePresenter) presenter).loadData(false, false, keyWords, searchType);
        }
    };

    @Override
    public void showSearchLoading() {
        showLoading();
    }

    @Override
    public void showTypeList(String searchType, boolean result, ArrayList<SearchResultBean> dataList) {
        if (rootView != null) {
            View emptyView = rootView.findViewById(R.id.empty_view);
            emptyView.setVisibility(View.GONE);
        }
        // Every state view is reset and both pull directions are enabled before the result is
        // read. Items are replaced only when result is true; a false result keeps the old items
        // but still stops the refresh spinner.
        noResultView.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
        anchorsGrid.setVisibility(View.VISIBLE);
        anchorsGrid.setMode(PullToRefreshBase.Mode.BOTH);
        footerView.setVisibility(View.GONE);
        anchorsGrid.onRefreshComplete();
        if (result) {
            hideLoading();
            adapter.setItems(dataList);
        }
    }

    @Override
    public void showSearchResult(String searchType, boolean result, ArrayList<SearchResultBean> dataList) {
        // When result is true the data is listed under the no-result header and its message, and
        // pulling is turned off. When false the grid is hidden and the same message goes into the
        // layout's empty view. The message is no_search_content followed by
        // search_sub_category_user, joined by StringUtils.concat.
        loadFailLayout.setVisibility(View.GONE);
        hideLoading();
        if (result) {
            if (rootView != null) {
                View emptyView = rootView.findViewById(R.id.empty_view);
                emptyView.setVisibility(View.GONE);
            }
            anchorsGrid.setVisibility(View.VISIBLE);
            noResultView.setVisibility(View.VISIBLE);
            noResultView.findViewById(R.id.all_search_view).setVisibility(View.VISIBLE);
            TextView tvSearchType = (TextView) noResultView.findViewById(R.id.no_result_textView);
            String tips = StringUtils.concat(new Object[] {
                    getSafeContext().getString(R.string.no_search_content),
                    getAppResources().getString(R.string.search_sub_category_user) });
            tvSearchType.setText(tips);
            adapter.setItems(dataList);
            // DISABLED turns off both pulls, so the list stays as given until showTypeList sets
            // BOTH again.
            anchorsGrid.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            anchorsGrid.setVisibility(View.GONE);
            // With no rootView the grid is still hidden but no message is shown.
            if (rootView != null) {
                View emptyView = rootView.findViewById(R.id.empty_view);
                emptyView.setVisibility(View.VISIBLE);
                TextView tvSearchType = (TextView) emptyView.findViewById(R.id.no_result_textView);
                String tips = StringUtils.concat(new Object[] {
                        getSafeContext().getString(R.string.no_search_content),
                        getAppResources().getString(R.string.search_sub_category_user) });
                tvSearchType.setText(tips);
            }
        }
    }

    /**
     * Shows the no-more footer and leaves only pull-from-start, so pull-up stays off until
     * showTypeList sets BOTH again. Does exactly what showLoadMoreFailed does, including
     * onRefreshComplete() on the grid; resId is not used.
     */
    @Override
    public void showError(int resId) {
        showLoadMoreFailed();
    }

    @Override
    public void showLoadFailed() {
        // Only shows the layout; tapping it reaches onClick, which calls onFirstLoad again.
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void openPlayer(Bundle bundle) {
        // Pushes PersonalHomeFragment onto the fragment stack with the bundle the presenter built.
        getFragmentStack().addFragment(PersonalHomeFragment.class, bundle);
    }

    @Override
    public void showLoadMoreFailed() {
        footerView.setVisibility(View.VISIBLE);
        loadMoreText.setText(R.string.load_more_no_more);
        anchorsGrid.onRefreshComplete();
        // PULL_FROM_START leaves pull-down available to restart the list, while pull-up stays off.
        anchorsGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Keeps its own list: setItems clears it and copies all references from the given list, so the
     * grid shows exactly the last list passed in, and later changes to the caller's list appear
     * only on the next setItems.
     */
    private class AnchorAdapter extends BaseAdapter {
        ImageOptions imageOptions = new ImageOptions(true);
        ImageLoader imageLoader = ImageLoader.getInstance();
        private ArrayList<SearchResultBean> items = new ArrayList<SearchResultBean>();

        public AnchorAdapter(Context context) {
        }

        public void setItems(List<SearchResultBean> list) {
            if (items != null) {
                items.clear();
            }
            items.addAll(list);
            this.notifyDataSetChanged();
        }

        public void clearItems() {
            if (items != null) {
                items.clear();
                this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public SearchResultBean getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = items.size();
            AnchorViewHolder holder;
            // A holder is built once per inflated cell and kept as its tag; recycled cells reuse
            // it without new findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_anchors, parent, false);
                holder = new AnchorViewHolder();
                holder.avatar = (UniversalView) convertView.findViewById(R.id.anchor_head);
                holder.nameView = (TextView) convertView.findViewById(R.id.anchor_name);
                holder.vAnchorIcon = (ImageView) convertView.findViewById(R.id.v_anchor);
                holder.praiseView = (TextView) convertView.findViewById(R.id.anchor_praise_num);
                // Starts hidden when the cell is first inflated.
                convertView.findViewById(R.id.anchor_praise_num).setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (AnchorViewHolder) convertView.getTag();
            }
            SearchResultBean anchorData = items.get(position);
            // A null entry is not bound.
            if (anchorData != null && holder != null) {
                bindHolder(holder, anchorData);
            }
            return convertView;
        }

        private void bindHolder(AnchorViewHolder holder, SearchResultBean data) {
            if (!TextUtils.isEmpty(data.pic)) {
                holder.avatar.setUri(data.pic);
            } else {
                int defaultResouce = R.drawable.ic_user_photo_default;
                holder.avatar.setUri(StringUtils.concat(new Object[] { "res://", "",
                        File.separator, String.valueOf(defaultResouce) }));
            }
            holder.avatar.setOptions(imageOptions);
            imageLoader.display(holder.avatar);
            holder.nameView.setText(StringUtils.toDisplayText(data.name));
            // Every branch sets the name's right-hand drawable, including clearing it, because a
            // recycled cell still carries the previous row's icon.
            if (data.isGenderMale()) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
            } else if (data.isGenderFemale()) {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.woman, 0);
            } else {
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // 显示大V && 点赞
            if (data.isVAnchor()) {
                holder.vAnchorIcon.setVisibility(View.VISIBLE);
                // userType 2 picks the blue badge; any other value for a V anchor uses the default
                // badge.
                if (data.userType == 2) {// 背景是蓝色
                    holder.vAnchorIcon.setBackgroundResource(R.drawable.v_anchor_blue);
                } else {
                    holder.vAnchorIcon.setBackgroundResource(R.drawable.v_anchor);
                }
            } else {
                holder.vAnchorIcon.setVisibility(View.GONE);
            }
            // An empty userFeature hides the view through ViewUtils; otherwise its text is set.
            if (StringUtils.isEmpty(data.userFeature)) {
                ViewUtils.setVisibility(holder.praiseView, View.GONE);
            } else {
                holder.praiseView.setText(StringUtils.toDisplayText(data.userFeature));
            }
        }
    }

    /**
     * Caches the four child views found once per inflated cell.
     */
    private static class AnchorViewHolder {
        private UniversalView avatar;
        private TextView nameView;
        private TextView praiseView;
        private ImageView vAnchorIcon;
    }

    /**
     * Passes the stored type and keywords with the tapped position to the presenter, which decides
     * what to open, for example through openPlayer.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((SearchTypePresenter) presenter).onItemClick(searchType, position, keyWords);
    }
}
