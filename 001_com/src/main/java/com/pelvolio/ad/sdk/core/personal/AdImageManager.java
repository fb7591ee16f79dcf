/*
 * Public entry point for image ads. loadAd forwards the ImageView, place id, listener and
 * ImageOption to AdRequestManager.startLoadingImageAd. releaseAdImageView recycles the bitmap
 * behind an ImageView once the caller is done with it. The private helpers decide whether a
 * request may start, build an AdView for a bean, and request data through AdImageDao after
 * cancelling requests with the same tag. They also send click, view and play-end logs through an
 * AdEngineLogServiceImpl backed by the Volley request queue.
 */
package com.pelvolio.ad.sdk.core.personal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.engine.api.entity.AdResult;
import com.pelvolio.ad.sdk.core.adnewrequest.AdRequestManager;
import com.pelvolio.ad.sdk.core.adnewrequest.option.ImageOption;
import com.pelvolio.ad.sdk.core.bean.AbsAdImageBean;
import com.pelvolio.ad.sdk.core.bean.AdActivityBean;
import com.pelvolio.ad.sdk.core.bean.AdImageBean;
import com.pelvolio.ad.sdk.core.bean.AdOption;
import com.pelvolio.ad.sdk.core.http.VolleyManager;
import com.pelvolio.ad.sdk.core.listener.AdCallback;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.log.AdEngineLogServiceImpl;
import com.pelvolio.ad.sdk.core.util.AdView;
import com.pelvolio.ad.sdk.core.util.PlayerImageAdRequestManagerHelper;

/**
 * 对外提供的管理类
 */

public class AdImageManager {

    private static AdImageManager mInstance;

    private AdImageManager() {
    }

    public static AdImageManager getInstance() {
        if (mInstance == null) {
            synchronized (AdImageManager.class) {
                if (mInstance == null) {
                    mInstance = new AdImageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 加载广告的方法
     *
     * @param adImageView
     * @param adPlaceId
     * @param adListener
     * @param adOption
     */
    public void loadAd(ImageView adImageView, long adPlaceId, AdListener adListener, ImageOption adOption) {
        AdRequestManager.getInstance().startLoadingImageAd(adImageView, adPlaceId, adListener, adOption);
    }

    /**
     * 判断能不能触发广告请求的方法
     *
     * @param adOption
     * @return
     */
    private boolean isValidRequest(AdOption adOption) {
        PlayerImageAdRequestManagerHelper instance = PlayerImageAdRequestManagerHelper.getInstance();
        boolean isShowEnd = instance.isShowEnd();
        // The expression reduces to: allowed when the previous ad has finished showing, or when a
        // non-null option asks to load the next ad. For example, an option with isLoadNextAD true
        // gives true even while isShowEnd is false, and a null option while isShowEnd is false
        // gives false.
        return ((adOption == null) && isShowEnd) || ((adOption != null && !adOption.isLoadNextAD()) && isShowEnd) || (adOption != null && adOption.isLoadNextAD());
    }

    /**
     * 展示广告使用到的自定义adView
     *
     * @param adImageBean
     */
    private void showAdView(AbsAdImageBean adImageBean, AdListener adListener) {
        AdView adView = null;
        // An AdImageBean takes its Context from its view, and an AdActivityBean uses its activity.
        // Any other subclass leaves adView null and is reported as failure code 4.
        if (adImageBean instanceof AdImageBean) {
            adView = new AdView(((AdImageBean) adImageBean).getView().getContext());
        } else if (adImageBean instanceof AdActivityBean) {
            adView = new AdView(((AdActivityBean) adImageBean).getActivity());
        }
        if (adView == null) {
            adListener.onDataLoadAdFailed(4);
        } else {
            adView.showAdView(adImageBean, adListener);
        }
    }

    /**
     * 通过后台去请求广告数据
     */
    private void loadAdData(AbsAdImageBean adImageBean, AdCallback adCallback, String tag) {
        // Pending requests that share this tag are cancelled before the new request is made.
        VolleyManager.getInstance(KlAdSdkLoader.getInstance().getContext()).cancelAllRequest(tag);
        //网络请求
        AdImageDao.getInstance().requestAdData(adImageBean, adCallback, tag);
    }

    /**
     * 广告点击操作
     *
     * @param context
     * @param adRequest
     * @param adResponse
     */
    private void clickLog(Context context, AdRequest adRequest, AdResponse adResponse, AdCreative adCreative) {
        // Each call creates a new log service on the shared Volley request queue, with the second
        // argument passed as given.
        AdEngineLogServiceImpl logsService = new AdEngineLogServiceImpl(VolleyManager.getInstance(context).getRequestQueue(), "1");
        logsService.clicklog(adRequest, adResponse, adCreative);
    }

    private void showReport(Context context, AdResult adResult, AdRequest request, int adPosition) {
        AdEngineLogServiceImpl logsService = new AdEngineLogServiceImpl(VolleyManager.getInstance(context).getRequestQueue(), "1");
        if (adResult.isSuccess()) {
            // adPosition must be a valid index into the creative list of the successful result.
            AdCreative adCreative = adResult.getResult().getAdCreative().get(adPosition);
            logsService.pvlog(request, adResult.getResult(), adCreative);
            // The monitor URL is requested only when it is not the empty string. Failed results
            // send no view log at all.
            String pvMonitorUrl = adCreative.getPvMonitorUrl();
            if (!pvMonitorUrl.equals("")) {
               logsService.sendGetRequest(adCreative.getPvMonitorUrl());
            }
        }
    }

    /**
     * 这个用来发送ClickUrl
     */
    private void sendGetRequest(Context context, String clickUrl) {
        AdEngineLogServiceImpl logsService = new AdEngineLogServiceImpl(VolleyManager.getInstance(context).getRequestQueue(), "1");
        logsService.sendGetRequest(clickUrl);
    }

    private void cancelAllRequest(Context context, String tag) {
        VolleyManager.getInstance(context).cancelAllRequest(tag);
    }

    /**
     * 播放结束上报，发送给后台
     *
     * @param context    上下文
     * @param adRequest  请求
     * @param adResponse 响应
     * @param playTime   播放的时间
     */
    private void playEndReport(Context context, AdRequest adRequest, AdResponse adResponse, Long playTime) {
        AdEngineLogServiceImpl logsService = new AdEngineLogServiceImpl(VolleyManager.getInstance(context).getRequestQueue(), "1");
        logsService.playEndLog(adRequest, adResponse, playTime);
    }

    /**
     * 用户使用完毕，释放ImageView
     */
    public void releaseAdImageView(ImageView imageView) {
        // Recycling frees the bitmap's pixel memory, so the view must not draw it again
        // afterwards. A bitmap that is already recycled is skipped, and any exception is logged
        // rather than thrown.
        if (imageView != null) {
            try {
                Drawable drawable = imageView.getDrawable();
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } catch (Exception e) {
                Log.e("IMAGE_AD", "release ad imageView error :" + e.getMessage());
            }
        }
    }
}
