/*
 * Runs a two-tab search screen: stations are queried with type codes "10000,20000" and programs
 * with "30000", 20 results per page, with pull-to-refresh reloading page one and load-more
 * appending the next page. search stores the query and fires both first-page requests. Their
 * callbacks replace or extend the list that each tab adapter reads, then refresh the adapters and,
 * on the station side, rebuild the pager so the tab titles show result counts. When both counts
 * are zero, or the network is down, the pager is hidden and a recommendation list is fetched or a
 * retry view is shown. Views are inflated once in onCreate, reused by onCreateView and released in
 * onDestroy; item taps open a detail screen or start playback and report a statistics event.
 */
package com.beltevel.myradio.pelvolio.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshPinnedSectionListView;
import com.hb.views.PinnedSectionListView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.adapter.AudioItemView;
import com.beltevel.myradio.pelvolio.adapter.RadioItemView;
import com.beltevel.myradio.pelvolio.adapter.RecommendItemView;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.SearchDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.AudioInfo;
import com.beltevel.myradio.pelvolio.dao.model.AudioListItem;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.RecommendRadioData;
import com.beltevel.myradio.pelvolio.dao.model.SearchData;
import com.beltevel.myradio.pelvolio.mediaplayer.PlayerManager;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.DataUtil;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.widget.SearchTopView;
import com.beltevel.myradio.pelvolio.widget.TabFragmentPager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchResultFragment extends Fragment implements
		View.OnClickListener, ISearchControll {
	private static final Logger logger = LoggerFactory
			.getLogger(SearchResultFragment.class);

	private static final String TAG = SearchResultFragment.class
			.getSimpleName();
	/**
	 * Request tags passed to cancelAllRequest before each station or program request and again in
	 * onDestroy.
	 */
	private static final String TAG_RADIO = "RADIO_REQUEST";
	private static final String TAG_AUDIO = "AUDIO_REQUEST";
	private static final int DEFAULT_PAGE_SIZE = 20;
	private static final int INDEX_RADIO_PAGE = 0;
	private static final int INDEX_AUDIO_PAGE = 1;

	/**
	 * Title string resources for the two tabs, in page order; getPageTitle formats each with the
	 * matching entry of mSearchCount.
	 */
	private int[] mSearchTitles = new int[] {
	        R.string.search_radio_result,R.string.search_program_result};
	/**
	 * Result counts per tab: index 0 holds stations (types 10000 plus 20000), index 1 holds
	 * programs (type 30000). A value of zero or less marks a tab as empty in
	 * notifyPagerDataSetChanged.
	 */
	private int[] mSearchCount = new int[] { 0,0 };
	private View mRootView;

	private TabFragmentPager mPager;

	private View mRadioResultLayout;
	private PullToRefreshPinnedSectionListView mRadioListView;
	private RadioListAdapter mRadioListAdapter;

	private View mAudioResultLayout;
	private PullToRefreshPinnedSectionListView mAudioListView;
	private AudioListAdapter mAudioListAdapter;

	private SearchDao mSearchDao;
	private SearchData mRadioData;
	private SearchData mAudioData;
	private SearchTopView mSearchView;

	private View mNoRadioResultLayout;
	private View mNoAudioResultLayout;

	private ListView mRecommendListView;
	private List<DataListItem> mRecommendDataList = new ArrayList<DataListItem>();
	private BaseAdapter mRecommendAdapter;
	private View mSearchRecommendLayout;
	private View mSearchRecommendFailLayout;
	private View mRecommendListLayout;

	/**
	 * Serves a fixed list of prebuilt page views; the page count is taken once at construction, so
	 * a change in pages needs a new adapter.
	 */
	private class PrivatePagerAdapter extends PagerAdapter {
		private int mPageCount;
		private ArrayList<View> mPageViews;

		public PrivatePagerAdapter(ArrayList<View> pageViews) {
			mPageViews = pageViews;
			mPageCount = mPageViews.size();
		}

		@Override
		public int getCount() {
			return mPageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public String getPageTitle(int pos) {
			return String.format(getString(mSearchTitles[pos]),
					mSearchCount[pos]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			// The same View objects are added and removed on each call rather than inflated again,
			// so each page keeps its list state across pager rebuilds.
			View view = mPageViews.get(pos);
			container.addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int pos, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Adapts mRadioDataList, the field itself, which the request callbacks may point at a new
	 * list, so every call reads the current one.
	 */
	private class RadioListAdapter extends BaseAdapter implements
			PinnedSectionListView.PinnedSectionListAdapter {

		@Override
		public int getCount() {
			return mRadioDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mRadioDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new RadioItemView wrapper is built for each call and handed convertView to fill;
			// "200008" is the same page code the click listeners send to StatisticsManager.
			RadioItemView radioItemView = new RadioItemView(getActivity(),
					convertView, mRadioDataList.get(position),
					"200008", null, null, false, TAG,
					true);
			View view = radioItemView.getView();
			// Rows alternate backgrounds by position: 0, 2, 4 take the even selector and 1, 3, 5
			// the odd one.
			view.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_rank_even
					: R.drawable.selector_rank_odd);

			return view;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * No view type is pinned, so the pinned-section list behaves as a plain list here.
		 */
		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return false;
		}

	}

	/**
	 * Same pattern as RadioListAdapter, reading mAudioDataList and building AudioItemView rows.
	 */
	private class AudioListAdapter extends BaseAdapter implements
			PinnedSectionListView.PinnedSectionListAdapter {

		@Override
		public int getCount() {
			return mAudioDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mAudioDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AudioItemView radioItemView = new AudioItemView(getActivity(),
					convertView, mAudioDataList.get(position),
					"200008");
			View view = radioItemView.getView();
			view.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_rank_even
					: R.drawable.selector_rank_odd);

			return view;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return false;
		}

	}

	/**
	 * Backing lists for the two tabs. A first-page response makes the response's own list the
	 * backing list, and load-more then appends to that object.
	 */
	private List<DataListItem> mRadioDataList = new ArrayList<DataListItem>();
	private List<DataListItem> mAudioDataList = new ArrayList<DataListItem>();

	private ArrayList<View> mPageViews = new ArrayList<View>();
	private PrivatePagerAdapter mPagerAdapter;
	private boolean mInited = false;

	/**
	 * Needs mRootView to be inflated first, since initRecommendLayout looks up views inside it.
	 * Pages are added station then program so their positions match INDEX_RADIO_PAGE,
	 * INDEX_AUDIO_PAGE and the entries of mSearchCount.
	 */
	private void init() {

        initRecommendLayout();
		
		// 电台Tab
		initRadioResultLayout();
		// 节目Tab
		initAudioResultLayout();
		mPageViews.add(mRadioResultLayout);
		mPageViews.add(mAudioResultLayout);

		mInited = true;
	}

    /**
     * Restarts both tabs from page one with the current mSearchString; used by search and by the
     * retry view.
     */
    private void requestSearchData() {
        initRadioData();
        initAudioData();
    }
	
	private void initRadioResultLayout() {
		mRadioResultLayout = getActivity().getLayoutInflater().inflate(
				R.layout.layout_search_radio_result, null);
		mNoRadioResultLayout = mRadioResultLayout
				.findViewById(R.id.layout_search_no_result);
		((TextView) mNoRadioResultLayout.findViewById(R.id.tv_no_search))
				.setText(R.string.search_no_radio_result);

		// The station and program layouts are separate inflations, so the same id
		// listViewRadioList resolves to a distinct list in each.
		mRadioListView = (PullToRefreshPinnedSectionListView) mRadioResultLayout
				.findViewById(R.id.listViewRadioList);
		// Adapter, item click and refresh listeners are wired here, so both the pull gesture and
		// load-more reach this fragment's request methods.
		mRadioListView.getRefreshableView().setDivider(null);
		mRadioListAdapter = new RadioListAdapter();
		mRadioListView.setAdapter(mRadioListAdapter);
		mRadioListView.setOnItemClickListener(mOnRadioItemClickListener);
		mRadioListView.setOnRefreshListener(mOnRadioRefreshListener);
	}

	private void initAudioResultLayout() {
		mAudioResultLayout = getActivity().getLayoutInflater().inflate(
				R.layout.layout_search_audio_result, null);
		mNoAudioResultLayout = mAudioResultLayout
				.findViewById(R.id.layout_search_no_result);
		((TextView) mNoAudioResultLayout.findViewById(R.id.tv_no_search))
				.setText(R.string.search_no_program_result);

		mAudioListView = (PullToRefreshPinnedSectionListView) mAudioResultLayout
				.findViewById(R.id.listViewRadioList);
		mAudioListView.getRefreshableView().setDivider(null);
		mAudioListAdapter = new AudioListAdapter();
		mAudioListView.setAdapter(mAudioListAdapter);
		mAudioListView.setOnItemClickListener(mOnAudioItemClickListener);
		mAudioListView.setOnRefreshListener(mOnAudioRefreshListener);
	}

    private void initRecommendLayout() {
        mSearchRecommendLayout = mRootView
                .findViewById(R.id.search_recommend_layout);
        mSearchRecommendFailLayout = mSearchRecommendLayout.findViewById(
                R.id.layout_load_fail);
        mRecommendListLayout = mSearchRecommendLayout.findViewById(R.id.search_recommend_list_layout);
        mRecommendListView = (ListView) mSearchRecommendLayout
                .findViewById(R.id.list_search_recommend);
        // Recommendation rows come from mRecommendDataList, which requestSearchRecommend replaces
        // with the list from each successful response.
        mRecommendAdapter = new BaseAdapter() {

            @Override
            public int getCount() {
                return mRecommendDataList.size();
            }

            @Override
            public Object getItem(int position) {
                return mRecommendDataList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView,
                    ViewGroup viewGroup) {
                RecommendItemView radioItemView = new RecommendItemView(
                        getActivity(), convertView,
                        mRecommendDataList.get(position),
                        "200008");

                return radioItemView.getView();
            }
        };
        mRecommendListView.setAdapter(mRecommendAdapter);
        mRecommendListView.setOnItemClickListener(mOnRecommendItemClickListener);
        // Tapping the load-fail view reaches onClick, which reruns both searches.
        mSearchRecommendFailLayout.setOnClickListener(this);
    }

	/**
	 * Loads page one of station results. Success replaces the station list, clearing it when the
	 * response list is empty, and rebuilds the pager. The pager rebuild runs only from the station
	 * callbacks, so tab counts and the empty-result screens update when the station request
	 * finishes.
	 */
	private void initRadioData() {
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG_RADIO);

		// Reset before the request so RecoveryListView below sees page 1; the field is then
		// overwritten with the server's next page.
		mNextRadioPageNum = 1;
		mSearchDao.getSearchRadioList(mSearchString,
				"10000,20000",
				DEFAULT_PAGE_SIZE, mNextRadioPageNum,
				new JsonResultCallback() {

					@Override
					public void onResult(Object obj) {
					    logger.info("initRadioData : {}", obj);
						mRadioListView.onRefreshComplete();

						mRadioData = (SearchData) obj;
						// A null response leaves the list, the page number and the pager
						// untouched, apart from ending the refresh animation above.
						if (mRadioData != null) {
						    if(ListUtils.equalsNull(mRadioData.getDataList())){
						        mRadioDataList.clear();
						    }else{
						        mRadioDataList = mRadioData.getDataList();
						    }
						    notifyRadioResultDataSetChanged();
						    notifyPagerDataSetChanged();

						    // Must run before mNextRadioPageNum is overwritten; afterwards the
						    // number would be the next page (for example 2) and the adapter would
						    // not be attached again.
						    RecoveryListView(mNextRadioPageNum,INDEX_RADIO_PAGE);
							mNextRadioPageNum = mRadioData.getNextPage();

						}
					}

					@Override
					public void onError(int error) {
					    logger.warn("initRadioData error: {}", error);
						mRadioListView.onRefreshComplete();

						// Even on failure the pager is rebuilt, so the counts from the last
						// successful response decide which screen shows.
						notifyPagerDataSetChanged();
						notifyRadioResultDataSetChanged();
					}

				});
	}

	/**
	 * Sets the tab's adapter on its list again only when num is 1, that is, for a first-page load;
	 * any other page number does nothing.
	 */
	private void RecoveryListView(int num, int tab) {
		if (num == 1) {
			if (tab == INDEX_RADIO_PAGE) {
				mRadioListView.setAdapter(mRadioListAdapter);
			} else {
				mAudioListView.setAdapter(mAudioListAdapter);
			}
		}
	}

	/**
	 * Appends the next station page. A null station response or a haveNext of 0 marks the end: the
	 * footer switches to its no-more state and no request is sent.
	 */
	private void fetchMoreRadioData() {
		if (mRadioData == null || mRadioData.getHaveNext() == 0) {

			mRadioListView.setFooterInfoNoMore();

			return;
		}

		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG_RADIO);

		mSearchDao.getSearchRadioList(mSearchString,
				"10000,20000",
				DEFAULT_PAGE_SIZE, mNextRadioPageNum,
				new JsonResultCallback() {

					@Override
					public void onResult(Object obj) {
					    logger.info("fetchMoreRadioData : {}", obj);
						mRadioListView.onRefreshComplete();

						SearchData data = (SearchData) obj;
						// An empty or missing page is dropped without changing mRadioData or the
						// page number, so the next load-more asks for the same page again.
						if (data == null || ListUtils.equalsNull(data.getDataList())) {
							return;
						}

						mRadioData = data;
						mRadioDataList.addAll(data.getDataList());
						// Advances paging from the server's answer rather than incrementing
						// locally; after page 1 with next page 2, the next call asks for page 2.
						mNextRadioPageNum = data.getNextPage();
						notifyRadioResultDataSetChanged();
					}

					@Override
					public void onError(int error) {
						mRadioListView.onRefreshComplete();
						logger.warn("fetchMoreRadioData error: {}", error);
					}

				});
	}

	/**
	 * Program counterpart of initRadioData, using type "30000". Unlike the station path it does
	 * not rebuild the pager, so program counts are refreshed only through the station callbacks.
	 */
	private void initAudioData() {
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG_AUDIO);

		mNextAudioPageNum = 1;
		mSearchDao.getSearchRadioList(mSearchString, "30000",
				DEFAULT_PAGE_SIZE, mNextAudioPageNum,
				new JsonResultCallback() {

					@Override
					public void onResult(Object obj) {
					    logger.info("initAudioData : {}", obj);
						mAudioListView.onRefreshComplete();

						mAudioData = (SearchData) obj;
						if (mAudioData != null) {
						    //如果data为空，就把缓存里的数据清空
		                    if(ListUtils.equalsNull(mAudioData.getDataList())){
		                        mAudioDataList.clear();
		                    }else{
		                        mAudioDataList = mAudioData.getDataList();
		                    }							
							notifyAudioResultDataSetChanged();

							RecoveryListView(mNextAudioPageNum,
									INDEX_AUDIO_PAGE);
							mNextAudioPageNum = mAudioData.getNextPage();

						}
					}

					@Override
					public void onError(int error) {
					    logger.warn("initAudioData error: {}", error);
						mAudioListView.onRefreshComplete();
						notifyAudioResultDataSetChanged();
					}

				});
	}

	/**
	 * Program counterpart of fetchMoreRadioData. Here onError also refreshes the adapter, while
	 * the station version does not.
	 */
	private void fetchMoreAudioData() {
		if (mAudioData == null || mAudioData.getHaveNext() == 0) {
			mAudioListView.setFooterInfoNoMore();
			return;
		}

		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG_AUDIO);

		mSearchDao.getSearchRadioList(mSearchString, "30000",
				DEFAULT_PAGE_SIZE, mNextAudioPageNum,
				new JsonResultCallback() {

					@Override
					public void onResult(Object obj) {
					    logger.info("fetchMoreAudioData : {}", obj);
						mAudioListView.onRefreshComplete();

						SearchData data = (SearchData) obj;
						if (data == null || ListUtils.equalsNull(data.getDataList())) {
							return;
						}

						mAudioData = data;
						mAudioDataList.addAll(data.getDataList());
						mNextAudioPageNum = data.getNextPage();
						notifyAudioResultDataSetChanged();

					}

					@Override
					public void onError(int error) {
						mAudioListView.onRefreshComplete();
						logger.warn("fetchMoreAudioData error: {}", error);
						notifyAudioResultDataSetChanged();
					}

				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before the root view so the request methods have a SearchDao whenever init runs.
		mSearchDao = new SearchDao(getActivity(), TAG);

		// The root view is inflated in onCreate and kept in a field, so onCreateView hands back
		// the same tree each time the fragment's view is recreated.
		mRootView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_search_result, null);
		mPager = (TabFragmentPager) mRootView.findViewById(R.id.pager_home);

		super.onCreate(savedInstanceState);

		// mInited stays true until onDestroy, so a later onCreate only hands the existing adapter
		// to the new pager instead of building the pages again.
		if (mInited) {
			mPager.setPagerAdapter(mPagerAdapter);
		} else {
			init();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView != null) {
			// A view may have only one parent, so the kept root is detached from any earlier
			// container before it is returned for reuse.
			ViewGroup parent = (ViewGroup) (mRootView.getParent());
			if (parent != null) {
				parent.removeView(mRootView);
			}
		}

		return mRootView;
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

		super.onDestroy();

		// Pending station and program requests are cancelled, and the views, pager and page list
		// are dropped, so the next onCreate builds everything again.
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG_RADIO);
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG_AUDIO);

		mRootView = null;
		mPager = null;
		mPageViews.clear();
		mPagerAdapter = null;
		mInited = false;
	}

	private PullToRefreshBase.OnRefreshListener<ListView> mOnRadioRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			logger.info("Radio: onPullToRefresh");

			// Cancels by the fragment's TAG, which is also the tag the SearchDao was built with,
			// before reloading page one of stations.
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			initRadioData();
		}

		@Override
		public void onLoadMore() {
		    logger.info("Radio: onLoadMore");

			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);

			fetchMoreRadioData();
		}
	};

	/**
	 * Opens the detail screen for a tapped station and reports event "300025".
	 */
	private AdapterView.OnItemClickListener mOnRadioItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			// The list position is one ahead of the data index, so position 1 maps to element 0;
			// position 0 and positions past the data return early.
			index--;
			if (index < 0 || index >= mRadioDataList.size()) {
				// 越界
				return;
			}

			DataListItem item = mRadioDataList.get(index);
			if (null == item) {
				return;
			}

			logger.info("mOnRadioItemClickListener : {}",item);
			try {
				Bundle bundle = new Bundle();
				bundle.putString("KEY_RADIO_ID",
						String.valueOf(item.getRid()));
				bundle.putString("KEY_RESOURCE_TYPE",
						item.getRtype());
				FragmentUtils.createFragment(getActivity(),
						DetailFragment.TAG, bundle);
			} catch (Exception e) {
			    logger.error("mOnRadioItemClickListener error: {}",e);
			}

			// The report sits outside the try, so it is sent even when opening the detail fragment
			// fails.
			StatisticsManager
					.getInstance(getActivity())
					.reportUserOperateEvent(
							"300025",
							"200008",
							item.getRid() + "", "");
		}
	};

	/**
	 * Plays the first program of the tapped result and shows the player.
	 */
	private AdapterView.OnItemClickListener mOnAudioItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {
			index--;
			if (index < 0 || index >= mAudioDataList.size()) {
				// 越界
				return;
			}

			DataListItem item = mAudioDataList.get(index);
			if (null == item || item.getAudioList() == null
					|| item.getAudioList().isEmpty()) {

				return;
			}

			logger.info("mOnAudioItemClickListener : {}",item);

			try {
				String audioID = "";
				AudioInfo curAudio = null;
				// Only the first AudioListItem is used; the earlier check ensures the audio list
				// has at least one entry.
				AudioListItem audioListItem = item.getAudioList().get(0);
				if (audioListItem != null) {
					curAudio = audioListItem.getAudioInfo();
					if (curAudio != null) {
						audioID = curAudio.getAudioId() + "";
					}
				}

				// The player gets a clone with its name passed through StringUtil.removeLightTag,
				// so the item held by the list is left unchanged.
				AudioInfo audioInfo = curAudio.clone();
				audioInfo.setAudioName(StringUtil
						.removeLightTag(audioInfo.getAudioName()));

				PlayerManager.getInstance(getActivity()).playAudio("0",
                      item.getRid(),
                      StringUtil.removeLightTag(item.getRname()),
                      item.getPic(),
						audioInfo);
				((IPlayerFragmentControll) getActivity())
						.showPlayerFragment();

				StatisticsManager
						.getInstance(getActivity())
						.reportUserOperateEvent(
								"300010",
								"200008",
								item.getRid() + "", audioID);
			} catch (Exception e) {
				logger.error("mOnAudioItemClickListener error: {}",e);
			}
		}
	};

	/**
	 * Next page number to request for each tab; the initial-load methods reset it to 1, and each
	 * response replaces it with the server's next page.
	 */
	private int mNextRadioPageNum = 1;
	private int mNextAudioPageNum = 1;
	private String mSearchString = "";
	private PullToRefreshBase.OnRefreshListener<ListView> mOnAudioRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			logger.info("Audio: onPullToRefresh");
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			initAudioData();
		}

		@Override
		public void onLoadMore() {
		    logger.info("Audio: onLoadMore");
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			fetchMoreAudioData();
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_load_fail:
			requestSearchData();
			break;
		default:
			break;
		}

	}



	/**
	 * Must be called before search, which uses mSearchView without a null check.
	 */
	public void setSearchTopView(SearchTopView mTopView) {
		this.mSearchView = mTopView;
	}

	/**
	 * Records the query in the recent-search tags and reloads both tabs from page one; earlier
	 * results stay on screen until each response arrives.
	 */
	@Override
	public void search(String query) {
		mSearchView.hideInputMethodHere();
		DataUtil.addSearchRecentTag(getActivity(), query);
		mSearchString = query;
		requestSearchData();
	}

	@Override
	public int getResultCount() {
		return 0;
	}

	@Override
	public void clearResult() {

	}

	@Override
	public void cancel() {
		// Any exception, such as when the fragment has no activity and getActivity returns null,
		// is ignored.
		try {
			getActivity().onBackPressed();
		} catch (Exception e) {

		}
	}

	/**
	 * Both tab counts come from one SearchData, the station response when present, else the
	 * program one. With station counts 3 and 2 and a program count of 4, the tabs get 5 and 4.
	 * With neither response present, the old counts stay.
	 */
	private void refreshSearchCount() {
		SearchData temp = null;
		if (mRadioData != null) {
			temp = mRadioData;
		} else if (mAudioData != null) {
			temp = mAudioData;
		}

		if (temp != null) {
			mSearchCount[0] = temp.getSearchCount("10000")
					+ temp.getSearchCount("20000");
			mSearchCount[1] = temp.getSearchCount("30000");
		}
	}

	private void notifyPagerDataSetChanged() {
		if (mPager != null) {
			refreshSearchCount();
			// A fresh adapter is set on the pager each time over the same page views, so both tab
			// titles are rebuilt with the new counts.
			mPagerAdapter = new PrivatePagerAdapter(mPageViews);
			mPager.setPagerAdapter(mPagerAdapter);
			mPagerAdapter.notifyDataSetChanged();
			if (mSearchCount[0] <= 0) {
				mNoRadioResultLayout.setVisibility(View.VISIBLE);
			} else {
				mNoRadioResultLayout.setVisibility(View.GONE);
			}
			if (mSearchCount[1] <= 0) {
				mNoAudioResultLayout.setVisibility(View.VISIBLE);
			} else {
				mNoAudioResultLayout.setVisibility(View.GONE);
			}

            // Worked cases: counts 0 and 0 hide the pager and fetch recommendations; 0 and 7 show
            // the pager on the program tab; 5 and 0 show the pager only while the network is
            // available, otherwise the recommendation area with its retry view.
            if (mSearchCount[0] <= 0 && mSearchCount[1] <= 0) {
                requestSearchRecommend();
                mPager.setVisibility(View.INVISIBLE);
                mSearchRecommendLayout.setVisibility(View.VISIBLE);
            } else if (mSearchCount[0] <= 0 && mSearchCount[1] > 0) {
                mPager.setVisibility(View.VISIBLE);
                mSearchRecommendLayout.setVisibility(View.INVISIBLE);
                mPager.setCurrentPageItem(1);
            } else if (NetworkUtil.isNetworkAvailable(getActivity())) {
                mPager.setVisibility(View.VISIBLE);
                mSearchRecommendLayout.setVisibility(View.INVISIBLE);
            } else {
                mPager.setVisibility(View.INVISIBLE);
                mSearchRecommendLayout.setVisibility(View.VISIBLE);
                mSearchRecommendFailLayout.setVisibility(View.VISIBLE);
            }
		}
	}

	private void notifyRadioResultDataSetChanged() {
		if (mRadioListAdapter != null) {
			mRadioListAdapter.notifyDataSetChanged();
		}
		
	}

	private void notifyAudioResultDataSetChanged() {
		if (mAudioListAdapter != null) {
			mAudioListAdapter.notifyDataSetChanged();
		}
	}
	
	private void notifyRecommendDataSetChanged() {
        // A null or empty recommendation list hides the list and shows the retry view; otherwise
        // the list is shown and scrolled back to its first row.
        if (ListUtils.equalsNull(mRecommendDataList)) {
            mRecommendListLayout.setVisibility(View.INVISIBLE);
            mSearchRecommendFailLayout.setVisibility(View.VISIBLE);
        } else {
        	mSearchRecommendFailLayout.setVisibility(View.GONE);
            mRecommendListLayout.setVisibility(View.VISIBLE);
            mRecommendAdapter.notifyDataSetChanged();
            mRecommendListView.setSelection(0);
        }
    }

	@Override
	public void reset() {
	}

	/**
	 * Opens the detail screen for a tapped recommendation; here the position is used directly,
	 * without the shift applied in the result lists.
	 */
	private AdapterView.OnItemClickListener mOnRecommendItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int index,
                long id) {
            if (index < 0 && index >= mRecommendDataList.size()) {
                // 越界
                return;
            }

            DataListItem item = mRecommendDataList.get(index);
            if (null == item) {
                return;
            }

            logger.info("mOnRecommendItemClickListener : {}",item);

            try {
                Bundle bundle = new Bundle();
                bundle.putString("KEY_RADIO_ID",
                        String.valueOf(item.getRid()));
                bundle.putString("KEY_RESOURCE_TYPE",
                        item.getRtype());
                FragmentUtils
                        .createFragment(getActivity(), DetailFragment.TAG,
                                bundle);
            } catch (Exception e) {
                logger.error("mOnRecommendItemClickListener error: {}",e);
            }

            // The extra SEARCH_RECOMMEND_AREA_TAG argument marks the event as coming from the
            // recommendation area rather than from the station tab.
            StatisticsManager
                    .getInstance(getActivity())
                    .reportUserOperateEvent(
                            "300025",
                            "200008",
                            item.getRid() + "",
                            "",
                            SEARCH_RECOMMEND_AREA_TAG);
        }
    };
    
    public static final String SEARCH_RECOMMEND_AREA_TAG = "t1";

    private void requestSearchRecommend() {
        VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG_RADIO);

        // Only a RecommendRadioData response with a non-null list replaces the shown list. On
        // error the view is redrawn from whatever list is already held, so an empty list shows the
        // retry view.
        mSearchDao.getRecommend(new JsonResultCallback() {

            @Override
            public void onResult(Object data) {
                logger.info("requestSearchRecommend, success, data: {}",data);

                if (data instanceof RecommendRadioData) {
                    mRecommendDataList = ((RecommendRadioData) data)
                            .getDataList();
                    if (null != mRecommendDataList) {
                        notifyRecommendDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int error) {
                logger.error("requestSearchRecommend, error: {}",error);

                notifyRecommendDataSetChanged();
            }
        });
    }

}
