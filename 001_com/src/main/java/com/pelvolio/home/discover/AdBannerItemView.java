/*
 * Builds a discover-list ad banner row. create computes a banner width shared by all rows and
 * records the pick-page flag. The constructor then inflates or reuses the row view, sizes the
 * image, and requests an ad image only when a refresh is asked for outside the pick page. Ad
 * callbacks hide the image on failure, show it once the ad is displayed, and open the ad link on
 * click.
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
import com.pelvolio.ad.sdk.core.util.StringUtil;
import com.pelvolio.util.AdHelper;
import com.pelvolio.util.DeviceInfo;
import com.pelvolio.util.ViewUtils;

/**
 * 发现列表的广告条.
 */

public class AdBannerItemView extends BaseDiscoverItemView {
    /**
     * Set only while a new row is inflated; loadAdImage passes it as the requested picture height.
     */
    private int bannerHeight = 0;
    /**
     * Static: each create call rewrites it from the current activity, and every row, new or
     * reused, reads the latest value.
     */
    private static int bannerWidth;

    /**
     * Static copy of the isPickPage flag from the latest create call, read by the constructor to
     * decide whether to load.
     */
    private static boolean isPickPage2;

    private static class AdBannerViewHolder{
        private ImageView bannerImage;
    }

    /**
     *创建 广告banner
     * @param isPickPage  为true时不加载广告
     */
    public static AdBannerItemView create(Activity activity, DiscoverListViewItem discoverListViewItem, View convertView, boolean isNeedFresh,
                                          boolean isPickPage){
        isPickPage2 = isPickPage;
        Resources res = activity.getResources();
        // Short screen side minus one margin on each side; for example, 1080 px with a 30 px
        // margin gives 1020 px.
        bannerWidth = DeviceInfo.getShortSide(activity)-res.getDimensionPixelOffset(R.dimen.standard_x_middle_margin)*2 ;
        return new AdBannerItemView(activity,discoverListViewItem,convertView, 16L,isNeedFresh);
    }

    private AdBannerItemView(Activity activity, DiscoverListViewItem discoverListViewItem, View convertView, long placeIndex, boolean isFresh){
        super(activity,discoverListViewItem);
        AdBannerViewHolder adBannerItemViewHolder = null;
        if (convertView == null){
            itemView = activity.getLayoutInflater().inflate(R.layout.discover_advertisement_banner_item, null);
            adBannerItemViewHolder = new AdBannerViewHolder();
            adBannerItemViewHolder.bannerImage = (ImageView) itemView.findViewById(R.id.single_banner_imgx);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adBannerItemViewHolder.bannerImage.getLayoutParams();
            layoutParams.width = bannerWidth;
            // Height is a fixed 0.201 of the width: 1020 px wide gives 205 px (205.02 truncated).
            layoutParams.height = (int) (bannerWidth*0.201f);
            bannerHeight = (int) (bannerWidth*0.201f);
            itemView.setTag(adBannerItemViewHolder);
        }else {
            // Reused rows carry the holder stored in their tag at inflation, so the image view is
            // found without another lookup.
            adBannerItemViewHolder = (AdBannerViewHolder) convertView.getTag();
            itemView = convertView;
        }
        // A reused row is not sized again, and without isFresh no new ad request is made for it.
        if (isFresh && !isPickPage2){
            //isPickPage为true时不加载广告
            loadAdImage(adBannerItemViewHolder.bannerImage, placeIndex);
        }
    }
    /**
     * 设置广告点击跳转
     *
     * @param urlStr 广告跳转url
     */
    private void openAdUrl(String urlStr) {
        if (!StringUtil.isEmpty(urlStr)) {
            //打开广告页
            AdHelper.openUrl(activity, urlStr);
        }
    }

    /**加载广告数据
     * @param imageView 广告图
     * @param placeIndex 广告位id
     */
    private void loadAdImage(final ImageView imageView, long placeIndex) {
        // The request asks for the banner's pixel size and stretches the image to fill it exactly
        // (FIT_XY), with preloading off.
        ImageOption imageOption = new ImageOption();
        imageOption.setAdPicWidth(bannerWidth);
        imageOption.setAdPicHeight(bannerHeight);
        imageOption.setTimeOut(3000);
        imageOption.setPreload(false);
        imageOption.setImageScaleType(ImageView.ScaleType.FIT_XY);
        imageOption.setDisplayType(ImageOption.DISPLAY_NORMAL);

        AdImageManager.getInstance().loadAd(imageView, placeIndex, new AdListener() {
            @Override
            public void onGetAdData(AdRequest request, AdResponse response) {

            }

            @Override
            public void onDataLoadingStarted() {
            }

            @Override
            public void onDataLoadAdFailed(int failReason) {
                //广告加载失败
                ViewUtils.setVisibility(imageView, View.GONE);
            }

            @Override
            public void onAdViewShow(int status) {
                ViewUtils.setVisibility(imageView, View.VISIBLE);
            }

            @Override
            public void onAdViewClick(String adUrl) {
                //广告条点击
                openAdUrl(adUrl);
            }
        }, imageOption);
    }
}
