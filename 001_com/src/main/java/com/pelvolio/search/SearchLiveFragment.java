/*
 * Shows the live-broadcast results of one search tab in a pull-to-refresh list, with each row
 * giving a cover image, a status, the host, a like count and a start time. The fragment keeps the
 * latest keywords and type and hands them to a SearchTypePresenter. It asks for data with
 * loadData(true, true) on first load and on retry, with (false, true) on pull-to-refresh and with
 * (false, false) on load-more. The presenter answers through the SearchTypeView callbacks, which
 * switch between four views: the main list, a recommend list, a failure layout and an empty view.
 * One adapter feeds both lists: it moves to the recommend list when the presenter reports
 * recommendations instead of direct results.
 */
package com.pelvolio.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.DataTypeUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

public class SearchLiveFragment extends PresenterFragment implements View.OnClickListener,
        RefreshView.OnRefreshListener, SearchTypeView {

    /**
     * Created once per fragment instance and shared by listView and recommendListView, so rows
     * keep their data when the view is rebuilt.
     */
    private LiveResultAdapter adapter;
    private RefreshListView listView;
    private ListView recommendListView;
    private LinearLayout loadFailLayout;
    /**
     * noResultView and footerView are inflated in code as the recommend list's header and footer,
     * while emptyView comes from the layout.
     */
    private View emptyView, noResultView, footerView;
    /**
     * The last values given to search(), reused by first load, retry, refresh and load-more so all
     * requests stay on the same query.
     */
    private String searchType, keyWords;
    private View rootView;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to a protected factory so a subclass can supply its own SearchTypePresenter.
        return createSearchPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReadyHook();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_search_tab_live, container, false);
        // Views and listeners are wired before the view is returned, so they exist when
        // onViewCreated starts the first load.
        onViewReady(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SearchTypePresenter) presenter).loadData(true, true, keyWords, searchType);
    }

    /**
     * Records the query; it reloads at once only when the adapter exists, meaning the view was
     * already built, and otherwise onViewCreated does the load.
     */
    public void search(String type, String keyWords, boolean hasData) {
        this.searchType = type;
        this.keyWords = keyWords;

        if (adapter != null) {
            // Empties rows from the previous query so they do not show while the new one loads.
            adapter.clear();
            ((SearchTypePresenter) presenter).loadData(true, true, keyWords, type);
        }
        showResultList();
    }

    /**
     * 显示结果列表
     */
    private void showResultList() {
        // Restores the normal state: only the main result list visible.
        ViewUtils.setVisibility(listView, View.VISIBLE);
        ViewUtils.setVisibility(recommendListView, View.GONE);
        ViewUtils.setVisibility(loadFailLayout, View.GONE);
        ViewUtils.setVisibility(emptyView, View.GONE);
    }

    @Override
    protected void onViewReady(View view) {
        listView = (RefreshListView) view.findViewById(R.id.search_tab_live_listView);
        listView.setOnRefreshListener(this);
        recommendListView = (ListView) view.findViewById(R.id.recommend_listView);
        loadFailLayout = (LinearLayout) view.findViewById(R.id.layout_load_fail);
        loadFailLayout.setOnClickListener(this);
        emptyView = view.findViewById(R.id.empty_view);
        // Kept hidden until showSearchResult reports no direct results.
        ViewUtils.setVisibility(emptyView, View.GONE);

        // Header and footer go onto the recommend list here, before showSearchResult gives it an
        // adapter; older ListView versions accept headers only before setAdapter.
        initHeaderFooter();
        initAdapter();

        // Reattaches the retained adapter when the view is recreated, since initAdapter only binds
        // it on first creation.
        listView.setAdapter(adapter);
    }

    /**
     * 初始化头部和脚部
     */
    private void initHeaderFooter() {
        // Inflated with no parent, so list layout params are set by hand for it to work as a
        // ListView header.
        noResultView = LayoutInflater.from(getActivity()).inflate(R.layout.no_search_result, null);
        ViewUtils.setVisibility(noResultView, View.GONE);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        noResultView.setLayoutParams(params);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_footer_view, null);
        recommendListView.addHeaderView(noResultView);
        recommendListView.addFooterView(footerView);
    }

    /**
     * 创建Presenter
     *
     * @return SearchTypePresenter
     */
    protected SearchTypePresenter createSearchPresenter() {
        return new SearchTypePresenter();
    }

    /**
     * Ends the refresh or load-more spinner and marks the footer as having no more data.
     */
    private void showLoadMoreFinished() {
        listView.refreshComplete();
        listView.setFooterInfoNoMore(getResources().getString(R.string.load_more_no_more));
    }

    @Override
    public void showSearchLoading() {
        showLoading();
    }

    @Override
    public void showTypeList(String searchType, boolean replace, ArrayList<SearchResultBean> dataList) {
        // Shows the main list and replaces its rows with dataList; updateData clears first, so the
        // presenter must pass the full list and not only a new page.
        hideLoading();
        ViewUtils.setVisibility(loadFailLayout, View.GONE);
        ViewUtils.setVisibility(recommendListView, View.GONE);
        ViewUtils.setVisibility(listView, View.VISIBLE);
        listView.refreshComplete();
        adapter.updateData(dataList);
    }

    @Override
    public void showSearchResult(String searchType, boolean replace, ArrayList<SearchResultBean> dataList) {
        ViewUtils.setVisibility(loadFailLayout, View.GONE);
        hideLoading();
        if (replace) {
            ViewUtils.setVisibility(noResultView, View.VISIBLE);
            noResultView.findViewById(R.id.all_search_view).setVisibility(View.VISIBLE);
            TextView tvSearchType = (TextView) noResultView.findViewById(R.id.no_result_textView);
            // The tip is the "no content" string followed by this tab's entry in
            // SearchAllPresenter.tabNames, index 3 here.
            String tips = getSafeContext().getString(R.string.no_search_content) + SearchAllPresenter.tabNames[3];
            tvSearchType.setText(tips);
            ViewUtils.setVisibility(listView, View.GONE);
            ViewUtils.setVisibility(recommendListView, View.VISIBLE);
            // Setting the adapter here is what makes the recommend list show the same rows as the
            // main list.
            recommendListView.setAdapter(adapter);
            adapter.updateData(dataList);
        } else {
            ViewUtils.setVisibility(emptyView, View.VISIBLE);
            ViewUtils.setVisibility(recommendListView, View.GONE);
            ViewUtils.setVisibility(listView, View.GONE);
            // findViewById may return null when the layout lacks the view, so the tip is set only
            // if the empty view was found.
            if (null != emptyView) {
                TextView tvSearchType = (TextView) emptyView.findViewById(R.id.no_result_textView);
                String tips = getSafeContext().getString(R.string.no_search_content) + SearchAllPresenter.tabNames[3];
                tvSearchType.setText(tips);
            }
        }
    }

    /**
     * The resource id is not shown; an error only ends the spinner and marks the footer finished.
     */
    @Override
    public void showError(int resId) {
        showLoadMoreFinished();
    }

    /**
     * Leaves only the failure layout visible; tapping it retries through onClick.
     */
    @Override
    public void showLoadFailed() {
        ViewUtils.setVisibility(loadFailLayout, View.VISIBLE);
        ViewUtils.setVisibility(emptyView, View.GONE);
        ViewUtils.setVisibility(recommendListView, View.GONE);
        ViewUtils.setVisibility(listView, View.GONE);
    }

    @Override
    public void openPlayer(Bundle bundle) {

    }

    @Override
    public void showLoadMoreFailed() {
        // Footer text for a failed page after earlier pages loaded.
        listView.setFooterInfoNoMore(getString(R.string.search_1000_result_diaplay_finished));
    }

    @Override
    public void onClick(View v) {
        // Only the failure layout is registered with this listener, so any click reaching here is
        // a retry with the stored query.
        if (v == loadFailLayout) {
            ((SearchTypePresenter) presenter).loadData(true, true, keyWords, searchType);
        }
    }

    @Override
    public void onRefresh() {
        ((SearchTypePresenter) presenter).loadData(false, true, keyWords, searchType);
    }

    @Override
    public void onLoadMore() {
        ((SearchTypePresenter) presenter).loadData(false, false, keyWords, searchType);
    }

    private void initAdapter() {
        // Guard keeps one adapter across view recreation, so rows survive a rebuilt view.
        if (adapter == null) {
            adapter = new LiveResultAdapter(getActivity());
            listView.setAdapter(adapter);
        }
    }

    /**
     * Binds SearchResultBean items to live rows and routes row clicks to the presenter by
     * position.
     */
    private class LiveResultAdapter extends BaseAdapter {
        private ArrayList<SearchResultBean> dataList = new ArrayList<>();
        private LayoutInflater inflater;
        private ImageOptions imageOptions;
        private ImageLoader imageLoader;

        /**
         * One scratch buffer reused for every row's text; each use must end with delete(0, length)
         * or text from one row leaks into the next.
         */
        private StringBuilder builder = new StringBuilder();

        public LiveResultAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.imageOptions = new ImageOptions();
            // Image options are built once, using the all_image_radius_size dimension in pixels,
            // and shared by every row image.
            this.imageOptions.setRotation(context.getResources()
                    .getDimensionPixelOffset(R.dimen.all_image_radius_size));
            this.imageOptions.setLoadingRes(R.drawable.ic_default);
            this.imageLoader = ImageLoader.getInstance();
        }

        /**
         * Replaces the whole content; a null list makes ArrayList.addAll throw
         * NullPointerException after the old rows are cleared.
         */
        public void updateData(ArrayList<SearchResultBean> liveTmpList) {
            if (dataList != null) {
                dataList.clear();
            }

            dataList.addAll(liveTmpList);
            notifyDataSetChanged();
        }

        public void clear() {
            if (dataList != null) {
                dataList.clear();
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View-holder pattern: views are looked up once per inflated row and cached in the
            // row's tag.
            LiveViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_tab_live, parent, false);
                holder = new LiveViewHolder();
                holder.rootView = convertView.findViewById(R.id.search_tag_live_main_layout);
                holder.image = (UniversalView) convertView.findViewById(R.id.search_tab_live_item_img);
                holder.titleText = (TextView) convertView.findViewById(R.id.search_tab_live_item_title_text);
                holder.statusText = (TextView) convertView.findViewById(R.id.search_tab_live_item_status_text);
                holder.anchorText = (TextView) convertView.findViewById(R.id.search_tab_live_item_anchor_name_text);
                holder.likeCountText = (TextView) convertView.findViewById(R.id.search_tab_live_item_like_count_text);
                holder.timeText = (TextView) convertView.findViewById(R.id.search_tab_live_item_time_text);
                holder.lockIcon = (ImageView) convertView.findViewById(R.id.search_iv_lock_state);
                // Listener is attached once per inflated row and reads the position from the row's
                // tag at click time, because recycled rows show different items.
                holder.rootView.setOnClickListener(new ThrottledClickListener(SearchLiveFragment.this) {
                    @Override
                    public void onValidClick(View view) {
                        Object tag = view.getTag();
                        // Position is passed as an int to the presenter along with the stored type
                        // and keywords; if parsing fails, target stays 0.
                        if (tag != null && StringUtils.isNumber(String.valueOf(tag))) {
                            int target = 0;
                            try {
                                target = Integer.parseInt(tag.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ((SearchTypePresenter) presenter).onItemClick(
                                    searchType, target, keyWords);
                        }
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (LiveViewHolder) convertView.getTag();
            }
            // Refreshed on every bind so a recycled row reports its current position.
            holder.rootView.setTag(position);
            SearchResultBean result = dataList.get(position);

            String pic = result.pic;
            // Only a non-empty URL is rewritten with the "/250_250" size segment; an empty or null
            // one is passed through unchanged.
            if (!TextUtils.isEmpty(pic)) {
                pic = UrlUtil2.resizeImageUrl("/250_250", pic);
            }
            holder.image.setUri(pic);
            holder.image.setOptions(imageOptions);
            imageLoader.display(holder.image);

            holder.titleText.setText(StringUtils.toDisplayText(result.name));

            // Status text follows the first matching flag in this order: live, planned, playback.
            if (result.isLIve()) {
                holder.statusText.setText(getString(R.string.recommend_live_ing));
            } else if (result.isPlan()) {
                holder.statusText.setText(getString(R.string.live_advance));
            } else if (result.isPlayBack()) {
                holder.statusText.setText(getString(R.string.reply));
            }

            // Lock icon shows only when PlayCountFormatter judges lockType active; the else branch
            // hides it on recycled rows.
            if (PlayCountFormatter.isStateActive(result.lockType)) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }

            // With no host name the label is "Host: " plus the default name string; otherwise
            // "Host: " plus the name through toDisplayText.
            if (TextUtils.isEmpty(result.anchorName)) {
                holder.anchorText.setText(builder.append("Host: ").
                        append(getString(R.string.anchor_name_default)));
            } else {
                holder.anchorText.setText(StringUtils.toDisplayText(builder.append("Host: ").
                        append(result.anchorName).toString()));
            }
            // Empties the buffer before it is reused for the like count.
            builder.delete(0, builder.length());

            // likedNum is a string turned into a long by DataTypeUtil and then formatted, led by
            // two spaces.
            holder.likeCountText.setText(builder.append("  ").
                    append(PlayCountFormatter.formatListenCount(getActivity(), DataTypeUtil.StringToLong(result.likedNum))));
            builder.delete(0, builder.length());
            // Start time is the fixed prefix followed by showStartTime as it comes from the bean.
            holder.timeText.setText(builder.append("\u5f00\u64ad\u65f6\u95f4\uff1a").
                    append(result.showStartTime));
            builder.delete(0, builder.length());
            return convertView;
        }
    }

    /**
     * Static so holders keep no reference to the fragment; one per inflated row.
     */
    private static class LiveViewHolder {
        private View rootView;
        private UniversalView image;
        private TextView titleText;
        private TextView statusText;
        private TextView anchorText;
        private TextView likeCountText;
        private TextView timeText;
        private ImageView lockIcon;
    }

}
