/*
 * Shows the combined search results for a keyword in one of three views: a sectioned list of
 * matches, a list of recommendations topped by a no-result header, or a plain empty view.
 * showSearchResult with categories stores the result groups and category tabs, then calls
 * refreshList. refreshList either flattens the groups into SearchListItem rows for a
 * SearchResultAdapter or, when there are none, asks the SearchTypePresenter for recommendations
 * and logs a result-page event. The boolean showSearchResult overload fills the recommendation
 * list through RecommendAdapter, whose rows open an album page on click and start playback when
 * their checkbox changes. play_state events from EventBus re-bind the sectioned adapter.
 */
package com.pelvolio.search;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.bean.SearchCategoryBean;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.dao.model.Host;
import com.pelvolio.dao.model.SearchKeyWordsResultDataList;
import com.pelvolio.home.TitleBarCallback;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.io.File;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SearchAllResultFragment extends PresenterFragment implements SearchTypeView {

    /**
     * Shows the sectioned rows built by buildItems; it is hidden when a search returns no groups.
     */
    private ListView resultListView;

    /**
     * Holds recommended albums under the no-result header; every path that shows sectioned results
     * hides it.
     */
    private ListView noDataListView;
    /**
     * Shown when the recommendation callback reports no result; its text is set in
     * showResultState.
     */
    private RelativeLayout emptyView;
    private TextView emptyViewText; //empty 文本
    private TextView noResultText;
    private RelativeLayout allSearchView;
    /**
     * Copied into each section header row while buildItems runs, so it has to be set before
     * showSearchResult for the headers to receive it.
     */
    private OnMoreClickListener moreClickListener;

    /**
     * Result groups from the last search; the type of each entry picks a section layout in
     * buildItems.
     */
    private ArrayList<SearchKeyWordsResultDataList> dataList = new ArrayList<SearchKeyWordsResultDataList>();
    /**
     * Category tabs that findTabTitle searches to name each section by matching type.
     */
    private ArrayList<SearchCategoryBean> tabList = new ArrayList<SearchCategoryBean>();

    /**
     * Adapter for resultListView; refreshList creates a new one on every non-empty refresh, and
     * playState re-binds it.
     */
    private com.pelvolio.search.SearchResultAdapter allResultAdapter;

    @Override
    protected BasePresenter createPresenter() {
        // refreshList casts the presenter to SearchTypePresenter, and the return type of
        // newPresenter keeps that cast valid for what it creates.
        return newPresenter();
    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // RecommendAdapter.getView stores the row's bean on the checkbox on every bind, so a
            // recycled row plays its current item.
            SearchResultBean searchResultBean = (SearchResultBean) buttonView.getTag();
            // Playback is requested first; the host activity must implement TitleBarCallback, or
            // the cast that follows throws ClassCastException.
            PlaybackManager.getInstance(getActivity())
                    .playRadioBean(PlaybackManager.RadioBean.fromSearchResult(searchResultBean));
            ((TitleBarCallback) getActivity()).onTitleRightClick();
        }
    };

    /**
     * Click handler installed on recommendation rows in getView; the row's bean comes from the
     * R.id.object tag, which getView resets on every bind.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            // The host has to be a KaolaBaseFragmentActivity; without a navigator the click does
            // nothing.
            FragmentNavigator fragmentMgr = ((KaolaBaseFragmentActivity) getActivity()).getNavigator();
            if (fragmentMgr != null) {
                SearchResultBean item = (SearchResultBean) v.getTag(R.id.object);
                if (fragmentMgr != null) {
                    // The bundle carries the resource type and id, and openAlbumPage also receives
                    // the pay type and the id as separate arguments.
                    Bundle data = new Bundle();
                    data.putString("KEY_RESOURCE_TYPE", item.type);
                    data.putString("KEY_RADIO_ID", item.id);
                    PayControlUtil.getInstance().openAlbumPage(getActivity(), data, item.getPayType(), String.valueOf(item.id), 0);
                }
            }
        }
    };

    /**
     * Inflated once by showResultState and added as a header of noDataListView; the null check
     * there keeps it from being added twice.
     */
    private View noResultHeader;
    private RecommendAdapter resultAdapter;
    private ImageOptions imageOptions;
    /**
     * Format string for the host line, loaded in onCreateView before any row is bound.
     */
    private String anchorFormat;

    @Override
    public void showSearchLoading() {
        showLoading();
    }

    @Override
    public void showError(int errCode) {

    }

    @Override
    public void showLoadFailed() {
    }

    @Override
    public void showLoadMoreFailed() {

    }

    @Override
    public void openPlayer(Bundle data) {

    }

    public void setMoreClickListener(
            OnMoreClickListener onMoreBtnClickListener) {
        this.moreClickListener = onMoreBtnClickListener;
    }

    @Override
    public void showTypeList(String type, boolean hasResult,
                             ArrayList<SearchResultBean> result) {
    }

    @Override
    public void showSearchResult(String str, boolean haveResult,
                                 ArrayList<SearchResultBean> searchResult) {

        // showResultState runs before setAdapter, so on the first recommendation load the header
        // is attached before the adapter.
        hideLoading();
        showResultState(haveResult);
        if (haveResult) {
            // Each call replaces the previous adapter; the new one keeps searchResult by
            // reference.
            resultAdapter = new RecommendAdapter(searchResult, getActivity());
            noDataListView.setAdapter(resultAdapter);
            ViewUtils.setVisibility(noDataListView, View.VISIBLE);
        }
    }

    public void showSearchResult(String keyWord, ArrayList<SearchCategoryBean> categorys,
                                 ArrayList<SearchKeyWordsResultDataList> allDataList) {

        // An empty result only hides the sectioned list here; noDataListView and emptyView keep
        // their current state.
        if (ListUtil.isEmpty(allDataList)) {
            ViewUtils.setVisibility(resultListView, View.GONE);
        } else { // 有搜索结果
            ViewUtils.setVisibility(noDataListView, View.GONE);
            ViewUtils.setVisibility(emptyView, View.GONE);
        }

        // Both fields are replaced by reference; buildItems reads dataList and findTabTitle reads
        // tabList during the refresh below.
        dataList = allDataList;
        tabList = categorys;
        // With a null or empty allDataList, refreshList requests recommendations instead of
        // building sections.
        refreshList(keyWord);
    }

    protected SearchTypePresenter newPresenter() {
        final SearchTypePresenter presenter = new SearchTypePresenter();
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search_all_result, container, false);
        // Loaded before initViews so that getView can format host names.
        anchorFormat = getActivity().getString(R.string.anchor);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering here lets playState react to play_state events once the activity exists.
        initData();
        //注册 eventBus
        EventBus.getDefault().register(this);
    }

    /**
     * With haveResult true, the header is built and attached on the first call; later calls reuse
     * it and leave its text as it is.
     */
    private void showResultState(boolean haveResult) {
        Resources res = getResources();
        if (haveResult) {
            ViewUtils.setVisibility(noDataListView, View.VISIBLE);
            ViewUtils.setVisibility(emptyView, View.GONE);
            if (noResultHeader == null) {
                noResultHeader = LayoutInflater.from(getActivity()).inflate(R.layout.no_search_result, null);
                allSearchView = (RelativeLayout) noResultHeader.findViewById(R.id.all_search_view);
                noResultText = (TextView) noResultHeader.findViewById(R.id.no_result_textView);
                // The header lives inside a ListView, so it needs AbsListView params; MATCH_PARENT
                // makes it span the list width.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                param.width = AbsListView.LayoutParams.MATCH_PARENT;
                ViewUtils.setVisibility(allSearchView, View.VISIBLE);
                noResultHeader.setLayoutParams(param);
                noDataListView.addHeaderView(noResultHeader);
                // The header text joins the same two resource strings that the empty view shows.
                noResultText.setText(StringUtils.concat(new Object[]{res.getString(R.string.no_search_content),
                        res.getString(R.string.content_str)}));
            }
        } else {
            emptyViewText.setText(StringUtils.concat(new Object[]{
                    res.getString(R.string.no_search_content),
                    res.getString(R.string.content_str)}));
            ViewUtils.setVisibility(emptyView, View.VISIBLE);
            ViewUtils.setVisibility(noDataListView, View.GONE);
        }
    }

    /**
     * A null or empty dataList loads recommendations with type "20000" and logs the result-page
     * event. A non-empty list takes the else branch and builds the sections.
     */
    private void refreshList(String key) {
        if (ListUtil.isEmpty(dataList)) {
            // With no presenter, no recommendations are requested, but the event is still logged.
            if (presenter != null) {
                ((SearchTypePresenter) presenter).loadRecommend("20000");
            }
            StatisticsManager2.getInstance(getActivity()).logResultPageEvent(getActivity(), key, "200008");
        } else {
            // buildItems refills mSearchLists in place, and the new adapter receives that same
            // list together with the keyword.
            buildItems();
            allResultAdapter = new com.pelvolio.search.SearchResultAdapter(mSearchLists, getActivity(), key);
            // The adapter is created even when the list view is missing; only the visibility
            // changes and setAdapter depend on the view.
            if (resultListView != null) {
                ViewUtils.setVisibility(noDataListView, View.GONE);
                ViewUtils.setVisibility(resultListView, View.VISIBLE);
                ViewUtils.setVisibility(emptyView, View.GONE);
                resultListView.setAdapter(allResultAdapter);
            }
        }
    }

    private void initViews(View view) {
        resultListView = (ListView) view.findViewById(R.id.search_all_result_listview);
        noDataListView = (ListView) view.findViewById(R.id.search_all_result_no_data_listview);
        emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
        // The lookup is scoped to emptyView because the no-result header inflated later uses the
        // same id.
        emptyViewText = (TextView) emptyView.findViewById(R.id.no_result_textView);
        // One options object is shared by every recommendation row; setRotation receives the image
        // radius dimension in pixels.
        imageOptions = new ImageOptions(false);
        imageOptions.setRotation(getActivity().getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
        onViewsInitialized();
    }

    /**
     * Flattened rows for SearchResultAdapter: each non-empty group adds one header row of view
     * type 1 followed by one content row.
     */
    private ArrayList<SearchListItem> mSearchLists = new ArrayList<>();

    /**
     * Clears mSearchLists and rebuilds it in dataList order. Example: a 30000 group with three
     * results and a 20000 group with none give [header 30000, content type 6 holding three
     * results]; the empty group adds nothing. Types outside the five cases are skipped, and a null
     * or non-numeric type makes Integer.parseInt throw NumberFormatException.
     */
    private void buildItems() {
        int cnt = dataList.size();
        mSearchLists.clear();
        for (int i = 0; i < cnt; i++) {
            SearchKeyWordsResultDataList resultDataList = dataList.get(i);
            int type = Integer.parseInt(resultDataList.type);
            // Content view types by group: 20000 gives 4, 30000 gives 6, 40000 gives 3, 50000
            // gives 5, 60000 gives 2; header rows use 1 throughout.
            switch (type) {
                case 20000:
                    addSectionType20000(resultDataList);
                    break;
                case 30000:
                    addSectionType30000(resultDataList);
                    break;
                case 40000:
                    addSectionType40000(resultDataList);
                    break;
                case 50000:
                    addSectionType50000(resultDataList);
                    break;
                case 60000:
                    addSectionType60000(resultDataList);
                    break;
            }
        }
    }

    /**
     * Every section method follows this pattern and varies only in title type and content view
     * type; a null dataList on the group throws NullPointerException at the size check.
     */
    private void addSectionType30000(SearchKeyWordsResultDataList resultDataList) {
        if (resultDataList.dataList.size() > 0) {
            SearchListItem item = new SearchListItem();
            item.setViewType(1);
            item.setTitleType(30000);
            if (moreClickListener != null) {
                item.setMoreClickListener(moreClickListener);
            }
            String tabTitle = findTabTitle(resultDataList.type);
            item.setTitle(tabTitle);
            mSearchLists.add(item);
            // The fresh item is the content row; it shares the group's result list instead of
            // copying it.
            item = new SearchListItem();
            item.setViewType(6);
            item.setResults(resultDataList.dataList);
            mSearchLists.add(item);
        }
    }

    /**
     * Title type 50000 with content view type 5.
     */
    private void addSectionType50000(SearchKeyWordsResultDataList resultDataList) {
        if (resultDataList.dataList.size() > 0) {
            SearchListItem item = new SearchListItem();
            item.setViewType(1);
            item.setTitleType(50000);
            if (moreClickListener != null) {
                item.setMoreClickListener(moreClickListener);
            }
            String tabTitle = findTabTitle(resultDataList.type);
            item.setTitle(tabTitle);
            mSearchLists.add(item);
            item = new SearchListItem();
            item.setViewType(5);
            item.setResults(resultDataList.dataList);
            mSearchLists.add(item);
        }
    }

    /**
     * Title type 20000 with content view type 4.
     */
    private void addSectionType20000(SearchKeyWordsResultDataList resultDataList) {
        if (resultDataList.dataList.size() > 0) {
            SearchListItem item = new SearchListItem();
            item.setViewType(1);
            item.setTitleType(20000);
            if (moreClickListener != null) {
                item.setMoreClickListener(moreClickListener);
            }
            String tabTitle = findTabTitle(resultDataList.type);
            item.setTitle(tabTitle);
            mSearchLists.add(item);
            item = new SearchListItem();
            item.setViewType(4);
            item.setResults(resultDataList.dataList);
            mSearchLists.add(item);
        }
    }

    /**
     * Title type 40000 with content view type 3.
     */
    private void addSectionType40000(SearchKeyWordsResultDataList resultDataList) {
        if (resultDataList.dataList.size() > 0) {
            SearchListItem item = new SearchListItem();
            item.setViewType(1);
            item.setTitleType(40000);
            if (moreClickListener != null) {
                item.setMoreClickListener(moreClickListener);
            }
            String tabTitle = findTabTitle(resultDataList.type);
            item.setTitle(tabTitle);
            mSearchLists.add(item);
            item = new SearchListItem();
            item.setViewType(3);
            item.setResults(resultDataList.dataList);
            mSearchLists.add(item);
        }
    }

    /**
     * Title type 60000 with content view type 2.
     */
    private void addSectionType60000(SearchKeyWordsResultDataList resultDataList) {
        if (resultDataList.dataList.size() > 0) {
            SearchListItem item = new SearchListItem();
            item.setViewType(1);
            item.setTitleType(60000);
            if (moreClickListener != null) {
                item.setMoreClickListener(moreClickListener);
            }
            String tabTitle = findTabTitle(resultDataList.type);
            item.setTitle(tabTitle);
            mSearchLists.add(item);
            item = new SearchListItem();
            item.setViewType(2);
            item.setResults(resultDataList.dataList);
            mSearchLists.add(item);
        }
    }

    /**
     * Returns the name of the first tab whose type equals the given type, or an empty string when
     * tabList is null, empty or has no match.
     */
    private String findTabTitle(String type) {
        String title = "";
        if (!ListUtil.isEmpty(tabList)) {
            for (SearchCategoryBean item : tabList) {
                if (StringUtils.isEqual(item.type, type)) {
                    title = item.name;
                    break;
                }
            }
        }
        return title;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Hook run in onActivityCreated before the EventBus registration; nothing to load here.
     */
    protected void initData() {
    }

    /**
     * Hook run at the end of initViews, once every view field is set.
     */
    protected void onViewsInitialized() {
    }

    /**
     * Binds recommended albums for noDataListView; it keeps results by reference, and getItemId
     * returns 0 for every row.
     */
    private class RecommendAdapter extends BaseAdapter {

        private ArrayList<SearchResultBean> results;
        private Activity activity;
        private LayoutInflater inflater;

        public RecommendAdapter(ArrayList<SearchResultBean> results,
                                Activity activity) {
            this.results = results;
            this.activity = activity;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return results != null ? results.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public SearchResultBean getItemAt(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The holder and both listeners are attached only when a row is inflated; recycled
            // rows keep them, and only their tags change below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_search_all_album, parent, false);
                holder.cover = (UniversalView) convertView.findViewById(R.id.search_suggest_album_imageView);
                holder.playCheckBox = (CheckBox) convertView.findViewById(R.id.search_suggest_album_play_checkBox);
                holder.nameText = (TextView) convertView.findViewById(R.id.search_suggest_album_name_textView);
                holder.descText = (TextView) convertView.findViewById(R.id.search_suggest_album_des_textView);
                holder.hostText = (TextView) convertView.findViewById(R.id.search_suggest_album_host_textView);
                holder.listenNumText = (TextView) convertView.findViewById(R.id.search_suggest_album_listen_num_textView);
                holder.followNumText = (TextView) convertView.findViewById(R.id.search_suggest_album_subscribe_num_textView);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.right_arrow);
                convertView.setOnClickListener(itemClickListener);
                holder.playCheckBox.setOnCheckedChangeListener(checkChangeListener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchResultBean item = results.get(position);
            // The row tag and checkbox tag are reset on every bind so the shared listeners act on
            // the current item.
            convertView.setTag(R.id.object, item);
            if (!TextUtils.isEmpty(item.pic)) {
                holder.cover.setUri(UrlUtil2.resizeImageUrl("/250_250", item.pic));
            } else {
                holder.cover.setUri(StringUtils.concat(new Object[]{"res://", "", File.separator,
                        String.valueOf(R.drawable.ic_default)}));
            }
            holder.arrowView.setVisibility(View.GONE);
            holder.playCheckBox.setTag(item);
            holder.cover.setOptions(imageOptions);
            ImageLoader.getInstance().display(holder.cover);
            holder.nameText.setText(item.name);
            holder.descText.setText(item.desc);
            Host[] hosts = item.host;
            // Joins non-empty host names, each followed by a full-width comma; a null host array
            // throws NullPointerException in the loop.
            StringBuilder sb = new StringBuilder();
            for (Host host : hosts) {
                if (host != null) {
                    String temp = host.getName();
                    if (!TextUtils.isEmpty(temp))
                        sb.append(temp).append("，");
                }
            }
            // 去除多余的。
            if (sb.length() > 1) { // 有值
                // Drops the trailing comma: names A and B build "A，B，", lastIndexOf returns 3, and
                // mHost becomes "A，B". With no names, mHost keeps what the bean already held.
                item.mHost = sb.substring(0, sb.lastIndexOf("，"));
            }
            // anchorFormat receives the joined names as its single argument.
            holder.hostText.setText(StringUtils.format(anchorFormat, new Object[]{item.mHost}));
            long listenNum = 0;
            // isNumeric gates the parse, and the catch still covers digit strings beyond the long
            // range, which leaves the count at 0.
            if (StringUtils.isNumeric(item.listenNum)) {
                try {
                    listenNum = Long.parseLong(item.listenNum);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            holder.listenNumText.setText(PlayCountFormatter.formatListenCount(activity, listenNum));
            long followNum = 0;
            if (StringUtils.isNumeric(item.followedNum)) {
                try {
                    followNum = Long.parseLong(item.followedNum);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            // Follow counts go through the same formatter as listen counts.
            holder.followNumText.setText(PlayCountFormatter.formatListenCount(activity, followNum));
            return convertView;
        }
    }

    /**
     * Caches the row subviews so that getView skips findViewById on recycled rows.
     */
    private static class ViewHolder {
        private UniversalView cover;

        private TextView nameText;

        private TextView descText;

        private TextView hostText;

        private TextView listenNumText;

        private TextView followNumText;

        private CheckBox playCheckBox;

        private ImageView arrowView;
    }

    /**
     * buildItems hands this listener to each section header row; its only method takes a keyword.
     */
    public interface OnMoreClickListener {
        public void onMoreClick(String keyWord);
    }

    /**
     * Any play_state event re-binds the sectioned rows; the state value is not read, and nothing
     * happens before the first non-empty result.
     */
    @Subscriber(tag = "play_state")
    public void playState(int state) {

        if (allResultAdapter != null) {
            allResultAdapter.notifyDataSetChanged();
        }
    }

}
