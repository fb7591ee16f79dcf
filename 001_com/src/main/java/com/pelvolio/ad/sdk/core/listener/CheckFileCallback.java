/*
 * Gives the path of the cached file on success, or reports failure without detail.
 */
package com.pelvolio.ad.sdk.core.listener;

/**
 * 缓存文件检查回调.
 */
public interface CheckFileCallback {

    void onSuccess(String path);

    void onError();
}
