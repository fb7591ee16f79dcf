/*
 * Adds a source label and a description string to CommonRadioBase, with plain accessors and no
 * validation.
 */
package com.beltevel.myradio.pelvolio.dao.model;

public class CommonRadioAlbum extends CommonRadioBase {
    private String comeFrom;

    private String desc;

    public String getComeFrom() {
        return comeFrom;
    }

    public void setComeFrom(String comeFrom) {
        this.comeFrom = comeFrom;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
