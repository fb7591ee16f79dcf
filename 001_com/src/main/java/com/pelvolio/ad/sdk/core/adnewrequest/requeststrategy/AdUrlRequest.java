/*
 * Fetches the ad data for one request bean through AdEngineService and reports the outcome to two
 * callbacks: the queue callback, which is told whether to retry, and the bean's result callback,
 * which gets success or failure with a code. startRequest stores the bean and the queue callback
 * in fields and starts a timeout timer for non-preload requests before it sends the call. Both
 * listeners check the timer first, so a reply that comes after the timeout is dropped. The failure
 * codes are -3 for a timeout, 1 for unusable data and -4 for a network error, and success passes
 * null.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.requeststrategy;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvolio.ad.engine.api.AdEngineService;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.engine.api.entity.AdResult;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdRequestInterface;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdRequestResultForThreadCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestHelper;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestTimer;
import com.pelvolio.ad.sdk.core.http.VolleyManager;
import com.pelvolio.ad.sdk.core.log.AdEngineServiceImpl;
import com.pelvolio.ad.sdk.core.util.LogUtil;
import com.pelvolio.ad.sdk.core.util.StringUtil;

/**
 * 请求广告的url：实现类
 */
public class AdUrlRequest implements AdRequestInterface {

    /**
     * 广告请求类
     */
    private AdRequestBean adRequestBean;

    /**
     * 队列线程返回结果的类
     */
    private AdRequestResultForThreadCallback adRequestResultForThreadCallback;

    /**
     * 对请求超时的创建类
     */
    private AdRequestTimer adRequestTimer;

    /**
     * 请求的辅助类
     */
    private AdRequestHelper adRequestHelper = AdRequestHelper.getInstance();

    /**
     * 超时后的回调
     */
    private AdRequestTimer.OnTimerFinish onTimerFinish = new AdRequestTimer.OnTimerFinish() {
        @Override
        public void timerFinish() {
            LogUtil.i("com.pelvolio.ad.sdk", "request url timer finish!");
            // The timer exists only for non-preload requests, so only they can end here. The step
            // ends without a retry and reports code -3.
            adRequestResultForThreadCallback.requestEndIsNeedRetry(false);
            adRequestBean.getAdRequestResultCallback().requestUrlResult(false, adRequestBean, -3);
        }
    };

    @Override
    public void startRequest(AdRequestBean imageAdRequestBean, AdRequestResultForThreadCallback adRequestResultForThreadCallback) {
        // Both fields must be set before initTimeOut, which reads adRequestBean, and before any
        // listener runs, because the private helpers read the fields and not the parameters.
        this.adRequestBean = imageAdRequestBean;
        this.adRequestResultForThreadCallback = adRequestResultForThreadCallback;
        initTimeOut();
        // A final local copy lets the anonymous listeners use the bean.
        final AdRequestBean adRequestBean = imageAdRequestBean;
        LogUtil.i("com.pelvolio.ad.sdk", "start request url !");
        AdEngineService engineService = new AdEngineServiceImpl(VolleyManager.getInstance(imageAdRequestBean.getContext()).getRequestQueue(), new Response.Listener<AdResult>() {

            @Override
            public void onResponse(AdResult response) {
                // isTimeOut also cancels a running timer, so a reply in time stops onTimerFinish
                // from firing. A reply after expiry is ignored because the timer path has already
                // reported.
                if (!isTimeOut()) {
                    if (response == null) {
                        requestSuccessDataNull();
                    } else {
                        AdResponse adResponse = response.getResult();

                        // A missing response body or creative list ends as unusable data (code 1),
                        // the same as a null result.
                        if (adResponse == null || adResponse.getAdCreative() == null) {
                            requestSuccessDataNull();
                            return;
                        }
                        if (adResponse.getAdCreative().size() <= 0) {
                            requestSuccessDataNull();
                            return;
                        }
                        // 判断是否是图片广告
                        if (adRequestBean.getAdType() == AdRequestHelper.TYPE_IMAGE && StringUtil.isEmpty(adResponse.getAdCreative().get(0).getImageUrl())) {
                            requestSuccessDataNull();
                            return;
                        }
                        // 判断是否是音频广告
                        if (adRequestBean.getAdType() == AdRequestHelper.TYPE_AUDIO && StringUtil.isEmpty(adResponse.getAdCreative().get(0).getAudioUrl())) {
                            requestSuccessDataNull();
                            return;
                        }

                        // The response is stored on the bean before the callback runs, so the
                        // receiver can read it from the bean it is given.
                        adRequestBean.setAdResponse(adResponse);
                        adRequestResultForThreadCallback.requestEndIsNeedRetry(false);
                        adRequestBean.getAdRequestResultCallback().requestUrlResult(true, adRequestBean, null);

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isTimeOut()) {
                    // A network error passes through the retry logic with code -4.
                    requestError(-4);
                }
            }
        }, adRequestBean.getTag());

        // showAd only sends the request, and the listeners above run later when the reply arrives.
        engineService.showAd(adRequestBean.getAdRequest());
    }

    /**
     * 请求成功，但是数据不对
     */
    private void requestSuccessDataNull() {
        LogUtil.i("com.pelvolio.ad.sdk", "request url success but data is null !");
        // Unusable data is never retried.
        adRequestResultForThreadCallback.requestEndIsNeedRetry(false);
        adRequestBean.getAdRequestResultCallback().requestUrlResult(false, adRequestBean, 1);
    }

    /**
     * 请求出错
     */
    private void requestError(int error) {
        // isNeedRetry returns false for non-preload beans and for ids missing from the helper
        // list, so only registered preload requests are retried. For example, a retry count of 0
        // or 1 gives a retry, and a count of 2 stops it.
        if (!adRequestHelper.isNeedRetry(adRequestBean.getId(), AdRequestHelper.STATE_REQUEST_URL)) {
            LogUtil.i("com.pelvolio.ad.sdk", "request url error, no need retry !");
            adRequestResultForThreadCallback.requestEndIsNeedRetry(false);
            adRequestBean.getAdRequestResultCallback().requestUrlResult(false, adRequestBean, error);
        } else {
            LogUtil.i("com.pelvolio.ad.sdk", "request url error, need retry !");
            // The count is raised before the retry is signalled, so the next isNeedRetry check
            // sees the new value.
            adRequestHelper.retry(adRequestBean.getId(), AdRequestHelper.STATE_REQUEST_URL);
            adRequestResultForThreadCallback.requestEndIsNeedRetry(true);
        }
    }

    /**
     * 初始化超时的判断
     */
    private void initTimeOut() {
        // Preload requests get no timer, so adRequestTimer stays null for them. isTimeOut checks
        // the same flag before it touches the timer.
        if (!adRequestBean.getAdOption().isPreload()) {
            LogUtil.i("com.pelvolio.ad.sdk", "start request url, is no preload, start timer!");
            adRequestTimer = new AdRequestTimer();
            adRequestTimer.startTimeOutCheck(adRequestBean.getAdOption().getTimeOut(), onTimerFinish);
        }
    }

    /**
     * 超时判断
     */
    private boolean isTimeOut() {
        boolean result = false;
        if (!adRequestBean.getAdOption().isPreload()) {
            // When isTimeClose is false the timer is cancelled as a side effect, so only the first
            // reply checked in time counts.
            if (adRequestTimer.isTimeClose()) {
                result = true;
            } else {
                adRequestTimer.cancelTimeOutCheck();
            }
        }
        return result;
    }
}
