/*
 * Shows a two-page tabbed pager of collection views and reports statistics when pages are entered.
 * The view tree and its page objects are built once in onCreate and reused: onCreateView only
 * detaches the cached view from any old parent, and lifecycle calls are forwarded to each page
 * object. onDestroy tears everything down and clears mInited, so the next onCreate builds it
 * again. Page selection and becoming visible again both go through reportData, which also stores
 * the current index.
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

public class FullCollectionFragment extends Fragment {

    private static final String TAG = FullCollectionFragment.class.getSimpleName();
    private static final int INDEX_RADIO_COLLECTION = 0;
    private static final int INDEX_PROGRAM_CATEGORY = 1;

    /**
     * Holds three titles, but the adapter count comes from mPageViews, which init fills with two
     * pages, so only the first two are read.
     */
    private int[] mTitles = new int[] {
            R.string.radio_collection,
            R.string.program_collection,
            R.string.live_collection
    };
    private TabFragmentPager mPager;
    private PrivatePagerAdapter mPagerAdapter;
    /**
     * Page objects; the adapter is given this same list.
     */
    private ArrayList<AbsMockFragment> mPageViews = new ArrayList<>();
    private boolean mInited = false;
    private View mView;
    /**
     * Last page index passed to reportData, reported again when the fragment is shown.
     */
    private int mCurIndex = INDEX_RADIO_COLLECTION;

    private TabFragmentPager.OnPageSelectedListener mOnPageSelectedListener = new TabFragmentPager.OnPageSelectedListener() {
        @Override
        public void onPageSelected(int index) {
            reportData(index);
        }
    };

    /**
     * Needs mPager set, so onCreate calls it only after inflating the view and finding the pager.
     */
    private void init() {
        AbsMockFragment radioCollectionFrag = new RadioCollectionFragment(getActivity());
        mPageViews.add(radioCollectionFrag);

        AbsMockFragment categoryFragment = new ProgramMainCategoryFragment(getActivity());
        mPageViews.add(categoryFragment);

        mPagerAdapter = new PrivatePagerAdapter(mPageViews);
        mPager.setPagerAdapter(mPagerAdapter);
        mPager.setOnPageSelectedListener(mOnPageSelectedListener);
        mInited = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view is inflated here instead of in onCreateView, so one view instance survives view
        // recreation.
        mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_home, null);
        // adapt to api 16 above
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from API 16; older devices get a plain grey colour
            // instead.
            mView.setBackground(new BitmapDrawable(getResources(),
                            LocalBitmapCache.getInstance().getBitmap(
                            R.drawable.bg_home_background, getActivity()))
            );

        } else {
            mView.setBackgroundColor(getResources().getColor(R.color.bg_list_grey));
        }

        mPager = (TabFragmentPager)mView.findViewById(R.id.pager_home);
        super.onCreate(savedInstanceState);

        // Already built: attach the existing adapter to the newly found pager instead of creating
        // new pages.
        if (mInited) {
            mPager.setPagerAdapter(mPagerAdapter);
        } else {
            init();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            // The cached view may still be attached to an earlier container; Android refuses to
            // add a view that already has a parent, so it is removed first.
            ViewGroup vg = (ViewGroup)mView.getParent();
            if (vg != null) {
                vg.removeView(mView);
            }
        }
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page objects are not real fragments, so lifecycle calls are passed on by hand.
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
        // Clearing these and resetting mInited makes the next onCreate run init() again with new
        // pages.
        mView = null;
        mPager = null;
        mPageViews.clear();
        mPagerAdapter = null;
        mInited = false;
    }

    private class PrivatePagerAdapter extends PagerAdapter {

        private ArrayList<AbsMockFragment> mPageViews;
        /**
         * The count is taken at construction; pages added to the list later are not shown.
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
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public String getPageTitle(int position) {
            return getString(mTitles[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each position's page object supplies its view; destroyItem only detaches it from the
            // container.
            View pageView = mPageViews.get(position).getView();
            container.addView(
                    pageView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT)
            );
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object){
            container.removeView((View)object);
        }
    }

    private void reportData(int index) {
        mCurIndex = index;
        // Index 0 reports 203100 and index 1 reports 203102; any other index only updates
        // mCurIndex.
        if(index == INDEX_RADIO_COLLECTION) {
            StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(),
                    "203100",
                    "203100", "");

        } else if(index == INDEX_PROGRAM_CATEGORY) {
            StatisticsManager.getInstance(getActivity()).reportEnterPageEvent(getActivity(),
                    "203102",
                    "203102", "");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reports again only when the fragment becomes visible, not when it is hidden.
        if(!hidden) {
            reportData(mCurIndex);
        }
    }

}
