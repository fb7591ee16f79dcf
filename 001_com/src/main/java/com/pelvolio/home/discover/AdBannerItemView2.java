/*
 * Builds a discover-list row that shows one ad image sized to the screen. create stores the
 * pick-page flag and banner width in static fields first. The private constructor then reads that
 * width, inflates or recycles the row, and, when asked to refresh outside the pick page, hands the
 * image view to AdImageManager. Callbacks from that load show or hide the image and open the
 * clicked ad URL.
 */
package com.pelvolio.home.discover;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.beltevel.myradio.R;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.option.ImageOption;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.personal.AdImageManager;
import com.pelvolio.util.AdHelper;
import com.pelvolio.util.AudioIdUtil;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ViewUtils;

public class AdBannerItemView2 extends BaseDiscoverItemView {

    /**
     * Static, so the value passed by the most recent create call applies to every instance built
     * after it.
     */
    private static boolean isPickPageFlag = false;
    /**
     * create sets this before the constructor runs, and the constructor and loadAdImage both read
     * it. A banner built some other way would see 0 or a stale width.
     */
    private static int bannerWidth;


    private int bannerHeight = 0;

    private AdBannerItemView2(Activity activity, DiscoverListViewItem mDiscoverListViewItem, View convertView, long placeCode,
                              boolean isNeedFresh) {
        super(activity, mDiscoverListViewItem);

        AdBannerItemViewHolder mAdBannerItemViewHolder;
        // Height is 20.1% of the width. For example, a width of 1020 gives 205 px. The image view
        // and the ad image request both use it.
        bannerHeight = (int) ((float) bannerWidth * 0.201f);
        // A fresh row gets its image view sized here. A recycled row keeps the size it was given
        // when first inflated, and its holder comes from the view tag.
        if (convertView == null) {
            itemView = activity.getLayoutInflater()
                    .inflate(R.layout.discover_advertisement_banner_item, null);
            mAdBannerItemViewHolder = new AdBannerItemViewHolder();
            mAdBannerItemViewHolder.imageView = (ImageView) itemView
                    .findViewById(R.id.single_banner_imgx);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAdBannerItemViewHolder.imageView
                    .getLayoutParams();
            layoutParams.width = bannerWidth;
            layoutParams.height = bannerHeight;
            itemView.setTag(mAdBannerItemViewHolder);
        } else {
            mAdBannerItemViewHolder = (AdBannerItemViewHolder) convertView.getTag();
            itemView = convertView;
        }
        // No ad request is made on the pick page or when the caller does not ask for a refresh, so
        // the image view is left as it was.
        if (isNeedFresh && !isPickPageFlag) {
            loadAdImage(mAdBannerItemViewHolder.imageView, placeCode);
        }
    }

    public static AdBannerItemView2 create(Activity activity,
                                           DiscoverListViewItem mDiscoverListViewItem, View convertView, boolean isNeedFresh,
                                           boolean isPickPage) {
        isPickPageFlag = isPickPage;
        Resources resources = activity.getResources();

        // Example: a short side of 1080 px with a 30 px margin gives 1080 - 60 = 1020 px.
        bannerWidth = DeviceInfo.getShortSide(activity)
                - resources.getDimensionPixelOffset(R.dimen.standard_x_middle_margin) * 2;

        return new AdBannerItemView2(activity, mDiscoverListViewItem, convertView, 17, isNeedFresh);
    }

    /**
     * Empty or missing URLs are ignored, so a click on an ad without a link does nothing.
     */
    private void openUrl(String url) {
        if (!AudioIdUtil.isEmpty(url)) {
            AdHelper.openUrl(activity, url);
        }
    }


    /**
     * Requests an image exactly bannerWidth by bannerHeight, stretched with FIT_XY to fill the
     * view, with preloading off.
     */
    private void loadAdImage(final ImageView imageView, long placeCode) {
        ImageOption imageOption = new ImageOption();
        imageOption.setAdPicWidth(bannerWidth);
        imageOption.setImageScaleType(ImageView.ScaleType.FIT_XY);
        imageOption.setAdPicHeight(bannerHeight);
        imageOption.setTimeOut(3000);
        imageOption.setPreload(false);
        imageOption.setDisplayType(ImageOption.DISPLAY_NORMAL);
        AdImageManager.getInstance().loadAd(imageView, placeCode,
                new AdListener() {
                    @Override
                    public void onGetAdData(AdRequest adRequest, AdResponse adResponse) {
                    }

                    @Override
                    public void onDataLoadingStarted() {


                    }

                    @Override
                    public void onDataLoadAdFailed(int arg0) {
                        // A failed load removes the image from the layout, so the row collapses
                        // instead of showing an empty area.
                        ViewUtils.setVisibility(imageView, View.GONE);
                    }

                    @Override
                    public void onAdViewShow(int state) {
                        // Set back to VISIBLE on show, because an earlier failure on this recycled
                        // view can have set it to GONE.
                        ViewUtils.setVisibility(imageView, View.VISIBLE);
                    }

                    @Override
                    public void onAdViewClick(String adUrl) {
                        openUrl(adUrl);
                    }
                }, imageOption);

    }


    private static class AdBannerItemViewHolder {
        private ImageView imageView;
    }
}
