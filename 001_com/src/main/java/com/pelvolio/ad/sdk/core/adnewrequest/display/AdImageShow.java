/*
 * Puts an ad bitmap into the request's ImageView and tells the listener which outcome occurred:
 * data only, default picture, no picture, or ad picture. For a real bitmap, the ImageOption
 * display type selects a rounded, circular or plain BitmapDisplay. Once shown, the display is
 * reported and a click handler attached, but only when both AdRequest and AdResponse are present.
 * A preloaded option then also hands the pair to the listener's onGetAdData.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.adnewrequest.option.ImageOption;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestReport;
import com.pelvolio.ad.sdk.core.util.LogUtil;

public class AdImageShow {

    private BitmapDisplay bitmapDisplay ;
    private AdRequestReport adRequestReport ;

    public void showImage(AdRequestBean adRequestBean, AdRequest adRequest, AdResponse adResponse, Bitmap bitmap) {
        // A new reporter is created on each call, so nothing carries over between shows.
        adRequestReport = new AdRequestReport() ;
        // The view is held weakly and may already be cleared, which is why the null check follows.
        ImageView imageView = adRequestBean.getImageView().get() ;
        if(null == imageView) {
            LogUtil.e("IMAGE_AD","image view is null !");
        } else {
            ImageOption option = (ImageOption) adRequestBean.getAdOption();
            // Only-load-data mode returns before touching the bitmap: nothing is drawn and the
            // listener gets SHOW_NULL_PIC_NO_DATA.
            if(null != option && option.isOnlyLoadData()) {
                if(adRequestBean.getAdListener() != null) {
                    LogUtil.d("IMAGE_AD", "image view is load data only !");
                    adRequestBean.getAdListener().onAdViewShow(ImageOption.SHOW_NULL_PIC_NO_DATA);
                }
            } else {

                if (null == bitmap) {
                    LogUtil.d("IMAGE_AD", "bitmap is null !");
                    // A value above zero is treated as a resource id; zero or less means no
                    // default, so the listener is told there is no picture.
                    if (((ImageOption) adRequestBean.getAdOption()).getDefaultPic() > 0) {
                        imageView.setImageResource(((ImageOption) adRequestBean.getAdOption()).getDefaultPic());
                        adRequestBean.getAdListener().onAdViewShow(ImageOption.SHOW_DEFAULT_PIC);
                    } else {
                        adRequestBean.getAdListener().onAdViewShow(ImageOption.SHOW_NULL_PIC_NO_DATA);
                    }
                } else {
                    LogUtil.d("IMAGE_AD", "bitmap is not null  !");
                    ImageOption imageOption = (ImageOption) adRequestBean.getAdOption();
                    imageView.setScaleType(imageOption.getImageScaleType());
                    // Rounded display uses the option's corner radius; any display type other than
                    // round or circle falls back to the plain display.
                    switch (imageOption.getDisplayType()) {
                        case ImageOption.DISPLAY_ROUND:
                            bitmapDisplay = new RoundedBitmapDisplay(imageOption.getCornerRadius());
                            break;
                        case ImageOption.DISPLAY_CIRCLE:
                            bitmapDisplay = new CircleBitmapDisplay();
                            break;
                        default:
                            bitmapDisplay = new SimpleBitmapDisplay();
                            break;
                    }
                    // The listener hears SHOW_AD_PIC before the bitmap is actually set on the
                    // view.
                    adRequestBean.getAdListener().onAdViewShow(ImageOption.SHOW_AD_PIC);
                    bitmapDisplay.displayBitmap(bitmap, imageView);
                    LogUtil.e("IMAGE_AD", "begin report");
                    if (null == adRequest || null == adResponse) {
                        //do not report when the ad request or response is missing
                    } else {
                        adRequestReport.reportAdPicDisplay(imageView.getContext(), adRequest, adResponse);
                        adRequestReport.setAdOnClick(imageView, adRequest, adResponse, adRequestBean.getAdListener());
                        if(adRequestBean.getAdOption() != null && adRequestBean.getAdOption().isPreload() ) {
                            adRequestBean.getAdListener().onGetAdData(adRequest,adResponse);
                        }
                    }
                }
            }
        }
    }
}
