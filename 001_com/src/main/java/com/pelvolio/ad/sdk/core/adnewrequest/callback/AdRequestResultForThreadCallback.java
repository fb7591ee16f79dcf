package com.pelvolio.ad.sdk.core.adnewrequest.callback;

/**
 * Tells the consumer thread whether the request it ran must be queued again.
 */
public interface AdRequestResultForThreadCallback {

    void requestEndIsNeedRetry(boolean isNeedRetry);
}
