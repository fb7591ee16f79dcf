/*
 * Holds the timing settings shared by ad request options: whether a request is a preload, its
 * total time budget and the wait between retries, with a floor on the timeout.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.option;

/**
 * 广告请求基类
 *
 */
public abstract class BaseOption {

    private static final int DEFAULT_TIME_OUT = 3000; //默认超时时间 单位毫秒

    private static final int DEFAULT_TIME_RETRY = 3000; //默认重试时间 单位毫秒

    private boolean isPreload; //是否预加载
    private int timeOut = DEFAULT_TIME_OUT; //所有非预加载请求超时时间 单位毫秒
    private int retryTime = DEFAULT_TIME_RETRY; //如果超时后，在超时时间之前会重试，一次重试间隔时间 单位毫秒

    public boolean isPreload() {
        return isPreload;
    }

    public void setPreload(boolean preload) {
        isPreload = preload;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        // Values under 3000 ms are raised to 3000, so 1000 becomes 3000 while 5000 is kept as
        // given.
        if (timeOut < DEFAULT_TIME_OUT) {
            this.timeOut = DEFAULT_TIME_OUT;
        } else {
            this.timeOut = timeOut;
        }
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }
}
