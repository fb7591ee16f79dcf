/*
 * Runs a search tab made of a SearchTopView, a suggestion ListView and two child fragments, a
 * guide page and a result page, of which one is shown at a time. Typing drives the flow: each text
 * change either hides the suggestions or asks SearchDao for suggestion words. A reply fills
 * mSuggestStrings with the typed text first and shows the list. Picking a suggestion writes it
 * into the search view and starts a search; the view's start listener, when called, cancels
 * pending requests, hides the suggestions and swaps the guide for the result fragment, which also
 * becomes the view's search controller. A static helper fetches hot words and stores them through
 * DataUtil.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.SearchDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.HotwordsData;
import com.beltevel.myradio.pelvolio.dao.model.SuggestionData;
import com.beltevel.myradio.pelvolio.dao.model.SuggestionItem;
import com.beltevel.myradio.pelvolio.util.DataUtil;
import com.beltevel.myradio.pelvolio.widget.SearchTopView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tab - 搜索界面
 */

public class SearchFragmentLocal extends AbsHomeActivityFragment implements View.OnClickListener{

    private static final Logger logger = LoggerFactory.getLogger(SearchFragmentLocal.class);

    public static final String TAG = SearchFragmentLocal.class.getSimpleName();

    /**
     * Created once per instance, or replaced by the children the child manager already holds.
     * createFragment adds each one hidden, and only show/hide switches between them afterwards.
     */
    private SearchGuideFragment mGuideFragment = new SearchGuideFragment();
    /**
     * Follows the same reuse rule as mGuideFragment.
     */
    private SearchResultFragment mResultFragment = new SearchResultFragment();

    private View mView;
    private SearchTopView mSearchView;

    private ListView mSuggestListView;

    private SearchDao mSearchDao;

    /**
     * Rows of the suggestion list; index 0 holds the text that was typed when the last reply
     * arrived.
     */
    private List<String> mSuggestStrings = new ArrayList<String>();

    private BaseAdapter mListAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mSuggestStrings.size();
        }

        @Override
        public Object getItem(int i) {
            return mSuggestStrings.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup viewGroup) {
            SuggestViewHolder holder;
            if (null == convertView) {
                // A row is inflated only when no recycled view is offered; its holder is stored as
                // the tag and read back when the view is reused.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_search_suggest_word, null);
                holder = new SuggestViewHolder();
                holder.mainTitle = (TextView) convertView.findViewById(R.id.tv_title);
                // 设置标识
                convertView.setTag(holder);
            } else {
                holder = (SuggestViewHolder) convertView.getTag();
            }

            setSuggestViewData(holder, pos);

            return convertView;
        }

        private void setSuggestViewData(SuggestViewHolder holder, int position) {
            String word = mSuggestStrings.get(position);
            if (!TextUtils.isEmpty(word)) {
                holder.mainTitle.setText(word);
            }
        }

        class SuggestViewHolder {
            TextView mainTitle;
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.
            OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the current strings are ignored.
            if (position < 0 || position >= mSuggestStrings.size()) {
                return;
            }
            String word = mSuggestStrings.get(position);
            if (!TextUtils.isEmpty(word) && null != mSearchView) {
                mSearchView.setSearchText(word);
                mSearchView.startSearch(word);
            }

            // Runs in every case that passes the bounds check, even when the word is empty or the
            // search view is null.
            showSuggestList(false);
        }
    };

    private TextWatcher mTextWatcherListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String search = s.toString();
            logger.info("afterTextChanged: {}", search);
            // Clearing the box hides the list without a request; any other text asks for fresh
            // suggestions on every change.
            if (TextUtils.isEmpty(search)) {
                showSuggestList(false);
            } else {
                requestSuggestionWords(search);
            }
        }
    };

    private SearchTopView.SearchStartListener mSearchStartListener = new SearchTopView.SearchStartListener() {
        @Override
        public void onSearchStarted() {
            // Cancelling here stops a late suggestion reply from calling showSuggestList(true)
            // after the search has started.
            VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
            showSuggestList(false);
            showGuideFragment(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // SearchDao is given TAG, the same tag later passed to cancelAllRequest.
        mSearchDao = new SearchDao(getActivity(), TAG);

        mView = inflater.inflate(R.layout.fragment_search_local, null);

        mSearchView = (SearchTopView)mView.findViewById(R.id.search_top_view);
        mSearchView.setTextWatcherListener(mTextWatcherListener);
        mSearchView.setSearchStartListener(mSearchStartListener);

        // The returned instance differs from the field's initial one when the child manager
        // already holds a fragment under the class-name tag, so the field is reassigned before it
        // is used.
        mGuideFragment = createFragment(mGuideFragment);
        mGuideFragment.setSearchTopView(mSearchView);
        mResultFragment = createFragment(mResultFragment);
        mResultFragment.setSearchTopView(mSearchView);

        // The guide is shown first, which also makes it the search view's controller.
        showGuideFragment(true);

        initSuggestWordLayout();

        return mView;
    }

    public void initSuggestWordLayout() {
        mSuggestListView = (ListView) mView.findViewById(R.id.list_search_suggest);
        mSuggestListView.setAdapter(mListAdapter);
        mSuggestListView.setOnItemClickListener(mOnItemClickListener);
    }

    public boolean isSuggestListVisible() {
        // Returns false before initSuggestWordLayout has run.
        return mSuggestListView != null && mSuggestListView.getVisibility() == View.VISIBLE;
    }

    public void showSuggestList(boolean show) {
        if (null != mSuggestListView) {
            if (show) {
                mSuggestListView.setVisibility(View.VISIBLE);
            } else {
                mSuggestListView.setVisibility(View.GONE);
            }
        }
    }

    private void updateSuggestStrings(List<SuggestionItem> list) {
        // A null list leaves the old strings in place, yet the caller still refreshes and shows
        // the list. Example: typed "ab" with the words "ab", "abc", null and "" yields ["ab",
        // "abc"]; the typed text goes first, and items that are null, empty or equal to it are
        // dropped.
        if (null != list) {
            mSuggestStrings.clear();
            String inputed = mSearchView.getSearchText();
            mSuggestStrings.add(inputed);
            for (SuggestionItem item: list) {
                if (null != item && !TextUtils.isEmpty(item.getWord()) &&
                        !item.getWord().equals(inputed)) {
                    mSuggestStrings.add(item.getWord());
                }
            }
        }
    }

    private void notifySuggestDataSetChanged() {
        mListAdapter.notifyDataSetChanged();
    }

    private void showGuideFragment(boolean show) {
        if (show) {
            mSearchView.setSearchController(mGuideFragment);
            // Guide path: the hide and the show go in one transaction, which is committed even if
            // state has already been saved.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(mResultFragment);
            transaction.show(mGuideFragment);
            transaction.commitAllowingStateLoss();
        } else {
            // Result path uses two commits: the guide is hidden first, then the result is shown.
            mSearchView.setSearchController(mResultFragment);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.hide(mGuideFragment);
            transaction.commitAllowingStateLoss();

            transaction = getChildFragmentManager().beginTransaction();
            transaction.show(mResultFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDestroy() {
        // Detaches the watcher so later text changes on the view no longer start requests from
        // this fragment.
        mSearchView.setTextWatcherListener(null);
        super.onDestroy();
    }

    /**
     * Returns the child the manager already holds under the tag fragment.getClass().getName() when
     * it is an instance of fragment's class. Otherwise adds fragment hidden under that tag and
     * returns it.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T createFragment(T fragment) {
        if (fragment != null) {
            Fragment existing = getChildFragmentManager().findFragmentByTag(fragment.getClass().getName());
            // isInstance returns false for null, so a missing tag falls through to the add; a
            // match means the manager kept a child, for example after state restore, and adding
            // again would put a second copy in the container.
            if (fragment.getClass().isInstance(existing)) {
                return (T) existing;
            }
            try {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(R.id.layout_content_exclude_title, fragment, fragment.getClass().getName());
                transaction.hide(fragment);
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        default:
            break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the press was used to hide the visible suggestion list; otherwise
        // it returns false.
        boolean onBackPressed = false;
        if (isSuggestListVisible()) {
            showSuggestList(false);
            onBackPressed = true;
        }
        return onBackPressed;
    }

    public static void requestSearchHotTags(final Context context) {
        // Uses the same TAG as the suggestion requests, so this also cancels any pending
        // suggestion request.
        VolleyManager.getInstance(context).cancelAllRequest(TAG);
        new SearchDao(context, TAG).getHotwords(new JsonResultCallback() {
            @Override
            public void onResult(Object data) {
                logger.info("requestSearchHotTags, success, data: {}", data);
                // Replies of any other type are ignored; only the list from HotwordsData is saved.
                if (data instanceof HotwordsData) {
                    HotwordsData data1 = (HotwordsData)data;
                    DataUtil.saveSearchHotTag(context, ((HotwordsData) data1).getDatalist());
                }
            }

            @Override
            public void onError(int error) {
                logger.error("requestSearchHotTags, error: {}", error);
            }
        });
    }

    public void requestSuggestionWords(String words) {
        // Pending requests under TAG are cancelled first, so only the newest keystroke's reply can
        // update the list.
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
        mSearchDao.getSuggestion(words, new JsonResultCallback() {
            @Override
            public void onResult(Object data) {
                logger.info("requestSuggestionWords, success, data: {}", data);
                if (data instanceof SuggestionData) {
                    // Order matters: the strings are rebuilt before the adapter is notified and
                    // the list is shown.
                    updateSuggestStrings(((SuggestionData) data).getDataList());
                    notifySuggestDataSetChanged();
                    showSuggestList(true);
                }
            }

            @Override
            public void onError(int error) {
                // Errors are only logged; the list keeps whatever it showed before.
                logger.error("requestSuggestionWords, error: {}", error);
            }
        });
    }
}
