/*
 * Renders a discover row with a title, an optional "more" button and a list of up to five operate
 * items. Taps on an item or on its play checkbox are routed to
 * OperateIntentUtil.handleOperateClick together with a BannerClickReporter. The private
 * constructor inflates or reuses the row, keeps the row's widgets on the instance stored in the
 * row's tag, and installs a new NewLiveAdapter on each bind. Item views carry their list position
 * in the key_position tag, which handleItemClick reads back to pick the operate data from the page
 * content.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.OperateIntentUtil;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.PlayCountFormatter;
import com.pelvolio.util.RecommendPlayState;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;
import com.pelvolio.widget.NoScrollListView;

import java.util.List;

public class NewLiveView extends BaseDiscoverItemView {

    private NoScrollListView listView;
    private TextView moreButton;
    private TextView titleView;

    /**
     * Opens the broadcast list from the more button; any exception thrown while navigating is
     * swallowed.
     */
    private ThrottledClickListener liveMoreClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {
                case R.id.live_discover_live_more:
                    try {
                        PageNavigator.openBroadcastList(activity, 1 , null , -1);
                    } catch (Exception e) {}
                    break;
            }
        }
    };

    /**
     * Checking or unchecking the play checkbox is treated like a tap on the item, so both paths go
     * through handleItemClick with the position tag set in getView.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.iv_pause) {
                handleItemClick(buttonView);
            }
        }
    };

    private ThrottledClickListener itemClickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View v) {
            handleItemClick(v);
        }
    };

    /**
     * All inflation and binding happen in the three-argument constructor.
     */
    public static NewLiveView create(Activity activity,
                                     DiscoverListViewItem discoverListViewItem, View convertView) {

        NewLiveView picsItemView = new NewLiveView(activity, discoverListViewItem,
                convertView);

        return picsItemView;
    }

    private NewLiveView(Activity activity,
                        DiscoverListViewItem discoverListViewItem, View convertView) {
        super(activity, discoverListViewItem);

        // The row's widgets belong to the instance stored as itemView's tag. A new row gets a
        // fresh instance built with the two-argument constructor; a recycled row reuses the
        // instance already in its tag.
        NewLiveView mLiveDiscoverNewLiveView;
        if (convertView == null) {
            mLiveDiscoverNewLiveView = new NewLiveView(activity, discoverListViewItem);
            itemView = activity.getLayoutInflater().inflate(R.layout.item_discover_broad_smart, null);
            mLiveDiscoverNewLiveView.listView = (NoScrollListView)itemView.findViewById(R.id.item_new_live_listview);
            mLiveDiscoverNewLiveView.moreButton = (TextView)itemView.findViewById(R.id.live_discover_live_more);
            mLiveDiscoverNewLiveView.titleView = (TextView)itemView.findViewById(R.id.live_discover_live_title);
            mLiveDiscoverNewLiveView.moreButton.setOnClickListener(mLiveDiscoverNewLiveView.liveMoreClickListener);
            itemView.setTag(mLiveDiscoverNewLiveView);
        } else {
            // On reuse, the row view's instance takes this item's content and is bound to it below.
            itemView = convertView;
            mLiveDiscoverNewLiveView = (NewLiveView) itemView.getTag();
            mLiveDiscoverNewLiveView.pageContent = pageContent;
        }
        // Title and more-button visibility are refreshed on every bind, because a recycled row may
        // have shown other content.
        mLiveDiscoverNewLiveView.titleView.setText(mLiveDiscoverNewLiveView.pageContent.getName());
        if (mLiveDiscoverNewLiveView.pageContent.hasMore()) {
            ViewUtils.setVisibility(mLiveDiscoverNewLiveView.moreButton, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(mLiveDiscoverNewLiveView.moreButton, View.GONE);
        }
        // A new adapter is created on each bind over the page content's operate items.
        NewLiveAdapter newLiveAdapter =
                new NewLiveAdapter(mLiveDiscoverNewLiveView.pageContent.getOperateListItems(), activity);
        mLiveDiscoverNewLiveView.listView.setAdapter(newLiveAdapter);
    }

    public NewLiveView(Activity activity, DiscoverListViewItem liveDiscoverListViewItem) {
        super(activity, liveDiscoverListViewItem);
    }

    /**
     * Adapter over operate items, capped at maxItems rows; the play-checkbox and row click
     * listeners it attaches come from the enclosing view.
     */
    private class NewLiveAdapter<T extends OperateData> extends BaseAdapter {


        private List<T> dataList;
        private Activity activity;
        private ImageOptions roundImageOptions;
        private ImageOptions imageOptions;

        /**
         * With six items getCount returns 5; with three it returns 3.
         */
        private final int maxItems=5;

        @Override
        public Object getItem(int i) {
            T b = getOperateItem(i);
            return b;
        }


        public NewLiveAdapter(List<T> dataList, Activity activity) {
            this.dataList = dataList;
            this.activity = activity;

            roundImageOptions = new ImageOptions();
            imageOptions = new ImageOptions();
            imageOptions.setCircle(true);
            // roundImageOptions gets the radius dimension and the default placeholder, and it is
            // the option set applied to the item image in getView.
            roundImageOptions.setRotation(activity.getResources()
                    .getDimensionPixelOffset(R.dimen.all_image_radius_size));
            roundImageOptions.setLoadingRes(R.drawable.ic_default);
            imageOptions.setLoadingRes(R.drawable.ic_default);
        }

        @Override
        public int getCount() {
            return this.dataList.size()<=maxItems?this.dataList.size():maxItems;
        }

        /**
         * Indexes dataList directly, so a position at or beyond its size throws; getCount keeps
         * the positions the list asks for within range.
         */
        public T getOperateItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewLiveHolder holder = null;
            // Only a fresh row inflates the layout and attaches the checkbox listener; recycled
            // rows reuse the holder from their tag.
            if (convertView == null) {
                holder = new NewLiveHolder();
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.item_discovery_broad_smart, parent,false);
                holder.image = (UniversalView) convertView.findViewById(R.id.imageView);
                holder.playCheckBox = (CheckBox) convertView.findViewById(R.id.iv_pause);
                holder.playCheckBox.setOnCheckedChangeListener(checkedChangeListener);
                holder.contentText = (TextView) convertView.findViewById(R.id.new_live_content_textView);
                holder.anchorText = (TextView) convertView.findViewById(R.id.new_live_anchor_textView);
                holder.likeNumText = (TextView) convertView.findViewById(R.id.new_live_like_num_textView);
                holder.listenNumText = (TextView) convertView.findViewById(R.id.new_live_listen_num_textView);
                convertView.setTag(holder);
            } else {
                holder = (NewLiveHolder) convertView.getTag();
            }

            T t = dataList.get(position);

            // With an empty picture URL setUri is skipped, so the image is displayed with whatever
            // URI the view already had.
            if (!TextUtils.isEmpty(t.getPic())) {
                holder.image.setUri(UrlUtil2.resizeImageUrl("/250_250", t.getPic()));
            }

            String type = t.getRtype();
            // RecommendPlayState sets the checkbox visibility from the item type; the icon for
            // that type and ID is drawn on the checkbox's left only when it returns true.
            boolean isLive = RecommendPlayState.setVisibilityByType(holder.playCheckBox, type);
            if (isLive) {
                holder.playCheckBox.setCompoundDrawablesWithIntrinsicBounds(
                        RecommendPlayState.getRecommendIcon(type, t.getRid()), 0, 0, 0);
            }
            holder.image.setOptions(roundImageOptions);
            ImageLoader.getInstance().display(holder.image);

            convertView.setTag(R.id.position, position);
            holder.contentText.setText(t.getRname());
            holder.anchorText.setText(t.getDes());
            // Each count goes through String.valueOf before the number check and is then shown in
            // short form; 0 is shown when the check fails.
            long listenNum=0;
            if (StringUtils.isNumber(String.valueOf(t.getListenNum()))) {
                try {
                    listenNum = t.getListenNum();
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }

            holder.listenNumText.setText(PlayCountFormatter.formatListenCountShort(activity,listenNum));

            long likedNum=0;
            if (StringUtils.isNumber(String.valueOf(t.getFollowedNum()))) {
                try {
                    likedNum = t.getFollowedNum();
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
            // Both the row and its checkbox carry the position under key_position, which
            // handleItemClick parses to find the item.
            convertView.setTag(R.id.key_position, position);
            holder.playCheckBox.setTag(R.id.key_position, position);
            holder.likeNumText.setText(PlayCountFormatter.formatListenCountShort(activity,likedNum));


            // Set on every bind along with the position tags, so a recycled row reports its
            // current position.
            convertView.setOnClickListener(itemClickListener);
            return convertView;
        }
    }

    /**
     * Parses the key_position tag and stamps the item with a 1-based refer, the page code and the
     * column title. It then passes the item to OperateIntentUtil.handleOperateClick with the page
     * content ID and a new BannerClickReporter. A missing tag (which becomes "null") or an
     * out-of-range index throws, and the exception is only logged.
     */
    private void handleItemClick(View v) {
        String position = String.valueOf(v.getTag(R.id.key_position));
        try {
            int positionInt = Integer.parseInt(position);
            if (!ListUtil.isEmpty(this.pageContent.getOperateListItems())) {
                OperateData operateData = this.pageContent.getOperateListItems().get(positionInt);
                operateData.setRefer(String.valueOf(positionInt + 1));
                operateData.setPageCode(getPageCode());    // 页标
                operateData.setSuperName(pageContent.getName());   // 栏目标题
                OperateIntentUtil.handleOperateClick(activity, operateData, String.valueOf(this.pageContent.getId()),
                    new BannerClickReporter());
            }
        } catch (Exception e) {
            LogConfig.logError(NewLiveView.class, e.getMessage());
        }
    }

    /**
     * Per-row view references, stored as the row's tag.
     */
    private static class NewLiveHolder{
        private UniversalView image;
        private CheckBox playCheckBox;
        private TextView contentText;
        private TextView anchorText;
        private TextView likeNumText;
        private TextView listenNumText;
    }
}
