/*
 * Hosts the two ranking tabs for one anchor in a ViewPager with a tab indicator. The anchor id
 * arrives in arguments built by newArgs and is read in onViewCreated. It is given to both tab
 * fragments when onViewReady first creates them. The tab list is then kept across view recreation
 * and handed to a new pager adapter each time. Selecting a page asks that tab to report its page
 * statistics.
 */
package com.pelvolio.home.paytour;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.TabPagerAdapter;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.util.TitleBarHelper;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * @Desc: 大打赏排行榜界面
 */
public class PayTourRankTabMainFragment extends KaolaBaseFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.pay_tour_tab_page_indicator)
    TabPageIndicator mDealRecordTabPageIndicator;
    @BindView(R.id.pay_tour_view_pager)
    ViewPager mDealRecordViewPager;
    /**
     * Holds the pager pages in tab order, parallel to titles. Every entry is a
     * PayTourRankTabFragment, which onPageSelected relies on when it casts.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    /**
     * 主播ID
     */
    private String anchorId;

    /**
     * @param anchorId 主播ID
     */
    public static Bundle newArgs(String anchorId) {
        // The key must match the one read back in onViewCreated.
        Bundle bundle = new Bundle();
        bundle.putString("anchorId", anchorId);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated under the Theme_PageIndicatorBigDiscover style rather than the
        // host's own theme.
        LayoutInflater layoutInflater = ViewUtils.getThemedInflater(getActivity(), inflater,
                R.style.Theme_PageIndicatorBigDiscover);

        View view = layoutInflater.inflate(R.layout.fragment_pay_tour_rank_main, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before onViewReady, because the tab fragments take anchorId when they are
            // created. With no arguments it stays null.
            anchorId = bundle.getString("anchorId");
        }
        onViewReady(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onEnterAnimationEnd(boolean enter, Animation lastAnim) {
        super.onEnterAnimationEnd(enter, lastAnim);
    }


    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);
        setupTitleBar(parentView);
        // Filled only for the first view. Later views reuse the same tab fragments, along with the
        // anchorId they were given.
        if (fragments.isEmpty()) {
            PayTourRankTabFragment rcvFragment = new PayTourRankTabFragment();
            // Tab 0 is the weekly ranking (rankType 1) and tab 1 the all-time one (rankType 0).
            rcvFragment.setRankArgs(1, anchorId);
            PayTourRankTabFragment sendFragment = new PayTourRankTabFragment();
            sendFragment.setRankArgs(0, anchorId);
            fragments.add(rcvFragment);
            titles.add(getString(R.string.pay_tour_rank_weekly));
            fragments.add(sendFragment);
            titles.add(getString(R.string.pay_tour_rank_all_time));
        }
        setupViewPager();
    }

    private void setupTitleBar(View parentView) {
        TitleBarHelper titleStyleUtil = new TitleBarHelper();
        TextView mTvTitle = titleStyleUtil.getMiddleTextView(parentView);
        mTvTitle.setText(getString(R.string.title_pay_tour_rank));
        titleStyleUtil.getLeftImageView(parentView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupViewPager() {
        // Skips setup when the fragment has no activity or is not added.
        if (getActivity() == null || !isAdded()) return;

        // Runs once per view (from onViewReady), so each new view gets a new adapter.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
                mDealRecordTabPageIndicator, mDealRecordViewPager, fragments, titles);
        mDealRecordViewPager.setAdapter(pagerAdapter);
        mDealRecordTabPageIndicator.setViewPager(mDealRecordViewPager);
        mDealRecordTabPageIndicator.setOnPageChangeListener(this);
        // Starts on the weekly tab.
        mDealRecordTabPageIndicator.setCurrentItem(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position indexes fragments directly, so that list must stay in step with the adapter's
        // page order.
        PayTourRankTabFragment fragment = (PayTourRankTabFragment) fragments.get(position);
        fragment.reportPageStatistics();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
