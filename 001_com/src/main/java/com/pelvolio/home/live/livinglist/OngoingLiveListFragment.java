/*
 * Screen listing live shows now on air. It is built on BaseListViewFragment with a
 * LivingListPresenter, a LiveAdapter and a play button in the title bar. It logs a page-view event
 * each time its title is read, and a page event when the right title button is tapped.
 */
package com.pelvolio.home.live.livinglist;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.LiveAdapter;
import com.pelvolio.home.base.fragment.BasePresenter;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;

/**
 * 正在直播列表界面
 */
public class OngoingLiveListFragment extends BaseListViewFragment{

    @Override
    protected BasePresenter createListPresenter() {
        return createLivingPresenter();
    }

    /**
     * Override point for returning a LivingListPresenter subclass.
     */
    protected LivingListPresenter createLivingPresenter() {
        return new LivingListPresenter();
    }

    @Override
    public String getTitle() {
        // Each call logs a page view, so one is logged every time onCreateView reads the title.
        reportPageView();
        return getSafeContext().getResources().getString(R.string.recommend_live_ing);
    }

    @Override
    protected boolean showPlayButton() {
        return true;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new LiveAdapter(getSafeContext());
    }


    /**
     * 用户点击 title 的右边区域时的回调函数
     * 关于 右上角的播放 图标 点击事件的 统计
     */

    @Override
    public void onTitleRightClick() {
        Activity activity = getActivity();
        if (activity != null) {
            StatisticsManager2.getInstance(activity).logPageEvent(
                    activity,
                    "300042",
                    "200011");
        }
    }

    public void reportPageView() {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setPage("200036");
        commonEvent.setEventCode("200036");
        StatisticsManager2.getInstance(getActivity()).logCommonEvent(commonEvent);
    }
}
