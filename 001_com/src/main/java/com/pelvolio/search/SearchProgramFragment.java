/*
 * Shows the program results of one search tab in a pull-to-refresh list, with each row giving a
 * cover, title, source, listen count, play icon and pay mark. It keeps the latest keywords and
 * type and asks a SearchTypePresenter for data, with loadData(true, true) on first load and retry,
 * (false, true) on refresh and (false, false) on load-more. The presenter answers through
 * SearchTypeView callbacks that switch between the main list, a recommend list with a tip header,
 * a failure layout and an empty view. It also subscribes to "play_state" bus events and redraws
 * rows so play icons follow the current playback state.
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
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;

import org.simple.eventbus.Subscriber;

public class SearchProgramFragment extends PresenterFragment implements View.OnClickListener,
        RefreshView.OnRefreshListener, SearchTypeView {

    /**
     * One instance serves both the main and the recommend list and outlives view recreation.
     */
    private ProgramResultAdapter adapter;
    private RefreshListView listView;
    private ListView recommendListView;
    private LinearLayout loadFailLayout;
    private View emptyView, noResultView, footerView;
    /**
     * Stored by search() and reused by every later load, retry, refresh and load-more call.
     */
    private String searchType, keyWords;

    @Override
    protected BasePresenter createPresenter() {
        return createSearchPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReadyHook();

        // Registration lets the "play_state" subscriber below receive events.
        registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_tab_program, container, false);
        onViewReady(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SearchTypePresenter) presenter).loadData(true, true, keyWords, searchType);
    }

    /**
     * Reloads immediately only when the view is built, which the adapter's existence signals;
     * otherwise onViewCreated does it.
     */
    public void search(String type, String keyWords, boolean hasData) {
        this.searchType = type;
        this.keyWords = keyWords;

        if (adapter != null) {
            // Clears old rows first so the previous query's results never show during loading.
            adapter.clear();
            ((SearchTypePresenter) presenter).loadData(true, true, keyWords, type);
        }
        showResultList();
    }

    /**
     * 显示结果列表
     */
    private void showResultList() {
        // Normal state: only the main list visible.
        ViewUtils.setVisibility(listView, View.VISIBLE);
        ViewUtils.setVisibility(recommendListView, View.GONE);
        ViewUtils.setVisibility(loadFailLayout, View.GONE);
        ViewUtils.setVisibility(emptyView, View.GONE);
    }

    @Override
    protected void onViewReady(View view) {
        listView = (RefreshListView) view.findViewById(R.id.search_tab_program_listView);
        listView.setOnRefreshListener(this);
        recommendListView = (ListView) view.findViewById(R.id.recommend_listView);
        loadFailLayout = (LinearLayout) view.findViewById(R.id.layout_load_fail);
        loadFailLayout.setOnClickListener(this);
        emptyView = view.findViewById(R.id.empty_view);
        ViewUtils.setVisibility(emptyView, View.GONE);

        // Headers are added before showSearchResult sets the recommend list's adapter, which older
        // ListView versions require.
        initHeaderFooter();
        initAdapter();

        // Binds the main list here, since this initAdapter only creates the adapter.
        listView.setAdapter(adapter);
    }

    /**
     * 初始化头部和脚部
     */
    private void initHeaderFooter() {
        // Inflated with no parent, so explicit AbsListView params are needed for use as a list
        // header.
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
     * Stops the spinner and marks the footer as having no more data.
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
        hideLoading();
        ViewUtils.setVisibility(loadFailLayout, View.GONE);

        ViewUtils.setVisibility(listView, View.VISIBLE);
        listView.refreshComplete();

        adapter.updateData(dataList);
    }

    @Override
    public void showSearchResult(String searchType, boolean replace, ArrayList<SearchResultBean> dataList) {
        ViewUtils.setVisibility(loadFailLayout, View.GONE);
        hideLoading();
        if (replace) {
            noResultView.setVisibility(View.VISIBLE);
            noResultView.findViewById(R.id.all_search_view).setVisibility(View.VISIBLE);
            TextView tvSearchType = (TextView) noResultView.findViewById(R.id.no_result_textView);
            // Tip text is the "no content" string plus tabNames[2], this tab's entry.
            String tips = getSafeContext().getString(R.string.no_search_content) + SearchAllPresenter.tabNames[2];

            tvSearchType.setText(tips);
            ViewUtils.setVisibility(listView, View.GONE);
            ViewUtils.setVisibility(recommendListView, View.VISIBLE);
            recommendListView.setAdapter(adapter);
            adapter.updateData(dataList);
        } else {
            ViewUtils.setVisibility(emptyView, View.VISIBLE);
            ViewUtils.setVisibility(recommendListView, View.GONE);
            ViewUtils.setVisibility(listView, View.GONE);
            // Tip is set only when the layout holds an empty view, since findViewById may return
            // null.
            if (null != emptyView) {
                TextView tvSearchType = (TextView) emptyView.findViewById(R.id.no_result_textView);
                String tips = getSafeContext().getString(R.string.no_search_content) + SearchAllPresenter.tabNames[2];
                tvSearchType.setText(tips);
            }
        }
    }

    @Override
    public void showError(int resId) {
        showLoadMoreFinished();
    }

    @Override
    public void showLoadFailed() {
        hideLoading();
        showLoadMoreFinished();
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
        // Footer message used when a later page fails.
        listView.setFooterInfoNoMore(getString(R.string.search_1000_result_diaplay_finished));
    }

    @Override
    public void onClick(View v) {
        // Only the failure layout uses this listener, so a click means retry.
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
        // Creates the adapter once; it is bound to listView in onViewReady.
        if (adapter == null) {
            adapter = new ProgramResultAdapter(getActivity());
        }
    }

    /**
     * Redraws visible rows on each playback state event so getView picks up the new icon from
     * RecommendPlayState; the state value itself is not used.
     */
    @Subscriber(tag = "play_state")
    public void playState(int state) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds SearchResultBean items to program rows and sends clicks to the presenter by row
     * position.
     */
    private class ProgramResultAdapter extends BaseAdapter {
        private ArrayList<SearchResultBean> dataList = new ArrayList<>();
        private LayoutInflater inflater;
        private ImageOptions imageOptions;
        private ImageLoader imageLoader;

        /**
         * Shared text buffer for all rows; it is emptied before and after each use.
         */
        private StringBuilder builder = new StringBuilder();

        /**
         * Options use the all_image_radius_size dimension and a default image while loading, and
         * every row shares them.
         */
        public ProgramResultAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.imageOptions = new ImageOptions();
            this.imageOptions.setRotation(context.getResources()
                    .getDimensionPixelOffset(R.dimen.all_image_radius_size));
            this.imageOptions.setLoadingRes(R.drawable.ic_default);
            this.imageLoader = ImageLoader.getInstance();
        }

        /**
         * Whole-list replacement; passing null makes addAll throw NullPointerException once the
         * old rows are gone.
         */
        public void updateData(ArrayList<SearchResultBean> programTmpList) {
            if (dataList != null) {
                dataList.clear();
            }

            dataList.addAll(programTmpList);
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
            // Row views are looked up once on inflation and kept in the row tag for recycled rows.
            ProgramViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_tab_program, parent, false);
                holder = new ProgramViewHolder();
                holder.rootView = convertView.findViewById(R.id.search_tab_program_layout);
                holder.image = (UniversalView) convertView.findViewById(R.id.search_tab_program_item_img);
                holder.titleText = (TextView) convertView.findViewById(R.id.search_tab_program_item_title_text);
                holder.sourceText = (TextView) convertView.findViewById(R.id.search_tab_program_item_source_text);
                holder.listenCountText = (TextView) convertView.findViewById(R.id.search_tab_program_item_listen_count_text);
                holder.playImage = (ImageView) convertView.findViewById(R.id.search_tab_program_play_img);
                holder.cornerMark = (ImageView) convertView.findViewById(R.id.search_tab_program_left_corner_mark);
                // One listener per inflated row; it reads the position from the tag at click time
                // so a recycled row opens the item it shows now.
                holder.rootView.setOnClickListener(new ThrottledClickListener(SearchProgramFragment.this) {
                    @Override
                    public void onValidClick(View view) {
                        Object tag = view.getTag();
                        // Only numeric tags reach the presenter, with 0 used if parsing fails.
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
                holder = (ProgramViewHolder) convertView.getTag();
            }

            // Updated on every bind to track the recycled row's current position.
            holder.rootView.setTag(position);
            SearchResultBean result = dataList.get(position);

            String pic = result.pic;
            // An empty or null URL is left as is; others get the "/250_250" size segment.
            if (!TextUtils.isEmpty(pic)) {
                pic = UrlUtil2.resizeImageUrl("/250_250", pic);
            }
            holder.image.setUri(pic);
            holder.image.setOptions(imageOptions);
            imageLoader.display(holder.image);

            holder.titleText.setText(StringUtils.toDisplayText(result.name));
            // With no source the default brief string is shown instead.
            if (TextUtils.isEmpty(result.comeFrom)) {
                holder.sourceText.setText(getString(R.string.brief_default));
            } else {
                holder.sourceText.setText(StringUtils.toDisplayText(result.comeFrom));
            }

            // Clears anything left in the shared buffer before building the count text.
            if (builder.length() > 0) {
                builder.delete(0, builder.length());
            }

            // A listen count that fails to parse, such as null or "abc", falls back to 0; "1200"
            // becomes 1200 before formatting.
            long count = 0;
            try {
                count = Long.parseLong(result.listenNum);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.listenCountText.setText(builder.append("  ").
                    append(PlayCountFormatter.formatListenCount(getActivity(), count)));
            builder.delete(0, builder.length());

            // id must parse as a long, or NumberFormatException escapes getView; the icon depends
            // on type, id and the current playback state.
            holder.playImage.setImageResource(RecommendPlayState.getRecommendIcon(result.type, Long.valueOf(result.id)));

            // Pay type decides whether the corner mark shows and whether the play icon stays
            // visible.
            PayControlUtil.getInstance().setPayViewVisible(result.getPayType(), holder.cornerMark);
            PayControlUtil.getInstance().setFreeViewVisible(result.getPayType(), holder.playImage);

            return convertView;
        }
    }

    /**
     * Caches one row's views; static, so it holds no reference to the fragment.
     */
    static class ProgramViewHolder {
        private View rootView;
        private UniversalView image;
        private TextView titleText;
        private TextView sourceText;
        private TextView listenCountText;

        private ImageView playImage;
        private ImageView cornerMark;
    }

}
