/*
 * Response body carrying a single result of type T and a server time string, on top of
 * BaseResponse's error code and message.
 */
package com.pelvolio.sdk.core.response;

/**
 * An answer carrying one result object.
 */
public class CommonResponse<T> extends BaseResponse<T> {
    private T result;
    private String serverTime;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
