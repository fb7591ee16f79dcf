/*
 * Header data for a subscription section: title and subtitle, a flag for whether the subtitle
 * shows, a radio id kept as a string, and an int type. It has only accessors. The flag is stored
 * apart from subTitle, so a non-null subtitle can still be hidden.
 */
package com.pelvolio.home.myradio.modle;

public class MySubscriptionTitle {

    private String title;

    private String subTitle;

    private boolean showSubTitle;

    private String radioId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowSubTitle() {
        return showSubTitle;
    }

    public void setShowSubTitle(boolean showSubTitle) {
        this.showSubTitle = showSubTitle;
    }

    public String getRadioId() {
        return radioId;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
