/*
 * Holds the status of a report call, 0 when nothing else is set, and prints as
 * ReportResult{status=N}.
 */
package com.pelvolio.ad.sdk.core.bean;

import java.io.Serializable;

/**
 * 上报返回.
 */
public class ReportResult implements Serializable {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ReportResult{status=" + status + "}";
    }
}
