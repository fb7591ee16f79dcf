/*
 * One labelled user-info row: title, value and bind status strings, all set by the constructor.
 */
package com.pelvolio.dao.bean;

public class ItemUserInfo {

    public ItemUserInfo(String title, String value, String[] strings) {
        this.title = title;
        this.titleValue = value;
        this.bindStatus = strings;
    }

    public String title;
    public String titleValue;

    public String[] bindStatus;
}
