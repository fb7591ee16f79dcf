/*
 * Shows a discover-page row of up to three operation entries, each a round image with a title that
 * opens its target when tapped. create builds a new row or recovers the owner from a recycled
 * view's tag, stores the content data and, when its type is 1, binds the entries into three fixed
 * slots. Each bound slot carries its OperateData under the key_position tag. The click listener
 * reads that entry back, stamps it with the page code and section name, and hands it to
 * OperateIntentUtil.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.home.live.discover.BannerEventReporter;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.util.AppLogger;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.OperateIntentUtil;
import com.pelvolio.util.ThrottledClickListener;
import com.pelvolio.util.UrlUtil2;
import com.pelvolio.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页运营入口条目.
 */
public class OperationEntranceItemView extends BaseDiscoverItemView {

    /**
     * Stored as the row view's tag, so a recycled view leads back to this instance.
     */
    private OperationEntryViewHolder holder;
    /**
     * Entries from content of type 1; binding uses at most the first three.
     */
    private List<OperateData> operateDatas;
    /**
     * Shared by every row. Rounding is set once when the class loads, while each constructor sets
     * circle mode and the placeholder again.
     */
    private static ImageOptions imageOptions = new ImageOptions();

    static {
        imageOptions.setRotation(KaolaApplication.appContext
                .getResources().getDimensionPixelOffset(R.dimen.all_image_radius_size));
    }

    /**
     * Owner plus the three slot layouts; the slots are looked up again on each bind.
     */
    private static class OperationEntryViewHolder {
        private OperationEntranceItemView owner;
        private RelativeLayout firstPart;
        private RelativeLayout secondPart;
        private RelativeLayout thirdPart;
    }


    /**
     * For a recycled view, takes over its holder's owner and updates that owner's activity. Either
     * way the new content is stored. For content type 1 it is bound into the slots; other types
     * are only logged.
     */
    public static OperationEntranceItemView create(Activity activity,
                                                   DiscoverListViewItem discoverListItem, View convertView) {
        OperationEntranceItemView discoverTabFragment = null;
        if (convertView == null) {
            discoverTabFragment = new OperationEntranceItemView(activity);
            discoverTabFragment.getItemView().setTag(discoverTabFragment.holder);
        } else {
            OperationEntryViewHolder itemViewHolder = (OperationEntryViewHolder) convertView.getTag();
            discoverTabFragment = itemViewHolder.owner;
            discoverTabFragment.holder = itemViewHolder;
            discoverTabFragment.activity = activity;
        }
        discoverTabFragment.pageContent = discoverListItem.getPageContentData();
        if (discoverTabFragment.pageContent.getContentType() == 1) {
            discoverTabFragment.operateDatas = discoverTabFragment.pageContent.getOperateListItems();
            discoverTabFragment.initEventBus();
        } else {
            AppLogger.error(SmartFmItemView.class, "不是运营入口对象！");
        }
        return discoverTabFragment;
    }


    /**
     * Inflates the layout and links the holder back to this instance; the slots are not looked up
     * until binding.
     */
    private OperationEntranceItemView(Activity activity) {
        this.activity = activity;
        imageOptions.setCircle(true);
        imageOptions.setLoadingRes(R.drawable.ic_default_round_150_150);
        holder = new OperationEntryViewHolder();
        itemView = activity.getLayoutInflater().inflate(R.layout.item_discover_operation_entrance, null);
        holder.owner = this;
    }

    /**
     * Binds entries into the three slots in order. count is capped at 4, but the loop also stops
     * after the three slots, so five entries bind three. The refer value is the 1-based slot
     * number. Only slots that receive an entry are made visible and clickable here; the others
     * keep their current state.
     */
    private void initEventBus() {
        ArrayList<RelativeLayout> mViews = new ArrayList<RelativeLayout>();
        holder.firstPart = (RelativeLayout) itemView.findViewById(R.id.discover_operation_entrance_first_part);
        holder.secondPart = (RelativeLayout) itemView.findViewById(R.id.discover_operation_entrance_second_part);
        holder.thirdPart = (RelativeLayout) itemView.findViewById(R.id.discover_operation_entrance_third_part);
        mViews.add(holder.firstPart);
        mViews.add(holder.secondPart);
        mViews.add(holder.thirdPart);
        if (!ListUtil.isEmpty(operateDatas)) {
            OperateData smartFMBean;
            int count = 4;
            if (operateDatas.size() <= 4) {
                count = operateDatas.size();
            }
            for (int idx = 0; idx < count && idx < mViews.size(); idx++) {
                smartFMBean = operateDatas.get(idx);
                smartFMBean.setRefer(String.valueOf(idx + 1));

                RelativeLayout childLayout = mViews.get(idx);
                ViewUtils.setVisibility(childLayout, View.VISIBLE);
                childLayout.setOnClickListener(childClickListener);
                childLayout.setTag(R.id.key_position, smartFMBean);

                UniversalView operationEntranceImg = (UniversalView) childLayout.findViewById(R.id.discover_operation_entrance_img);
                TextView operationEntranceTitle = (TextView) childLayout.findViewById(R.id.discover_operation_entrance_title);
                operationEntranceTitle.setText(smartFMBean.getRname());

                operationEntranceImg.setOptions(imageOptions);
                // An empty picture leaves the image view unloaded. Otherwise the URL is resized
                // with the /250_250 size segment before display.
                if (!TextUtils.isEmpty(smartFMBean.getPic())) {
                    operationEntranceImg.setUri(UrlUtil2.resizeImageUrl("/250_250", smartFMBean.getPic()));
                    ImageLoader.getInstance().display(operationEntranceImg);
                }
            }
        }
    }

    /**
     * Reads the entry stored on the clicked slot and ignores slots without one. The page code and,
     * when present, the section name from pageContent are written onto the entry before it is
     * handed off.
     */
    private ThrottledClickListener childClickListener = new ThrottledClickListener(this) {

        @Override
        public void onValidClick(View v) {
            OperateData operateData = (OperateData) v.getTag(R.id.key_position);
            if (operateData != null) {
                operateData.setPageCode(getPageCode());
                if (pageContent != null) {
                    operateData.setSuperName(pageContent.getName());
                }
                OperateIntentUtil.handleOperateClick(activity, operateData, "",
                        new BannerEventReporter());
            }
        }
    };

}
