package com.pelvolio.search;

import android.app.Activity;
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
import com.pelvolio.dao.model.Host;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.PlaybackHelper;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

/**
 * Album tab of the search screen. Normal results go into refreshListView (pull to refresh, load
 * more). A successful showSearchResult instead puts them in listView, under a "no result" header,
 * and hides refreshListView.
 */
public class SearchAlbumFragment extends PresenterFragment implements View.OnClickListener, RefreshView.OnRefreshListener, SearchTypeView {

    private AlbumResultAdapter resultAdapter;
    private RefreshListView refreshListView;
    private ListView listView;
    private LinearLayout loadFailView;
    private View emptyView;
    private View noResultView;
    private View rootView;

    private String searchType;
    private String keyWords;
    private View footerView;

    /**
     * Rows set their position as the tag (see bindItemView). A numeric tag that still fails to
     * parse falls back to position 0.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.search_tag_album_main_layout) {
                Object tag = v.getTag();
                if (tag != null && StringUtils.isNumeric(String.valueOf(tag))) {
                    int intValue = 0;
                    try {
                        intValue = Integer.parseInt(tag.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((SearchTypePresenter) presenter).onItemClick(searchType, intValue, keyWords);
                }
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return createSearchTypePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReadyHook();
        // Registration is needed for the play_state subscriber below to receive events.
        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_tab_album, container, false);
        onViewReady(rootView);
        return rootView;
    }

    /**
     * The first load uses whatever search() stored before the view existed.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SearchTypePresenter) presenter).loadData(true, true, keyWords, searchType);
    }

    /**
     * Before the view exists the adapter is null, so this only stores the type and keywords;
     * onViewCreated loads them. Later calls clear the shown rows and reload at once.
     */
    public void search(String searchType, String content, boolean isAllSearch) {
        this.searchType = searchType;
        keyWords = content;
        if (resultAdapter != null) {
            resultAdapter.clearItems();
            ((SearchTypePresenter) presenter).loadData(true, true, keyWords, searchType);
        }
        resetViews();
    }

    /**
     * Returns to the normal result list. The fallback list and the failure and empty views are
     * hidden.
     */
    private void resetViews() {
        ViewUtils.setVisibility(refreshListView, View.VISIBLE);
        ViewUtils.setVisibility(listView, View.GONE);
        ViewUtils.setVisibility(loadFailView, View.GONE);
        ViewUtils.setVisibility(emptyView, View.GONE);
    }

    @Override
    protected void onViewReady(View view) {
        refreshListView = (RefreshListView) view.findViewById(R.id.search_tab_album_listView);
        refreshListView.setOnRefreshListener(this);
        listView = (ListView) view.findViewById(R.id.recommend_listView);
        loadFailView = (LinearLayout) view.findViewById(R.id.layout_load_fail);
        loadFailView.setOnClickListener(this);
        emptyView = view.findViewById(R.id.empty_view);
        ViewUtils.setVisibility(emptyView, View.GONE);
        // Header and footer are added here, before listView is given an adapter in
        // showSearchResult; older ListView versions reject addHeaderView after setAdapter.
        addListHeaderFooter();
        ensureAdapter();
        refreshListView.setAdapter(resultAdapter);
    }

    private void addListHeaderFooter() {
        noResultView = (View) LayoutInflater.from(getActivity())
                .inflate(R.layout.no_search_result, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        layoutParams.width = AbsListView.LayoutParams.MATCH_PARENT;
        noResultView.setLayoutParams(layoutParams);
        // Inflated with a null parent, so the footer keeps no layout params from its layout file.
        footerView = LayoutInflater.from(getActivity())
                .inflate(R.layout.item_list_footer_view, null);
        listView.addHeaderView(noResultView);
        listView.addFooterView(footerView);
    }

    protected SearchTypePresenter createSearchTypePresenter() {
        return new SearchTypePresenter();
    }

    private void showNoMore() {
        refreshListView.refreshComplete();
        refreshListView.setFooterInfoNoMore(getResources().getString(R.string.load_more_no_more));
    }

    @Override
    public void showSearchLoading() {
        showLoading();
    }

    /**
     * Only success is handled; on failure the current views stay as they are.
     */
    @Override
    public void showTypeList(String type, boolean success,
            ArrayList<SearchResultBean> searchResult) {
        hideLoading();
        if (success) {
            ViewUtils.setVisibility(loadFailView, View.GONE);
            ViewUtils.setVisibility(refreshListView, View.VISIBLE);
            refreshListView.refreshComplete();
            resultAdapter.setItems(searchResult);
        }
    }

    /**
     * The same adapter is moved onto listView, so the fallback rows and the header with the "no
     * content" text show together. On failure the empty view takes the whole area.
     */
    @Override
    public void showSearchResult(String type, boolean success,
            ArrayList<SearchResultBean> searchResult) {
        hideLoading();
        if (success) {
            ViewUtils.setVisibility(loadFailView, View.GONE);
            ViewUtils.setVisibility(noResultView, View.VISIBLE);
            noResultView.findViewById(R.id.all_search_view).setVisibility(View.VISIBLE);
            TextView tvSearchType = (TextView) noResultView.findViewById(R.id.no_result_textView);
            tvSearchType.setText(StringUtils.join(getSafeContext().getString(
                    R.string.no_search_content), SearchAllPresenter.tabNames[1]));
            ViewUtils.setVisibility(refreshListView, View.GONE);
            ViewUtils.setVisibility(listView, View.VISIBLE);
            listView.setAdapter(resultAdapter);
            resultAdapter.setItems(searchResult);
        } else {
            ViewUtils.setVisibility(emptyView, View.VISIBLE);
            ViewUtils.setVisibility(loadFailView, View.GONE);
            ViewUtils.setVisibility(listView, View.GONE);
            ViewUtils.setVisibility(refreshListView, View.GONE);
            if (emptyView != null) {
                TextView tvSearchType = (TextView) emptyView.findViewById(R.id.no_result_textView);
                tvSearchType.setText(StringUtils.join(getSafeContext().getString(
                        R.string.no_search_content), SearchAllPresenter.tabNames[1]));
            }
        }
    }

    /**
     * The error resource is not shown; the list just stops refreshing and shows the "no more"
     * footer.
     */
    @Override
    public void showError(int errorRes) {
        hideLoading();
        showNoMore();
    }

    @Override
    public void showLoadFailed() {
        hideLoading();
        ViewUtils.setVisibility(loadFailView, View.VISIBLE);
        ViewUtils.setVisibility(emptyView, View.GONE);
        ViewUtils.setVisibility(listView, View.GONE);
        ViewUtils.setVisibility(refreshListView, View.GONE);
    }

    @Override
    public void openPlayer(Bundle bundle) {
    }

    /**
     * Retrying from the failure view repeats the initial load with the same flags as
     * onViewCreated.
     */
    @Override
    public void onClick(View view) {
        if (view == loadFailView) {
            ((SearchTypePresenter) presenter)
                    .loadData(true, true, keyWords, searchType);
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

    @Override
    public void showLoadMoreFailed() {
        refreshListView.setFooterInfoNoMore(getString(R.string.search_1000_result_diaplay_finished));
    }

    private void ensureAdapter() {
        if (resultAdapter == null) {
            resultAdapter = new AlbumResultAdapter(getActivity());
        }
    }

    /**
     * Redraws the rows on each play-state event so every play icon is read again from
     * RecommendPlayState.
     */
    @Subscriber(tag = "play_state")
    public void playState(int state) {
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each row binds from a SearchResultBean. hostBuilder is one shared scratch buffer and is
     * emptied right after every use, so no row's text starts with leftovers from another.
     */
    private class AlbumResultAdapter extends BaseAdapter implements View.OnClickListener {

        private ArrayList<SearchResultBean> items;
        private LayoutInflater inflater;
        private StringBuilder hostBuilder = new StringBuilder();
        private ImageLoader imageLoader;
        private ImageOptions imageOptions;

        private String anchorLabel;
        private String briefDefault;

        /**
         * Replaces the whole content; it never appends. items is never null after construction.
         */
        public void setItems(ArrayList<SearchResultBean> albumTempList) {
            if (items != null) {
                items.clear();
            }
            items.addAll(albumTempList);
            notifyDataSetChanged();
        }

        public void clearItems() {
            if (items != null) {
                items.clear();
                notifyDataSetChanged();
            }
        }

        public AlbumResultAdapter(Context context) {
            super();
            items = new ArrayList<>();
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance();
            imageOptions = new ImageOptions();
            imageOptions.setRotation(context.getResources().getDimensionPixelOffset(
                    R.dimen.all_image_radius_size));
            imageOptions.setLoadingRes(R.drawable.ic_default);
            anchorLabel = context.getString(R.string.anchor);
            briefDefault = context.getString(R.string.brief_default);
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindItemView(position, convertView, parent);
        }

        /**
         * The tag is the row position set in bindItemView. A non-numeric or out-of-range tag is
         * silently ignored.
         */
        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                try {
                    int position = Integer.parseInt(String.valueOf(view.getTag()));
                    openAlbum(items.get(position));
                } catch (Exception e) {
                }
            }
        }

        /**
         * Playback starts before the statistics event is sent. The id must parse as a long, or
         * Long.valueOf throws before the event goes out.
         */
        private void openAlbum(SearchResultBean searchResultBean) {
            Activity activity = getActivity();
            PlaybackHelper.playByType(Long.valueOf(searchResultBean.id),
                    searchResultBean.type);
            CommonEvent event = new CommonEvent();
            // 添加页面标识
            event.setPage("200044");
            event.setEventCode("300060");
            event.setEventType("20000");
            event.setEventId(searchResultBean.id);
            StatisticsManager2.getInstance(activity).dispatchEvent((StatisticsEvent) event);
        }

        /**
         * Views are recycled, so the tags on the row layout and on the play icon are reset on
         * every bind, not only when a view is inflated.
         */
        private View bindItemView(int position, View convertView, ViewGroup parent) {
            AlbumViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_tab_album, parent, false);

                holder = new AlbumViewHolder();

                holder.itemLayout = convertView.findViewById(R.id.search_tag_album_main_layout);
                holder.image = (UniversalView) convertView.findViewById(R.id.search_tab_album_item_img);
                holder.playIcon = (ImageView) convertView.findViewById(R.id.search_tab_album_item_play_img);
                holder.titleText = (TextView) convertView.findViewById(R.id.search_tab_album_item_title_text);
                holder.descText = (TextView) convertView.findViewById(R.id.search_tab_album_item_des_text);
                holder.anchorNameText = (TextView) convertView.findViewById(R.id.search_tab_album_item_anchor_name_text);
                holder.subscribeCountText = (TextView) convertView.findViewById(R.id.search_tab_album_item_subscribe_count_text);
                holder.listenCountText = (TextView) convertView.findViewById(R.id.search_tab_album_item_listen_count_text);
                holder.cornerMark = (ImageView) convertView.findViewById(R.id.search_tab_album_left_corner_mark);
                holder.itemLayout.setOnClickListener(itemClickListener);
                convertView.setTag(holder);
            } else {
                holder = (AlbumViewHolder) convertView.getTag();
            }
            holder.itemLayout.setTag(position);

            SearchResultBean tabAlbum = items.get(position);

            Host[] hosts = tabAlbum.host;
            if (hosts != null && hosts.length > 0) {
                StringBuilder builder = new StringBuilder();

                // Non-empty host names are joined, each followed by the separator. For hosts "A"
                // and "B" the builder holds "A", separator, "B", separator, and the trailing
                // separator is then cut to give "A", separator, "B".
                for (Host host : hosts) {

                    if (host != null) {
                        String hostName = host.getName();
                        if (!TextUtils.isEmpty(hostName)) {
                            builder.append(hostName).append("\uff0c");
                        }
                    }
                }
                // The joined text is written back into the bean as mHost, so it stays with the
                // item.
                if (builder.length() > 1) {
                    tabAlbum.mHost = builder.substring(0,
                            builder.lastIndexOf("\uff0c"));
                }
                // When no host has a name, the builder is empty at this point, so only the prefix
                // and the default anchor name are shown.
                if (TextUtils.isEmpty(tabAlbum.mHost)) {
                    holder.anchorNameText.setText(builder.append("Host: ").append(
                            getString(R.string.anchor_name_default)));
                } else {
                    holder.anchorNameText.setText(StringUtils.cleanText(StringUtils.format(
                            anchorLabel, tabAlbum.mHost)));
                }
                builder.delete(0, builder.length());
            } else {
                holder.anchorNameText.setText(hostBuilder.append("Host: ").append(
                        getString(R.string.anchor_name_default)));
                hostBuilder.delete(0, hostBuilder.length());
            }

            String imgUrl = tabAlbum.pic;
            if (!TextUtils.isEmpty(imgUrl)) {
                imgUrl = UrlUtil2.resizeImageUrl("/250_250", imgUrl);
            }
            holder.image.setUri(imgUrl);
            holder.image.setOptions(imageOptions);
            imageLoader.display(holder.image);

            try {
                holder.titleText.setText(StringUtils.cleanText(tabAlbum.name));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(tabAlbum.desc)) {
                holder.descText.setText(briefDefault);
            } else {
                try {
                    holder.descText.setText(StringUtils.cleanText(tabAlbum.desc));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A missing or non-numeric count shows as 0; the listen count below follows the same
            // rule.
            long subscribeCount = 0;
            try {
                subscribeCount = Long.parseLong(tabAlbum.followedNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.subscribeCountText.setText(hostBuilder.append("  ").append(
                    PlayCountFormatter.formatListenCount(getActivity(), subscribeCount)));
            hostBuilder.delete(0, hostBuilder.length());

            long listenCount = 0;
            try {
                listenCount = Long.parseLong(tabAlbum.listenNum);
            } catch (Exception e) {
            }
            holder.listenCountText.setText(hostBuilder.append("  ").append(
                    PlayCountFormatter.formatListenCount(getActivity(), listenCount)));
            hostBuilder.delete(0, hostBuilder.length());

            holder.playIcon.setTag(position);
            holder.playIcon.setOnClickListener(this);
            holder.playIcon
                    .setImageResource(RecommendPlayState.getRecommendIcon(tabAlbum.type, Long.valueOf(tabAlbum.id)));
            PayControlUtil.getInstance().setFreeViewVisible(tabAlbum.getPayType(), holder.playIcon);
            PayControlUtil.getInstance().setPayViewVisible(tabAlbum.getPayType(), holder.cornerMark);
            return convertView;
        }
    }

    static class AlbumViewHolder {
        private View itemLayout;
        private UniversalView image;
        private ImageView playIcon;
        private TextView titleText;
        private TextView descText;
        private TextView anchorNameText;
        private TextView subscribeCountText;
        private TextView listenCountText;
        private ImageView cornerMark;
    }

}
