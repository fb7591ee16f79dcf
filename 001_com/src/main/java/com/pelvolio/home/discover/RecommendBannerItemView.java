/*
 * Builds a discover-list row of up to two side-by-side image banners with captions. The row is
 * filled either from operate items (content type 1) or from live programs (content type 3).
 * create() recomputes the static itemWidth and the shared image options before each construction,
 * and the constructor reads them when it inflates a new row. Each banner image carries its data
 * object as its tag. clickListener reads that tag back and either hands an OperateData to
 * handleOperateData or logs and plays a LiveData through HomeActivity.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.dao.model.OperateData;
import com.pelvolio.home.HomeActivity;
import com.pelvolio.loadimage.ImageLoader;
import com.pelvolio.loadimage.ImageOptions;
import com.pelvolio.loadimage.UniversalView;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ThrottledClickListener;

import java.util.List;

public class RecommendBannerItemView extends BaseDiscoverItemView {
    /**
     * Shared by all instances; create() sets the corner radius and the placeholder shown while a
     * picture loads.
     */
    private static ImageOptions imageOptions = new ImageOptions();

    /**
     * Static banner width, set by create() and read only when a new row is inflated.
     */
    private static int itemWidth;

    private static class RecommendBannerViewHolder {
        private UniversalView banner1Image;
        private UniversalView banner2Image;

        private TextView banner1Text;
        private TextView banner2Text;
    }

    public static RecommendBannerItemView create(Activity activity, DiscoverListViewItem data, View result) {
        Resources resources = activity.getResources();
        // The short side minus three margins, split between two banners. For example, 1080 px with
        // 30 px margins gives (1080 - 90) / 2 = 495 px.
        itemWidth = (DeviceInfo.getShortSide(activity)
                - resources.getDimensionPixelOffset(R.dimen.standard_middle_margin) * 3) / 2;
        imageOptions.setRotation(resources.getDimensionPixelOffset(R.dimen.all_image_radius_size));
        imageOptions.setLoadingRes(R.drawable.ic_double_banner_default_bg);
        return new RecommendBannerItemView(activity, data, result);
    }

    private RecommendBannerItemView(Activity activity, DiscoverListViewItem pageContent, View result) {
        super(activity, pageContent);

        RecommendBannerViewHolder recommendBannerItemViewHolder;
        // Sizes are applied only to newly inflated rows. A reused result keeps its earlier sizes,
        // and its tag must be a RecommendBannerViewHolder.
        if (result == null) {
            itemView = activity.getLayoutInflater().inflate(R.layout.discover_recommend_banner, null);
            recommendBannerItemViewHolder = new RecommendBannerViewHolder();
            recommendBannerItemViewHolder.banner1Image = (UniversalView) itemView.findViewById(R.id.discover_recommend_banner1);
            // The placeholder stays visible until a picture is loaded.
            recommendBannerItemViewHolder.banner1Image.setImageByImageResource(R.drawable.ic_double_banner_default_bg);
            RelativeLayout.LayoutParams banner1params = (RelativeLayout.LayoutParams) recommendBannerItemViewHolder.banner1Image.getLayoutParams();
            banner1params.width = itemWidth;
            // The banner height is 0.55 of the width, truncated, so 495 px wide gives 272 px; the
            // second banner copies this height.
            banner1params.height = (int) (itemWidth * 0.55f);
            recommendBannerItemViewHolder.banner1Image.setOptions(imageOptions);

            recommendBannerItemViewHolder.banner2Image = (UniversalView) itemView.findViewById(R.id.discover_recommend_banner2);
            recommendBannerItemViewHolder.banner2Image.setImageByImageResource(R.drawable.ic_double_banner_default_bg);
            RelativeLayout.LayoutParams banner2params = (RelativeLayout.LayoutParams) recommendBannerItemViewHolder.banner2Image.getLayoutParams();
            banner2params.width = itemWidth;
            banner2params.height = banner1params.height;
            recommendBannerItemViewHolder.banner2Image.setOptions(imageOptions);

            recommendBannerItemViewHolder.banner1Text = (TextView) itemView.findViewById(R.id.discover_recommend_banner1_txt);
            recommendBannerItemViewHolder.banner2Text = (TextView) itemView.findViewById(R.id.discover_recommend_banner2_txt);
            itemView.setTag(recommendBannerItemViewHolder);
        } else {
            recommendBannerItemViewHolder = (RecommendBannerViewHolder) result.getTag();
            itemView = result;
        }

        List dataListItems;
        int size;

        // Only content types 1 and 3 bind data; any other type leaves the row's views as they
        // were.
        switch (this.pageContent.getContentType()) {
            case 1: //运营位类型
                dataListItems = this.pageContent.getOperateListItems();
                // A null or empty list returns before any banner is bound.
                if (dataListItems == null) {
                    return;
                }

                size = dataListItems.size();
                if (size <= 0) {
                    return;
                }

                // Elements are cast to OperateData, so for content type 1 the list must hold only
                // OperateData or nulls.
                OperateData listItem = (OperateData) (dataListItems.get(0));

                if (listItem != null) {
                    // Refer records the banner slot: "1" for the left banner and "2" for the
                    // right.
                    listItem.setRefer(String.valueOf(1));
                    recommendBannerItemViewHolder.banner1Image.setOnClickListener(clickListener);
                    recommendBannerItemViewHolder.banner1Image.setTag(listItem);
                    recommendBannerItemViewHolder.banner1Image.setUri(listItem.getPic());
                    ImageLoader.getInstance().display(recommendBannerItemViewHolder.banner1Image);
                    recommendBannerItemViewHolder.banner1Text.setText(listItem.getRname());
                }

                // With one item, the second banner and its caption are hidden; the visibility
                // checks skip redundant calls on reused rows.
                if (size == 1) {
                    if (recommendBannerItemViewHolder.banner2Image.getVisibility() != View.GONE) {
                        recommendBannerItemViewHolder.banner2Image.setVisibility(View.GONE);
                        recommendBannerItemViewHolder.banner2Text.setVisibility(View.GONE);
                    }
                    break;
                }

                // Two or more items make the second banner visible again, which a reused
                // single-item row needs; entries past the second are ignored.
                if (recommendBannerItemViewHolder.banner2Image.getVisibility() != View.VISIBLE) {
                    recommendBannerItemViewHolder.banner2Image.setVisibility(View.VISIBLE);
                    recommendBannerItemViewHolder.banner2Text.setVisibility(View.VISIBLE);
                }
                listItem = (OperateData) (dataListItems.get(1));

                if (listItem != null) {
                    listItem.setRefer(String.valueOf(2));
                    recommendBannerItemViewHolder.banner2Image.setOnClickListener(clickListener);
                    recommendBannerItemViewHolder.banner2Image.setTag(listItem);
                    recommendBannerItemViewHolder.banner2Image.setUri(listItem.getPic());
                    ImageLoader.getInstance().display(recommendBannerItemViewHolder.banner2Image);
                    recommendBannerItemViewHolder.banner2Text.setText(listItem.getRname());
                }
                break;

            // Live programs use the same two-slot layout as case 1, with the live picture and
            // program name but no refer.
            case 3:
                List<LiveData> liveDatas = this.pageContent.getLiveDatas();
                if (liveDatas == null) {
                    return;
                }

                size = liveDatas.size();
                if (size <= 0) {
                    return;
                }

                LiveData liveData = liveDatas.get(0);
                if (liveData != null) {
                    recommendBannerItemViewHolder.banner1Image.setOnClickListener(clickListener);
                    recommendBannerItemViewHolder.banner1Image.setTag(liveData);
                    recommendBannerItemViewHolder.banner1Image.setUri(liveData.getLivePic());
                    ImageLoader.getInstance().display(recommendBannerItemViewHolder.banner1Image);
                    recommendBannerItemViewHolder.banner1Text.setText(liveData.getProgramName());
                }

                if (size == 1) {
                    if (recommendBannerItemViewHolder.banner2Image.getVisibility() != View.GONE) {
                        recommendBannerItemViewHolder.banner2Image.setVisibility(View.GONE);
                        recommendBannerItemViewHolder.banner2Text.setVisibility(View.GONE);
                    }
                    break;
                }

                if (recommendBannerItemViewHolder.banner2Image.getVisibility() != View.VISIBLE) {
                    recommendBannerItemViewHolder.banner2Image.setVisibility(View.VISIBLE);
                    recommendBannerItemViewHolder.banner2Text.setVisibility(View.VISIBLE);
                }

                liveData = liveDatas.get(1);
                if (liveData != null) {
                    recommendBannerItemViewHolder.banner2Image.setOnClickListener(clickListener);
                    recommendBannerItemViewHolder.banner2Image.setTag(liveData);
                    recommendBannerItemViewHolder.banner2Image.setUri(liveData.getLivePic());
                    ImageLoader.getInstance().display(recommendBannerItemViewHolder.banner2Image);
                    recommendBannerItemViewHolder.banner2Text.setText(liveData.getProgramName());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Assigned as a field initializer after super() returns and before the constructor body
     * attaches listeners, so it is never null there.
     */
    private ThrottledClickListener clickListener = new ThrottledClickListener(this) {
        @Override
        public void onValidClick(View view) {
            Object data = view.getTag();
            // The page code is chosen by isPickPage from the base class and is used only for the
            // live-data event.
            String pageCode = "200014";
            if (isPickPage) {
                pageCode = "200020";
            }
            if (data instanceof OperateData) {
                handleOperateData((OperateData) data);
            } else if (data instanceof LiveData) {
                // Live taps are logged and played only when the host is a HomeActivity; otherwise
                // the tap does nothing. The event carries the live id and the section id from
                // pageContent.
                if(activity instanceof HomeActivity) {
                    StatisticsManager2.getInstance(activity).logAudioAreaEvent("300016",
                            pageCode, String.valueOf(((LiveData) data).getLiveId()), "", String.valueOf(pageContent.getId()));
                    ((HomeActivity) activity).playLive((LiveData) data, false);
                }
            }
        }
    };

}
