/*
 * Builds the discover list row for a top ad layout. Each create call makes a new item object. A
 * fresh row is inflated and tagged with a holder, while a recycled row supplies its holder from
 * the view tag and is used as is.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.beltevel.myradio.R;

public class SingleBannerItemView2 extends BaseDiscoverItemView {

    public static SingleBannerItemView2 create(Activity activity,
                                               DiscoverListViewItem mDiscoverListViewItem, View convertView) {

        SingleBannerItemView2 singleBannerItemView = new SingleBannerItemView2(
                activity, mDiscoverListViewItem, convertView);
        return singleBannerItemView;
    }

    private SingleBannerItemView2(Activity activity,
                                  DiscoverListViewItem mDiscoverListViewItem, View convertView) {
        super(activity, mDiscoverListViewItem);
        SingleBannerItemViewHolder mSingleBannerItemViewHolder;

        // Only the first inflation looks up layout_top_ad; recycled rows rely on the holder tagged
        // here.
        if (convertView == null) {
            itemView = activity.getLayoutInflater()
                    .inflate(R.layout.discover_ad_banner_item, null);
            mSingleBannerItemViewHolder = new SingleBannerItemViewHolder();
            mSingleBannerItemViewHolder.topAdLayout = (RelativeLayout) itemView
                    .findViewById(R.id.layout_top_ad);

            itemView.setTag(mSingleBannerItemViewHolder);
        } else {
            mSingleBannerItemViewHolder = (SingleBannerItemViewHolder) convertView.getTag();
            itemView = convertView;
        }

    }

    /**
     * Holds the looked-up top ad layout, so recycled rows need no second findViewById.
     */
    private static class SingleBannerItemViewHolder {
        private RelativeLayout topAdLayout;
    }
}
