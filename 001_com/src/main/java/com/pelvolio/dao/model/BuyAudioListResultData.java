/*
 * Carries the outcome of an audio purchase request as a plain mutable holder with two fields.
 */
package com.pelvolio.dao.model;

/**
 * 购买音频结果: status 1 = bought, else errormsg tells why.
 */
public class BuyAudioListResultData {

    private int status;
    /**
     * Stays null unless a setter or mapper fills it, and no default message is supplied.
     */
    private String errormsg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }
}
