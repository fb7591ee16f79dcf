/*
 * Holds a numeric operation status from a response; isSuccess reports true only when it equals 1.
 */
package com.pelvolio.dao.model;

/**
 * 操作结果: status 1 = done.
 */
public class StatusResultData {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return status == 1;
    }
}
