/*
 * Renders a mixed live-discovery list in which each LiveDiscoverViewData carries its own view
 * type. getView hands that item and the recycled view to a per-type builder from the discover
 * package. The adapter keeps the last banner item view it built, so the host can forward scroll
 * permission and hidden-state changes to it. setDiscoverData must run before the list first asks
 * for a count, since getCount reads the list directly.
 */
package com.pelvolio.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvolio.home.live.discover.BannerItemView;
import com.pelvolio.home.live.discover.DiscoverLineView;
import com.pelvolio.home.live.discover.LiveDiscoverAnchorView;
import com.pelvolio.home.live.discover.LiveDiscoverBannerView;
import com.pelvolio.home.live.discover.LiveDiscoverBigLineView;
import com.pelvolio.home.live.discover.LiveDiscoverForeShowView;
import com.pelvolio.home.live.discover.LiveDiscoverLiveButtonView;
import com.pelvolio.home.live.discover.LiveDiscoverNewLiveView;
import com.pelvolio.home.live.discover.LiveDiscoverViewData;
import com.pelvolio.home.live.discover.LiveForeShowView;
import com.pelvolio.home.live.discover.LivePlayBackView;

import java.util.List;

public class LiveDiscoverAdapter extends BaseAdapter {
    private List<LiveDiscoverViewData> discoverList;
    private Activity activity;
    /**
     * Remembered so that a banner row built later gets the current setting in getView.
     */
    private boolean canScroll;
    private Fragment fragment;
    /**
     * Only the most recently built type-1 row; dispatchHiddenChanged and setCanScroll reach no
     * other row.
     */
    private BannerItemView liveItemView;

    public LiveDiscoverAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list by reference and sends no change notice, so the caller has to
     * trigger the redraw.
     */
    public void setDiscoverData(List<LiveDiscoverViewData> liveDiscoverDatas) {
        this.discoverList = liveDiscoverDatas;
    }

    public void dispatchHiddenChanged(boolean hidden) {
        if (liveItemView != null) {
            liveItemView.onHiddenChanged(hidden);
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        if (liveItemView != null) {
            liveItemView.setCanScroll(canScroll);
        }
    }

    @Override
    public int getCount() {
        return discoverList.size();
    }

    @Override
    public Object getItem(int position) {
        return getDiscoverItem(position);
    }

    public LiveDiscoverViewData getDiscoverItem(int position) {
        LiveDiscoverViewData liveDiscoverListViewItem = discoverList.get(position);
        return liveDiscoverListViewItem;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        // Any type without a case returns convertView exactly as it was passed in.
        switch (type) {
            case 1:
                // Type 1 replaces liveItemView on every bind and passes it the remembered
                // canScroll value right away.
                liveItemView = BannerItemView.create(activity, getDiscoverItem(position), convertView);
                liveItemView.setCanScroll(canScroll);
                view = liveItemView.getItemView();
                break;

            case 2:
                view = LiveDiscoverBannerView.getView(activity, view, getDiscoverItem(position));
                break;

            case 3:
                view = LiveDiscoverAnchorView.getView(activity, getDiscoverItem(position), view, "热门主播");
                break;

            case 4:
            // Types 4 and 5 share one builder and one title.
            case 5:
                view = LiveDiscoverNewLiveView.createView(getDiscoverItem(position), view, activity,
                        "正在直播");
                break;

            case 6:
                view = LiveDiscoverForeShowView.getView(activity, view, getDiscoverItem(position), "直播预告");
                break;

            case 7:
                // The divider row needs only the item's index.
                view = DiscoverLineView.createLineView(activity, view, getDiscoverItem(position).getIndex());
                break;

            case 8:
                // Types 8 and 9 take no item data at all.
                view = LiveDiscoverBigLineView.getView(activity, view);
                break;

            case 9:
                view = LiveDiscoverLiveButtonView.getView(activity, view);
                break;
            case 10:
                // A new LiveForeShowView is built on every call and gets the fragment from
                // setFragment, which stays null until setFragment is called.
                view = (new LiveForeShowView(activity, getDiscoverItem(position), fragment)).createView(view, "直播预告");
                break;
            case 11:
                view = LivePlayBackView.obtainView(activity, view, getDiscoverItem(position), "精彩回听");
                break;
        }
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Every value must lie between 0 and 11, because the list view requires view types below
        // getViewTypeCount.
        return discoverList.get(position).getViewType();
    }

    @Override
    public int getViewTypeCount() {
        return 12;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
