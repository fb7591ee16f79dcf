/*
 * Response body whose result is a list of items of type T, next to the error code and message
 * inherited from BaseResponse and a server time kept as text.
 */
package com.pelvolio.sdk.core.response;

import java.util.ArrayList;

/**
 * An answer carrying a list of results.
 */
public class CommonListResponse<T> extends BaseResponse<T> {
    private ArrayList<T> result;
    private String serverTime;

    public ArrayList<T> getResult() {
        return result;
    }

    public void setResult(ArrayList<T> result) {
        this.result = result;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }
}
