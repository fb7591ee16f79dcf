/*
 * Fetches ad data from the ad engine over Volley and shows image ads in an ImageView. Each
 * requestAd call wraps AdEngineServiceImpl and forwards the AdResult, or error code -1, to the
 * caller's callback. showSuccessImg uses the first creative of a response in one of two modes. In
 * preload mode it reports the previously stored picture and queues the new one for download. In
 * direct mode it loads the picture with AQuery while a CountDownTimer flags a timeout. Display and
 * click each send an engine log plus an optional monitor URL, and ended attempts set
 * PlayerImageAdRequestManagerHelper's isShowEnd flag.
 */
package com.pelvolio.ad.sdk.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.pelvolio.ad.engine.api.AdEngineService;
import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.engine.api.entity.AdResult;
import com.pelvolio.ad.sdk.core.bean.AbsAdImageBean;
import com.pelvolio.ad.sdk.core.bean.AdActivityBean;
import com.pelvolio.ad.sdk.core.bean.AdFileDownloadTaskBean;
import com.pelvolio.ad.sdk.core.bean.AdImageBean;
import com.pelvolio.ad.sdk.core.bean.AdOption;
import com.pelvolio.ad.sdk.core.http.VolleyManager;
import com.pelvolio.ad.sdk.core.listener.AdCallback;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.listener.GeneralCallback;
import com.pelvolio.ad.sdk.core.log.AdEngineLogServiceImpl;
import com.pelvolio.ad.sdk.core.log.AdEngineServiceImpl;

import java.io.InputStream;
import java.util.List;

/**
 * 图片广告获取工具类
 */
public class RequestNetUtil {

    /**
     * Shared by every call on the singleton. Each direct-mode load replaces the timer and resets
     * the flag that the image callback reads.
     */
    private CountDownTimer countDownTimer;
    private boolean isLoadPicTimeOut;

    private RequestNetUtil() {
    }

    /**
     * 返回单例对象
     *
     * @return this
     */
    public static RequestNetUtil getInstance() {
        return RequestNetUtil.InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final RequestNetUtil INSTANCE = new RequestNetUtil();
    }

    /**
     * 加载广告
     */

    public void requestAd(Context context, final AdRequest adRequest, final AdCallback adCallback, String accessToken) {

        // Each call builds a new AdEngineServiceImpl bound to the shared Volley request queue. A
        // success passes the result together with the original request; any VolleyError is
        // reported as -1.
        AdEngineService adEngineService = new AdEngineServiceImpl(VolleyManager.getInstance(context).getRequestQueue(), new Response.Listener<AdResult>() {
            @Override
            public void onResponse(AdResult response) {
                if (adCallback != null) {
                    adCallback.onResult(response, adRequest);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (adCallback != null) {
                    adCallback.onError(-1);
                }

            }
        }, accessToken);
        // Sends the request; the listeners above receive the outcome asynchronously.
        adEngineService.showAd(adRequest);
    }


    /**
     * 数据请求
     */
    public void requestAd(Context context, final AdRequest mAdRequest, final GeneralCallback generalCallback, String assessToken) {
        // A null request fails at once with code 1, which is distinct from the -1 used for network
        // errors.
        if (mAdRequest == null) {
            generalCallback.onError(1);
            return;
        }
        AdEngineService adEngineService = new AdEngineServiceImpl(VolleyManager.getInstance(context).getRequestQueue(), new Response.Listener<AdResult>() {
            @Override
            public void onResponse(AdResult adResult) {
                if (generalCallback != null) {
                    generalCallback.onResult(adResult);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (generalCallback != null) {
                    generalCallback.onError(-1);
                }

            }
        }, assessToken);
        adEngineService.showAd(mAdRequest);
    }

    /**
     * 展示默认图片
     */
    public void showErrorImg(AbsAdImageBean imageBean, ImageView imageView, AdListener adListener) {

        Context context = null;

        // The context comes from the bean's view or from its Activity. Any other subclass leaves
        // it null.
        if (imageBean instanceof AdImageBean) {
            AdImageBean abI = (AdImageBean) imageBean;
            context = abI.getView().getContext();
        } else if (imageBean instanceof AdActivityBean) {
            AdActivityBean avB = (AdActivityBean) imageBean;
            context = avB.getActivity();
        }

        AdOption adOption = imageBean.getAdOption();
        /**
         * 加载默认图片
         */
        if (adOption.getDefaultPic() != 0) {
            Resources res = context.getResources();
            InputStream is = res.openRawResource(adOption.getDefaultPic());
            Bitmap mBitmap = BitmapFactory.decodeStream(is);
            // onAdViewShow(1) marks the default picture, while showSuccessImg reports 2 for a
            // downloaded one.
            imageBean.show(context, mBitmap, imageView, adOption);
            if (adListener != null)
                adListener.onAdViewShow(1);
        }
    }

    /**
     * 下载广告图片
     */
    public void showSuccessImg(AbsAdImageBean object, AdResponse response, final ImageView imageView, final AdRequest mAdRequest, final AdListener adListener, final Context context) {
        long timeOut = object.getAdOption().getTimeOut();
        final AdOption adOption = object.getAdOption();
        // Each failure path (no response, a null or empty creative list, an empty image URL) marks
        // the display as ended and reports code 1.
        if (response == null) {
            PlayerImageAdRequestManagerHelper.getInstance().setShowEnd(true);
            adListener.onDataLoadAdFailed(1);
        } else {
            List<AdCreative> adCreative = response.getAdCreative();
            if (adCreative == null) {
                PlayerImageAdRequestManagerHelper.getInstance().setShowEnd(true);
                adListener.onDataLoadAdFailed(1);
            } else if (adCreative.size() < 1) {
                PlayerImageAdRequestManagerHelper.getInstance().setShowEnd(true);
                adListener.onDataLoadAdFailed(1);
            } else {
                final AdCreative mAdCreative = adCreative.get(0);
                final String imgUrl = mAdCreative.getImageUrl();

                // The ad zone id becomes the ad id, which names the downloaded file.
                final String adId = String.valueOf(mAdRequest.getAdZone().getAdZoneId());
                if (StringUtil.isEmpty(imgUrl)) {
                    PlayerImageAdRequestManagerHelper.getInstance().setShowEnd(true);
                    adListener.onDataLoadAdFailed(1);
                } else {
                    // Preload mode, also taken when there is no option. Nothing is drawn into
                    // imageView here. The previously stored picture's request and response get the
                    // click handler and display report. Its file is then deleted, and the current
                    // creative's picture is queued for download.
                    if (adOption == null || adOption.isLoadNextAD()) {
                        /**
                         * 判断上次的静态资源是否展示过
                         */
                        if (!TextUtils.isEmpty(AdFileStoreUtil.getInstance().getAdFilePath(AdFileStoreUtil.AD_TYPE_PIC))) {
                            // The report array is read as the stored request at index 0 and the
                            // stored response at index 1.
                            Object[] report = AdFileStoreUtil.getInstance().getAdReport(AdFileStoreUtil.AD_TYPE_PIC);

                            if (report != null && report.length > 0) {
                                AdRequest adRequest = (AdRequest) report[0];
                                AdResponse adResponse = (AdResponse) report[1];
                                setAdOnClick(imageView, adRequest, adResponse, adListener);
                                reportAdPicDisplay(imageView.getContext(), adRequest, adResponse);
                            }
                            AdFileStoreUtil.getInstance().deleteAdFile(AdFileStoreUtil.AD_DIR_TYPE_COMMON, AdFileStoreUtil.AD_TYPE_PIC);
                        }

                        if (!TextUtils.isEmpty(mAdCreative.getImageUrl())) {
                            // SimpleFileDownloader reads the type, the request/response pair and
                            // the ad id from this bean to pick the URL and store the file.
                            AdFileDownloadTaskBean taskBean = new AdFileDownloadTaskBean();
                            taskBean.setAdType(AdFileStoreUtil.AD_TYPE_PIC);
                            taskBean.setAdRequestAndResponse(mAdRequest, response);
                            taskBean.setAdId(adId);
                            // The download result is only read here. The stored file is picked up
                            // on a later call through getAdFilePath(AD_TYPE_PIC).
                            AdFIleDownloadManager.getInstance().addDownloadTask(taskBean, new SimpleFileDownloader.DownloadStatusListener() {
                                @Override
                                public void onDownloadResult(AdFileDownloadTaskBean fileDownloadTaskBean) {
                                    fileDownloadTaskBean.getDonwloadStatus();
                                }
                            });
                        }
                    } else {
                        // Direct mode: clear the timeout flag and start the timer before loading.
                        // The load uses AQuery with its memory and file caching turned off.
                        isLoadPicTimeOut = false;
                        startTimeOutCheck(timeOut);
                        AQuery aq = new AQuery(context);
                        aq.id(imageView).image(mAdCreative.getImageUrl(), false, false, 0, 0, new BitmapAjaxCallback() {
                            @Override
                            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

                                // The display is marked ended and the timer stopped first. If the
                                // timer already finished, the late image is dropped and -3
                                // reported. A null bitmap reports nothing.
                                PlayerImageAdRequestManagerHelper.getInstance().setShowEnd(true);

                                cancelTimeOutCheck();

                                if (isLoadPicTimeOut) {
                                    adListener.onDataLoadAdFailed(-3);
                                } else {
                                    if (bm != null) {
                                        object.show(context, bm, imageView, adOption);
                                        adListener.onAdViewShow(2);
                                        // The click handler and display report use the current
                                        // request and response, whereas preload mode uses the
                                        // stored ones.
                                        setAdOnClick(imageView, mAdRequest, response, adListener);
                                        reportAdPicDisplay(imageView.getContext(), mAdRequest, response);
                                    }
                                }

                            }
                        });
                    }
                }
            }
        }
    }

    private void reportAdPicDisplay(Context context, AdRequest request, AdResponse adResponse) {
        // Built with an empty token. Nothing is sent when the response has no creatives.
        AdEngineLogServiceImpl adEngineLogService = new AdEngineLogServiceImpl(VolleyManager.getInstance(context).getRequestQueue(), "");
        if (!ListUtils.equalsNull(adResponse.getAdCreative())) {
            AdCreative adCreative = adResponse.getAdCreative().get(0);
            // Logs a page view for the first creative, then fires a GET to its pv monitor URL if
            // one is set.
            adEngineLogService.pvlog(request, adResponse, adCreative);
            if (!TextUtils.isEmpty(adCreative.getPvMonitorUrl())) {
                adEngineLogService.sendGetRequest(adCreative.getPvMonitorUrl());
            }
        }
    }


    private void setAdOnClick(final ImageView imageView, final AdRequest adRequest, final AdResponse adResponse,
                              final AdListener adListener) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a response without creatives does nothing. Otherwise it sends the
                // click log, then the click monitor GET, then hands the listener the click URL, or
                // "" when none is set.
                if (!ListUtils.equalsNull(adResponse.getAdCreative())) {
                    AdCreative adCreative = adResponse.getAdCreative().get(0);
                    AdEngineLogServiceImpl adEngineLogService = new AdEngineLogServiceImpl(VolleyManager.getInstance(imageView.getContext()).getRequestQueue(), "");

                    adEngineLogService.clicklog(adRequest, adResponse, adCreative);
                    String clickUrl = adCreative.getClickUrl();
                    String clickMonitorUrl = adCreative.getClickMonitorUrl();
                    if (!StringUtil.isEmpty(clickMonitorUrl)) {
                        adEngineLogService.sendGetRequest(clickMonitorUrl);
                    }
                    if (StringUtil.isEmpty(clickUrl)) {
                        adListener.onAdViewClick("");
                    } else {
                        adListener.onAdViewClick(clickUrl);
                    }
                }
            }
        });
    }

    private void startTimeOutCheck(long timeOut) {
        // Counts timeOut milliseconds with ticks once a second, and onTick does nothing. For
        // example, a timeOut of 3000 sets the timeout flag after three seconds unless the image
        // callback cancels the timer first.
        countDownTimer = new CountDownTimer(Long.parseLong(String.valueOf(timeOut)), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                isLoadPicTimeOut = true;

                PlayerImageAdRequestManagerHelper.getInstance().setShowEnd(true);
            }
        }.start();
    }

    /**
     * Sets isShowEnd only once a timer has been created.
     */
    private void cancelTimeOutCheck() {
        if (countDownTimer != null) {
            PlayerImageAdRequestManagerHelper.getInstance().setShowEnd(true);
            countDownTimer.cancel();
        }
    }
}
