package com.pelvolio.net.core;

/**
 * A reply carrying one result bean: {code, message, result, serverTime}.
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
