/*
 * Shows the home summary screen: a pull-to-refresh list whose headers are a top banner, an
 * optional live entry, a spacer and a collapsible category grid, followed by rows built from
 * recommendation data. onCreateView builds the views once and starts two independent network
 * requests, one for recommendations and one for categories. Each request's callback sets its own
 * done flag; the pull-to-refresh spinner stops and the load-fail layout is updated only once both
 * flags are true. When both collections have content, a breakpoint-play popup is scheduled once,
 * and it is shown only while the fragment is resumed.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.adapter.FullCollectionTopBannerUtil;
import com.beltevel.myradio.pelvolio.adapter.FullListViewItem;
import com.beltevel.myradio.pelvolio.adapter.FullStickyListAdapter;
import com.beltevel.myradio.pelvolio.dao.CategoryDao;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.RecommendDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.CategoryData;
import com.beltevel.myradio.pelvolio.dao.model.CategoryItem;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.RecommendData;
import com.beltevel.myradio.pelvolio.dao.model.RecommendItem;
import com.beltevel.myradio.pelvolio.util.AnimationUtil;
import com.beltevel.myradio.pelvolio.util.BitmapManager;
import com.beltevel.myradio.pelvolio.util.BitmapUtil;
import com.beltevel.myradio.pelvolio.util.BreakpointPlayUtil;
import com.beltevel.myradio.pelvolio.util.ColorUtil;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.NetworkUtil;
import com.beltevel.myradio.pelvolio.util.OnClickListenerEffectUtil;
import com.beltevel.myradio.pelvolio.util.OnItemClickListenerEffectUtil;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.widget.ExpandGridView;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 汇总界面
 */
public class FullCollectionFragment extends Fragment {

	/**
	 * Joins the entries of the recommendation id list; ITEM_NUM_SEPARATOR joins the fields inside
	 * one entry.
	 */
	private static final String ID_SEPARATOR = "-";

	private static final String ITEM_NUM_SEPARATOR = "_";

	/**
	 * Column count of the category grid; together with NUM_LINES it sets the collapse threshold of
	 * 3 * 3 = 9 categories.
	 */
	private static final int NUM_COLUMNS = 3;

	private static final int NUM_LINES = 3;

	/**
	 * Upper bound on rank rows built for one rank section in fillData.
	 */
	private static final int TOTAL_RANK_NUM = 5;

	/**
	 * Upper bound on item rows built for each normal section in fillData.
	 */
	private static final int TOTAL_ITEM_NUM = 3;
	/**
	 * Created in onCreateView, receives banner data in fillData, and follows this fragment's
	 * resume, pause and destroy calls.
	 */
	private FullCollectionTopBannerUtil fullCollectionTopBannerUtil;

	/**
	 * Used as the Volley request tag for both DAOs, so cancelAllRequest(TAG) drops every pending
	 * request this screen started.
	 */
	private static final String TAG = FullCollectionFragment.class
			.getSimpleName();

	private final static Logger logger = LoggerFactory
			.getLogger(FullCollectionFragment.class);
	/**
	 * Cached root view: onCreateView inflates and wires everything only while this is null, and
	 * otherwise returns the same view again.
	 */
	private View mView;

	private RefreshListView mStickyListView;

	private LinearLayout mLoadFailLayout;

	
	private View mLayoutLoginInfo;


	private View mLayoutLoginLoading;

	private View mImgLoginLoading;

	
	private View mLayoutLoginRetry;


	/**
	 * 是否已经showBreakPoint
	 */
	private boolean bShowBreakPoint;
	/**
	 * 是否是在前台
	 */
	private boolean bResume;

	private ImageView mPlayeImg;

	/**
	 * Each done flag is cleared when its request starts and set in its callback; finishRefresh and
	 * updateLoadFailLayout act only when both are true.
	 */
	private boolean mRequestAllRecommendDataDone = false;

	private boolean mRequestAllCategoryDataDone = false;

	/**
	 * Keyed 0..n-1 in response order, so the grid adapter can treat SparseArray.get(position) as a
	 * list lookup.
	 */
	private SparseArray<CategoryItem> mCategoryDatas = new SparseArray<CategoryItem>();

	private ExpandGridView mExpandGridView;
	
	private View showAllView;
	private TextView show_all_top_textView;
	private TextView show_all_bottom_textView;
	private View categroyView;
	private FullStickyListAdapter mStickyListAdapter;

	/**
	 * Rows of the main list, keyed by display position starting at 0, as filled by fillData and
	 * read by the list adapter and the row click handler.
	 */
	private SparseArray<FullListViewItem> mDataList = new SparseArray<FullListViewItem>();
	
	/**
	 * Looks up the loading and retry views, starts the endless spinner animation and hides the
	 * retry layout; it needs mView to be inflated first.
	 */
	private void AddLoading(View view){
		
		mLayoutLoginInfo = view.findViewById(R.id.layout_login_info);
		mLayoutLoginLoading = view.findViewById(R.id.layout_login_loading);
		mImgLoginLoading = view.findViewById(R.id.img_login_loading);
		mLayoutLoginRetry = view.findViewById(R.id.layout_load_fail_mode);
		Animation animation=AnimationUtil.createSmoothForeverAnimation(getActivity());
		mImgLoginLoading.startAnimation(animation);
		mLayoutLoginRetry.setVisibility(View.GONE);
	}
	
	/**
	 * true shows the loading and fail layouts; false stops the spinner animation and hides the
	 * login-info container.
	 */
	private void OpreateLoading(boolean flag){
		if(flag){
			mLayoutLoginLoading.setVisibility(View.VISIBLE);
			mLoadFailLayout.setVisibility(View.VISIBLE);
		}else {
			 mImgLoginLoading.clearAnimation();
			 mLayoutLoginInfo.setVisibility(View.GONE);
			
		}
	}
	


	/**
	 * Cancels any tagged requests still pending before requesting again, so older responses cannot
	 * overwrite the fresh ones. When offline, both flags are set so that finishRefresh still stops
	 * the spinner.
	 */
	RefreshView.OnRefreshListener mOnRefreshListener = new RefreshView.OnRefreshListener() {

		// 当下拉刷新时回调此方法
		@Override
		public void onRefresh() {
			FullCollectionFragment.logger.info("onPullToRefresh");
			VolleyManager.getInstance(getActivity()).cancelAllRequest(
					FullCollectionFragment.TAG);

			if (!NetworkUtil.isNetworkAvailable(getActivity(), true)) {
				mRequestAllRecommendDataDone = true;
				mRequestAllCategoryDataDone = true;
				finishRefresh();
			} else {
				requestAllRecommendData();

				requestAllCategoryData();
			}
		}

		// 当加载更多时回调此方法
		@Override
		public void onLoadMore() {
			logger.info("onLoadMore");
		}

	};

	private View.OnClickListener mOnClickListener = new OnClickListenerEffectUtil() {

		@Override
		public void onEffectiveClick(View v) {
			// The play image is matched by its own id, and the search text view by its layout id.
			if (v.getId() == mPlayeImg.getId()) {
				((IPlayerFragmentControll) getActivity())
						.showPlayerFragment();
			} else if (v.getId() == R.id.title_middle_search_textView) {
				BreakpointPlayUtil.getInstance().hiddenPopWindow(getActivity());
				launchSearchFragment();			}

		}
		
			

	};

	/**
	 * Reads mCategoryDatas directly, so a refill followed by collapse or setAdapter is enough to
	 * change what the grid shows.
	 */
	private BaseAdapter mExpandGridAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mCategoryDatas.size();
		}

		@Override
		public CategoryItem getItem( int position) {
			return mCategoryDatas.get(position);
		}

		@Override
		public long getItemId( int arg0) {
			return arg0;
		}

		@Override
		public View getView( int position,  View convertView,
				ViewGroup parent) {
			 GridViewHolder gridViewHolder;

			// A recycled view is reused only if it carries a holder with its text view; otherwise
			// a new item view is inflated.
			if (convertView == null || convertView.getTag() == null
					|| ((GridViewHolder) convertView.getTag()).categoryText == null) {
				gridViewHolder = new GridViewHolder();

				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_expand_grid_view, null);

				gridViewHolder.categoryText = (TextView) convertView
						.findViewById(R.id.text_category);

				convertView.setTag(gridViewHolder);
			}else{
				gridViewHolder = (GridViewHolder) convertView.getTag();
			}

			CategoryItem category = getItem(position);

			// Each category supplies its own text color as an rgb string, parsed by ColorUtil.
			gridViewHolder.categoryText.setTextColor(ColorUtil
					.parseColor(category.getRgb()));
			gridViewHolder.categoryText.setText(category.getCategoryName());
			return convertView;
		}

		class GridViewHolder {
			private TextView categoryText;
		}

	};

	/**
	 * Opens the category fragment with the category's id, name and sub-category flag, after hiding
	 * the breakpoint popup.
	 */
	private AdapterView.OnItemClickListener mExpandGridItemClickListener = new OnItemClickListenerEffectUtil() {

		@Override
		public void onItemEffectiveClick( AdapterView<?> parent,  View view, int position,long id) {
			CategoryItem category = (CategoryItem) parent.getAdapter()
					.getItem(position);
			if (category != null) {
				BreakpointPlayUtil.getInstance().hiddenPopWindow(getActivity());
				Bundle bundle = new Bundle();
				bundle.putString("KEY_FIRST_CATEGORY_ID",
						category.getCategoryId());
				bundle.putString("KEY_FIRST_CATEGORY_NAME",
						category.getCategoryName());
				bundle.putInt("KEY_HAS_SUB", category.getHasSub());
				FragmentUtils.createFragment(getActivity(),
						CategoryFragment.TAG, bundle);
			}

		}

	};
	
	/**
	 * Builds the id list from fixed entries. The first two appends give "32_-25_5-", and the full
	 * string is "32_-25_5-28_-30_3-31_3-23_3-22_3-26_3-27_3".
	 */
	public void requestAllRecommendData() {
		mRequestAllRecommendDataDone = false;
		
		StringBuilder sb = new StringBuilder();

		sb.append("32" + ITEM_NUM_SEPARATOR + "-25" + ITEM_NUM_SEPARATOR + "5");
		sb.append(ID_SEPARATOR);
		sb.append("28" + ITEM_NUM_SEPARATOR + "-30" + ITEM_NUM_SEPARATOR + "3");
		sb.append(ID_SEPARATOR);

		sb.append("31" + ITEM_NUM_SEPARATOR + "3");
		sb.append(ID_SEPARATOR);
		sb.append("23" + ITEM_NUM_SEPARATOR + "3");
		sb.append(ID_SEPARATOR);
		sb.append("22" + ITEM_NUM_SEPARATOR + "3");
		sb.append(ID_SEPARATOR);

		sb.append("26" + ITEM_NUM_SEPARATOR + "3");
		sb.append(ID_SEPARATOR);
		sb.append("27" + ITEM_NUM_SEPARATOR + "3");
		String idList = sb.toString();
		
		RecommendDao recommendDao = new RecommendDao(getActivity(),
				TAG);
		recommendDao.getRecommendData(idList, new JsonResultCallback() {

			@Override
			public void onResult(Object obj) {

				// The flag is set before finishRefresh, so this response counts toward stopping
				// the spinner even if the data turns out not to be usable.
				mRequestAllRecommendDataDone = true;
				finishRefresh();

				// The banner and list are updated only for a RecommendData result; fillData keeps
				// the old rows when the result's list is empty.
				if (obj instanceof RecommendData) {
					fillData((RecommendData) obj);
					fullCollectionTopBannerUtil.notifyAdapterDataChanged();
					
					// Header views are added in onCreateView before any adapter is set, so once an
					// adapter is set ListView returns a HeaderViewListAdapter wrapper, and the
					// real adapter has to be unwrapped before updateData.
					ListAdapter listAdapter = mStickyListView.getAdapter();
					if (listAdapter == null) {
						mStickyListAdapter = new FullStickyListAdapter(getActivity(),  mDataList,  mPlayeImg,FullCollectionFragment.TAG);
						mStickyListView.setAdapter(mStickyListAdapter);
					} else {
						if (listAdapter instanceof HeaderViewListAdapter) {
							ListAdapter itemAdapter = ((HeaderViewListAdapter) listAdapter)
									.getWrappedAdapter();

							if (itemAdapter instanceof FullStickyListAdapter) {
								((FullStickyListAdapter) itemAdapter).updateData(

								mDataList);
							}
						} else {
							mStickyListAdapter.updateData(

							mDataList);
						}

					}
				}

				// The load-fail layout waits for the category request as well, because it checks
				// both collections.
				if (mRequestAllCategoryDataDone && mRequestAllRecommendDataDone) {
					updateLoadFailLayout();
				}

			}

			@Override
			public void onError(int error) {
				// A failure marks both requests done and cancels the other one, so the pair ends
				// together. updateLoadFailLayout then keeps the previous rows visible if both
				// collections still hold data.
				logger.debug(
						"request data error {}", error);

				mRequestAllCategoryDataDone = true;
				mRequestAllRecommendDataDone = true;
				FullCollectionFragment.this.cancelRunningRequest();

				updateLoadFailLayout();
				finishRefresh();
			}

		});
	}
	
	

	public void requestAllCategoryData() {
		mRequestAllCategoryDataDone = false;

		CategoryDao categoryDao = new CategoryDao(getActivity(), TAG);
		categoryDao.getCategoryList("0", new JsonResultCallback() {

			@Override
			public void onResult(Object obj) {

				mRequestAllCategoryDataDone = true;

				finishRefresh();

				// Unchecked cast: a successful result is expected to be CategoryData.
				CategoryData categoryData = (CategoryData) obj;
				List<CategoryItem> mCategoryList = categoryData.getDataList();

				// 返回分类为空时不更新界面
				if (ListUtils.equalsNull(mCategoryList)) {
					if (mRequestAllCategoryDataDone && mRequestAllRecommendDataDone) {
						updateLoadFailLayout();
					}
					return;
				}

				if (categroyView.getVisibility() != View.VISIBLE) {
					categroyView.setVisibility(View.VISIBLE);
				}

				// Cleared and rebuilt so the keys stay contiguous from 0, as the grid adapter's
				// getItem expects.
				mCategoryDatas.clear();
				int size = mCategoryList.size();

				for (int i = 0; i < size; i++) {
					mCategoryDatas.put(i, mCategoryList.get(i));
				}

				if (mRequestAllCategoryDataDone && mRequestAllRecommendDataDone) {
					updateLoadFailLayout();
				}

				// For example, 10 categories exceed 3 * 3 = 9, so the show-all control is shown; 9
				// or fewer hides it.
				boolean bCollapse = false;
				if (mCategoryDatas.size() > NUM_LINES * NUM_COLUMNS) {
					bCollapse = true;
				}

				// The adapter is set only on the first response; later responses call collapse
				// with the new count instead.
				ListAdapter listAdapter = mExpandGridView.getAdapter();
				if (listAdapter == null) {
					mExpandGridView.setAdapter(mExpandGridAdapter);
				} else {
					mExpandGridView.collapse(mCategoryDatas.size());
				}

				// Resets the show-all button to its collapsed look after every successful refill.
				manageShowAllButton(true);

				showAllView.setVisibility(bCollapse ? View.VISIBLE : View.GONE);

			}

			@Override
			public void onError(int error) {
				logger.warn(
						"getCategoryList error: {}", error);

				mRequestAllCategoryDataDone = true;
				mRequestAllRecommendDataDone = true;
				FullCollectionFragment.this.cancelRunningRequest();
				updateLoadFailLayout();

				finishRefresh();
			}

		});
	}

	/**
	 * INVISIBLE hides the list but keeps its layout space while the fail layout is shown. Each
	 * success call while the popup has not been shown posts another delayed attempt, and
	 * showBreakPointView lets only one of them through.
	 */
	private void updateLoadFailLayout() {

		if (ListUtils.equalsNull(mCategoryDatas)
				|| ListUtils.equalsNull(mDataList)) {
			OpreateLoading(false);
			mStickyListView.setVisibility(View.INVISIBLE);
			mLoadFailLayout.setVisibility(View.VISIBLE);

		} else {
			OpreateLoading(false);
			mStickyListView.setVisibility(View.VISIBLE);
			mLoadFailLayout.setVisibility(View.GONE);
			
			if(!bShowBreakPoint){
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						 showBreakPointView();
					}
				},FlashScreenManager.flashShowTime);
			}
			
		}

	}

	/**
	 * When data or its list is null or empty, the method returns before clearing, so the previous
	 * rows stay. Otherwise rows are rebuilt with a running index. For example, a label-25 item
	 * with 7 entries yields a section at 0, rank rows at 1 to 5 and a more row at 6, so the next
	 * section starts at 7. Null entries are skipped without using up an index, which keeps the
	 * keys contiguous.
	 */
	private void fillData(RecommendData data) {
	
		if (data == null) {
			return;
		}

		List<RecommendItem> dataList = data.getDataList();
		if (ListUtils.equalsNull(dataList)) {
			return;
		}

		mDataList.clear();
		int index = 0;
		for (int i = 0,size = dataList.size(); i < size; i++) {

			RecommendItem recommendItemNew = dataList.get(i);
			if (recommendItemNew == null) {
				continue;
			}
			int labelId = recommendItemNew.getLabelId();

			// This label feeds the top banner header and adds no row to mDataList.
			if (labelId==32) {
				fullCollectionTopBannerUtil.setAdapterDatas(recommendItemNew.getDataList());
			} 
			else if (labelId==25) {
				String labelName = recommendItemNew.getLabelName();
				translateSectionData(labelId,labelName, index++);
				List<DataListItem> dataListItemNews = recommendItemNew.getDataList();
				if (dataListItemNews == null) {
					continue;
				}

				int sizeL = dataListItemNews.size();
				// rSize = min(size, TOTAL_RANK_NUM); 3 entries give 3 rank rows, and 8 entries
				// give 5.
				int rSize = sizeL >= TOTAL_RANK_NUM ? TOTAL_RANK_NUM: sizeL;

				for (int j = 0; j < rSize; j++) {
					DataListItem dataListItem = dataListItemNews.get(j);
					if (dataListItem == null) {
						continue;
					} else {
						dataListItem.setExDatas("areatag",labelId+"");
						translateRankData(dataListItem, index++, j);
					}
				}

				// The more row is added at exactly TOTAL_RANK_NUM entries too, not only when
				// entries were cut off.
				if (sizeL >= TOTAL_RANK_NUM) {
					translateRankMoreSectionData(index++,recommendItemNew);
				}

			} 
			else if (labelId==28) {
				List<DataListItem> dataListItemNews = recommendItemNew.getDataList();
				if (dataListItemNews == null) {
					continue;
				}
				for (DataListItem item : dataListItemNews) {
					if(item!=null){
						item.setExDatas("areatag",labelId+"");
					}
				}
				translateBannerData(dataListItemNews, index++);
			} 
			else if (labelId==30||labelId==31||labelId==26||labelId==27||labelId==22||labelId==23) {
				long labelId2=labelId;
				String labelName = recommendItemNew.getLabelName();
				translateSectionData(labelId2,labelName, index++);

				List<DataListItem> dataListItemNews = recommendItemNew.getDataList();
				if (dataListItemNews == null) {
					continue;
				}

				int itemSize = dataListItemNews.size() >= TOTAL_ITEM_NUM ? TOTAL_ITEM_NUM
						: dataListItemNews.size();
				for (int j = 0; j < itemSize; j++) {

					DataListItem dataListItem = dataListItemNews.get(j);
					if (dataListItem == null) {
						continue;
					} else {
						dataListItem.setExDatas("areatag",labelId+"");
						translateNormalData(dataListItem, index++, j);
					}
				}
			}

		}

	}

	/**
	 * Each translate method stores one FullListViewItem under the given row key, with a viewType
	 * code that the list adapter receives through mDataList.
	 */
	private void translateSectionData(long labelId,String labelName,int index){
		FullListViewItem sectionItem = new FullListViewItem();
		sectionItem.viewType = 5;
		sectionItem.labelId = labelId;
		sectionItem.labelName=labelName;
		mDataList.put(index, sectionItem);
	}
	
	/**
	 * realIndex is the entry's position within its own section (j), not its row key in mDataList.
	 */
	private void translateNormalData(DataListItem dataListItem,int index,
			int normalIndex){
		FullListViewItem sectionItem = new FullListViewItem();
		sectionItem.viewType = 0;
		sectionItem.dataListItem = dataListItem;
		sectionItem.realIndex = normalIndex;
		mDataList.put(index, sectionItem);
	}
	
	/**
	 * rankIndex is j from fillData, so the rank rows of a section get 0 to 4 even when their row
	 * keys are 1 to 5.
	 */
	private void translateRankData(DataListItem dataListItem,int index,
			int rankIndex){
		FullListViewItem sectionItem = new FullListViewItem();
		sectionItem.viewType = 4;
		sectionItem.dataListItem = dataListItem;
		sectionItem.realIndex = rankIndex;
		mDataList.put(index, sectionItem);
	}
	
	private void translateBannerData(List<DataListItem> dataListItems,int index){
		FullListViewItem sectionItem = new FullListViewItem();
		sectionItem.viewType = 3;
		sectionItem.mGridDatas = dataListItems;
		mDataList.put(index, sectionItem);
	}

	/**
	 * The whole RecommendItem is kept so the row can refer to the full section, not just the rows
	 * shown.
	 */
	private void translateRankMoreSectionData(int index,RecommendItem recommendItemNew){
		FullListViewItem sectionItem = new FullListViewItem();
		sectionItem.viewType = 6;
		sectionItem.recommendItem = recommendItemNew;
		mDataList.put(index, sectionItem);
	}
	
	private Drawable arrowDrawable;
	private Drawable reversalDrawable;
	/**
	 * Headers are added in this order: banner, optional live entry, spacer, category header. The
	 * list position offset used in the row click handler depends on this count.
	 */
	@Override
	public View onCreateView( LayoutInflater inflater,  ViewGroup container,
			 Bundle savedInstanceState) {
		if (mView == null) {
			
			
			mView = inflater.inflate(R.layout.fragment_full_collection, container,false);
			TitleStyleUtil titleStyleUtil = new TitleStyleUtil();
			mPlayeImg = titleStyleUtil.initTitleRightImageView(mView);
			mPlayeImg.setOnClickListener(mOnClickListener);
			TextView mSearchImg = titleStyleUtil.initTitleMiddleSearchTextView(mView);
			mSearchImg.setOnClickListener(mOnClickListener);

			mLoadFailLayout = (LinearLayout) mView
					.findViewById(R.id.layout_load_fail);

			// Retry cancels anything pending and starts both requests again, just like a pull
			// refresh.
			mLoadFailLayout.setOnClickListener(new OnClickListenerEffectUtil() {

				@Override
				public void onEffectiveClick( View v) {
					VolleyManager.getInstance(getActivity()).cancelAllRequest(
							FullCollectionFragment.TAG);
					requestAllRecommendData();
					requestAllCategoryData();
				}

			});
			
			AddLoading(mView);
			mStickyListView = (RefreshListView) mView.findViewById(R.id.list);
			mStickyListView
					.setOnItemClickListener(new OnItemClickListenerEffectUtil() {

						@Override
						public void onItemEffectiveClick( AdapterView<?> parent,
								 View view, int position, long id) {

							// Turns a list position into an mDataList key by subtracting the
							// header count. With 4 headers, position 6 maps to key 2.
							int headersCount = mStickyListView
									.getHeaderViewsCount();

							int realPostion = position - headersCount;

							int size = mDataList.size();
							if (size > realPostion - 1) {
								FullListViewItem fullListViewItem = mDataList
										.get(realPostion);
								if (fullListViewItem != null) {
									DataListItem dataListItem = fullListViewItem.dataListItem;
									mStickyListAdapter.handleBannerClick(dataListItem,null);
								}
							}
						}

					});
			
			fullCollectionTopBannerUtil = new FullCollectionTopBannerUtil(getActivity(), new OnClickListenerEffectUtil(){
				@Override
				public void onEffectiveClick(View v) {
					// Banner views carry their DataListItem in their tag, which is handed to the
					// list adapter's click handling.
					DataListItem bannerData=(DataListItem)v.getTag();
					mStickyListAdapter.handleBannerClick(bannerData,null);
				}
				
			});
			mStickyListView.addHeaderView(fullCollectionTopBannerUtil.getBannerLayout());
			// The live entry header is added only when the live entry is enabled; a blank image
			// URL is logged and the image is left unset.
			if(InitDataManager.getInstance(getActivity()).isLiveEntryEnable()){
				final String livePicUrl = InitDataManager.getInstance(getActivity()).getLivePic();
				View liveParentView=inflater.inflate(R.layout.layout_live_play, null);
				if (!StringUtil.isEmpty(livePicUrl)) {

					NetworkImageView img=(NetworkImageView) liveParentView.findViewById(R.id.fragment_live_play_view);
					img.url(livePicUrl, BitmapManager.getInstance(getActivity()).getImageLoader());

				} else {
					logger.error("直播入口图片url错误,显示默认图片");
				}
				
				liveParentView.findViewById(R.id.fragment_live_overlay).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BreakpointPlayUtil.getInstance().hiddenPopWindow(getActivity());
						FragmentUtils.createFragment(getActivity(),
								LiveRadioFragment.TAG, null);
					}
				});
				mStickyListView.addHeaderView(liveParentView);
			}
		
			

			// Blank white spacer header, one small margin tall, placed between the upper headers
			// and the category grid.
			View footerView=new View(getActivity());
			footerView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, this.getResources().getDimensionPixelSize(R.dimen.standard_small_margin)));
			footerView.setBackgroundColor(Color.WHITE);
			mStickyListView.addHeaderView(footerView);
						
			categroyView = inflater.inflate(R.layout.layout_category_header,
					null);

			int margin = getResources().getDimensionPixelSize(
					R.dimen.standard_small_margin);
			
			mExpandGridView = (ExpandGridView) categroyView
					.findViewById(R.id.categroy_header_gridView);
			mExpandGridView.setBackgroundColor(Color.WHITE);
			mExpandGridView.setNumColumns(NUM_COLUMNS);
			mExpandGridView.setCollapseLines(NUM_LINES);
			mExpandGridView.setHorizontalSpacing(margin);
			mExpandGridView.setVerticalSpacing(margin);
			mExpandGridView.setPadding(margin, 0, margin, margin);
			
			
			
			mExpandGridView.setSelector(R.color.transparent);
			mExpandGridView
					.setOnItemClickListener(mExpandGridItemClickListener);

			showAllView = categroyView.findViewById(R.id.categroy_header_showall_view);
			Resources res = getResources();
			arrowDrawable = res.getDrawable(R.drawable.all_arrow_icon);
			Bitmap arrowBitmap = ((BitmapDrawable) arrowDrawable).getBitmap();
			// The bottom button uses a rotated copy of the arrow bitmap so the two buttons can
			// show different arrows.
			Bitmap reversalArrowBitmap=BitmapUtil.rotateBitmap(arrowBitmap, 3);
			reversalDrawable=new BitmapDrawable(res,reversalArrowBitmap);
			
			showAllView.setBackgroundColor(Color.WHITE);

			show_all_bottom_textView = (TextView) showAllView
					.findViewById(R.id.show_all_bottom_textView);
			show_all_top_textView = (TextView) showAllView
					.findViewById(R.id.show_all_top_textView);
			show_all_bottom_textView.setCompoundDrawablesWithIntrinsicBounds(
					reversalDrawable, null, null, null);

			// Both buttons toggle the grid, and the state switchState returns decides which button
			// shows text and which shows an arrow.
			View.OnClickListener onClickListener = new OnClickListenerEffectUtil() {

				@Override
				public void onEffectiveClick( View v) {
					boolean bCollapse = mExpandGridView.switchState();
					manageShowAllButton(bCollapse);
				}

			};

			show_all_bottom_textView.setOnClickListener(onClickListener);
			show_all_top_textView.setOnClickListener(onClickListener);
			// Stays hidden until the first non-empty category response makes it visible.
			categroyView.setVisibility(View.GONE);

			mStickyListView.addHeaderView(categroyView);
			// Both requests start only after all headers and listeners are in place, because their
			// callbacks use these views.
			mStickyListView.setOnRefreshListener(mOnRefreshListener);

			requestAllRecommendData();

			requestAllCategoryData();

		}

		return mView;
	}
	
	/**
	 * true puts the open text on the top button and the rotated arrow on the bottom one; false
	 * shows the arrow on top and the close text below.
	 */
	private void manageShowAllButton(boolean bCollapse){
		if(bCollapse){
			show_all_top_textView.setCompoundDrawablesWithIntrinsicBounds(
					null, null, null, null);
			show_all_top_textView.setText(R.string.radio_class_open);
			show_all_bottom_textView.setText(null);
			show_all_bottom_textView
					.setCompoundDrawablesWithIntrinsicBounds(reversalDrawable, null,
							null, null);
		}else{
			show_all_top_textView.setText(null);
			show_all_top_textView.setCompoundDrawablesWithIntrinsicBounds(
					arrowDrawable, null, null, null);
			show_all_bottom_textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			show_all_bottom_textView.setText(R.string.radio_class_close);
		}
	}

	/**
	 * Both DAOs were created with TAG, so this cancels recommendation and category requests alike.
	 */
	private void cancelRunningRequest() {
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
	}

	/**
	 * Called from every callback, and it stops the pull spinner only after both requests have
	 * finished.
	 */
	private void finishRefresh() {
		if (mRequestAllRecommendDataDone && mRequestAllCategoryDataDone) {
			mStickyListView.onRefreshComplete();
		}

	}

	
	
	/**
	 * Returns without navigating when the fragment is no longer attached to an activity.
	 */
	private void launchSearchFragment() {
		Context context=getActivity();
		if (null == context) {
			return;
		}

		Bundle bundle=new Bundle();
		bundle.putString("url",
				"http://m.radio.example/apph5/3.2/search.html");
		bundle.putBoolean("showTitle", true);
		FragmentUtils.createFragment(getActivity(),
				SearchFragmentLocal.TAG, bundle,-1);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		bResume=true;
		// The popup is allowed again only if this fragment already showed it once.
		if(bShowBreakPoint){
			BreakpointPlayUtil.getInstance().setCanShowBreakpoint(getActivity(),true);
		}
		
		PlayingAnimationManager.getInstance(getActivity()).addPlayerImage(mPlayeImg);
		
		// The adapter exists only after the first successful recommendation response, which is why
		// the null check is needed.
		if(mStickyListAdapter!=null)
			mStickyListAdapter.notifyDataSetChanged();
		fullCollectionTopBannerUtil.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Hides the popup while paused, and bResume = false stops pending delayed attempts from
		// showing it.
		if(bShowBreakPoint){
			BreakpointPlayUtil.getInstance().hiddenPopWindow(getActivity());
		}
		bResume=false;
		PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(mPlayeImg);
		fullCollectionTopBannerUtil.onPaused();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// cancelRunningRequest right after removes this fragment's pending requests, and the
		// banner helper is released only if onCreateView created it.
		mStickyListView = null;
		cancelRunningRequest();	
		UserDataCacheManager.getInstance().removeOnRadioFollowChangedListener(TAG);

		if (fullCollectionTopBannerUtil != null) {
			fullCollectionTopBannerUtil.onDestory();
		}
		
	}
	

	/**
	 * Shows the popup at most once, and only while the view exists and the fragment is resumed. If
	 * a delayed attempt finds the fragment paused, nothing happens until a later
	 * updateLoadFailLayout schedules another attempt.
	 */
	private void showBreakPointView(){
		if(!bShowBreakPoint&&mView!=null&&bResume){
			boolean b=BreakpointPlayUtil.getInstance().getCanShowBreakpoint(getActivity());
			
			View parentView=mView.findViewById(R.id.title_line_view);		
			if(b){
				BreakpointPlayUtil breakpointPlayUtil=BreakpointPlayUtil.getInstance();
				breakpointPlayUtil.showBreakpointPlay(this.getActivity(), parentView);
				bShowBreakPoint=true;
			}
		}
	}
}
