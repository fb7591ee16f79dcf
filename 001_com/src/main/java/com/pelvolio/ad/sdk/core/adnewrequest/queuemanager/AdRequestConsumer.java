/*
 * Worker loop that takes one ad request bean from the shared blocking queue and hands it to a
 * request context, which picks a URL, image or audio strategy. The strategy reports back through
 * the callback built in the constructor, which either schedules a retry or stops the loop. While a
 * bean is in progress, the loop only sleeps and checks whether the retry delay has passed.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.queuemanager;

import android.os.SystemClock;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdRequestResultForThreadCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.requeststrategy.AdRequestContext;
import com.pelvolio.ad.sdk.core.util.LogUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 广告请求异步队列消费者，用于执行网络请求
 *
 */
public class AdRequestConsumer implements Runnable {
    private final int QUEUE_WAIT_MAX_TIMEOUT = 2; //线程执行中队列中取到数据间隔最大时间 单位是秒
    private final int THREAD_SLEEP_MAX_TIME = 300; //线程间隔最大时间 单位是毫秒
    private AdRequestContext adRequestContext;
    private long lastRequestTime = 0; //上一次请求时间
    private BlockingQueue<AdRequestBean> queue; //请求队列
    private AdRequestBean imageAdRequestBean; //当前正在请求的bean对象
    private AdRequestResultForThreadCallback adRequestInterface;
    private boolean isRunning = true; //线程是否运行中
    private boolean isRetryRequest = false; //该次请求是否是重试请求

    public AdRequestConsumer(BlockingQueue<AdRequestBean> queue) {
        // Called by the strategy when a request ends: a retry stamps the time that the retry delay
        // is measured from, and any other result ends the run loop.
        adRequestInterface = new AdRequestResultForThreadCallback() {
            @Override
            public void requestEndIsNeedRetry(boolean isNeedRetry) {
                if (isNeedRetry) { //重试
                    lastRequestTime = SystemClock.elapsedRealtime();
                    isRetryRequest = true;
                } else { //不是 则需要关闭请求
                    close();
                }
            }
        };
        this.queue = queue;
        adRequestContext = new AdRequestContext();
    }

    /**
     * 关闭线程请求待机状态
     */
    private void close() {
        isRunning = false;
    }

    @Override
    public void run() {
        try {
            while (isRunning) {
                if (imageAdRequestBean == null) {
                    // Waits up to 2 seconds; a null result means the queue stayed empty, so the
                    // thread ends.
                    imageAdRequestBean = queue.poll(QUEUE_WAIT_MAX_TIMEOUT, TimeUnit.SECONDS);
                    if (imageAdRequestBean != null) {
                        LogUtil.i("com.pelvolio.ad.sdk", "Thread is running, begin start request !");
                        adRequestContext.startRequest(imageAdRequestBean, adRequestInterface);
                    } else {
                        isRunning = false;
                    }

                } else {
                    // The bean is never reset in this class, so after its first bean this consumer
                    // only sleeps and waits for a retry or for close.
                    Thread.sleep(THREAD_SLEEP_MAX_TIME);
                }

                //判断异步线程是否是重试请求
                if (isRetryRequest) {
                    long time = SystemClock.elapsedRealtime();
                    if ((time - lastRequestTime) > imageAdRequestBean.getAdOption().getRetryTime()) {
                        LogUtil.i("com.pelvolio.ad.sdk", "Thread is running, is retry request !");
                        // Cleared before restarting, because startRequest may ask for a new retry
                        // before it returns. With retryTime 3000 and 300 ms sleeps, the retry
                        // starts about 3000 to 3300 ms after it was asked for.
                        isRetryRequest = false;
                        adRequestContext.startRequest(imageAdRequestBean, adRequestInterface);
                    }
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }
}
