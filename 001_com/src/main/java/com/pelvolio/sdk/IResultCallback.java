package com.pelvolio.sdk;

/**
 * SDK 请求的结果回调
 */
public interface IResultCallback<T> {

    void onSuccess(T result);

    /**
     * @param code HTTP 状态码或 ErrorCode 中的错误码
     */
    void onFailure(int code);
}
