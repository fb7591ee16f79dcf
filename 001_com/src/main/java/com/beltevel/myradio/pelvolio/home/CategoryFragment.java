/*
 * Shows the radio list for one first-level category, with an optional second-level category picker
 * and hot/new sort tabs. onCreateView reads the category id, name and sub-category flag from the
 * arguments. initData then either searches straight away with the first category id or fetches the
 * sub-category list and loads its first entry. Every request carries TAG, so refresh, load-more,
 * category switches, tab taps and view teardown cancel pending requests before sending new ones.
 * Search pages replace or extend mDataList, a PUBLIC_RADIO_ID category loads one unpaged list, and
 * updateLoadFailLayout picks list or failure view after each reply.
 */
package com.beltevel.myradio.pelvolio.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivanix.library.RefreshListView;
import com.mivanix.library.RefreshView.OnLoadFailedClickListener;
import com.mivanix.library.RefreshView.OnRefreshListener;
import com.hb.views.PinnedSectionListView.PinnedSectionListAdapter;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.adapter.RadioItemView;
import com.beltevel.myradio.pelvolio.dao.CategoryDao;
import com.beltevel.myradio.pelvolio.dao.JsonResultCallback;
import com.beltevel.myradio.pelvolio.dao.PublicRadioListDao;
import com.beltevel.myradio.pelvolio.dao.SearchDao;
import com.beltevel.myradio.pelvolio.dao.VolleyManager;
import com.beltevel.myradio.pelvolio.dao.model.CategoryData;
import com.beltevel.myradio.pelvolio.dao.model.CategoryItem;
import com.beltevel.myradio.pelvolio.dao.model.DataListItem;
import com.beltevel.myradio.pelvolio.dao.model.MyRadioData;
import com.beltevel.myradio.pelvolio.dao.model.RecommendData;
import com.beltevel.myradio.pelvolio.dao.model.RecommendItem;
import com.beltevel.myradio.pelvolio.statistics.StatisticsManager;
import com.beltevel.myradio.pelvolio.util.AnimationUtil;
import com.beltevel.myradio.pelvolio.util.FragmentUtils;
import com.beltevel.myradio.pelvolio.util.ListUtils;
import com.beltevel.myradio.pelvolio.util.TitleStyleUtil;
import com.beltevel.myradio.pelvolio.widget.PlayingAnimationView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CategoryFragment extends Fragment implements OnClickListener {

	private static final Logger logger = LoggerFactory
			.getLogger(CategoryFragment.class);

	public static final String TAG = CategoryFragment.class.getSimpleName();

	public static final String KEY_FIRST_CATEGORY_ID = "KEY_FIRST_CATEGORY_ID";

	public static final String KEY_FIRST_CATEGORY_NAME = "KEY_FIRST_CATEGORY_NAME";

	public static final String KEY_HAS_SUB = "KEY_HAS_SUB";

	public static final String HOTARTAG = "1";

	public static final String NEWARTAG = "2";

	/**
	 * Static and mutable, so one value is shared by every instance of this fragment.
	 * reportEnterPageEvent writes it, and the sub-category click passes it back in so the current
	 * tab's tag is reported again.
	 */
	public static String ARTAG = "1";

	private static final int HAS_SUB = 1;

	private static final int NOT_HAS_SUB = 0;

	private static final int PAGE_SIZE = 10;

	private static final int FIRST_PAGE_NUM = 1;

	/**
	 * Returned by StickyListAdapter.getViewTypeCount.
	 */
	private static final int VIEW_TYPE_COUNT = 2;

	/**
	 * For a first category whose name equals this, isShowHotOrNew leaves the hot/new tabs
	 * untouched, so they keep the visibility the layout gave them.
	 */
	private static final String NOTSHOWHOT = "在线电台";

	private static final int ANIM_DURATION = 500;

	/**
	 * Applied to the mask background in onCreateView; on Drawable.setAlpha's 0 to 255 scale, 170
	 * is about two thirds opaque.
	 */
	private static final int ALPHA = 170;

	private static final int SECOND_CATEGORY_FIRST_INDEX = 0;

	/**
	 * A first category id equal to this sets mIsPublicRadio, which routes loading through
	 * getPublicRadioList instead of the paged search.
	 */
	private static final String PUBLIC_RADIO_ID = "-1";

	/**
	 * Sort keys passed to SearchDao; DEFAULT_SORT_TYPE holds whichever one the hot or new tab last
	 * selected.
	 */
	private static final String HOT_RANK_DESC = "HOT_RANK_DESC";

	private static final String VALID_START_DATE_DESC = "VALID_START_DATE_DESC";

	/**
	 * Rows shown by StickyListAdapter and read by position in the item click listener. First-page
	 * and public loads replace it, and next-page loads append to it.
	 */
	private List<DataListItem> mDataList = new ArrayList<DataListItem>();

	/**
	 * 二级分类数据列表
	 */
	private List<CategoryItem> mCategoryList = new ArrayList<CategoryItem>();

	/**
	 * 二级分类列表是否正在动画执行
	 */
	private boolean mOnAnimation = false;

	/**
	 * 第一个分类id
	 */
	private String mFirstCategoryId;

	/**
	 * 二级分类当前分类id
	 */
	private long mCurSecondCategoryId;

	/**
	 * 第一个分类名称
	 */
	private String mFirstCategoryName;

	/**
	 * 滑动到最后位置，List中最后一项可见项Position
	 */
	private int mLastVisibleIndex = 0;

	private LinearLayout mLoadFailLayout;

	private View mImgLoginLoading; // 加载中动画

	private View mLayoutLoginInfo;

	private View mLayoutLoginLoading;

	private View mLayoutLoginRetry;

	/**
	 * Changed in onClick when a tab is tapped; every later first-page or next-page search uses the
	 * new value, also after a sub-category switch.
	 */
	private String DEFAULT_SORT_TYPE = HOT_RANK_DESC;

	private TextView mTextViewSecondCategory;

	private RelativeLayout mLayoutSecondCategoryTitle;

	private RefreshListView mListViewRadioList;

	/**
	 * 二级分类列表
	 */
	private ListView mListViewCategory;

	/**
	 * 二级分类列表下方遮罩，半透明
	 */
	View mView;

	private TextView mTextViewTitle;

	private ImageView mImgBack;

	private ImageView mImgPlay;

	/**
	 * 电台列表数据适配器
	 */
	private StickyListAdapter mRadioListAdapter;

	/**
	 * Filled from KEY_HAS_SUB. Only NOT_HAS_SUB skips the sub-category fetch; any other value goes
	 * through getCategoryData.
	 */
	private int mHasSub = NOT_HAS_SUB; // 是否有二级分类

	private boolean mIsPublicRadio = false;

	/**
	 * Last search reply. Its getHaveNext and getNextPage drive getSearchNextPageData, and each
	 * search reply overwrites it.
	 */
	private MyRadioData mSearchData;

	private RecommendData mPublicRadioData;

	private PlayingAnimationView mPlayingAnimationView;

	private TextView tv_hot;

	private TextView tv_new;

	/**
	 * 上拉、下拉刷新按钮事件监听器
	 */
	OnRefreshListener mOnRefreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh() {
			// Pull-down cancels pending tagged requests, then asks again for page one, or for the
			// whole list of a public category.
			logger.info("onPullToRefresh");
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			if (!mIsPublicRadio) {
				getSearchFirstPageData();
			} else {
				getPublicRadioList();
			}
		}

		@Override
		public void onLoadMore() {
			logger.info("onLoadMore");
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			if (!mIsPublicRadio) {
				getSearchNextPageData();
			} else {
				// The public list comes in a single reply, so load-more only shows the no-more
				// footer.
				mListViewRadioList.setFooterInfoNoMore();
			}
		}
	};

	/**
	 * Looks up the loading and retry views and starts the spinner. It must run in onCreateView
	 * before OpreateLoading or AddRepeatLoading, which use these fields.
	 */
	private void AddLoading(View view) {
		mLayoutLoginInfo = view.findViewById(R.id.layout_login_info);
		mLayoutLoginLoading = view.findViewById(R.id.layout_login_loading);
		mImgLoginLoading = view.findViewById(R.id.img_login_loading);
		mLayoutLoginRetry = view.findViewById(R.id.layout_load_fail_mode);
		Animation animation = AnimationUtil
				.createSmoothForeverAnimation(getActivity());
		mImgLoginLoading.startAnimation(animation);
		mLayoutLoginRetry.setVisibility(View.GONE);
	}

	/**
	 * true shows the loading and fail containers; false stops the spinner and hides the loading
	 * block. Within this class only false is passed, from updateLoadFailLayout.
	 */
	private void OpreateLoading(boolean flag) {
		if (flag) {
			mLayoutLoginLoading.setVisibility(View.VISIBLE);
			mLoadFailLayout.setVisibility(View.VISIBLE);
		} else {
			mImgLoginLoading.clearAnimation();
			mLayoutLoginInfo.setVisibility(View.GONE);
		}

	}

	/**
	 * Restarts the spinner and shows the loading block before a new first-page load;
	 * updateLoadFailLayout hides it again when the reply or the error arrives.
	 */
	private void AddRepeatLoading() {
		Animation animation = AnimationUtil
				.createSmoothForeverAnimation(getActivity());
		mImgLoginLoading.startAnimation(animation);
		mLayoutLoginInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * true shows both tabs; false makes them INVISIBLE, which keeps their space in the layout.
	 * mFirstCategoryName must be non-null here or equals throws.
	 */
	private void isShowHotOrNew(boolean flag) {
		if (!mFirstCategoryName.equals(NOTSHOWHOT)) {
			if (flag) {
				tv_hot.setVisibility(View.VISIBLE);
				tv_new.setVisibility(View.VISIBLE);
			} else {
				tv_hot.setVisibility(View.INVISIBLE);
				tv_new.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * true colours the new tab alarmblack and dims the hot tab; false does the reverse. The
	 * sub-category label gets alarmblack in both cases.
	 */
	private void ShowSelectSatus(boolean flag) {
		if (flag) {
			tv_hot.setTextColor(getActivity().getResources().getColor(
					R.color.alarmblack));
			tv_new.setTextColor(getActivity().getResources().getColor(
					R.color.catogory_right_text));
		} else {
			tv_hot.setTextColor(getActivity().getResources().getColor(
					R.color.catogory_right_text));
			tv_new.setTextColor(getActivity().getResources().getColor(
					R.color.alarmblack));
		}
		mTextViewSecondCategory.setTextColor(getActivity().getResources()
				.getColor(R.color.alarmblack));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, null);

		TitleStyleUtil titleStyleUtil = new TitleStyleUtil();

		mPlayingAnimationView = new PlayingAnimationView(getActivity());

		mListViewRadioList = (RefreshListView) view
				.findViewById(R.id.listViewRadioList);
		// mDataList starts empty, so the list has no rows until the first reply arrives.
		mRadioListAdapter = new StickyListAdapter();
		mListViewRadioList.setAdapter(mRadioListAdapter);
		mListViewRadioList.setOnItemClickListener(mOnRadioItemClickListener);
		mListViewRadioList.setOnRefreshListener(mOnRefreshListener);// 下拉刷新，上拉加载
		mListViewRadioList
				.setOnLoadFailedClickListener(mOnLoadFailedClickListener);

		mListViewCategory = (ListView) view
				.findViewById(R.id.listViewSecondCategory);
		// The picker and its mask start hidden; the label toggles them through
		// startCategoryAnimation.
		mListViewCategory.setVisibility(View.INVISIBLE);
		mListViewCategory.setAdapter(mCategoryAdapter);
		mListViewCategory.setOnItemClickListener(mOnCategoryItemClickListener);
		mTextViewSecondCategory = (TextView) view
				.findViewById(R.id.tv_second_category);
		mView = (View) view.findViewById(R.id.layout_below_ls);
		mView.setVisibility(View.INVISIBLE);
		mTextViewSecondCategory.setOnClickListener(mOnClickListener);

		mImgBack = titleStyleUtil.initTitleLeftImageView(view);
		mImgBack.setOnClickListener(mOnClickListener);
		mImgPlay = titleStyleUtil.initTitleRightImageView(view);
		mImgPlay.setOnClickListener(mOnClickListener);

		mLoadFailLayout = (LinearLayout) view
				.findViewById(R.id.layout_load_fail);
		AddLoading(view);
		mLoadFailLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
				initData();
			}
		});

		// Tapping the mask closes the picker as if cancelled: it hides list and mask, resets the
		// arrow and shows the tabs again.
		mView.getBackground().setAlpha(ALPHA);
		mView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mListViewCategory.setVisibility(View.GONE);
				mView.setVisibility(View.GONE);
				updateSecondCategoryTextViewStatus(false);
				isShowHotOrNew(true);
			}
		});

		mLayoutSecondCategoryTitle = (RelativeLayout) view
				.findViewById(R.id.layoutSecondCategoryTitle);

		tv_hot = (TextView) view.findViewById(R.id.tv_hot);
		tv_new = (TextView) view.findViewById(R.id.tv_new);

		tv_hot.setOnClickListener(this);
		tv_new.setOnClickListener(this);

		mLayoutSecondCategoryTitle.setOnClickListener(mOnClickListener);
		mTextViewTitle = titleStyleUtil.initTitleMiddleTextView(view);
		// The arguments must supply KEY_FIRST_CATEGORY_ID. It is compared at once, parsed as an
		// int for reports, and parsed as a long when there are no sub-categories.
		if (getArguments() != null) {
			mFirstCategoryName = getArguments().getString(
					KEY_FIRST_CATEGORY_NAME);
			mFirstCategoryId = getArguments().getString(KEY_FIRST_CATEGORY_ID);
			mHasSub = getArguments().getInt(KEY_HAS_SUB);
		}
		mTextViewTitle.setText(mFirstCategoryName);

		if (mFirstCategoryId.equals(PUBLIC_RADIO_ID)) {
			mIsPublicRadio = true;
		}
		// Starts with the hot tab selected, matching the initial DEFAULT_SORT_TYPE and the
		// HOTARTAG report below.
		ShowSelectSatus(false);
		initData();
		// With sub-categories, mCurSecondCategoryId still holds 0 here unless the category
		// callback has already run, so that is the id reported.
		reportEnterPageEvent(HOTARTAG);
		return view;
	}

	/**
	 * Without sub-categories the first category id is also the search id; "12" gives
	 * mCurSecondCategoryId 12. With them, the id comes from the first sub-category. The
	 * fail-layout click calls this again to start over.
	 */
	private void initData() {
		if (mHasSub == NOT_HAS_SUB) {
			mTextViewSecondCategory.setText(R.string.all);
			mCurSecondCategoryId = Long.parseLong(mFirstCategoryId);
			getSearchFirstPageData();
		} else {
			getCategoryData();
		}
	}

	/**
	 * Reports event "200009" with the first category id as an int, the tab tag, and the current
	 * second category id as text. Integer.parseInt throws if the id is not an int.
	 */
	private void reportEnterPageEvent(String areatag) {
		ARTAG = areatag;
		StatisticsManager.getInstance(getActivity()).reportCatogoryOperateEvent(
				getActivity(), "200009",
				Integer.parseInt(mFirstCategoryId), areatag,
				String.valueOf(mCurSecondCategoryId));
	}

	/**
	 * 二级分类列表项选择事件监听器
	 */
	AdapterView.OnItemClickListener mOnCategoryItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Updates the label, closes the picker, stores the new id, re-reports with the current
			// tab tag, then cancels and reloads from page one. DEFAULT_SORT_TYPE is kept, so the
			// chosen sort carries over.
			AddRepeatLoading();
			mTextViewSecondCategory.setText(mCategoryList.get(position)
					.getCategoryName());
			mListViewCategory.setVisibility(View.GONE);
			mView.setVisibility(View.GONE);
			updateSecondCategoryTextViewStatus(false);
			mListViewRadioList.smoothScrollToPosition(0);
			mCurSecondCategoryId = Long.parseLong(mCategoryList.get(position)
					.getCategoryId());
			// Redraws the picker so the highlighted row in mCategoryAdapter.getView follows the
			// new mCurSecondCategoryId.
			mCategoryAdapter.notifyDataSetChanged();
			reportEnterPageEvent(ARTAG);
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			if (mIsPublicRadio) {
				getPublicRadioList();
			} else {
				getSearchFirstPageData();
			}
		}
	};

	/**
	 * 电台列表项点击事件监听器
	 */
	AdapterView.OnItemClickListener mOnRadioItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped position indexes mDataList directly. It opens the detail fragment with
			// the radio id as text and its resource type, then reports the click under the first
			// category id.
			DataListItem dataListItem = mDataList.get(position);
			if (dataListItem != null) {
				String radioId = String.valueOf(dataListItem.getRid());
				Bundle bundle = new Bundle();
				bundle.putString("KEY_RADIO_ID", radioId);
				bundle.putString("KEY_RESOURCE_TYPE",
						dataListItem.getRtype());
				FragmentUtils.createFragment(getActivity(), DetailFragment.TAG,
						bundle);
				StatisticsManager.getInstance(getActivity())
						.reportClickCategoryRadioEvent(radioId, mFirstCategoryId);
			}
		}
	};

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches by view id. The label opens or closes the picker only while mOnAnimation
			// is false. The play branch casts the activity, so the host must implement
			// IPlayerFragmentControll or a ClassCastException follows.
			if (v.getId() == mImgBack.getId()) {
				getActivity().onBackPressed();
			} else if (v.getId() == mImgPlay.getId()) {
				((IPlayerFragmentControll) getActivity()).showPlayerFragment();
			} else if (v.getId() == mTextViewSecondCategory.getId()
					&& !mOnAnimation) {
				startCategoryAnimation();
			}
		}
	};

	/**
	 * 获取二级分类列表，并加载第一个二级分类下的电台列表数据
	 */
	private void getCategoryData() {
		CategoryDao categoryDao = new CategoryDao(getActivity(), TAG);
		categoryDao.getCategoryList(mFirstCategoryId, new JsonResultCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public void onResult(Object obj) {
				// A null or empty result returns early: the label stays hidden, the loading view
				// stays up, and no radio request is sent.
				mCategoryList = ((CategoryData) obj).getDataList();
				if (mCategoryList == null || mCategoryList.size() == 0) {
					return;
				}

				mTextViewSecondCategory.setVisibility(View.VISIBLE);
				mCategoryAdapter.notifyDataSetChanged();
				// 选择列表第1项
				mTextViewSecondCategory.setText(mCategoryList.get(
						SECOND_CATEGORY_FIRST_INDEX).getCategoryName());
				// The first sub-category's id becomes the search id, so it must parse as a long.
				mCurSecondCategoryId = Long.parseLong(mCategoryList.get(
						SECOND_CATEGORY_FIRST_INDEX).getCategoryId());

				if (mIsPublicRadio) { // 公共电台,需要从特殊接口获取数据
					getPublicRadioList();
				} else {
					getSearchFirstPageData();
				}
			}

			@Override
			public void onError(int error) {
				// mDataList is still empty at this point, so the failure layout appears, and
				// tapping it runs initData again.
				updateLoadFailLayout();
			}
		});
	}

	/**
	 * 获取当前二级分类下的电台列表第一页数据
	 */
	private void getSearchFirstPageData() {
		SearchDao searchDao = new SearchDao(getActivity(), TAG);
		// The empty first argument and the fixed size 10 go to SearchDao unchanged, together with
		// the current sort and FIRST_PAGE_NUM.
		searchDao.getCategoryRadioList("", mCurSecondCategoryId, DEFAULT_SORT_TYPE,
				10, FIRST_PAGE_NUM, new JsonResultCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Object obj) {
						// The refresh indicator is stopped before the null check, so it ends even
						// when obj is null. A null reply leaves the old rows and the loading view
						// as they were.
						mListViewRadioList.onRefreshComplete();
						mSearchData = (MyRadioData) obj;
						if (mSearchData != null) {
							// Assigns instead of appending, so a refresh, a tab switch or a
							// category switch discards earlier pages.
							mDataList = mSearchData.getDataList();
							mListViewRadioList.smoothScrollToPosition(0);
							mRadioListAdapter.notifyDataSetChanged();
							updateLoadFailLayout();
						}
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onError(int error) {
						mListViewRadioList.onRefreshComplete();
						updateLoadFailLayout();
					}
				});
	}

	/**
	 * 获取二级分类下的直播电台列表数据的下一页数据
	 */
	private void getSearchNextPageData() {
		// With no earlier reply, or a reply whose haveNext is 0, no request is sent. For example,
		// after page 1 with haveNext 1 and nextPage 2, page 2 is requested and its rows are
		// appended.
		if (mSearchData == null || mSearchData.getHaveNext() == 0) {
			mListViewRadioList.setFooterInfoNoMore();
			return;
		}
		SearchDao searchDao = new SearchDao(getActivity(), TAG);
		searchDao.getCategoryRadioList("", mCurSecondCategoryId, DEFAULT_SORT_TYPE,
				10, mSearchData.getNextPage(), new JsonResultCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Object obj) {
						mListViewRadioList.hideFooterInfo();
						mSearchData = (MyRadioData) obj;
						if (mSearchData != null) {
							// Appends into the list object that the first-page load assigned, and
							// the adapter keeps reading that same object.
							mDataList.addAll(mSearchData.getDataList());
							mRadioListAdapter.notifyDataSetChanged();
						}
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onError(int error) {
						// mSearchData is left as it was, so a retry from
						// mOnLoadFailedClickListener asks for the same page again.
						mListViewRadioList.setFooterInfoError();
					}
				});
	}

	/**
	 * 获取公共电台列表数据
	 */
	private void getPublicRadioList() {
		PublicRadioListDao publicRadioDao = new PublicRadioListDao(getActivity(),
				TAG);
		// Sends the current second category id as text. On success only the inner list of the
		// first RecommendItem is shown.
		publicRadioDao.getPublicRadioList(String.valueOf(mCurSecondCategoryId),
				new JsonResultCallback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResult(Object obj) {
						mListViewRadioList.onRefreshComplete();
						mPublicRadioData = (RecommendData) obj;
						if (mPublicRadioData != null
								&& !ListUtils.equalsNull(mPublicRadioData
										.getDataList())) {
							mDataList = ((RecommendItem) mPublicRadioData
									.getDataList().get(0)).getDataList();
							mRadioListAdapter.notifyDataSetChanged();
							updateLoadFailLayout();
						}
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onError(int error) {
						mListViewRadioList.onRefreshComplete();
						updateLoadFailLayout();
					}
				});
	}

	/**
	 * 切换二级分类列表的显示，展开<-->闭合
	 */
	private void startCategoryAnimation() {
		// isShown is true only if the view and all its ancestors are visible. Opening sets the
		// close drawable and hides the tabs; closing sets the open drawable and shows them.
		if (mListViewCategory != null && !mListViewCategory.isShown()) {
			updateSecondCategoryTextViewStatus(true);
		} else {
			updateSecondCategoryTextViewStatus(false);
		}
		if (mListViewCategory.isShown()) {
			mView.setVisibility(View.INVISIBLE);
			mListViewCategory.setVisibility(View.INVISIBLE);
			isShowHotOrNew(true);
		} else {
			mView.setVisibility(View.VISIBLE);
			mListViewCategory.setVisibility(View.VISIBLE);
			isShowHotOrNew(false);
		}
	}

	/**
	 * While an animation that uses this listener runs, mOnAnimation is true and label taps are
	 * ignored. On end it flips the picker and mask visibility the same way startCategoryAnimation
	 * does.
	 */
	AnimationListener mAnimationListener = new AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
			mOnAnimation = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mOnAnimation = false;
			if (mListViewCategory != null) {
				if (mListViewCategory.isShown()) {
					mView.setVisibility(View.INVISIBLE);
					mListViewCategory.setVisibility(View.INVISIBLE);
					isShowHotOrNew(true);
				} else {
					mView.setVisibility(View.VISIBLE);
					mListViewCategory.setVisibility(View.VISIBLE);
					isShowHotOrNew(false);
				}
			}
		}

	};

	/**
	 * setBounds is required because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
	 * draws nothing for a drawable without bounds.
	 */
	private void updateSecondCategoryTextViewStatus(boolean close) {
		if (close) {
			Drawable drawable = getResources().getDrawable(
					R.drawable.btn_second_category_close);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mTextViewSecondCategory.setCompoundDrawables(null, null, drawable,
					null);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.btn_second_category_open);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mTextViewSecondCategory.setCompoundDrawables(null, null, drawable,
					null);
		}
	}

	/**
	 * 二级分类数据列表项
	 */
	class CategoryHolder {

		/**
		 * Stored in the row's tag so recycled rows skip findViewById.
		 */
		TextView radioTitleTextView;
	}

	/**
	 * 二级分类数据列表项适配器
	 */
	private BaseAdapter mCategoryAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return mCategoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on every call; for a recycled row it is replaced by the one
			// stored in the tag.
			CategoryHolder holder = new CategoryHolder();

			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_category, null);
				holder.radioTitleTextView = (TextView) convertView
						.findViewById(R.id.tv_category_title);
				convertView.setTag(holder);
			} else {
				holder = (CategoryHolder) convertView.getTag();
			}

			holder.radioTitleTextView.setText(mCategoryList.get(position)
					.getCategoryName());

			String categoryId = mCategoryList.get(position).getCategoryId();
			// Compared as text: the id 15 becomes "15" and matches "15" but not "015". The
			// matching row gets a solid colour, and the other rows get the pressable selector.
			if (("" + mCurSecondCategoryId).equals(categoryId)) {
				convertView.setBackgroundColor(getActivity().getResources()
						.getColor(R.color.bg_offline_info_bottom));
			} else {
				convertView
						.setBackgroundResource(R.drawable.selector_category_listview_item);
			}
			return convertView;
		}
	};

	/**
	 * Backs the radio list. isItemViewTypePinned returns false, so no row is ever pinned as a
	 * section header.
	 */
	class StickyListAdapter extends BaseAdapter implements
			PinnedSectionListAdapter {

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return false;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// RadioItemView builds or reuses the row from convertView, using the "200013" code,
			// the play image and the shared animation view. Even positions get selector_rank_even
			// and odd ones selector_rank_odd.
			DataListItem data = mDataList.get(position);
			RadioItemView itemView = new RadioItemView(getActivity(), convertView,
					data, "200013", mImgPlay, mPlayingAnimationView, false, TAG);
			View view = itemView.getView();
			view.setBackgroundResource(position % 2 == 0 ? R.drawable.selector_rank_even
					: R.drawable.selector_rank_odd);
			return view;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The play image is registered with PlayingAnimationManager only while resumed; onPause
		// removes it before calling super.
		PlayingAnimationManager.getInstance(getActivity())
				.addPlayerImage(mImgPlay);
	}

	@Override
	public void onPause() {
		PlayingAnimationManager.getInstance(getActivity()).removePlayerImage(
				mImgPlay);
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the follow listener registered under TAG and cancels every pending tagged
		// request once the views are torn down.
		UserDataCacheManager.getInstance()
				.removeOnRadioFollowChangedListener(TAG);
		VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 上拉或下拉加载失败，点击去重新加载
	 */
	OnLoadFailedClickListener mOnLoadFailedClickListener = new OnLoadFailedClickListener() {

		@Override
		public void onLoadFailedClick() {
			// Retry after a failed pull or load. A public category reloads its whole list, and
			// search retries the next page from mSearchData as it stood.
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			if (mIsPublicRadio) {
				getPublicRadioList();
			} else {
				getSearchNextPageData();
			}
		}
	};

	private void updateLoadFailLayout() {
		// Both branches stop the loading view. An absent or empty list hides the radio list and
		// shows the failure layout with the tabs hidden; otherwise the reverse.
		if (ListUtils.equalsNull(mDataList)) {
			OpreateLoading(false);
			mListViewRadioList.setVisibility(View.INVISIBLE);
			mLoadFailLayout.setVisibility(View.VISIBLE);
			isShowHotOrNew(false);
		} else {
			OpreateLoading(false);
			mListViewRadioList.setVisibility(View.VISIBLE);
			mLoadFailLayout.setVisibility(View.GONE);
			isShowHotOrNew(true);
		}

	}

	@Override
	public void onClick(View v) {
		// Restarts the spinner, moves the tab highlight, sets the sort, cancels pending requests,
		// reloads page one and reports the tag. Tapping new sets VALID_START_DATE_DESC, which
		// later load-more pages also use.
		switch (v.getId()) {
		case R.id.tv_hot:
			AddRepeatLoading();
			ShowSelectSatus(false);
			DEFAULT_SORT_TYPE = HOT_RANK_DESC;
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			getSearchFirstPageData();
			reportEnterPageEvent(HOTARTAG);
			break;
		case R.id.tv_new:
			AddRepeatLoading();
			ShowSelectSatus(true);
			DEFAULT_SORT_TYPE = VALID_START_DATE_DESC;
			VolleyManager.getInstance(getActivity()).cancelAllRequest(TAG);
			getSearchFirstPageData();
			reportEnterPageEvent(NEWARTAG);
			break;
		default:
			break;
		}

	}

}
