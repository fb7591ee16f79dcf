/*
 * Builds a discover-list row with one full-width banner image. The banner is bound from the first
 * operate item (content type 1) or the first live program (content type 3). create() sets the
 * static bannerWidth and the shared image options, then constructs the view, which reads them when
 * inflating. When isRank is set, a tap opens StairRankFragment for the section. Otherwise the
 * tagged data is routed: operate items go to handleOperateData, and live data is played and
 * reported as a CommonEvent.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.home.StairRankFragment;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ThrottledClickListener;

import java.util.List;

public class SingleBannerItemView extends BaseDiscoverItemView {
    private static ImageOptions imageOptions = new ImageOptions();
    /**
     * Set per instance from create(); when true, every tap opens the rank page and the view's tag
     * is not read.
     */
    private boolean isRank;

    private static int bannerWidth;

    private static class SingleBannerViewHolder {
        private UniversalView bannerImage;
    }

    public static SingleBannerItemView create(Activity activity, DiscoverListViewItem data, View result, boolean isRank) {
        Resources resources = activity.getResources();
        // The short side minus two margins. For example, 1080 px with 30 px margins gives 1020 px,
        // and the height below becomes (int) (1020 * 0.201) = 205 px.
        bannerWidth = DeviceInfo.getShortSide(activity) - resources.getDimensionPixelOffset(R.dimen.standard_middle_margin) * 2;
        imageOptions.setRotation(resources.getDimensionPixelOffset(R.dimen.all_image_radius_size));
        imageOptions.setLoadingRes(R.drawable.ic_signal_banner_default_bg);
        return new SingleBannerItemView(activity, data, result, isRank);
    }

    private SingleBannerItemView(Activity activity, DiscoverListViewItem pageContent, View result, boolean isRank) {
        super(activity, pageContent);
        this.isRank = isRank;

        SingleBannerViewHolder singleBannerItemViewHolder;
        // Width and height are applied only when inflating. A reused result keeps its sizes and
        // must carry a SingleBannerViewHolder tag.
        if (result == null) {
            itemView = activity.getLayoutInflater().inflate(R.layout.discover_single_banner_item, null);
            singleBannerItemViewHolder = new SingleBannerViewHolder();
            singleBannerItemViewHolder.bannerImage = (UniversalView) itemView.findViewById(R.id.single_banner_img);
            singleBannerItemViewHolder.bannerImage.setOptions(imageOptions);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) singleBannerItemViewHolder.bannerImage.getLayoutParams();
            params.width = bannerWidth;
            params.height = (int) (bannerWidth * 0.201f);
            itemView.setTag(singleBannerItemViewHolder);
        } else {
            singleBannerItemViewHolder = (SingleBannerViewHolder) result.getTag();
            itemView = result;
        }

        // Only the first list item is shown; other content types leave the reused image, tag and
        // listener as they were.
        switch (this.pageContent.getContentType()) {
            case 1: //运营位类型
                List<OperateData> dataListItems = this.pageContent.getOperateListItems();
                // A null or empty list returns before the image, tag or listener is set.
                if (dataListItems == null || dataListItems.isEmpty()) {
                    return;
                }

                OperateData listItem = dataListItems.get(0);
                if (listItem != null) {
                    singleBannerItemViewHolder.bannerImage.setUri(listItem.getPic());
                    ImageLoader.getInstance().display(singleBannerItemViewHolder.bannerImage);
                    singleBannerItemViewHolder.bannerImage.setTag(listItem);
                    singleBannerItemViewHolder.bannerImage.setOnClickListener(clickListener);
                }
                break;
            case 3:
                List<LiveData> liveDatas = this.pageContent.getLiveDatas();
                if (liveDatas == null || liveDatas.isEmpty()) {
                    return;
                }

                LiveData liveData = liveDatas.get(0);
                if (liveData != null) {
                    singleBannerItemViewHolder.bannerImage.setUri(liveData.getLivePic());
                    ImageLoader.getInstance().display(singleBannerItemViewHolder.bannerImage);
                    singleBannerItemViewHolder.bannerImage.setTag(liveData);
                    singleBannerItemViewHolder.bannerImage.setOnClickListener(clickListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Assigned as a field initializer, so it already exists when the constructor body attaches it.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View view) {
            if(isRank){
                Bundle bundle = new Bundle();
                // The section id from pageContent is passed under KEY_AREATAG, and the activity is
                // cast to HomeActivity to reach its navigator.
                bundle.putString("KEY_AREATAG" , String.valueOf(pageContent.getId()));
                ((HomeActivity) activity).getNavigator().showFragment(StairRankFragment.class, bundle);
            }else {
                Object data = view.getTag();
                // liveId stays 0 unless a LiveData is played. The event below is dispatched in
                // that case too, for example for a tag that is neither OperateData nor LiveData.
                long liveId = 0L;
                if (data instanceof OperateData) {
                    handleOperateData((OperateData) data);
                } else {
                    if (data instanceof LiveData && activity instanceof HomeActivity) {
                        ((HomeActivity) activity).playLive((LiveData) data, false);
                        liveId = ((LiveData) data).getLiveId();
                    }
                    // The page code is chosen by isPickPage from the base class.
                    String pageCode = "200014";
                    if (isPickPage) {
                        pageCode = "200020";
                    }
                    CommonEvent commonEvent = new CommonEvent(activity);
                    commonEvent.setEventCode("300016");
                    commonEvent.setPage(pageCode);
                    commonEvent.setEventId(String.valueOf(liveId));
                    commonEvent.setAreaTag(String.valueOf(pageContent.getId()));
                    // The event type is the section's content type, and the area tag is its id.
                    commonEvent.setEventType(String.valueOf(pageContent.getContentType()));
                    StatisticsManager2.getInstance(activity).dispatchEvent((StatisticsEvent) commonEvent);
                }
            }
        }
    };
}
