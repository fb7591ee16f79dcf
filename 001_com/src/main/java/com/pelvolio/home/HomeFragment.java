/*
 * Hosts a pager with three tabbed pages (recommendation, play board, big V), each an
 * AbsMockFragment that supplies a View. The view tree is built once in onCreate through init and
 * kept in mView, so onCreateView only detaches it from any old parent and returns it. onResume,
 * onPause and onDestroy are passed on by hand to every page. Selecting a page, or showing this
 * fragment again, reports an enter-page statistic for the current tab.
 */
package com.pelvolio.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltevel.myradio.R;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.LocalBitmapCache;
import com.pelvolio.widget.TabFragmentPager;

import java.util.ArrayList;

public class HomeFragment extends Fragment {
	private static final String TAG = HomeFragment.class.getSimpleName();
	
	private static final int INDEX_RECOMMEND = 0;
	private static final int INDEX_PLAYBOARD = 1;
	private static final int INDEX_BIG_V = 2;

	/**
	 * Tab title resources indexed by page position; their order must match the order in which init
	 * adds the pages.
	 */
	private int[] mTitles = {
			R.string.recommendation,
			R.string.play_board,
			R.string.big_v,
	};

	private TabFragmentPager mPager;
	private ArrayList<AbsMockFragment> mPageViews = new ArrayList<AbsMockFragment>();

	private PrivatePagerAdapter mPagerAdapter;

	/**
	 * Set by init and cleared in onDestroy; if onCreate runs while it is set, the existing adapter
	 * is attached again instead of building new pages.
	 */
	private boolean mInited = false;
	private View mView;
	
	private int mCurIndex = INDEX_RECOMMEND;

	private void init() {
		mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_home, null);
		// View.setBackground exists only from API 16, so older devices get a plain grey color
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mView.setBackground(new BitmapDrawable(getResources(), 
					LocalBitmapCache.getInstance().getBitmap(R.drawable.bg_home_background, getActivity())));
		} else {
			mView.setBackgroundColor(getResources().getColor(R.color.bg_list_grey));
		}

		mPager = (TabFragmentPager)mView.findViewById(R.id.pager_home);

		// recommendation
		AbsMockFragment recFrag = new RecommendationFragment(getActivity());
		mPageViews.add(recFrag);

		// programlist
		AbsMockFragment playBoardFrag = new PlayboardFragment(getActivity());
		mPageViews.add(playBoardFrag);

		// largeV
		AbsMockFragment celebrityFrag = new CelebrityFragment(getActivity());
		mPageViews.add(celebrityFrag);

		mPagerAdapter = new PrivatePagerAdapter(mPageViews);
		mPager.setPagerAdapter(mPagerAdapter);

		mPager.setOnPageSelectedListener(mOnPageSelectedListener);
		
		mInited = true;
	}

	private TabFragmentPager.OnPageSelectedListener mOnPageSelectedListener = new TabFragmentPager.OnPageSelectedListener() {
		@Override
		public void onPageSelected(int index) {
			// Remembered so that onHiddenChanged can report the page that is showing when this
			// fragment becomes visible again.
			mCurIndex = index;
			
			reportData(index);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mInited) {
			mPager.setPagerAdapter(mPagerAdapter);
		} else {
			init();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A View can have only one parent, so the cached view is removed from its previous
		// container before being returned.
		if (mView != null) {
			ViewGroup parent = (ViewGroup)mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The pages are never added through a fragment manager here, so they receive lifecycle
		// events only as they are passed on in these methods.
		for (AbsMockFragment frag : mPageViews) {
			frag.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		for (AbsMockFragment frag : mPageViews) {
			frag.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		for (AbsMockFragment frag : mPageViews) {
			frag.onDestroy();
		}
		mView = null;
		mPager = null;
		// Clearing the list lets init add three new pages next time; without it, pages would pile
		// up.
		mPageViews.clear();
		mPagerAdapter = null;
		mInited = false;
	}

	private class PrivatePagerAdapter extends PagerAdapter {
		private ArrayList<AbsMockFragment> mPageViews;
		/**
		 * The count is fixed at construction, so pages added to the list later are not counted.
		 */
		private int mPageCount;

		public PrivatePagerAdapter(ArrayList<AbsMockFragment> pageViews) {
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
			return getString(mTitles[pos]);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int pos) {
			// The page's view is added to the container and returned as the key object, which is
			// why isViewFromObject compares by identity.
			View view = mPageViews.get(pos).getView();
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int pos, Object object) {
			container.removeView((View)object);
		}
	}
	
	private void reportData(int index) {
		if (index == INDEX_RECOMMEND) {
			// 静默统计-进入页面
			StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), 
					"203000", "203000", "");
		} else if (index == INDEX_PLAYBOARD) {
			// 静默统计-进入节目单页面
			StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), 
					"203001", "203001", "");
		} else if (index == INDEX_BIG_V) {
			// 静默统计-进入大咖页面
			StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(), 
					"203003", "203003", "");
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only becoming visible triggers a report; hiding is ignored.
		if (!hidden) {
			reportData(mCurIndex);
		}
	}
}
