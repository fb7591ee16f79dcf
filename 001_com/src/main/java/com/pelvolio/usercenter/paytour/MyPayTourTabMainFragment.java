/*
 * Hosts two MyPayTourTabFragment tabs, received first and sent second, in a ViewPager driven by a
 * TabPageIndicator, beneath a title bar and a header with the received amount. onCreateView
 * inflates the themed layout, binds the views and registers on EventBus; onDestroy unregisters.
 * onViewCreated builds the tabs and sends a page-view statistics event. The tab presenters post
 * {balance, type} under the tag "updatePayTourAmount", and only posts of the received type change
 * the header.
 */
package com.pelvolio.usercenter.paytour;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltevel.myradio.R;
import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的打赏Tab主界面
 */

public class MyPayTourTabMainFragment extends KaolaBaseFragment implements ViewPager.OnPageChangeListener {
    /**
     * These type strings are shared with the tab fragments and the presenter, and are always
     * compared by value with TextUtils.equals.
     */
    public static final String TYPE_SENT = String.valueOf(2);
    public static final String TYPE_RECEIVED = String.valueOf(1);

    @BindView(R.id.my_pay_tour_indicator)
    TabPageIndicator myPayTourIndicator;
    @BindView(R.id.my_pay_tour_viewpager)
    ViewPager myPayTourViewPager;
    @BindView(R.id.simple_title_layout_root_view)
    RelativeLayout mTitleRootView;
    @BindView(R.id.simple_title_layout_left_img)
    ImageView mTitleLeftImageView;
    @BindView(R.id.simple_title_layout_title_tv)
    TextView mTitleMiddleTextView;
    @BindView(R.id.my_pay_tour_amount_tv)
    TextView mPayTourAmount;
    @BindView(R.id.my_pay_tour_amount_title_tv)
    TextView mPayTourAmountTitle;

    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    /**
     * The index matches the page position: 0 is received and 1 is sent. onPageSelected and
     * updateAmount depend on this order.
     */
    private String[] tabTypes = {TYPE_RECEIVED, TYPE_SENT};
    private String currentType;
    /**
     * Loaded from resources on the first updateAmount call and cached after that.
     */
    private String amountTitleText;

    private void trackPageView() {
        CommonEvent event = new CommonEvent(getActivity());
        event.setEventCode("200061");
        event.setPage("200061");
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PlayControllerManager.getInstance().slideOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with R.style.Theme_PageIndicatorMyRadio applied.
        LayoutInflater themedInflater = ViewUtils.getThemedInflater(getActivity(), inflater, R.style.Theme_PageIndicatorMyRadio);
        View view = themedInflater.inflate(R.layout.fragment_my_pay_tour, container, false);
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Builds the title bar and tabs before the page-view event is sent.
        onViewReady(view);
        trackPageView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onViewReady(View parentView) {
        super.onViewReady(parentView);

        initTitleBar();

        // updateAmount below reads fragments.get(0), so this list must be filled first.
        fragments = new ArrayList<>();
        MyPayTourTabFragment receiveFragment = new MyPayTourTabFragment();
        receiveFragment.setRecordType(TYPE_RECEIVED);
        MyPayTourTabFragment sentFragment = new MyPayTourTabFragment();
        sentFragment.setRecordType(TYPE_SENT);
        fragments.add(receiveFragment);
        fragments.add(sentFragment);
        currentType = tabTypes[0];
        updateAmount(currentType);

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);

        myPayTourViewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 1 keeps both tab fragments alive while the user switches
        // between them.
        myPayTourViewPager.setOffscreenPageLimit(1);
        // Page changes reported through the indicator reach onPageSelected, which keeps
        // currentType in step.
        myPayTourIndicator.setOnPageChangeListener(this);
        myPayTourIndicator.setViewPager(myPayTourViewPager);
    }

    private void initTitleBar() {
        mTitleRootView.setBackgroundColor(CompatUtils.getThemeColorWithTheme(getSafeContext(), R.color.kaola_red, null));
        mTitleMiddleTextView.setTextColor(CompatUtils.getThemeColor(getSafeContext(), R.color.white));
        mTitleMiddleTextView.setText(getAppResources().getString(R.string.my_pay_tour));
        mTitleLeftImageView.setImageResource(R.drawable.btn_white_back);
        mTitleLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon hands over to the activity's normal back handling.
                getActivity().onBackPressed();
            }
        });
    }

    @Subscriber(tag = "updatePayTourAmount")
    public void updatePayTourAmountDes(String[] payTourAmountAndType) {
        // Expects the pair {balance, type} as posted by PayTourRecordPresenter. Only the received
        // type changes the header; sent posts are ignored.
        if (payTourAmountAndType != null && payTourAmountAndType.length > 0) {
            String payTourRecordType = payTourAmountAndType[1];
            if (TextUtils.equals(payTourRecordType, TYPE_RECEIVED)) {
                mPayTourAmount.setText(payTourAmountAndType[0]);
                updateAmount(payTourAmountAndType[1]);
            }
        }
    }

    /**
     * The first call loads and caches the title. Only tabTypes[0], the received type, writes the
     * header: updateAmount("2") after the first call changes nothing.
     */
    private void updateAmount(String payTourType) {
        if (amountTitleText == null) {
            amountTitleText = getAppResources().getString(R.string.title_receive_pay_tour_amount);
            mPayTourAmountTitle.setText(amountTitleText);
        }

        if (TextUtils.equals(payTourType, tabTypes[0])) {
            mPayTourAmountTitle.setText(amountTitleText);
            // The amount comes from the received tab's presenter, or "0" if that tab has no
            // presenter yet.
            String giftAmount = ((MyPayTourTabFragment) fragments.get(0)).getPayTourAmount(payTourType);
            mPayTourAmount.setText(giftAmount);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position 0 maps to TYPE_RECEIVED and 1 to TYPE_SENT.
        currentType = tabTypes[position];
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the fragments of the given list as pages, in list order, titled from the
     * tab_my_pay_tour array by position. That array needs an entry for each page.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        /**
         * The initializer runs when the adapter is constructed, so resources must be reachable
         * then.
         */
        private String[] tabTitles = getAppResources().getStringArray(R.array.tab_my_pay_tour);

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
