/*
 * Shows a home-screen recommendation page: an always-expanded three-group list with a two-column
 * grid of radio items, an auto-scrolling banner pager, and a guess-your-taste grid. getView builds
 * the views once and then either reuses data cached on HomeActivity or calls startLoading, which
 * requests all three sections together. On success, fillData splits the response by section type
 * into three lists that the list adapter and banner adapter read. A Handler message loop advances
 * the banner every few seconds; touches, list scrolling, pause and destroy suspend or end that
 * loop.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.beltevel.myradio.R;
import com.pelvolio.history.HistoryDbManager;
import com.pelvolio.net.RequestManager;
import com.pelvolio.net.core.JsonResultCallback;
import com.pelvolio.net.data.BannerData;
import com.pelvolio.net.data.RadioData;
import com.pelvolio.net.model.CommonData;
import com.pelvolio.net.model.CommonDataList;
import com.pelvolio.net.model.ListItem;
import com.pelvolio.playlist.PGCRadioManager;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.BitmapManager;
import com.pelvolio.util.DataUtil;
import com.pelvolio.util.FragmentUtils;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.UrlUtil;
import com.pelvolio.widget.FixedSpeedScroller;
import com.pelvolio.widget.ListFooter;
import com.pelvolio.widget.LoadingView;
import com.pelvolio.widget.PlayingAnimationView;
import com.pelvolio.widget.RoundedNetworkImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RecommendationFragment extends AbsMockFragment {

	private static final String TAG = RecommendationFragment.class.getSimpleName();

	private View mView;
	private PullToRefreshExpandableListView mRecommendationListView;

	private ImageView mImgRetry;
	private LoadingView mLoadingView;

	private List<CommonDataList> mCommonDataLists;

	/**
	 * Consuming every group click (returning true) stops the user from collapsing a group;
	 * getGroupView expands any collapsed group.
	 */
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View view,
				int groupPosition, long id) {
			return true;
		}

	};

	/**
	 * Kept so a new getData call or onDestroy can cancel a request that is still in flight.
	 */
	private StringRequest mRequest = null;

	@Override
	public void getData() {

		// The three ids match the section types fillData recognises: 0 for recommendations, 100
		// for banners and 1 for guesses.
		String idList = "0,100,1";

		// Cancels the previous request first, so a retry or pull-to-refresh never leaves two
		// responses racing to overwrite the lists.
		RequestManager.cancelRequest(mRequest);
		mRequest = RequestManager.getInstance(getActivity()).getCommonData(idList, new JsonResultCallback() {

			@Override
			public void onResult(Object result) {
				
				// The saved "loaded before" flag picks which indicator startLoading showed. A
				// returning user had the top pull indicator, which is hidden only when no data is
				// held yet. A first-time user had the full loading view, which is hidden and the
				// flag saved here.
				if(DataUtil.getLoadedBefore(getActivity(), TAG)){
					if(mCommonDataLists == null){
						hideTopLoading(mRecommendationListView);
						mRecommendationListView.setVisibility(View.VISIBLE);
					}
				}else{
					hideLoadingView(mLoadingView);
					mRecommendationListView.setVisibility(View.VISIBLE);
					DataUtil.saveLoadedBefore(getActivity(), TAG);
				}
				mIsLoading = false;
				mImgRetry.setVisibility(View.GONE);
				
				// The response is cached on HomeActivity under the same key that getView reads, so
				// a rebuilt view is filled without a new request.
				mCommonDataLists = ((CommonData) result).getDataList();
				((HomeActivity) getActivity()).saveData("KEY_RECOMMEND_DATA", mCommonDataLists);
				fillData(mCommonDataLists);
			}

			@Override
			public void onError(int error) {
				LogUtil.Log(TAG, "onError");
				// Only the pull indicator is closed here; the retry image is left to
				// handleLoadFailed and handleRefreshEnded.
				mRecommendationListView.onRefreshComplete();
			}
		});

	}

	/**
	 * Clears the three lists first, so a refresh replaces the earlier content instead of appending
	 * to it.
	 */
	private void fillData(List<CommonDataList> commonDataLists) {
		
		mRecommendationDatas.clear();
		mBannerDatas.clear();
		mGuessDatas.clear();

		for (int i = 0; i < commonDataLists.size(); i++) {

			List<ListItem> itemList = commonDataLists.get(i).getList();
			// The section type is a numeric string; a section with a type other than 0, 100 or 1
			// is skipped.
			if (Integer.parseInt(commonDataLists.get(i).getType()) == 0) {

				for (int j = 0; j < itemList.size(); j++) {
					RadioData recommendData = new RadioData();
					recommendData.description = itemList.get(j).getDes();
					recommendData.imageUrl = itemList.get(j).getImg();
					recommendData.radioId = itemList.get(j).getOid();
					// radioId and id both get the item's oid; click and play handlers read id.
					recommendData.id = itemList.get(j).getOid();
					recommendData.listeningPeople = itemList.get(j).getListener();
					recommendData.title = itemList.get(j).getTitle();
					recommendData.type = itemList.get(j).getType();
					mRecommendationDatas.add(recommendData);
				}
			} else if (Integer.parseInt(commonDataLists.get(i).getType()) == 100) {

				for (int j = 0; j < itemList.size(); j++) {

					BannerData bannerData = new BannerData();
					bannerData.bannerImage = itemList.get(j).getImg();
					bannerData.title = itemList.get(j).getTitle();
					bannerData.type = itemList.get(j).getType();
					bannerData.id = itemList.get(j).getOid();
					bannerData.url = itemList.get(j).getUrl();
					mBannerDatas.add(bannerData);
				}
			} else if (Integer.parseInt(commonDataLists.get(i).getType()) == 1) {
				for (int j = 0; j < itemList.size(); j++) {
					RadioData guessData = new RadioData();
					guessData.description = itemList.get(j).getDes();
					guessData.imageUrl = itemList.get(j).getImg();
					guessData.radioId = itemList.get(j).getOid();
					guessData.id = itemList.get(j).getOid();
					guessData.listeningPeople = itemList.get(j).getListener();
					guessData.title = itemList.get(j).getTitle();
					guessData.type = itemList.get(j).getType();
					mGuessDatas.add(guessData);
				}
			}
		}

		// Setting the adapter again makes the list rebuild its groups and rows from the refreshed
		// lists.
		mRecommendationListView.getRefreshableView().setAdapter(mRecommendationAdapter);
		mRecommendationAdapter.notifyDataSetChanged();

		// Resetting the banner adapter runs its notifyDataSetChanged override, which rebuilds the
		// indicator dots and restarts auto-scroll.
		mBannerPager.setAdapter(mBannerAdapter);
		mBannerAdapter.notifyDataSetChanged();
		mRecommendationListView.onRefreshComplete();
	}
	

	/**
	 * Builds the whole view tree only on the first call; later calls return the same cached view
	 * and do not reload.
	 */
	@Override
	View getView() {
		if (mView == null) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			mView = inflater.inflate(R.layout.layout_recommendation, null);

			mRecommendationListView = (PullToRefreshExpandableListView) mView.findViewById(R.id.listView);
			// The footer is attached before any adapter is set on the list.
			ListFooter.attachFooterToListView(getActivity(), mRecommendationListView.getRefreshableView());
			mRecommendationListView.getRefreshableView().setOnGroupClickListener(mOnGroupClickListener);
			mRecommendationListView.setOnRefreshListener(getOnRefreshListener());
			mRecommendationListView.setOnScrollListener(mOnScrollListener);
			mRecommendationListView.setOnRefreshResetListener(getOnRefreshResetListener());

			// The banner is inflated once and kept in mBanner, because getGroupView hands back
			// this same view for the banner group.
			mBanner = inflater.inflate(R.layout.item_group_banner, null);
			mBannerIndicatorGroup = (LinearLayout) mBanner.findViewById(R.id.layout_indicators);
			mBannerTextView = (TextView) mBanner.findViewById(R.id.tv_title);
			mBannerPager = (ViewPager) mBanner.findViewById(R.id.pager_banner);
			setViewPagerScroller();
			mBannerPager.setOffscreenPageLimit(0);
			mBannerPager.setOnPageChangeListener(mBannerChangedListener);
			// Auto-scroll pauses while a finger is down and resumes on release or cancel.
			// Returning false lets the pager still handle the swipe.
			mBannerPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {
						stopBannerScroll();
					}
					if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
						startBannerScroll();
					}

					return false;
				}
			});

			mLoadingView = (LoadingView) mView.findViewById(R.id.loadingView);
			mImgRetry = (ImageView) mView.findViewById(R.id.img_retry);
			mImgRetry.setOnClickListener(mRetryOnClickListener);
			
			// Data cached on HomeActivity by an earlier load is shown at once; only when none
			// exists is a network load started.
			mCommonDataLists = (List<CommonDataList>) ((HomeActivity) getActivity()).getData("KEY_RECOMMEND_DATA");

			if (mCommonDataLists != null) {
				fillData(mCommonDataLists);
			} else {
				startLoading();
			}
		}

		return mView;
	}
	
	/**
	 * The request is sent first; the saved flag then picks the indicator. A user who has loaded
	 * before gets the top pull indicator; a first-time user gets the full loading view.
	 */
	private void startLoading() {
		getData();

		if (DataUtil.getLoadedBefore(getActivity(), TAG)) {
			displayTopLoading(mRecommendationListView);
		} else {
			displayLoadingView(mLoadingView);
		}
	}
	
	View.OnClickListener mRetryOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startLoading();
			mImgRetry.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Tracks whether the user is dragging the list, so the banner handler can postpone switching
	 * pages. A fling falls to the default case and keeps the value set by the touch scroll before
	 * it.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				mIsListViewScrolling = false;
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mIsListViewScrolling = true;
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	/**
	 * The retry image is shown only when nothing has ever been loaded; when older data is on
	 * screen a failed load leaves it visible.
	 */
	@Override
	protected void handleLoadFailed() {
		if (mCommonDataLists == null) {
			mImgRetry.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * getGroupType returns the group position, so GROUP_TYPE must equal GROUP_COUNT, giving each
	 * of the three groups its own view type.
	 */
	private static final int GROUP_COUNT = 3;
	private static final int GROUP_TYPE = 3;
	private static final int GROUP_TYPE_RECOMMEND = 0;
	private static final int GROUP_TYPE_BANNER = 1;
	private static final int GROUP_TYPE_GUESS = 2;
	/**
	 * Delay between automatic banner page changes, passed to sendEmptyMessageDelayed, so it counts
	 * milliseconds.
	 */
	private static final int BANNER_SCROLL_INTERVAL = 4000;
	
	private View mBanner;
	private LinearLayout mBannerIndicatorGroup;
	private ViewPager mBannerPager;
	private TextView mBannerTextView;
	private boolean mIsListViewScrolling = false;

	/**
	 * Holds one grid cell's views and its place in the data; childPos is an index into the data
	 * list, not the row number.
	 */
	class ViewHolder {
		TextView titleView;
		TextView descView;
		TextView listeningView;
		ImageView playView;
		RoundedNetworkImageView imageView;
		View coverView;
		int groupPos;
		int childPos;
	}

	private List<BannerData> mBannerDatas = new ArrayList<BannerData>();
	/**
	 * getCount reports Integer.MAX_VALUE so the pager can keep moving forward. Each page maps to a
	 * banner with pos % size; with 3 banners, page 7 shows banner 1.
	 */
	private PagerAdapter mBannerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			
			// One indicator dot is added per banner, so the dots line up with pos % size in the
			// page listener.
			mBannerIndicatorGroup.removeAllViews();

			int count = mBannerDatas.size();

			LayoutInflater inflater = getActivity().getLayoutInflater();
			for (int i = 0; i < count; ++i) {
				View v = inflater.inflate(R.layout.view_dot, null);
				mBannerIndicatorGroup.addView(v);
			}

			startBannerScroll();

		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			RoundedNetworkImageView view = new RoundedNetworkImageView(getActivity());
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setMaskMode(1);
			view.setRadius(getActivity().getResources().getDimension(R.dimen.radius_cover_image));
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			try {
				// With no banners, pos % 0 throws ArithmeticException; the catch leaves a blank
				// page that still gets the click listener but has no tag.
				BannerData bannerData = mBannerDatas.get(pos % mBannerDatas.size());
				String picUrl = bannerData.bannerImage;
				// The default banner bitmap is shown first and then replaced when the image at
				// picUrl finishes loading.
				view.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_banner_default, getActivity()));
				view.setImageUrl(picUrl, BitmapManager.getInstance(getActivity()).getImageLoader());
				// The BannerData stored as the tag is what mOnBannerClickListener reads on click.
				view.setTag(mBannerDatas.get(pos % mBannerDatas.size()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			view.setOnClickListener(mOnBannerClickListener);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int pos, Object object) {
			container.removeView((View) object);
		}

		@Override
		public String getPageTitle(int pos) {
			// An empty title is returned when there are no banners, avoiding a modulo by zero.
			String title = "";
			if (mBannerDatas.size() > 0) {
				title = mBannerDatas.get(pos % mBannerDatas.size()).title;
			}
			return title;
		}
	};
	private View.OnClickListener mOnBannerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A page built without banner data has no tag, so such a click does nothing.
			BannerData bannerData = (BannerData) v.getTag();
			if (bannerData != null) {
				Bundle bundle = new Bundle();
				bundle.putString("radio_id", bannerData.id);
				bundle.putString("KEY_WEB_URL", bannerData.url);
				bundle.putString("pageRefer", "203000");
				FragmentUtils.createFragment(getActivity(), bannerData.type, bundle);
				
				// The banner type picks the class id sent with the statistics event: type 3, type
				// 0, or any other type.
				String playClassId = null;
				if (bannerData.type == 3) {
					playClassId = "10";
				} else if (bannerData.type == 0) {
					playClassId = "13";
				} else {
					playClassId = "99";
				}
				
				StatisticsManager.getInstance(getActivity()).reportBannerClickEvent(getActivity(),
						"300018", playClassId, bannerData.id);
			}
		}
	};
	private ViewPager.OnPageChangeListener mBannerChangedListener = new ViewPager.OnPageChangeListener() {

		// The page selected before, used to clear the old dot. It starts at -1; in Java -1 % n is
		// -1 and getChildAt returns null for it, so nothing is cleared on the first selection.
		private int mSelectedPos = -1;

		@Override
		public void onPageSelected(int pos) {

			// Dot indexes also use pos % size, matching the adapter's mapping of pages to banners.
			if (mBannerDatas.size() > 0) {
				View view = mBannerIndicatorGroup.getChildAt(pos % mBannerDatas.size());
				if (view != null) {
					view.setSelected(true);
				}
				view = mBannerIndicatorGroup.getChildAt(mSelectedPos % mBannerDatas.size());
				if (view != null) {
					view.setSelected(false);
				}
			}

			mSelectedPos = pos;

			mBannerTextView.setText(mBannerAdapter.getPageTitle(pos));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	private static final int MSG_SCROLL_BANNER = 1000;
	/**
	 * Each MSG_SCROLL_BANNER moves the banner forward one page and schedules the next message,
	 * forming a loop that stopBannerScroll breaks by removing the pending message.
	 */
	private Handler mBannerScrollHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SCROLL_BANNER:
				// onDestroy sets mBannerPager to null, so a message left in the queue after that
				// does nothing and schedules no more.
				if (mBannerPager != null) {
					
					// While the list is being dragged the switch is skipped and tried again one
					// interval later.
					if(mIsListViewScrolling){
						mBannerScrollHandler.sendEmptyMessageDelayed(MSG_SCROLL_BANNER, BANNER_SCROLL_INTERVAL);
						return;
					}
					
					LogUtil.Log(TAG, "banner switch page");
					int pos = mBannerPager.getCurrentItem() + 1;
					// Wraps to page 0 if the next index would reach the adapter's count.
					mBannerPager.setCurrentItem(pos >= mBannerAdapter.getCount() ? 0 : pos, true);
					// The message being handled has already left the queue, so hasMessages is
					// false and startBannerScroll schedules the next switch.
					startBannerScroll();
				}
				break;
			}
		}
	};
	
	// Swaps the pager's private scroller for one with a fixed, slower page transition.
	private void setViewPagerScroller() {
		// If the field lookup or assignment fails the exception is only printed, and the pager
		// keeps its own scroller.
		try {
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Interpolator sInterpolator = new DecelerateInterpolator();
			FixedSpeedScroller scroller = new FixedSpeedScroller(mBannerPager.getContext(), sInterpolator);
			scroller.setDuration(800);
			mScroller.set(mBannerPager, scroller);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	private List<RadioData> mRecommendationDatas = new ArrayList<RadioData>();
	private List<RadioData> mGuessDatas = new ArrayList<RadioData>();

	/**
	 * The animation view is made here so that every play button's click handler shares a single
	 * instance.
	 */
	public RecommendationFragment(Activity activity) {
		super(activity);
		mPlayingAnimationView = new PlayingAnimationView(activity);
	}
	

	private BaseExpandableListAdapter mRecommendationAdapter = new BaseExpandableListAdapter() {

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public int getGroupTypeCount() {
			return GROUP_TYPE;
		}

		@Override
		public int getGroupType(int groupPosition) {
			// Each group position is its own view type, so a recycled group view only comes back
			// for the same group and the per-group setup in getGroupView stays valid.
			return groupPosition;
		}
		
		@Override
		public View getGroupView(int pos, boolean isExpanded, View convertView,
				ViewGroup parent) {

			// Group views are built only when no recycled view is given; the text, colour and
			// click listener are set just once for each.
			if (convertView == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				if (pos == GROUP_TYPE_RECOMMEND) {
					convertView = inflater.inflate(R.layout.item_group_indicator, null);
					((TextView) convertView.findViewById(R.id.tv_group_name)).setText(R.string.recommendation_now);
					View indicator = convertView.findViewById(R.id.indicator_group);
					indicator.setBackgroundColor(getActivity().getResources().getColor(R.color.indicator_blue));
				} else if (pos == GROUP_TYPE_BANNER) {
					convertView = mBanner;
				} else if (pos == GROUP_TYPE_GUESS) {
					convertView = inflater.inflate(R.layout.item_group_guess, null);
					convertView.findViewById(R.id.tv_not_accurate).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							WebAcitvity.openWebViewClient(getActivity(),
									"http://h5.radioapp.example/vip1.html", false, null,
									"203000");
						}
					});
				}
			}

			// Expanding any collapsed group keeps all groups open; with the group click listener,
			// the list behaves as a flat, sectioned grid.
			if (!isExpanded) {
				((ExpandableListView) mRecommendationListView.getRefreshableView()).expandGroup(pos);
			}
			return convertView;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return GROUP_COUNT;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public int getChildrenCount(int groupPos) {
			// The banner group has no children; the other two need one row for every two items.
			return groupPos == GROUP_TYPE_RECOMMEND ? roundSize(mRecommendationDatas.size()) : groupPos == GROUP_TYPE_GUESS ? roundSize( mGuessDatas.size()) : 0;
		}
		
		// Number of rows needed when each row shows two items.
		private int roundSize(int size) {
			// Rounds up: 5 items give 5/2 = 2 plus 1 for the remainder, 3 rows; 4 items give
			// exactly 2.
			int result = size / 2;
			if (size % 2 != 0) {
				result++;
			} 
			return result;
		}

		@Override
		public View getChildView(int groupPos, int childPos, boolean isLastChild,
				View convertView, ViewGroup parent) {

			RowHolder rowHolder;
			ViewHolder leftHolder;
			ViewHolder rightHolder;

			// A new row gets a RowHolder on the row and a ViewHolder on each cell; a recycled row
			// reads them back from the tags.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_recommendation_row, null);

				rowHolder = new RowHolder();
				rowHolder.leftView = convertView.findViewById(R.id.item_left);
				rowHolder.rightView = convertView.findViewById(R.id.item_right);

				convertView.setTag(rowHolder);

				leftHolder = createViewHolder(rowHolder.leftView);
				rightHolder = createViewHolder(rowHolder.rightView);
				rowHolder.leftView.setTag(leftHolder);
				rowHolder.rightView.setTag(rightHolder);
				
			} else {
				rowHolder = (RowHolder) convertView.getTag();
				leftHolder = (ViewHolder) rowHolder.leftView.getTag();
				rightHolder = (ViewHolder) rowHolder.rightView.getTag();
			}
			
			// Row childPos maps to two item indexes: row 2 shows items 4 and 5.
			int leftPos = childPos * 2;
			int rightPos = leftPos + 1;

			List<RadioData> datas = null;
			// Play button, listener count and cover overlay are shown for recommendations and
			// hidden for guesses; updateRadioData may still hide the play button afterwards.
			if (groupPos == GROUP_TYPE_RECOMMEND) {
				datas = mRecommendationDatas;
				leftHolder.playView.setVisibility(View.VISIBLE);
				leftHolder.listeningView.setVisibility(View.VISIBLE);
				leftHolder.coverView.setVisibility(View.VISIBLE);
				rightHolder.playView.setVisibility(View.VISIBLE);
				rightHolder.listeningView.setVisibility(View.VISIBLE);
				rightHolder.coverView.setVisibility(View.VISIBLE);
			} else if (groupPos == GROUP_TYPE_GUESS) {
				datas = mGuessDatas;
				leftHolder.playView.setVisibility(View.GONE);
				leftHolder.listeningView.setVisibility(View.GONE);
				leftHolder.coverView.setVisibility(View.GONE);
				rightHolder.playView.setVisibility(View.GONE);
				rightHolder.listeningView.setVisibility(View.GONE);
				rightHolder.coverView.setVisibility(View.GONE);
			}

			// Stored on the holders so the cell click listener can look up the right list and
			// item.
			leftHolder.groupPos = groupPos;
			leftHolder.childPos = leftPos;
			rightHolder.groupPos = groupPos;
			rightHolder.childPos = rightPos;

			boolean ret = updateRadioData(datas, leftPos, leftHolder);
			// A cell past the end of the list is made invisible rather than gone, so a lone left
			// item keeps half the row's width.
			updateCellVisibility(rowHolder.leftView, ret, leftHolder);

			ret = updateRadioData(datas, rightPos, rightHolder);
			updateCellVisibility(rowHolder.rightView, ret, rightHolder);
			
			((ImageView) rowHolder.leftView.findViewById(R.id.view_item_cover)).setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_item_cover, getActivity()));
			((ImageView) rowHolder.rightView.findViewById(R.id.view_item_cover)).setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_item_cover, getActivity()));

			return convertView;
		}

		private void updateCellVisibility(View cell, boolean visible,
				ViewHolder viewHolder) {
			if (visible) {
				cell.setVisibility(View.VISIBLE);
				// The tag is set again here, because the click listener reads the holder from the
				// cell's tag.
				cell.setTag(viewHolder);
				cell.setOnClickListener(mOnClickListener);
			} else {
				cell.setVisibility(View.INVISIBLE);
				cell.setOnClickListener(null);
			}
		}

		private boolean updateRadioData(List<RadioData> datas, int pos,
				final ViewHolder holder) {
			boolean ret = false;
			// Returns false for a null list, an index at or past its end, or a null item, which
			// hides the cell.
			if (datas != null && pos < datas.size()) {
				final RadioData data = datas.get(pos);
				if (data != null) {
					ret = true;
					holder.descView.setText(data.description);
					
					try {
						holder.imageView.setErrorImageResId(R.drawable.bg_common_cover_default);
						
						// The default cover is shown first, and the same image is used if loading
						// the network image fails.
						holder.imageView.setImageBitmap(LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_common_cover_default, getActivity()));
						
						// Requests the image in a fixed size variant built by UrlUtil rather than
						// the raw image URL.
						String picUrl = UrlUtil.getCustomPicUrl("/340_340", data.imageUrl);
						holder.imageView.setImageUrl(picUrl, BitmapManager.getInstance(getActivity()).getImageLoader());
					} catch (Exception ignore) {
					}

					holder.listeningView.setText(data.listeningPeople + "");
					holder.titleView.setText(data.title);
					// A new listener is made on every bind so it captures the current item and
					// holder, even in a reused row.
					holder.playView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// The play click saves the item to history and shows the playing
							// animation at the button's position on screen. Playback starts only
							// when that animation ends, and the click is reported to statistics.
							HistoryDbManager.getInstance(getActivity()).saveProgramTitle(data.id, data.title, data.imageUrl);

							int [] location = new int[2];
							holder.playView.getLocationOnScreen(location);
							mPlayingAnimationView.showPopWindow(holder.playView, location[0], location[1], new Animation.AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									mPlayingAnimationView.dismissPopWindow();
									PGCRadioManager.getInstance(getActivity()).backgroundPlay(
											data.id);
								}
							});
							
							StatisticsManager.getInstance(getActivity()).reportPlayButtonClickEvent(getActivity(), 
									"300027",
									"203000",
									"10",
									data.id, "");
						}
					});

					// Only items of type 3 keep the play button; other types hide it even in the
					// recommendation group.
					if (data.type != 3) {
						holder.playView.setVisibility(View.GONE);
					}
				}
			}
			return ret;
		}

		private ViewHolder createViewHolder(View v) {
			ViewHolder holder = new ViewHolder();
			holder.titleView = (TextView) v.findViewById(R.id.tv_title);
			holder.descView = (TextView) v.findViewById(R.id.tv_description);
			holder.listeningView = (TextView) v.findViewById(R.id.tv_counting);
			holder.playView = (ImageView) v.findViewById(R.id.img_play);
			holder.imageView = (RoundedNetworkImageView) v.findViewById(R.id.image_cover);
			holder.coverView = v.findViewById(R.id.view_item_cover);
			return holder;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class RowHolder {
			View leftView;
			View rightView;
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is set only on visible cells by updateCellVisibility, so the holder is
			// present whenever this listener is attached.
			ViewHolder viewHolder = (ViewHolder) v.getTag();

			RadioData radioData = null;
			// childPos here is already the item index computed in getChildView, not the row
			// number.
			if (viewHolder.groupPos == GROUP_TYPE_RECOMMEND) {
				radioData = mRecommendationDatas.get(viewHolder.childPos);
			} else if (viewHolder.groupPos == GROUP_TYPE_GUESS) {
				radioData = mGuessDatas.get(viewHolder.childPos);
			}
			
			if (radioData != null) {
				Bundle bundle = new Bundle();
				bundle.putString("radio_id", radioData.id);
				bundle.putString("pageRefer", "203000");
				FragmentUtils.createFragment(getActivity(), radioData.type, bundle);
			}
		}
	};
	
	private PlayingAnimationView mPlayingAnimationView;
	
	/**
	 * Restarts the banner loop when the page comes back; startBannerScroll will not queue a second
	 * message.
	 */
	@Override
	public void onResume() {
		startBannerScroll();
	}

	@Override
	public void onPause() {
		// Removing the pending message stops the loop while the page is hidden.
		stopBannerScroll();
	}

	@Override
	public void onDestroy() {
		// Nulling the pager also stops any banner message still queued, through the check in
		// handleMessage.
		mBanner = null;
		mBannerIndicatorGroup = null;
		mBannerPager = null;
		mBannerTextView = null;
		mRecommendationListView = null;
		RequestManager.cancelRequest(mRequest);
	}

	private void startBannerScroll() {

		// Only one scroll message is ever queued, so repeated calls from resume, touch-up and
		// notifyDataSetChanged do not make the banner switch faster.
		if (!mBannerScrollHandler.hasMessages(MSG_SCROLL_BANNER)) {
			mBannerScrollHandler.sendEmptyMessageDelayed(MSG_SCROLL_BANNER, BANNER_SCROLL_INTERVAL);
		}
	}

	private void stopBannerScroll() {
		mBannerScrollHandler.removeMessages(MSG_SCROLL_BANNER);
	}
	
	@Override
	protected void handleRefreshEnded() {
	
		// Same rule as handleLoadFailed: the retry image appears only while no data has been
		// loaded.
		if (mCommonDataLists == null) {
			mImgRetry.setVisibility(View.VISIBLE);
		}
	}
}
