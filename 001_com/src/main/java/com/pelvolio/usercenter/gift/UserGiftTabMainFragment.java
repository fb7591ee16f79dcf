/*
 * Shows the user's gifts as two swipeable tabs, received then sent, above a header with the
 * current tab's gift total and its label. Each tab is a UserGiftTabFragment given a record type
 * and an amount type. The header follows "updateGiftAmount" events that the tab presenters post on
 * the default EventBus. The fragment registers for them in onCreateView and unregisters in
 * onDestroy. currentGiftAmountType decides which events the header accepts. giftAmountTypes is
 * indexed by tab position, so it must keep the same order as the fragments list and the tab title
 * array.
 */
package com.pelvolio.usercenter.gift;

import android.content.Context;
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvolio.home.base.KaolaBaseFragment;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.usercenter.propertyaccount.PropertyPresenter;
import com.pelvolio.util.PlayControllerManager;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的礼物主要Fragment。
 */

public class UserGiftTabMainFragment extends KaolaBaseFragment implements ViewPager.OnPageChangeListener {

    @BindView(com.beltevel.myradio.R.id.simple_title_layout_left_img)
    ImageView mTitleLeftImageView;
    @BindView(com.beltevel.myradio.R.id.simple_title_layout_title_tv)
    TextView mTitleMiddleTextView;

    @BindView(com.beltevel.myradio.R.id.user_gift_amount_tv)
    TextView userGiftAmount;//用户收到/送出的礼物总数
    @BindView(com.beltevel.myradio.R.id.user_gift_amount_title_tv)
    TextView userGiftAmountTitle;//用户收到/送出的礼物文字描述

    @BindView(com.beltevel.myradio.R.id.user_gift_indicator)
    TabPageIndicator myRadioIndicator;//显示不同tab，即已接收，已送出
    @BindView(com.beltevel.myradio.R.id.user_gift_viewpager)
    ViewPager myRadioViewPager;

    //提供各tab标题和页面的适配器
    private GiftPagerAdapter pagerAdapter;
    /**
     * Tab pages in display order, index 0 received and index 1 sent; updateGiftAmountDisplay reads
     * counts from these same positions.
     */
    private ArrayList<Fragment> fragments;

    //当前选中tab对应的礼物数量类型
    private String currentGiftAmountType;
    //各tab对应的礼物数量类型：已接收，已送出
    private String[] giftAmountTypes = {PropertyPresenter.TYPE_SIXTH, PropertyPresenter.TYPE_SEVENTH};
    //标志着礼物意义，用于显示礼物收入或支出额度
    private String[] amountDescriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayControllerManager.getInstance().slideOut();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating through a themed inflater applies Theme_PageIndicatorMyRadio to this layout,
        // including the tab indicator.
        LayoutInflater newInflater = ViewUtils.getThemedInflater(getActivity(), inflater, com.beltevel.myradio.R.style.Theme_PageIndicatorMyRadio);
        View view = newInflater.inflate(com.beltevel.myradio.R.layout.fragment_user_gift_main, container, false);
        ButterKnife.bind(this, view);
        // Views are bound before registering, since the subscriber writes to bound views.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view);

        reportPageStatistics();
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
        fragments = new ArrayList<>();
        UserGiftTabFragment receiveFragment = new UserGiftTabFragment();
        receiveFragment.setGiftRecordType(UserGiftRecordPresenter.TYPE_RECEIVED);
        receiveFragment.setGiftAmountType(giftAmountTypes[0]);
        UserGiftTabFragment sentFragment = new UserGiftTabFragment();
        sentFragment.setGiftRecordType(UserGiftRecordPresenter.TYPE_SENT);
        sentFragment.setGiftAmountType(giftAmountTypes[1]);
        fragments.add(receiveFragment);
        fragments.add(sentFragment);

        // Must come after the fragments list is built, because updateGiftAmountDisplay reads the
        // first tab's count from it; the header starts on the received tab.
        currentGiftAmountType = giftAmountTypes[0];
        updateGiftAmountDisplay(currentGiftAmountType);

        pagerAdapter = new GiftPagerAdapter(getChildFragmentManager(), getSafeContext(), fragments);
        myRadioViewPager.setAdapter(pagerAdapter);
        // A limit of 1 keeps the neighbouring page alive, so with two tabs both fragments stay
        // created while swiping.
        myRadioViewPager.setOffscreenPageLimit(1);
        myRadioIndicator.setOnPageChangeListener(this);
        myRadioIndicator.setViewPager(myRadioViewPager);

    }

    private void initTitleBar() {
        mTitleMiddleTextView.setTextColor(getResources().getColor(com.beltevel.myradio.R.color.black_40_color));
        mTitleMiddleTextView.setText(getString(com.beltevel.myradio.R.string.my_gift));

        mTitleLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * 更新用户礼物的信息
     *
     * @param giftAmountAndGiftAmountType 第0项为礼物数量，第1项为礼物数量类型
     */
    @Subscriber(tag = "updateGiftAmount")
    public void updateUserGiftAmountDes(String[] giftAmountAndGiftAmountType) {
        // Events arrive as {count, type}; one whose type differs from the current tab's is
        // ignored, so the hidden tab's count does not overwrite the header.
        if (giftAmountAndGiftAmountType == null || giftAmountAndGiftAmountType.length <= 0) {
            return;
        }

        String giftAmountType = giftAmountAndGiftAmountType[1];
        if (TextUtils.equals(giftAmountType, currentGiftAmountType)) {
            // The posted count is written first, then updateGiftAmountDisplay sets the label and
            // replaces the number with the count the matching tab fragment reports.
            userGiftAmount.setText(giftAmountAndGiftAmountType[0]);
            updateGiftAmountDisplay(giftAmountAndGiftAmountType[1]);
        }
    }


    /**
     * Chooses label and count by the type's position in giftAmountTypes. The first type uses
     * description 0 and tab 0, and the second uses description 1 and tab 1. Any other type changes
     * nothing. The description array is loaded on first use, and the label is preset to its first
     * entry then.
     */
    private void updateGiftAmountDisplay(String giftAmountType) {
        if (amountDescriptions == null) {
            amountDescriptions = getResources().getStringArray(com.beltevel.myradio.R.array.tab_my_gift_amount_des);
            userGiftAmountTitle.setText(amountDescriptions[0]);
        }
        if (TextUtils.equals(giftAmountType, giftAmountTypes[0])) {
            userGiftAmountTitle.setText(amountDescriptions[0]);
            int giftAmount = ((UserGiftTabFragment) fragments.get(0)).getAmountCount(giftAmountType);
            userGiftAmount.setText(String.valueOf(giftAmount));

        } else if (TextUtils.equals(giftAmountType, giftAmountTypes[1])) {
            userGiftAmountTitle.setText(amountDescriptions[1]);
            int giftAmount = ((UserGiftTabFragment) fragments.get(1)).getAmountCount(giftAmountType);
            userGiftAmount.setText(String.valueOf(giftAmount));
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Only the type changes here; the header text changes on the next updateGiftAmount event
        // carrying this type.
        currentGiftAmountType = giftAmountTypes[position];
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Titles come from the tab_my_gift array by position and the page count from the fragments
     * list, so the array needs at least as many entries as there are tabs.
     */
    private class GiftPagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        private List<Fragment> fragments;

        public GiftPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
            super(fm);
            this.titles = context.getResources().getStringArray(com.beltevel.myradio.R.array.tab_my_gift);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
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

    /**
     * Sends one statistics event for this page, using the same value as event code and page, once
     * per onViewCreated.
     */
    private void reportPageStatistics() {
        CommonEvent commonEvent = new CommonEvent(getActivity());
        commonEvent.setEventCode("200054");
        commonEvent.setPage("200054");
        StatisticsManager2.getInstance(getActivity()).dispatchEvent((StatisticsEvent) commonEvent);
    }
}
