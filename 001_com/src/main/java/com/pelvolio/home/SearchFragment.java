/*
 * Hosts a search screen that pairs a search box with two child fragments: a guide fragment holding
 * hot words, and a result container fragment. Typing sends the text to a SearchPresenter, which
 * calls back into showSuggestions; a ListView then shows mixed album, person and word suggestions
 * through the inner adapter. Starting a search cancels pending requests tagged with TAG, hides
 * that list and swaps the visible child fragment. Arguments are read in onCreateView before the
 * children are shown, and default words are applied in onViewCreated. Hot words are loaded on
 * first load, saved to preferences in the background, then the guide fragment reloads them.
 */
package com.pelvolio.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.VolleyManager;
import com.pelvolio.dao.bean.SearchResultBean;
import com.pelvolio.dao.model.Host;
import com.pelvolio.dao.model.HotwordsData;
import com.pelvolio.dao.model.SearchDefaultWordsData;
import com.pelvolio.dao.model.SuggestionData;
import com.pelvolio.h.presenter.SearchBoxView;
import com.pelvolio.h.presenter.SearchPresenter;
import com.pelvolio.home.base.FragmentNavigator;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.home.base.fragment.PresenterFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.search.SearchResultContainerFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.util.AppPreferenceUtils;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.PayControlUtil;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.SearchTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

/**
 * 搜索显示页
 */
public class SearchFragment extends PresenterFragment implements SearchBoxView {

    /**
     * Used as the Volley request tag and as the presenter's tag, so cancelRequests and
     * cancelAllRequest only drop the requests this screen started.
     */
    public static final String TAG = SearchFragment.class.getSimpleName();


    /**
     * 搜索结果的Fragment类
     */
    private SearchGuideFragment resultFragment = new SearchGuideFragment();

    /**
     * 下拉实时搜索结果类
     */
    private SearchResultContainerFragment suggestFragment = new SearchResultContainerFragment();

    /**
     * 搜索对应的内容
     */
    private String keyword = "";

    /**
     * 是否需要上报，默认为需要上报
     */
    private boolean reportEnabled = true;

    private View contentView;

    private SearchTopView searchTopView;

    /**
     * Taken from the "key_come_from" argument in initArguments; initSearchWords compares it with
     * RadioDetailFragment to decide whether to focus the search box.
     */
    private String comeFrom;

    //搜索提示ListView（包括专辑、主播、提示词）
    private ListView suggestListView;

    /**
     * Drives the suggestion list from the search box text; results arrive later through
     * showSuggestions.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String search = editable.toString();
            if (TextUtils.isEmpty(search)) {
                KaolaBaseFragment kaolaBaseFragment = getFragmentStack().getTopFragment();
                if(!(kaolaBaseFragment instanceof  SearchResultContainerFragment)){
                    setSuggestVisible(false);
                    showSuggestFragment();
                }
            } else {
                ((SearchPresenter) presenter).cancelRequests(getSafeContext(), TAG);
                ((SearchPresenter) presenter).loadSuggestions(SearchFragment.this, search);
            }
        }
    };
    /**
     * Runs when the search box starts a search: it cancels pending suggestion requests so a late
     * answer can't reopen the list, hides the list and shows the result container.
     */
    private SearchTopView.SearchStartListener searchStartListener = new SearchTopView.SearchStartListener() {

        @Override
        public void onSearchStart() {
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            setSuggestVisible(false);
            switchContent(false);
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        return createSearchPresenter();
    }

    /**
     * The order matters: both children are added hidden, initArguments must run before
     * setReportSearchResult reads reportEnabled, and resultFragment gets its arguments before
     * switchContent(true) shows it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_search_local, container, false);
        searchTopView = (SearchTopView) contentView.findViewById(R.id.search_top_view);
        searchTopView.setTextWatcherListener(textWatcher);
        searchTopView.setSearchStartListener(searchStartListener);

        addFragment(suggestFragment);
        addFragment(resultFragment);

        suggestFragment.setSearchTopView(searchTopView);

        // Reads keyword, reportEnabled and comeFrom from the arguments, and forwards keyword and
        // comeFrom to resultFragment.
        initArguments();

        resultFragment.setSearchTopView(searchTopView);
        switchContent(true);

        initSuggestList();
        // Loads hot words only when the network is up; the answer arrives in showHotwords.
        onFirstLoad();


        suggestFragment.setReportSearchResult(reportEnabled);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSearchWords();
    }

    /**
     * Runs after onCreateView, so comeFrom is already set. A non-empty "KEY_DEFAULT_WORDS"
     * replaces keyword and fills the search box. The box is focused after 800 ms unless the screen
     * was opened from RadioDetailFragment; nothing happens without arguments.
     */
    private void initSearchWords() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String defaultWords = bundle.getString("KEY_DEFAULT_WORDS");
            if (!TextUtils.isEmpty(defaultWords)) {
                keyword = defaultWords;
                searchTopView.setSearchTextByDefaultWord(defaultWords);
            }
            if (!RadioDetailFragment.class.getName().equals(comeFrom)) {
                searchTopView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        focusSearchEdit();
                    }
                }, 800);
            }
        }
    }

    @Override
    protected void onFirstLoad() {
        Context context = getSafeContext();
        if (NetworkUtils.isNetworkAvailable(context)) {
            ((SearchPresenter) presenter).loadHotwords(this);
        }
    }

    /**
     * Bundle.getString returns null for a missing key, so without "KEY_CONTENT" keyword becomes
     * null and the forwarded bundle carries null. The report flag defaults to true when absent.
     */
    private void initArguments() {
        if (getArguments() != null) {
            keyword = getArguments().getString("KEY_CONTENT");
            reportEnabled = getArguments().getBoolean("KEY_SEARCH_RESUL_REPORT", true);
            comeFrom = getArguments().getString("key_come_from");

            Bundle bundle = new Bundle();
            bundle.putString("KEY_CONTENT", keyword);
            bundle.putString("key_come_from", comeFrom);
            resultFragment.setArguments(bundle);
        }
    }

    /**
     * The adapter starts empty, because bindData ignores null, and is filled later by
     * updateSuggestions.
     */
    public void initSuggestList() {
        suggestListView = (ListView) contentView.findViewById(R.id.list_search_suggest);
        suggestListView.setAdapter(new SearchSuggestAdapter(getSafeContext(), null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onStop rather than in onPause.
        MobclickAgent.onResume(getSafeContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPause(getSafeContext());
    }

    /**
     * The null check lets this run before initSuggestList has found the list, for example from
     * onBackPressed.
     */
    public void setSuggestVisible(boolean show) {
        if (suggestListView != null) {
            if (show) {
                ViewUtils.setVisibility(suggestListView, View.VISIBLE);
            } else {
                ViewUtils.setVisibility(suggestListView, View.GONE);
            }
        }
    }
    
    /**
     * Reuses the adapter set in initSuggestList and replaces its rows; it needs onCreateView to
     * have run first, since suggestListView is read without a null check.
     */
    private void updateSuggestions(ArrayList<SearchResultBean> searchResultBeanArrayList) {
        SearchSuggestAdapter mySearchAdapter = (SearchSuggestAdapter) suggestListView.getAdapter();
        if (mySearchAdapter != null) {
            mySearchAdapter.updateData(searchResultBeanArrayList);
        }
    }

    /**
     * true hands the search box to resultFragment and shows it; false hands it to suggestFragment,
     * hides resultFragment and then shows suggestFragment in a second transaction.
     */
    private void switchContent(boolean show) {
        if (show) {
            searchTopView.setSearchController(resultFragment);
            FragmentTransaction transaction = getFragmentManager() .beginTransaction();
            transaction.show(resultFragment);
            transaction.commit();
        } else {
            searchTopView.setSearchController(suggestFragment);
            FragmentTransaction transaction = getFragmentManager() .beginTransaction();
            transaction.hide(resultFragment);

            transaction.commit();
            FragmentTransaction transaction1 = getFragmentManager() .beginTransaction();
            transaction1.show(suggestFragment);
            transaction1.commit();
        }
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before the superclass pause so it doesn't stay open over the next
        // screen.
        DeviceInfo.hideKeyboard(getActivity());
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            searchTopView.hideKeyboard();
        } else {
            // Moves focus to the window's root view when the fragment is shown again.
            getActivity().getWindow().getDecorView().requestFocus();
        }
    }

    /**
     * Gives the search box the result container as its controller, yet makes the guide fragment
     * the visible one. A commit after state is saved throws IllegalStateException, which is
     * printed and ignored.
     */
    private void showSuggestFragment() {
        searchTopView.setSearchController(suggestFragment);
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.hide(suggestFragment);
            transaction.commit();
            FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
            transaction2.show(resultFragment);
            transaction2.commit();
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Listeners are removed first so that no text or search callback reaches this fragment
        // while its children are being removed.
        searchTopView.removeListeners();
        try {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(resultFragment);
            transaction.remove(suggestFragment);
            transaction.commit();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    protected SearchPresenter createSearchPresenter() {
        return new SearchPresenter(getSafeContext(), TAG);
    }

    /**
     * Adds and hides the fragment in one transaction, so each child starts invisible until
     * switchContent or showSuggestFragment picks one. Null is skipped and any exception is
     * printed.
     */
    private void addFragment(Fragment fragment) {
        if (fragment != null) {
            try {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.layout_content_exclude_title, fragment);
                transaction.hide(fragment);
                transaction.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only closes the suggestion list and always returns false.
     */
    public boolean onBackPressed() {
        setSuggestVisible(false);
        return false;
    }

    @Override
    public void showDefaultWords(SearchDefaultWordsData searchDefaultWordsData) {
    }

    /**
     * searchTopView is null before onCreateView, and the delayed post in initSearchWords can still
     * fire after the view is gone.
     */
    private void focusSearchEdit(){
        if(searchTopView != null){
            focusAndShowKeyboard(searchTopView.getEdit());
        }
    }

    /**
     * 请求回调函数,请求返回后保存热门标签并刷新热词
     *
     * @param hotwordsData 热词请求回调返回数据
     */
    @Override
    public void showHotwords(final HotwordsData hotwordsData) {
        // A null answer or an empty list is ignored, so saved hot tags and the guide fragment keep
        // their previous content.
        if (hotwordsData == null || ListUtil.isEmpty(hotwordsData.getDatalist())) {
            return;
        }

        // The tags are written off the main thread, and the guide fragment reloads only in
        // onPostExecute, after the write, so it reads the new list.
        new KaolaTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                AppPreferenceUtils.setHotTags(getSafeContext(), hotwordsData.getDatalist());
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                resultFragment.loadHotWords();
            }
        }.execute();
    }

    /**
     * 下拉实时搜索结果显示
     *
     * @param suggestionData result
     */
    @Override
    public void showSuggestions(SuggestionData suggestionData) {
        // A null answer hides the list and shows the guide fragment; otherwise the adapter is
        // refilled and the list shown, even when the new data leaves it empty.
        if(suggestionData ==null){
            setSuggestVisible(false);
            showSuggestFragment();
        }else{
            updateSuggestions(suggestionData.getDataList());
            setSuggestVisible(true);
        }
    }

    /**
     * Tag of a word row; word is read again when the row is clicked.
     */
    private static class SuggestWordViewHolder {

        private String word;
        private TextView wordView;
    }

    /**
     * Tag of an album row; result is refreshed on every bind so that a click opens the item now
     * shown.
     */
    private static class SuggestAlbumViewHolder {

        private SearchResultBean result;
        private UniversalView image;
        private CheckBox playCheckBox;
        private TextView nameView;
        private TextView descView;
        private TextView hostView;
        private TextView listenNumView;
        private TextView subscribeNumView;
    }

    /**
     * Tag of a person row; result supplies the id for the personal home page on click.
     */
    private static class SuggestPersonViewHolder {

        private SearchResultBean result;
        private UniversalView image;
        private ImageView vipIcon;
        private TextView nameView;
        private TextView featureView;
    }

    /**
     * 搜索提示的adapter
     */

    private class SearchSuggestAdapter extends BaseAdapter {

        /**
         * Row types stored in AdapterData.viewType and returned by getItemViewType; each must stay
         * below getViewTypeCount.
         */
        private static final int SUGGEST_ALBUM = 2;
        private static final int SUGGEST_PERSON = 3;
        private static final int SUGGEST_WORD = 1;
        private Context context;
        private LayoutInflater inflater;
        private String anchorText;
        /**
         * Maps positions to rows; bindData fills keys 0..n-1 with no gaps, so position, getCount
         * and the map's keys agree.
         */
        private SparseArray<AdapterData> itemsMap = new SparseArray<>();
        private ImageOptions personImageOptions = new ImageOptions(true);
        private ImageOptions albumImageOptions = new ImageOptions();

        /**
         * The bean is read from the checkbox tag set in getView, so a recycled row plays its
         * current item. It plays on every state change, checked or not, and the adapter's context
         * must implement TitleBarCallback for the cast to work.
         */
        private CompoundButton.OnCheckedChangeListener playCheckedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SearchResultBean searchResultBean = (SearchResultBean) buttonView.getTag();
                PlaybackManager.getInstance(context).playRadioBean(PlaybackManager.RadioBean.fromSearchResult(searchResultBean));
                ((TitleBarCallback)context).onTitleRightClick();
            }
        };
        private ThrottledClickListener itemClickListener = new ThrottledClickListener(SearchFragment.this) {

            @Override
            public void onValidClick(View v) {
                // Dispatches on the id of the clicked row's root layout; each row's tag is the
                // holder of that row's type.
                switch (v.getId()) {
                    case R.id.search_suggest_album_main_layout: {
                        // The album page is opened only when a fragment stack exists, using the
                        // holder's type, id and pay type.
                        FragmentNavigator fragmentMgr = getFragmentStack();
                        if (fragmentMgr != null) {
                            SuggestAlbumViewHolder suggestAlbumViewHolder1 = (SuggestAlbumViewHolder) v.getTag();
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_RESOURCE_TYPE", suggestAlbumViewHolder1.result.type);
                            bundle.putString("KEY_RADIO_ID", suggestAlbumViewHolder1.result.id);
                            PayControlUtil.getInstance().openAlbumPage(getActivity(), bundle,
                                    suggestAlbumViewHolder1.result.getPayType(),
                                    String.valueOf(suggestAlbumViewHolder1.result.id), 0);
                        }
                        break;
                    }
                    case R.id.search_suggest_person_main_layout: {
                        FragmentNavigator fragmentMgr = getFragmentStack();
                        if (fragmentMgr != null) {
                            SuggestPersonViewHolder suggestPersonViewHolder = (SuggestPersonViewHolder) v.getTag();
                            Bundle bundle = new Bundle();
                            bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, suggestPersonViewHolder.result.id);
                            fragmentMgr.addFragment(PersonalHomeFragment.class, bundle);
                        }
                        break;
                    }
                    // A word row fills the search box, runs the search and reports the click with
                    // type 1. The list is hidden even when the word is empty.
                    case R.id.search_suggest_word_main_layout: {
                        SuggestWordViewHolder suggestWordViewHolder = (SuggestWordViewHolder) v.getTag();
                        if (!TextUtils.isEmpty(suggestWordViewHolder.word) && searchTopView != null) {
                            searchTopView.setSearchText(suggestWordViewHolder.word);
                            searchTopView.search(suggestWordViewHolder.word);
                            reportSearchClick(suggestWordViewHolder.word, 1);
                            // Posts "2" under the "REPORT_TYPE" tag on the default EventBus.
                            EventBus.getDefault().post("2", "REPORT_TYPE");
                        }
                        setSuggestVisible(false);
                        break;
                    }
                    default:
                        break;
                }
            }
        };


        @Override
        public Object getItem(int i) {
            return getSearchResult(i);
        }

        /**
         * Album images take their options from the all_image_radius_size dimension; person images
         * use ImageOptions(true). anchorText is the format string later filled with the host
         * names.
         */
        public SearchSuggestAdapter(Context context, ArrayList<SearchResultBean> data) {
            this.context = context;
            albumImageOptions.setRotation(context.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
            anchorText = context.getString(R.string.anchor);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            bindData(data);
        }

        /**
         * Null data leaves the old rows in place. Otherwise the map is rebuilt from scratch: type
         * "0" becomes an album row, "13" a person row, "14" a word row, and other types are
         * dropped without using up an index. Picture URLs are resized in place on the bean.
         */
        private void bindData(ArrayList<SearchResultBean> data) {
            if (data != null) {
                if (itemsMap.size() > 0) {
                    itemsMap.clear();
                }

                int index = 0;
                for (SearchResultBean searchResultBean : data) {
                    if (StringUtils.isEqual(searchResultBean.type, "0")) {
                        AdapterData searchAdapterData = new AdapterData();
                        searchAdapterData.result = searchResultBean;
                        searchAdapterData.viewType = SUGGEST_ALBUM;

                        searchResultBean.pic = UrlUtil2.resizeImageUrl("/250_250", searchResultBean.pic);

                        // Joins non-empty host names with a full-width comma and then cuts the
                        // last one off. For hosts A and B, sb is "A，B，" and mHost becomes "A，B"; a
                        // lone "X" gives "X". With no names, sb stays empty and mHost is left
                        // unchanged.
                        StringBuilder sb = new StringBuilder();
                        for (Host host : searchResultBean.host) {
                            if (host != null) {
                                String name = host.getName();
                                if (!TextUtils.isEmpty(name)) {
                                    sb.append(name).append("，");
                                }
                            }
                        }
                        if (sb.length() > 1) {
                            searchResultBean.mHost = sb.substring(0, sb.lastIndexOf("，"));
                        }
                        itemsMap.put(index++, searchAdapterData);
                    } else if (StringUtils.isEqual(searchResultBean.type, "13")) {
                        AdapterData searchAdapterData = new AdapterData();
                        searchAdapterData.result = searchResultBean;
                        searchAdapterData.viewType = SUGGEST_PERSON;
                        searchResultBean.pic = UrlUtil2.resizeImageUrl("/100_100", searchResultBean.pic);
                        itemsMap.put(index++, searchAdapterData);
                    } else if (StringUtils.isEqual(searchResultBean.type, "14")) {
                        AdapterData searchAdapterData = new AdapterData();
                        searchAdapterData.result = searchResultBean;
                        searchAdapterData.viewType = SUGGEST_WORD;
                        itemsMap.put(index++, searchAdapterData);
                    }
                }
            }
        }

        /**
         * notifyDataSetChanged is needed after bindData, or the ListView keeps drawing the old
         * count and rows.
         */
        public void updateData(ArrayList<SearchResultBean> data) {
            bindData(data);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return itemsMap.get(position).viewType;
        }

        /**
         * 4 covers the types 1 to 3, since ListView needs every type to be at least 0 and below
         * this count.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getCount() {
            return itemsMap.size();
        }

        /**
         * Looks up the position in itemsMap, whose keys run from 0 to getCount() - 1.
         */
        public SearchResultBean getSearchResult(int i) {
            return itemsMap.get(i).result;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Because getItemViewType splits rows by type, a recycled convertView always comes from
         * the same layout, so the tag casts below match. Every field is set again on each bind, so
         * a reused row shows nothing from its earlier item.
         */
        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            SearchResultBean searchResultBean = getSearchResult(pos);
            int type = getItemViewType(pos);
            switch (type) {
                case SUGGEST_ALBUM: {
                    SuggestAlbumViewHolder suggestAlbumViewHolder;
                    if (convertView == null) {
                        suggestAlbumViewHolder = new SuggestAlbumViewHolder();
                        convertView = inflater.inflate(R.layout.item_search_suggest_album, viewGroup, false);
                        suggestAlbumViewHolder.image = (UniversalView) convertView.findViewById(R.id.search_suggest_album_imageView);
                        suggestAlbumViewHolder.playCheckBox = (CheckBox) convertView.findViewById(R.id.search_suggest_album_play_checkBox);
                        suggestAlbumViewHolder.nameView = (TextView) convertView.findViewById(R.id.search_suggest_album_name_textView);
                        suggestAlbumViewHolder.descView = (TextView) convertView.findViewById(R.id.search_suggest_album_des_textView);
                        suggestAlbumViewHolder.hostView = (TextView) convertView.findViewById(R.id.search_suggest_album_host_textView);
                        suggestAlbumViewHolder.listenNumView = (TextView) convertView.findViewById(R.id.search_suggest_album_listen_num_textView);
                        suggestAlbumViewHolder.subscribeNumView = (TextView) convertView.findViewById(R.id.search_suggest_album_subscribe_num_textView);

                        convertView.setOnClickListener(itemClickListener);
                        suggestAlbumViewHolder.playCheckBox.setOnCheckedChangeListener(playCheckedListener);
                        convertView.setTag(suggestAlbumViewHolder);
                    } else {
                        suggestAlbumViewHolder = (SuggestAlbumViewHolder) convertView.getTag();
                    }
                    // The tags on the holder and the checkbox are refreshed here, so click and
                    // play handlers act on this position's bean and not on the row's earlier one.
                    suggestAlbumViewHolder.result = searchResultBean;
                    suggestAlbumViewHolder.image.setUri(searchResultBean.pic);
                    suggestAlbumViewHolder.playCheckBox.setTag(searchResultBean);
                    suggestAlbumViewHolder.image.setOptions(albumImageOptions);
                    ImageLoader.getInstance().display(suggestAlbumViewHolder.image);
                    suggestAlbumViewHolder.nameView.setText(searchResultBean.name);
                    suggestAlbumViewHolder.descView.setText(searchResultBean.desc);
                    suggestAlbumViewHolder.hostView.setText(StringUtils.format(anchorText, searchResultBean.mHost));

                    // A count that fails isNumber, or that overflows long (for example a 20-digit
                    // string), leaves 0 and shows as a zero count.
                    long listenNum = 0;
                    if (StringUtils.isNumber(searchResultBean.listenNum)) {
                        try {
                            listenNum = Long.parseLong(searchResultBean.listenNum);
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }

                    suggestAlbumViewHolder.listenNumView.setText(PlayCountFormatter.formatListenCount(context, listenNum));

                    // Parsed like listenNum and shown with the same formatter as the listen count.
                    long followedNum = 0;
                    if (StringUtils.isNumber(searchResultBean.followedNum)) {
                        try {
                            followedNum = Long.parseLong(searchResultBean.followedNum);
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }

                    suggestAlbumViewHolder.subscribeNumView.setText(PlayCountFormatter.formatListenCount(context, followedNum));

                    break;
                }
                case SUGGEST_WORD: {
                    SuggestWordViewHolder suggestWordViewHolder;
                    if (convertView == null) {
                        suggestWordViewHolder = new SuggestWordViewHolder();
                        convertView = inflater.inflate(R.layout.item_search_suggest_word, viewGroup, false);
                        suggestWordViewHolder.wordView = (TextView) convertView.findViewById(R.id.search_suggest_word_textView);
                        convertView.setOnClickListener(itemClickListener);
                        convertView.setTag(suggestWordViewHolder);
                    } else {
                        suggestWordViewHolder = (SuggestWordViewHolder) convertView.getTag();
                    }
                    // The word is stored on the holder for the click handler and shown as it is.
                    suggestWordViewHolder.word = searchResultBean.name;
                    suggestWordViewHolder.wordView.setText(searchResultBean.name);
                    break;
                }
                case SUGGEST_PERSON: {
                    SuggestPersonViewHolder suggestPersonViewHolder;
                    if (convertView == null) {
                        suggestPersonViewHolder = new SuggestPersonViewHolder();
                        convertView = inflater.inflate(R.layout.item_search_suggest_person, viewGroup, false);
                        suggestPersonViewHolder.image = (UniversalView) convertView.findViewById(R.id.search_suggest_person_view);
                        suggestPersonViewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.search_suggest_person_imageView);
                        suggestPersonViewHolder.nameView = (TextView) convertView.findViewById(R.id.search_suggest_person_name_textView);
                        suggestPersonViewHolder.featureView = (TextView) convertView.findViewById(R.id.search_suggest_person_label_textView);
                        convertView.setTag(suggestPersonViewHolder);
                        convertView.setOnClickListener(itemClickListener);
                    } else {
                        suggestPersonViewHolder = (SuggestPersonViewHolder) convertView.getTag();
                    }

                    suggestPersonViewHolder.result = searchResultBean;
                    suggestPersonViewHolder.image.setUri(searchResultBean.pic);
                    suggestPersonViewHolder.image.setOptions(personImageOptions);
                    ImageLoader.getInstance().display(suggestPersonViewHolder.image);

                    // The badge shows only when isVanchor parses to 1; userType 2 picks the blue
                    // drawable, any other value the default one. Any other case hides the badge,
                    // which a recycled row may still be showing.
                    if (searchResultBean.isVanchor != null && Integer.parseInt(searchResultBean.isVanchor) == 1) {
                        ViewUtils.setVisibility(suggestPersonViewHolder.vipIcon, View.VISIBLE);
                        if (searchResultBean.userType == 2) {
                            suggestPersonViewHolder.vipIcon.setBackgroundResource(R.drawable.v_anchor_blue);
                        } else {
                            suggestPersonViewHolder.vipIcon.setBackgroundResource(R.drawable.v_anchor);
                        }
                    } else {
                        ViewUtils.setVisibility(suggestPersonViewHolder.vipIcon, View.GONE);
                    }

                    suggestPersonViewHolder.nameView.setText(searchResultBean.name);
                    // "1" puts the woman drawable to the right of the name, "0" the man drawable;
                    // any other value clears it so a recycled row doesn't keep an old icon.
                    if ("1".equals(searchResultBean.gender)) {
                        suggestPersonViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.woman, 0);
                    } else if ("0".equals(searchResultBean.gender)) {
                        suggestPersonViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
                    } else {
                        suggestPersonViewHolder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }

                    // Full-width commas become " | ", so "a，b" shows as "a | b".
                    suggestPersonViewHolder.featureView.setText(searchResultBean.userFeature.replace("，", " | "));
                    break;
                }
                default:
                    break;
            }
            return convertView;
        }

        /**
         * Builds a CommonEvent with fixed category and event codes, the clicked word and the type
         * as a string, then sends it through StatisticsManager2.
         */
        private void reportSearchClick(String word, int type) {
            CommonEvent commonEvent = new CommonEvent();
            commonEvent.setCategoryCode("200008");
            commonEvent.setEventCode("300048");

            commonEvent.setKeyword(word);
            commonEvent.setEventType(String.valueOf(type));
            StatisticsManager2.getInstance(context).dispatchEvent((StatisticsEvent) commonEvent);
        }

        /**
         * A single row: its bean and its row type, which stays -1 until bindData sets it to one of
         * the SUGGEST_ constants.
         */
        private class AdapterData {
            private SearchResultBean result;
            private int viewType = -1;
        }
    }
}
