package com.pelvolio.sdk.core.response;

/**
 * Every answer of the open API: errcode 0 means success.
 */
public class BaseResponse<T> {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
