/*
 * Holds a result with a success flag, a programId string and a status of type Object. Because any
 * value can be stored in status, readers must check its runtime type before casting.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class AnchorStausResultData implements Serializable {
    private Object status;
    private boolean success;
    private String programId;

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }
}
