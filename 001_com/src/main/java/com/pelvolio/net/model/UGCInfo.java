/*
 * Carries a personal radio id as a long with a name and description, each read and written through
 * plain accessors. The id defaults to 0 and both strings to null until set.
 */
package com.pelvolio.net.model;

/**
 * 用户发现的返回值
 */
public class UGCInfo {

    private long personalRadioId;

    private String radioName;

    private String radioDesc;

    public void setPersonalRadioId(long personalRadioId) {
        this.personalRadioId = personalRadioId;
    }

    public long getPersonalRadioId() {
        return personalRadioId;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getRadioName() {
        return radioName;
    }

    public void setRadioDesc(String radioDesc) {
        this.radioDesc = radioDesc;
    }

    public String getRadioDesc() {
        return radioDesc;
    }
}
