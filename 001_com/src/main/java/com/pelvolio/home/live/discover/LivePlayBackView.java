/*
 * Builds one row of a discovery list that shows up to six playback entries in two groups, plus a
 * title and a "more" link. obtainView first recomputes the static item width and image options,
 * then the private constructor inflates the row or reuses it through its ViewHolder. The
 * constructor hides all six slots, binds non-null entries in order, and sets group visibility by
 * count. A slot click calls dispatchThrottled with action 7 and that slot's LiveData, and "more"
 * opens HotPlayingProgramFragment. handleAction opens playback for action 7, or shows a toast when
 * playback isn't possible, and then reports a banner click.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.PageContentData;
import com.pelvolio.home.HotPlayingProgramFragment;
import com.pelvolio.home.live.LiveChatFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.ToastUtil2;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.List;

public class LivePlayBackView extends LiveDiscoverItem {

    /**
     * The width is shared by every instance and reassigned on each obtainView call. The
     * constructor and bindItem both read it, so obtainView must run before them.
     */
    private static int itemWidth;

    /**
     * One options object is shared by every image in every row, and it is reconfigured on each
     * obtainView call.
     */
    private static ImageOptions imageOptions = new ImageOptions();

    public static View obtainView(Activity activity, View convertView,
                                  LiveDiscoverViewData liveDiscoverListViewItem, String title) {

        Resources res = activity.getResources();
        imageOptions.setCornerRadius(activity.getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
        imageOptions.setLoadingImage(R.drawable.ic_default);
        int dimensionPixelOffset = res.getDimensionPixelOffset(R.dimen.standard_x_middle_margin);
        int dimensionPixelOffset2 = res.getDimensionPixelOffset(R.dimen.standard_x_small_margin);
        // The three columns share the screen's short side minus two middle and two small margins.
        // For example, 1080 - 2*32 - 2*16 = 984, and integer division gives 328 px per item,
        // dropping any remainder.
        int shortSide = DeviceInfo.getShortSide(activity) - (dimensionPixelOffset * 2) - (dimensionPixelOffset2 * 2);
        itemWidth = shortSide / 3;

        LivePlayBackView liveDiscoverPlayBackView = new LivePlayBackView(activity, liveDiscoverListViewItem, convertView);
        return liveDiscoverPlayBackView.getItemView();

    }

    /**
     * Inflates the row or reuses it, hides all slots, binds entries, then sets group and "more"
     * visibility.
     */
    private LivePlayBackView(Activity activity, LiveDiscoverViewData liveDiscoverListViewItem, View convertView) {
        super(activity, liveDiscoverListViewItem);
        // Only the values 1 and 0 change the more/no-more views below. Any other value leaves a
        // reused row's previous state.
        int hasMore = liveDiscoverListViewItem.getPageContent().getHasmore();

        ViewHolder holder;
        // reuse view
        if (convertView == null) {
            // Slot widths are set only at inflation. A reused row keeps the widths from when it
            // was created, although bindItem still resizes each image.
            itemView = activity.getLayoutInflater().inflate(R.layout.item_live_discover_playback, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) itemView.findViewById(R.id.live_discover_playback_title);
            holder.moreView = (TextView) itemView.findViewById(R.id.live_discover_playback_more);
            holder.noMoreView = (TextView) itemView.findViewById(R.id.live_discover_playback_no_more_layout);
            holder.item1 = (LinearLayout) itemView.findViewById(R.id.playback_item_1);
            ((LinearLayout.LayoutParams) holder.item1.getLayoutParams()).width = itemWidth;
            holder.item2 = (LinearLayout) itemView.findViewById(R.id.playback_item_2);
            ((LinearLayout.LayoutParams) holder.item2.getLayoutParams()).width = itemWidth;
            holder.item3 = (LinearLayout) itemView.findViewById(R.id.playback_item_3);
            ((LinearLayout.LayoutParams) holder.item3.getLayoutParams()).width = itemWidth;
            holder.item4 = (LinearLayout) itemView.findViewById(R.id.playback_item_4);
            ((LinearLayout.LayoutParams) holder.item4.getLayoutParams()).width = itemWidth;
            holder.item5 = (LinearLayout) itemView.findViewById(R.id.playback_item_5);
            ((LinearLayout.LayoutParams) holder.item5.getLayoutParams()).width = itemWidth;
            holder.item6 = (LinearLayout) itemView.findViewById(R.id.playback_item_6);
            ((LinearLayout.LayoutParams) holder.item6.getLayoutParams()).width = itemWidth;
            holder.group1 = (ViewGroup) itemView.findViewById(R.id.playback_viewgroup_1);
            holder.group2 = (ViewGroup) itemView.findViewById(R.id.playback_viewgroup_2);
            itemView.setTag(holder);
        } else {
            // A reused view must carry the ViewHolder tag from this constructor, or the cast
            // fails.
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // All slots are hidden first, so a reused row shows no stale entries from its previous
        // data. INVISIBLE keeps their space in the layout.
        ViewUtils.setVisibility(holder.item1, View.INVISIBLE);
        ViewUtils.setVisibility(holder.item2, View.INVISIBLE);
        ViewUtils.setVisibility(holder.item3, View.INVISIBLE);
        ViewUtils.setVisibility(holder.item4, View.INVISIBLE);
        ViewUtils.setVisibility(holder.item5, View.INVISIBLE);
        ViewUtils.setVisibility(holder.item6, View.INVISIBLE);

        holder.titleView.setOnClickListener(clickListener);
        holder.moreView.setOnClickListener(clickListener);
        // The page content rides on the "more" view under the R.id.object key, and the click
        // handler reads it back from there.
        holder.moreView.setTag(R.id.object, liveDiscoverListViewItem.getPageContent());
        List<LiveData> mLiveDatas = liveDiscoverListViewItem.getPageContent().getLiveDatas();
        int index = 0;
        // Null entries are skipped without using a slot, so index counts only the entries that
        // were bound.
        for (LiveData liveData : mLiveDatas) {
            if (liveData == null) {
                continue;
            }
            switch (index) {
                case 0:
                    bindItem(holder.item1, liveData);
                    break;
                case 1:
                    bindItem(holder.item2, liveData);
                    break;
                case 2:
                    bindItem(holder.item3, liveData);
                    break;
                case 3:
                    bindItem(holder.item4, liveData);
                    break;
                case 4:
                    bindItem(holder.item5, liveData);
                    break;
                case 5:
                    bindItem(holder.item6, liveData);
                    break;
                default:
                    return;
            }
            // The loop stops after the sixth slot without incrementing, so index ends at 5 rather
            // than 6.
            if (index == 5) {
                break;
            }
            index++;
        }
        // Examples: 0 bound hides both groups, 3 bound gives index 3 and shows group1 only, and 4
        // bound gives index 4 and shows both groups.
        if (index == 0) {
            ViewUtils.setVisibility(holder.group1, View.GONE);
            ViewUtils.setVisibility(holder.group2, View.GONE);
        } else if (index <= 3) {
            ViewUtils.setVisibility(holder.group1, View.VISIBLE);
            ViewUtils.setVisibility(holder.group2, View.GONE);
        } else {
            ViewUtils.setVisibility(holder.group1, View.VISIBLE);
            ViewUtils.setVisibility(holder.group2, View.VISIBLE);
        }

        holder.titleView.setText(liveDiscoverListViewItem.getPageContent().getName());
        // When there is more, the listener is attached again to moreView, which was already set
        // above.
        if (hasMore == 1) {
            ViewUtils.setVisibility(holder.moreView, View.VISIBLE);
            holder.moreView.setOnClickListener(clickListener);
            ViewUtils.setVisibility(holder.noMoreView, View.GONE);
        } else if (hasMore == 0) {
            ViewUtils.setVisibility(holder.moreView, View.GONE);
            ViewUtils.setVisibility(holder.noMoreView, View.VISIBLE);
        }
    }

    /**
     * Shows one slot, sizes its image, tags the slot with its entry for clicks, and fills the text
     * and image.
     */
    private void bindItem(LinearLayout linearLayout, LiveData liveData) {
        ViewUtils.setVisibility(linearLayout, View.VISIBLE);
        UniversalView img = (UniversalView) linearLayout.findViewById(R.id.live_discover_playback_img);
        TextView anchorTV = (TextView) linearLayout.findViewById(R.id.live_discover_playback_anchor_name_tv);
        TextView favorTV = (TextView) linearLayout.findViewById(R.id.live_discover_playback_favor_tv);
        TextView nameTV = (TextView) linearLayout.findViewById(R.id.live_discover_playback_name_tv);
        TextView itemStatus = (TextView) linearLayout.findViewById(R.id.new_live_item_status_living);
        RelativeLayout.LayoutParams layoutParamsR = (RelativeLayout.LayoutParams) img.getLayoutParams();
        // The image is made square, at itemWidth on both sides.
        layoutParamsR.width = itemWidth;
        layoutParamsR.height = itemWidth;

        linearLayout.setOnClickListener(clickListener);
        linearLayout.setTag(liveData);

        String likeNum = PlayCountFormatter.formatListenCountShort(activity, liveData.getProgramLikedNum());

        // Every slot gets the same status label and yellow background, whatever the entry's data.
        itemStatus.setText(activity.getString(R.string.reply));
        itemStatus.setBackgroundResource(R.drawable.shape_live_yellow_2dp);

        nameTV.setText(StringUtils.truncateText(liveData.getProgramName(), activity.getResources().getDimensionPixelOffset(R.dimen.standard_x_big_margin), 0));

        // The first entry bound while the shared offset is still 0 sets it to server time minus
        // elapsedRealtime. For example, 1,000,000 - 400,000 = 600,000. Later entries leave the
        // offset unchanged.
        if (LiveDiscoverFragment.timeOffset == 0) {
            Long systemStartTime = SystemClock.elapsedRealtime();
            LiveDiscoverFragment.timeOffset = liveData.getServeTime() - systemStartTime;
        }


        Drawable drawable = activity.getResources().getDrawable(R.drawable.v_anchor);

        anchorTV.setText(StringUtils.toDisplayText(liveData.getComperes()));
        favorTV.setText(StringUtils.toDisplayText(likeNum));
        img.setUri(UrlUtil2.resizeImageUrl("/250_250", liveData.getProgramPic()));
        img.setOptions(imageOptions);

        // A value of 1 puts the badge drawable on the right and 0 clears it. Any other value
        // leaves a reused slot's previous drawable.
        if (liveData.getIsVanchor() == 1) {
            anchorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else if (liveData.getIsVanchor() == 0) {
            anchorTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // Loading starts only after the uri and options are set on the view.
        ImageLoader.getInstance().display(img);
    }

    /**
     * Clicks reach onValidClick through ThrottledClickListener, which is built with this item.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            // Title clicks match none of these ids and do nothing here.
            switch (v.getId()) {
                case R.id.playback_item_1:
                    LiveData liveData1 = (LiveData) v.getTag();
                    // Each slot passes the LiveData tagged in bindItem, with action 7 and no
                    // refer.
                    LivePlayBackView.this.dispatchThrottled(7, liveData1, null);
                    break;
                case R.id.playback_item_2:
                    LiveData liveData2 = (LiveData) v.getTag();
                    LivePlayBackView.this.dispatchThrottled(7, liveData2, null);
                    break;
                case R.id.playback_item_3:
                    LiveData liveData3 = (LiveData) v.getTag();
                    LivePlayBackView.this.dispatchThrottled(7, liveData3, null);
                    break;
                case R.id.playback_item_4:
                    LiveData liveData4 = (LiveData) v.getTag();
                    LivePlayBackView.this.dispatchThrottled(7, liveData4, null);
                    break;
                case R.id.playback_item_5:
                    LiveData liveData5 = (LiveData) v.getTag();
                    LivePlayBackView.this.dispatchThrottled(7, liveData5, null);
                    break;
                case R.id.playback_item_6:
                    LiveData liveData6 = (LiveData) v.getTag();
                    LivePlayBackView.this.dispatchThrottled(7, liveData6, null);
                    break;
                case R.id.live_discover_playback_more:
                    // This reads back the page content tagged on the "more" view in the
                    // constructor.
                    PageContentData pageContentData = (PageContentData) v.getTag(R.id.object);
                    String relatedValue = pageContentData.getRelatedValue();
                    String title = pageContentData.getName();

                    Bundle bundle = new Bundle();
                    bundle.putString("relatedValue", relatedValue);
                    bundle.putString("titleValue", title);
                    LivePlayBackView.this.activity.getNavigator().addFragment(HotPlayingProgramFragment.class, bundle);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void handleAction(int action, Object object, String refer) {
        // Action 6 opens the list fragment with only the refer as relatedValue, so no title is
        // passed.
        if (action == 6) {
            Bundle bundle = new Bundle();
            bundle.putString("relatedValue", refer);
            activity.getNavigator().addFragment(HotPlayingProgramFragment.class, bundle);
        } else if (action == 7) {
            LiveData liveData = (LiveData) object;
            // A null entry, or one whose canPlayBack returns false, gets a short toast instead of
            // navigation.
            if (liveData != null && liveData.canPlayBack()) {
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("playBackData", liveData);
                activity.getNavigator().addFragment(LiveChatFragment.class, bundle2);
            } else {
                ToastUtil2.showToastRes(activity, R.string.can_not_playback, Toast.LENGTH_SHORT);
            }
        }
        // The report runs for every action, including values that match neither branch, using the
        // base class's pageContent.
        BannerStatistics.reportBannerClick(activity, pageContent, refer);
    }


    /**
     * Caches the row's views so a reused row skips the lookups. group1 is shown for one to three
     * bound entries, and group2 is added for more.
     */
    private static class ViewHolder {
        TextView titleView;
        TextView moreView;

        ViewGroup group1;

        ViewGroup group2;

        LinearLayout item1;
        LinearLayout item2;
        LinearLayout item3;
        LinearLayout item4;
        LinearLayout item5;
        LinearLayout item6;

        TextView noMoreView;
    }
}
