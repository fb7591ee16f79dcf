/*
 * An ImageView that fetches and shows a picture ad for an ad place. showAdView checks the SDK and
 * bean state, reports each failure to the AdListener as a numeric code, and builds or reuses an
 * AdRequest for the ad place. The bean's option then chooses one of two paths. Without preloading,
 * pending requests under this view's tag are cancelled, a new ad is requested, and the response
 * goes to RequestNetUtil for display. With preloading, the picture stored on disk is shown first,
 * its click and display reports are wired from the stored request/response pair, the stored
 * pictures are deleted, and PlayerImageAdRequestManager is initialised.
 */
package com.pelvolio.ad.sdk.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.engine.api.entity.AdResult;
import com.pelvolio.ad.engine.api.entity.AdZone;
import com.pelvolio.ad.engine.api.entity.Channel;
import com.pelvolio.ad.engine.api.entity.Device;
import com.pelvolio.ad.engine.api.entity.User;
import com.pelvolio.ad.sdk.core.bean.AbsAdImageBean;
import com.pelvolio.ad.sdk.core.bean.AdActivityBean;
import com.pelvolio.ad.sdk.core.bean.AdImageBean;
import com.pelvolio.ad.sdk.core.http.VolleyManager;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.listener.GeneralCallback;
import com.pelvolio.ad.sdk.core.log.AdEngineLogServiceImpl;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片广告投放类
 */
public class AdView extends ImageView {

    private static final String LOG_TAG = "com.pelvolio.ad.sdk";
    /**
     * Created in each constructor and used only by the preload path.
     */
    PlayerImageAdRequestManager playerImageAdRequestManager;
    /**
     * Request cache keyed by ad place id, local to this view instance. A cached request keeps its
     * device, zone and size config, and only its channel and user are refreshed on reuse.
     */
    private Map<Long, AdRequest> sAdRequestMap = new ConcurrentHashMap<>();
    /**
     * Volley tag shared by this view's ad requests, so adNoPreload can cancel earlier ones before
     * sending a new one.
     */
    private String mTag = "adView";
    /**
     * Last request built by showAdView. The network callbacks read this field when they run, so a
     * later showAdView call changes the request that an earlier pending callback reports.
     */
    private AdRequest adRequest;


    public AdView(Context context) {

        super(context);
        if (playerImageAdRequestManager == null) {
            playerImageAdRequestManager = new PlayerImageAdRequestManager();
        }
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (playerImageAdRequestManager == null) {
            playerImageAdRequestManager = new PlayerImageAdRequestManager();
        }
    }

    private AdRequest getAdRequest(AbsAdImageBean adImageBean) {
        long adZoneId = adImageBean.getAdPlaceId();
        String uId = adImageBean.getUid();
        Channel channel = new Channel();
        channel.setChannelId(KlAdSdkLoader.getInstance().getChannel());

        // A cached request gets a fresh channel and user, but its size config is not rebuilt. A
        // changed width or height in later calls therefore has no effect for that ad place.
        if (sAdRequestMap.containsKey(adZoneId)) {
            AdRequest adrequest = sAdRequestMap.get(adZoneId);
            adrequest.setChannel(channel);
            // An empty user id is sent as "0" on both branches.
            if (StringUtil.isEmpty(uId)) {
                uId = "0";
            }
            AdRequest cachedRequest = sAdRequestMap.get(adZoneId);
            if (cachedRequest != null) {
                cachedRequest.setUser(new User(uId));
            }
            return adrequest;
        } else {
            AdRequest adrequest = new AdRequest();
            if (StringUtil.isEmpty(uId)) {
                uId = "0";
            }

            adrequest.setChannel(channel);
            adrequest.setUser(new User(uId));
            adrequest.setDevice(getDevice(adrequest));
            adrequest.setAdZone(new AdZone(adZoneId));
            // Size config is sent only when both width and height are positive. For example,
            // 800x480 gives {picWidth=800, picHeight=480}.
            if (adImageBean.getAdOption() != null
                    && adImageBean.getAdOption().getAdPicWidth() > 0 && adImageBean.getAdOption().getAdPicHeight() > 0) {
                HashMap<String, String> picConfigMap = new HashMap<>();
                picConfigMap.put("picWidth", String.valueOf(adImageBean.getAdOption().getAdPicWidth()));
                picConfigMap.put("picHeight", String.valueOf(adImageBean.getAdOption().getAdPicHeight()));
                adrequest.setConfig(picConfigMap);
            }

            sAdRequestMap.put(adZoneId, adrequest);
            return adrequest;
        }
    }

    /**
     * Builds the device info from the SDK loader and also sets it on the passed request, so the
     * setDevice call in getAdRequest assigns the same object again.
     */
    private Device getDevice(AdRequest adRequest) {
        Device device = new Device();
        KlAdSdkLoader klAdSdkLoader = KlAdSdkLoader.getInstance();
        device.setDeviceId(DeviceUtil.getUdid(klAdSdkLoader.getContext()));
        device.setDeviceType(klAdSdkLoader.getDeviceType());
        device.setOsType(Device.OsType.ANDROID);
        device.setAppId(klAdSdkLoader.getAppId());
        device.setOsVersion(klAdSdkLoader.getOsVersion());
        String appVersion = klAdSdkLoader.getAppVersion();
        device.setAppVersion(appVersion);
        device.setSdkVersion("1.1.5");
        adRequest.setDevice(device);
        return device;
    }

    /**
     * @param adImageBean 初始化的AbsAdImageBean
     * @param adListener  广告回调
     */
    public void showAdView(final AbsAdImageBean adImageBean, final AdListener adListener) {
        // Without a listener nothing happens, because every outcome is reported through it.
        if (adListener == null) {
            return;
        }

        // The start callback fires before any check, so a listener may see a start immediately
        // followed by a failure code.
        adListener.onDataLoadingStarted();

        KlAdSdkLoader klSdkVehicle = KlAdSdkLoader.getInstance();
        if (!klSdkVehicle.isInitAppId()) {
            adListener.onDataLoadAdFailed(6);
            return;
        }

        // A view-based bean needs its host view and an activity-based bean needs its activity. If
        // either is missing, the call fails with code 4.
        if (adImageBean instanceof AdImageBean && ((AdImageBean) adImageBean).getView() == null) {
            adListener.onDataLoadAdFailed(4);
            return;
        }
        if (adImageBean instanceof AdActivityBean && ((AdActivityBean) adImageBean).getActivity() == null) {
            adListener.onDataLoadAdFailed(4);
            return;
        }

        // An ad place id of -1 is rejected with code 5 before any request is built.
        if (adImageBean.getAdPlaceId() == -1) {
            adListener.onDataLoadAdFailed(5);
            return;
        }

        String uid = klSdkVehicle.getUserId();
        adImageBean.setUid(uid);
        adRequest = getAdRequest(adImageBean);

        if (adRequest == null) {
            adListener.onDataLoadAdFailed(5);
            return;
        }

        // If the bean has no option, no request is sent and the listener receives no further
        // callback after the start.
        if (adImageBean != null && adImageBean.getAdOption() != null) {
            if (adImageBean.getAdOption().isLoadNextAD()) {
                adPreload(adImageBean, adListener);
            } else {
                // The helper's end flag is cleared before a fresh request. Every failure callback
                // in adNoPreload sets it again.
                PlayerImageAdRequestManagerHelper.getInstance().setShowEnd(false);
                adNoPreload(adImageBean, adListener);
            }
        }

    }

    private void adNoPreload(final AbsAdImageBean adImageBean, final AdListener adListener) {
        // Earlier requests made under this view's tag are cancelled before the new one is sent.
        VolleyManager.getInstance(getContext()).cancelAllRequest(mTag);
        RequestNetUtil.getInstance().requestAd(getContext(), adRequest, new GeneralCallback() {

            @Override
            public void onResult(Object t) {
                // Any result that is not an AdResult counts as failure code 4, the same as
                // onError. Exceptions are reported as -1.
                if (t instanceof AdResult) {
                    AdResponse adResponse = ((AdResult) t).getResult();
                    if (adListener != null) {
                        // The request and response go to the listener before RequestNetUtil
                        // displays the image.
                        adListener.onGetAdData(adRequest, adResponse);
                    }
                    RequestNetUtil.getInstance()
                            .showSuccessImg(adImageBean, adResponse, AdView.this, adRequest, adListener, getContext());
                } else {
                    adListener.onDataLoadAdFailed(4);
                    PlayerImageAdRequestManagerHelper.getInstance().setShowEnd(true);
                }
            }

            @Override
            public void onError(int code) {
                adListener.onDataLoadAdFailed(4);
                PlayerImageAdRequestManagerHelper.getInstance().setShowEnd(true);
            }

            @Override
            public void onException(Throwable throwable) {
                adListener.onDataLoadAdFailed(-1);
                PlayerImageAdRequestManagerHelper.getInstance().setShowEnd(true);
            }
        }, mTag);
    }

    private void adPreload(final AbsAdImageBean adImageBean, final AdListener adListener) {
        // The stored picture is shown synchronously before the manager is initialised to handle
        // the next ad.
        showPreload(adImageBean, adListener);
        playerImageAdRequestManager.init(adImageBean, adRequest, adListener, getContext(), this);
    }

    private void showPreload(final AbsAdImageBean absAdImageBean, AdListener adListener) {
        String preAdPicFilePath = AdFileStoreUtil.getInstance().getAdFilePath(AdFileStoreUtil.AD_TYPE_PIC);
        // An empty path means no picture is stored. The bean is still shown with a null bitmap,
        // but there is no onAdViewShow call, no click handler and no report.
        if (TextUtils.isEmpty(preAdPicFilePath)) {
            absAdImageBean.show(getContext(), null, this, absAdImageBean.getAdOption());
        } else {
            // BitmapFactory.decodeFile returns null for a file it cannot decode, so the bean may
            // receive a null bitmap here as well.
            Bitmap imageBitmap = BitmapFactory.decodeFile(preAdPicFilePath);
            absAdImageBean.show(getContext(), imageBitmap, this, absAdImageBean.getAdOption());
            adListener.onAdViewShow(1);

            // The pair stored with the picture supplies the request and response used for click
            // and display logging, cast in the order getAdReport fills them. A null result skips
            // both.
            Object[] report = AdFileStoreUtil.getInstance().getAdReport(AdFileStoreUtil.AD_TYPE_PIC);
            if (report != null && report.length > 0) {
                final AdRequest adRequest = (AdRequest) report[0];
                final AdResponse adResponse = (AdResponse) report[1];

                setAdOnClick(this, adRequest, adResponse, adListener);

                // 上报广告展示
                reportAdPicDisplay(getContext(), adRequest, adResponse);
            }
            // Stored pictures are removed after showing so the same one is not shown again. The
            // report files in the report folder are not deleted here.
            AdFileStoreUtil.getInstance().deleteAdFile(AdFileStoreUtil.AD_DIR_TYPE_COMMON, AdFileStoreUtil.AD_TYPE_PIC);
        }
    }

    /**
     * 设置广告点击事件
     *
     * @param imageView  图片广告展示对象
     * @param adRequest  请求对象
     * @param adResponse 响应的对象
     */
    private void setAdOnClick(final ImageView imageView, final AdRequest adRequest, final AdResponse adResponse,
                              final AdListener adListener) {
        // This listener replaces any earlier click listener set on the view.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first creative is used, and only when ListUtils.equalsNull is false for
                // the creative list. Otherwise the click does nothing.
                if (!ListUtils.equalsNull(adResponse.getAdCreative())) {
                    AdCreative adCreative = adResponse.getAdCreative().get(0);

                    AdEngineLogServiceImpl adEngineLogService = new AdEngineLogServiceImpl(
                            VolleyManager.getInstance(imageView.getContext()).getRequestQueue(), "");

                    // 广告点击日志上报事件
                    adEngineLogService.clicklog(adRequest, adResponse, adCreative);
                    // The click log is sent before the monitor URL. When StringUtil.isEmpty is
                    // true for the click URL, the listener receives "" instead, so it is called
                    // once for each click that has a creative.
                    String clickUrl = adCreative.getClickUrl();
                    String clickMonitorUrl = adCreative.getClickMonitorUrl();
                    if (!StringUtil.isEmpty(clickMonitorUrl)) {
                        // 上报广告第三方监测地址的内容
                        adEngineLogService.sendGetRequest(clickMonitorUrl);
                    }
                    if (StringUtil.isEmpty(clickUrl)) {
                        // 启动广告点击事件
                        adListener.onAdViewClick("");
                    } else {
                        // 启动广告点击事件
                        adListener.onAdViewClick(clickUrl);
                    }
                }
            }
        });
    }

    /**
     * 上报广告图片展示
     */
    private void reportAdPicDisplay(Context context, AdRequest adRequest, AdResponse adResponse) {
        // A new log service is built for each report on the shared Volley request queue.
        AdEngineLogServiceImpl adEngineLogService = new AdEngineLogServiceImpl(
                VolleyManager.getInstance(context).getRequestQueue(), "");
        // As with clicks, only the first creative is logged, followed by its page-view monitor URL
        // if one is set.
        if (!ListUtils.equalsNull(adResponse.getAdCreative())) {
            AdCreative adCreative = adResponse.getAdCreative().get(0);
            // 广告展示日志上报方法
            adEngineLogService.pvlog(adRequest, adResponse, adCreative);
            if (!TextUtils.isEmpty(adCreative.getPvMonitorUrl())) {
                // 上报广告第三方监测记录
                adEngineLogService.sendGetRequest(adCreative.getPvMonitorUrl());
            }
        }
    }
}
