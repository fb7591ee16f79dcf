package com.pelvolio.ad.engine.api.entity;

import java.io.Serializable;

/**
 * 广告引擎返回: {"status": 0, "result": {AdResponse}}. Status 0 means ads were found; any other
 * status is the engine's reason for giving none.
 */
public class AdResult implements Serializable {

    private int status;
    private AdResponse result;

    public boolean isSuccess() {
        return status == 0 && result != null;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AdResponse getResult() {
        return result;
    }

    public void setResult(AdResponse result) {
        this.result = result;
    }
}
