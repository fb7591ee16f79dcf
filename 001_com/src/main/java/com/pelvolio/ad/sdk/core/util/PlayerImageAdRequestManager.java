/*
 * Requests an image ad for an ImageView placed beside a player, then hands the first creative to
 * the shared file download manager. A flag in the shared helper singleton allows one such request
 * at a time across instances. init drops a call while the flag is set. The flag is cleared when
 * the download finishes or errors, when the creative can't be used, or when a request fails and no
 * retry is needed. Each URL attempt arms a ten-second retry that re-requests while the helper says
 * one is needed; a successful result cancels it.
 */
package com.pelvolio.ad.sdk.core.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.engine.api.entity.AdResult;
import com.pelvolio.ad.sdk.core.bean.AbsAdImageBean;
import com.pelvolio.ad.sdk.core.bean.AdFileDownloadTaskBean;
import com.pelvolio.ad.sdk.core.http.VolleyManager;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.listener.GeneralCallback;

import java.util.List;

/**
 * 播放器旁边预览图广告请求
 */
public class PlayerImageAdRequestManager {

    private String mTag = "PlayerImageAdRequestManager";

    PlayerImageAdRequestManagerHelper helper =
            PlayerImageAdRequestManagerHelper.getInstance();

    AbsAdImageBean absAdImageBean;

    AdRequest adRequest;
    AdResponse adResponse;

    AdListener adListener;
    Context context;
    ImageView imageView;

    /**
     * new Handler() binds to the Looper of the thread that constructs this object, so that thread
     * needs a Looper, and retries run on it.
     */
    Handler mHandler = new Handler();

    public void init(AbsAdImageBean adImageBean, AdRequest adRequest,
                     AdListener listener, Context context, ImageView imageView) {
        if (helper.isHasOldRequest()) {   //如果有请求中的数据，丢弃当前请求
            return;
        }

        this.absAdImageBean = adImageBean;
        this.adListener = listener;
        this.context = context;
        this.imageView = imageView;
        this.adRequest = adRequest;
        // 拿出变量给公用类判断是否有旧正在网络请求的数据
        helper.setHasOldRequest(true);

        // Both counters start at zero for this request; each URL attempt and each download attempt
        // increments its counter through the helper.
        helper.setDownloadFileCount(0);
        helper.setRequestUrlCount(0);

        beginRequestURL();
    }

    /**
     * 开始请求url
     */
    void beginRequestURL() {
        // Every attempt, including each retry from runnableRequest, increments the request count
        // before calling requestUrl.
        helper.addRequestUrlCount();
        requestUrl();
        //延迟十秒如果还是没消息，需要重新请求网络
        mHandler.postDelayed(runnableRequest, 10000);
    }

    /**
     * 请求网络url结束
     *
     * @param isOk  是否成功
     * @param error 错误回调，成功则无效
     */
    void requestUrlEnd(boolean isOk, int error) {
        // On a failure while the helper still wants a retry, nothing happens here and the pending
        // runnableRequest tries again. Only when no retry is needed is the error reported, the
        // retry cancelled and the flag cleared.
        if (!isOk) {
            if (!helper.isNeedRequest()) {
                adListener.onDataLoadAdFailed(error);
                mHandler.removeCallbacks(runnableRequest);
                // 清空旧数据变量,可以继续请求
                helper.setHasOldRequest(false);
            }
        } else {
            mHandler.removeCallbacks(runnableRequest);
        }
    }

    Runnable runnableRequest = new Runnable() {
        @Override
        public void run() {
            // A success has already removed this runnable, so it fires only after a failure or no
            // answer, and it re-arms itself through beginRequestURL.
            if (helper.isNeedRequest()) {
                beginRequestURL();
            }
        }
    };

    public void requestUrl() {
        VolleyManager volleyManager = VolleyManager.getInstance(context);
        if (volleyManager != null) {
            // Pending requests with this tag are cancelled first, so a retry replaces an attempt
            // still in flight instead of running alongside it.
            volleyManager.cancelAllRequest(mTag);
        }
        RequestNetUtil.getInstance().requestAd(context, adRequest, new GeneralCallback() {
            @Override
            public void onResult(Object o) {
                // Any result that is not an AdResult is treated like an error and reported with
                // code 4.
                if (o instanceof AdResult) {
                    adResponse = ((AdResult) o).getResult();
                    //返回adResponse才算成功
                    if (adListener != null) {
                        adListener.onGetAdData(adRequest, adResponse);
                    }
                    //先通过AdListener返回，再执行请求网络callback
                    requestUrlEnd(true, 0);
                    // The download starts only after the listener has the data and the retry has
                    // been cancelled; a null response then fails with code 1 inside downloadFile.
                    beginDownloadFile();
                } else {
                    requestUrlEnd(false, 4);
                }
            }

            @Override
            public void onError(int i) {
                requestUrlEnd(false, 4);
            }

            @Override
            public void onException(Throwable throwable) {
                requestUrlEnd(false, -1);
            }
        }, mTag);
    }

    /**
     * 开始请求下载
     */
    void beginDownloadFile() {
        helper.addDownloadFileCount();
        downloadFile();
    }

    /**
     * 下载文件结束
     */
    void downloadFileEnd() {
        // Only clears the in-flight flag so that the next init can proceed; it notifies no
        // listener.
        helper.setHasOldRequest(false);
    }

    /**
     * Only the first creative is used. A missing response, an empty creative list or an empty
     * image URL clears the in-flight flag and reports error 1. Otherwise the flag is cleared from
     * the download callback below.
     */
    public void downloadFile() {
        absAdImageBean.getAdOption();

        if (adResponse == null) {
            downloadFileEnd();
            adListener.onDataLoadAdFailed(1);
        } else {
            List<AdCreative> adCreative = adResponse.getAdCreative();
            if (adCreative == null) {
                downloadFileEnd();
                adListener.onDataLoadAdFailed(1);
            } else if (adCreative.size() < 1) {
                downloadFileEnd();
                adListener.onDataLoadAdFailed(1);
            } else {
                AdCreative mAdCreative = adCreative.get(0);
                String imgUrl = mAdCreative.getImageUrl();
                // The zone id becomes the task's ad id, as a string.
                String adId = String.valueOf(adRequest.getAdZone().getAdZoneId());
                if (StringUtil.isEmpty(imgUrl)) {
                    downloadFileEnd();
                    adListener.onDataLoadAdFailed(1);
                } else {
                    String preLoadAdUrl = mAdCreative.getImageUrl();
                    if (!TextUtils.isEmpty(preLoadAdUrl)) {
                        // No URL is set on the task directly; the task gets only the picture type,
                        // the request and response pair and the zone id.
                        AdFileDownloadTaskBean taskBean = new AdFileDownloadTaskBean();
                        taskBean.setAdType(AdFileStoreUtil.AD_TYPE_PIC);
                        taskBean.setAdRequestAndResponse(adRequest, adResponse);
                        taskBean.setAdId(adId);
                        AdFIleDownloadManager.getInstance().addDownloadTask(taskBean, new SimpleFileDownloader.DownloadStatusListener() {
                            @Override
                            public void onDownloadResult
                                    (AdFileDownloadTaskBean fileDownloadTaskBean) {
                                int status = fileDownloadTaskBean.getDonwloadStatus();
                                // Intermediate statuses keep the flag set. Only an error or a
                                // finished download releases it, and neither case calls
                                // adListener.
                                if (status == AdFileDownloadTaskBean.DOWNLOAD_STATUS_ERROR
                                        || status == AdFileDownloadTaskBean.DOWNLOAD_STATUS_FINISHED) {
                                    downloadFileEnd();
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
