/*
 * Shows the title bar of an optional-channel section; tapping it opens OptionalChannelFragment
 * through the hosting HomeActivity's navigator.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.view.View;

import com.beltevel.myradio.R;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.util.ThrottledClickListener;

/**
 * 精品电台标题
 */
public class OptionChannelItemView extends BaseDiscoverItemView {


    private OptionChannelViewHolder holder;

    /**
     * Casts activity to HomeActivity, so this row must be hosted there.
     */
    private ThrottledClickListener titleClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            ((HomeActivity) activity).getNavigator().openFragment(OptionalChannelFragment.class, null);
        }
    };


    /**
     * A recycled view yields its holder's owner, which takes the new activity. Either way only the
     * content data is refreshed, because the title click is wired once in the constructor.
     */
    public static OptionChannelItemView create(Activity activity,
                                               DiscoverListViewItem discoverListItem, View convertView) {
        OptionChannelItemView discoverTabFragment;
        if (convertView == null) {
            discoverTabFragment = new OptionChannelItemView(activity);
            discoverTabFragment.getItemView().setTag(discoverTabFragment.holder);
        } else {
            OptionChannelViewHolder itemViewHolder = (OptionChannelViewHolder) convertView.getTag();
            discoverTabFragment = itemViewHolder.owner;
            discoverTabFragment.holder = itemViewHolder;
            discoverTabFragment.activity = activity;
        }
        discoverTabFragment.pageContent = discoverListItem.getPageContentData();
        return discoverTabFragment;
    }


    private OptionChannelItemView(Activity activity) {
        this.activity = activity;
        holder = new OptionChannelViewHolder();
        itemView = activity.getLayoutInflater().inflate(R.layout.item_discover_option_chanel, null);
        holder.owner = this;
        holder.titleLayout = itemView.findViewById(R.id.discover_option_chanel_title_layout);
        holder.titleLayout.setOnClickListener(titleClickListener);
    }

    /**
     * Tagged on the row view so create can map a recycled view back to its owner.
     */
    private static class OptionChannelViewHolder {
        View titleLayout;
        OptionChannelItemView owner;
    }
}
