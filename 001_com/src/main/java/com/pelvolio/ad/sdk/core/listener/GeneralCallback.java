/*
 * Reports an untyped result, an error code or a thrown exception.
 */
package com.pelvolio.ad.sdk.core.listener;

/**
 * 通用回调.
 */
public interface GeneralCallback {

    void onResult(Object result);

    void onError(int code);

    void onException(Throwable throwable);
}
