/*
 * Renders one row of the live discover list with up to three anchor cards plus an optional more
 * link, and routes taps on them. The static getView creates a fresh LiveDiscoverAnchorView on
 * every bind. It either inflates the row or takes the previous instance from convertView's tag,
 * points the shared AnchorViewHolder at the new instance, then calls bindAnchors to fill the
 * cards. Each card carries its AnchorItemBean as a view tag, so the click listener can read it
 * back and dispatch action code 5, which handleAction maps to opening that anchor's personal page
 * and reporting a banner click.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.anchors.NewAnchorListFragment;
import com.pelvolio.dao.model.AnchorItemBean;
import com.pelvolio.home.PersonalHomeFragment;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class LiveDiscoverAnchorView extends LiveDiscoverItem {

    /**
     * Static, so one ImageOptions instance is set on every avatar in every row bound by
     * bindAnchors.
     */
    private static ImageOptions sharedImageOptions = new ImageOptions(true);
    private AnchorViewHolder holder;
    /**
     * Anchors for this bind, taken from the page content; bindAnchors reads each card's data from
     * it by the same index as the list it is given.
     */
    private List<AnchorItemBean> anchorList;
    private View rootView;

    /**
     * Badge and gender icons are loaded in the constructor, once per instance; since getView makes
     * a new instance on every bind, they are fetched again each time a row is bound.
     */
    private Drawable vAnchorIcon;
    private Drawable maleIcon;
    private Drawable femaleIcon;

    // 点击监听事件
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            AnchorItemBean anchorItemBean;
            // All three anchor slots behave the same: the bean stored under R.id.key_position by
            // bindAnchors is dispatched with action code 5 and a null refer id.
            switch (v.getId()) {
                case R.id.anchor_item_one:
                    anchorItemBean = (AnchorItemBean) v.getTag(R.id.key_position);
                    dispatchThrottled(5, anchorItemBean, null);

                    break;
                case R.id.anchor_item_two:
                    anchorItemBean = (AnchorItemBean) v.getTag(R.id.key_position);
                    dispatchThrottled(5, anchorItemBean, null);

                    break;
                case R.id.anchor_item_three:
                    anchorItemBean = (AnchorItemBean) v.getTag(R.id.key_position);
                    dispatchThrottled(5, anchorItemBean, null);

                    break;
                // The more link does not navigate here; it posts true under the
                // SWITCH_ANCHOR_TAB_MSG tag for event bus subscribers of that tag.
                case R.id.live_discover_anchor_more:
                    EventBus.getDefault().post(Boolean.valueOf(true), "SWITCH_ANCHOR_TAB_MSG");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the anchor row, or reuses the one stored on convertView.
     */
    public static View getView(Activity activity,
                               LiveDiscoverViewData liveDiscoverListViewItem, View convertView, String title) {

        // A new instance is made on every call, so the click listener and icons used below belong
        // to this bind, while views come from the recycled row when one exists.
        LiveDiscoverAnchorView mLiveDiscoverAnchorView = new LiveDiscoverAnchorView(activity, liveDiscoverListViewItem);
        // hasMore drives the more link below: 1 shows it and attaches the listener, 0 hides it,
        // and any other value leaves its visibility as the recycled row had it.
        int hasMore = liveDiscoverListViewItem.getPageContent().getHasmore();
        mLiveDiscoverAnchorView.anchorList = liveDiscoverListViewItem.getPageContent().getAnchorItems();

        // The activity must be a KaolaBaseFragmentActivity for this cast; handleAction uses its
        // navigator.
        mLiveDiscoverAnchorView.activity = (KaolaBaseFragmentActivity) activity;
        View view;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout params are not applied at
            // this point.
            view = LayoutInflater.from(activity).inflate(R.layout.item_live_discover_anchor, null, false);
            mLiveDiscoverAnchorView.rootView = view;
            mLiveDiscoverAnchorView.holder = new AnchorViewHolder();
            mLiveDiscoverAnchorView.holder.titleView = (TextView) mLiveDiscoverAnchorView.rootView.findViewById(R.id.live_discover_anchor_title);
            mLiveDiscoverAnchorView.holder.moreView = (TextView) view.findViewById(R.id.live_discover_anchor_more);
            mLiveDiscoverAnchorView.rootView.setTag(mLiveDiscoverAnchorView.holder);
        } else {
            view = convertView;
            // The tag holds the previous bind's instance because the new-row path replaces the
            // holder tag below; its rootView and holder are carried over so the title and more
            // views are not looked up again.
            LiveDiscoverAnchorView recycledView = (LiveDiscoverAnchorView) convertView.getTag();
            mLiveDiscoverAnchorView.rootView = recycledView.rootView;
            mLiveDiscoverAnchorView.holder = recycledView.holder;
        }
        // Must happen before bindAnchors, which reads the activity, listener, icons and anchor
        // list through holder.discoverView.
        mLiveDiscoverAnchorView.holder.discoverView = mLiveDiscoverAnchorView;
        mLiveDiscoverAnchorView.holder.titleView.setText(liveDiscoverListViewItem.getPageContent().getName());
        // On a new row this replaces the holder tag set above on the same view. The reuse branch
        // casts the tag back to LiveDiscoverAnchorView.
        view.setTag(mLiveDiscoverAnchorView);
        bindAnchors(mLiveDiscoverAnchorView.holder, view, mLiveDiscoverAnchorView.anchorList);

        if (hasMore == 1) {
            ViewUtils.setVisibility(mLiveDiscoverAnchorView.holder.moreView, View.VISIBLE);
            mLiveDiscoverAnchorView.holder.moreView.setOnClickListener(mLiveDiscoverAnchorView.clickListener);
        } else if (hasMore == 0) {
            ViewUtils.setVisibility(mLiveDiscoverAnchorView.holder.moreView, View.GONE);
        }
        return mLiveDiscoverAnchorView.rootView;
    }

    /**
     * Fills the fixed card slots from the list with the count capped at three: five anchors fill
     * slots one to three, two anchors fill slots one and two, and slots past the count are not
     * touched here. Slot views are looked up again on every bind and stored in the holder.
     */
    private static void bindAnchors(AnchorViewHolder holder, View convertView, List<AnchorItemBean> mAnchorDatas) {

        LiveDiscoverAnchorView liveDiscoverAnchorView = holder.discoverView;
        Activity activity = liveDiscoverAnchorView.activity;
        UniversalView img;
        TextView anchorTV, favorTV;
        ImageView isVimg;
        ArrayList<LinearLayout> mViews = new ArrayList<>();
        holder.anchorOne = (LinearLayout) convertView.findViewById(R.id.anchor_item_one);
        holder.anchorTwo = (LinearLayout) convertView.findViewById(R.id.anchor_item_two);
        holder.anchorThree = (LinearLayout) convertView.findViewById(R.id.anchor_item_three);
        mViews.add(holder.anchorOne);
        mViews.add(holder.anchorTwo);
        mViews.add(holder.anchorThree);

        int size;
        if (mAnchorDatas.size() > 3) {
            size = 3;
        } else {
            size = mAnchorDatas.size();
        }
        LinearLayout linearLayout;
        for (int i = 0; i < size; i++) {
            AnchorItemBean anchorItemBean = mAnchorDatas.get(i);
            linearLayout = mViews.get(i);
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(liveDiscoverAnchorView.clickListener);
            // This tag is what the click listener reads to learn which anchor was tapped.
            linearLayout.setTag(R.id.key_position, anchorItemBean);
            img = (UniversalView) linearLayout.findViewById(R.id.live_discover_anchor_img);
            anchorTV = (TextView) linearLayout.findViewById(R.id.live_discover_anchor_name_tv);
            favorTV = (TextView) linearLayout.findViewById(R.id.live_discover_anchor_recommendreason_tv);
            isVimg = (ImageView) linearLayout.findViewById(R.id.live_discover_anchor_isV_img);

            img.setOptions(sharedImageOptions);
            // Reads the same element as anchorItemBean, because getView passes anchorList itself
            // as mAnchorDatas.
            final AnchorItemBean anchorData = liveDiscoverAnchorView.anchorList.get(i);
            img.setUri(UrlUtil2.resizeImageUrl("/250_250", anchorData.getAvatar()));
            ImageLoader.getInstance().display(img);
            // The subtitle uses the first available of recommend reason (with no icon), extra
            // attributes, then the like count with a grey heart on the left.
            if (StringUtils.isEmpty(anchorData.getRecommendReson())) {
                if (!StringUtils.isEmpty(anchorData.getExtraAttributes())) {
                    favorTV.setText(anchorData.getExtraAttributes());
                } else {
                    String likeNumStr = anchorData.getLikedNum();
                    // A value failing the numeric check shows "0"; any exception from parsing or
                    // formatting, such as a digit string too long for a long, also falls back to
                    // "0".
                    if (StringUtils.isNumeric(likeNumStr)) {
                        try {
                            long lNum = Long.parseLong(likeNumStr);
                            String likeNum = PlayCountFormatter
                                    .formatListenCountShort(activity, lNum);
                            favorTV.setText(likeNum);
                        } catch (Exception e) {
                            favorTV.setText("0");
                            e.printStackTrace();
                        }
                    } else {
                        favorTV.setText("0");
                    }
                    favorTV.setCompoundDrawablesWithIntrinsicBounds(activity
                            .getResources().getDrawable(R.drawable.heart_grey), null, null, null);
                }
            } else {
                favorTV.setText(anchorData.getRecommendReson());
                // Clears any heart icon left on this slot by an earlier bind.
                favorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            anchorTV.setText(anchorData.getNickName());
            // isVanchor 1 shows the V badge and 0 hides it; other values leave the badge as it
            // was.
            if (anchorData.getIsVanchor() == 1) {
                isVimg.setVisibility(View.VISIBLE);
                isVimg.setImageDrawable(liveDiscoverAnchorView.vAnchorIcon);
            } else if (anchorData.getIsVanchor() == 0) {
                isVimg.setVisibility(View.GONE);
            }
            // The gender icon goes on the right of the name; values other than 0 and 1 clear it so
            // a reused slot keeps no old icon.
            if (anchorData.getGender() == 0) { //男
                anchorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, liveDiscoverAnchorView.maleIcon, null);
            } else if (anchorData.getGender() == 1) { //女
                anchorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, liveDiscoverAnchorView.femaleIcon, null);
            } else {
                anchorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

        }
    }

    private LiveDiscoverAnchorView(Activity activity, LiveDiscoverViewData data) {
        super(activity, data);
        vAnchorIcon = activity.getResources().getDrawable(R.drawable.v_anchor);
        maleIcon = activity.getResources().getDrawable(R.drawable.man);
        femaleIcon = activity.getResources().getDrawable(R.drawable.woman);
    }

    /**
     * Action 4 opens the full anchor list; action 5 requires an AnchorItemBean and opens its
     * personal page keyed by uid. Every action, unknown codes included, is then reported as a
     * banner click with this row's page content and the refer id.
     */
    @Override
    public void handleAction(int action, Object object, String referId) {
        if (action == 4) {
            activity.getNavigator().addFragment(NewAnchorListFragment.class, null);
        } else if (action == 5) {
            AnchorItemBean anchorItemBean = (AnchorItemBean) object;
            Bundle bundle = new Bundle();
            bundle.putString(PersonalHomeFragment.PERSONAL_ID_KEY, anchorItemBean.getUid());
            activity.getNavigator().addFragment(PersonalHomeFragment.class, bundle);
        }
        BannerStatistics.reportBannerClick(activity, pageContent, referId);
    }

    /**
     * Views of one row, kept across binds through the recycled instance; discoverView is pointed
     * at the newest instance on each bind.
     */
    static class AnchorViewHolder {
        TextView titleView;
        TextView moreView;
        LiveDiscoverAnchorView discoverView;

        LinearLayout anchorOne;
        LinearLayout anchorTwo;
        LinearLayout anchorThree;
    }
}
